package com.dortemex.android.platform_imagecheck;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageQualitySDKUtilTest {

    @Test
    public void noInstanceIsHandedOutBeforeItsLibraryLoaded() {
        // The native library is not part of the JVM build, so every call fails to load it.
        for (int i = 0; i < 2; i++) {
            try {
                ImageQualitySDKUtil.getInstance();
                fail("got an instance without its library");
            } catch (UnsatisfiedLinkError expected) {
            }
        }
    }
}
