/*
 * Parses and formats numbers without letting exceptions escape. Each conversion failure is
 * printed, reported to the usability tracker when that service is registered, and replaced by a
 * fallback value.
 */
package com.dortemex.android.business.checkcar.precheck2.util.jkstring;

import android.text.TextUtils;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {



    /**
     * 格式化金额为两位小数格式
     *
     * @param flg 数字
     */
    public static String formatPrice(double flg) {
        // Always gives two decimals, e.g. 3.5 becomes "3.50"; stays "" only if formatting throws.
        String str = "";
        try {
            str = new DecimalFormat("0.00").format(flg);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
        return str;
    }

    /**
     * Null or empty input gives 0 without a report; unparseable text such as "1,5" also gives 0
     * but is reported.
     */
    public static double stringToDouble(String flg) {
        double num;
        try {
            if (TextUtils.isEmpty(flg)) {
                num = 0;
            } else {
                num = Double.valueOf(flg);
            }
            return num;
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            return 0;
        }
    }

    /**
     * Same fallbacks as stringToDouble; text outside int range such as "3000000000", or with
     * decimals such as "2.0", fails to parse and gives 0.
     */
    public static int stringToInt(String flg) {
        int num;
        try {
            if (TextUtils.isEmpty(flg)) {
                num = 0;
            } else {
                num = Integer.valueOf(flg);
            }
            return num;
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            return 0;
        }
    }

    /**
     * Returns only the first run of digits, e.g. "ab12cd34" gives "12"; text without digits gives
     * "".
     */
    public static String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }
}
