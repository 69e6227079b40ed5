/*
 * Turns a duration in seconds into Chinese day/hour/minute text: TimeUnit splits it into whole
 * days, hours within the day and minutes within the hour, and only the nonzero parts are appended.
 */
package com.dortemex.android.business.checkcar.wash.helper;

import java.util.concurrent.TimeUnit;

/**
 * @Description 时间戳转换成天时分
 */

public class TimeConverterDaysHoursMinutes {
    /**
     * 传入时间戳以秒为单位
     */
    public static String assembleWorkTime(Long timestamp) {
        // A null input gives null, while anything under 60 seconds gives an empty string: 90061 s
        // is 1 day, 1 hour, 1 minute, giving "1天1时1分钟".
        if (timestamp != null) {
            TimeComponents timeComponents = convertTimestampToDaysHoursMinutes(timestamp);
            StringBuilder builder = new StringBuilder();
            if (timeComponents.day > 0) {
                builder.append(timeComponents.day);
                builder.append("天");
            }
            if (timeComponents.hour > 0) {
                builder.append(timeComponents.hour);
                builder.append("时");
            }
            if (timeComponents.minute > 0) {
                builder.append(timeComponents.minute);
                builder.append("分钟");
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    public static TimeComponents convertTimestampToDaysHoursMinutes(Long timestamp) {
        // Values under 60 give all zeros; leftover seconds are dropped, so 119 s counts as 1
        // minute.
        if (timestamp != null && timestamp >= 60) {
            long days = TimeUnit.SECONDS.toDays(timestamp);
            long hours = TimeUnit.SECONDS.toHours(timestamp) % 24;
            long minutes = TimeUnit.SECONDS.toMinutes(timestamp) % 60;
            return new TimeComponents((int) days, (int) hours, (int) minutes);
        } else {
            return new TimeComponents(0, 0, 0);
        }
    }

    public static class TimeComponents {
        public final int day;
        public final int hour;
        public final int minute;

        public TimeComponents(int day, int hour, int minute) {
            this.day = day;
            this.hour = hour;
            this.minute = minute;
        }
    }
}
