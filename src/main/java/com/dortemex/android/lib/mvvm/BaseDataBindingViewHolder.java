/*
 * Wraps a data-binding object as a BaseQuickAdapter row holder and keeps it for getBinding.
 */
package com.dortemex.android.lib.mvvm;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BaseDataBindingViewHolder<DB extends ViewDataBinding>extends BaseViewHolder {
    private DB binding;

    public BaseDataBindingViewHolder(DB binding) {
        super(binding.getRoot());
        // The root gets full width and content height because the adapter inflates it without a
        // parent.
        binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.binding = binding;
    }

    @SuppressWarnings("unchecked")
    public void setDAdapter(BaseQuickAdapter adapter){
        super.setAdapter(adapter);
    }

    public DB getBinding(){
        return binding;
    }

}
