/*
 * Reuses THCommonDialog's binding with its own narrower layout, then hides the plain message and
 * fills a LinearLayout with one row per ThRemindDataModel. CALL rows show the name and value in
 * separate views. COPY rows add a button that copies the value to the clipboard. Any other
 * function gets a plain text row. The Context stored by newInstance is used both for plain rows
 * and for clipboard access.
 */
package com.dortemex.android.platform.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.UuidUtil;
import com.dortemex.android.platform.dialog.model.ThRemindDataModel;

import java.util.List;

/**
 * 通用提醒弹框
 */
public class THRemindDialog extends THCommonDialog {
    private LinearLayout ll_remind_msg_list;
    private List<ThRemindDataModel> listData;

    public THRemindDialog setThRemindDataModel(List<ThRemindDataModel> listData) {
        this.listData = listData;
        return this;
    }

    /**
     * The layout must also contain every id THCommonDialog.bindData looks up, since super.bindData
     * runs first; mContext is set only here.
     */
    public static THRemindDialog newInstance(Context mContext) {

        THRemindDialog dialog = new THRemindDialog();
        dialog.configs(
                -1,//LayoutGrevity
                R.layout.platform_dialog_th_remind_dialog,//ResLayoutId
                (int) (ScreenUtils.getScreenWidth(UuidUtil.getApplicationContext()) * 0.7),//LayoutWidth
                -2,//LayoutHeight
                LayoutIndexs.Center,//LayoutIndex
                null);//AnimationsStyle
        dialog.mContext = mContext;
        return dialog;
    }

    @Override
    protected void bindData(ViewHolder holder) {
        super.bindData(holder);
        //隐藏父类中的消息栏视图
        tvMsg.setVisibility(View.GONE);
        // The message stays hidden even when msg or a MsgConfig2 made it visible; a null or empty
        // list leaves only the title and buttons.
        if (listData == null || listData.isEmpty()) {
            return;
        }
        ll_remind_msg_list = (LinearLayout) holder.getView(R.id.ll_remind_msg_list);
        for (final ThRemindDataModel moduleDataModel : listData) {
            if ("CALL".equals(moduleDataModel.function)) {
                // Inflated without a parent, so the row root's own layout_ attributes are not
                // applied when it is added to the list.
                LinearLayout msg_row_call = (LinearLayout) getLayoutInflater().inflate(R.layout.platform_dialog_remind_item_call, null, false);
                ((TextView) msg_row_call.findViewById(R.id.tv_remind_name)).setText(moduleDataModel.itemName + ":");
                ((TextView) msg_row_call.findViewById(R.id.tv_remind_value)).setText(moduleDataModel.itemValue);
                ll_remind_msg_list.addView(msg_row_call);
            } else if ("COPY".equals(moduleDataModel.function)) {
                LinearLayout msg_row_copy = (LinearLayout) getLayoutInflater().inflate(R.layout.platform_dialog_remind_item_copy, null, false);
                ((TextView) msg_row_copy.findViewById(R.id.tv_remind_content)).setText(moduleDataModel.itemName + ":" + moduleDataModel.itemValue);
                msg_row_copy.findViewById(R.id.qrb_copy).setOnClickListener(view -> {
                    copy(moduleDataModel.itemValue);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                ll_remind_msg_list.addView(msg_row_copy);
            } else {
                // Any other function, including null, lands here; for example, name "Phone" and
                // value "123" show as Phone:123, and a null name shows as null:.
                TextView textView = new TextView(mContext);
                textView.setText(moduleDataModel.itemName + ":" + moduleDataModel.itemValue);
                ll_remind_msg_list.addView(textView);
            }
        }
    }

    public void copy(String content) {
        // Null or empty content copies nothing and shows no toast.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", content);
            if (cmb != null) {
                cmb.setPrimaryClip(clipData);
            }
            // The success toast shows even when no clipboard service was returned. A null mContext
            // throws a NullPointerException, which is caught, so nothing is copied or shown.
            ToastUtil.getInstance().showShort(mContext, "复制成功", Toast.LENGTH_SHORT);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
