/*
 * Binds the CheckSubItemModel rows of one check group using four item types: type 1 uses the input
 * layout and types 2 to 4 share the choose layout. convert fills prefix, value and suffix, sets
 * which views are visible for the type, and then styles the rounded background and the text. The
 * style depends on whether the item is chosen and whether its result words carry the abnormal
 * code. For a chosen item with docs, it reports content and docs through buryingPoint and shows
 * the knowledge view; taps on that view reach the child-click listener set by
 * OnlineCheckDisplayAdapter.
 */
package com.dortemex.android.business.checkcar.online.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.inter.IOnlineCheckOperation;
import com.dortemex.android.business.checkcar.online.model.CheckSubItemModel;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckResultWordsModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;

import java.util.List;

public class OnlineCheckOperateAdapter extends BaseMultiItemQuickAdapter<CheckSubItemModel, BaseViewHolder> {
    private IOnlineCheckOperation operation;
    private List<CheckSubItemModel> items;
    /**
     * Group label that is passed to buryingPoint each time a chosen item with docs is bound.
     */
    private String content;

    public void setmFlagCode(String mFlagCode) {
        this.mFlagCode = mFlagCode;
    }

    String mFlagCode;

    /**
     * Each item's type comes from the model through BaseMultiItemQuickAdapter and must be one of
     * the numbers registered below to get a layout.
     */
    OnlineCheckOperateAdapter(IOnlineCheckOperation operation, String content, List<CheckSubItemModel> items) {
        super(items);
        this.items = items;
        this.operation = operation;
        this.content = content;
        // item type 1 is an input item, types 2-4 are choice items
        addItemType(1, R.layout.item_online_check_v3_input);
        addItemType(2, R.layout.item_online_check_v3_choose);
        addItemType(3, R.layout.item_online_check_v3_choose);
        addItemType(4, R.layout.item_online_check_v3_choose);
    }

    @Override
    protected void convert(BaseViewHolder holder, CheckSubItemModel item) {

        holder.setText(R.id.tv_prefix, item.getPrefix());
        holder.setText(R.id.tv_value, item.getTextValue());
        holder.setText(R.id.tv_unit, item.getSuffix());

        // In setGone, true shows the view and false makes it GONE, so the photo hint appears only
        // when isNeedPhoto is true.
        holder.setGone(R.id.ll_need_photo,item.isNeedPhoto());

        // Type 1 shows value and unit, and shows the handler button only when a result word has
        // the code "Abrasion". Type 2 hides value and unit, and type 3 shows them. Type 4 hides
        // the value when its text is empty and leaves the unit untouched.
        if (holder.getItemViewType() == 1) {
            holder.setGone(R.id.qrb_handler, judgeInputResult(item.getResultWords()));
            holder.setGone(R.id.tv_value, true);
            holder.setGone(R.id.tv_unit, true);
        } else if (holder.getItemViewType() == 2) {
            holder.setGone(R.id.tv_value, false);
            holder.setGone(R.id.tv_unit, false);
        } else if (holder.getItemViewType() == 3) {
            holder.setGone(R.id.tv_value, true);
            holder.setGone(R.id.tv_unit, true);
        } else if (holder.getItemViewType() == 4) {
            if (TextUtils.isEmpty(item.getTextValue())) {
                holder.setGone(R.id.tv_value, false);
            } else {
                holder.setGone(R.id.tv_value, true);
            }
        }

        QMUIRoundLinearLayout qmuiRoundLinearLayout = holder.getView(R.id.qrl_item);
        QMUIRoundButtonDrawable drawable = (QMUIRoundButtonDrawable) qmuiRoundLinearLayout.getBackground();
        // dip2px(1f) turns 1dp into pixels, so the border keeps the same width at every screen
        // density. Each branch rewrites stroke, fill and all three text colors, so a recycled row
        // does not keep a previous item's style.
        if (item.isChosen()) {
            boolean value = judgeChooseResult(item.getResultWords());
            if (value){
                drawable.setStrokeData(DensityUtils.dip2px(1f), mContext.getResources()
                        .getColorStateList(R.color.text_home_num_color));
                drawable.setBgData(mContext.getResources()
                        .getColorStateList(R.color.color_F5F6F7));
                holder.setTextColor(R.id.tv_prefix, Color.parseColor("#F95355"));
                holder.setTextColor(R.id.tv_value, Color.parseColor("#F95355"));
                holder.setTextColor(R.id.tv_unit, Color.parseColor("#F95355"));
            }else {
                drawable.setStrokeData(DensityUtils.dip2px(1f), mContext.getResources()
                        .getColorStateList(R.color.th_lanhu_head_colors));
                drawable.setBgData(mContext.getResources()
                        .getColorStateList(R.color.color_F5F6F7));
                holder.setTextColor(R.id.tv_prefix, Color.parseColor("#1B88EE"));
                holder.setTextColor(R.id.tv_value, Color.parseColor("#1B88EE"));
                holder.setTextColor(R.id.tv_unit, Color.parseColor("#1B88EE"));
            }
            // This runs on each bind of a chosen item with docs, so a row that scrolls back into
            // view is reported again.
            if (CheckNull.checkNotNull(item.getDocs())) {
                operation.buryingPoint(content, item.getDocs());
            }
            holder.setGone(R.id.llKnowledge,CheckNull.checkNotNull(item.getDocs()));
        } else {
            drawable.setStrokeData(DensityUtils.dip2px(1f), mContext.getResources()
                    .getColorStateList(R.color.color_F5F6F7));
            drawable.setBgData(mContext.getResources()
                    .getColorStateList(R.color.color_F5F6F7));
            holder.setTextColor(R.id.tv_prefix, Color.parseColor("#27313E"));
            holder.setTextColor(R.id.tv_value, Color.parseColor("#27313E"));
            holder.setTextColor(R.id.tv_unit, Color.parseColor("#27313E"));
            holder.setGone(R.id.llKnowledge, false);
        }

        // Registering llKnowledge as a child-click view sends its taps, with the row position, to
        // the item-child click listener instead of the item click listener.
        holder.addOnClickListener(R.id.llKnowledge);

        qmuiRoundLinearLayout.setBackground(drawable);
    }

    /**
     * Returns true at the first entry whose code exactly equals "Abrasion", and false for a null
     * or empty list; for example, codes [Normal, Abrasion] give true.
     */
    private boolean judgeInputResult(List<OnlineCheckResultWordsModel> list) {
        if (list == null || list.size() == 0) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals("Abrasion", list.get(i).getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan for the code "AbNormal". The match is case-sensitive, so "Abnormal" gives false.
     */
    private boolean judgeChooseResult(List<OnlineCheckResultWordsModel> list) {
        if (list == null || list.size() == 0) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals("AbNormal", list.get(i).getCode())) {
                return true;
            }
        }
        return false;
    }
}
