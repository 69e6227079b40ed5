/*
 * Renders each customer-described issue as a card with its description text, a relate-check-item
 * link, and a nested flow-wrapped list of the check items and packages attached to it. Every bind
 * builds a fresh inner adapter over a merged list. That adapter's child clicks drive three
 * actions: showing a package's contents in a dialog, deleting an entry through the online-check
 * helper, or opening the edit flow for an entry. checkId and recId are read when a click happens,
 * so they must be set before the user can tap. The relate link's click is only registered here;
 * the outer adapter's child-click listener receives it.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.model.MutableCustomerDescriptionItem;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckItemDetailModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.widget.recyclerview.FlowLayoutManagerV2;
import com.dortemex.android.platform.dialog.THCommonDialog;
import com.dortemex.android.platform.dialog.config.MsgConfig;
import com.dortemex.android.platform.dialog.config.TitleConfig;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.ArrayList;
import java.util.List;

public class CheckCarCustomDescriptionAdapter extends BaseQuickAdapter<OnlineCheckItemDetailModel.CustomerDescriptionItemList, BaseViewHolder> {

    /**
     * Check identifier passed to both the delete save call and the edit lookup. Click handlers
     * read this field at click time, so a later setCheckId also affects rows that are already
     * bound.
     */
    private String checkId;
    /**
     * Used only by the edit action, which forwards it to getCustomizedCheckItemDetail.
     */
    private String recId;

    public CheckCarCustomDescriptionAdapter() {
        super(R.layout.business_checkcar_layout_custom_description);
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineCheckItemDetailModel.CustomerDescriptionItemList item) {

        // Check items come before packages, so nested positions index this merged copy and not
        // either source list. Deletions remove entries from this copy and from the model's own
        // lists.
        List<MutableCustomerDescriptionItem> mutableCustomerDescriptionItemList = new ArrayList<>();
        mutableCustomerDescriptionItemList.addAll(item.checkItemList);
        mutableCustomerDescriptionItemList.addAll(item.checkPackageList);

        helper.setText(R.id.tv_custom_description, item.description);
        helper.addOnClickListener(R.id.tv_relate_check_item);
        // Color.parseColor throws IllegalArgumentException if the configured primary color is not
        // a valid color string such as #RRGGBB.
        helper.setTextColor(R.id.tv_relate_check_item, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
        final TextView tv_relate_check_item = helper.getView(R.id.tv_relate_check_item);
        // Channels 1 and 0 each get their own add icon. Any other channel value leaves whatever
        // left drawable the layout or a previous bind put there.
        if (CheckCarInit.getInstance().getAppChannel() == 1) {
            tv_relate_check_item.setCompoundDrawablesWithIntrinsicBounds(mContext.getDrawable(R.drawable.icon_add_custom_description_check_item), null, null, null);
        }
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            tv_relate_check_item.setCompoundDrawablesWithIntrinsicBounds(mContext.getDrawable(R.drawable.icon_add_custom_description_check_item_zq), null, null, null);
        }
        // A new layout manager and inner adapter are created on every bind, so the nested list
        // always shows the merged copy built for this item.
        FlowLayoutManagerV2 layoutManager = new FlowLayoutManagerV2();
        RecyclerView mRvCustomDescriptionCheckItem = helper.getView(R.id.rv_custom_description_check_item);
        mRvCustomDescriptionCheckItem.setLayoutManager(layoutManager);
        final CheckCarCustomDescriptionItemAdapter checkCarCustomDescriptionItemAdapter = new CheckCarCustomDescriptionItemAdapter();
        checkCarCustomDescriptionItemAdapter.setNewData(mutableCustomerDescriptionItemList);
        checkCarCustomDescriptionItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.iv_inquiry_custom_description_check_item) {
                    SensorBuryData.trackClickElement("view_package_detail_click", "/onlineCheckV2/checkList", "上检清单页 - 检查包 - 检查项详情列表", "clickelement");
                    StringBuilder stringBuilder = new StringBuilder();
                    // Joins the entry's own checkItemList with newlines and stops before adding a
                    // trailing one, so [A, B, C] gives A\nB\nC.
                    for (int i = 0; i < mutableCustomerDescriptionItemList.get(position).checkItemList.size(); i++) {
                        stringBuilder.append(mutableCustomerDescriptionItemList.get(position).checkItemList.get(i));
                        if (i == mutableCustomerDescriptionItemList.get(position).checkItemList.size() - 1) {
                            break;
                        }
                        stringBuilder.append("\n");
                    }

                    // The dialog appears only when the adapter's context is an Activity; otherwise
                    // the click is tracked and nothing is shown.
                    if (mContext instanceof Activity) {

                        THCommonDialog dialog = THCommonDialog.newInstance()
                                .setTitle(mutableCustomerDescriptionItemList.get(position).name)
                                .setMsg(stringBuilder.toString())
                                .setPositiveButton("知道了", new THCommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(BaseDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancel(true);
                        // Message text is black at size 14 and the title is black at size 16; the
                        // align values are passed to the dialog as given.
                        dialog.setMsgConfig(new MsgConfig() {
                            @Override
                            public int color() {
                                return mContext.getResources().getColor(R.color.black);
                            }

                            @Override
                            public int align() {
                                return 5;
                            }

                            @Override
                            public int size() {
                                return 14;
                            }
                        });
                        dialog.setTitleConfig(new TitleConfig() {
                            @Override
                            public int color() {
                                return mContext.getResources().getColor(R.color.black);
                            }

                            @Override
                            public int align() {
                                return 4;
                            }

                            @Override
                            public int size() {
                                return 16;
                            }
                        });
                        dialog.show();

                    }
                } else if (view.getId() == R.id.iv_delete_custom_description_check_item) {
                    SensorBuryData.trackClickElement("delete_check_item_click", "/onlineCheckV2/checkList", "上检清单页 - 删除检查项", "clickelement");
                    // The entry is captured before the asynchronous save, so the callback removes
                    // this same object from the model lists.
                    MutableCustomerDescriptionItem remove = mutableCustomerDescriptionItemList.get(position);
                    if (mContext instanceof Activity) {
                        // Deletion goes through saveItem with the entry's type, id and sv, plus
                        // checkId and this card's id. Local lists change only if the callback
                        // reports success, and nothing is sent when the context is not an
                        // Activity.
                        OnlineCheckHelper.getInstance().saveItem((Activity) mContext, 0, remove.type, remove.id, remove.sv, checkId, item.id + "", 1, success -> {
                            if (success) {
                                SensorBuryData.trackClickElement("delete_check_item_click", "/onlineCheckV2/checkList", "上检清单页 - 删除检查项", "clickelement");
                                // The entry is removed from the merged copy by index and from both
                                // model lists by object. Only one model list holds it, so one of
                                // the two remove calls does nothing.
                                mutableCustomerDescriptionItemList.remove(position);
                                item.checkItemList.remove(remove);
                                item.checkPackageList.remove(remove);
                                checkCarCustomDescriptionItemAdapter.notifyItemRemoved(position);
                                // Rows after the removed one shift down and are rebound so their
                                // positions refresh. For example, deleting position 1 of 5 leaves
                                // 4 rows and rebinds positions 1 to 3. Deleting the last row needs
                                // no range update.
                                if (position != mutableCustomerDescriptionItemList.size()) {
                                    checkCarCustomDescriptionItemAdapter.notifyItemRangeChanged(position, mutableCustomerDescriptionItemList.size() - position);
                                }
                            }
                        });
                    }
                } else if (view.getId() == R.id.iv_edit_custom_description_check_item) {
                    SensorBuryData.trackClickElement("edit_check_click", "/onlineCheckV2/checkList", "上检清单页 - 编辑检查项", "clickelement");
                    // This branch casts the context to the shop base activity type, so it requires
                    // the adapter to live inside such an activity. The entry's id is passed as a
                    // string.
                    OnlineCheckHelper.getInstance().getCustomizedCheckItemDetail((TuhuShopBaseActivity) mContext, mutableCustomerDescriptionItemList.get(position).id + "", checkId, recId);
                }
            }
        });
        mRvCustomDescriptionCheckItem.setAdapter(checkCarCustomDescriptionItemAdapter);
    }
}
