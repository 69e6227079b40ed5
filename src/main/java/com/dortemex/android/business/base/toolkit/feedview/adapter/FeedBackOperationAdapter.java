/*
 * Binds OperationModel items to rows inflated from the feedback operation item layout, showing
 * each item's icon, name and red dot.
 */
package com.dortemex.android.business.base.toolkit.feedview.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;

import java.util.List;

public class FeedBackOperationAdapter extends BaseQuickAdapter<OperationModel, BaseViewHolder> {
    public FeedBackOperationAdapter(List<OperationModel> data) {
        super(R.layout.layout_feedback_operation_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OperationModel item) {
        // Runs for each bound row; the red dot btRed is visible only when isHasRed is true and is
        // hidden otherwise.
        holder.setImageResource(R.id.ivIcon,item.getIconRes());
        holder.setText(R.id.tvName,item.getName());
        holder.setVisible(R.id.btRed,item.isHasRed());
    }
}
