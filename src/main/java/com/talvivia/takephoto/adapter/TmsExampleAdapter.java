/*
 * List adapter that loads each string item into the item layout's image view through the shared
 * image loader's big-banner display.
 */
package com.talvivia.takephoto.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvivia.R;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;

public class TmsExampleAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public TmsExampleAdapter() {
        super(R.layout.tms_example_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoaderUtils.INSTANCE.displayBigBanner(helper.getView(R.id.iv_image),item);
    }
}
