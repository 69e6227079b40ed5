/*
 * Shows a bottom popup of up to five wheels (year, month, day, hour, minute) bounded by a begin
 * and end time, and returns the chosen value as a dash-separated string. The constructor parses
 * the bounds, clamps a start selection into them, inflates the wheels and fills their label lists;
 * show() then pushes that selection to the wheels, but only the first time. Scrolling reaches
 * onSelect, which updates the shared Calendar mSelectedTime. For a year or month change it also
 * rebuilds the month and day lists, so they stay inside the bounds in the first and last year and
 * month. getResult() reads each wheel's current label, strips its one-character unit suffix and
 * joins as many fields as the column type shows.
 */
package com.dortemex.android.lib.uikit.picker.scrollpicker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.picker.enumtype.THScrollColType;
import com.dortemex.android.lib.uikit.picker.enumtype.THTimeFormatType;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.util.THUiKitDateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间滚动选择器： ① 开始时间和结束时间的绑定    ② 二级联动 ： 需要知道总天 数    ③ 三级联动的最大联动机制   ④ 最多联动到哪一级  ⑤ 是否循环滚动的控制
 */
public class THTimeScrollPicker extends THBottomPopup implements THWheelView.OnSelectListener {


    private String TAG = this.getClass().getName();
    /**
     * Pattern for both bound strings once the constructor has padded them to full minute
     * precision.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Inclusive upper limits: months run to 12 outside the end year, hour labels cover 0..23 and
     * minute labels 0..59.
     */
    private static final int MAX_MONTH_UNIT = 12;
    private static final int MAX_HOUR_UNIT = 23;
    private static final int MAX_MINUTE_UNIT = 59;

    private View mView;
    private THWheelView mWvYear, mWvMonth, mWvDay, mWvHour, mWvMinute;
    private int mBeginYear, mBeginMonth, mBeginDay, mBeginHour, mBeginMinute;
    private int mEndYear, mEndMonth, mEndDay, mEndHour, mEndMinute;
    /**
     * Last known field strings, two-digit except the year; getSelectTime overwrites each one from
     * its wheel whenever that wheel reports a non-null result.
     */
    private String mResultYear, mResultMonth, mResultDay, mResultHour, mResultMinute;
    /**
     * Set by the first updateView, so later shows do not push mSelectedTime to the wheels again.
     */
    private boolean mIsSelected = false;
    /**
     * Each label ends in one unit character (年, 月, 日, 时, 分); the month and day lists are the
     * instances passed to setDataList and are refilled in place by the linkage methods.
     */
    private List<String> mYearUnits = new ArrayList<>();
    private List<String> mMonthUnits = new ArrayList<>();
    private List<String> mDayUnits = new ArrayList<>();
    private List<String> mHourUnits = new ArrayList<>();
    private List<String> mMinuteUnits = new ArrayList<>();
    /**
     * Pads to two digits, e.g. 3 becomes "03" while 12 stays "12".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");

    /**
     * mSelectedTime is the single mutable selection that every wheel handler and linkage step
     * reads and writes.
     */
    private Calendar mBeginTime, mEndTime, mSelectedTime;
    private THScrollColType mShowCol;
    private ScrollPickerSelectChangeListener mListener;
    /**
     * False when the context or column type is null or begin is after end; show, setSelectedTime,
     * setScrollLoop and onScrollPickerDestroy then return at once.
     */
    private boolean mCanPickerShow;

    /**
     * @param context    上下文
     * @param beginDate  开始时间
     * @param endDate    结束时间
     * @param dateFormat 开始和结束时间的格式
     * @param canScroll  月、日、时、分是否循环滚动
     * @param showCol    显示的列数
     */
    public THTimeScrollPicker(Context context, String beginDate, String endDate, THTimeFormatType dateFormat, boolean canScroll, THScrollColType showCol) {
        super();
        // Returning here leaves the views and Calendars null, which is why the public methods
        // check mCanPickerShow first.
        if (context == null || showCol == null) {
            mCanPickerShow = false;
            return;
        }

        long beginStamp, endStamp;
        // Each format pads its bounds to whole days, e.g. YEAR_MONTH_DAY "2023-02-10" and
        // "2023-02-28" span 2023-02-10 00:00 to 2023-02-28 23:59.
        if (dateFormat == THTimeFormatType.YEAR_MONTH_DAY) {
            beginStamp = THUiKitDateUtil.dateToStamp(beginDate + " 00:00", TIME_FORMAT);
            endStamp = THUiKitDateUtil.dateToStamp(endDate + " 23:59", TIME_FORMAT);
        } else if (dateFormat == THTimeFormatType.YEAR_MONTH) {
            beginStamp = THUiKitDateUtil.dateToStamp(beginDate + "-01 00:00", TIME_FORMAT);
            Calendar endMonthTime = Calendar.getInstance();
            // The end month is parsed at its first day and then moved to its real last day, e.g.
            // "2024-02" ends at 2024-02-29 23:59.
            endMonthTime.setTimeInMillis(THUiKitDateUtil.dateToStamp(endDate + "-01 23:59", TIME_FORMAT));
            endMonthTime.set(Calendar.DAY_OF_MONTH, endMonthTime.getActualMaximum(Calendar.DAY_OF_MONTH));
            endStamp = endMonthTime.getTimeInMillis();//月末按该月的真实天数处理
        } else {
            // Any other format, YEAR included, reads the strings as bare years spanning 1 January
            // 00:00 to 31 December 23:59.
            beginStamp = THUiKitDateUtil.dateToStamp(beginDate + "-01-01 00:00", TIME_FORMAT);
            endStamp = THUiKitDateUtil.dateToStamp(endDate + "-12-31 23:59", TIME_FORMAT);
        }

        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginStamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endStamp);
        // Equal bounds are accepted; only a begin strictly after the end disables the picker.
        if (mBeginTime.after(mEndTime)) {
            Log.e(TAG, "开始时间 晚于 结束时间");
            mCanPickerShow = false;
            return;
        }

        //设置时间
        mSelectedTime = Calendar.getInstance();
        // Only hour and minute are zeroed; seconds and milliseconds keep the current clock values.
        mSelectedTime.set(Calendar.HOUR_OF_DAY, 0);
        mSelectedTime.set(Calendar.MINUTE, 0);
        // The selected time starts as the current date at 00:00 and is clamped into [begin, end]. This must
        // run before initData, which reads it to build the month and day ranges.
        justifySelectTime();

        //初始化数据和控件
        mShowCol = showCol;
        // initView must come first because initDateUnits hands the label lists to the wheels that
        // initView looks up.
        initView(context);
        initData();

        mCanPickerShow = true;
        // The year wheel never loops when built through this constructor; canScroll controls only
        // the other four wheels.
        setScrollLoop(false, canScroll, canScroll, canScroll, canScroll);
    }

    /**
     * 按年份范围构造
     *
     * @param context   上下文
     * @param beginYear 开始年份
     * @param endYear   结束年份
     * @param showCol   显示的列数
     */
    public THTimeScrollPicker(Context context, int beginYear, int endYear, THScrollColType showCol) {
        // Year-only bounds, with looping on for every wheel except the year.
        this(context, String.valueOf(beginYear), String.valueOf(endYear), THTimeFormatType.YEAR, true, showCol);
    }

    private void initView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_scroll_picker, null);
        mWvYear = mView.findViewById(R.id.wv_lytsp_wheelView_1);
        mWvYear.setOnSelectListener(this);
        mWvMonth = mView.findViewById(R.id.wv_lytsp_wheelView_2);
        mWvMonth.setOnSelectListener(this);
        mWvDay = mView.findViewById(R.id.wv_lytsp_wheelView_3);
        mWvDay.setOnSelectListener(this);
        mWvHour = mView.findViewById(R.id.wv_lytsp_wheelView_4);
        mWvHour.setOnSelectListener(this);
        mWvMinute = mView.findViewById(R.id.wv_lytsp_wheelView_5);
        mWvMinute.setOnSelectListener(this);

        // Columns are hidden from the right; a column type matching no case shows only the year
        // wheel.
        switch (mShowCol) {
            case TWO_COL:
                mWvDay.setVisibility(View.GONE);
                mWvHour.setVisibility(View.GONE);
                mWvMinute.setVisibility(View.GONE);
                break;
            case THREE_COL:
                mWvHour.setVisibility(View.GONE);
                mWvMinute.setVisibility(View.GONE);
                break;
            case FOUR_COL:
                mWvMinute.setVisibility(View.GONE);
                break;
            case FIVE_COL:
                break;
            default:
                mWvMonth.setVisibility(View.GONE);
                mWvDay.setVisibility(View.GONE);
                mWvHour.setVisibility(View.GONE);
                mWvMinute.setVisibility(View.GONE);
                break;
        }

    }

    private void initData() {
        mBeginYear = mBeginTime.get(Calendar.YEAR);
        // Months are stored 1-based here while Calendar.MONTH is 0-based, so every comparison with
        // mSelectedTime adds 1.
        mBeginMonth = mBeginTime.get(Calendar.MONTH) + 1;
        mBeginDay = mBeginTime.get(Calendar.DAY_OF_MONTH);
        mBeginHour = mBeginTime.get(Calendar.HOUR_OF_DAY);
        mBeginMinute = mBeginTime.get(Calendar.MINUTE);

        mEndYear = mEndTime.get(Calendar.YEAR);
        mEndMonth = mEndTime.get(Calendar.MONTH) + 1;
        mEndDay = mEndTime.get(Calendar.DAY_OF_MONTH);
        mEndHour = mEndTime.get(Calendar.HOUR_OF_DAY);
        mEndMinute = mEndTime.get(Calendar.MINUTE);

        mResultYear = mSelectedTime.get(Calendar.YEAR) + "";
        mResultMonth = mDecimalFormat.format(mSelectedTime.get(Calendar.MONTH) + 1);
        mResultDay = mDecimalFormat.format(mSelectedTime.get(Calendar.DAY_OF_MONTH));
        // Hour and minute results start at "00" whatever time mSelectedTime holds.
        mResultHour = "00";
        mResultMinute = "00";

        initDateUnits();
    }

    /**
     * Replaces mSelectedTime with a clone of the crossed bound rather than assigning the bound
     * itself, so later edits to the selection leave mBeginTime and mEndTime unchanged.
     */
    private void justifySelectTime() {
        if (mSelectedTime.before(mBeginTime)) {
            mSelectedTime = (Calendar) mBeginTime.clone();
        } else if (mSelectedTime.after(mEndTime)) {
            mSelectedTime = (Calendar) mEndTime.clone();
        }
    }

    private String getSelectTime() {
        // Dropping the last character leaves the number, e.g. "2024年" gives "2024" and "05月" gives
        // "05".
        if (mWvYear.getResult() != null) {
            mResultYear = mWvYear.getResult().substring(0, mWvYear.getResult().length() - 1);
        }
        if (mWvMonth.getResult() != null) {
            mResultMonth = mWvMonth.getResult().substring(0, mWvMonth.getResult().length() - 1);
        }
        if (mWvDay.getResult() != null) {
            mResultDay = mWvDay.getResult().substring(0, mWvDay.getResult().length() - 1);
        }
        if (mWvHour.getResult() != null) {
            mResultHour = mWvHour.getResult().substring(0, mWvHour.getResult().length() - 1);
        }
        if (mWvMinute.getResult() != null) {
            mResultMinute = mWvMinute.getResult().substring(0, mWvMinute.getResult().length() - 1);
        }

        String selectTime;
        // Output widens with the column count, e.g. THREE_COL gives "2024-05-09", FOUR_COL
        // "2024-05-09 08" and FIVE_COL "2024-05-09 08:30".
        switch (mShowCol) {
            case TWO_COL:
                selectTime = mResultYear + "-" + mResultMonth;
                break;
            case THREE_COL:
                selectTime = mResultYear + "-" + mResultMonth + "-" + mResultDay;
                break;
            case FOUR_COL:
                selectTime = mResultYear + "-" + mResultMonth + "-" + mResultDay + " " + mResultHour;
                break;
            case FIVE_COL:
                selectTime = mResultYear + "-" + mResultMonth + "-" + mResultDay + " " + mResultHour + ":" + mResultMinute;
                break;
            default:
                selectTime = mResultYear;
                break;
        }
        return selectTime;
    }

    private void initDateUnits() {
        //初始化数据
        for (int y = mBeginYear; y <= mEndYear; y++) {
            mYearUnits.add(y + "年");
        }

        // Month and day ranges depend on mSelectedTime, so it must already be clamped; e.g. begin
        // 2020-03-15 with selection 2020-03-20 gives months 03..12 and days 15..31.
        int minMonth = getMinMonth();
        int maxMonth = getMaxMonth();
        for (int m = minMonth; m <= maxMonth; m++) {
            mMonthUnits.add(mDecimalFormat.format(m) + "月");
        }

        int minDay = getMinDay();
        int maxDay = getMaxDay();
        for (int d = minDay; d <= maxDay; d++) {
            mDayUnits.add(mDecimalFormat.format(d) + "日");
        }

        // Hour and minute lists are always full, whatever the bounds.
        for (int h = 0; h <= MAX_HOUR_UNIT; h++) {
            mHourUnits.add(mDecimalFormat.format(h) + "时");
        }

        for (int m = 0; m <= MAX_MINUTE_UNIT; m++) {
            mMinuteUnits.add(mDecimalFormat.format(m) + "分");
        }

        //设置数据
        mWvYear.setDataList(mYearUnits);
        mWvMonth.setDataList(mMonthUnits);
        mWvDay.setDataList(mDayUnits);
        mWvHour.setDataList(mHourUnits);
        mWvMinute.setDataList(mMinuteUnits);
    }

    private int getMaxMonth() {
        // E.g. with end 2022-06, a selection in 2022 allows months up to 06 while any other year
        // runs to 12.
        return (mSelectedTime != null && mSelectedTime.get(Calendar.YEAR) == mEndYear) ? Math.min(mEndMonth, 12) : MAX_MONTH_UNIT;
    }

    private int getMinMonth() {
        return (mSelectedTime != null && mSelectedTime.get(Calendar.YEAR) == mBeginYear) ? Math.max(mBeginMonth, 1) : 1;
    }

    /**
     * E.g. selection in 2022-06 with end 2022-06-10 caps at 10, while 2024-02 elsewhere caps at 29
     * from the month's actual length; 31 is used only when there is no selection.
     */
    private int getMaxDay() {
        int maxDay;

        if (mSelectedTime != null && mSelectedTime.get(Calendar.YEAR) == mEndYear && mSelectedTime.get(Calendar.MONTH) + 1 == mEndMonth) {
            maxDay = Math.min(mEndDay, mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            maxDay = mSelectedTime != null ? mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH) : 31;
        }
        return maxDay;
    }

    private int getMinDay() {
        // Mirror of getMaxDay: the range starts at the begin day only in the begin year and month,
        // otherwise at 1.
        return (mSelectedTime != null && mSelectedTime.get(Calendar.YEAR) == mBeginYear && mSelectedTime.get(Calendar.MONTH) + 1 == mBeginMonth) ? Math.max(mBeginDay, 1) : 1;
    }

    /**
     * Runs after a year change. It rebuilds the months for the new year, pulls the selected month
     * into range and selects its row as an offset from minMonth. It then refreshes the days, whose
     * range depends on the month.
     */
    private void linkageMonthUnit() {
        int minMonth = getMinMonth();
        int maxMonth = getMaxMonth();
        mMonthUnits.clear();
        for (int m = minMonth; m <= maxMonth; m++) {
            mMonthUnits.add(mDecimalFormat.format(m) + "月");
        }

        if (mSelectedTime != null && mWvMonth != null) {
            // E.g. January selected, then year switched to a begin year starting in March: the
            // month is clamped to 3 and row 0 is selected.
            int month = getValueInRange(mSelectedTime.get(Calendar.MONTH) + 1, minMonth, maxMonth);
            mSelectedTime.set(Calendar.MONTH, month - 1);
            mWvMonth.setSelected(month - minMonth);
        }

        linkageDayUnit();
    }

    /**
     * E.g. day range 15..31 with day 20 selected sets row 5; a selected day of 10 is raised to 15
     * and row 0.
     */
    private void linkageDayUnit() {
        int minDay = getMinDay();
        int maxDay = getMaxDay();

        mDayUnits.clear();
        for (int d = minDay; d <= maxDay; d++) {
            mDayUnits.add(mDecimalFormat.format(d) + "日");
        }

        if (mSelectedTime != null && mWvDay != null) {
            int selectDay = getValueInRange(mSelectedTime.get(Calendar.DAY_OF_MONTH), minDay, maxDay);
            mSelectedTime.set(Calendar.DAY_OF_MONTH, selectDay);
            mWvDay.setSelected(selectDay - minDay);
        }
    }

    /**
     * 将值限制在 [min, max] 范围内
     */
    private int getValueInRange(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    private void setScrollLoop(boolean year, boolean month, boolean day, boolean hour, boolean minute) {
        // The wheels are null when construction stopped early, so nothing is set.
        if (!mCanPickerShow) {
            return;
        }

        mWvYear.setCanScrollLoop(year);
        mWvMonth.setCanScrollLoop(month);
        mWvDay.setCanScrollLoop(day);
        mWvHour.setCanScrollLoop(hour);
        mWvMinute.setCanScrollLoop(minute);
    }

    @Override
    public void onSelect(View view, String selected) {
        // The label's unit character is dropped before parsing; a label that does not parse leaves
        // the selection unchanged.
        if (view == null || TextUtils.isEmpty(selected)) {
            return;
        }

        String selectedNumber = selected.substring(0, selected.length() - 1);
        int selectNum;
        try {
            selectNum = Integer.parseInt(selectedNumber);
        } catch (Throwable e) {
            return;
        }

        int viewID = view.getId();
        if (viewID == R.id.wv_lytsp_wheelView_1) {
            // The year is moved with Calendar.add by the difference, which keeps the day inside
            // the target month, e.g. 2024-02-29 moved to 2023 becomes 2023-02-28.
            int oldYear = mSelectedTime.get(Calendar.YEAR);
            int yearIncrement = selectNum - oldYear;
            mSelectedTime.add(Calendar.YEAR, yearIncrement);
            linkageMonthUnit();

            if (mListener != null) {
                // Listeners receive the raw label with its unit suffix, not the parsed number.
                mListener.onSelect(selected);
            }

        } else if (viewID == R.id.wv_lytsp_wheelView_2) {
            int oldMonth = mSelectedTime.get(Calendar.MONTH) + 1;
            int increment = selectNum - oldMonth;
            // Calendar.add keeps the day valid here as well, e.g. 31 January plus one month lands
            // on the last day of February; only the day list is rebuilt, since the month list
            // depends on the year alone.
            mSelectedTime.add(Calendar.MONTH, increment);
            linkageDayUnit();

            if (mListener != null) {
                mListener.onSelect(selected);
            }

        } else if (viewID == R.id.wv_lytsp_wheelView_3) {
            // Day, hour and minute are set directly and trigger no list rebuild.
            mSelectedTime.set(Calendar.DAY_OF_MONTH, selectNum);

            if (mListener != null) {
                mListener.onSelect(selected);
            }

        } else if (viewID == R.id.wv_lytsp_wheelView_4) {
            mSelectedTime.set(Calendar.HOUR_OF_DAY, selectNum);

            if (mListener != null) {
                mListener.onSelect(selected);
            }

        } else if (viewID == R.id.wv_lytsp_wheelView_5) {
            mSelectedTime.set(Calendar.MINUTE, selectNum);

            if (mListener != null) {
                mListener.onSelect(selected);
            }
        }
    }

    private void updateView() {
        if (!mIsSelected) {
            //更新滚轮
            justifySelectTime();

            // These rows assume lists starting at 1 for the day and 0 for month, hour and minute;
            // linkageMonthUnit below rebuilds month and day for the selected year and reselects
            // them relative to their range minimum.
            mWvYear.setSelected(mSelectedTime.get(Calendar.YEAR) - mBeginYear);
            mWvMonth.setSelected(mSelectedTime.get(Calendar.MONTH));
            mWvDay.setSelected(mSelectedTime.get(Calendar.DAY_OF_MONTH) - 1);
            mWvHour.setSelected(mSelectedTime.get(Calendar.HOUR_OF_DAY));
            mWvMinute.setSelected(mSelectedTime.get(Calendar.MINUTE));

            //重置标识
            mIsSelected = true;

            //重置月
            linkageMonthUnit();

            //填充显示内容
            setCustomView(mView);
        }
    }

    @Override
    public void show(Activity activity) {
        if (activity == null || !mCanPickerShow) {
            return;
        }

        // updateView attaches mView through setCustomView, so it runs before the superclass shows
        // the popup.
        updateView();
        super.show(activity);
    }

    /**
     * 如果有默认选择时间，在 new THTimeScrollPicker 之后、show(activity) 之前设置
     */
    public void setSelectedTime(String time, THTimeFormatType formatType) {
        if (!mCanPickerShow || TextUtils.isEmpty(time) || formatType == null) {
            return;
        }

        // The time is parsed with the format type's own pattern, then clamped to the bounds in
        // milliseconds. It reaches the wheels only if set before the first show, because
        // updateView applies mSelectedTime just once.
        long stamp = THUiKitDateUtil.dateToStamp(time, formatType.getValue());
        if (stamp < mBeginTime.getTimeInMillis()) {
            stamp = mBeginTime.getTimeInMillis();
        } else if (stamp > mEndTime.getTimeInMillis()) {
            stamp = mEndTime.getTimeInMillis();
        }
        mSelectedTime.setTimeInMillis(stamp);
        mResultYear = mSelectedTime.get(Calendar.YEAR) + "";
        mResultMonth = mDecimalFormat.format(mSelectedTime.get(Calendar.MONTH) + 1);
        mResultDay = mDecimalFormat.format(mSelectedTime.get(Calendar.DAY_OF_MONTH));
        mResultHour = mDecimalFormat.format(mSelectedTime.get(Calendar.HOUR_OF_DAY));
        mResultMinute = mDecimalFormat.format(mSelectedTime.get(Calendar.MINUTE));
    }

    /**
     * 获取选中的时间
     */
    public String getResult() {
        return getSelectTime();
    }

    public void setItemSelectChangeListener(ScrollPickerSelectChangeListener listener) {
        mListener = listener;
    }

    public interface ScrollPickerSelectChangeListener {
        void onSelect(String text);
    }

    public void onScrollPickerDestroy() {
        if (!mCanPickerShow) {
            return;
        }

        // Drops the superclass dialog reference, then has each wheel run its own onDestroy.
        mTHBottomPopupDialog = null;
        if (mWvYear != null) {
            mWvYear.onDestroy();
        }
        if (mWvMonth != null) {
            mWvMonth.onDestroy();
        }
        if (mWvDay != null) {
            mWvDay.onDestroy();
        }
        if (mWvHour != null) {
            mWvHour.onDestroy();
        }
        if (mWvMinute != null) {
            mWvMinute.onDestroy();
        }
    }

}
