/*
 * Maps a state number to a look: each setState builds a new rounded GradientDrawable and a text
 * colour, filled or outlined, and sets both. Both constructors run init first (centred single
 * line, 14sp, 12dp side padding) and then setState. The XML constructor reads buttonState from the
 * THDesignButtonView styleable; the code constructor takes the state and a height in dp.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

/**
 * Rounded button of the design kit. The state picks the look: 0 primary (red, white text),
 * 1 disabled (grey), 2 secondary (red outline), 3 tertiary (grey outline). The disabled look
 * still takes clicks, so callers can explain why nothing happened.
 */
public class THDesignButtonView extends AppCompatTextView {

    public static final int STATE_PRIMARY = 0;
    public static final int STATE_DISABLE = 1;
    public static final int STATE_SECONDARY = 2;
    public static final int STATE_TERTIARY = 3;

    /**
     * -1 only until the constructor's setState; afterwards it holds the last value passed in.
     */
    private int state = -1;

    public THDesignButtonView(Context context) {
        this(context, null);
    }

    public THDesignButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THDesignButtonView);
        // A missing attribute gives the primary look.
        int initState = a.getInt(R.styleable.THDesignButtonView_buttonState, STATE_PRIMARY);
        a.recycle();
        init();
        setState(initState);
    }

    /**
     * A button built in code, heightDp tall.
     */
    public THDesignButtonView(Context context, int state, int heightDp) {
        super(context);
        init();
        // The height is converted from dp before setState, which does not touch the size.
        setHeight(DensityUtils.dip2px(context, heightDp));
        setState(state);
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int paddingH = DensityUtils.dip2px(getContext(), 12);
        setPadding(paddingH, 0, paddingH, 0);
    }

    /**
     * A fresh drawable per call means no background is shared between buttons or states. getState
     * returns the raw value, even one that no case matches.
     */
    public void setState(int state) {
        this.state = state;
        Context context = getContext();
        GradientDrawable bg = new GradientDrawable();
        // Every state uses the same 100dp corner radius; only fill, stroke and text colour differ.
        bg.setCornerRadius(DensityUtils.dip2px(context, 100));
        int textColor;
        switch (state) {
            // Only colours change; enabled and clickable are left as they are.
            case STATE_DISABLE:
                bg.setColor(ContextCompat.getColor(context, R.color.ued_blackblue3));
                textColor = ContextCompat.getColor(context, R.color.ued_white);
                break;
            case STATE_SECONDARY:
                bg.setColor(ContextCompat.getColor(context, R.color.ued_white));
                bg.setStroke(DensityUtils.dip2px(context, 1), ContextCompat.getColor(context, R.color.ued_red6));
                textColor = ContextCompat.getColor(context, R.color.ued_red6);
                break;
            case STATE_TERTIARY:
                bg.setColor(ContextCompat.getColor(context, R.color.ued_white));
                bg.setStroke(DensityUtils.dip2px(context, 1), ContextCompat.getColor(context, R.color.ued_blackblue4));
                textColor = ContextCompat.getColor(context, R.color.ued_blackblue9);
                break;
            case STATE_PRIMARY:
            // Values outside 0 to 3 fall through to the primary look.
            default:
                bg.setColor(ContextCompat.getColor(context, R.color.ued_red6));
                textColor = ContextCompat.getColor(context, R.color.ued_white);
                break;
        }
        setBackground(bg);
        setTextColor(textColor);
    }

    public int getState() {
        return state;
    }
}
