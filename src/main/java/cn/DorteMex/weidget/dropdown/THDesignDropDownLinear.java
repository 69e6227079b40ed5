/*
 * Single-select drop-down shown as a vertical list. setData flattens the groups, and the adapter
 * keeps at most one selected bean. It uses the committed selected flag directly, with no pending
 * edit stage. Each tap moves the selection and reports it to the listener at once as a
 * confirmation. Both this view and the adapter hold the listener: the view uses it for the initial
 * report in setData, the adapter for tap reports.
 */
package cn.DorteMex.weidget.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.dropdown.bean.DropDownBaseBean;
import cn.DorteMex.weidget.dropdown.bean.DropDownGroupBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class THDesignDropDownLinear extends THDesignDropDownContent {

    private RecyclerView mRv;
    private LinearLayoutManager mLayoutManger;
    private DropDownAdapter mAdapter;

    public THDesignDropDownLinear(@NonNull Context context) {
        super(context);
    }

    public THDesignDropDownLinear(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public THDesignDropDownLinear(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_drop_down_menu_linear;
    }

    @Override
    protected void initView(View view) {
        mRv = view.findViewById(R.id.rv);
        mLayoutManger = new LinearLayoutManager(getContext());
        mLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new DropDownAdapter();
        mRv.setLayoutManager(mLayoutManger);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void setData(List<DropDownGroupBean> mData) {
        List<DropDownBaseBean> mList = new ArrayList<>();
        if (mData != null && !mData.isEmpty()) {
            for (DropDownGroupBean mGroup : mData) {
                if (mGroup != null && mGroup.getBeanList() != null && !mGroup.getBeanList().isEmpty()) {
                    mList.addAll(mGroup.getBeanList());
                }
            }
        }
        mAdapter.setList(mList);
        // Reports the starting selection, either an empty list or the one kept bean, as a
        // non-confirming update; the listener must be registered before setData for this call to
        // reach it.
        if (mEventListener != null) mEventListener.ensureSelectedList(mAdapter.getSelectedList(), false);
    }

    @Override
    public void setEventListener(DropDownEventListener listener) {
        super.setEventListener(listener);
        // The adapter needs its own reference because taps are reported from inside it, not
        // through this view.
        mAdapter.setEventListener(listener);
    }

    static class DropDownViewHolder extends RecyclerView.ViewHolder {

        public DropDownViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class DropDownAdapter extends RecyclerView.Adapter<DropDownViewHolder> {
        List<DropDownBaseBean> mBeanList;
        DropDownBaseBean mSelectedBean;
        DropDownEventListener mEventListener;

        public void setEventListener(DropDownEventListener listener) {
            this.mEventListener = listener;
        }

        /**
         * Enforces one selection: the first selected bean in list order is kept and every later
         * selected bean is cleared. Example: A unselected, B and C selected leaves only B
         * selected, and B becomes the remembered bean.
         */
        public void setList(List<DropDownBaseBean> list) {
            mSelectedBean = null;
            if (list != null) {
                for (DropDownBaseBean mBean : list) {
                    if (mBean.isSelected()) {
                        if (mSelectedBean == null) mSelectedBean = mBean;
                        else mBean.setSelected(false);
                    }
                }
            } else {
                mSelectedBean = null;
            }
            this.mBeanList = list;
            notifyDataSetChanged();
        }

        /**
         * Returns a new list on each call, so the caller can change it without touching the
         * adapter's state.
         */
        public List<DropDownBaseBean> getSelectedList() {
            List<DropDownBaseBean> mList = new ArrayList<>();
            if (mSelectedBean != null) mList.add(mSelectedBean);
            return mList;
        }

        public DropDownBaseBean getItem(int position) {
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
            // Rows are drawn from the committed flag, so the highlight always shows the current
            // selection.
            if (bean.isSelected()) {
                mTvText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ued_red6));
                mTvCheck.setVisibility(View.VISIBLE);
            } else {
                mTvText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ued_blackblue8));
                mTvCheck.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> {
                // The previous bean is cleared before the tapped one is marked, keeping at most
                // one bean selected; tapping the row already selected leaves it selected and
                // reports it again.
                if (mSelectedBean != null) mSelectedBean.setSelected(false);
                bean.setSelected(true);
                mSelectedBean = bean;
                notifyDataSetChanged();
                if (mEventListener != null) {
                    // The listener gets a fresh one-item list flagged true, even when the
                    // selection did not change.
                    List<DropDownBaseBean> mList = new ArrayList<>();
                    mList.add(bean);
                    mEventListener.ensureSelectedList(mList, true);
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
