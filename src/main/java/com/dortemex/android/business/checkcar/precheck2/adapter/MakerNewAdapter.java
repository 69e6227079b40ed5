/*
 * Shows each image marker's name in the tv_maker view of the row layout passed to the constructor,
 * with no state or click handling of its own.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;

public class MakerNewAdapter extends BaseQuickAdapter<ImgMarkerModel, BaseViewHolder> {

    public MakerNewAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgMarkerModel item) {
        helper.setText(R.id.tv_maker, item.getMarkerName());
    }
}
