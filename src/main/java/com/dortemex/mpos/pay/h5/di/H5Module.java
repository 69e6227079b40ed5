/*
 * Dagger module that supplies per-activity objects for the web payment screen, all drawn from the
 * Activity passed to its constructor. It provides a WLWebView, views looked up by id in that
 * activity's layout, a PayPresenter, and three MessageGrasp instances that qualifier annotations
 * tell apart, each wrapping a different callback. Every provider is @PerAct scoped, so each object
 * is created once per component. The view providers call findViewById, so the component must be
 * built after the activity's content view is set; otherwise they return null.
 */
package com.dortemex.mpos.pay.h5.di;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.mpos.R;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;
import com.dortemex.mpos.charge.correspond.YiCallBack;
import com.dortemex.mpos.pay.h5.PayContract;
import com.dortemex.mpos.pay.h5.PayPresenter;
import com.dortemex.mpos.pay.h5.di.qualifier.BackImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.CloseImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.OrderTv;
import com.dortemex.mpos.pay.h5.di.qualifier.PayPrenster;
import com.dortemex.mpos.pay.h5.di.qualifier.SYMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TLMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TitleTv;
import com.dortemex.mpos.pay.h5.di.qualifier.YIMsgGrasp;
import com.dortemex.mpos.pay.h5.di.scope.PerAct;

import dagger.Module;
import dagger.Provides;

/**
 * 页面模块
 */
@Module
public class H5Module {

    Activity activity;

    public H5Module(Activity activity) {
        this.activity = activity;
    }

    //web view
    @PerAct
    @Provides
    public WLWebView provideWebView() {
        // The web view is built on the application context rather than on the activity.
        return new WLWebView(activity.getApplicationContext());
    }

    //view
    @PerAct
    @Provides
    public FrameLayout provideWVContainer() {
        // A lookup that finds no matching id returns null, and that null is what gets injected.
        return activity.findViewById(R.id.wvContainer);
    }

    @BackImageView
    @PerAct
    @Provides
    public ImageView provideBack() {
        return activity.findViewById(R.id.btn_back);
    }

    @CloseImageView
    @PerAct
    @Provides
    public ImageView provideClose() {
        return activity.findViewById(R.id.btn_close_browser);
    }

    @TitleTv
    @PerAct
    @Provides
    public TextView provideTitleView() {
        return activity.findViewById(R.id.top_center_textpay);
    }

    @OrderTv
    @PerAct
    @Provides
    public TextView provideSeeOrderDetails() {
        return activity.findViewById(R.id.seeTheOrderDetails);
    }

    @PayPrenster
    @PerAct
    @Provides
    public PayPresenter providePayPresenter(){
        // The activity must implement PayContract.View; otherwise the cast throws when this
        // binding is first requested.
        return new PayPresenter((PayContract.View) activity);
    }


    /**
     * The qualifier annotations let three MessageGrasp bindings share one type; each callback
     * argument is supplied from elsewhere in the graph.
     */
    @SYMsgGrasp
    @PerAct
    @Provides
    public MessageGrasp provideMessageGraspSY(SYCallBack syCallBack){
        return new MessageGrasp(syCallBack);
    }

    @TLMsgGrasp
    @PerAct
    @Provides
    public MessageGrasp provideMessageGraspTl(TongLianCallBack tongLianCallBack){
        return new MessageGrasp(tongLianCallBack);
    }

    @YIMsgGrasp
    @PerAct
    @Provides
    public MessageGrasp provideMessageGraspYi(YiCallBack yiCallBack){
        return new MessageGrasp(yiCallBack);
    }
}
