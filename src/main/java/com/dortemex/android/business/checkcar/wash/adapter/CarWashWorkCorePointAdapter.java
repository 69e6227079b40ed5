/*
 * Renders one card per wash work item, choosing between an empty template (view type 0) and a card
 * holding a nested two-column grid of core points (view type 1). For type 1 rows it builds a fresh
 * CarWashWorkCorePointInfoAdapter on each bind. Image taps in that grid are forwarded, with the
 * nested list and the tapped position, to the ICarWashWorkOperate given through
 * setWashWorkOperate. The detail button is registered as a child click for the outer adapter's
 * listener.
 */
package com.dortemex.android.business.checkcar.wash.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.wash.inter.ICarWashWorkOperate;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkDataModel;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkItemModel;
import com.dortemex.android.lib.uikit.empty.THEmptyView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;

import java.util.List;

/**
 * 施工关键点
 */
public class CarWashWorkCorePointAdapter extends BaseMultiItemQuickAdapter<CarWashWorkDataModel, BaseViewHolder> {

    /**
     * Optional: image taps in the nested grids are ignored while this is null, so set it before
     * rows are bound.
     */
    ICarWashWorkOperate mWashWorkOperate;

    public CarWashWorkCorePointAdapter() {
        // Starts with no data; each CarWashWorkDataModel's item type selects one of the two
        // layouts below.
        super(null);
        addItemType(0, R.layout.business_checkcar_car_wash_work_item_core_point_empty);
        addItemType(1, R.layout.business_checkcar_car_wash_work_item_core_point);
    }

    public void setWashWorkOperate(ICarWashWorkOperate washWorkOperate) {
        this.mWashWorkOperate = washWorkOperate;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarWashWorkDataModel item) {
        helper.setText(R.id.tv_name, item.getProjectName() + " 施工关键点");
        int viewType = helper.getItemViewType();

        // 有关键点
        if (viewType == 1) {

            RecyclerView recyclerView = helper.getView(R.id.recyclerView);
            // The grid does not scroll by itself, so scrolling is left to the outer list.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            // View holders are recycled, so decorations are added only the first time. Without
            // this check, spacing would grow on every rebind.
            if (recyclerView.getItemDecorationCount() < 1) {
                recyclerView.addItemDecoration(new XSpacesItemDecoration(8.0F, Decoration.RIGHT, 2));
                recyclerView.addItemDecoration(new XSpacesItemDecoration(12.0F, Decoration.TOP, 2));
            }


            CarWashWorkCorePointInfoAdapter workCorePointAdapter = new CarWashWorkCorePointInfoAdapter();
            List<CarWashWorkItemModel> dataList = item.getWorkCorePointList();
            workCorePointAdapter.setNewData(dataList);
            workCorePointAdapter.setOnItemChildClickListener((ad, view, position) -> {
                if (view.getId() == R.id.iv_img) {
                    if (mWashWorkOperate != null) {
                        if (position >= 0) {
                            mWashWorkOperate.preViewImg(ad.getData(), position);
                        }
                    }
                }
            });
            recyclerView.setAdapter(workCorePointAdapter);
        } else {
            // 暂无关键点，显示空模板
            THEmptyView emptyView = helper.getView(R.id.th_no_core_point_view);

            emptyView.setEmptyImage("https://img.example/images/no_core_point_w320_h320.png");
        }


        // The detail button is visible only when CheckNull.checkNotNull accepts the core point
        // list.
        helper.setGone(R.id.tb_see_work_standard_detail, CheckNull.checkNotNull(item.getWorkCorePointList()));
        helper.addOnClickListener(R.id.tb_see_work_standard_detail);
    }


}
