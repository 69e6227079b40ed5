/*
 * A LinearLayout countdown widget that inflates a fixed child layout and writes the remaining time
 * into it. The layout holds an optional left label, a day label, hour, minute and second cells, an
 * optional tenths cell, separators and an optional right label. The constructor reads XML
 * attributes into fields, then setViewStyle pushes them through the same setters callers use
 * later. Each setter stores its value and applies it at once, and setTimePadding recomputes every
 * digit cell from the shared size, background and padding fields. startTimer runs a 100 ms
 * CountDownTimer whose ticks go through showCountDownTime to the views and the listener, and
 * timerEndTime lets a detached view resume.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class THDesignCountDownTimerView extends LinearLayout {

    /**
     * Theme paddings in dp, converted by DensityUtils.dip2px when applied. DEFAULT_MEDIUM_PADDING
     * also sets the corner radius of every digit background, whatever the theme.
     */
    private final static float DEFAULT_SMALL_PADDING = 2;
    private final static float DEFAULT_MEDIUM_PADDING = 4;

    /**
     * Theme text sizes in sp. The constructor also uses DEFAULT_MEDIUM_TEXT_SIZE as the fallback
     * size, but converts it with dip2px.
     */
    private final static int DEFAULT_SMALL_TEXT_SIZE = 10;
    private final static int DEFAULT_MEDIUM_TEXT_SIZE = 12;

    /**
     * Color resource ids, resolved with ContextCompat.getColor only inside setTimerTheme. Each
     * theme gives its label text and the digit background the same color, and gives the digits a
     * separate color.
     */
    private final static int DEFAULT_THEME_COLOR_RED = R.color.ued_red6;
    private final static int DEFAULT_THEME_COLOR_RED_TIME_TEXT = R.color.ued_white;

    private final static int DEFAULT_THEME_COLOR_BLACK = R.color.ued_blackblue9;
    private final static int DEFAULT_THEME_COLOR_BLACK_TIME_TEXT = R.color.ued_white;

    private final static int DEFAULT_THEME_COLOR_WHITE = R.color.ued_white;
    private final static int DEFAULT_THEME_COLOR_WHITE_TIME_TEXT = R.color.ued_blackblue8;

    /**
     * Pixel sizes for the label, right label, digit and separator groups. They are stored so that
     * setViewStyle can apply the values read from attributes.
     */
    private int leftTextSizePx;
    private int rightTextSizePx;
    private int timeTextSizePx;
    private int separatorTextSizePx;

    /**
     * A timeBgColor of 0 means no digit background, and setTimePadding then also drops the digit
     * padding.
     */
    private int leftTextColor;
    private int rightTextColor;
    private int timeTextColor;
    private int timeBgColor;
    private int separatorTextColor;

    /**
     * A null or empty string hides the matching label view.
     */
    private String leftText;//剩余
    private String rightText;//小时开卖

    /**
     * Digit cell paddings in px. They take effect only while timeBgColor is non-zero.
     */
    private int timePaddingLeft;
    private int timePaddingRight;
    private int timePaddingTop;
    private int timePaddingBottom;

    //添加天数时间展示
    private boolean countDay;
    //是否展示毫秒
    private boolean countMills;
    //单位类型
    private int separatorType;
    //分割间距
    private int separatorTextMarginHorizontalPx;

    /**
     * Child views found in initView. Every setter uses them, so none of the setters may run before
     * initView.
     */
    private LinearLayout llRoot;
    private THDesignTextView tvLeft, tvDay,
            tvHour, tvMin, tvSec, tvMills,
            tvRight,
            tvTimeSeparator1, tvTimeSeparator2, tvTimeSeparator3, tvTimeSeparatorMills;

    /**
     * Width of "00" in the hour cell's current paint. It is the base of every digit cell's minimum
     * width.
     */
    private float timeMinWidth;

    /**
     * Null when no countdown runs and after detaching. A finished timer stays assigned until the
     * next stop, detach or start.
     */
    private CustomTimer timer;
    // elapsedRealtime at which the running countdown ends, 0 when no countdown is pending.
    private long timerEndTime;
    /**
     * Optional. showCountDownTime and CustomTimer.onFinish both check it for null.
     */
    private TimerCountListener listener;

    /**
     * Converts one sp value to px and applies it to all four groups, so labels, digits and
     * separators share one size.
     */
    public void setTextSizeSp(int textSizeSp) {
        int textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        setTextSizePx(textSizePx, textSizePx, textSizePx, textSizePx);
    }

    /**
     * Converts dp to px before setting the same left and right margin on all four separators.
     */
    public void setSeparatorTextMarginHorizontalDp(int separatorTextMarginHorizontalDp) {
        setSeparatorTextMarginHorizontalPx(DensityUtils.dip2px(getContext(),separatorTextMarginHorizontalDp));
    }

    /**
     * textSizeSp sizes the left label and the separators, descTextSizeSp sizes the right label,
     * and timeTextSizeSp sizes the digits. Mind the argument order of setTextSizePx, which is
     * left, right, time, separator.
     */
    public void setTextSizeSp(int textSizeSp, int descTextSizeSp, int timeTextSizeSp){
        int textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        int descTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, descTextSizeSp, getResources().getDisplayMetrics());
        int timeTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, timeTextSizeSp, getResources().getDisplayMetrics());
        setTextSizePx(textSizePx, descTextSizePx, timeTextSizePx, textSizePx);
    }

    /**
     * The day label takes the left label's size, not the digit size. After resizing, the method
     * remeasures "00" and reruns setTimePadding, because the cells' minimum widths depend on that
     * measurement.
     */
    private void setTextSizePx(int leftTextSizePx, int rightTextSizePx, int timeTextSizePx, int separatorTextSizePx){
        this.leftTextSizePx = leftTextSizePx;
        this.rightTextSizePx = rightTextSizePx;
        this.timeTextSizePx = timeTextSizePx;
        this.separatorTextSizePx = separatorTextSizePx;
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSizePx);//剩余
        tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSizePx);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSizePx);//小时

        tvHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSizePx);//时
        tvMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSizePx);//分
        tvSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSizePx);//秒
        tvMills.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSizePx);//毫秒

        tvTimeSeparator1.setTextSize(TypedValue.COMPLEX_UNIT_PX, separatorTextSizePx);//分隔符1
        tvTimeSeparator2.setTextSize(TypedValue.COMPLEX_UNIT_PX, separatorTextSizePx);//分隔符2
        tvTimeSeparator3.setTextSize(TypedValue.COMPLEX_UNIT_PX, separatorTextSizePx);//分隔符3
        tvTimeSeparatorMills.setTextSize(TypedValue.COMPLEX_UNIT_PX, separatorTextSizePx);//毫秒分隔符

        // This measurement must come after tvHour.setTextSize, or the width would belong to the
        // old size.
        timeMinWidth = tvHour.getPaint().measureText("00");
        setTimePadding();
    }

    /**
     * Casts each separator's layout params to MarginLayoutParams, which holds as long as the
     * inflated parent supplies margin-capable params. Otherwise the cast throws. setLayoutParams
     * is called again so the changed margins are laid out.
     */
    private void setSeparatorTextMarginHorizontalPx(int separatorTextMarginHorizontalPx){
        this.separatorTextMarginHorizontalPx = separatorTextMarginHorizontalPx;
        MarginLayoutParams lpTimeSeparator1 = (MarginLayoutParams) tvTimeSeparator1.getLayoutParams();
        lpTimeSeparator1.rightMargin = lpTimeSeparator1.leftMargin = separatorTextMarginHorizontalPx;
        tvTimeSeparator1.setLayoutParams(lpTimeSeparator1);

        MarginLayoutParams lpTimeSeparator2 = (MarginLayoutParams) tvTimeSeparator2.getLayoutParams();
        lpTimeSeparator2.rightMargin = lpTimeSeparator2.leftMargin = separatorTextMarginHorizontalPx;
        tvTimeSeparator2.setLayoutParams(lpTimeSeparator2);

        MarginLayoutParams lpTimeSeparator3 = (MarginLayoutParams) tvTimeSeparator3.getLayoutParams();
        lpTimeSeparator3.rightMargin = lpTimeSeparator3.leftMargin = separatorTextMarginHorizontalPx;
        tvTimeSeparator3.setLayoutParams(lpTimeSeparator3);

        MarginLayoutParams lpTimeSeparatorMills = (MarginLayoutParams) tvTimeSeparatorMills.getLayoutParams();
        lpTimeSeparatorMills.rightMargin = lpTimeSeparatorMills.leftMargin = separatorTextMarginHorizontalPx;
        tvTimeSeparatorMills.setLayoutParams(lpTimeSeparatorMills);
    }

    public THDesignCountDownTimerView(Context context) {
        this(context, null);
    }

    public THDesignCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes fall back in a chain: each group's size falls back to cdtTextSize, which falls back to
     * 12 through dip2px. The separator color falls back to the already resolved left text color,
     * and a missing cdtTimeBgColor leaves 0, meaning no background.
     */
    public THDesignCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignCountDownTimerView);
        int defaultTextSizePx = DensityUtils.dip2px(context, DEFAULT_MEDIUM_TEXT_SIZE);
        int defaultTextColor = ContextCompat.getColor(context, R.color.ued_blackblue9);
        int defaultSeparatorTextMarginHorizontalPx = DensityUtils.dip2px(context, 1);
        try {
            int textSizePx = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTextSize, defaultTextSizePx);
            leftTextSizePx = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtLeftTextSize, textSizePx);

            leftTextColor = typedArray.getColor(R.styleable.THDesignCountDownTimerView_cdtLeftTextColor, defaultTextColor);
            leftText = typedArray.getString(R.styleable.THDesignCountDownTimerView_cdtLeftText);

            rightTextSizePx = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtRightTextSize, textSizePx);
            rightTextColor = typedArray.getColor(R.styleable.THDesignCountDownTimerView_cdtRightTextColor, defaultTextColor);
            rightText = typedArray.getString(R.styleable.THDesignCountDownTimerView_cdtRightText);

            timeTextSizePx = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimeTextSize, textSizePx);
            timeTextColor = typedArray.getColor(R.styleable.THDesignCountDownTimerView_cdtTimeTextColor, defaultTextColor);
            timeBgColor = typedArray.getColor(R.styleable.THDesignCountDownTimerView_cdtTimeBgColor, 0);
            timePaddingLeft = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePaddingLeft, 0);
            timePaddingRight = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePaddingRight, 0);
            timePaddingTop = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePaddingTop, 0);
            timePaddingBottom = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePaddingBottom, 0);

            countDay = typedArray.getBoolean(R.styleable.THDesignCountDownTimerView_cdtCountDay, false);
            countMills = typedArray.getBoolean(R.styleable.THDesignCountDownTimerView_cdtCountMills, false);

            separatorType = typedArray.getInt(R.styleable.THDesignCountDownTimerView_cdtTimeSeparatorType, SeparatorType.COLON);
            separatorTextSizePx = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimeSeparatorTextSize, textSizePx);
            separatorTextColor = typedArray.getColor(R.styleable.THDesignCountDownTimerView_cdtTimeSeparatorTextColor, leftTextColor);
            separatorTextMarginHorizontalPx = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimeSeparatorTextMarginHorizontal, defaultSeparatorTextMarginHorizontalPx);

            // The shorthand cdtTimePadding applies only when all four individual paddings resolved
            // to 0. For example, paddingLeft=2dp with padding=4dp gives left 2dp and the other
            // sides 0.
            if (timePaddingLeft == 0 && timePaddingRight == 0 && timePaddingTop == 0 && timePaddingBottom == 0) {
                int allPadding = typedArray.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePadding, 0);
                if (allPadding != 0) {
                    timePaddingBottom = timePaddingTop = timePaddingRight = timePaddingLeft = allPadding;
                }
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }
        // initView must come first, because setViewStyle and every setter it calls dereference the
        // child views.
        initView(context);
        setViewStyle();
    }

    /**
     * inflate with this as the root attaches the layout's children to this view and returns this
     * view, so the lookups below search the widget itself.
     */
    private void initView(Context context) {
        View view = inflate(context, R.layout.layout_count_down_timer, this);
        llRoot = view.findViewById(R.id.ll_root);
        tvLeft = view.findViewById(R.id.tv_left_desc);//剩余
        tvDay = view.findViewById(R.id.tv_day);//天数
        tvHour = view.findViewById(R.id.tv_hour);
        tvMin = view.findViewById(R.id.tv_min);
        tvSec = view.findViewById(R.id.tv_sec);
        tvMills = view.findViewById(R.id.tv_mills);
        tvRight = view.findViewById(R.id.tv_right_desc);//小时开抢
        tvTimeSeparator1 = view.findViewById(R.id.tv_time_separator_1);//分隔符1
        tvTimeSeparator2 = view.findViewById(R.id.tv_time_separator_2);//分隔符2
        tvTimeSeparator3 = view.findViewById(R.id.tv_time_separator_3);//分隔符3
        tvTimeSeparatorMills = view.findViewById(R.id.tv_time_separator_mills);//毫秒分隔符
    }

    /**
     * Applies the fields read in the constructor. setTextSizePx already reads timeBgColor through
     * setTimePadding, and setTimeBgColor then repeats that padding pass. The initial day
     * visibility set here is replaced on every tick by showCountDownTime.
     */
    private void setViewStyle() {
        setTextSizePx(leftTextSizePx, rightTextSizePx, timeTextSizePx, separatorTextSizePx);
        setSeparatorTextMarginHorizontalPx(separatorTextMarginHorizontalPx);
        setTextColor(leftTextColor, rightTextColor, timeTextColor, separatorTextColor);
        setTimeBgColor(timeBgColor);
        tvDay.setVisibility(countDay ? View.VISIBLE : View.GONE);
        tvTimeSeparatorMills.setVisibility(countMills ? View.VISIBLE : View.GONE);
        tvMills.setVisibility(countMills ? View.VISIBLE : View.GONE);
        setSeparatorType(separatorType);
        setLeftText(leftText);
        setRightText(rightText);
    }

    /**
     * The left color also colors the right label and the separators, through the two-color
     * setTextColor.
     */
    public void setColors(int leftColor, int timeTextColor, int timeBg) {
        setTextColor(leftColor, timeTextColor);
        setTimeBgColor(timeBg);
    }

    /**
     * Shorthand that gives the right label and the separators the left label's color.
     */
    public void setTextColor(int leftColor, int timeTextColor) {
        setTextColor(leftColor, leftColor, timeTextColor, leftColor);
    }

    /**
     * The day label takes the left label's color, and the four digit cells share timeTextColor.
     */
    public void setTextColor(int leftColor, int rightColor, int timeTextColor, int separatorTextColor) {
        this.leftTextColor = leftColor;
        this.rightTextColor = rightColor;
        this.timeTextColor = timeTextColor;
        this.separatorTextColor = separatorTextColor;
        tvLeft.setTextColor(leftTextColor);//剩余
        tvDay.setTextColor(leftTextColor);//天数

        tvHour.setTextColor(timeTextColor);
        tvMin.setTextColor(timeTextColor);
        tvSec.setTextColor(timeTextColor);
        tvMills.setTextColor(timeTextColor);

        tvRight.setTextColor(rightColor);//小时开抢

        tvTimeSeparator1.setTextColor(separatorTextColor);//分隔符1
        tvTimeSeparator2.setTextColor(separatorTextColor);//分隔符2
        tvTimeSeparator3.setTextColor(separatorTextColor);//分隔符3
        tvTimeSeparatorMills.setTextColor(separatorTextColor);//毫秒分隔符

    }

    /**
     * Builds a new GradientDrawable for each cell rather than sharing one instance. The value 0,
     * which is also fully transparent, clears the backgrounds instead. setTimePadding runs
     * afterwards because the background switch also turns padding on or off.
     */
    public void setTimeBgColor(int timeBg) {
        this.timeBgColor = timeBg;
        if (timeBg != 0) {
            tvHour.setBackgroundDrawable(createBgDrawable(timeBg));
            tvMin.setBackgroundDrawable(createBgDrawable(timeBg));
            tvSec.setBackgroundDrawable(createBgDrawable(timeBg));
            tvMills.setBackgroundDrawable(createBgDrawable(timeBg));
        } else {
            tvHour.setBackgroundDrawable(null);
            tvMin.setBackgroundDrawable(null);
            tvSec.setBackgroundDrawable(null);
            tvMills.setBackgroundDrawable(null);
        }
        setTimePadding();
    }

    /**
     * Example: "00" measures 14px, padding is 4px per side and the background is set. Hour, minute
     * and second cells then get a minimum width of 14+4+4=22px and the tenths cell 7+8=15px. With
     * background 0, they get 14 and 7.
     */
    private void setTimePadding() {
        int paddingLeft = timePaddingLeft;
        int paddingRight = timePaddingRight;
        int paddingTop = timePaddingTop;
        int paddingBottom = timePaddingBottom;
        if (timeBgColor == 0) {
            paddingLeft = paddingRight = paddingTop = paddingBottom = 0;
        }
        tvHour.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tvMin.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tvSec.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tvMills.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        tvHour.setMinWidth((int) (timeMinWidth + paddingLeft + paddingRight));
        tvMin.setMinWidth((int) (timeMinWidth + paddingLeft + paddingRight));
        tvSec.setMinWidth((int) (timeMinWidth + paddingLeft + paddingRight));
        // The tenths cell only ever shows one digit, so it uses half the two-digit width.
        tvMills.setMinWidth((int) (timeMinWidth / 2 + paddingLeft + paddingRight));
    }

    /**
     * Builds a rounded rectangle whose corner radius is 4dp, taken from DEFAULT_MEDIUM_PADDING.
     */
    private GradientDrawable createBgDrawable(int timeBg){
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(timeBg);
        shape.setCornerRadius(DensityUtils.dip2px(getContext(), DEFAULT_MEDIUM_PADDING));
        return shape;
    }

    /**
     * Stores the px value even when no background is set, so the padding appears once
     * setTimeBgColor gets a non-zero color.
     */
    public void setTimePadding(float padding) {
        timePaddingLeft = timePaddingRight = timePaddingTop = timePaddingBottom = DensityUtils.dip2px(getContext(), padding);
        setTimePadding();
    }

    /**
     * Each side is converted from dp separately. Arguments come in left, top, right, bottom order,
     * as in View.setPadding.
     */
    public void setTimePadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        timePaddingLeft = DensityUtils.dip2px(getContext(), paddingLeft);
        timePaddingRight = DensityUtils.dip2px(getContext(), paddingRight);
        timePaddingTop = DensityUtils.dip2px(getContext(), paddingTop);
        timePaddingBottom = DensityUtils.dip2px(getContext(), paddingBottom);
        setTimePadding();
    }

    //添加天数时间展示
    public void setCountDay(boolean countDay) {
        // Returns early when the value is unchanged. Once a countdown runs, showCountDownTime
        // decides the day label's visibility from the day count instead.
        if (this.countDay == countDay) {
            return;
        }
        this.countDay = countDay;
        tvDay.setVisibility(countDay ? View.VISIBLE : View.GONE);
    }

    //是否展示毫秒
    public void setCountMills(boolean countMills){
        // Returns early when the value is unchanged. The tenths cell and its "." separator are
        // shown or hidden together.
        if (this.countMills == countMills){
            return;
        }
        this.countMills = countMills;
        tvTimeSeparatorMills.setVisibility(countMills ? View.VISIBLE : View.GONE);
        tvMills.setVisibility(countMills ? View.VISIBLE : View.GONE);
    }

    /**
     * Any value other than CH falls into the colon branch. CH puts unit characters after the hour,
     * minute and second and aligns the row to the bottom. The colon branch hides the third
     * separator and centers the row vertically. The tenths separator is always ".".
     */
    public void setSeparatorType(@SeparatorType int separatorType) {
        this.separatorType = separatorType;
        if (separatorType == SeparatorType.CH) {
            tvTimeSeparator3.setVisibility(VISIBLE);
            tvTimeSeparator1.setText("时");
            tvTimeSeparator2.setText("分");
            tvTimeSeparator3.setText("秒");
            llRoot.setGravity(Gravity.BOTTOM);
        } else {
            tvTimeSeparator3.setVisibility(GONE);
            tvTimeSeparator1.setText(":");
            tvTimeSeparator2.setText(":");
            llRoot.setGravity(Gravity.CENTER_VERTICAL);
        }
        tvTimeSeparatorMills.setText(".");
    }

    /**
     * Stores the text and shows the left label only for a non-empty string. Null or "" hides it.
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
        if (!TextUtils.isEmpty(leftText)) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(leftText);
        } else {
            tvLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setLeftText, applied to the right label.
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }

    /**
     * Overwrites the earlier sizes, paddings and colors through the public setters. All four text
     * groups get one size, and the right label and separators take the label color. Values outside
     * TimerTheme match no case and change nothing.
     */
    public void setTimerTheme(@TimerTheme int timerTheme) {

        switch (timerTheme) {
            case TimerTheme.MEDIUM_RED:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED));
                break;
            case TimerTheme.MEDIUM_WHITE:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE));
                break;
            case TimerTheme.MEDIUM_BLACK:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK));
                break;
            case TimerTheme.SMALL_WHITE:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE));
                break;
            case TimerTheme.SMALL_BLACK:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK));
                break;
            case TimerTheme.SMALL_RED:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED));
                break;
        }
    }

    private void showCountDownTime(long millisUntilFinished) {
        // Example with 90,061,500 ms: second=90061, and with countDay this gives day 1, hour 1,
        // min 1, sec 1. Without countDay, hour is 25 and day stays 0, so hours can exceed two
        // digits.
        final long second = millisUntilFinished / 1000;
        int hour, min, sec, mills = 0,dayValue = 0;
        if (countDay){
            hour = (int) (second / 3600 % 24);
            int day = (int) (second / 3600 / 24);

            min = (int) (second / 60 % 60);
            sec = (int) (second % 60);

            dayValue = day;
        } else {
            hour = (int) (second / 3600);
            min = (int) (second / 60 % 60);
            sec = (int) (second % 60);
        }

        if (countMills){
            // Tenths of a second. For 90,061,500 ms, 900615 % 10 gives 5.
            long tempMillis = millisUntilFinished / 100;
            mills = (int) (tempMillis % 10);
        }

        //天数
        if (dayValue > 0){
            tvDay.setText(dayValue + "天");
            tvDay.setVisibility(View.VISIBLE);
        } else {
            tvDay.setVisibility(View.GONE);
        }

        // Each value is padded to two characters. The tenths value below is not padded.
        tvHour.setText(timeStrFormat(hour + ""));
        tvMin.setText(timeStrFormat(min + ""));
        tvSec.setText(timeStrFormat(sec + ""));

        if (countMills){
            tvMills.setText(String.valueOf(mills));
        }

        // The listener fires on every 100 ms tick, so it sees each second about ten times. The
        // tenths value is not passed, and day is 0 when countDay is off.
        if (listener != null) {
            listener.onTick(dayValue, hour, min, sec);
        }
    }

    /**
     * Pads a single character with a leading zero: "5" becomes "05", while "12" and "123" are
     * returned unchanged.
     */
    private String timeStrFormat(String str) {
        if (str.length() == 1) {
            return "0" + str;
        }
        return str;
    }

    /**
     * Returns this so the call can be chained, for example after construction.
     */
    public THDesignCountDownTimerView setListener(TimerCountListener listener) {
        this.listener = listener;
        return this;
    }

    public void startTimer(long millis) {
        // Cancels any earlier timer first; stopTimer also zeroes timerEndTime, which is set again
        // below.
        stopTimer();
        // Renders the starting value right away, so the cells are correct before the first tick
        // callback.
        showCountDownTime(millis);
        // The 100 ms interval is what lets the tenths digit change. The end time uses
        // elapsedRealtime, which wall-clock changes do not affect.
        timer = new CustomTimer(millis, 100);
        timerEndTime = SystemClock.elapsedRealtime() + millis;
        timer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null && timerEndTime > 0) {
            startTimer(Math.max(0, timerEndTime - SystemClock.elapsedRealtime()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Clearing timerEndTime keeps onAttachedToWindow from restarting the countdown. Cancelling
     * does not call onFinish.
     */
    public void stopTimer() {
        timerEndTime = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Callbacks from CustomTimer on the thread that started the timer. onFinish comes once per
     * finished countdown, and a cancelled countdown never sends it.
     */
    public interface TimerCountListener {

        void onFinish();

        void onTick(int day, int hour, int minute, int second);
    }

    /**
     * A non-static inner class, so its callbacks can read and write the view's timerEndTime and
     * listener.
     */
    class CustomTimer extends CountDownTimer {

        public CustomTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timerEndTime = 0;
            if (listener != null) listener.onFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            showCountDownTime(millisUntilFinished);
        }
    }

    /**
     * Theme codes accepted by setTimerTheme. Small themes use 10sp text and 2dp padding, medium
     * themes 12sp and 4dp.
     */
    public @interface TimerTheme {
        int SMALL_RED = 0;
        int SMALL_BLACK = 1;
        int SMALL_WHITE = 2;
        int MEDIUM_RED = 3;
        int MEDIUM_BLACK = 4;
        int MEDIUM_WHITE = 5;
    }

    /**
     * Separator codes. The cdtTimeSeparatorType attribute defaults to COLON when absent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeparatorType {
        int COLON = 0;
        int CH = 1;
    }
}
