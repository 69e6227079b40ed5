/*
 * Converts a dp length to whole pixels using the display density of the given context.
 */
package cn.DorteMex.weidget.popover;

import android.content.Context;

public class THPopupUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
