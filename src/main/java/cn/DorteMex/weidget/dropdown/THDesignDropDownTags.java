/*
 * Renders drop-down content as groups of selectable tags: one vertical block per group, with an
 * optional title above a flex-wrapped RecyclerView. Each bean carries a committed flag
 * (isSelected) and a pending flag (isEditSelected). Taps change only the pending flag, subject to
 * a limit counted across all groups. Each group's adapter keeps an edited list, seeded with the
 * committed beans and extended by taps. Confirm commits the pending flags in every adapter and
 * reports the merged list with selectOver true; reset clears both flags and reports an empty list
 * without closing; loading data reports the initial selection the same way as reset.
 */
package cn.DorteMex.weidget.dropdown;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.weidget.THDesignButtonView;
import cn.DorteMex.weidget.THDesignTextView;
import cn.DorteMex.weidget.dropdown.bean.DropDownBaseBean;
import cn.DorteMex.weidget.dropdown.bean.DropDownGroupBean;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ unify组件化 tags
 */
public class THDesignDropDownTags extends THDesignDropDownContent {
    /**
     * One adapter per rendered group, in display order; rebuilt by setData and iterated by reset,
     * confirm and the limit check.
     */
    private List<DropDownAdapter> mAdapterList;
    private LinearLayout mContainer;
    private THDesignButtonView mBtnReset;
    private THDesignButtonView mBtnEnsure;

    public THDesignDropDownTags(Context context) {
        super(context);
    }

    public THDesignDropDownTags(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THDesignDropDownTags(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_drop_down_menu_tags;
    }

    @Override
    protected void initView(View view) {
        mContainer = view.findViewById(R.id.ll_container);
        mBtnReset = view.findViewById(R.id.btn_reset);
        mBtnEnsure = view.findViewById(R.id.btn_ensure);

        mAdapterList = new ArrayList<>();

        // Clears both flags on every bean in each edited list, then commits the now empty lists.
        // The listener gets an empty list and the window stays open with every tag drawn
        // unselected.
        mBtnReset.setOnClickListener(v -> {
            if (mAdapterList != null && !mAdapterList.isEmpty()) {
                List<DropDownBaseBean> dropDownBeanList = new ArrayList<>();
                for (DropDownAdapter adapter : mAdapterList) {
                    if (adapter == null) {
                        continue;
                    }
                    adapter.clearSelectedList();
                    //手动操作一下 设置mEditedBeanList
                    dropDownBeanList.addAll(adapter.ensureSelectedList());
                }
                if (mEventListener != null) {
                    // 不选择完毕
                    mEventListener.ensureSelectedList(dropDownBeanList, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Commits each adapter's pending flags and joins the results in group order; selectOver
        // true makes the listener deliver the list and close. With no adapters, nothing is
        // reported.
        mBtnEnsure.setOnClickListener(v -> {
            if (mAdapterList != null && !mAdapterList.isEmpty()) {
                List<DropDownBaseBean> dropDownBeanList = new ArrayList<>();
                for (DropDownAdapter adapter : mAdapterList) {
                    if (adapter == null) {
                        continue;
                    }
                    dropDownBeanList.addAll(adapter.ensureSelectedList());
                }
                if (mEventListener != null) {
                    mEventListener.ensureSelectedList(dropDownBeanList, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setData(List<DropDownGroupBean> groupDropDownBeanList) {
        // Old adapters and views are dropped before rebuilding, so a second call replaces earlier
        // groups instead of appending; null groups are skipped and get no adapter.
        mAdapterList.clear();
        // 设置数据
        mContainer.removeAllViews();
        if (groupDropDownBeanList != null && !groupDropDownBeanList.isEmpty()) {
            for (DropDownGroupBean groupDropDownBean : groupDropDownBeanList) {
                if (groupDropDownBean == null) {
                    continue;
                }
                DropDownGroupViewHolder holder = new DropDownGroupViewHolder(getContext(),
                        groupDropDownBean,
                        this);
                mContainer.addView(holder.mItemView);
                DropDownAdapter tempAdapter = holder.mAdapter;
                mAdapterList.add(tempAdapter);
            }
        }

        // Reports the beans already committed as selected, as seeded by setList, without closing.
        // The listener then holds the starting selection even if the user closes without
        // confirming. Nothing is reported unless the event listener was set beforehand.
        if (mAdapterList != null && !mAdapterList.isEmpty()) {
            List<DropDownBaseBean> dropDownBeanList = new ArrayList<>();
            for (DropDownAdapter adapter : mAdapterList) {
                if (adapter == null || adapter.getEditedBeanList() == null) {
                    continue;
                }
                dropDownBeanList.addAll(adapter.getEditedBeanList());
            }
            if (mEventListener != null) {
                // 不选择完毕
                mEventListener.ensureSelectedList(dropDownBeanList, false);
            }
        }
    }

    @Override
    public void setSelectedMaxNum(int selectedMaxNum) {
        super.setSelectedMaxNum(selectedMaxNum);
    }

    /**
     * Runs before a tag is turned on and counts pending selections across every group, so the
     * limit covers the whole content. With a limit of 3 and 3 tags pending, the count reaches the
     * limit, a toast appears and false refuses the tap; with 2 pending it returns true and a third
     * may be added.
     */
    public boolean checkSelectedMaxNum() {
        int selectedNum = 0;
        if (mAdapterList != null && !mAdapterList.isEmpty()) {
            for (DropDownAdapter adapter : mAdapterList) {
                if (adapter == null) {
                    continue;
                }
                selectedNum += adapter.computeEditSelectedCount();
            }
        }
        if (selectedNum >= mSelectedMaxNum) {
            Toast.makeText(getContext(), "最多选择" + mSelectedMaxNum + "项", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    static class DropDownGroupViewHolder {
        View mItemView;
        DropDownAdapter mAdapter;

        public DropDownGroupViewHolder(Context context,
                                       DropDownGroupBean groupDropDownBean,
                                       THDesignDropDownTags layoutParent) {
            // Builds one group's view in code: a 40 dp title row only when the group text is
            // non-empty, then a RecyclerView with a FlexboxLayoutManager so tags wrap across
            // lines, both with 12 dp side padding.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            String groupShowText = groupDropDownBean.getGroupShowText();
            if (!TextUtils.isEmpty(groupShowText)) {
                THDesignTextView textView = new THDesignTextView(context);
                textView.setText(groupShowText);
                textView.setTextSize(14);
                textView.setFontWeight(1);
                textView.setLineHeightDp(22);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(DensityUtils.dip2px(context, 12),
                        0,
                        DensityUtils.dip2px(context, 12), 0);
                linearLayout.addView(textView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 40)
                ));
            }


            RecyclerView recyclerView = new RecyclerView(context);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            mAdapter = new DropDownAdapter();
            // The raw cast lets the group's List<? extends DropDownBaseBean> be held as
            // List<DropDownBaseBean>; the adapter never adds to this list, it only reads beans and
            // sets their flags.
            mAdapter.setList((List) groupDropDownBean.getBeanList());
            // Back-reference used by item clicks to run checkSelectedMaxNum.
            mAdapter.setLayoutParent(layoutParent);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setPadding(DensityUtils.dip2px(context, 12),
                    0,
                    DensityUtils.dip2px(context, 12), 0);
            linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            mItemView = linearLayout;
        }
    }

    static class DropDownViewHolder extends RecyclerView.ViewHolder {

        public DropDownViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds every bean for display plus mEditedBeanList, the beans whose pending flag is on or was
     * turned on since the last commit. A bean turned off by a tap stays in that list, with its
     * pending flag off, until ensureSelectedList or clearSelectedList.
     */
    static class DropDownAdapter extends RecyclerView.Adapter<DropDownViewHolder> {
        List<DropDownBaseBean> mBeanList;
        List<DropDownBaseBean> mEditedBeanList;
        THDesignDropDownTags mLayoutParent;

        public void setLayoutParent(THDesignDropDownTags layoutParent) {
            mLayoutParent = layoutParent;
        }

        public void setList(List<DropDownBaseBean> mBeanList) {
            // Sets each bean's pending flag equal to its committed flag and seeds the edited list
            // with the committed beans; a null list leaves the edited list null and the adapter
            // empty.
            if (mBeanList != null) {
                mEditedBeanList = new ArrayList<>();
                for (DropDownBaseBean bean : mBeanList) {
                    bean.setEditSelected(bean.isSelected());
                    if (bean.isSelected()) {
                        mEditedBeanList.add(bean);
                    }
                }
            } else {
                mEditedBeanList = null;
            }
            this.mBeanList = mBeanList;
            notifyDataSetChanged();
        }

        // 点击重新选择时
        public void clearSelectedList() {
            // Only beans in the edited list are reset, which covers every bean this adapter has
            // seeded or tapped on; with a null or empty list, nothing changes and no redraw
            // happens.
            if (mEditedBeanList != null && !mEditedBeanList.isEmpty()) {
                for (DropDownBaseBean bean : mEditedBeanList) {
                    bean.setSelected(false);
                    bean.setEditSelected(false);
                }
                notifyDataSetChanged();
                mEditedBeanList.clear();
            }
        }

        public List<DropDownBaseBean> getEditedBeanList() {
            return mEditedBeanList;
        }

        /**
         * Copies the edit flags into isSelected, leaves each edit flag equal to its committed
         * flag, and keeps only beans now selected, so beans deselected while editing drop out of
         * the edited list here.
         */
        public List<DropDownBaseBean> ensureSelectedList() {
            List<DropDownBaseBean> tempList = new ArrayList<>();
            if (mEditedBeanList != null && !mEditedBeanList.isEmpty()) {
                for (DropDownBaseBean bean : mEditedBeanList) {
                    bean.setSelected(bean.isEditSelected());
                    bean.setEditSelected(bean.isSelected());
                    if (bean.isSelected()) {
                        tempList.add(bean);
                    }
                }
            }
            // The kept list and the returned list are the same object, so callers copy it with
            // addAll rather than holding on to it.
            mEditedBeanList = tempList;
            return tempList;
        }

        public int computeEditSelectedCount() {
            // Counts pending flags rather than list size, because beans turned off stay in the
            // edited list until the next commit; returns 0 when the list is null.
            if (mEditedBeanList != null) {
                int selectedNum = 0;
                for (DropDownBaseBean bean : mEditedBeanList) {
                    if (bean.isEditSelected()) {
                        selectedNum++;
                    }
                }
                return selectedNum;
            }
            return 0;
        }

        public DropDownBaseBean getItem(int index) {
            // Returns null for an index outside the list.
            if (index >= 0 && index < mBeanList.size()) {
                return mBeanList.get(index);
            }
            return null;
        }

        @NonNull
        @Override
        public DropDownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_drop_down_tag, parent, false);
            return new DropDownViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DropDownViewHolder viewHolder, int i) {
            TextView tagView = viewHolder.itemView.findViewById(R.id.tag);
            DropDownBaseBean bean = getItem(i);
            tagView.setText(String.valueOf(bean.getShowText()));
            // Style follows the pending flag, so edits show before they are committed.
            if (bean.isEditSelected()) {
                tagView.setBackgroundResource(R.drawable.bg_drop_down_item_selected);
                tagView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.ued_red6));
            } else {
                tagView.setBackgroundResource(R.drawable.bg_drop_down_item_normal);
                tagView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.ued_blackblue8));
            }
            // The bean is captured at bind time; each change redraws the whole list so every tag's
            // style is refreshed.
            viewHolder.itemView.setOnClickListener(v -> {
                // Turning a tag off only clears its pending flag, so it stays in the edited list
                // and drops out at the next commit.
                if (bean.isEditSelected()) {
                    bean.setEditSelected(false);
                    notifyDataSetChanged();
                } else {
                    // Turning a tag on is refused once the pending count across all groups has
                    // reached the limit.
                    if (mLayoutParent.checkSelectedMaxNum()) {
                        bean.setEditSelected(true);
                        if (mEditedBeanList == null) {
                            mEditedBeanList = new ArrayList<>();
                        }
                        // 取消后再次选中时不重复加入
                        if (!mEditedBeanList.contains(bean)) {
                            mEditedBeanList.add(bean);
                        }
                        notifyDataSetChanged();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public int getItemCount() {
            return mBeanList != null ? mBeanList.size() : 0;
        }
    }
}
