/*
 * Binds each standard item inside a category card: its text, plus a nested non-scrolling
 * two-column grid of sample pictures. The parent sets mIsMaintain through setIsMaintain. In
 * maintain mode the first item spans the whole row, and an item's pictures sit two per row when it
 * has more than one. Otherwise items pair into two columns with a 4dp gutter, and each picture
 * takes a full row.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.adapter;

import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptGuideCheckItemModel;
import com.dortemex.android.lib.util.CheckNull;

public class ReceiptGuideStandardAdapter extends BaseQuickAdapter<ReceiptGuideCheckItemModel, BaseViewHolder> {


    /**
     * The flag is read when rows bind and when spans are queried, not when it is set.
     */
    boolean mIsMaintain = false;

    public ReceiptGuideStandardAdapter() {
        super(R.layout.business_check_car_item_receipt_guide_standard);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if the list already has a GridLayoutManager when this
        // adapter attaches. The parent sets the layout manager before setAdapter, so the lookup is
        // installed.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In maintain mode, position 0 takes both columns while positions 1 and 2
                    // share the next row.
                    if (mIsMaintain && position == 0) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiptGuideCheckItemModel item) {

        LinearLayout llStandardItem = helper.getView(R.id.ll_bccirgs_standard_item);

        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                mContext.getResources().getDisplayMetrics());

        // Gutter padding applies only in the two-column mode.
        if(!mIsMaintain) {
            //双行 0 1 2 3 。。。
            //双数Item 向左偏移4Dp，奇数Item 向右偏移4dp
            if (helper.getAdapterPosition() % 2 != 0) {
                llStandardItem.setPadding(px, 0, 0, 0);
            } else {
                llStandardItem.setPadding(0, 0, px, 0);

            }
        }

        helper.setText(R.id.tv_bccirgs_standard_text, item.getContent());
        RecyclerView rvPhoto = helper.getView(R.id.vv_bccirgs_standard_pic);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }


        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A maintain item with three pictures lays them out as a row of two and a row of
                // one. A null list, or a single picture, takes the full width.
                if (mIsMaintain &&
                        CheckNull.checkNotNull(item.getImgItemList()) &&
                        item.getImgItemList().size() > 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        rvPhoto.setLayoutManager(layoutManager);
        ReceiptGuideStandardPicAdapter mPicAdapter = new ReceiptGuideStandardPicAdapter();
        mPicAdapter.setNewData(item.getImgItemList());
        // The same flag tells the picture adapter to add gutter padding to its two-per-row
        // pictures.
        mPicAdapter.setIsMultiplePic(mIsMaintain);
        rvPhoto.setAdapter(mPicAdapter);
    }

    public void setIsMaintain(boolean isMaintain) {
        mIsMaintain = isMaintain;
    }
}
