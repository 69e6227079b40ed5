/*
 * Holds a regex whose groups 2 and 4 capture URL size digits, as in _w200_h300.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader;

public class ImgLoaderConst {
    /**
     * 获取图片url中宽高的正则表达式
     */
    public static final String IMG_LINK_W_H_REGEX = "(_w)([0-9]+)(_h)([0-9]+)";

}
