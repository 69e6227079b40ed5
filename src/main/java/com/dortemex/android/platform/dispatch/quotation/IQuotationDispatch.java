/*
 * Declares the calls through which other modules open quotation (offer sheet) screens and dialogs,
 * select products, add products to a sheet and request offer-sheet lists. Only the source-type
 * getters and the feature flag return a value. Every other method returns void and delivers its
 * outcome, if any, through the callback argument, so callers must continue their work inside that
 * callback. The declarations impose no call order, and nothing here shows shared state between
 * them.
 */
package com.dortemex.android.platform.dispatch.quotation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.ICommonCallBack;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

/**
 * The offer-sheet identifier is typed int in some methods (openQuotationDetailView,
 * createOfferSheet) and String in others (selectOffer, getOfferProductWithHourlyWadge), so callers
 * convert it to whichever type each signature expects.
 */
public interface IQuotationDispatch {

    /**
     * 跳转报价单详情
     *
     * @param context
     * @param params
     */
    void goQuotationDetailActivity(Activity context, Bundle params);

    /**
     * 通知刷新报价单详情
     */
    void quotationNotifyRefreshOfferSheetDetail();

    /**
     * 根据单据ID 跳转到报价单详情页面
     */
    void openQuotationDetailView(Activity context, int offerSheetId);

    /**
     * 创建报价车辆信息补充弹框
     */
    void createOfferSheet(Activity context, int productType, int offerSheetId,
                                   String vin, String vehicleLicense, IDispatchOneResultCallback<Integer> onLicenseChanged);
    /**
     * 工时费 > 创建报价车辆信息补充弹框
     */
    void createOfferSheetWithHour(Activity context, int productType, int offerSheetId,
                                           String vin, String vehicleLicense, String phone,
                                           boolean isSystem,int installType, String discountCode,
                                           IDispatchOneResultCallback<Integer> onLicenseChanged);
    /**
     * 工时费 > 创建报价车辆信息补充弹框
     */
    void createOfferSheetWithInstallType(Activity context, int productType, int offerSheetId,
                                           String vin, String vehicleLicense, String phone,
                                           boolean isSystem,int installType, String discountCode,
                                           IDispatchOneResultCallback<Integer> onLicenseChanged);
    /**
     * 创建报价工时计费列表弹框 >> 修配 >> 工时费
     */
    void selectHourlyWadge(Activity context, SelectHourlyWadgeModel hourlyWadgeModel, IDispatchOneResultCallback<String> callback);
    /**
     * 创建报价工时计费列表弹框 >> 修配 >> 工时费
     */
    void selectHourlyWadge(Activity context, String shopId, int offerSheetId, String license, String vin, IDispatchOneResultCallback<String> callback);

    /**
     * 工时费 > 报价 > 修配 > 工时费 返回产品数据
     */
    void getOfferProductWithHourlyWadge(Activity activity, String offerSheetId, int type, String events, String shopId, IDispatchOneResultCallback<String> callback);

    /**
     * 详情列表页面获取报价单列表
     */
    void getOfferSheetList(Application application, String requestJSON,
                                    final IDispatchOneResultCallback<String> onRequestSuccess,
                                    final IDispatchOneResultCallback<String> onRequestError);




    /**
     * The four source-type getters return plain int codes whose values the implementation decides;
     * compare sheet sources against these returned values, not against literals copied from
     * elsewhere.
     */
    int getOfferSheetQuotationSourceType();

    int getOfferSheetAdapterSourceType();

    int getOfferSheetPurchaseSourceType();

    int getOfferSheetManualEntrySourceType();

    /**
     * Returned synchronously, so a caller can branch on it before opening any quotation screen.
     */
    boolean getIsOpenQuotationV2();


    /**
     * 页面进来选择产品
     *
     * @param context           上下文
     * @param offerSheetIdStr   报价单id
     * @param keyword           关键字
     * @param callback          选择产品返回通知
     */
    void selectOffer(Activity context, String offerSheetIdStr, String keyword, IDispatchOneResultCallback<String> callback);

    /**
     * 选择选择修配产品，新增头参数
     * @param context 上下文
     * @param hourlyWadgeModel 头信息参数
     * @param callback 返回产品信息
     */
    void selectHourlyWadgeNew(Activity context, SelectHourlyWadgeModel hourlyWadgeModel, IDispatchOneResultCallback<String> callback);


    /**
     * addOfferProduct and addOfferSheetWithHour take identical parameters;
     * IDispatchNotResultCallback receives completion only, so no product or sheet data comes back
     * to the caller.
     */
    void addOfferProduct(Activity activity, String transType, int type, int id, int num, String logo, String vin,String license, IDispatchNotResultCallback callback);

    void addOfferSheetWithHour(Activity activity, String transType, int type, int id, int num, String logo, String vin,String license, IDispatchNotResultCallback callback);

    /**
     * The outcome of this pre-creation check arrives only through the ICommonCallBack, so creation
     * should be continued from inside that callback.
     */
    void quotationCheckBeforeCreate(Activity activity, String recId, ICommonCallBack callBack);
}
