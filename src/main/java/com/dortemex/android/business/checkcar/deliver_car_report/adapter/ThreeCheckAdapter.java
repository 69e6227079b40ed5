/*
 * Binds each delivery report check entry to a card that shows its title, a status icon, an
 * optional go-check button, a report link, a signature image and a nested list of result items.
 * convert picks one of three display states from the check type and the raw status. It then calls
 * the private helpers to set the icon, to pin the title block to the top or centre it, and to set
 * the signature's top margin. The helpers act on view fields that convert takes from the current
 * holder first, so they must only run after those assignments in the same bind. Taps on the button
 * and the report link are passed to the adapter's item-child click listener.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportListModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;
import com.dortemex.android.lib.util.CheckNull;

/**
 * 显示三个检查结果 预检、上检、质检
 */
public class ThreeCheckAdapter extends BaseQuickAdapter<DeliverCarReportListModel, BaseViewHolder> {
    /**
     * Display states passed to updateTitleIcon. They are not the model's raw status values, which
     * convert maps onto them differently for each check type.
     */
    private final int CHECK_STATUS_ABNORMAL = 1;//检出异常
    private final int CHECK_STATUS_NORMAL = 2;//检测通过
    private final int CHECK_STATUS_NOCHECK = 3;//待检测

    /**
     * Views of the holder being bound right now. convert reassigns them on every bind, so the
     * helpers act on this card and not on one bound earlier.
     */
    private TextView mCheckTitleIcon;
    private ConstraintLayout mCvThreeCheckItem;
    private LinearLayout mLlCheckItem;
    private ImageView mIvUserSign;

    public ThreeCheckAdapter() {
        // Every row uses this single layout.
        super(R.layout.item_deliver_car_report_v2);
    }

    @Override
    protected void convert(final BaseViewHolder helper, DeliverCarReportListModel item) {
        mCvThreeCheckItem = helper.getView(R.id.cv_idcrv2_three_check_item);
        mLlCheckItem = helper.getView(R.id.ll_idcrv2_check_item);
        mIvUserSign = helper.getView(R.id.iv_idcrv2_check_sign);
        // 8dp converted to pixels for the card's rounded corners. At density 3.0 that is 24px, and
        // the int cast truncates any fraction.
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        mCvThreeCheckItem.setBackground(THUiKitShapeUtil.getDrawable(cornerRadius, mContext.getResources().getColor(R.color.white100), 0, 0));
        // Assigned before the switch because updateTitleIcon writes to it.
        mCheckTitleIcon = helper.getView(R.id.tv_idcrv2_check_status_icon);
        helper.setText(R.id.tv_idcrv2_check_title, item.getCheckName());

        // Types 3, 2 and 1 each read checkStatus in their own way. If no branch matches the type
        // or status, the icon and the visibility settings are not touched during this bind. The
        // title, the result list, the signature image and the click targets below are still set.
        switch (item.getCheckType()) {
            case 3://质检
                // setGone shows the view when given true and sets it to GONE when given false.
                // Here status 1 gives the passed icon, and the report link, signature and result
                // list appear only when they have data.
                if (item.getCheckStatus() == 1) {
                    updateTitleIcon(CHECK_STATUS_NORMAL);
                    updateTitleLocation(false);
                    helper.setGone(R.id.btn_idcrv2_go_check, false);
                    helper.setGone(R.id.ll_idcrv2_check_report, CheckNull.checkNotNull(item.getCheckReportUrl()));
                    helper.setGone(R.id.iv_idcrv2_check_sign, CheckNull.checkNotNull(item.getUserSignUrl()));
                    helper.setGone(R.id.rv_idcrv2_check_result, item.getItemList() != null && !item.getItemList().isEmpty());
                } else if (
                        item.getCheckStatus() == 0 ||
                                item.getCheckStatus() == 2 ||
                                item.getCheckStatus() == 3
                ) {
                    // Statuses 0, 2 and 3 give the pending icon. Of the optional views, only the
                    // go-check button can show, and only when a route URL exists. The title block
                    // is centred.
                    updateTitleIcon(CHECK_STATUS_NOCHECK);
                    updateTitleLocation(true);
                    helper.setGone(R.id.btn_idcrv2_go_check, CheckNull.checkNotNull(item.getRouteToUrl()));
                    helper.setGone(R.id.ll_idcrv2_check_report, false);
                    helper.setGone(R.id.iv_idcrv2_check_sign, false);
                    helper.setGone(R.id.rv_idcrv2_check_result, false);
                }
                // This runs for every status of this type, so the signature keeps the 42dp margin
                // even when it is shown.
                updateSignPictureMargin(false);
                helper.setText(R.id.tv_idcrv2_check_report_text, "质检报告");
                break;
            case 2://上检
                // Status 5, or status 1 that the user ignored, shows the abnormal icon. The report
                // link and the result list are hidden, and a signature, if present, gets the 4dp
                // margin.
                if (item.getCheckStatus() == 5 || (item.getCheckStatus() == 1 && item.isUserIgnore())) {
                    boolean hasUserSign = CheckNull.checkNotNull(item.getUserSignUrl());
                    updateTitleIcon(CHECK_STATUS_ABNORMAL);
                    updateTitleLocation(false);
                    updateSignPictureMargin(hasUserSign);
                    helper.setGone(R.id.btn_idcrv2_go_check, false);
                    helper.setGone(R.id.ll_idcrv2_check_report, false);
                    helper.setGone(R.id.rv_idcrv2_check_result, false);
                    helper.setGone(R.id.iv_idcrv2_check_sign, hasUserSign);
                } else if (item.getCheckStatus() == 1 && !item.isUserIgnore()) {
                    updateTitleIcon(CHECK_STATUS_NORMAL);
                    updateTitleLocation(false);
                    updateSignPictureMargin(false);
                    helper.setGone(R.id.btn_idcrv2_go_check, false);
                    helper.setGone(R.id.ll_idcrv2_check_report, CheckNull.checkNotNull(item.getCheckReportUrl()));
                    helper.setGone(R.id.iv_idcrv2_check_sign, CheckNull.checkNotNull(item.getUserSignUrl()));
                    helper.setGone(R.id.rv_idcrv2_check_result, item.getItemList() != null && !item.getItemList().isEmpty());
                } else if (
                        item.getCheckStatus() == 0 ||
                                item.getCheckStatus() == 2 ||
                                item.getCheckStatus() == 3 ||
                                item.getCheckStatus() == 4
                ) {
                    updateTitleIcon(CHECK_STATUS_NOCHECK);
                    helper.setGone(R.id.iv_idcrv2_check_sign, false);
                    updateSignPictureMargin(false);
                    // A pending check that already has result items shows them along with the
                    // report link and keeps the title at the top. With no items it falls back to a
                    // centred title and the go-check button.
                    if (item.getItemList() != null && !item.getItemList().isEmpty()) {
                        helper.setGone(R.id.ll_idcrv2_check_report, CheckNull.checkNotNull(item.getCheckReportUrl()));
                        helper.setGone(R.id.btn_idcrv2_go_check, false);
                        helper.setGone(R.id.rv_idcrv2_check_result, true);
                        updateTitleLocation(false);
                    } else {
                        helper.setGone(R.id.ll_idcrv2_check_report, false);
                        helper.setGone(R.id.btn_idcrv2_go_check, CheckNull.checkNotNull(item.getRouteToUrl()));
                        helper.setGone(R.id.rv_idcrv2_check_result, false);
                        updateTitleLocation(true);
                    }
                }
                helper.setText(R.id.tv_idcrv2_check_report_text, "上检报告");
                break;
            case 1://预检
                // For status 1, whether the signature shows depends only on its URL. userIgnore
                // chooses between the abnormal look (no results, no report, 4dp signature margin)
                // and the passed look.
                if (item.getCheckStatus() == 1) {
                    updateTitleLocation(false);
                    helper.setGone(R.id.btn_idcrv2_go_check, false);
                    helper.setGone(R.id.iv_idcrv2_check_sign, CheckNull.checkNotNull(item.getUserSignUrl()));
                    if (item.isUserIgnore()) {
                        updateTitleIcon(CHECK_STATUS_ABNORMAL);
                        updateSignPictureMargin(true);
                        helper.setGone(R.id.rv_idcrv2_check_result, false);
                        helper.setGone(R.id.ll_idcrv2_check_report, false);
                    } else {
                        updateTitleIcon(CHECK_STATUS_NORMAL);
                        updateSignPictureMargin(false);
                        helper.setGone(R.id.rv_idcrv2_check_result, item.getItemList() != null && !item.getItemList().isEmpty());
                        helper.setGone(R.id.ll_idcrv2_check_report, CheckNull.checkNotNull(item.getCheckReportUrl()));
                    }
                } else if (item.getCheckStatus() == 0) {
                    updateTitleIcon(CHECK_STATUS_NOCHECK);
                    updateSignPictureMargin(false);
                    updateTitleLocation(true);
                    helper.setGone(R.id.iv_idcrv2_check_sign, false);
                    helper.setGone(R.id.rv_idcrv2_check_result, false);
                    helper.setGone(R.id.ll_idcrv2_check_report, false);
                    helper.setGone(R.id.btn_idcrv2_go_check, CheckNull.checkNotNull(item.getRouteToUrl()));
                }
                helper.setText(R.id.tv_idcrv2_check_report_text, "预检报告");
                break;
            default:
                break;
        }

        // A new layout manager and result adapter are created on each bind, and the nested list is
        // filled with this item's itemList.
        RecyclerView rv = helper.getView(R.id.rv_idcrv2_check_result);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        ThreeCheckResultAdapter checkResultAdapter = new ThreeCheckResultAdapter();
        rv.setAdapter(checkResultAdapter);
        checkResultAdapter.setNewData(item.getItemList());

        // TextUtils.isEmpty treats null and the empty string alike. Setting resource 0 clears the
        // image, so a reused card does not keep an earlier item's signature.
        if (!TextUtils.isEmpty(item.getUserSignUrl())) {
            ImageLoaderUtils.INSTANCE.displayBanner(helper.getView(R.id.iv_idcrv2_check_sign), item.getUserSignUrl());
        } else {
            helper.setImageResource(R.id.iv_idcrv2_check_sign, 0);
        }
        // Registers both views so that taps reach the item-child click listener set on this
        // adapter.
        helper.addOnClickListener(R.id.btn_idcrv2_go_check);
        helper.addOnClickListener(R.id.ll_idcrv2_check_report);
    }

    /**
     * Rebuilds the title block's constraints from the card's current set. clear removes all of its
     * old anchors, and then its start and top are tied to the parent. When the bottom is tied to
     * the parent as well, top and bottom pull equally and the block is centred vertically; without
     * that, it sits at the top.
     */
    private void updateTitleLocation(boolean centerInParent) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mCvThreeCheckItem);
        constraintSet.clear(R.id.ll_idcrv2_check_item);
        constraintSet.connect(R.id.ll_idcrv2_check_item, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(R.id.ll_idcrv2_check_item, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        if (centerInParent) {
            constraintSet.connect(R.id.ll_idcrv2_check_item, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }
        constraintSet.applyTo(mCvThreeCheckItem);

        // The params are changed in place to wrap content with the th_dp_4 top margin, and the
        // block becomes a horizontal row with its children centred vertically.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLlCheckItem.getLayoutParams();
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.th_dp_4);
        mLlCheckItem.setGravity(Gravity.CENTER_VERTICAL);
        mLlCheckItem.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 对签字照片增加间隔，对齐UI
     */
    private void updateSignPictureMargin(boolean hasSign) {
        // Top margin of the signature image: 4dp when hasSign is true and 42dp otherwise. At
        // density 2.0 these are 8px and 84px.
        ConstraintLayout.LayoutParams signPictureParams = (ConstraintLayout.LayoutParams) mIvUserSign.getLayoutParams();
        if (hasSign) {
            signPictureParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
        } else {
            signPictureParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, mContext.getResources().getDisplayMetrics());
        }
    }

    /**
     * 更新检查结果icon
     *
     * @param checkStatus 检查状态
     */
    private void updateTitleIcon(int checkStatus) {
        // Maps a display state to an icon-font string and a colour: passed is green, abnormal is
        // red and pending is grey. Any other value gets the pending look.
        String iconString;
        int color;
        switch (checkStatus) {
            case CHECK_STATUS_NORMAL:
                iconString = mContext.getResources().getString(R.string.uikit_icon_mianxing_gouxuan);
                color = mContext.getResources().getColor(R.color.green500);
                break;
            case CHECK_STATUS_ABNORMAL:
                iconString = mContext.getResources().getString(R.string.uikit_icon_mianxing_shanchu_guanbi);
                color = mContext.getResources().getColor(R.color.red500);
                break;
            case CHECK_STATUS_NOCHECK:
                iconString = mContext.getResources().getString(R.string.uikit_icon_mianxing_shijian);
                color = mContext.getResources().getColor(R.color.gray300);
                break;
            default:
                iconString = mContext.getResources().getString(R.string.uikit_icon_mianxing_shijian);
                color = mContext.getResources().getColor(R.color.gray300);
        }
        if (mCheckTitleIcon != null) {
            mCheckTitleIcon.setText(iconString);
            mCheckTitleIcon.setTextColor(color);
        }
    }
}
