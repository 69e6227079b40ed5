/*
 * Opens the customer-service chat, picking the helper by the BusinessWebInit.isZhuQueYUN() flag.
 * In ZhuQueYUN mode it uses THZhuQueKeFuHelper and avoids the FakeMethodRouterActivity. Otherwise
 * it uses THKeFuHelper with the top activity. The argument is ignored.
 */
package com.dortemex.android.business.web.message.task;

import android.app.Activity;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.toolkit.kefu.helper.THKeFuHelper;
import com.dortemex.android.business.base.toolkit.kefu.helper.THZhuQueKeFuHelper;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.message.FakeMethodRouterActivity;
import com.dortemex.android.business.web.message.MessageTask;

public class OnlineServiceTask<T> implements MessageTask<T> {
    @Override
    public void task(T url) {
        if (BusinessWebInit.isZhuQueYUN()) {
            Activity activity = null;
            // Skip the transparent router activity and use the page beneath it
            if (BaseApplication.getInstance().getTopActivity() instanceof FakeMethodRouterActivity && BaseApplication.getInstance().activityLinkedList.size() >= 3) {
                activity = BaseApplication.getInstance().activityLinkedList.get(BaseApplication.getInstance().activityLinkedList.size() - 2);
            } else {
                activity = BaseApplication.getInstance().getTopActivity();
            }
            // No activity available means the chat is not opened and nothing is reported.
            if (activity == null) {
                return;
            }
            // 竺鹊云
            THZhuQueKeFuHelper.getInstance().startCommonChart(activity, "商户APP客服", "/shop/customerService");
        } else {
            // Unlike the branch above, this path uses the top activity even if it is the router
            // activity.
            Activity activity = BaseApplication.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
            THKeFuHelper.getInstance().startCommonChart(activity, "商户APP客服", "/shop/customerService");

        }
    }
}
