/*
 * Shows a bottom-sliding dialog with year, month and day number pickers plus a weekday label, and
 * returns the chosen date as ints or as a formatted string. After construction the caller picks
 * one range setup, initDefaultValue, initYearAndAllValue or initTime, and each of them starts the
 * pickers on today; initDate can then move the pickers to a parsed date. initDefaultListener wires
 * the three default listeners, which all call updateDate to recompute picker maxima and refresh
 * the weekday. The isQPL flag, set only by initTime, makes updateDate stop selections at today.
 */
package com.dortemex.android.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.view.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class SelectFastTimeDialog extends Dialog {

    private LinearLayout ll_dialog;
    private NumberPicker np_year;
    private NumberPicker np_month;
    private NumberPicker np_day;
    /**
     * Holds the weekday text for the selected date; getWeek and setWeek read and write it
     * directly.
     */
    private TextView tv_week;
    private Button btn_complete;
    private Button btn_cancel;
    private TextView tv_reset;
    private TextView tvDayUnit;

    public String getWeek() {
        return tv_week.getText().toString();
    }

    public void setWeek(String week) {
        this.tv_week.setText(week);
    }

    public NumberPicker getYearPicker() {
        return np_year;
    }

    public NumberPicker getMonthPicker() {
        return np_month;
    }

    public NumberPicker getDayPicker() {
        return np_day;
    }

    public int getYear() {
        return np_year.getValue();
    }

    /**
     * Builds a Date from the three current picker values with DateUtil.parseDate and formats it
     * with the given pattern, so the result always follows the pickers.
     */
    public String formatDate(String modes) {
        return DateUtil.format(DateUtil.parseDate(getYear(), getMonth(), getDay()), modes);
    }

    public String formatDate() {
        return formatDate("yyyy-MM-dd");
    }

    public int getMonth() {
        return np_month.getValue();
    }

    public int getDay() {
        return np_day.getValue();
    }

    public Button getButtonCancel() {
        return btn_cancel;
    }

    public Button getButtonComplete() {
        return btn_complete;
    }

    /**
     * Only initTime sets this to true, and nothing sets it back to false; while it is true,
     * updateDate keeps the month and day maxima from going past today.
     */
    private boolean isQPL = false;

    public SelectFastTimeDialog(final Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.platform_dialog_select_time_dialog);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.platform_dialog_select_fast_time_BottomToTopAnim);
        setContentView(R.layout.platform_dialog_select_time_dialog);
        ll_dialog = findViewById(R.id.ll_dialog);
        np_year = findViewById(R.id.np_year);
        np_month = findViewById(R.id.np_month);
        np_day = findViewById(R.id.np_day);
        tv_week = findViewById(R.id.tv1);
        btn_complete = findViewById(R.id.btn_complete);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_reset = findViewById(R.id.tv_reset);
        tvDayUnit = findViewById(R.id.tvDayUnit);
        // 增加按键点击反馈
        View.OnTouchListener onTouchListener = (v, event) -> {
            // Paints a grey press highlight on ACTION_DOWN and clears it to transparent on
            // ACTION_UP or ACTION_CANCEL, so dragging off the button also removes the highlight.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(Color.parseColor("#DFDFDF"));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundColor(Color.parseColor("#00000000"));
            }
            // Returning false leaves the event unconsumed, so the click listeners from
            // setOncompleteListener and setOnCancelListener still fire.
            return false;
        };
        btn_cancel.setOnTouchListener(onTouchListener);
        btn_complete.setOnTouchListener(onTouchListener);
        // Sizes the root layout to the full screen width so the sheet spans edge to edge, while
        // its height follows the content.
        ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The constructor does not attach the default listeners. Call this after a range setup so that
     * changing a picker updates the day range and the weekday. The setOnYearChangedListener,
     * setOnMonthChangedListener and setOnDayChangedListener methods set caller listeners on the
     * same pickers.
     */
    public void initDefaultListener() {
        np_year.setOnValueChangedListener(yearListener);
        np_month.setOnValueChangedListener(monthListener);
        np_day.setOnValueChangedListener(dayListener);
    }

    public void initDefaultValue() {
        // Same as the four-argument form with one year on either side of the current year and
        // month and day minimums of 1. If the current year is Y, the year picker spans Y-1 to Y+1.
        initYearAndAllValue(1, 1, 1, 1);
    }

    /**
     * Starts the pickers on today. Years run from the current year minus minOffset to the current
     * year plus maxOffset, months from 1 to 12, and days from 1 to the length of the current
     * month, for example 30 in a 30-day month. The day maximum is recomputed later only if the
     * default listeners are installed.
     */
    public void initYearAndAllValue(int maxOffset, int minOffset) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int daynum = DateUtil.getDaysByYearMonth(year, month);
        String date = "" + year +
                "-" +
                month +
                "-" + day;
        String week = DateUtil.getWeek(date);
        setWeek(week);
        getYearPicker().setMaxValue(year + maxOffset);
        getYearPicker().setMinValue(year - minOffset);
        getYearPicker().setValue(year);
        getMonthPicker().setMaxValue(12);
        getMonthPicker().setMinValue(1);
        getMonthPicker().setValue(month);
        getDayPicker().setMaxValue(daynum);
        getDayPicker().setMinValue(1);
        getDayPicker().setValue(day);
    }

    /**
     * Same as the two-argument form, but the caller sets the lowest selectable month and day.
     */
    public void initYearAndAllValue(int maxOffset, int minOffset, int minmonth, int minday) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int daynum = DateUtil.getDaysByYearMonth(year, month);
        String date = "" + year +
                "-" +
                month +
                "-" + day;
        String week = DateUtil.getWeek(date);
        setWeek(week);
        getYearPicker().setMaxValue(year + maxOffset);
        getYearPicker().setMinValue(year - minOffset);
        getYearPicker().setValue(year);
        getMonthPicker().setMaxValue(12);
        getMonthPicker().setMinValue(minmonth);
        getMonthPicker().setValue(month);
        getDayPicker().setMaxValue(daynum);
        getDayPicker().setMinValue(minday);
        getDayPicker().setValue(day);
    }

    /**
     * Sets up a range that ends at today: years from 2018 to the current year, with months and
     * days capped at today's month and day. It also turns on isQPL so that updateDate keeps these
     * caps whenever the current year is selected.
     */
    public void initTime() {
        isQPL = true;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String date = "" + year +
                "-" +
                month +
                "-" + day;
        String week = DateUtil.getWeek(date);
        setWeek(week);
        getYearPicker().setMaxValue(year);
        getYearPicker().setMinValue(2018);
        getYearPicker().setValue(year);
        getMonthPicker().setMaxValue(month);
        getMonthPicker().setMinValue(1);
        getMonthPicker().setValue(month);
        getDayPicker().setMaxValue(day);
        getDayPicker().setMinValue(1);
        getDayPicker().setValue(day);
    }

    /**
     * Shows or hides the day picker, its unit label and the weekday label together; passing false
     * leaves a year-and-month picker.
     */
    public void setDayView(boolean visible) {
        tvDayUnit.setVisibility(visible ? View.VISIBLE : View.GONE);
        np_day.setVisibility(visible ? View.VISIBLE : View.GONE);
        tv_week.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOncompleteListener(View.OnClickListener listener) {
        btn_complete.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        btn_cancel.setOnClickListener(listener);
    }

    /**
     * Attaching a reset listener also makes the reset text visible.
     */
    public void setOnResetListener(View.OnClickListener listener) {
        tv_reset.setVisibility(View.VISIBLE);
        tv_reset.setOnClickListener(listener);
    }

    public void setOnYearChangedListener(NumberPicker.OnValueChangeListener listener) {
        np_year.setOnValueChangedListener(listener);
    }

    public void setOnMonthChangedListener(NumberPicker.OnValueChangeListener listener) {
        np_month.setOnValueChangedListener(listener);
    }

    public void setOnDayChangedListener(NumberPicker.OnValueChangeListener listener) {
        np_day.setOnValueChangedListener(listener);
    }

    // 默认处理年的监听器
    private NumberPicker.OnValueChangeListener yearListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            // Passes the new year with the current month and day, so updateDate can refit the day
            // maximum, for example for February, whose length differs between leap and common
            // years.
            updateDate(newVal, getMonth(), getDay());
        }
    };

    // 默认处理月的监听器
    private NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            // Passes the new month so that the day maximum follows that month's length.
            updateDate(getYear(), newVal, getDay());
        }
    };

    // 默认处理日的监听器
    private NumberPicker.OnValueChangeListener dayListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            // A day change keeps the same year and month, so the ranges come out unchanged;
            // updateDate still runs to refresh the weekday.
            updateDate(getYear(), getMonth(), newVal);
        }
    };

    /**
     * Recomputes picker maxima for the given date and then refreshes the weekday label. With isQPL
     * on and the current year selected, months stop at the current month. When the selected month
     * is at or past the current month, days stop at today. For example, if today is day 12 of
     * month 5, choosing month 5 caps days at 12, while month 3 allows all its days. Any other year
     * restores 12 months and the full month length.
     */
    private void updateDate(int year, int month, int day) {
        if (isQPL) {
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH) + 1;
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (nowYear == year) {
                getMonthPicker().setMaxValue(nowMonth);
                if (nowMonth <= month)
                    getDayPicker().setMaxValue(nowDay);
                else
                    getDayPicker().setMaxValue(DateUtil.getDaysByYearMonth(year, month));
            } else {
                getMonthPicker().setMaxValue(12);
                getDayPicker().setMaxValue(DateUtil.getDaysByYearMonth(year, month));
            }
        } else
            getDayPicker().setMaxValue(DateUtil.getDaysByYearMonth(year, month));
        String week = DateUtil.getWeek(year + "-" + month + "-" + day + "-");
        setWeek(week);
    }

    /**
     * Moves the pickers to the date parsed from the string; null or unparsable input leaves them
     * untouched. Picker ranges are not changed here.
     */
    public void initDate(String dateStr) {
        if (CheckNull.checkNotNull(dateStr)) {
            Date date = DateUtil.parseDate(dateStr);
            if (CheckNull.checkNotNull(date)) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    getYearPicker().setValue(calendar.get(Calendar.YEAR));
                    getMonthPicker().setValue(calendar.get(Calendar.MONTH) + 1);
                    getDayPicker().setValue(calendar.get(Calendar.DAY_OF_MONTH));
                    setWeek(DateUtil.getWeek(dateStr));
                } catch (Exception e) {
                    // Errors while setting values are logged, not rethrown, so any picker values
                    // already applied stay in place.
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }

}
