/*
 * Binds each check-item group to a row with its name and a four-column photo grid driven by
 * ConstructionItemImgAdapter. Each row turns the group's images into ConstructionOrderImg entries
 * and adds a camera placeholder of type "10000" while there are fewer than 10 entries. Every click
 * goes to the IConstructionOrderOperation: the placeholder calls takePhoto, a photo calls
 * previewPic, the delete icon calls dialogConfirmDelete and the example label previews the example
 * image. setOperation and setParentIndex must be called before rows are clicked, and all rows
 * share the same parentIndex.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.inter.IConstructionOrderOperation;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionGroupModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionImgModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionOrderImg;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.android.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查项照片
 */
public class CheckItemNeedPhotoAdapter extends BaseQuickAdapter<ConstructionGroupModel, BaseViewHolder> {


    /**
     * Receives every click from the rows; it is only read inside click handlers, so a null value
     * fails on the first click rather than at bind time.
     */
    private IConstructionOrderOperation operation;
    private int parentIndex;

    public CheckItemNeedPhotoAdapter() {
        super(R.layout.item_construction_order_check_photo);
    }

    public IConstructionOrderOperation getOperation() {
        return operation;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public void setOperation(IConstructionOrderOperation operation) {
        this.operation = operation;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ConstructionGroupModel item) {

        helper.setText(R.id.tv_name, item.getGroupName());

        RecyclerView rv = helper.getView(R.id.rv_photos);

        // Four equal cells fill the screen width minus 56dp: on a 1080px screen at 3x density,
        // (1080 - 168) / 4 = 228px per cell.
        final int width = (ScreenUtils.getScreenWidth(ContextHolder.getContext()) - DensityUtils.dp2px(ContextHolder.getContext(), 56)) / 4;

        // The editable flag turns on delete icons; a margin of 0 gives the cells no top or bottom
        // margin.
        final ConstructionItemImgAdapter adapter = new ConstructionItemImgAdapter(width, true, 0);
        // Vertical scrolling is off so the grid grows to its full height inside the outer list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ContextHolder.getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv.setLayoutManager(gridLayoutManager);
        // The same list backs the grid and the click handlers, so click positions index straight
        // into it, including the camera placeholder.
        final List<ConstructionOrderImg> list = getList(item.getImageList());

        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter1, View view, int position) -> {
            operation.dialogConfirmDelete(list, position, parentIndex, item, adapter);
        });

        // The example label shows only when the group has an example image URL.
        helper.setGone(R.id.tv_example, !TextUtils.isEmpty(item.getExampleImageUrl()));
        helper.getView(R.id.tv_example).setOnClickListener((v) -> {
            List<ConstructionOrderImg> urlList = new ArrayList<>();
            // The example image is wrapped in a one-item list and previewed at index 0.
            urlList.add(new ConstructionOrderImg(item.getExampleImageUrl(), ""));
            operation.previewPic(urlList, 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        adapter.setOnItemClickListener((BaseQuickAdapter adapter12, View view, int position) -> {
            // Type "10000" marks the camera placeholder added by getList.
            if (TextUtils.equals(list.get(position).getType(), "10000")) {
                //照相
                operation.takePhoto(item, parentIndex);
            } else {
                //图片预览
                operation.previewPic(list, position);
            }
        });
        rv.setAdapter(adapter);
        adapter.setNewData(list);
    }

    private List<ConstructionOrderImg> getList(List<ConstructionImgModel> imageList) {
        List<ConstructionOrderImg> list = new ArrayList<>();
        for (ConstructionImgModel url : imageList) {
            list.add(new ConstructionOrderImg(url.getImageUrl(), ""));
        }
        //添加完最后一个照相的图标
        if (list.size() < 10) {
            list.add(new ConstructionOrderImg("", "10000"));
        }
        return list;
    }
}
