/*
 * Shows a price with an optional symbol prefix by splitting the text into three parts: the text
 * before the first digit, the digits through the last digit, and whatever follows. All text passes
 * through the overridden setText(CharSequence, BufferType). It adds the current symbol, can
 * reformat the number to a set count of decimal places, enlarges the whole-number part with a
 * relative size span, and applies a line-height span over the full text. Setters that change size
 * or format feed getText() back through setText, so the shown text is parsed again and must keep
 * its prefix so it is not added twice. The split parts are stored in fields that getPrice and
 * getStringPrice read.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.font.TypefaceFactory;
import cn.DorteMex.weidget.price.DefaultPriceSymbol;
import cn.DorteMex.weidget.price.PriceSymbolFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@SuppressWarnings("unused")
public class THDesignPriceTextView extends AppCompatTextView {
    /**
     * Read once from the layout attribute, with NONE when it is absent. setPriceSymbolFactory
     * resolves its symbol from this value, not from a type later passed to setText(String, int).
     */
    private final @SymbolType
    int symbolType;
    private PriceSymbolFactory priceSymbolFactory;
    /**
     * Prefix added in front of any text that doesn't already start with it; null or empty means no
     * prefix is added.
     */
    private String symbol;
    /**
     * Target size in pixels for the enlarged number. It only takes effect when it is larger than
     * the current text size, so the default of 0 leaves the text unscaled.
     */
    private int biggerTextSize;
    /**
     * These three fields hold the text before the first digit, the digits through the last one,
     * and the rest, as split by the last setText call whose text held a digit.
     */
    private String showSymbol;
    private String showPrice;
    private String showUnitEnd;
    /**
     * Number of decimal places to format the number to; 0 or less skips reformatting and keeps the
     * digits as written.
     */
    private int decimalPointNum;
    private boolean omitEndZero;
    /**
     * When true and a prefix exists, the enlarged span starts at index 0 so the prefix grows with
     * the number.
     */
    private boolean isSymbolBigger;
    /**
     * Character codes of '9' and '0', which bound the digit test in setText.
     */
    private static final int ASCII_NINE = 0x39;
    private static final int ASCII_ZERO = 0x30;

    public THDesignPriceTextView(Context context) {
        this(context, null);
    }

    public THDesignPriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignPriceTextView);
        try {
            symbolType = typedArray.getInt(R.styleable.THDesignPriceTextView_priceSymbolType, SymbolType.NONE);
            priceSymbolFactory = new DefaultPriceSymbol();
            symbol = priceSymbolFactory.getSymbolByType(symbolType);
            biggerTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignPriceTextView_priceBiggerTextSize, 0);
            decimalPointNum = typedArray.getInt(R.styleable.THDesignPriceTextView_priceDecimalPointNum, 0);
            omitEndZero = typedArray.getBoolean(R.styleable.THDesignPriceTextView_priceOmitEndZero, true);
            isSymbolBigger = typedArray.getBoolean(R.styleable.THDesignPriceTextView_priceSymbolBigger, false);
        } finally {
            typedArray.recycle();
        }
        // Set before the text is applied again so the line-height bounds are measured with this
        // typeface.
        setTypeface(TypefaceFactory.getTypeface(context, 2));
        // Runs the formatting again now that the attributes are loaded; text set during the super
        // constructor was formatted with no symbol, no decimal places and no enlarged size.
        setText(getText());
    }

    public void setBiggerTextSize(float spSize) {
        // Converts scaled pixels to pixels with the display metrics, e.g. 20sp at a scaled density
        // of 2 gives 40px, then applies the shown text again so the new size is used.
        this.biggerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, getResources().getDisplayMetrics());
        super.setText(getText());
    }

    public void setBiggerTextSizePx(float pxSize) {
        // The fraction is truncated: 40.9 becomes 40.
        this.biggerTextSize = (int) pxSize;
        super.setText(getText());
    }

    @Deprecated
    public void setText(float scale, CharSequence text) {
        // The size is a multiple of the current text size: 30px text with scale 1.5 gives 45px.
        // The text then goes through the override like any other.
        this.biggerTextSize = (int) (getTextSize() * scale);
        super.setText(text);
    }

    public void setDecimalFormat(int decimalPointNum, boolean omitEndZero) {
        this.decimalPointNum = decimalPointNum;
        this.omitEndZero = omitEndZero;
        // Parses the displayed text again, so a number that was already formatted is formatted
        // anew, e.g. "12.50" with 1 place and omitEndZero true becomes "12.5".
        super.setText(getText());
    }

    public void setSymbolBigger(boolean isSymbolBigger) {
        this.isSymbolBigger = isSymbolBigger;
        super.setText(getText());
    }

    public void setText(String text, @SymbolType int symbolType) {
        // The new symbol stays for all later text until it is changed again.
        this.symbol = priceSymbolFactory.getSymbolByType(symbolType);
        super.setText(text);
    }

    public void setPriceSymbolFactory(PriceSymbolFactory priceSymbolFactory) {
        this.priceSymbolFactory = priceSymbolFactory;
        // Only the stored symbol changes; the displayed text keeps its old prefix until text is
        // set again.
        this.symbol = priceSymbolFactory.getSymbolByType(symbolType);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Empty or null text is shown as it is, with no prefix.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }

        String content = text.toString();
        // The startsWith check stops text fed back from getText(), which already carries the
        // prefix, from getting it twice.
        if (!TextUtils.isEmpty(symbol) && !content.startsWith(symbol)) {
            content = symbol + content;
        }

        // Example: "$12.50/kg" gives startIndex 1, the first digit, and endIndex 6, one past the
        // last digit.
        int startIndex = -1;
        int endIndex = -1;
        char ch;
        // Get the start index of the number intensive area
        for (int i = 0; i < content.length(); i++) {
            ch = content.charAt(i);
            if (ch >= ASCII_ZERO && ch <= ASCII_NINE) {
                startIndex = i;
                break;
            }
        }
        // Get the end index of the number intensive area
        for (int i = content.length() - 1; i >= 0; i--) {
            ch = content.charAt(i);
            if (ch >= ASCII_ZERO && ch <= ASCII_NINE) {
                endIndex = i + 1;
                break;
            }
        }
        // There is a numerical area, turn it into a large case
        if (startIndex != -1 && endIndex != -1) {
            // For that example the symbol is "$", the price "12.50" and the unit "/kg".
            showSymbol = content.substring(0, startIndex);
            showPrice = content.substring(startIndex, endIndex);
            showUnitEnd = content.substring(endIndex);
            Log.e("THDesignPriceTextView:", "showSymbol=" + showSymbol + ", showPrice=" + showPrice + ", showUnitEnd=" + showUnitEnd + ", textSize=" + getTextSize());

            //Increase the settings for the number of decimal places. A price that is no plain
            // number, such as "1,299.00" or "100-200", is shown as given.
            double price = getDoublePrice(showPrice);
            if (decimalPointNum > 0 && !Double.isNaN(price)) {
                showPrice = getDecimalFormat(decimalPointNum, omitEndZero).format(price);
                content = showSymbol + showPrice + showUnitEnd;
                // The formatted price may change length, e.g. "12.5" with 2 places and omitEndZero
                // false becomes "12.50", so the end of the number is worked out again from the new
                // content.
                endIndex = (showSymbol + showPrice).length();
            }
            // Get the index of the first decimal point
            int dotIndex = content.indexOf(".", startIndex);
            if (dotIndex != -1) {
                endIndex = dotIndex;
            }
            Log.e("THDesignPriceTextView:", "startIndex=" + startIndex + ", dotIndex=" + endIndex + ", length=" + content.length());
            // Built from the new plain string, so spans from earlier calls are dropped before the
            // new ones are added.
            SpannableStringBuilder sb = getCustomLineHeightText(content);
            // Turn setTextSize up if higher than default size
            if (biggerTextSize > getTextSize()) {
                // E.g. biggerTextSize 45 with 30px text gives a ratio of 1.5.
                float sizeRatio = 1.0f * biggerTextSize / getTextSize();
                // The symbol is smaller
                if (TextUtils.isEmpty(showSymbol) || !isSymbolBigger) {
                    if (startIndex >= 0) {
                        sb.setSpan(new RelativeSizeSpan(sizeRatio), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        sb.setSpan(new RelativeSizeSpan(sizeRatio), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The symbol is also larger
                else {
                    // showSymbol is exactly the text before startIndex, so this moves the start to
                    // 0 and the span covers the prefix too.
                    startIndex = startIndex - showSymbol.length();
                    if (startIndex >= 0) {
                        sb.setSpan(new RelativeSizeSpan(sizeRatio), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        sb.setSpan(new RelativeSizeSpan(sizeRatio), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            super.setText(sb, type);
        }
        // No numerical area, just a simple update
        else {
            // Text without digits gets only the line-height span, and the split fields keep their
            // earlier values.
            super.setText(getCustomLineHeightText(content), type);
        }
    }

    /**
     * Sets the custom line height
     */
    private SpannableStringBuilder getCustomLineHeightText(CharSequence content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        final Rect rect = new Rect();
        // The bounds come from the view's base paint over the plain string, so they ignore the
        // relative size span, and they are taken once each time text is set.
        getPaint().getTextBounds(content.toString(), 0, content.length(), rect);
        spannableStringBuilder.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                // Worked case: ascent -40 and descent 10 give oldHeight 50. With textSize 36 and
                // glyph bounds of top -30 and bottom 2, the gaps are 10 above and 8 below, so
                // offset is 8 and fakeOldHeight is 7.
                int oldHeight = fm.descent - fm.ascent;
                float textSize = Math.max(getTextSize(), rect.bottom - rect.top);
                int ascent = Math.abs(fm.ascent - rect.top);
                int descent = fm.descent - rect.bottom;
                int offset = Math.min(ascent, descent);
                float fakeOldHeight = (oldHeight - textSize) / 2F;
                // Half the extra height fits inside both gaps, so it is trimmed equally from top
                // and bottom; in the example ascent becomes -33 and descent 3, a line height of
                // 36.
                if (fakeOldHeight < offset) {
                    fm.ascent = (int) (fm.ascent + fakeOldHeight);
                    fm.descent = (int) (fm.descent - fakeOldHeight);
                } else {
                    // Otherwise the line is pinned to the glyph edge on the side with the smaller
                    // gap and extended by textSize from there.
                    if (ascent < descent) {
                        fm.ascent = rect.top;
                        fm.descent = (int) (fm.ascent + textSize);
                    } else {
                        fm.descent = rect.bottom;
                        fm.ascent = (int) (fm.descent - textSize);
                    }
                }
            }
        }, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * With omitEndZero the pattern is "0." followed by one '#' per place: 2 places prints 12.5 as
     * "12.5" and 12 as "12". Otherwise "##0." plus zeros keeps the places, printing "12.50" and
     * "0.50".
     */
    private DecimalFormat getDecimalFormat(int decimalPointNum, boolean omitEndZero) {
        StringBuilder patternBuilder = new StringBuilder();
        if (omitEndZero) {
            patternBuilder.append("0.");
            for (int i = 0; i < decimalPointNum; i++) {
                patternBuilder.append("#");
            }
        } else {
            patternBuilder.append("##0.");
            for (int i = 0; i < decimalPointNum; i++) {
                patternBuilder.append("0");
            }
        }
        // US symbols fix the decimal separator to '.' whatever the device locale, which the dot
        // search in setText and the parsing in getPrice rely on.
        return new DecimalFormat(patternBuilder.toString(), new DecimalFormatSymbols(Locale.US));
    }

    /**
     * Shield the case of float parsing: text that is no plain number gives NaN
     */
    private double getDoublePrice(String priceStr) {
        try {
            return Double.parseDouble(priceStr);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * Source-only retention lets lint check the arguments while plain ints are used at runtime;
     * the values are passed to the symbol factory.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SymbolType.RMB, SymbolType.USD, SymbolType.NONE, SymbolType.HKD})
    public @interface SymbolType {
        int RMB = 0;
        int USD = 1;
        int NONE = 2;
        int HKD = 3;
    }

    public double getPrice() {
        double price;
        try {
            // Reads the last stored price after any reformatting. A null, before any text with a
            // digit, or a value that won't parse, such as "1,299.00", gives 0.
            price = Double.parseDouble(showPrice);
        } catch (Exception e) {
            price = 0;
        }
        return price;
    }

    public String getStringPrice(){
        // Returns null until text containing a digit has been set.
        return showPrice;
    }
}
