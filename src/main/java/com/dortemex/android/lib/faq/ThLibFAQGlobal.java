/*
 * Static image list and tapped index shared from answer to preview.
 */
package com.dortemex.android.lib.faq;

import java.util.List;

public class ThLibFAQGlobal {
    //当前要显示的图片地址集合
    public static List<String> faqImageUrl;
    //当前要显示的图片下标
    public static int faqImageIndex;
}
