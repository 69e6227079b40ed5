/*
 * THCalendarAdapter is a RecyclerView adapter that renders calendar day cells from a list of
 * THCalendarItemModel. Each bind either hides a cell whose year, month or day is 0, or shows the
 * day number ("今日" for today) plus top and bottom labels, styled by the model's status. Selected
 * endpoints get a solid theme-colour fill, and dates inside a range get a light theme band that
 * spacer views on either side extend into neighbouring cells. The column checks use position % 7,
 * which assumes seven cells per row. setList only swaps the list reference, so the caller must
 * trigger a notify for the change to show. Item clicks go to the registered OnItemClickListener
 * and are then reported to SensorsDataAutoTrackHelper.
 */
package com.dortemex.android.lib.uikit.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.calendar.model.THCalendarItemModel;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class THCalendarAdapter extends RecyclerView.Adapter<THCalendarAdapter.ViewHolder> {

    private String TAG = this.getClass().getName();
    /**
     * Starts as an empty list, but setList can replace it with null; getItemCount and
     * onBindViewHolder both check for that.
     */
    private List<THCalendarItemModel> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * A 6dp corner radius converted to pixels once, when the adapter is created.
     */
    private int mDefaultRadius = THUiKitDensityUtil.dp2px(6f);
    /**
     * Both theme colours are read once, when the adapter is constructed, so a later theme change
     * in THUiKit does not affect an existing adapter.
     */
    private int mThemeColor = THUiKit.getInstance().mThemeColor;
    private int mThemeColor50 = THUiKit.getInstance().getThemeColor50(THUiKit.getInstance().mThThemeType);

    /**
     * Caches the cell's views so that binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //背景
        private LinearLayout mLlItem;
        //文字
        private THTextView mTvTopText, mTvBottomText, mTvDate;
        //左右两侧的空白
        private View mSpaceRight, mSpaceLeft;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlItem = itemView.findViewById(R.id.ll_utlci_item);
            mTvTopText = itemView.findViewById(R.id.tv_utlci_top_text);
            mTvBottomText = itemView.findViewById(R.id.tv_utlci_bottom_text);
            mTvDate = itemView.findViewById(R.id.tv_utlci_date);
            // The left and right spacers are what let a selected range's background span the gaps
            // between neighbouring cells.
            mSpaceRight = itemView.findViewById(R.id.view_utlci_space_right);
            mSpaceLeft = itemView.findViewById(R.id.view_utlci_space_left);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_layout_calendar_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Context context = holder.itemView.getContext();
        // The lambda captures the position from this bind, so the position reported is the one
        // from the most recent bind of this holder.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(THCalendarAdapter.this, v, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A null list, an out-of-range position or a null model leaves the holder exactly as its
        // previous binding left it.
        if (THUiKitCheckUtil.checkNotNull(mList)) {
            if (position < mList.size()) {
                THCalendarItemModel thItemModel = mList.get(position);
                if (thItemModel != null) {
                    //年月日任一为0的日期无效
                    if (thItemModel.getYear() == 0 || thItemModel.getMonth() == 0 || thItemModel.getDay() == 0) {
                        // A date with any part equal to 0 is hidden and made non-clickable instead
                        // of being drawn.
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setClickable(false);
                    } else {
                        // Visibility and clickability must be restored here, because a recycled
                        // holder may have been hidden by the branch above.
                        holder.itemView.setVisibility(View.VISIBLE);
                        holder.itemView.setClickable(true);
                        Calendar instance = Calendar.getInstance();
                        //当前日期为今日
                        String dayText;
                        // Calendar.MONTH is zero-based, so 1 is added to compare with the model's
                        // 1–12 month. For example, March gives 2 + 1 = 3.
                        if (instance.get(Calendar.YEAR) == thItemModel.getYear()
                                && instance.get(Calendar.MONTH) + 1 == thItemModel.getMonth()
                                && instance.get(Calendar.DAY_OF_MONTH) == thItemModel.getDay()) {
                            dayText = "今日";
                        } else {
                            dayText = thItemModel.getDay() + "";
                        }
                        holder.mTvDate.setText(dayText);

                        // Labels that fail the check are cleared to "", so text from a recycled
                        // cell never lingers.
                        holder.mTvBottomText.setText(THUiKitCheckUtil.checkNotNull(thItemModel.getBottomText()) ? thItemModel.getBottomText() : "");
                        holder.mTvTopText.setText(THUiKitCheckUtil.checkNotNull(thItemModel.getTopText()) ? thItemModel.getTopText() : "");

                        // Each case sets the text colours, background and both spacers again,
                        // because holders are reused across statuses. Some cases also replace the
                        // top label with a fixed word.
                        switch (thItemModel.getStatusType()) {
                            // Range start before an end is chosen: the cell is filled with the
                            // theme colour, left corners rounded, spacers visible but blank, and
                            // the top label overwritten with "开始".
                            case SELECTED_START:
                                //选择开始日期样式
                                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(new float[]{mDefaultRadius, mDefaultRadius, 0, 0, 0, 0, mDefaultRadius, mDefaultRadius}, mThemeColor, 0, 0));
                                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                                holder.mSpaceRight.setVisibility(View.VISIBLE);
                                holder.mSpaceLeft.setBackground(null);
                                holder.mSpaceRight.setBackground(null);
                                holder.mTvTopText.setText("开始");
                                break;
                            // Range end: right corners are rounded, and the left spacer gets the
                            // light theme colour so that the band from the previous cell reaches
                            // the fill.
                            case SELECTED_END:
                                //选择结束日期样式
                                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(new float[]{0, 0, mDefaultRadius, mDefaultRadius, mDefaultRadius, mDefaultRadius, 0, 0}, mThemeColor, 0, 0));
                                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                                holder.mSpaceRight.setVisibility(View.VISIBLE);
                                holder.mSpaceLeft.setBackgroundColor(mThemeColor50);
                                holder.mSpaceRight.setBackground(null);
                                holder.mTvTopText.setText("结束");
                                break;
                            // Single selected date: all corners are rounded and the model's top
                            // label is kept.
                            case SELECTED_SINGLE:
                                //只选择了一个日期
                                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(mDefaultRadius, mThemeColor, 0, 0));
                                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                                holder.mSpaceRight.setVisibility(View.VISIBLE);
                                holder.mSpaceLeft.setBackground(null);
                                holder.mSpaceRight.setBackground(null);
                                break;
                            // Disabled dates get gray text and no background. Clickability was
                            // already set to true above, so the click listener still fires for
                            // these cells.
                            case ITEM_DISABLED:
                                //日期不可点击
                                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.gray300));
                                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.red200));
                                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.gray300));
                                holder.mSpaceLeft.setVisibility(View.GONE);
                                holder.mSpaceRight.setVisibility(View.GONE);
                                holder.mLlItem.setBackground(null);
                                break;
                            // The start and end are the same day: the cell is fully rounded and
                            // labelled "始/终".
                            case SELECTED_PERIOD_SAME_DAY:
                                //同一天的起点和终点
                                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(mDefaultRadius, mThemeColor, 0, 0));
                                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                                holder.mSpaceRight.setVisibility(View.VISIBLE);
                                holder.mSpaceLeft.setBackground(null);
                                holder.mSpaceRight.setBackground(null);
                                holder.mTvTopText.setText("始/终");
                                break;
                            // Start date once an end exists: the right spacer carries the band
                            // toward the next cell. In the last column it is INVISIBLE, so it
                            // keeps its space without drawing past the row; for example position
                            // 13 gives 13 % 7 = 6.
                            case SELECTED_START_WITH_END:
                                //已选结束日期时的开始日期
                                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));
                                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(new float[]{mDefaultRadius, mDefaultRadius, 0, 0, 0, 0, mDefaultRadius, mDefaultRadius}, mThemeColor, 0, 0));
                                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                                holder.mSpaceRight.setVisibility(position % 7 == 6 ? View.INVISIBLE : View.VISIBLE);
                                holder.mSpaceLeft.setBackground(null);
                                holder.mSpaceRight.setBackgroundColor(mThemeColor50);
                                holder.mTvTopText.setText("开始");
                                break;
                            // Date inside the range: the cell and both spacers take the light
                            // theme colour. The left spacer is hidden in column 0 (for example
                            // position 7) and the right one in column 6 (for example position 20),
                            // so the band stops at the row edges.
                            case SELECTED_PERIOD:
                                //途中经过的点
                                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.gray700));
                                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.red500));
                                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.gray300));

                                holder.mSpaceLeft.setBackgroundColor(mThemeColor50);
                                holder.mSpaceRight.setBackgroundColor(mThemeColor50);
                                holder.mLlItem.setBackgroundColor(mThemeColor50);
                                holder.mSpaceLeft.setVisibility(position % 7 == 0 ? View.INVISIBLE : View.VISIBLE);
                                holder.mSpaceRight.setVisibility(position % 7 == 6 ? View.INVISIBLE : View.VISIBLE);
                                break;
                            // Unselected or unknown status: plain text colours, no background and
                            // no spacers.
                            default:
                                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.gray700));
                                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.red500));
                                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.gray300));
                                holder.mSpaceLeft.setVisibility(View.GONE);
                                holder.mSpaceRight.setVisibility(View.GONE);
                                holder.mLlItem.setBackground(null);
                                break;
                        }
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return THUiKitCheckUtil.checkNotNull(mList) ? mList.size() : 0;
    }


    /**
     * Stores the caller's list directly and accepts null; nothing here refreshes the view.
     */
    public void setList(List<THCalendarItemModel> list) {
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * Receives the adapter, the clicked item view and the position captured at bind time.
         */
        void onItemClick(THCalendarAdapter adapter, View view, int position);
    }

    /**
     * The item ID is just the position. RecyclerView only uses it when stable IDs are enabled, and
     * nothing in this class enables them.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
