package com.dortemex.android.business.checkcar.online2.adapter;

import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.helper.GuidingTipUtils;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.business.checkcar.view.widget.QMUIRoundConstraintLayout;
import com.dortemex.android.lib.uikit.choosebutton.THCheckBoxView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.platform.widget.textview.TuhuIconFontTextView;

/**
 * @Description: 日常养护 -> 选项详情页选项列表Adapter
 */
public class OnlineCheckShowSelectOptionsDialogAdapter extends BaseQuickAdapter<OnlineRoutineCheckOptionModel, BaseViewHolder> {
    public OnlineCheckShowSelectOptionsDialogAdapter() {
        super(R.layout.business_check_car_item_online_check_select_option);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineRoutineCheckOptionModel item) {

        // 获取item上的组件
        QMUIRoundConstraintLayout clRootLayout = helper.getView(R.id.cl_bcciocso_root_layout);
        // Fill and stroke are set in both branches below so a recycled row never keeps the
        // previous item's selected look.
        QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) clRootLayout.getBackground();

        THCheckBoxView cbvCheckBox = helper.getView(R.id.cbv_bcciocso_check_box);
        ConstraintLayout clGuidingTipLayout = helper.getView(R.id.cl_bcciocso_guiding_tip_layout);
        THTextView tvHintText = helper.getView(R.id.tv_bcgtl_hint_text);
        TuhuIconFontTextView tvExpandIcon = helper.getView(R.id.tv_bcgtl_expand_icon);
        View viewSweepingAnimation = helper.getView(R.id.view_bcgtl_sweeping_animation);

        // 设置组件数据
        cbvCheckBox.setButtonSelected(item.isLocalSelected());
        helper.setText(R.id.tv_check_name, item.getOptionContent());

        // 设置按本地选择情况设置UI变化
        if (item.isLocalSelected()) {
            background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue50));
            background.setStrokeData(DensityUtils.dip2px(1.0F), AppCompatResources.getColorStateList(mContext, R.color.blue500));
        } else {
            background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.white100));
            background.setStrokeData(DensityUtils.dip2px(1.0F), AppCompatResources.getColorStateList(mContext, R.color.gray200));
        }

        // 检查指导tip是否显示并查看或绑定数据
        if (item.getGuidingTip() != null) {
            // The tip stays hidden unless isDisplay() is true and the trigger type matches the
            // row's current local selection.
            boolean isShow = false;
            if (item.getGuidingTip().isDisplay()) {
                // Switching on a String throws NullPointerException on null, so the trigger type
                // must be set whenever isDisplay() is true. Unknown types leave the tip hidden.
                switch (item.getGuidingTip().getTriggerActionType()) {
                    case "always":
                        isShow = true;
                        break;
                    case "selected":
                        isShow = item.isLocalSelected();
                        break;
                    case "unselected":
                        isShow = !item.isLocalSelected();
                        break;
                    default:
                        break;
                }
            }
            if (isShow) {
                clGuidingTipLayout.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_bcgtl_hint_text, item.getGuidingTip().getTipText());
                GuidingTipUtils.adjustHintTextAndIcon(mContext, tvHintText, tvExpandIcon, item, "2");
            } else {
                // The tip area is hidden in every path where it should not show, so recycled rows
                // don't display a stale tip.
                clGuidingTipLayout.setVisibility(View.GONE);
            }
        } else {
            clGuidingTipLayout.setVisibility(View.GONE);
        }

        // The sweeping-animation view is always hidden in this list.
        viewSweepingAnimation.setVisibility(View.GONE);

        // These clicks reach the adapter's child-click listener, where the caller tells the row,
        // the tip area and the expand icon apart by view id.
        helper.addOnClickListener(R.id.cl_bcciocso_root_layout);
        helper.addOnClickListener(R.id.cl_bcciocso_guiding_tip_layout);
        helper.addOnClickListener(R.id.tv_bcgtl_expand_icon);
    }
}
