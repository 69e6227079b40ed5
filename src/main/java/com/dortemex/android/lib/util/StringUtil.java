/*
 * Small text helpers for the screens: null-safe HTML parsing, digit and mobile-number checks,
 * phone grouping and number grouping, each returning its input unchanged when it doesn't fit.
 */
package com.dortemex.android.lib.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * Text helpers for the screens.
 */
public class StringUtil {

    public static Spanned fromHtml(String source) {
        // A null source is parsed as empty text, so callers always get a Spanned back.
        return Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * True for a non-empty text of digits only.
     */
    public static boolean isDigit(String text) {
        // matches() needs the whole text to fit, and \d without the Unicode flag means only 0-9,
        // so "12a" and "１２" (full-width digits) both give false.
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    /**
     * A Hong Kong (852) or Macau (853) mobile number: the area code followed by 8 digits.
     */
    public static boolean isHKOrMCPhone(String phone) {
        // The whole text must match, so "85212345678" (11 characters) passes while "+85212345678"
        // or one with spaces fails.
        return phone != null && phone.matches("85[23]\\d{8}");
    }

    /**
     * An 11-digit number in groups for reading: "138 1234 5678"; anything else as given.
     */
    public static String formatPhoneNoShow(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        // Splits 3-4-4: "13812345678" gives "138", "1234" and "5678".
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * A number with thousands separators: "123456" -> "123,456"; text that is no number as given.
     */
    public static String formatNumDisplay(String num) {
        try {
            // The pattern keeps at most two decimals, rounded: "1234.567" gives "1,234.57". The
            // separators follow the default locale. A null num makes parseDouble throw
            // NullPointerException, which the catch also takes.
            return new DecimalFormat("#,###.##").format(Double.parseDouble(num));
        } catch (NumberFormatException | NullPointerException e) {
            return num;
        }
    }
}
