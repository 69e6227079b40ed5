/*
 * Shows a vehicle plate entry row of eight one-character slots, filled by calls from outside such
 * as appendPassword and deletePassword rather than by typing into the TextViews. The characters
 * live in mPlateNumberArr, and currentPosition marks the focused slot. Each edit goes through
 * notifyTextChanged, which reports the joined text to the listener and then either reports
 * completion and clears focus, or refocuses a slot. setFocusPosition redraws every slot background
 * and moves a blinking cursor once layout has run. switchInputMode sets the slot widths and the
 * eighth-slot styling, and the view's state is saved to a Bundle.
 */
package cn.DorteMex.weidget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.DorteMex.designlibrary.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Arrays;

public class THDesignLicensePlateView extends LinearLayout {

    /**
     * Caps every slot array and every focus index; the layout must supply exactly this many slot
     * views for initView to fill.
     */
    private static final int MAX_LEN = 8; // 车牌最大长度
    /**
     * One fade takes this many milliseconds, and REVERSE repeat fades back, so a full blink on and
     * off takes 1000 ms.
     */
    private static final int CURSOR_BLINK_PERIOD = 500;
    private static final String HINT_NEW_ENERGY = "新能源";

    private final TextView[] mTextViews = new TextView[MAX_LEN];
    private View mCursorView;
    private ObjectAnimator mCursorBlinkAnimator;
    private View blackDots;
    private LinearLayout plateNoContainer;
    /**
     * Holds one character per slot; an empty slot is null or "", and getPassWord treats both as a
     * space.
     */
    private final String[] mPlateNumberArr = new String[MAX_LEN];
    private boolean isSpecialMode = false;
    /**
     * -1 means no slot has focus. After appendPassword fills the last slot it can briefly be
     * MAX_LEN (8), one past the end, until notifyTextChanged clamps it or clears focus.
     */
    private int currentPosition = -1;
    private OnPlateNumberChangedListener mListener;


    public THDesignLicensePlateView(Context context) {
        super(context);
        init(context);
    }

    public THDesignLicensePlateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public THDesignLicensePlateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view, so the findViewById calls in initView search that
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_design_license_plate, this, true);
        initView();
        initCursor();
        initListeners();
    }

    private void initView() {
        mTextViews[0] = findViewById(R.id.item_code_province);
        mTextViews[1] = findViewById(R.id.item_code_city);
        mTextViews[2] = findViewById(R.id.item_code_iv1);
        mTextViews[3] = findViewById(R.id.item_code_iv2);
        mTextViews[4] = findViewById(R.id.item_code_iv3);
        mTextViews[5] = findViewById(R.id.item_code_iv4);
        mTextViews[6] = findViewById(R.id.item_code_iv5);
        mTextViews[7] = findViewById(R.id.item_code_iv6);
        mCursorView = findViewById(R.id.view_cursor);
        blackDots = findViewById(R.id.interval_symbol_with_black_dots);
        plateNoContainer = findViewById(R.id.plate_number_container);
        // 设置第8位为"新能源"提示
        setHintTextSizeForNewEnergy(mTextViews[7], HINT_NEW_ENERGY, 10);
    }

    /**
     * Sets up but does not start the animator; showCursorAt and onAttachedToWindow start it.
     */
    private void initCursor() {
        // 初始化光标闪烁动画
        mCursorBlinkAnimator = ObjectAnimator.ofFloat(mCursorView, "alpha", 1f, 0f);
        mCursorBlinkAnimator.setDuration(CURSOR_BLINK_PERIOD);
        mCursorBlinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mCursorBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void showCursorAt() {
        if (mCursorView == null) {
            return;
        }
        mCursorView.setVisibility(VISIBLE);
        if (mCursorBlinkAnimator != null && !mCursorBlinkAnimator.isRunning()) {
            mCursorBlinkAnimator.start();
        }
    }

    private void hideCursor() {
        if (mCursorView == null) {
            return;
        }
        mCursorView.setVisibility(GONE);
        if (mCursorBlinkAnimator != null) {
            mCursorBlinkAnimator.cancel();
        }
    }

    /**
     * In special mode a tap does not move focus here; it only passes the slot to onFocusPosition
     * with true. In normal mode setFocusPosition moves focus, and that listener call receives
     * false.
     */
    private void initListeners() {
        for (int i = 0; i < mTextViews.length; i++) {
            final int position = i;
            mTextViews[i].setOnClickListener(v -> {
                if (isSpecialMode) {
                    if (mListener != null) {
                        mListener.onFocusPosition(position, true);
                    }
                } else {
                    setFocusPosition(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Converts sp to pixels using the display metrics, so font scaling applies. For example, 10 sp
     * with a scaled density of 3 gives 30 px. The span is built with dip=false, so that pixel size
     * is used as is and the hint can be smaller than the slot's normal text.
     */
    private void setHintTextSizeForNewEnergy(TextView textView, String hint, int textSizeSp) {
        if (textView == null) return;
        int textSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) textSizeSp, getResources().getDisplayMetrics()));
        SpannableString hintSpan = new SpannableString(hint);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSizePx, false);
        hintSpan.setSpan(sizeSpan, 0, hintSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHint(hintSpan);
    }

    /**
     * Clamps out-of-range positions instead of rejecting them, so -1 focuses slot 0 and 8 focuses
     * slot 7.
     */
    public void setFocusPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        if (position >= MAX_LEN) {
            position = MAX_LEN - 1;
        }
        currentPosition = position;
        updateGridBackgrounds();
        if (mListener != null) {
            mListener.onFocusPosition(currentPosition, isSpecialMode);
        }
    }

    /**
     * The focused slot gets the red-stroke background. Slot 7 in normal mode gets the dashed green
     * one, and all other slots get plain gray.
     */
    private void updateGridBackgrounds() {
        for (int j = 0; j < mTextViews.length; j++) {
            TextView gridView = mTextViews[j];
            if (gridView == null) {
                continue;
            }

            if (j == currentPosition) {
                updateCursorPosition(gridView);
                gridView.setBackgroundResource(R.drawable.bg_shape_stroke_red6_solid_gray2_radius4);
            } else if (j == 7 && !isSpecialMode) {
                // 第八位（j == 7）在普通模式下设置特殊背景
                gridView.setBackgroundResource(R.drawable.bg_shape_solid_green2_with_dash_radius4);
            } else {
                gridView.setBackgroundResource(R.drawable.bg_shape_gray2_radius_4);
            }

            // The "hintSet" tag stops the hint span from being rebuilt on every redraw. Any other
            // slot, or slot 7 while focused or in special mode, has its hint and tag cleared, so
            // the hint returns only after slot 7 loses focus in normal mode.
            if (!isSpecialMode && j == 7 && j != currentPosition) {
                if (!"hintSet".equals(gridView.getTag())) {
                    setHintTextSizeForNewEnergy(gridView, HINT_NEW_ENERGY, 10);
                    gridView.setTag("hintSet");
                }
            } else {
                // 恢复原状
                gridView.setHint("");
                gridView.setTag(null);
            }
        }
    }

    // 更新光标位置
    private void updateCursorPosition(TextView textView) {
        // Posted so the position and size values are read after layout; before layout they can
        // still be zero.
        textView.post(() -> {
            int[] viewLocation = new int[2];
            textView.getLocationOnScreen(viewLocation);

            int[] containerLocation = new int[2];
            plateNoContainer.getLocationOnScreen(containerLocation);

            String textContent = textView.getText() != null ? textView.getText().toString() : "";
            float textWidth = 0;
            if (!TextUtils.isEmpty(textContent)) {
                textWidth = textView.getPaint().measureText(textContent);
            }

            // Shifts the cursor right by half the text width, so it sits just after the text
            // centred in the slot.
            float centerOffset = textWidth / 2f;

            // Example: a slot 200 px from the container's left edge, 100 px wide, with a 4 px
            // cursor and 20 px of text, gives 200 + 50 - 2 + 10 = 258.
            mCursorView.setX(viewLocation[0] - containerLocation[0] + textView.getWidth() / 2f -
                    mCursorView.getWidth() / 2f + centerOffset);
            mCursorView.setY(viewLocation[1] - containerLocation[1] + textView.getHeight() / 2f -
                    mCursorView.getHeight() / 2f);

            if (mCursorBlinkAnimator != null && !mCursorBlinkAnimator.isStarted()) {
                mCursorBlinkAnimator.start();
            }
        });
        // Runs at once, before the posted block, so the cursor shows while its position is still
        // being worked out.
        showCursorAt();
        for (int i = 0; i < 8; i++) {
            mTextViews[i].setSelected(i == currentPosition);
        }
    }

    public void appendPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return;
        }

        // Only the first character is kept, so "AB" stores "A".
        if (password.length() > 1) {
            password = password.substring(0, 1);
        }

        // 设置当前位置的值
        if (currentPosition < 0) {
            currentPosition = 0;
        }

        // After the -1 to 0 step above, only a position already past the last slot reaches here,
        // and then the input is dropped.
        if (currentPosition >= MAX_LEN) {
            return;
        }

        mPlateNumberArr[currentPosition] = password;
        mTextViews[currentPosition].setText(password);

        // 移动到下一个位置
        currentPosition++;

        notifyTextChanged();
    }

    public void deletePassword() {
        // With no focus, the search starts from the last slot. Example: slots 0 to 2 filled and
        // focus on 3, so slot 3 is empty and skipped, slot 2 is cleared, and focus moves to 2.
        int start = currentPosition < 0 ? MAX_LEN - 1 : currentPosition;

        // 从当前位置向前查找非空位置
        for (int i = start; i >= 0; i--) {
            if (!TextUtils.isEmpty(mPlateNumberArr[i])) {
                mPlateNumberArr[i] = null;
                mTextViews[i].setText("");
                currentPosition = i;
                notifyTextChanged();
                return;
            }
        }
    }

    public void notifyTextChanged() {
        String password = getPassWord();
        // The second listener argument is slot 0's text alone, "" when slot 0 is empty.
        String provinceInput = TextUtils.isEmpty(mTextViews[0].getText()) ?
                "" : mTextViews[0].getText().toString();
        if (mListener != null) {
            mListener.onTextChanged(password, provinceInput);
        }

        // All three conditions are needed. A gap inside the plate stays as a space and fails the
        // contains check. Trailing gaps are trimmed away, so the length drops below 8. The
        // position check requires the last append to have been at slot 7.
        if (password.length() == mPlateNumberArr.length && !password.contains(" ") && currentPosition >= MAX_LEN) {
            if (mListener != null) {
                mListener.onInputFinish(password);
                // Resets currentPosition to -1 and hides the cursor, so the next append starts at
                // slot 0.
                clearFocus();
            }
        } else {
            setFocusPosition(currentPosition);
        }
    }

    /**
     * Example: slots "A", "B", empty, "C", then empty gives "A", "B", " ", "C", spaces, which
     * trims to "AB C". Only trailing and leading gaps are removed.
     */
    public String getPassWord() {
        StringBuilder sb = new StringBuilder();
        for (String s : mPlateNumberArr) {
            sb.append(TextUtils.isEmpty(s) ? " " : s);
        }
        return sb.toString().trim();
    }

    public void switchInputMode(boolean isSpecialMode) {
        this.isSpecialMode = isSpecialMode;

        // Posted so getMeasuredWidth returns the laid-out width rather than 0.
        post(() -> {
            int totalWidth = getMeasuredWidth();

            // 计算每个位置的宽度
            int[] positionWidths = new int[MAX_LEN];
            if (this.isSpecialMode) {
                blackDots.setVisibility(GONE);
                // 特殊模式：每个格子等宽
                int widthPerGrid = totalWidth / MAX_LEN;
                Arrays.fill(positionWidths, widthPerGrid);
            } else {
                blackDots.setVisibility(VISIBLE);
                // Normal mode divides the width into 8.5 units, with the first slot taking 1.5 of
                // them. Example: 850 px gives 100 per unit, so the first slot is 150 and the other
                // seven are 100 each, 850 in total. Special mode splits 850 into eight slots of
                // 106, with the remainder left unused.
                int widthPerGrid = (int) (totalWidth / 8.5f);

                // 普通模式：第1个位置是普通的1.5倍
                positionWidths[0] = (int) (widthPerGrid * 3 / 2f);
                for (int i = 1; i < MAX_LEN; i++) {
                    positionWidths[i] = widthPerGrid;
                }
            }

            // 应用宽度到每个TextView
            for (int i = 0; i < mTextViews.length; i++) {
                TextView textView = mTextViews[i];
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.width = positionWidths[i];
                textView.setLayoutParams(params);
            }
        });
    }

    /**
     * Trims and cuts the input to 8 characters, one per slot, and blanks the slots past its end.
     * Example: "AB12345 " trims to 7 characters, so slot 7 is left empty. The listener is not
     * told, and focus is cleared first.
     */
    public void fillPlateNumber(String plateNumber) {
        clearFocus();
        if (TextUtils.isEmpty(plateNumber)) {
            // 如果为空，清空所有位置
            for (int i = 0; i < MAX_LEN; i++) {
                mPlateNumberArr[i] = "";
                mTextViews[i].setText("");
            }
            return;
        }

        // 去除首尾空格并截取最大长度
        String cleanNumber = plateNumber.trim();
        if (cleanNumber.length() > MAX_LEN) {
            cleanNumber = cleanNumber.substring(0, MAX_LEN);
        }

        // 填充各个位置
        for (int i = 0; i < MAX_LEN; i++) {
            if (i < cleanNumber.length()) {
                String charStr = String.valueOf(cleanNumber.charAt(i));
                mPlateNumberArr[i] = charStr;
                mTextViews[i].setText(charStr);
            } else {
                // 如果长度不够，保持空
                mPlateNumberArr[i] = "";
                mTextViews[i].setText("");
            }
        }
    }

    /**
     * Writes "" rather than null, then clears focus, which also redraws backgrounds and restores
     * the slot-7 hint.
     */
    public void clearPlateNumber() {
        // 清空所有车牌号码
        Arrays.fill(mPlateNumberArr, "");

        // 更新UI
        for (TextView textView : mTextViews) {
            textView.setText("");
        }

        clearFocus();
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        // -1 means no slot has focus; appendPassword starts again from slot 0 and deletePassword
        // searches back from the last slot.
        currentPosition = -1;
        hideCursor();
        updateGridBackgrounds();
    }

    public void setOnPlateNumberChangedListener(OnPlateNumberChangedListener listener) {
        this.mListener = listener;
    }

    public interface OnPlateNumberChangedListener {
        /**
         * The boolean passed is isSpecialMode, or true when a slot is tapped in special mode.
         */
        void onFocusPosition(int position, boolean isNewEnergy);

        void onTextChanged(String texts, String plate);

        void onInputFinish(String texts);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable parcelable = super.onSaveInstanceState();
        bundle.putParcelable("instanceState", parcelable);
        // Saves the array that backs the slots; the position and mode are stored alongside it, and
        // onRestoreInstanceState reads the same keys.
        bundle.putStringArray("passwordArr", mPlateNumberArr);
        bundle.putInt("position", currentPosition);
        bundle.putBoolean("isSpecialMode", isSpecialMode);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // 恢复车牌号码数据
            String[] savedPasswords = bundle.getStringArray("passwordArr");
            if (savedPasswords != null) {
                // Copies at most MAX_LEN entries, so a longer saved array is cut off at 8.
                System.arraycopy(savedPasswords, 0, mPlateNumberArr, 0,
                        Math.min(savedPasswords.length, MAX_LEN));

                // 恢复文本内容
                for (int i = 0; i < MAX_LEN; i++) {
                    mTextViews[i].setText(
                            TextUtils.isEmpty(mPlateNumberArr[i]) ? "" : mPlateNumberArr[i]);
                }
            }

            // 恢复状态
            currentPosition = bundle.getInt("position", 0);
            isSpecialMode = bundle.getBoolean("isSpecialMode", false);

            // 恢复父类状态
            Parcelable parcelable = bundle.getParcelable("instanceState");

            // 延迟设置位置，确保View已经完成布局
            post(() -> setFocusPosition(currentPosition));

            // The parent state is restored from the nested Parcelable stored under
            // "instanceState", not from the Bundle itself.
            super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清理动画
        if (mCursorBlinkAnimator != null) {
            mCursorBlinkAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 恢复动画
        if (mCursorBlinkAnimator != null && mCursorView.getVisibility() == View.VISIBLE) {
            mCursorBlinkAnimator.start();
        }
    }
}
