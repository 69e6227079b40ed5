/*
 * Builds the look once in the constructor: a red GradientDrawable with 8dp corners, centred white
 * 10sp text, then applyType to size it as a dot or a number. badgeType and numberMaxValue are kept
 * in fields. setBadgeType re-runs the sizing, and every text passes through the setText override
 * that applies the cap.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

/**
 * Red badge. Type 0 is a plain dot; type 1 shows a number, and a number above the max value
 * (when one is set) shows as "max+".
 */
public class THDesignBadgeView extends AppCompatTextView {

    public static final int TYPE_DOT = 0;
    public static final int TYPE_NUMBER = 1;

    private int badgeType = TYPE_DOT;
    /**
     * 0, the default, means no cap.
     */
    private int numberMaxValue;

    public THDesignBadgeView(Context context) {
        this(context, null);
    }

    public THDesignBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.ued_white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(context, R.color.ued_red6));
        bg.setCornerRadius(DensityUtils.dip2px(context, 8));
        setBackground(bg);
        applyType();
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
        applyType();
    }

    public void setNumberMaxValue(int numberMaxValue) {
        this.numberMaxValue = numberMaxValue;
        // Runs the current text through the cap again; text already shown as "max+" is not digits
        // and stays as it is.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Example with max 99: "120" shows "99+", "99" stays, and "abc" stays because it is not
        // digits. The override also runs while TextView's own constructor sets text, when the cap
        // is still 0.
        if (numberMaxValue > 0 && !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
            try {
                if (Long.parseLong(text.toString()) > numberMaxValue) {
                    text = numberMaxValue + "+";
                }
            } catch (NumberFormatException ignored) {
                // too long for a long: shown as given
            }
        }
        super.setText(text, type);
    }

    private void applyType() {
        boolean number = badgeType == TYPE_NUMBER;
        // A dot is at least 8dp square with no padding; a number is at least 16dp with 4dp at each
        // side and grows with its text.
        int padding = number ? DensityUtils.dip2px(getContext(), 4) : 0;
        int minSize = DensityUtils.dip2px(getContext(), number ? 16 : 8);
        setPadding(padding, 0, padding, 0);
        setMinWidth(minSize);
        setMinHeight(minSize);
        // a dot shows no text
        setTextColor(number ? ContextCompat.getColor(getContext(), R.color.ued_white) : 0);
    }
}
