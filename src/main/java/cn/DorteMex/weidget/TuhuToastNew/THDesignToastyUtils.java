/*
 * Thin wrappers over ContextCompat and View so toast code reads drawables, colours and backgrounds
 * in one place.
 */
package cn.DorteMex.weidget.TuhuToastNew;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;

/**
 * Resource helpers for THDesignToast.
 */
public class THDesignToastyUtils {

    /**
     * The toast frame drawable tinted with the given colour.
     */
    public static Drawable tint9PatchDrawableFrame(Context context, @ColorInt int tintColor) {
        // mutate() gives this drawable its own state, so the tint does not change other uses of
        // toast_frame.
        Drawable frame = getDrawable(context, R.drawable.toast_frame).mutate();
        // SRC_IN keeps the frame's shape and transparency and paints it in tintColor only.
        frame.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        return frame;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }
}
