/*
 * Static helpers that convert coordinates between decimal degrees and degree-minute-second text,
 * and convert dp values to pixels; they share no state.
 */
package cn.velratix.tcamera.utils;

import android.content.Context;
import android.location.Location;

import java.math.BigDecimal;

/**
 * 转换工具
 */
public class ConvertUtils {

    /**
     * 十进制经纬度转换成 DDD:MM:SS.SSSSS 格式
     *
     * @param du 经度或维度
     * @return
     */
    public static String convertToDegree(double du) {
        // Location.convert with FORMAT_SECONDS keeps a leading minus for negative input and throws
        // IllegalArgumentException outside -180 to 180 or for NaN.
        return Location.convert(du, Location.FORMAT_SECONDS);
    }

    /**
     * 六十进制经纬度转换为十进制
     *
     * @param exif
     * @return
     */
    public static Double convertToCoordinate(String exif) {
        if (exif == null) {
            return null;
        }
        // Expects three semicolon-separated numbers, e.g. "30;15;36" gives 30 + 15/60 + 36/3600 =
        // 30.26; fewer than three parts throw, and with limit 3 any further text stays in the last
        // part.
        String gps[] = exif.split(";", 3);
        //获取前三项数据分别计算得到总和
        return Double.parseDouble(gps[0]) + Double.parseDouble(gps[1]) / 60 + Double.parseDouble(gps[2]) / 3600;
    }

    /**
     * 根据给定的十进制的坐标数据转换为60进制 度分秒格式
     *
     * @param coordinate
     * @return
     */
    public static String convertToSexagesimal(String coordinate) {
        // For "-30.26": degrees 30, minutes floor(60 × 0.26) = 15, seconds 60 × 0.6, about 36;
        // only the degrees carry the sign.
        double cod = Double.parseDouble(coordinate);
        // 取整，度
        int d = (int) Math.floor(Math.abs(cod));
        // 取整，分，60进制
        int m = (int) Math.floor(60d * getdPoint(Math.abs(cod)));
        // 秒
        double s = 60d * getdPoint(60d * getdPoint(Math.abs(cod)));
        return cod < 0 ? "-" + String.valueOf(d) + "/1," + String.valueOf(m) + "/1," + String.valueOf(s) + "/1"
                : String.valueOf(d) + "/1," + String.valueOf(m) + "/1," + String.valueOf(s) + "/1";
    }

    /**
     * 获取小数点后面的数字
     *
     * @param cod
     * @return
     */
    private static double getdPoint(double cod) {
        // Building from Double.toString keeps the decimal digits as printed; the int cast
        // truncates, and floatValue limits the fraction to float precision.
        BigDecimal b1 = new BigDecimal(Double.toString(cod));
        BigDecimal b2 = new BigDecimal(Integer.toString((int) cod));
        return b1.subtract(b2).floatValue();
    }

    /**
     * Adding 0.5 makes the cast round to nearest, e.g. 10dp at density 2.75 gives 27.5 + 0.5, so
     * 28px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
