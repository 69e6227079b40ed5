package com.dortemex.lib.track.exposure;

/**
 * 页面的状态接口
 * 在foreground fragment onHiddenChanged 中调用
 * 或者Activity 的onResume 以及 onPause 方法中调用
 */
public interface IExposurePageState {


    /**
     * 该方法将会触发
     * the activity or foreground fragment onResume method be called
     */
    void onPageVisible();

    /**
     * 该方法将会触发
     * the activity or foreground fragment onPause method be called
     */
    void onPageInvisible();


}
