/*
 * Service contract, tagged with the service-declare annotation, exposing host features to web
 * business code: login, account and shop getters, pay and cashier entry points, scanner and screen
 * launches, report sending, and a bus bridge to Flutter. Asynchronous operations take an activity
 * and return nothing; their results come back only through a one-result or two-result dispatch
 * callback, an IDefaultCallBack or a pay callback. Only getAttachViewerHeaders has a body, so an
 * implementation must supply every other method.
 */
package com.dortemex.android.business.web.service;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dortemex.android.business.web.main.inter.IDefaultCallBack;
import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.dispatch.pay.IPayCallback;

import java.util.ArrayList;
import java.util.Map;

@THServiceInterfaceDeclare
public interface IBusinessWebService {

    /**
     * The two booleans say whether a loading dialog and an error dialog are shown. The outcome
     * arrives as a Boolean and a String through the callback, never as a return value.
     */
    void getShopPromotionCount(int sourceType, String shop_id, String tenant_id, final Activity activity, boolean isShowLoadDialog, final boolean isShowErrDialog, IDispatchTwoResultCallback<Boolean, String> callback);

    void doQplPay(final Activity activity, ArrayList<String> qplOrderIdList);

    void clickCash(final Activity activity);

    void getQplToken(final Activity activity, IDispatchOneResultCallback<String> callback);

    /**
     * A second token call with the same signature as getQplToken. Its result also arrives only
     * through the callback.
     */
    void getQplTokenV2(final Activity activity, IDispatchOneResultCallback<String> callback);

    void goCashier(final Activity activity, String orderId, IDefaultCallBack callBack);

    int getShopOrgType();

    boolean getIsLogin();

    /**
     * Unlike the other launches, this one takes a close-activity action string along with a pay
     * callback.
     */
    void goPay(final Activity context, Bundle args, String closeActivityAction, IPayCallback payCallback);

    void displayImage(ImageView imageView, String url);

    void goNewCarMaintenance(final Activity activity, Bundle args);

    String getUserName();

    String getMobile();

    int getEmployeeId();

    int getTechId();

    int getAccountId();

    String getOnlineCheckCode();

    String getOnlineCheckV2Code();

    String getPreCheckCode();

    String getShopId();

    String getShopName();

    String getShopAddress();

    String getShopObtainLatitude();

    String getShopObtainLongitude();

    void goConstructionSignActivity(Activity activity, Bundle bundle, int requestCode);

    /**
     * Three openScanner overloads: one takes a Bundle; the others take a request code and three
     * tip strings, and one of those also takes an initial flash flag.
     */
    void openScanner(Activity activity,Bundle bundle,int requestCode);

    void openScanner(Activity activity, int requestCode, boolean isFlashOn, String tips1, String tips2, String tips3);

    void openScanner(Activity activity, int requestCode, String tips1, String tips2, String tips3);

    void goArriveRecordActivity(Activity activity, int requestCode);

    void logout(final Activity activity);

    void sendCard(final Activity activity, String carNo, String brand, String carModel, String ownerName, String ownerPhone, String orderNumber, String shopName, String shopPhone, String actionUrl, boolean isShowDialog, boolean isShowDialogLoading);

    boolean isShopOwner();

    String getZhuQueScannerCarPlateRouterPath();

    boolean isNormalVerifyShop();

    String getCurrentOperator();

    void getCarWithVINCodeScan(final Activity activity);

    /**
     * Two overloads. The longer one adds a price and reports its outcome through a two-value
     * callback; the shorter one gives the caller no result.
     */
    void carCheckHelperSendReportToCustomer(final Activity activity, String mChaiYanOrder, String sendMsgPhone);

    void carCheckHelperSendReportToCustomer(final Activity activity, String mChaiYanOrder, String sendMsgPhone, String price, IDispatchTwoResultCallback<Boolean, String> callback);

    void preCheckHelperCloseMainPage();

    boolean getAppCanChangeHost();

    Activity getMainActivity();

    Class<?> getOnlineCheckListClass();

    Class<?> getOnlineCheckRoutineCheckActivityClass();

    void goCarCheckCustomerConfirmActivity(final Activity activity, Bundle args, int requestCode);

    void goCarCheckCustomerAggConfirmActivity(final Activity activity, Bundle args, int requestCode);

    void goOnlineCheckAbnormalPicPreviewActivity(final Activity activity, Bundle args, int requestCode);

    boolean isEmployeeLogin();

    String getLoginName();

    boolean currentIsTHEmployee();

    void goQuotationPurchaseListActivity(final Activity activity, Bundle args);

    void showSelectCheckItemDialog(final Activity activity, String title, String description, IDispatchTwoResultCallback<Boolean, Boolean> callback);

    int getShopTypeValue();

    int getFirstCheckConfirmNum();

    /**
     * closeType and the two booleans are passed to the implementation as given. The read outcome
     * comes back only through the callback.
     */
    void makeSureReadNotice(String noticeID, int closeType, Activity activity, boolean showDialog, boolean isSaveIsReadNoticeRequestStatusData, IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * isRequest and withLoading are passed on as given. The token arrives only through the
     * callback, as with getAccounts below.
     */
    void getQiPeiLongToken(Activity activity, boolean isRequest, boolean withLoading, IDispatchOneResultCallback<String> callback);

    Class<?> getZhuQueScannerCarPlateClass();

    void getAccounts(Activity activity, boolean isRequest, boolean withLoading, IDispatchTwoResultCallback<Boolean, String> callback);

    String getTenantRegionId();

    /**
     * The only default method. Implementations that don't override it return null, so callers must
     * handle a null header map.
     */
    default Map<String, String> getAttachViewerHeaders() {
        return null;
    }

    /**
     * These three form the Flutter bus bridge. The interface fixes no order among publishing,
     * subscribing and sending, so the implementation decides it.
     */
    void busPublishToFlutter(Map<String, Object> map);

    void subscribeBusFlutterRelay();

    void busFlutterToNativeSend();

}
