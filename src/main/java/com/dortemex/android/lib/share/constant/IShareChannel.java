/*
 * Share channel codes, each a single-bit int, so channels can be combined with bitwise OR.
 */
package com.dortemex.android.lib.share.constant;

/**
 * 分享渠道
 */
public interface IShareChannel {

    int QQ = 0x1;
    int QZONE = 0x1 << 2;
    int WEIXIN = 0x1 << 3;
    int WEIXIN_CIRCLE = 0x1 << 4;
    int WEWORK = 0x1 << 5;

}
