/*
 * Gives tests that use the LiteAV player a Robolectric runner whose class loader also instruments
 * the player SDK's packages. Robolectric passes the test method to createClassLoaderConfig, and
 * the override keeps the whole default configuration for that method and only adds packages, so
 * framework classes stay shadowed as before.
 */
package com.dortemex.android.platform.video.player;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs tests that use the LiteAV player on the JVM: its classes carry no stack map frames (Android
 * does not need them, the JVM does) and load native libraries, so Robolectric instruments them,
 * which rewrites their frames and makes their native calls inert.
 */
public class LiteAvTestRunner extends RobolectricTestRunner {

    public LiteAvTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starting the builder from the parent's configuration carries over everything the default
        // already instruments. Any further player package whose classes lack frames or load native
        // code has to be added to this chain.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.tencent.rtmp")
                .addInstrumentedPackage("com.tencent.liteav")
                .addInstrumentedPackage("com.tencent.ugc")
                .addInstrumentedPackage("com.tencent.ijk")
                .addInstrumentedPackage("com.tencent.live2")
                .addInstrumentedPackage("com.tencent.trtc")
                .build();
    }
}
