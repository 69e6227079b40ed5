/*
 * Draws each SubCheckItemModel row of the routine check and nests a second adapter for its
 * options, handing every user action to IOnlineCheckOperation and ChildItemListener. Each bind
 * first settles the header and the collapsed state; only expanded rows go on to fill the name, the
 * photo count and the nested list. Call setmFlagCode and setChildItemListener before rows bind,
 * because each bind copies the current values into a fresh nested adapter.
 */
package com.dortemex.android.business.checkcar.online.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.inter.ChildItemListener;
import com.dortemex.android.business.checkcar.online.inter.IOnlineCheckOperation;
import com.dortemex.android.business.checkcar.online.model.SubCheckItemModel;

import java.util.Collections;
import java.util.List;

/**
 * The rows of the v1 routine check: a group header on each group's first ("head") row, the row's
 * photos, and its options (per child, or its own) in a nested {@link OnlineCheckDisplayAdapter}.
 * A collapsed group's placeholder row only offers to expand it.
 */
public class OnlineCheckRoutineCheckAdapter extends BaseQuickAdapter<SubCheckItemModel, BaseViewHolder> {
    /**
     * May be null; every use checks it first, so taps then do nothing.
     */
    private final IOnlineCheckOperation operation;
    private String mFlagCode;
    private ChildItemListener childItemListener;

    public OnlineCheckRoutineCheckAdapter(IOnlineCheckOperation operation) {
        super(R.layout.item_online_check_routine_check_v3);
        this.operation = operation;
    }

    public void setmFlagCode(String mFlagCode) {
        this.mFlagCode = mFlagCode;
    }

    public void setChildItemListener(ChildItemListener childItemListener) {
        this.childItemListener = childItemListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, SubCheckItemModel item) {
        // TextUtils.equals treats a null posMark as unequal, so rows without a mark show no group
        // header.
        holder.setGone(R.id.tv_parent_name, TextUtils.equals(item.getPosMark(), "head"));
        holder.setText(R.id.tv_parent_name, item.getParentName());
        holder.addOnClickListener(R.id.ll_bg);
        boolean expanded = item.getExpansion();
        // The expand link shows only while collapsed and the content only while expanded, so
        // exactly one of the two is visible.
        holder.setGone(R.id.tv_expand, !expanded);
        holder.setGone(R.id.ll_content, expanded);
        holder.getView(R.id.tv_expand).setOnClickListener(v -> {
            if (operation != null) {
                // The adapter position counts header views, so subtracting getHeaderLayoutCount
                // gives the data index. For example, with one header, adapter position 4 becomes
                // index 3.
                operation.expandCheckItem(item, holder.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
        if (!expanded) {
            return;
        }
        // getChildren must not return null here. With children, the row name is shown and each
        // child becomes a group; without children, the name is hidden and the row itself is the
        // only group.
        boolean hasChildren = item.getChildren().size() > 0;
        holder.setGone(R.id.tv_name, hasChildren);
        holder.setText(R.id.tv_name, item.getDisplayName());
        holder.setGone(R.id.tv_incomplete, !item.isComplete());
        holder.setText(R.id.tv_photo_num, String.valueOf(item.getErrorImages().size()));
        holder.getView(R.id.ll_take_photo).setOnClickListener(v -> {
            if (operation != null) {
                operation.takePhoto(item);
            }
        });

        List<SubCheckItemModel> groups = hasChildren ? item.getChildren() : Collections.singletonList(item);
        OnlineCheckDisplayAdapter displayAdapter = new OnlineCheckDisplayAdapter(operation);
        displayAdapter.setmFlagCode(mFlagCode);
        displayAdapter.setChildItemListener((child, list, position) -> {
            if (childItemListener != null) {
                // The tapped row, not its child, is handed on: the page keeps photos and edits per row.
                childItemListener.onChildItemClick(item, list, position);
            }
        });
        RecyclerView rvDisplay = holder.getView(R.id.rv_display);
        // Vertical scrolling is turned off so that scroll gestures go to the outer list rather
        // than the nested one.
        rvDisplay.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvDisplay.setAdapter(displayAdapter);
        displayAdapter.setNewData(groups);
    }
}
