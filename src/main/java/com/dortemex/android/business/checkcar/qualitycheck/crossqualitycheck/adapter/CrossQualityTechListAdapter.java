/*
 * Backs a ListView of technicians who can be picked for a cross quality check, grouping rows by
 * the first character of each item's sort letters through SectionIndexer. getView reuses rows
 * through a ViewHolder stored as the view tag and draws each row from listData plus selectPos,
 * which marks one row. A separate positions list, toggled by select and capped at three entries,
 * records a multi-selection that callers read back with getPositions; getView does not read it.
 * updateListView swaps the backing list and redraws.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;

import java.util.ArrayList;
import java.util.List;

public class CrossQualityTechListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Backing list read by every count, item and section lookup, so it must be non-null;
     * updateListView replaces this reference rather than copying the list.
     */
    private List<QualityDispatchModel> listData = null;

    private Context mContext;

    /**
     * Index of the row drawn with the selected icon; -1 matches no row, so nothing is marked until
     * setSelectPos is called.
     */
    private int selectPos = -1;

    /**
     * 最多可选三个同事
     */
    List<Integer> positions = new ArrayList<>();

    public CrossQualityTechListAdapter(List<QualityDispatchModel> list, Context mContext) {
        this.listData = list;
        this.mContext = mContext;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public void updateListView(List<QualityDispatchModel> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    /**
     * The row index doubles as the id, so ids change whenever the list is replaced or reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final QualityDispatchModel mContent = listData.get(position);
        ViewHolder viewHolder = null;
        final View itemView;
        // A null view means no recycled row is available: inflate one, look up its children once
        // and keep them in a ViewHolder tag; otherwise reuse the holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(R.layout.business_checkcar_cross_quality_tech_list, null);
            viewHolder.tv_have_drive_license = (TagView) itemView.findViewById(R.id.tv_have_drive_license);
            viewHolder.tv_hang_up = itemView.findViewById(R.id.tv_hang_up);
            viewHolder.datalog = (TextView) itemView.findViewById(R.id.datalog);
            viewHolder.iv_select_item = itemView.findViewById(R.id.iv_select_item);
            viewHolder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            viewHolder.tv_id = itemView.findViewById(R.id.tv_id);
            viewHolder.tv_tips = itemView.findViewById(R.id.tv_tips);
            viewHolder.round_status = itemView.findViewById(R.id.round_status);
            viewHolder.iv_tips = (itemView.findViewById(R.id.iv_tips));
            itemView.setTag(viewHolder);
        } else {
            itemView = view;
            viewHolder = (ViewHolder) itemView.getTag();
        }

        if (mContent.isWithDriverLicence()) {
            viewHolder.tv_have_drive_license.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_have_drive_license.setVisibility(View.GONE);
        }

        // The section is the char code of the first sort letter, or 0 when the sort letters are
        // empty.
        int section = getSectionForPosition(position);

        if (mContent.getDialog() != null && !mContent.isCanChoose()) {
            viewHolder.iv_tips.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_tips.setVisibility(View.GONE);
        }
        // Only the first row of each letter group gets its letter written into datalog; the view
        // is set GONE in both branches.
        if (position == getPositionForSection(section)) {
            viewHolder.datalog.setVisibility(View.GONE);
            viewHolder.datalog.setText(mContent.getSortLetters());
        } else {
            viewHolder.datalog.setVisibility(View.GONE);
        }

        viewHolder.tv_title.setText(this.listData.get(position).getEmployeeName());
        viewHolder.tv_id.setText(String.format("ID:%s", this.listData.get(position).getEmployeeId()));

        // The row at selectPos gets the selected icon and every other row gets the selectable
        // icon.
        if (position == selectPos) {
            viewHolder.iv_select_item.setImageDrawable(mContext.getDrawable(R.drawable.business_check_car_icon_selected));
        } else {
            viewHolder.iv_select_item.setImageDrawable(mContext.getDrawable(R.drawable.business_checkcar_selectable));

        }
        // Runs after the icon choice above, so a row that is not both choosable and enabled shows
        // the unselected icon, dimmed text (0x55 alpha) and a non-clickable icon even when it is
        // selectPos.
        if (mContent.isCanChoose() && mContent.isEnable()) {
            viewHolder.tv_title.setTextColor(Color.parseColor("#111F36"));
            viewHolder.tv_id.setTextColor(Color.parseColor("#969CA6"));
            viewHolder.iv_select_item.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_title.setTextColor(Color.parseColor("#55111F36"));
            viewHolder.tv_id.setTextColor(Color.parseColor("#55969CA6"));
            viewHolder.iv_select_item.setClickable(false);
            viewHolder.iv_select_item.setImageDrawable(mContext.getDrawable(R.drawable.business_checkcar_unselected));
            viewHolder.datalog.setVisibility(View.GONE);
        }

        // The tip shows only on the logged-in employee's own row.
        if (mContent.getEmployeeId() == THServiceManager.get(ILoginDispatch.class).getEmployeeId()) {
            viewHolder.tv_tips.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_tips.setVisibility(View.GONE);
        }

        // A non-empty status name goes into the hang-up tag; round_status is only ever hidden
        // here.
        if (!TextUtils.isEmpty(mContent.getStatusName())) {
            viewHolder.tv_hang_up.setVisibility(View.VISIBLE);
            viewHolder.tv_hang_up.setText(mContent.getStatusName());
        } else {
            viewHolder.round_status.setVisibility(View.GONE);
            viewHolder.tv_hang_up.setVisibility(View.GONE);
        }

        return itemView;

    }

    /**
     * Scans linearly for the first row whose upper-cased sort letters start with the section code,
     * with empty sort letters counting as 0. E.g. section 'A' (65) over rows "bob", "adam" returns
     * 1; when nothing matches it returns -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = listData.get(i).getSortLetters();
            char firstChar = !TextUtils.isEmpty(sortStr) ? sortStr.toUpperCase().charAt(0) : 0;
            if (section == firstChar) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first char of the sort letters as it is, without upper-casing, or 0 when they
     * are empty.
     */
    public int getSectionForPosition(int position) {
        return !TextUtils.isEmpty(listData.get(position).getSortLetters()) ?
                listData.get(position).getSortLetters().charAt(0) : 0;
    }

    /**
     * Supplies no label array, so only the two position/section lookups carry the grouping.
     */
    public Object[] getSections() {
        return null;
    }

    /**
     * Toggles position in positions and returns whether the list changed; adding is refused once
     * three entries exist. E.g. with [0,4,7], select(2) returns false and changes nothing, while
     * select(4) removes it, leaving [0,7], and returns true.
     */
    public boolean select(int position) {
        boolean duplic = positions.contains(position);

        if (duplic) {
            // Entries are added only when absent, so at most one entry matches; it is removed by
            // index.
            for (int i = 0; i < positions.size(); i++) {
                if (positions.get(i) == position) {
                    positions.remove(i);
                }
            }
        } else {
            if (positions.size() >= 3) {
                return false;
            }
            positions.add(position);
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter the selection.
     */
    public List<Integer> getPositions() {
        return positions;
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView tv_title;
        TextView tv_id;
        TagView tv_have_drive_license;
        TagView tv_hang_up;
        ImageView iv_select_item;
        TextView datalog;//首字母
        TextView tv_tips;
        TextView round_status;
        ImageView iv_tips;
    }

}
