/*
 * Finds where the pre-check for a reception record should continue, forwards there, and closes
 * itself. recId is injected by the router or replaced by a receiveId intent extra, then sent to
 * the gateway. The returned route URL opens either as an H5 page or as an in-app router URI, and
 * the activity finishes on success and on failure alike.
 */
package com.dortemex.android.business.checkcar.precheck5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckProcessModel;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

public class PreCheckTransitActivity extends TuhuShopBaseActivity {
    @Autowired
    String recId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_activity_quality_transit);
        RouterHelper.inject(this);
        initTitleBar();
        Intent intent = getIntent();
        // An explicit receiveId extra takes precedence over the injected recId; injection runs
        // first, so this value wins.
        if (null != intent && intent.hasExtra("receiveId")) {
            String receive_id = intent.getStringExtra("receiveId");
            recId = receive_id;
        }
        getData();
    }

    private void initTitleBar() {
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
        mEmptyView = findViewById(R.id.empty_view);
    }

    private void getData() {
        showLoadingView();
        ArrayMap<String, String> params = new ArrayMap<>();
        // String.valueOf turns a null recId into the text "null" rather than omitting the
        // parameter.
        params.put("recId", String.valueOf(recId));
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_per_check_route))
                .loading(false)
                .response(new THHttpPlatFormResponse<QualityCheckProcessModel>() {
                    @Override
                    public void success(QualityCheckProcessModel data) {
                        finishLoadView();
                        if (data != null) {
                            String url = data.getRouteUrl();
                            jumpActivity(url);
                        }
                        // Finishes even when data is null or the URL is empty, in which case
                        // nothing is opened.
                        finish();
                    }

                    @Override
                    public void failed(int code, String data, String msg) {
                        finishLoadView();
                        showLongToast(data);
                        // On failure the server's text is shown as a toast and the screen closes
                        // without navigating.
                        finishTransparent();
                    }
                })
                .build()
                .get(params);
    }

    private void jumpActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Any URL beginning with http, which includes https, goes to the web container;
            // anything else is parsed as a router URI.
            if (url.startsWith("http")) {
                jumpH5(url);
            } else {
                RouterHelper.goActivityByRouter(Uri.parse(url));
            }
        }
    }

    private void jumpH5(String url) {
        // The same URL is set as release, work and ut URL, so the page opens at that address
        // whichever of them the H5 container uses.
        RouterNavigation navigation = new RouterNavigation(this, "/h5/commonOrigin");
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(url);
        h5Config.setWorkUrl(url);
        h5Config.setUtUrl(url);
        navigation.addSerializableParam("H5Config", h5Config);
        navigation.openRouter();
    }
}
