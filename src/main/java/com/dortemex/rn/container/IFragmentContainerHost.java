/*
 * Contract for the Fragment hosting a container, mirroring the Activity host: page instance id,
 * intent extras, a pre-load hook, an initialization check and animated back, plus the React Native
 * back button handler.
 */
package com.dortemex.rn.container;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public interface IFragmentContainerHost extends DefaultHardwareBackBtnHandler {
    /**
     * 获取页面上的pageInstanceId用于页面关闭时通知给到RN端
     * @return pageInstanceId
     */
    String getPageInstanceId();

    /**
     * 在生命周期中来创建container，所以container和activity一样的生命周期
     *
     * 在RnFragmentContainer或RnFragmentContainer中操作的逻辑，用这个方法来取代继承，尽量用组合的思路来解耦，
     * 这个方法的调用时机，要在RnFragmentContainer或RnFragmentContainer执行完RN加载流程之前
     * 你要现在这个方法中使用注册监听，不要在RnFragmentContainer或RnFragmentContainer创建完成后再注册
     */
    void beforeLoadRnContainer();

    /**
     * 先检测初始化宿主相关配置，确保 RNEngine 初始化完成
     */
    void checkAndInit(Application context);

    /**
     * 返回上一页动效
     */
    void animBackPressed();

    /**
     * Like the Activity host's method of the same name, returns the parameters passed to the page.
     */
    Bundle getIntentData();
}
