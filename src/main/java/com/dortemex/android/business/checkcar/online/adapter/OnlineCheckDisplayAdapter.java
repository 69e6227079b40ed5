/*
 * Shows one row per SubCheckItemModel, each holding a non-scrolling nested list of its
 * CheckSubItemModel entries drawn by a new OnlineCheckOperateAdapter. Taps on a nested row go to
 * the ChildItemListener with the parent item, its sub-item list and the position. Taps on a nested
 * knowledge view go to goKnowledgePage with that sub-item's docs. The flag code and the listener
 * are read at bind time, so set them before rows bind.
 */
package com.dortemex.android.business.checkcar.online.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.inter.ChildItemListener;
import com.dortemex.android.business.checkcar.online.inter.IOnlineCheckOperation;
import com.dortemex.android.business.checkcar.online.model.SubCheckItemModel;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;

public class OnlineCheckDisplayAdapter extends BaseQuickAdapter<SubCheckItemModel, BaseViewHolder> {
    private IOnlineCheckOperation operation;

    private String mFlagCode;

    public void setmFlagCode(String mFlagCode) {
        this.mFlagCode = mFlagCode;
    }

    private ChildItemListener childItemListener;

    public void setChildItemListener(ChildItemListener childItemListener) {
        this.childItemListener = childItemListener;
    }

    OnlineCheckDisplayAdapter(IOnlineCheckOperation operation) {
        super(R.layout.item_online_check_display_v3);
        this.operation = operation;
    }

    @Override
    protected void convert(BaseViewHolder holder, SubCheckItemModel item) {
        holder.setText(R.id.tv_sub_name, item.getDisplayName());
        RecyclerView rvCheckItems = holder.getView(R.id.rv_check_items);

        if (item.getCheckSubItems() != null && item.getCheckSubItems().size() > 0) {
            // The label joins parent and display name with a space, such as "Brakes Front". The
            // nested adapter passes it to buryingPoint.
            OnlineCheckOperateAdapter operateInputAdapter = new OnlineCheckOperateAdapter(operation, item.getParentName() + " " + item.getDisplayName(), item.getCheckSubItems());
            operateInputAdapter.setmFlagCode(mFlagCode);

            operateInputAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (childItemListener != null) {
                    childItemListener.onChildItemClick(item, item.getCheckSubItems(), position);
                }
            });

            //跳转到知识库
            operateInputAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                if (operation != null) {
                    operation.goKnowledgePage(item.getCheckSubItems().get(position).getDocs());
                }
            });

            // With vertical scrolling turned off, the nested list takes the size of its content
            // and leaves scrolling to the outer list.
            rvCheckItems.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            rvCheckItems.setAdapter(operateInputAdapter);
            // A recycled holder keeps its decorations, so the 12f top spacing is added only once
            // per RecyclerView and does not stack up on each bind.
            if (rvCheckItems.getItemDecorationCount() == 0) {
                rvCheckItems.addItemDecoration(new XSpacesItemDecoration(12f, Decoration.TOP));
            }
            operateInputAdapter.setNewData(item.getCheckSubItems());
        } else {
            // Clearing the adapter stops a recycled row from showing the previous item's
            // sub-items.
            rvCheckItems.setAdapter(null);
        }
    }
}
