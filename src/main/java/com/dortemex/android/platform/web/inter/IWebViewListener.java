/*
 * Declares a second set of page-callable handlers, built on the jsbridge library rather than
 * thbridge. Each takes the page's payload as an unparsed String and a CallBackFunction through
 * which the implementation replies. No method returns a value, so every result, failures included,
 * has to travel back through the callback. Versioned variants such as superShareV2 or
 * getQplTokenV2 keep their originals' signatures and differ only by name.
 */
package com.dortemex.android.platform.web.inter;

import com.dortemex.android.lib.web.jsbridge.CallBackFunction;

/**
 * Implementations parse data themselves; the interface fixes no format for it.
 */
public interface IWebViewListener {

        //扫描
        public void onScanRecongizer(String data, CallBackFunction function);

        //shareKit
        public void shareKit(String data, CallBackFunction function);


        //下载
        public void startDownload(String data, CallBackFunction function);

        /**
         * Has the same (data, function) shape as startDownload; nothing here ties the two calls
         * together, so any pairing lives in the payload or the implementation.
         */
        public void cancelDownload(String data, CallBackFunction function);

        public void navigateTo(String data, CallBackFunction function);

        public void onClosePage(String data, CallBackFunction function);

        //电话拨打
        public void onCallPhone(String data, CallBackFunction function);

        //客服
        public void openCustomerService(String data, CallBackFunction function);

        public void onViewPicture(String data, CallBackFunction function);

        public void onViewPics(String data, CallBackFunction function);

    //获取QPLToken
        public void getQplToken(String data, CallBackFunction function);

        public void getToken(String data, CallBackFunction function);

        public void getShopInfo(String data, CallBackFunction function);


        /**
         * The on-prefixed getters reply only through the callback as well; callBackFunction plays
         * the same role as function elsewhere.
         */
        public void onGetDeviceInfo(String data, CallBackFunction callBackFunction);

        public void onGetTechnicianInfo(String data, CallBackFunction callBackFunction);

        public void onGetAppVersion(String data, CallBackFunction callBackFunction);

        public void onGetAvatar(String data, CallBackFunction callBackFunction);

        public void onPhotoReconizeCarPlate(String data, CallBackFunction callBackFunction);

        public void takeWatermarkPhoto(String data, CallBackFunction function);

        public void saveWatermarkPhoto(String data, CallBackFunction function);

        public void printScreen(String data, CallBackFunction function);

        public void onGetShopId(String data, CallBackFunction function);

        /**
         * registerScreenshot and registerScreenRecord each have a removeRegister counterpart
         * declared below with the same signature.
         */
        public void registerScreenshot(String data, CallBackFunction function);
        // 检测录屏

        public void registerScreenRecord(String data, CallBackFunction function);

        public void removeRegisterScreenshot(String data, CallBackFunction function);

        public void removeRegisterScreenRecord(String data, CallBackFunction function);

        public void onGetTechnicianInfoInPhoto(String data, CallBackFunction function);

        public void onMediaData(String data, CallBackFunction function);

        public void fileReader(String data, CallBackFunction function);

        public void openAttachment(String data, CallBackFunction function);

        public void addCalendarRemind(String data, CallBackFunction function);

        public void getLocation(String data, CallBackFunction function);

        //client native bridge

        public void onGoNative(String data, CallBackFunction function);

        public void onNewPage(String data, CallBackFunction function);

        public void onTakeSnapshot(String data, CallBackFunction function);

        /**
         * The only handler with a third parameter: isSaveToAlbum is supplied by the Java caller
         * separately from data.
         */
        public void onTakeCapture(String data, CallBackFunction function, boolean isSaveToAlbum);

        public void openKnowledgePage(String data, CallBackFunction function);
        //tab控制，能否返回

        public void showTab(String data, CallBackFunction function);

        /**
         * preventDefaultBack, resumeDefaultBack and setBackListener form the back-handling group;
         * all three answer through function rather than returning a flag.
         */
        public void preventDefaultBack(String data, CallBackFunction function);

        public void resumeDefaultBack(String data, CallBackFunction function);

        public void screenShot(String data, CallBackFunction function);

        public void setBackListener(String data, CallBackFunction function);


        //更改标题
        public void setTitleStyle(String data, CallBackFunction function);

        /**
         * The getLanHu methods share the shape of getQplToken, getToken and getShopInfo, taking
         * the same (data, function) pair.
         */
        public void getLanHuUserInfo(String data, CallBackFunction function);
        public void getLanHuShopInfo(String data, CallBackFunction function);

        public void getLanHuTokenInfo(String data, CallBackFunction function);

        public void superShare(String data, CallBackFunction function);

        /**
         * Changing superShareV2, showTitleBarV2, onMediaDataV2 or getQplTokenV2 leaves the
         * unversioned original untouched, since each is a separate method.
         */
        public void superShareV2(String data, CallBackFunction function);

        public void showTitleBar(String data, CallBackFunction function);

        public void showTitleBarV2(String data, CallBackFunction function);

        public void onMediaDataV2( String data, CallBackFunction function);

        public void mapNavigation( String data, CallBackFunction function);

        public void getCarWithVINCodeScan( String data, CallBackFunction function);

        public void scanImageByCamera( String data, CallBackFunction function);

        public void factoryOrderSearchProduct( String data, CallBackFunction function);

        public void hideGlobalWatermark( String data, CallBackFunction function);

        /**
         * goPay, goCashier, goAliPayAuth and goCashOut share one shape; no result type is
         * declared, so outcomes come back only through function.
         */
        public void goPay( String data, CallBackFunction function);

        public void goCashier( String data, CallBackFunction function);

        public void goAliPayAuth( String data, CallBackFunction function);


        public void goCashOut( String data, CallBackFunction function);

        public void factoryOrderImportFromOrder( String data, CallBackFunction function);

        public void getQplServiceCount( String data, CallBackFunction function);


        public void fetchScreenRecordState( String data, CallBackFunction function);

        public void speechRecognition( String data, CallBackFunction function);
        public void getQplTokenV2( String data, CallBackFunction function);

        public void fetchCarType( String data, CallBackFunction function);

        public void fetchCarInfo( String data, CallBackFunction function);
        public void onGetBurialPointInfo( String data, CallBackFunction function);
        public void getCarWithVINCodeAndCarInfo( String data, CallBackFunction function);

        public void appShare( String data, CallBackFunction function);

        public void savePhotoByUrl( String data, CallBackFunction function);

        public void shopDeviceShot( String data, CallBackFunction function);

        public void onTakeFlawPhoto( String data, CallBackFunction function);
        /**
         * landscapeVideo and exitLandscape are separate entries, so entering and leaving landscape
         * take two bridge calls.
         */
        public void landscapeVideo( String data, CallBackFunction function);

        public void videoPlay( String data, CallBackFunction function);

        public void exitLandscape( String data, CallBackFunction function);

        /**
         * isNeedTip and changeTipStatus, like every handler here, answer only through function.
         */
        public void isNeedTip( String data, CallBackFunction function);

        public void changeTipStatus( String data, CallBackFunction function);


}
