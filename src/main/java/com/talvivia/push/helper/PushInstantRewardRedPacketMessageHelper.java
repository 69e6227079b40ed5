/*
 * Queues push payload maps and shows them one at a time as auto-dismissing dialogs on the app's
 * current top activity. addQueueAndShow enqueues a map and starts a display only when no dialog is
 * held or the held one is no longer showing. Each dialog's dismiss listener clears mDialog and,
 * 300 ms later, shows the next queued entry, so the queue drains in arrival order. A single shared
 * instance comes from a nested holder class, which is initialised on first access to getInstance.
 */
package com.talvivia.push.helper;

import android.app.Activity;

import com.talvivia.push.dialog.InstantRewardRedPacketDialogView;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.lib.uikit.push.dialog.PushDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 即时奖励红包消息辅助类
 */
public class PushInstantRewardRedPacketMessageHelper {

    private PushDialog mDialog;
    private final Queue<HashMap<String, String>> mDialogMapQueue = new LinkedList<>();

    private PushInstantRewardRedPacketMessageHelper() {

    }

    /**
     * 获取实例（单例模式）
     *
     * @return PushInstantRewardRedPacketMessageHelper
     */
    public static PushInstantRewardRedPacketMessageHelper getInstance() {
        return Singleton.queryHelper;
    }

    private static class Singleton {
        private static final PushInstantRewardRedPacketMessageHelper queryHelper = new PushInstantRewardRedPacketMessageHelper();
    }

    /**
     * 显示即时奖励红包弹窗
     */
    public void showInstantRewardRedPacketDialog() {
        if (mDialogMapQueue.isEmpty()) {
            return;
        }
        // The entry is removed before the foreground and top-activity checks, so when either check
        // fails it is discarded rather than kept for a later attempt.
        HashMap<String, String> eachPushInfoMap = mDialogMapQueue.poll();
        if (!BaseApplication.getInstance().isAppOnFront()) {
            LogUtil.e("PushInstantRewardRedPacketMessageHelper APP is not foreground");
            return;
        }
        Activity topActivity = BaseApplication.getInstance().getTopActivity();
        if (topActivity == null) {
            LogUtil.e("PushInstantRewardRedPacketMessageHelper - showInstantRewardRedPacketDialog");
            return;
        }

        InstantRewardRedPacketDialogView layoutView = new InstantRewardRedPacketDialogView(topActivity);
        layoutView.setData(eachPushInfoMap);

        // Each dialog closes itself after 3000 ms. Its dismiss callback waits 300 ms, clears the
        // reference and calls this method again, and the chain stops when the queue is empty.
        mDialog = PushDialog.builder()
                .setNeedAutoDismiss(true)
                .setAutoDismissDuration(3000)
                .setDialogOnDismissListener(dialog -> GlobalHandler.getHandler().postDelayed(() -> {
                    mDialog = null;
                    showInstantRewardRedPacketDialog();
                }, 300))
                .build();

        mDialog.show(topActivity, layoutView);
    }

    /**
     * 添加到队列并显示
     *
     * @param map 数据map
     */
    public void addQueueAndShow(HashMap<String, String> map) {
        mDialogMapQueue.offer(map);
        // Start showing only when nothing is on screen. Otherwise the current dialog's dismiss
        // callback will reach this entry. A reference to a dialog that is no longer showing is
        // dropped first.
        if (CheckNull.checkNull(mDialog) || !mDialog.isShowing()) {
            mDialog = null;
            showInstantRewardRedPacketDialog();
        }
    }

}
