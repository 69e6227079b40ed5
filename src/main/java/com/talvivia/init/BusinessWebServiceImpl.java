/*
 * Answers the web layer's questions and requests by forwarding them to other app modules. Each
 * login query asks THServiceManager for ILoginDispatch at call time and returns a fixed fallback
 * when none is registered. Car-check calls go the same way to ICheckCarDispatch, and the cashier
 * goes to IPaymentDispatch. Scanner requests start activities for a result, viewer headers are
 * built from TmsLoginInfo, and two methods connect the cross-stack event bus to Flutter in each
 * direction. Several members return fixed empty values, and the class keeps no state of its own.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.bean.DynamicForm;
import com.talvivia.HuaweiScanCodeNewActivity;
import com.talvivia.MainApplication;
import com.talvivia.model.TmsLoginInfo;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.toolkit.kefu.helper.THKeFuHelper;
import com.dortemex.android.business.web.crossstack.CrossStackFlutterRelay;
import com.dortemex.android.business.web.main.h5.BaseH5Constants;
import com.dortemex.android.business.web.main.inter.IDefaultCallBack;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.bus.CrossStackSource;
import com.dortemex.android.platform.bus.ICrossStackEventBus;
import com.dortemex.android.platform.dispatch.checkcar.ICheckCarDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.main.IMainDispatch;
import com.dortemex.android.platform.dispatch.pay.IPayCallback;
import com.dortemex.android.platform.dispatch.pay.IPaymentDispatch;
import com.dortemex.flutter.thf_bus_flutter.BusFlutterPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessWebServiceImpl implements IBusinessWebService {
    @Override
    public boolean getAppCanChangeHost() {
        // Goes through the base service rather than the login dispatch, so the answer is whatever
        // the registered IBusinessBaseService gives, or false when none is registered.
        IBusinessBaseService service = THServiceManager.get(IBusinessBaseService.class);
        if (service != null) {
            return service.getAppCanChangeHost();
        }
        return false;
    }

    @Override
    public boolean getIsLogin() {
        // Every login query from here to currentIsTHEmployee has the same shape: fetch the
        // dispatch fresh on each call, forward, or return a neutral fallback. Because of the fresh
        // fetch, a dispatch registered after startup still takes effect.
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getIsLogin();
        }
        return false;
    }

    @Override
    public String getShopId() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getShopId();
        }
        // Fallbacks differ by type: "0" for the shop ID, "" for names, operator and mobile, and 0
        // for the numeric IDs.
        return "0";
    }

    @Override
    public String getShopName() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getShopName();
        }
        return "";
    }

    @Override
    public boolean isNormalVerifyShop() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.isNormalVerifyShop();
        }
        return false;
    }

    @Override
    public int getShopTypeValue() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getShopTypeValue();
        }
        // The fallback for shop type is -1, not 0 like the numeric IDs.
        return -1;
    }

    @Override
    public boolean isEmployeeLogin() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.isEmployeeLogin();
        }
        return false;
    }

    @Override
    public int getTechId() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getTechId();
        }
        return 0;
    }

    @Override
    public int getEmployeeId() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getEmployeeId();
        }
        return 0;
    }

    @Override
    public String getLoginName() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getLoginName();
        }
        return "";
    }

    @Override
    public String getCurrentOperator() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getCurrentOperator();
        }
        return "";
    }

    @Override
    public String getUserName() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getUserName();
        }
        return "";
    }

    @Override
    public int getAccountId() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getAccountId();
        }
        return 0;
    }

    @Override
    public String getMobile() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.getMobile();
        }
        return "";
    }

    @Override
    public boolean isShopOwner() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.isShopOwner();
        }
        // Unlike the other boolean fallbacks, which are false, a missing login service reports the
        // user as the shop owner.
        return true;
    }

    @Override
    public boolean currentIsTHEmployee() {
        ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
        if (loginDispatch != null) {
            return loginDispatch.currentIsTHEmployee();
        }
        return false;
    }

    @Override
    public void goOnlineCheckAbnormalPicPreviewActivity(Activity activity, Bundle bundle, int requestCode) {
        // When the dispatch is absent, no screen opens, so the caller's onActivityResult never
        // receives requestCode; the car-check navigation calls below behave the same way.
        IMainDispatch mainDispatch = THServiceManager.get(IMainDispatch.class);
        if (mainDispatch != null) {
            mainDispatch.goOnlineCheckAbnormalPicPreviewActivity(activity, bundle, requestCode);
        }
    }

    @Override
    public void goCarCheckCustomerConfirmActivity(Activity activity, Bundle bundle, int requestCode) {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            carDispatch.goCarCheckCustomerConfirmActivity(activity, bundle, requestCode);
        }
    }

    @Override
    public void goCarCheckCustomerAggConfirmActivity(Activity activity, Bundle bundle, int requestCode) {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            carDispatch.goCarCheckCustomerAggConfirmActivity(activity, bundle, requestCode);
        }
    }

    @Override
    public String getPreCheckCode() {
        // Check codes come from the car-check dispatch and are "" when it is absent, so an empty
        // code can mean either no check or no module; getFirstCheckConfirmNum likewise gives 0.
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            return carDispatch.getPreCheckCode();
        }
        return "";
    }

    @Override
    public void preCheckHelperCloseMainPage() {
        // A close request with no car-check dispatch registered is dropped.
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            carDispatch.preCheckHelperCloseMainPage();
        }

    }

    @Override
    public String getOnlineCheckCode() {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            return carDispatch.getOnlineCheckCode();
        }
        return "";
    }

    @Override
    public String getOnlineCheckV2Code() {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            return carDispatch.getOnlineCheckV2Code();
        }
        return "";
    }

    @Override
    public int getFirstCheckConfirmNum() {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            return carDispatch.getFirstCheckConfirmNum();
        }
        return 0;
    }

    @Override
    public void carCheckHelperSendReportToCustomer(Activity activity, String checkCode, String noticePage) {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            carDispatch.carCheckHelperSendReportToCustomer(activity, checkCode, noticePage);
        }
    }

    @Override
    public void carCheckHelperSendReportToCustomer(Activity activity, String checkCode, String notifyTypes,
                                                   String remark,
                                                   IDispatchTwoResultCallback<Boolean, String> resultCallback) {
        // This form carries notify types and a remark and reports back through resultCallback.
        // With no dispatch registered, the callback is never invoked, so a caller waiting on it
        // gets no answer.
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            carDispatch.carCheckHelperSendReportToCustomer(activity, checkCode, notifyTypes, remark, resultCallback);
        }
    }

    @Override
    public void showSelectCheckItemDialog(Activity activity, String carType, String url, IDispatchTwoResultCallback<Boolean, Boolean> resultCallback) {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            // Without the dispatch, no dialog shows and resultCallback is not called.
            carDispatch.showSelectCheckItemDialog(activity, carType, url, resultCallback);
        }
    }

    @Override
    public Class<?> getOnlineCheckRoutineCheckActivityClass() {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        // Returns null when no car-check dispatch is registered, so callers must check before
        // using the class.
        return carDispatch != null ? carDispatch.getOnlineCheckRoutineCheckActivityClass() : null;
    }

    @Override
    public void goCashier(Activity activity, String json, IDefaultCallBack iDefaultCallBack) {
        try {
            // Only the url key of the JSON is read; for {"url":"u"} the payment screen gets u, and
            // a missing key gives "" from optString. Malformed JSON is caught and printed, and no
            // payment screen opens.
            JSONObject jsonObject = new JSONObject(json);
            Bundle bundle = new Bundle();
            // The bundle marks the payment as not prepaid and tags its source as goCashier;
            // goPay's second argument is also false.
            bundle.putBoolean("isPrePay", false);
            bundle.putString("fromH5", "goCashier");
            IPaymentDispatch payDispatch = THServiceManager.get(IPaymentDispatch.class);
            if (payDispatch != null) {
                payDispatch.goPay(activity, false, bundle, jsonObject.optString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void displayImage(ImageView imageView, String imageUrl) {
        // Every image the web layer asks for goes through the image loader's banner display call.
        ImageLoaderUtils.INSTANCE.displayBanner(imageView, imageUrl);
    }

    @Override
    public Class<?> getOnlineCheckListClass() {
        return THServiceManager.get(ICheckCarDispatch.class).getOnlineCheckListClass();
    }

    @Override
    public Map<String, String> getAttachViewerHeaders() {
        // A new map is built per call. Example: orgId 12 and orgType 3 go in as "12" and "3".
        // appChannelCode is added only when CheckNull accepts it, and authorization is left out,
        // not sent empty, when there is no token.
        Map<String, String> headers = new HashMap<>();
        TmsLoginInfo loginInfo = TmsLoginInfo.getInstance();
        if (CheckNull.checkNotNull(loginInfo.getAppChannelCode())) {
            headers.put("appChannelCode", loginInfo.getAppChannelCode());
        }
        headers.put("orgId", String.valueOf(loginInfo.getOrgId()));
        headers.put("orgType", String.valueOf(loginInfo.getOrgType()));
        // authType is always merchant, the same value the file preview fragment passes.
        headers.put("authType", "merchant");
        String tokenInfo = loginInfo.getTokenInfo();
        if (!TextUtils.isEmpty(tokenInfo)) {
            headers.put("authorization", tokenInfo);
        }
        return headers;
    }

    @Override
    public void getQiPeiLongToken(Activity activity, boolean isAsyn, boolean isNetWorkApi, IDispatchOneResultCallback<String> onResultCallback) {
        // do nothing
    }

    @Override
    public String getShopObtainLatitude() {
        // Shop location, address and tenant region are all answered with "" here; they are not
        // read from the login data.
        return "";
    }

    @Override
    public String getShopAddress() {
        return "";
    }

    @Override
    public String getShopObtainLongitude() {
        return "";
    }

    @Override
    public String getTenantRegionId() {
        return "";
    }

    @Override
    public void getShopPromotionCount(int orgID, String shopID, String redictCode, Activity activity, boolean isLogin, boolean isAsynchronous, IDispatchTwoResultCallback<Boolean, String> onResultCallback) {

    }

    @Override
    public void doQplPay(Activity activity, ArrayList<String> argumentList) {

    }

    @Override
    public void getQplToken(Activity activity, IDispatchOneResultCallback<String> callback) {

    }

    @Override
    public void getAccounts(Activity activity, boolean isAsynchronous, boolean isNetWorkApi, IDispatchTwoResultCallback<Boolean, String> onResultCallback) {

    }

    @Override
    public void getQplTokenV2(Activity activity, IDispatchOneResultCallback<String> callback) {

    }

    @Override
    public void goArriveRecordActivity(Activity activity, int requestCode) {
    }

    /** The scanner named by its package and class; its result comes back under requestCode. */
    @Override
    public void openScanner(Activity activity, int requestCode, String packageName, String classFullPath, String scannerTitle) {
        // Starts the target by package and class name rather than a Class object, so it need not
        // be linked into this module. A name no activity matches makes startActivityForResult
        // throw ActivityNotFoundException.
        activity.startActivityForResult(new Intent().setClassName(packageName, classFullPath), requestCode);
    }

    @Override
    public void openScanner(Activity activity, int requestCode, boolean isEditEnabled, String packageName, String classFullPath, String scannerTitle) {
        // Forwards to the overload above with the same target and request code.
        openScanner(activity, requestCode, packageName, classFullPath, scannerTitle);
    }

    /** The app's barcode scanner with the page's options; the code comes back as "scanCode". */
    @Override
    public void openScanner(Activity activity, Bundle options, int requestCode) {
        // needPhoto is put as the string "false" before the options, so a page's options can
        // replace it. needH5Result goes on last, so it is false whatever the options say.
        Intent intent = new Intent(activity, HuaweiScanCodeNewActivity.class).putExtra("needPhoto", "false");
        if (options != null) {
            intent.putExtras(options);
        }
        activity.startActivityForResult(intent.putExtra("needH5Result", false), requestCode);
    }

    @Override
    public void clickCash(Activity activity) {

    }

    @Override
    public String getZhuQueScannerCarPlateRouterPath() {
        // The scanner path and class return null. Callers need a null check.
        return null;
    }

    @Override
    public Class<?> getZhuQueScannerCarPlateClass() {
        return null;
    }

    /** The VIN's code is scanned; the H5 page's onActivityResult looks the car up by it. */
    @Override
    public void getCarWithVINCodeScan(Activity activity) {
        // Null options leave the scanner with only needPhoto "false" and needH5Result false, and
        // the result comes back under BUSINESS_SCANNER_REQUEST_CODE.
        openScanner(activity, null, BaseH5Constants.BUSINESS_SCANNER_REQUEST_CODE);
    }

    /** The home: the first activity on the app's stack (the launcher hands on to it and closes). */
    @Override
    public Activity getMainActivity() {
        LinkedList<Activity> stack = MainApplication.getApplication().activityLinkedList;
        // Returns null rather than throwing when the list is missing or empty; getFirst alone
        // would throw NoSuchElementException on an empty list.
        return stack == null || stack.isEmpty() ? null : stack.getFirst();
    }

    @Override
    public int getShopOrgType() {
        return 0;
    }

    @Override
    public void makeSureReadNotice(String id, int orgType, Activity activity, boolean isAsync, boolean isNetWorkApi, IDispatchTwoResultCallback<Boolean, String> onResultCallback) {

    }

    @Override
    public void goNewCarMaintenance(Activity activity, Bundle bundle) {

    }

    @Override
    public void goConstructionSignActivity(Activity activity, Bundle bundle, int requestCode) {
        ICheckCarDispatch carDispatch = THServiceManager.get(ICheckCarDispatch.class);
        if (carDispatch != null) {
            carDispatch.goConstructionSignActivity(activity, bundle, requestCode);
        }
    }

    @Override
    public void logout(Activity activity) {
        // Logs out through the application object, the same call the debug environment switch
        // makes.
        MainApplication.getApplication().doLogout();
    }

    @Override
    public void sendCard(Activity currentActivity, String consultType, String productId, String consultTitle, String consultProgress, String consultContent, String buttonText, String orderId, String consultUrl, String productImage, boolean needSendMessage, boolean needSendCard) {
        // The H5 card (openCustomerService) goes to the chat as its form; the consult type picks the skill group.
        DynamicForm card = new DynamicForm();
        // Null arguments still go into the field map as null values, since HashMap accepts them.
        card.setTitle(consultTitle);
        Map<String, Object> fields = new HashMap<>();
        fields.put("serviceType", consultType);
        fields.put("id", productId);
        fields.put("itemDesc", consultProgress);
        fields.put("secondaryInfo", consultContent);
        fields.put("btName", buttonText);
        fields.put("orderNo", orderId);
        fields.put("detailUrl", consultUrl);
        fields.put("imgUrl", productImage);
        card.setFields(fields);
        // The router lambda opens any URL handed back through RouterHelper, using the activity
        // that sent the card.
        THKeFuHelper.getInstance().startQueryPriceChart(currentActivity, consultType, consultTitle, consultUrl,
                needSendMessage, needSendCard, card, orderId,
                url -> RouterHelper.goAnyActivityByRouterUrl(currentActivity, url), false);
    }

    @Override
    public void goPay(Activity activity, Bundle bundle, String contentStr, IPayCallback callback) {

    }

    @Override
    public void goQuotationPurchaseListActivity(Activity activity, Bundle bundle) {

    }

    /** A cross-stack event's envelope to the Flutter side (the bus plugin's event channel). */
    @Override
    public void busPublishToFlutter(Map<String, Object> map) {
        // The map is passed straight to the plugin's static publisher, with no check here.
        BusFlutterPlugin.publishToFlutter(map);
    }

    /** Every cross-stack event is relayed to Flutter. */
    @Override
    public void subscribeBusFlutterRelay() {
        // Each call subscribes a new relay to every event name. With no bus registered, nothing is
        // subscribed.
        ICrossStackEventBus bus = THServiceManager.get(ICrossStackEventBus.class);
        if (bus != null) {
            bus.subscribe(ICrossStackEventBus.EVENT_NAME_ALL, new CrossStackFlutterRelay());
        }
    }

    /**
     * What Flutter sends on the bus channel ({eventName, data}) is published on the cross-stack
     * bus as a Flutter event; data that is not text goes as JSON.
     */
    @Override
    public void busFlutterToNativeSend() {
        // The bus is looked up per message, not when the delegate is set, so it may be registered
        // later. Messages with no eventName, or arriving while no bus exists, are dropped.
        BusFlutterPlugin.setMethodCallDelegate((method, payload) -> {
            ICrossStackEventBus bus = THServiceManager.get(ICrossStackEventBus.class);
            Object eventName = payload.get("eventName");
            if (bus == null || eventName == null) {
                return;
            }
            Object data = payload.get("data");
            // Example: data "ok" goes as ok, null goes as null, and a map {n=1} goes as the JSON
            // text {"n":1}. A non-text eventName such as 5 becomes "5".
            bus.publish(String.valueOf(eventName), data == null || data instanceof String ? (String) data : JSON.toJSONString(data),
                    CrossStackSource.FLUTTER);
        });
    }
}
