/*
 * Builds and shows a toast whose view is either a caller-supplied layout or an inflated default
 * layout with an optional icon and a styled message. Callers normally go through Builder. Its
 * setters collect the context, message, icon resource, color resource, duration and position.
 * build() then resolves the text color, constructs the toast object, applies the position and
 * shows it at once. The static fields hold a typeface and the last recorded toast, and every
 * instance in the process shares them.
 */
package cn.DorteMex.weidget.TuhuToastNew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.THDesignIconFontTextView;

public class THDesignToast {
    /**
     * Toast默认字体
     */
    private static final Typeface LOADED_TOAST_TYPEFACE = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    /**
     * 当前Typeface
     */
    private static Typeface currentTypeface = LOADED_TOAST_TYPEFACE;
    /**
     * 记录上一个Toast。
     */
    private static Toast lastToast = null;
    /**
     * Toast内容 - 上下文
     */
    private final Context context;
    /**
     * Toast内容 - 文字
     */
    private final CharSequence message;
    /**
     * Toast内容 - 图标
     */
    private final Drawable icon;
    /**
     * 背景颜色
     */
    private final int tintColor;
    /**
     * 字体颜色
     */
    private final int textColor;
    /**
     * 显示时间
     */
    private final int duration;
    /**
     * 文字大小(sp)
     */
    private final int textSize = 16;
    /**
     * 自定义Toast 视图
     */
    private final View toastRealLayout;
    /**
     * 是否允许显示一个Toast后，紧接着显示其他Toast。true表示可以，false表示不可以 默认值为true
     */
    private boolean allowQueue = true;
    /**
     * Toast位置常量 默认居中
     */
    private int toastGravity = Gravity.CENTER;
    /**
     * Toast位置微调
     */
    private int xOffset = 0;
    private int yOffset = 0;


    /**
     * Stores the display inputs as given; nothing appears until show() runs. textColor must
     * already be a resolved color value, not a resource id, because show() passes it straight to
     * setTextColor.
     */
    public THDesignToast(Context thisContext, CharSequence message, Drawable icon, int textColor, int duration,
                         View toastRealLayout) {
        this.context = thisContext;
        this.message = message;
        this.icon = icon;
        // The background tint is always the transparent color resource, whatever the caller
        // passes, and show() uses it to tint the nine-patch frame behind the default layout.
        this.tintColor = THDesignToastyUtils.getColor(thisContext, R.color.transparent);
        this.textColor = textColor;
        this.duration = duration;
        this.toastRealLayout = toastRealLayout;
    }

    /**
     * set最终toast样式并设置给{@link Toast}, 最终显示toast
     */
    public void show() {
        // Without a context or a message the call returns silently and no toast is created, so a
        // Builder that never set either shows nothing.
        if (null == context || null == message) return;
        // The empty text only gives makeText something to build with; the view set below replaces
        // the content, while the duration passed here is kept.
        final Toast currentToast = Toast.makeText(context, "", duration);
        // A caller-supplied layout is used as is, so the message, icon, text color and typeface
        // are applied only to the inflated default layout.
        if (null == toastRealLayout) {
            final LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the view is handed to the toast rather than attached
            // to a view group.
            @SuppressLint("InflateParams") final View layout = mLayoutInflater.inflate(R.layout.toast_layout, null);
            final RelativeLayout mRLRoot = layout.findViewById(R.id.toast_root);
            final THDesignIconFontTextView mTVIcon = layout.findViewById(R.id.toast_icon);
            final TextView mTVMsg = layout.findViewById(R.id.toast_text);
            //tint the background
            THDesignToastyUtils.setBackground(layout, THDesignToastyUtils.tint9PatchDrawableFrame(context, tintColor));
            // With no icon the icon view is hidden with GONE; otherwise the drawable becomes that
            // view's background.
            if (null == icon) {
                mTVIcon.setVisibility(View.GONE);
            } else {
                THDesignToastyUtils.setBackground(mTVIcon, icon);
            }
            mTVMsg.setText(message);
            mTVMsg.setTextColor(textColor);
            mTVMsg.setTypeface(currentTypeface);
            // The size is given in sp, so 16 scales with the user's font size setting.
            mTVMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            currentToast.setView(layout);
        } else {
            currentToast.setView(toastRealLayout);
        }

        // When queueing is off, the toast last recorded by any instance is cancelled and this one
        // is recorded for the next call; with queueing on, lastToast is left untouched.
        if (!allowQueue) {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = currentToast;
        }
        // Gravity and offsets default to centered with no shift and change only through
        // setGravity, which Builder.build calls before show.
        currentToast.setGravity(toastGravity, xOffset, yOffset);
        currentToast.show();
    }

    /**
     * @param gravity  Toast位置常量
     * @param xOffset  x轴偏移
     * @param yOffset  y轴偏移
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.toastGravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Toast Builder.
     */
    public static class Builder {
        private Context context;//上下文
        private CharSequence message;//内容 - 文字
        private Drawable icon;//内容 - 图标
        /**
         * Holds a color resource id until setTextColor replaces it with a resolved color;
         * textColorResolved records which of the two it holds, so build() resolves it only once.
         */
        private int textColor = R.color.ued_white;//字体颜色
        private boolean textColorResolved = false;
        private int duration = Toast.LENGTH_SHORT;//显示时间
        private int gravity = Gravity.CENTER;//默认居中
        private int xOffset = 0;
        private int yOffset = 0;
        private View toastLayout = null;//自定义Toast

        /**
         * @param context 上下文
         * @return Builder
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * @param toastLayout 自定义Toast
         * @return Builder
         */
        public Builder setToastLayout(View toastLayout) {
            this.toastLayout = toastLayout;
            return this;
        }

        /**
         * @param message 传入toast文字内容
         * @return Builder
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * @param icon 根据资源传入toast图片
         * @return Builder
         */
        public Builder setIcon(int icon) {
            // The drawable is looked up through the context set so far, so setContext must be
            // called before setIcon.
            this.icon = THDesignToastyUtils.getDrawable(context, icon);
            return this;
        }

        /**
         * @param textColor 根据资源传入字体颜色
         * @return Builder
         */
        public Builder setTextColor(int textColor) {
            // The color is resolved at once through the current context, so setContext must come
            // first; the flag stops build() from treating the resolved color as a resource id
            // again.
            this.textColor = THDesignToastyUtils.getColor(context, textColor);
            this.textColorResolved = true;
            return this;
        }

        /**
         * @param duration 显示时间常量
         * @return Builder
         */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * @param gravity  Toast位置常量
         * @param xOffset  x轴偏移
         * @param yOffset  y轴偏移
         * @return Builder
         */
        public Builder setGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        /**
         * @return 最终toast
         */
        public THDesignToast build() {
            // Example: with no setTextColor call the white resource id is resolved here; with no
            // context the raw id passes through, but show() then returns early anyway.
            final int resolvedTextColor = textColorResolved || null == context
                    ? textColor : THDesignToastyUtils.getColor(context, textColor);
            final THDesignToast tuHuToast = new THDesignToast(context, message, icon, resolvedTextColor, duration, toastLayout);
            tuHuToast.setGravity(gravity, xOffset, yOffset);
            // build() shows the toast as well as returning it, so calling show() again on the
            // result displays a second toast.
            tuHuToast.show();
            return tuHuToast;
        }
    }
}
