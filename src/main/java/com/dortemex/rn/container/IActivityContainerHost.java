/*
 * Contract for the Activity hosting a container: it supplies the page instance id and intent
 * extras, runs a hook before the container loads, checks initialization, and extends the React
 * Native hardware back button handler.
 */
package com.dortemex.rn.container;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Activity容器主机
 */

public interface IActivityContainerHost extends DefaultHardwareBackBtnHandler {
    /**
     * 获取页面上的pageInstanceId用于页面关闭时通知给到RN端
     * @return pageInstanceId
     */
    String getPageInstanceId();

    /**
     * 获取页面传递过来的参数
     * @return 参数bundle
     */
    Bundle getIntentData();

    /**
     * 在生命周期中来创建container，所以container和activity一样的生命周期
     *
     * 在RnFragmentContainer或RnActivityContainer中操作的逻辑，用这个方法来取代继承，尽量用组合的思路来解耦，
     * 这个方法的调用时机，要在RnFragmentContainer或RnActivityContainer执行完RN加载流程之前
     * 你要现在这个方法中使用注册监听，不要在RnFragmentContainer或RnActivityContainer创建完成后再注册
     */
    void beforeLoadRnContainer();

    /**
     * Takes the Application so host setup can finish before the container starts loading.
     */
    void checkAndInit(Application context);

    void animBackPressed();
}
