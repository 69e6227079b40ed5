/*
 * Multi-select drop-down shown as a two-column grid with reset and confirm buttons. setData
 * flattens the groups into one list. Taps only toggle a pending edit flag on each item. The
 * committed selected flag changes only when the confirm or reset button commits the edits, and the
 * listener then gets the committed list. Taps, counting and committing all work on the adapter's
 * edit list, which can hold items whose edit flag was turned back off.
 */
package cn.DorteMex.weidget.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.THDesignButtonView;
import cn.DorteMex.weidget.dropdown.bean.DropDownBaseBean;
import cn.DorteMex.weidget.dropdown.bean.DropDownGroupBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class THDesignDropDownGrid extends THDesignDropDownContent {

    private RecyclerView mRv;
    private THDesignButtonView mBtnReset, mBtnEnsure;
    private GridLayoutManager mLayoutManger;
    private DropDownAdapter mAdapter;

    public THDesignDropDownGrid(@NonNull Context context) {
        super(context);
    }

    public THDesignDropDownGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public THDesignDropDownGrid(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_drop_down_menu_grid;
    }

    @Override
    protected void initView(View view) {
        mRv = view.findViewById(R.id.rv);
        mBtnReset = view.findViewById(R.id.btn_reset);
        mBtnEnsure = view.findViewById(R.id.btn_ensure);
        mLayoutManger = new GridLayoutManager(getContext(), 2);
        mAdapter = new DropDownAdapter();
        mRv.setLayoutManager(mLayoutManger);
        mRv.setAdapter(mAdapter);

        // Reset clears both flags on the edited items and then commits the now empty edit list, so
        // the listener gets an empty list flagged as not a confirmation.
        mBtnReset.setOnClickListener(v -> {
            mAdapter.clearSelectedList();
            if (mEventListener != null) mEventListener.ensureSelectedList(mAdapter.ensureSelectedList(), false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Confirm copies the pending edits into the selected flags and reports the committed items
        // with the flag true.
        mBtnEnsure.setOnClickListener(v -> {
            if (mEventListener != null) mEventListener.ensureSelectedList(mAdapter.ensureSelectedList(), true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setData(List<DropDownGroupBean> mData) {
        List<DropDownBaseBean> mList = new ArrayList<>();
        // A null data list, null groups, and groups with a null or empty bean list are skipped, so
        // the adapter always gets a list, possibly empty. Example: groups [A, B], empty, [C] give
        // A, B, C in group order.
        if (mData != null && !mData.isEmpty()) {
            for (DropDownGroupBean mGroup : mData) {
                if (mGroup != null && mGroup.getBeanList() != null && !mGroup.getBeanList().isEmpty()) {
                    mList.addAll(mGroup.getBeanList());
                }
            }
        }
        mAdapter.setList(mList);
        // The initial report passes the adapter's own edit list, which at this point holds exactly
        // the beans already marked selected; the listener must be set before setData to receive
        // it.
        if (mEventListener != null) mEventListener.ensureSelectedList(mAdapter.getEditedBeanList(), false);
    }

    @Override
    public void setEventListener(DropDownEventListener listener) {
        super.setEventListener(listener);
    }

    @Override
    public void setSelectedMaxNum(int num) {
        super.setSelectedMaxNum(num);
        // The limit is copied into the adapter because the tap handler checks it there; the base
        // field alone has no effect on taps.
        mAdapter.setMaxSelectedNum(num);
    }

    static class DropDownViewHolder extends RecyclerView.ViewHolder {

        public DropDownViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the displayed beans and an edit list of beans touched during editing; isEditSelected
     * is the pending state drawn on screen, isSelected the committed state.
     */
    static class DropDownAdapter extends RecyclerView.Adapter<DropDownViewHolder> {
        List<DropDownBaseBean> mBeanList, mEditedBeanList;
        int mMaxSelectedNum = Integer.MAX_VALUE;

        /**
         * Seeds each bean's edit flag from its committed flag and starts the edit list with the
         * committed selection; a null list leaves no edit list and no rows.
         */
        public void setList(List<DropDownBaseBean> list) {
            if (list != null) {
                mEditedBeanList = new ArrayList<>();
                for (DropDownBaseBean mBean : list) {
                    mBean.setEditSelected(mBean.isSelected());
                    if (mBean.isSelected()) mEditedBeanList.add(mBean);
                }
            } else {
                mEditedBeanList = null;
            }
            this.mBeanList = list;
            notifyDataSetChanged();
        }

        public List<DropDownBaseBean> getEditedBeanList() {
            return mEditedBeanList;
        }

        public void clearSelectedList() {
            // A missing or empty edit list means there is nothing to clear and no redraw happens;
            // otherwise every bean in it loses both flags before the list itself is emptied.
            if (mEditedBeanList != null && !mEditedBeanList.isEmpty()) {
                for (DropDownBaseBean mBean : mEditedBeanList) {
                    mBean.setSelected(false);
                    mBean.setEditSelected(false);
                }
                notifyDataSetChanged();
                mEditedBeanList.clear();
            }
        }

        /**
         * Commits the edits. Example: A and B are selected, then the user taps B off and C on. The
         * edit list is A, B, C with flags true, false, true, so A and C end up selected and B
         * unselected. Every edit flag ends equal to the committed selected flag.
         */
        public List<DropDownBaseBean> ensureSelectedList() {
            List<DropDownBaseBean> mList = new ArrayList<>();
            if (mEditedBeanList != null && !mEditedBeanList.isEmpty()) {
                for (DropDownBaseBean mBean : mEditedBeanList) {
                    mBean.setSelected(mBean.isEditSelected());
                    mBean.setEditSelected(mBean.isSelected());
                    if (mBean.isSelected()) mList.add(mBean);
                }
            }
            // The edit list is replaced by only the committed items, which drops beans whose edit
            // flag was turned off, so the next count starts from the real selection.
            mEditedBeanList = mList;
            return mEditedBeanList;
        }

        public void setMaxSelectedNum(int mMaxSelectedNum) {
            this.mMaxSelectedNum = mMaxSelectedNum;
        }

        /**
         * Counts only beans whose edit flag is on, because a bean tapped off stays in the edit
         * list.
         */
        public int computeEditSelectedCount() {
            int count = 0;
            if (mEditedBeanList != null) {
                for (DropDownBaseBean mBean : mEditedBeanList) {
                    if (mBean.isEditSelected()) count++;
                }
            }
            return count;
        }

        public DropDownBaseBean getItem(int position) {
            // An out-of-range position gives null rather than an exception; mBeanList must already
            // be set, since size() is called on it.
            return position >= 0 && position < mBeanList.size() ? mBeanList.get(position) : null;
        }

        @NonNull
        @Override
        public DropDownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DropDownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drop_down_simple, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DropDownViewHolder holder, int position) {
            TextView mTvText = holder.itemView.findViewById(R.id.text);
            TextView mTvCheck = holder.itemView.findViewById(R.id.check);
            DropDownBaseBean bean = getItem(position);
            mTvText.setText(String.valueOf(bean.getShowText()));
            if (bean.isEditSelected()) {
                mTvText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ued_red6));
                mTvCheck.setVisibility(View.VISIBLE);
            } else {
                mTvText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ued_blackblue8));
                mTvCheck.setVisibility(View.GONE);
            }
            // The click handler captures this position's bean; each tap updates its edit flag and
            // redraws every row through notifyDataSetChanged.
            holder.itemView.setOnClickListener(v -> {
                if (bean.isEditSelected()) {
                    bean.setEditSelected(false);
                    notifyDataSetChanged();
                } else {
                    int selectedCount = computeEditSelectedCount();
                    // Example: with a limit of 2 and two items already edit-selected, tapping a
                    // third shows a short toast naming the limit and changes nothing; tapping a
                    // selected item off is never blocked.
                    if (selectedCount >= mMaxSelectedNum) {
                        Toast.makeText(v.getContext(), "最多选择" + mMaxSelectedNum + "项", Toast.LENGTH_SHORT).show();
                    } else {
                        bean.setEditSelected(true);
                        // The edit list can be null after setList(null), so it is created on
                        // demand; the contains check stops a bean tapped off and on again from
                        // being added twice.
                        if (mEditedBeanList == null) mEditedBeanList = new ArrayList<>();
                        if (!mEditedBeanList.contains(bean)) mEditedBeanList.add(bean);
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
