/*
 * Screens each edit to a numeric text field so that it holds only digits and dots, one decimal
 * point, a limited number of decimal places and a value no larger than maxValue. Android passes
 * filter the inserted text and the range of the current text it replaces. Returning source accepts
 * the edit. Returning "" inserts nothing. Returning the replaced slice of dest leaves the field
 * unchanged. Format checks run first, and then the would-be text is parsed and compared with the
 * maximum.
 */
package com.dortemex.android.business.checkcar.online2.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineCheckOptionInputFilter implements InputFilter {

    /**
     * Matches any run of digits and dots, including the empty string, and is applied only to the
     * inserted text, never to the whole field.
     */
    Pattern mPattern;
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;

    private double maxValue = 99999;

    public OnlineCheckOptionInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    public OnlineCheckOptionInputFilter(double max) {
        maxValue = max;
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    /**
     * @param source 新输入的字符串
     * @param start  新输入的字符串起始下标，一般为0
     * @param end    新输入的字符串终点下标（不含），一般为source长度
     * @param dest   输入之前文本框内容
     * @param dstart 被替换内容的起始坐标
     * @param dend   被替换内容的终点坐标（不含）
     * @return 输入内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        // 验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // For a deletion the source is empty, so returning the empty replacement lets the
            // removal go through.
            return "";
        }

        // 验证非数字或.的输入
        //                1.如果已经有小数点了，只匹配应该只为数字，并控制小数点后位数
        //                2.限制最大值，注意小数点不能作为新增字符
        //                3.多个小数点的情况
        Matcher matcher = mPattern.matcher(source);


        if (destText.contains(POINTER)) {
            //如果已经有小数点了，只匹配应该只为数字
            //  1.验证非数字或.的输入
            if (!matcher.matches()) {
                return "";
            } else {
                //验证多个小数点
                if (POINTER.equals(source.toString())) {
                    return "";
                }
                //验证小数位数，有两位的情况下，新增字符只能为数字
                int lengthAfterPointer = dend - destText.indexOf(POINTER);
                if (lengthAfterPointer > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            //验证非数字或.的输入
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source.toString())) {
                    // 单独的点，并且目的地为空，不能输入
                    if (TextUtils.isEmpty(destText)) {
                        return "";
                    }
                }
            }
        }

        //处理输入最大值的场景
        try {
            // The new text is checked with source in place of the replaced range of dest. Example:
            // "9999" + "9" parses to 99999, which equals the default max and is allowed.
            double targetTotal = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend));
            if (targetTotal > maxValue) {
                return dest.subSequence(dstart, dend);
            } else if (targetTotal == maxValue) {
                // Example: with the default maximum, typing "." after "99999" gives "99999.",
                // which parses to 99999.0. That equals the limit, so no decimals can be started
                // there.
                if (POINTER.equals(sourceText)) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } catch (Exception e) {
            // Any text that Double.parseDouble rejects, such as "1..2" from a paste, leaves the
            // field unchanged.
            return dest.subSequence(dstart, dend);
        }

        // 返回新录入字符，替换被选中的内容
        return sourceText;
    }
}
