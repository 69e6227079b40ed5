/*
 * Keeps one shared set of watermark settings and turns them into a full-size overlay added to an
 * activity's view tree. Callers set text, color, size, line count and rotation through the chained
 * setters on the instance from getInstance, then call a show method. Each show call copies those
 * values, or its explicit arguments, into a new WatermarkDrawable and uses it as the background of
 * a new match-parent FrameLayout. The root-view variant adds that layer to the content container,
 * while the decor-view variants add it to the window's decor view.
 */
package com.dortemex.android.lib.watermark;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Watermark {
    /**
     * Tag given to overlays by the show methods that take no tag argument; mTag is only ever
     * assigned this value.
     */
    public static final String WATERMARKS_TAG = "waterMarks_tag";

    private String mText;
    private String mTag;
    private int mTextColor;
    private float mTextSize;
    private int mLines;
    private float mRotation;
    /**
     * Single instance shared by every caller, so settings made through the setters persist for all
     * later show calls.
     */
    private static Watermark sInstance;

    /**
     * Defaults: empty text, size 16 (converted from dp to pixels when drawn), rotation -25 degrees
     * and three lines along the diagonal.
     */
    private Watermark() {
        mText = "";
        mTag = WATERMARKS_TAG;
        mTextColor = 0xAEAEAEAE;
        mTextSize = 16;
        mRotation = -25;
        mLines = 3;
    }

    public static Watermark getInstance() {
        if (sInstance == null) {
            synchronized (Watermark.class) {
                sInstance = new Watermark();
            }
        }
        return sInstance;
    }

    /**
     * Setters return the shared instance so calls can be chained. A change affects only overlays
     * shown afterwards, because each show call copies the values into a new drawable.
     */
    public Watermark setText(String text) {
        mText = text;
        return sInstance;
    }

    public Watermark setTextColor(int color) {
        mTextColor = color;
        return sInstance;
    }

    public Watermark setTextSize(float textSize) {
        mTextSize = textSize;
        return sInstance;
    }

    public Watermark setLines(int lines) {
        mLines = lines;
        return sInstance;
    }

    public Watermark setRotation(float rotation) {
        mRotation = rotation;
        return sInstance;
    }

    /**
     * 使用默认参数绘制水印
     *
     * @param activity 绘制的目标Activity
     */
    public void showWithRootView(Activity activity) {
        // With the default empty text the layer is still added, but the drawable draws nothing,
        // since an empty string measures zero width.
        showWithRootView(activity, mText, mTag);
    }

    /**
     * 使用默认参数绘制水印（覆盖在完整的Activity上层之上）
     *
     * @param activity 绘制的目标Activity
     */
    public void showWithDecorView(Activity activity) {
        // Unlike the root-view path, this one adds nothing while the stored text is empty.
        showWithDecorView(activity, mText, mTag);
    }

    /**
     * 绘制水印
     *
     * @param activity 绘制的目标Activity
     * @param text     文字
     * @param tag      水印效果被添加到视图树中之后的 tag（定位视图树中对应位置）
     */
    public void showWithRootView(Activity activity, String text, String tag) {
        // Any exception, for example a failed cast, is printed and swallowed, so the caller gets
        // no signal that no overlay was added.
        try {
            WatermarkDrawable feature = new WatermarkDrawable();
            // The line count is copied like the other values, so setLines applies to this path too.
            feature.mText = text;
            feature.mTextColor = mTextColor;
            feature.mTextSize = mTextSize;
            feature.mRotation = mRotation;
            feature.mLines = mLines;

            // The content container holds the activity's own layout, so the overlay covers that
            // area but not parts of the window outside it.
            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            FrameLayout layout = new FrameLayout(activity);
            layout.setTag(tag);
            layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setBackground(feature);
            // Added last, the layer draws above the existing children. Every call adds another
            // layer and nothing here removes earlier ones, so repeated calls stack overlays.
            rootView.addView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制水印（覆盖在完整的Activity上层之上）
     *
     * @param activity 绘制的目标Activity
     * @param text     文字
     * @param tag      水印效果被添加到视图树中之后的 tag（定位视图树中对应位置）
     */
    public void showWithDecorView(Activity activity, String text, String tag) {
        try {
            // Null or empty text, or a line count of zero or less, adds no layer at all.
            if (!TextUtils.isEmpty(text) && mLines > 0) {
                WatermarkDrawable feature = new WatermarkDrawable();
                feature.mText = text;
                feature.mTextColor = mTextColor;
                feature.mTextSize = mTextSize;
                feature.mRotation = mRotation;
                feature.mLines = mLines;

                FrameLayout layout = new FrameLayout(activity);
                layout.setTag(tag);
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setBackground(feature);
                // The decor view is the window's top-level view, so this layer also covers areas
                // outside the content container.
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制水印（覆盖在完整的Activity上层之上）
     *
     * @param activity 绘制的目标Activity
     * @param text     文字
     * @param tag      水印效果被添加到视图树中之后的 tag（定位视图树中对应位置）
     * @param color    字体颜色
     * @param size     字体大小
     * @param rotation 角度
     * @param lines    每个屏幕中包含的水印文字行数
     */
    public void showWithDecorView(Activity activity, String text, String tag, int color, float size, float rotation, int lines) {
        try {
            // Uses only its arguments; the stored settings are neither read nor changed.
            if (!TextUtils.isEmpty(text) && lines > 0) {
                WatermarkDrawable feature = new WatermarkDrawable();
                feature.mText = text;
                feature.mTextColor = color;
                feature.mTextSize = size;
                feature.mRotation = rotation;
                feature.mLines = lines;

                FrameLayout layout = new FrameLayout(activity);
                layout.setTag(tag);
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setBackground(feature);
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制水印（覆盖在完整的Activity上层之上）
     *
     * @param activity 绘制的目标Activity
     * @param text     文字
     * @param tag      水印效果被添加到视图树中之后的 tag（定位视图树中对应位置）
     * @param color    字体颜色
     * @param lines    每个屏幕中包含的水印文字行数
     */
    public void showWithDecorView(Activity activity, String text, String tag, int color, int lines) {
        try {
            if (!TextUtils.isEmpty(text) && lines > 0) {
                WatermarkDrawable feature = new WatermarkDrawable();
                feature.mText = text;
                feature.mTextColor = color;
                // Size and rotation still come from the stored settings, while color and line
                // count come from the arguments.
                feature.mTextSize = mTextSize;
                feature.mRotation = mRotation;
                feature.mLines = lines;

                FrameLayout layout = new FrameLayout(activity);
                layout.setTag(tag);
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setBackground(feature);
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
