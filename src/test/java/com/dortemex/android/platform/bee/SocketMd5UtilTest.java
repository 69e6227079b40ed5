package com.dortemex.android.platform.bee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The socket signature is the 32-digit hex MD5 of its text. */
@RunWith(RobolectricTestRunner.class)
public class SocketMd5UtilTest {

    @Test
    public void aSignatureStartingWithZeroKeepsAll32Digits() {
        assertEquals("05d110fe8b5ff844897ec72911ad0cb1", SocketMd5Util.toMd5("tech-8"));
    }

    @Test
    public void aSignatureOfChineseTextCoversEveryCharacter() {
        assertEquals("f061db1c9caf81cd5af074f5b8e4bd56", SocketMd5Util.toMd5("车辆"));
    }
}
