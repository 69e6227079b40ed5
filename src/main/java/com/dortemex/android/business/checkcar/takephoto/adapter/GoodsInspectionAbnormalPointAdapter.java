/*
 * Binds each error-label model to one tag row. The row's text view shows the label title, and the
 * info view is registered as a clickable child, so its taps go to the adapter's child-click
 * listener and not to a listener in this class.
 */
package com.dortemex.android.business.checkcar.takephoto.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.takephoto.model.GoodsInspectionErrorLabelModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;

public class GoodsInspectionAbnormalPointAdapter extends BaseQuickAdapter<GoodsInspectionErrorLabelModel, BaseViewHolder> {

    /**
     * The caller passes in the layout id, and that layout must contain both tag view ids used in
     * convert.
     */
    public GoodsInspectionAbnormalPointAdapter(int bccgimt_tag_layout) {
        super(bccgimt_tag_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInspectionErrorLabelModel item) {
        // A null item is logged and skipped, so the row keeps whatever text it showed before it
        // was recycled.
        if (CheckNull.checkNull(item)) {
            LogUtil.e("GoodsInspectionAbnormalPointAdapter - item为空");
            return;
        }

        helper.setText(R.id.tv_bccgimt_tag_text, item.getTitle());
        helper.addOnClickListener(R.id.tv_bccgimt_tag_info);
    }
}
