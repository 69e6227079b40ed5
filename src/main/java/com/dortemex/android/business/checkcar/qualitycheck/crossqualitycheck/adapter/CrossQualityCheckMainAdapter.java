/*
 * Renders each cross quality-check item as a numbered title, an optional capture notice and a
 * nested two-column grid of media cells. Every bind builds a fresh
 * CrossQualityCheckMainDataAdapter. Its OperateImg callbacks turn child-cell events into calls on
 * the CrossQualityItemClickInterface given through setServiceInterface, adding this row's adapter
 * position as the main position. While that interface is null, taps and deletes do nothing and
 * upload failure reads as false.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constant.BusinessCheckCarUtil;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckData;
import com.dortemex.android.lib.uikit.popover.THPopover;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;

public class CrossQualityCheckMainAdapter extends BaseQuickAdapter<CrossQualityCheckData, BaseViewHolder> {

    private THPopover mPopover;

    public CrossQualityCheckMainAdapter() {
        super(R.layout.check_car_item_quality_cross_main);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final CrossQualityCheckData data) {
        // The title number is the adapter position plus one, so row 0 shows as 1. Items whose flag
        // equals "1" have the same title passed through BusinessCheckCarUtil together with the
        // important-label drawable.
        if ("1".equals(data.getImportantQualityCheckItem())){
            baseViewHolder.setText(R.id.tv_title, BusinessCheckCarUtil.Companion.getImportantQualityCheckItem(mContext.getString(R.string.check_car_quality_topic,
                    String.valueOf(baseViewHolder.getAdapterPosition() + 1), data.getDisplayName()),R.drawable.business_checkcar_label_important));
        }else {
            baseViewHolder.setText(R.id.tv_title, mContext.getString(R.string.check_car_quality_topic,
                    String.valueOf(baseViewHolder.getAdapterPosition() + 1), data.getDisplayName()));
        }
        //设置图片控件
        final RecyclerView childRecycleView = baseViewHolder.getView(R.id.recyclerView);
        // A new grid layout manager is set on every bind. Returning false from canScrollVertically
        // stops the nested grid from scrolling vertically by itself.
        childRecycleView.setLayoutManager(new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Recycled rows keep their decorations, so the spacing is added only on the first bind;
        // without the check each rebind would add another decoration.
        if (childRecycleView.getItemDecorationCount() == 0) {
            childRecycleView.addItemDecoration(new XSpacesItemDecoration(4.0F, Decoration.RIGHT, 2));
        }
        // The callbacks read getAdapterPosition() when the event fires, not at bind time, so they
        // report the row's current position; data is the item captured at bind.
        final CrossQualityCheckMainDataAdapter adapter = new CrossQualityCheckMainDataAdapter(new CrossQualityCheckMainDataAdapter.OperateImg() {
            @Override
            public void addImg(View v, int position) {

                if (serviceInterface != null) {
                    // The status argument is always 0 here, and the tire-fasten flag comes from
                    // the bound item.
                    serviceInterface.onChildItemClick(v, baseViewHolder.getAdapterPosition(), position,0,data.isTireFastenCheckFlag());
                }
            }

            @Override
            public boolean isVideoUploadFailed() {
                if (serviceInterface != null) {
                    return serviceInterface.getVideoUploadStatus(baseViewHolder.getAdapterPosition());
                }
                return false;
            }

            @Override
            public boolean isShowPopUp() {
                // Video mode holds only when a photograph config exists and its capture type
                // equals "video"; the child adapter uses this for the failure styling and the
                // one-time popover.
                return data.getPhotographConfig() != null && TextUtils.equals(data.getPhotographConfig().getCaptureType(), "video");
            }

            @Override
            public void deleteImg(int position, String type) {
                if (serviceInterface != null) {
                    serviceInterface.onDel(baseViewHolder.getAdapterPosition(), position,type);
                }
            }
        });
        // The notice is hidden first so a recycled row doesn't keep it. It is shown only when
        // isShowNotice is true and a config exists, with the text chosen by capture type "pic" or
        // "video"; any other capture type leaves the text as it was.
        baseViewHolder.setGone(R.id.ll_warning_cross_check_main_item, false);
        if (data.isShowNotice()) {
            baseViewHolder.setGone(R.id.ll_warning_cross_check_main_item, true);
            if (data.getPhotographConfig() != null) {
                if (TextUtils.equals(data.getPhotographConfig().getCaptureType(), "pic")) {
                    baseViewHolder.setText(R.id.tv_warning_cross_check_main_item, "请拍摄照片");
                } else if (TextUtils.equals(data.getPhotographConfig().getCaptureType(), "video")) {
                    baseViewHolder.setText(R.id.tv_warning_cross_check_main_item, "请拍摄视频");
                }
            } else {
                baseViewHolder.setGone(R.id.ll_warning_cross_check_main_item, false);
            }
        }
        // The child adapter gets the sample list, the saved list and the config before it is
        // attached, so its first layout already holds the full cell list.
        adapter.setData(data.getSimpleResources(), data.getResources(), data.getPhotographConfig());
        childRecycleView.setAdapter(adapter);
    }

    /**
     * Stays null until setServiceInterface is called, and every callback above checks it before
     * use.
     */
    private CrossQualityItemClickInterface serviceInterface;

    public void setServiceInterface(CrossQualityItemClickInterface serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    public interface CrossQualityItemClickInterface {

        /**
         * mainPosition is this adapter's row; childPosition is the take cell's position within the
         * child grid, not offset by the sample count.
         */
        void onChildItemClick(View v, int mainPosition, int childPosition, int status,boolean isTireFastenCheckFlag);

        /**
         * childPosition already has the sample count subtracted by the child adapter, and type is
         * "take" or "resource" depending on which delete button was tapped.
         */
        void onDel(int mainPosition, int childPosition,String type);

        /**
         * 视频上传状态
         *
         * @param position 质检项下标
         * @return true 上传失败 false 未上传失败
         */
        boolean getVideoUploadStatus(int position);

    }
}
