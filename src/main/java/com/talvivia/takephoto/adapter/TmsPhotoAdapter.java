/*
 * List adapter for taken photos: each string item is loaded into the item image with the
 * big-banner display, and the delete icon is registered as a child click, so the adapter's
 * item-child click listener receives its taps.
 */
package com.talvivia.takephoto.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvivia.R;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;

public class TmsPhotoAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public TmsPhotoAdapter() {
        super(R.layout.tms_photo_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoaderUtils.INSTANCE.displayBigBanner(helper.getView(R.id.iv_tpil_image),item);
        helper.addOnClickListener(R.id.iv_tpil_delete);
    }
}
