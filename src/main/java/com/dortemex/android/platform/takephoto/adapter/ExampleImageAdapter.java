/*
 * Binds each example image to a list row: the image is loaded by URL and its description is shown
 * as the caption.
 */
package com.dortemex.android.platform.takephoto.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.ExampleImageModel;

public class ExampleImageAdapter extends BaseQuickAdapter<ExampleImageModel, BaseViewHolder> {


    public ExampleImageAdapter() {
        super(R.layout.platform_take_photo_item_example_img);

    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExampleImageModel imageModel) {
        // The image view is loaded with displayBanner using the model's URL.
        ImageLoaderUtils.INSTANCE.displayBanner(baseViewHolder.getView(R.id.ivExample), imageModel.getImageUrl());
        baseViewHolder.setText(R.id.tvName, imageModel.getImageDesc());
    }

}
