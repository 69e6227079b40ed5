/*
 * Builds styled text for a TextView. A caller gets an instance from with(), which wraps the string
 * in a SpannableString. It then calls decorate() once per TextConfig to lay one span over the
 * 0-based range set by setRange. Finally into() pushes the text and an optional asset font to the
 * view. Instances are cached in a static map keyed by the caller's tag, so repeated calls reuse
 * one object and only swap its text. Spans are added to the shared SpannableString in place, so
 * spans from successive decorate() calls accumulate.
 */
package com.dortemex.android.business.checkcar.precheck2.util.jkstring;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public final class JkStringSplicing {
    /**
     * Span kinds chosen through TextConfig.setType; decorate() switches on these values, and any
     * other value, including the default -1, adds no span.
     */
    public static final int HYPERLINK = 0;
    public static final int BGCOLOR = 1;
    public static final int TEXTCOLOR = 2;
    public static final int TFSTYLE = 3;
    public static final int DELETELINE = 4;
    public static final int UNDERLINE = 5;
    public static final int SIZE = 6;
    public static final int BGIMAGE = 7;
    /**
     * Cache used by with(): keyed by the caller's tag, or by the instance itself for the
     * one-argument with(), which is why the key type is Object; entries stay until clear().
     */
    private static Map<Object, JkStringSplicing> record = new HashMap<>();
    /**
     * Text being styled; replaced when with() reuses an instance and set to null by clear().
     */
    private SpannableString result;
    /**
     * Last config passed to decorate(); into() reads only its font settings.
     */
    private TextConfig textConfig;
    private String tag;

    /**
     * Mutable settings for one span, filled through chained setters; start is inclusive and end
     * exclusive, both 0-based, and both stay 0 until setRange succeeds, a pair checkRange rejects
     * so no span is added.
     */
    public static class TextConfig {

        int start;
        int end;
        String typeFacePath;
        /**
         * -1 matches no span kind, so decorate() adds nothing unless setType is called.
         */
        int type = -1;
        int color;
        int size;
        int typeFace;
        Drawable img;
        String url;
        int radius;
        int strokeWidth;
        int bgColor;
        int strokeColor;
        /**
         * Set true by setTypeFace(String) with a non-empty path; into() loads the asset font only
         * when this flag is set.
         */
        boolean hasOtf;


        public String getTypeFacePath() {
            return typeFacePath;
        }

        /**
         * Stores the path without touching hasOtf, so into() ignores it unless setTypeFace(String)
         * or setHasOtf(true) is also called.
         */
        public TextConfig setTypeFacePath(String typeFacePath) {
            this.typeFacePath = typeFacePath;
            return this;
        }

        /**
         * Writes the same field as setTypeFaceStyle; decorate() passes it as the StyleSpan style
         * for TFSTYLE.
         */
        public TextConfig setTypeFace(int typeFace) {
            this.typeFace = typeFace;
            return this;
        }

        public int getBgColor() {
            return bgColor;
        }

        public TextConfig setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public TextConfig setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public TextConfig setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public int getRadius() {
            return radius;
        }

        public TextConfig setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public boolean isHasOtf() {
            return hasOtf;
        }

        public TextConfig setHasOtf(boolean hasOtf) {
            this.hasOtf = hasOtf;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public int getSize() {
            return size;
        }

        public TextConfig setSize(int size) {
            this.size = size;
            return this;
        }

        public TextConfig setUrl(String url) {
            this.url = url;
            return this;
        }

        public int getType() {
            return type;
        }

        public TextConfig setType(int type) {
            this.type = type;
            return this;
        }

        public int getColor() {
            return color;
        }

        public TextConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public int getTypeFace() {
            return typeFace;
        }


        public TextConfig setTypeFaceStyle(int typeFace) {
            this.typeFace = typeFace;
            return this;
        }

        /**
         * A non-empty path is kept and hasOtf set; an empty or null path only clears hasOtf and
         * leaves any earlier path stored.
         */
        public TextConfig setTypeFace(String path) {
            if (!TextUtils.isEmpty(path)) {
                this.typeFacePath = path;
                setHasOtf(true);
            } else {
                setHasOtf(false);
            }
            return this;
        }


        private int getStart() {
            return start;
        }

        private TextConfig setStart(int start) {
            this.start = start;
            return this;
        }

        public int getEnd() {
            return end;
        }

        private TextConfig setEnd(int end) {
            this.end = end;
            return this;
        }

        /**
         * Converts a 1-based inclusive range to a 0-based start and exclusive end: "2-4" gives
         * start 1 and end 4, covering the second through fourth characters, and "3" gives start 2
         * and end 3. Every rejected form is logged and returns without setting end.
         */
        public TextConfig setRange(String range) {// 格式为"1-3"或"3"，从1开始计数
            // Each bound must be a positive number without leading zeros; any other form falls
            // through to the format error branch.
            Pattern p = Pattern.compile("([1-9][0-9]*\\-[1-9][0-9]*)");
            Pattern p2 = Pattern.compile("[1-9][0-9]*");
            Matcher m = p.matcher(range);
            Matcher m2 = p2.matcher(range);
            if (m.matches()) {
                // Splitting on the hyphen always yields two parts here, because the pattern has
                // already matched exactly two digit groups.
                String[] result = range.split("\\-");
                // Rejects a reversed range that is one short, e.g. "4-3", where start 3 would
                // equal end 3.
                if (StringUtil.stringToInt(result[0]) - 1 == StringUtil.stringToInt(result[1])) {
                    LogUtil.d("未设置正确的范围！");
                    return this;
                }
                if (StringUtil.stringToInt(result[0]) - 1 < 0) {
                    LogUtil.d("未设置正确的范围！");
                    return this;
                }
                setStart(StringUtil.stringToInt(result[0]) - 1);
                // Catches other reversed ranges, e.g. "5-3", where 3 - 4 = -1.
                if (StringUtil.stringToInt(result[1]) - (StringUtil.stringToInt(result[0]) - 1) <= 0) {
                    LogUtil.d("未设置正确的范围！");
                    return this;
                }
                setEnd(StringUtil.stringToInt(result[1]));
                LogUtil.e("test1", start + " " + end + result[0]);
            } else if (m2.matches()) {
                if (StringUtil.stringToInt(range) - 1 == StringUtil.stringToInt(range)) {
                    LogUtil.d("未设置正确的范围！");
                    return this;
                }
                if (StringUtil.stringToInt(range) - 1 < 0) {
                    LogUtil.d("未设置正确的范围！");
                    return this;
                }
                setStart(StringUtil.stringToInt(range) - 1);
                if (StringUtil.stringToInt(range) - (StringUtil.stringToInt(range) - 1) <= 0) {
                    LogUtil.d("未设置正确的范围！");
                    return this;
                }
                setEnd(StringUtil.stringToInt(range));

                LogUtil.e("test2", start + " " + end);
            } else {
                LogUtil.d("区间格式" + range + "不符合要求！");
            }
            return this;
        }
    }

    /**
     * 样式
     *
     * @param value     控件字符串
     * @param className 调用此方法时传入的唯一标示
     */
    public static JkStringSplicing with(String className, String value) {
        JkStringSplicing split;
        // Reuses the cached instance only for a non-empty tag already in the map; its text is
        // replaced but its last textConfig is kept, so into() may still apply the previous font.
        // Any other tag, including null or empty, gets a fresh instance that overwrites the map
        // entry under that key.
        if (!TextUtils.isEmpty(className) && record.containsKey(className)) {
            split = record.get(className);
            split.setResult(new SpannableString(value));
        } else {
            split = new JkStringSplicing(new SpannableString(value));
            record.put(className, split);
        }
        return split;
    }

    @Deprecated
    /**
     * 废弃，请传入两个参数的with()
     */
    public static JkStringSplicing with(String value) {
        // Each call adds a new map entry keyed by the instance itself, so entries accumulate until
        // clear().
        JkStringSplicing jkStringSplicin = new JkStringSplicing(new SpannableString(value));
        record.put(jkStringSplicin, jkStringSplicin);
        return jkStringSplicin;
    }


    public JkStringSplicing(SpannableString result) {
        this.result = result;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private void setResult(SpannableString result) {
        this.result = result;
    }

    /**
     * Holds every span applied so far; null once clear() has run.
     */
    public SpannableString getResult() {
        return this.result;
    }

    /**
     * Each add*Span helper applies its span only when checkRange passes and returns the builder it
     * was given; being static synchronized, span additions from all instances run one at a time.
     */
    private static final synchronized SpannableString addUrlSpan(SpannableString builder, String url, int start, int end) {
        if (checkRange(start, end)) {
            builder.setSpan(new URLSpan(url), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static final synchronized SpannableString addBackColorSpan(SpannableString builder, int color, int start, int end) {
        if (checkRange(start, end)) {
            builder.setSpan(new BackgroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static final synchronized SpannableString addForeColorSpan(SpannableString builder, int color, int start, int end) {
        if (checkRange(start, end)) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static final synchronized SpannableString addFontSpan(SpannableString builder, int size, int start,
                                                                  int end) {
        if (checkRange(start, end)) {
            // 绝对大小，第二个参数为true表示字体大小单位为dip
            builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static final synchronized SpannableString addStyleSpan(SpannableString builder, int style, int start,
                                                                   int end) {
        if (checkRange(start, end)) {
            builder.setSpan(new StyleSpan(style), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static final synchronized SpannableString addStrikeSpan(SpannableString builder, int start, int end) {
        if (checkRange(start, end)) {
            builder.setSpan(new StrikethroughSpan(), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static final synchronized SpannableString addUnderLineSpan(SpannableString builder, int start, int end) {
        if (checkRange(start, end)) {
            builder.setSpan(new UnderlineSpan(), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Hands the fill colour, padding, corner radius and stroke settings to
     * JkRoundBackgroundColorSpan in its constructor order.
     */
    private static final synchronized SpannableString addBgImageSpan(SpannableString builder, int lrPadding, int bgColor, int radius, int strokeWidth,
                                                                     int strokeColor,
                                                                     int start,
                                                                     int end) {
        if (checkRange(start, end)) {
            builder.setSpan(new JkRoundBackgroundColorSpan(bgColor, lrPadding, radius, strokeWidth, strokeColor), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * Records config as the latest, so into() uses its font, then adds one span to the current
     * text; a further call stacks another span instead of replacing the first. An unset or invalid
     * range adds nothing but still replaces textConfig.
     */
    public final synchronized JkStringSplicing decorate(TextConfig config) {
        this.textConfig = config;
        switch (config.type) {
            case HYPERLINK:
                addUrlSpan(result, config.url, config.start, config.end);
                break;
            case BGCOLOR:
                addBackColorSpan(result, config.color, config.start, config.end);
                break;
            case TEXTCOLOR:
                addForeColorSpan(result, config.color, config.start, config.end);
                break;
            case TFSTYLE:
                addStyleSpan(result, config.typeFace, config.start, config.end);
                break;
            case DELETELINE:
                addStrikeSpan(result, config.start, config.end);
                break;
            case UNDERLINE:
                addUnderLineSpan(result, config.start, config.end);
                break;
            case SIZE:
                addFontSpan(result, config.size, config.start, config.end);
                break;
            case BGIMAGE:
                addBgImageSpan(result, config.color, config.bgColor, config.radius, config.strokeWidth, config.strokeColor, config.start, config.end);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Nulls the text of each cached instance before emptying the map, so a caller still holding
     * one finds that into() returns without setting text.
     */
    public static final void clear() {
        if (record != null && record.size() > 0) {
            Iterator<JkStringSplicing> iterator = record.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().result = null;
            }
            record.clear();
        }
    }

    /**
     * 将字体和样式文本设置到TextView
     *
     * @param tv
     */

    public void into(TextView tv) {
        // The font is applied before the empty-text check, so the TextView can get the font even
        // when its text is left unchanged.
        if (textConfig != null && textConfig.isHasOtf()) {
            try {
                Typeface typeface = Typeface.createFromAsset(tv.getContext().getAssets(), textConfig.getTypeFacePath());
                tv.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                }
            }

        }
        // Null text after clear(), or empty text, leaves the TextView's current text as it is.
        if (result == null || result.length() <= 0)
            return;
        tv.setText(result);
    }


    /**
     * Passes only when start is strictly before end and neither is -1; e.g. (0,0) from an unset
     * range and (3,2) both fail.
     */
    private static boolean checkRange(int start, int end) {
        if (start >= end)
            return false;
        if (start == -1 || end == -1)
            return false;
        return true;
    }


}
