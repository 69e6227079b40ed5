/*
 * Opens the shared scan screen with a title bar, a fixed prompt and no flash or input row, and
 * returns the first decoded text to the caller with RESULT_OK before closing. Decode outcomes go
 * to the scan-code service when one is registered.
 */
package com.dortemex.android.platform.scancode.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.scancode.qrcode.camera.CameraManager;
import com.dortemex.android.lib.scancode.qrcode.decoding.InactivityTimer;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.R;
import com.dortemex.android.platform.scancode.service.IPlatformScanCodeService;

/**
 * 二维码的扫描
 */
public class ScanCodeActivity extends BaseScanCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView("将条码/二维码放入框内，即可自动扫描", false, null);
        // Camera manager and timer are set up before the first onResume, because the base class's
        // start task and handleDecode use them; hasSurface starts false, so the first scan waits
        // for surfaceCreated.
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    private void initTitleBar() {
        titleBarView = findViewById(R.id.topbar);
        TextView title = findViewById(R.id.title);
        View titleView = findViewById(R.id.status_bar);
        title.setText("扫描条码/二维码");
        findViewById(R.id.ll_back).setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 状态栏
        TitleBarUtil.setTitleBarColor(this, titleView, R.color.platform_scancode_transparent, false);
    }


    /**
     * Runs only after a non-empty decode, so the code extra always holds text.
     */
    public void onHandleDecode() {
        Intent intent = new Intent();
        intent.putExtra("code", Stringresult);
        // The caller reads the scanned text from the "code" extra.
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    @Override
    public void trackStatusElement(String status, String url, String element, String key) {
        IPlatformScanCodeService service = THServiceManager.get(IPlatformScanCodeService.class);
        // With no registered service, the status is dropped.
        if (service != null) {
            service.trackStatusElement(status, url, element, key);
        }
    }
}
