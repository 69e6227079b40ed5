/*
 * Covers an activity's content area with a full-size FrameLayout whose background draws rotated,
 * repeated text as a watermark. A singleton holds the text, color, size and rotation set through
 * chainable setters. show reads the screen size into width and height, copies the settings into a
 * new WatermarkDrawable, and adds the one shared layout to the content view. hide removes the
 * layout and drops it, so the next show builds a new one. The drawable reads width and height from
 * the outer instance each time it draws.
 */
package com.talvivia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class Watermark {

    private static Watermark sInstance;
    private FrameLayout layout;
    private String mText = "";
    private int mTextColor = 0xAEAEAEAE;
    private float mTextSize = 14f;
    private float mRotation = -30;

    private int width;
    private int height;

    private Watermark() {
    }

    public static Watermark getInstance() {
        if (sInstance == null) {
            synchronized (Watermark.class) {
                sInstance = new Watermark();
            }
        }
        return sInstance;
    }

    public Watermark setText(String text) {
        mText = text;
        // Each setter returns the singleton so calls chain; show(activity) then uses mText, while
        // show(activity, text) ignores it.
        return sInstance;
    }

    public Watermark setTextColor(int textColor) {
        mTextColor = textColor;
        return sInstance;
    }

    public Watermark setTextSize(float textSize) {
        mTextSize = textSize;
        return sInstance;
    }

    public Watermark setRotation(float rotation) {
        mRotation = rotation;
        return sInstance;
    }

    public void show(Activity activity) {
        show(activity, mText);
    }

    public void hide(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (layout != null) {
            root.removeView(layout);
            layout = null;
        }
    }

    public void show(Activity activity, String text) {

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Rect outSize = new Rect();
        // The display rect starts at 0,0, so right and bottom are the screen width and height.
        windowManager.getDefaultDisplay().getRectSize(outSize);
        height = outSize.bottom;    // 屏幕高度
        width = outSize.right;       // 屏幕宽度

        WatermarkDrawable wd = new WatermarkDrawable();
        wd.mText = text;
        wd.mTextColor = mTextColor;
        wd.mTextSize = mTextSize;
        wd.mRotation = mRotation;

        ViewGroup root = activity.findViewById(android.R.id.content);
        // One layout is reused across calls, so showing on another activity moves it there through
        // the parent check below.
        if (layout == null) {
            layout = new FrameLayout(activity);
        }
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackground(wd);
        // addView throws IllegalStateException for a view that already has a parent, so the layout
        // is detached first.
        ViewGroup old = (ViewGroup) layout.getParent();
        if (old != null) {
            old.removeView(layout);
        }
        root.addView(layout);
    }

    private class WatermarkDrawable extends Drawable {
        private Paint mPaint = new Paint();

        private String mText;
        private int mTextColor;
        private float mTextSize;
        private float mRotation;

        /**
         * Reports TRANSLUCENT because only text is drawn over the content; alpha and color filter
         * requests are ignored.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public void draw(Canvas canvas) {
            // Rows run along the screen diagonal so rotated text reaches the corners: 1080x1920
            // gives 2202, rows every 440 px at y 440 to 2200, five rows.
            int length = (int) Math.sqrt(width * width + height * height);

            mPaint.setColor(mTextColor);

            mPaint.setTextSize(spToPx(mTextSize));
            mPaint.setAntiAlias(true);

            final float textLength = mPaint.measureText(mText);
            // 文字宽度为0时横向循环不会前进
            if (textLength <= 0) {
                return;
            }

            canvas.drawColor(Color.TRANSPARENT);

            // Saving and restoring keeps the rotation from affecting later drawing on this canvas.
            canvas.save();
            canvas.rotate(mRotation); // 旋转

            // 水印的绘制,因为旋转了画布，所以看起来是斜的
            int offsetTop = length / 5;

            int count = 0;
            for (int positionY = offsetTop; positionY <= length; positionY += offsetTop) {
                // Rows start a full screen width left of the origin so that, once rotated, they
                // still reach the screen edge.
                float offsetLeft = -width;
                // odd cycles 0, 1, 2, shifting each row by one text width, and the stride of three
                // widths leaves a two-width gap, giving a staggered pattern.
                int odd = count++ % 3;
                for (float positionX = offsetLeft + odd * textLength; positionX < width; positionX += 3 * textLength) {
                    canvas.drawText(mText, positionX, positionY, mPaint);
                }
            }
            canvas.restore();
        }
    }

    public static int spToPx(float sp) {
        // Multiplies by the system scaledDensity and adds 0.5 to round; 14 sp at 2.75 gives 38.5 +
        // 0.5, so 39 px.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

}
