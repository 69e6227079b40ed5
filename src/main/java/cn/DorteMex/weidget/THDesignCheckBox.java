/*
 * Draws a checkbox as an image view that swaps between four drawables, one for each combination of
 * checked and disabled held in mStatus. The initial state comes from the XML status attribute and
 * is applied through setStatus, which sets the image and notifies the listener. A click runs
 * performClick, which toggles only enabled states and then passes the click on, so onClick sends
 * it to the analytics tracker.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import cn.DorteMex.designlibrary.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 多选按钮封装
 */
public class THDesignCheckBox extends AppCompatImageView implements View.OnClickListener {

    /**
     * Called from setStatus only when the checked flag actually flips; when null, nobody is told.
     */
    private THDesignCheckBox.OnCheckedChangeListener mCheckedChangeListener;

    public THDesignCheckBox(Context context) {
        this(context, null);
    }

    public THDesignCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignCheckBox);
        // Reads the XML status attribute, which falls back to 0 (unchecked) when it is absent.
        int status = typedArray.getInt(R.styleable.THDesignCheckBox_status, 0);
        setStateWithTyped(status);
        // Registers itself as the click listener, so each click reaches onClick for tracking after
        // performClick has toggled the state.
        setOnClickListener(this);
    }

    public void setStatus(CheckBoxStatus status) {
        // Taken before mStatus changes so the listener fires only on a real flip: CHECK to
        // DISABLE_CHECK stays true and is silent, while CHECK to UNCHECK reports false. A null
        // status throws NullPointerException at the switch.
        boolean isChecked = isChecked();
        switch (status) {
            case UNCHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_uncheck, null));
                break;
            case CHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_check, null));
                break;
            case DISABLE_UNCHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_uncheck, null));
                break;
            case DISABLE_CHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_check, null));
                break;
            default:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_uncheck, null));
                break;
        }
        mStatus = status;
        if (mCheckedChangeListener != null) {
            boolean checked = isChecked();
            if (checked != isChecked) {
                mCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean performClick() {
        // Disabled states ignore the toggle, but super.performClick still runs, so the click
        // listener and its tracking still fire.
        if (!isDisabled()) {
            if (mStatus == CheckBoxStatus.CHECK) {
                setStatus(CheckBoxStatus.UNCHECK);
            } else {
                setStatus(CheckBoxStatus.CHECK);
            }
        }
        return super.performClick();
    }

    private void setStateWithTyped(int status) {
        switch (status) {
            // Attribute values 0 to 3 map to UNCHECK, CHECK, DISABLE_UNCHECK and DISABLE_CHECK,
            // which is not the enum's declared order; any other value becomes UNCHECK.
            case 0:
                mStatus = CheckBoxStatus.UNCHECK;
                break;
            case 1:
                mStatus = CheckBoxStatus.CHECK;
                break;
            case 2:
                mStatus = CheckBoxStatus.DISABLE_UNCHECK;
                break;
            case 3:
                mStatus = CheckBoxStatus.DISABLE_CHECK;
                break;
            default:
                mStatus = CheckBoxStatus.UNCHECK;
                break;
        }
        // mStatus is already set, so setStatus sees the same checked flag before and after and
        // never notifies here; it only applies the drawable.
        setStatus(mStatus);
    }

    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each value combines a checked flag and a disabled flag, which isChecked and isDisabled read
     * back.
     */
    public enum CheckBoxStatus {
        CHECK, UNCHECK, DISABLE_CHECK, DISABLE_UNCHECK;
    }

    /**
     * Null only until the constructor's call to setStateWithTyped assigns it.
     */
    private CheckBoxStatus mStatus;

    public boolean isChecked() {
        return mStatus == CheckBoxStatus.CHECK || mStatus == CheckBoxStatus.DISABLE_CHECK;
    }

    public boolean isDisabled() {
        return mStatus == CheckBoxStatus.DISABLE_CHECK || mStatus == CheckBoxStatus.DISABLE_UNCHECK;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(THDesignCheckBox buttonView, boolean isChecked);
    }

    public void setCheckedChangeListener(OnCheckedChangeListener mCheckedChangeListener) {
        this.mCheckedChangeListener = mCheckedChangeListener;
    }
}
