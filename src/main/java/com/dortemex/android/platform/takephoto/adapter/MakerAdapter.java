/*
 * Shows each image marker as a list row, drawing the name and tinting the icon in the marker's own
 * color.
 */
package com.dortemex.android.platform.takephoto.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;

public class MakerAdapter extends BaseQuickAdapter<ImgMarkerModel, BaseViewHolder> {

    public MakerAdapter() {
        super(R.layout.platform_take_photo_item_flaw_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgMarkerModel marker) {
        helper.setText(R.id.tv_flaw, marker.getMarkerName());
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
        // would stop the row from binding. The same parsed color is also applied to the icon as a
        // color filter.
        helper.setTextColor(R.id.tv_flaw, Color.parseColor(marker.getColor()));
        ((ImageView) helper.getView(R.id.iv_icon)).setColorFilter(Color.parseColor(marker.getColor()));
    }
}
