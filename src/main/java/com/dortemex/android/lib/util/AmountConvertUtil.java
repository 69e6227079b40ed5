/*
 * Turns an amount in cents into yuan text with exact BigDecimal arithmetic, so no float rounding
 * enters.
 */
package com.dortemex.android.lib.util;

import java.math.BigDecimal;

/**
 * Money amounts: the server sends cents, the screens show yuan.
 */
public class AmountConvertUtil {

    /**
     * 12345 cents -> "123.45"; trailing zeros are dropped (100 -> "1", 150 -> "1.5").
     */
    public static String convertCentsToYuan(long cents) {
        // 10000 cents becomes 100.00, which stripTrailingZeros turns into 1E+2; toPlainString
        // prints it as "100". Negative amounts keep their sign: -5 gives "-0.05".
        return BigDecimal.valueOf(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
