/*
 * Service contract for opening a scanner from an Activity. Its overloads add a tip, photo and
 * light switches, a sound switch and one extra key/value pair. They come in two parameter orders:
 * requestCode before the caption, or the caption before requestCode.
 */
package com.dortemex.android.business.base.service;

import android.app.Activity;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IScannerService {

    void openScanner(Activity activity, int requestCode, String reqScanCaption);
    void openScanner(Activity activity, int requestCode, String reqScanCaption, String reqScanTip, boolean bShowPhoto, boolean bShowLight);
    void openScanner(Activity activity, int requestCode, String reqScanCaption, String reqScanTip, boolean bShowPhoto, boolean bShowLight, boolean playSound);

    /*
     * standard api
     */
    void openScanner(Activity activity, String reqScanCaption, int requestCode, String reqScanTip);

    void openScanner(Activity activity, String reqScanCaption, int requestCode, String reqScanTip, boolean bShowPhoto);
    /**
     * addKey and addVal pass one extra key/value pair alongside the standard options.
     */
    void openScanner(Activity activity, String reqScanCaption, int requestCode, String reqScanTip, boolean bShowPhoto, String addKey, String addVal);
    void openScanner(Activity activity, String reqScanCaption, int requestCode, String reqScanTip,
                     boolean bShowPhoto, boolean bShowLight, String addKey, String addVal);
}
