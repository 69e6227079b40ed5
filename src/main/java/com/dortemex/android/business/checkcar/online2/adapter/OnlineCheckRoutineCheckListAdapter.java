/*
 * Renders the list of routine check projects, each with its name, item count, a status tag,
 * pending and abnormal counters and an optional technical-support banner. convert derives the
 * status from isHasDone and saveCount: finished, in progress with a pending count, or not started
 * with a go-to-check prompt. convertTechSupport then fills the banner from the first tech-support
 * entry. The banner is painted with one gradient drawable, built in the constructor and shared by
 * every row. The support button is a child click target, so the hosting screen handles its taps by
 * view id.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckRoutineCheckProjectModel;
import com.dortemex.android.business.checkcar.online2.model.TechSupportModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.widget.TagView;

import java.util.List;

public class OnlineCheckRoutineCheckListAdapter extends BaseQuickAdapter<OnlineCheckRoutineCheckProjectModel, BaseViewHolder> {

    /**
     * Four colours in left-to-right order, written as AARRGGBB, so the leading byte of each string
     * is its alpha and all four are partly transparent.
     */
    private final GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{
                    Color.parseColor("#33DAFFED"),
                    Color.parseColor("#80D5F4F2"),
                    Color.parseColor("#B3C8DBFF"),
                    Color.parseColor("#1AE6D3FF")
            });

    /**
     * The context is used only to convert the corner radius from dp to pixels.
     */
    public OnlineCheckRoutineCheckListAdapter(Context context) {
        super(R.layout.business_check_car_item_online_check_routine);
        // 设置渐变中心
        mGradientDrawable.setGradientCenter(0.43F, 0.5F);
        // 设置渐变类型为线性渐变
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        float value = 4;
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        // 设置矩形圆角半径
        mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineCheckRoutineCheckProjectModel item) {
        if (item != null) {
            // The append row is shown only when the append count is above 0.
            helper.setGone(R.id.group_append_row, item.getAppendCount() > 0);
            helper.setText(R.id.tv_check_name, item.getDisplayName());
            helper.setText(R.id.tv_check_num, mContext.getString(R.string.business_check_car_quantity_item, String.valueOf(item.getCheckCount())));

            TagView tvCheckStatus = helper.getView(R.id.tv_check_status);
            // Finished takes priority over saved progress; saveCount is looked at only for
            // unfinished projects.
            if (item.isHasDone()) {
                helper.setText(R.id.tv_check_status, mContext.getString(R.string.business_check_car_finished));
                tvCheckStatus.setBackgroundNormalColor(ContextCompat.getColor(mContext, R.color.business_check_car_light_green));
                tvCheckStatus.setBackgroundColorPressed(ContextCompat.getColor(mContext, R.color.business_check_car_light_green));

                tvCheckStatus.setTagTextColor(ContextCompat.getColor(mContext, R.color.pre_check_company_selected));
                tvCheckStatus.setPressedTextColor(ContextCompat.getColor(mContext, R.color.pre_check_company_selected));
                helper.setGone(R.id.fl_check_status, true);
            } else {
                if (item.getSaveCount() > 0) {
                    helper.setText(R.id.tv_check_status, mContext.getString(R.string.business_check_car_in_progress));
                    tvCheckStatus.setBackgroundNormalColor(ContextCompat.getColor(mContext, R.color.business_check_car_light_orange));
                    tvCheckStatus.setBackgroundColorPressed(ContextCompat.getColor(mContext, R.color.business_check_car_light_orange));

                    tvCheckStatus.setTagTextColor(ContextCompat.getColor(mContext, R.color.business_check_car_orange));
                    tvCheckStatus.setPressedTextColor(ContextCompat.getColor(mContext, R.color.business_check_car_orange));
                    helper.setGone(R.id.fl_check_status, true);
                    // While the project is in progress, appended items replace the pending count:
                    // with an append count of 2 the label reports 2 appended items, and with 0 it
                    // reports the undo count.
                    if (item.getAppendCount() > 0) {
                        helper.setText(R.id.tv_to_do_check_num, mContext.getString(R.string.business_check_car_append_to_be_check, String.valueOf(item.getAppendCount())));
                    } else {
                        helper.setText(R.id.tv_to_do_check_num, mContext.getString(R.string.business_check_car_to_be_check, String.valueOf(item.getUndoCount())));
                    }
                } else {
                    // With nothing saved yet, the status tag is hidden and the counter becomes a
                    // go-to-check prompt.
                    helper.setGone(R.id.fl_check_status, false);
                    helper.setText(R.id.tv_to_do_check_num, mContext.getString(R.string.business_check_car_go_to_check));
                }
            }

            // The counter line is shown for every unfinished project and hidden once the project
            // is done.
            helper.setGone(R.id.tv_to_do_check_num, !item.isHasDone());

            // Any abnormal result shows the divider, the status dot and the abnormal count
            // together, and a count of zero hides all three.
            if (item.getErrorCount() > 0) {
                helper.setGone(R.id.layout_divide_line_one, true);
                helper.setGone(R.id.fl_check_status_dot, true);
                helper.setGone(R.id.tv_check_abnormal_num, true);
                helper.setText(R.id.tv_check_abnormal_num, mContext.getString(R.string.business_check_car_abnormal_quantity_item, String.valueOf(item.getErrorCount())));
            } else {
                helper.setGone(R.id.layout_divide_line_one, false);
                helper.setGone(R.id.fl_check_status_dot, false);
                helper.setGone(R.id.tv_check_abnormal_num, false);
            }
            helper.setGone(R.id.view_space, getData().size() == helper.getAdapterPosition());

            // 平台技术支持相关业务处理
            convertTechSupport(helper, item);
        }
    }

    /**
     * 处理平台技术支持相关业务操作
     */
    private void convertTechSupport(BaseViewHolder helper, OnlineCheckRoutineCheckProjectModel item) {
        // Only the first entry of the support list is used; when the list fails
        // CheckNull.checkNotNull the model stays null and the banner is hidden.
        List<TechSupportModel> techSupportList = item.getTechSupportList();
        TechSupportModel techSupportModel = null;
        if (CheckNull.checkNotNull(techSupportList)) {
            techSupportModel = techSupportList.get(0);
        }
        if (techSupportModel != null) {
            // 前端头像处理
            String avatarUrl = CheckNull.checkNotNull(techSupportModel.getAvatarUrl()) ? techSupportModel.getAvatarUrl() : "https://img1.example/default_avatar.png";
            ImageLoaderUtils.INSTANCE.displayHead(helper.getView(R.id.iv_tech_support_image), avatarUrl);

            // 按钮追加文案
            String buttonDesc = CheckNull.checkNotNull(techSupportModel.getButtonDesc()) ? techSupportModel.getButtonDesc() : mContext.getString(R.string.business_check_car_online_check_tech_support_btn_text);
            THButton thbTechSupport = helper.getView(R.id.thb_tech_support);
            thbTechSupport.setText(buttonDesc);

            // 模块文案追加
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String sceneName = techSupportModel.getSceneName();
            if (CheckNull.checkNotNull(sceneName)) {
                builder.append(sceneName);
                builder.setSpan(new StyleSpan(Typeface.BOLD),
                        0,
                        sceneName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String tipDesc = techSupportModel.getTipDesc();
            if (CheckNull.checkNotNull(tipDesc)) {
                builder.append(tipDesc);
            }
            helper.setText(R.id.tv_tech_support, builder);

            helper.addOnClickListener(R.id.thb_tech_support);
            // The same GradientDrawable instance is set on every visible banner, so a change to it
            // alters all banners at once.
            helper.getView(R.id.tech_support_layout).setBackground(mGradientDrawable);
            helper.setGone(R.id.tech_support_layout, true);
        } else {
            helper.setGone(R.id.tech_support_layout, false);
        }
    }
}
