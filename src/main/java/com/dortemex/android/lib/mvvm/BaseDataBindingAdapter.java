/*
 * Extends BaseQuickAdapter so that ordinary item rows are inflated through data binding from
 * mLayoutResId and wrapped in a BaseDataBindingViewHolder. Loading, empty, header and footer rows
 * still come from the superclass. Each new binding holder gets the click and long-click listeners
 * and a link back to this adapter.
 */
package com.dortemex.android.lib.mvvm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public abstract class BaseDataBindingAdapter<T, DB extends ViewDataBinding, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    public BaseDataBindingAdapter(List<T> data) {
        super(data);
    }

    public BaseDataBindingAdapter(int layoutResId) {
        super(layoutResId);
    }


    public BaseDataBindingAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        VH baseViewHolder;
        // The four special view types keep the superclass holders, which have no binding; every
        // other type is treated as a data row.
        switch (viewType) {
            case BaseQuickAdapter.LOADING_VIEW:
            case BaseQuickAdapter.EMPTY_VIEW:
            case BaseQuickAdapter.HEADER_VIEW:
            case BaseQuickAdapter.FOOTER_VIEW:
                baseViewHolder = super.onCreateViewHolder(parent, viewType);
                break;
            default:
                // Inflated without a parent, so the row's root layout params are set in the holder
                // constructor; executePendingBindings applies pending binding expressions right
                // away.
                DB binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), mLayoutResId, null, false);
                binding.executePendingBindings();
                BaseDataBindingViewHolder baseDataBindingViewHolder = new BaseDataBindingViewHolder(binding);
                // Listeners are attached only if they are already set when the holder is created;
                // setting them later leaves existing holders without them.
                bindViewClickListener(baseDataBindingViewHolder);
                baseDataBindingViewHolder.setDAdapter(this);
                baseViewHolder = (VH) baseDataBindingViewHolder;
                break;
        }
        return baseViewHolder;
    }

    @Override
    protected void bindViewClickListener(final BaseViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        final View view = viewHolder.itemView;
        if (getOnItemClickListener() != null) {
            view.setOnClickListener(v -> {
                // Subtracts the header count so the position indexes the data list: with one
                // header, layout position 4 reports item 3.
                getOnItemClickListener().onItemClick(BaseDataBindingAdapter.this, v, viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                // Reports the click to the analytics helper after the item listener has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        if (getOnItemLongClickListener() != null) {
            view.setOnLongClickListener(v -> getOnItemLongClickListener().onItemLongClick(BaseDataBindingAdapter.this, v, viewHolder.getLayoutPosition() - getHeaderLayoutCount()));
        }
    }
}
