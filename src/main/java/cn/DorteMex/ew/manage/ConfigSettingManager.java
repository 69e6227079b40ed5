/*
 * Reads config text from two sources without parsing it. Callers choose between the two and pass
 * the text on for parsing.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Where the config json comes from: the bundled one in assets (www/ew_config.json) and the last
 * one stored from the server (pref "ewcash", written by EWSDK and DataCenter).
 */
public class ConfigSettingManager {
    static final String ASSET_CONFIG = "www/ew_config.json";
    /**
     * Package-private, so other classes in this package read and write the same key.
     */
    static final String CACHE_KEY = "ewcash";
    private static final ConfigSettingManager INSTANCE = new ConfigSettingManager();

    public static ConfigSettingManager getInstance() {
        return INSTANCE;
    }

    public String getAssetConfigJson() {
        try (InputStream in = EWSDK.getInstance().getContext().getAssets().open(ASSET_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded only after the whole file is read, so multi-byte characters split across
            // buffers stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("ConfigSettingManager no asset config: " + e.getMessage());
            // Any failure, such as a missing asset, is logged and gives an empty string rather
            // than an exception.
            return "";
        }
    }

    public String getCacheConfigJson() {
        // Passes through whatever EwSharePrefUtil.getString returns, including for a key that was
        // never stored.
        return EwSharePrefUtil.getString(CACHE_KEY);
    }
}
