/*
 * Holds one process-wide settings object, which JsBridge and JBUtils read each time they build a
 * prefix or a script. The setters return the same object so calls can be chained. Modules
 * registered here are created for every bridge that loadModule makes afterwards.
 */
package cn.DorteMex.bridge.jsbridge;

import cn.DorteMex.bridge.jsbridge.module.JsModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge's settings: the protocol (the page object's name and the prompt scheme) and the
 * modules every web view gets.
 */
public class JsBridgeConfig {
    private static final JsBridgeConfig SETTING = new JsBridgeConfig();

    private String protocol = "JsBridge";
    /**
     * Kept in registration order, which becomes the order of module definitions in the page
     * script.
     */
    private final List<Class<? extends JsModule>> defaultModules = new ArrayList<>();
    private boolean debug;

    public static JsBridgeConfig getSetting() {
        return SETTING;
    }

    /** An empty protocol keeps the current one. */
    public JsBridgeConfig setProtocol(String protocol) {
        // A null or empty value is ignored, so the protocol never becomes empty and the prefix is
        // never just ://.
        if (protocol != null && !protocol.isEmpty()) {
            this.protocol = protocol;
        }
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    /** Adds modules once each, in order. */
    public JsBridgeConfig registerDefaultModule(List<Class<? extends JsModule>> modules) {
        if (modules != null) {
            for (Class<? extends JsModule> module : modules) {
                // Null entries and classes already present are skipped; registering [A, B] and
                // then [B, C] gives [A, B, C].
                if (module != null && !defaultModules.contains(module)) {
                    defaultModules.add(module);
                }
            }
        }
        return this;
    }

    public List<Class<? extends JsModule>> getDefaultModules() {
        // Returns the list itself, not a copy.
        return defaultModules;
    }

    public JsBridgeConfig debugMode(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }
}
