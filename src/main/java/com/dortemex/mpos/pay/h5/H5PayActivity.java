/*
 * Hosts the H5 cashier on PayList's lifecycle. initView sets the layout, takes the web view and
 * its container from H5Module, and loads the url passed in the intent. registerEvent then binds
 * the back and close buttons and registers five page events on that web view. registerEvent uses
 * the module and webView that initView sets, so it must run after initView.
 */
package com.dortemex.mpos.pay.h5;

import android.webkit.WebViewClient;

import com.dortemex.mpos.R;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.pay.h5.base.PayList;
import com.dortemex.mpos.pay.h5.di.H5Module;

/**
 * The H5 cashier: PayList's pay-list page on the url it is opened with ("url"), in the views and web
 * view H5Module provides. The page's calls (pay, loading, union-pay notice, order detail, scan) go
 * through H5CallHelper to PayList.
 */
public class H5PayActivity extends PayList implements PayContract.View {
    public static final String EXTRA_URL = "url";

    private H5Module module;

    @Override
    public void initView() {
        setContentView(R.layout.sdk_activity_h5_pay);
        module = new H5Module(this);
        webView = module.provideWebView();
        // A plain WebViewClient keeps page navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        module.provideWVContainer().addView(webView);
        // The url is kept in PayList's payListUrl field; a missing extra leaves it null.
        payListUrl = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(payListUrl);
    }

    @Override
    public void registerEvent() {
        // The back button calls goBack and the close button calls back; both come from PayList.
        module.provideBack().setOnClickListener(v -> goBack());
        module.provideClose().setOnClickListener(v -> back());
        // Each Event pairs an event name with this activity as receiver, and startBatchRegister
        // binds them all to the web view at once.
        H5CallHelper.getInstance().initEventsBox()
                .addEvent(new H5CallHelper.Event(H5CallHelper.TuhuPay.THP_PAY, this))
                .addEvent(new H5CallHelper.Event(H5CallHelper.TuhuPayLoading.THP_LOADING, this))
                .addEvent(new H5CallHelper.Event(H5CallHelper.TuhuPayUnion.THP_UNION_PAY, this))
                .addEvent(new H5CallHelper.Event(H5CallHelper.TuhuOrderDetail.THP_ORDER, this))
                .addEvent(new H5CallHelper.Event(H5CallHelper.TuhuScan.THP_SCAN, this))
                .startBatchRegister(webView);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key behaves like the back button.
        goBack();
    }
}
