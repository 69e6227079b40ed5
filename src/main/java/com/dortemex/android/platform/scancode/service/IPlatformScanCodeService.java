/*
 * Declares a scan-code service whose one method reports a code's status for an app and an order.
 */
package com.dortemex.android.platform.scancode.service;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

/**
 * 扫码服务模块
 */
@THServiceInterfaceDeclare
public interface IPlatformScanCodeService {

    void trackStatusElement(String appName, String code, String status, String orderNo);

}
