/*
 * Binds one card per standard category, keyed by code. Each bind sets the card margins by position
 * and builds a non-scrolling two-column grid of the category's items, backed by a new
 * ReceiptGuideStandardAdapter. The code picks the title icon and sets the nested adapter's
 * maintain flag, which drives that adapter's spans and padding.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.adapter;

import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptGuideCheckListModel;

public class ReceiptGuideListAdapter extends BaseQuickAdapter<ReceiptGuideCheckListModel, BaseViewHolder> {

    public ReceiptGuideListAdapter() {
        super(R.layout.business_check_car_item_receipt_guide_standard_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiptGuideCheckListModel item) {

        LinearLayout llStandard = helper.getView(R.id.ll_bccirgsl_standard);
        //为item 设置margin
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llStandard.getLayoutParams();
        // The first card gets a 16dp top margin and the others 12dp, with 8dp below every card; at
        // density 2 that is 32, 24 and 16 px.
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mContext.getResources().getDisplayMetrics());

        int topMargin_12 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());

        int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                mContext.getResources().getDisplayMetrics());

        //如果是第一个item
        if (helper.getAdapterPosition() == 0) {
            layoutParams.topMargin = topMargin;
            layoutParams.bottomMargin = bottomMargin;
        } else {
            layoutParams.topMargin = topMargin_12;
            layoutParams.bottomMargin = bottomMargin;
        }

        RecyclerView rvGuide = helper.getView(R.id.rv_bccirgsl_guide_standard);
        // With both directions disabled, the inner grid handles no drag, so drags go to the outer
        // list.
        GridLayoutManager  gridLayoutManager = new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        };
        // This lookup is replaced when setAdapter below calls
        // ReceiptGuideStandardAdapter.onAttachedToRecyclerView. That adapter installs its own
        // lookup, which widens only position 0 in maintain mode.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getCode() must not be null here or in the switch below; either one would throw
                // NullPointerException.
                if (item.getCode().equals("Maintain")) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvGuide.setLayoutManager(gridLayoutManager);
        ReceiptGuideStandardAdapter mGuideAdapter = new ReceiptGuideStandardAdapter();
        mGuideAdapter.setNewData(item.getItemList());
        rvGuide.setAdapter(mGuideAdapter);

        // This holds a drawable resource id.
        int iconUrl;
        switch (item.getCode()) {
            case "Maintain":
                iconUrl = R.drawable.business_check_car_standard_maintain;
                // The flag is set after setAdapter, which is enough because the nested list binds
                // rows and queries spans in a later layout pass.
                mGuideAdapter.setIsMaintain(true);
                break;
            case "Tyre":
                iconUrl = R.drawable.business_check_car_standard_tyre;
                mGuideAdapter.setIsMaintain(false);
                break;
            case "CarWash":
                iconUrl = R.drawable.business_check_car_standard_car_wash;
                mGuideAdapter.setIsMaintain(false);
                break;
            // Unknown codes get the car-wash icon and the two-column layout.
            default:
                iconUrl = R.drawable.business_check_car_standard_car_wash;
                mGuideAdapter.setIsMaintain(false);
                break;
        }

        helper.setImageResource(R.id.iv_bccirgsl_standard_title, iconUrl);
    }
}
