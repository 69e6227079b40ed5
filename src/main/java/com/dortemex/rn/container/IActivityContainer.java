/*
 * Contract for a React Native container driven by an Activity: the host forwards its lifecycle
 * callbacks, activity results and back presses, reads the container's view, and gets or sets the
 * page's TTI phase.
 */
package com.dortemex.rn.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortemex.rn.tti.RNPageTTIPhase;

/**
 * 对外提供
 */

public interface IActivityContainer extends IRNContainer {

    //---------------------------------------- start Activity生命周期函数
    void onCreate(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onResume();

    void onDestroy();

    void onBackPressed();

    View getContainerView();
    //---------------------------------------- end Activity生命周期函数

    //---------------------------------------- start内部私有变量方法
    RNPageTTIPhase getTTIPhase();

    /**
     * Pairs with getTTIPhase to hold the page's current phase.
     */
    void setTTIPhase(RNPageTTIPhase ttiPhase);
    //---------------------------------------- end 内部私有变量方法
}
