/*
 * Answers whether a function code is switched on for a shop by calling the shop gateway with a GET
 * request, and keeps successful answers in memory. Every overload funnels into the five-argument
 * method. The four-argument one first looks up the logged-in shop id from IBusinessBaseService and
 * answers false for franchisee logins or when no shop is found. The callback always receives a
 * plain boolean: false on request failure or when there is no org, and the server value otherwise,
 * with null read as false. The cache is written only on success and is keyed by function code
 * alone, with the org and time stored in each entry.
 */
package com.dortemex.android.business.base.toolkit;

import android.text.TextUtils;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能开启状态查询工具类
 */
public class FunctionOpenQueryHelper {
    /**
     * One shared instance, so functionOnMap is shared by every caller in the process.
     */
    private static FunctionOpenQueryHelper instance = null;

    /**
     * Each constant is a server-side function code, passed as the functionCode argument.
     */
    public static final String ORDER_PAY_INTERFACE_SWITCH_OF_PAYMENT_PROCESS = "orderPay_Interface_switch_of_payment_process";
    public static final String ORDER_NOT_INSTALL_QUERY_SWITCH_JAVA = "order_not_install_query_switch_java";
    public static final String FUNCTION_EMPLOYEE_LEAVE_MANAGE = "function_employee_leave_manage";
    /**
     * 下单页确认页切换PHP/JAVA Function Code
     */
    public static final String ORDER_CREATE_CONFIRM_SWITCH_JAVA = "order_create_confirm_switch_java";
    public static final String FACTORY_VERIFY_CODE_LIMIT = "factory_verify_code_limit";
    public static final String METAL_SPRAY_ADAPTER = "switch-shop-app-metal-spray-adapter";

    public static final String EMPLOYEE_PERFORMANCE_CLOSE="shop-finance-employee-kpi-entry-not-workshop";

    public static final String ORDER_PAYMENT_USE_NEW_INTERFACE="order-pay-detail-function";

    /**
     * 美容拼单跨门店
     */
    public static final String CODE_BEAUTY_GROUP_CROSS_SHOP = "beauty-group-cross-shop";
    public static final String ADAPTATION_TIRE_SWITCH="new-tire-list-switch";
    /**
     * 双接口共存期间，报价内单报价单生成切换入口适配
     * 该功能Code new-activity-price-function-on
     */
    public static final String ADAPTATION_MULTI_INTERFACE_SWITCH="new-activity-price-function-on";


    public static final String IS_UPLOAD_NATIVE = "is_upload_native";

    /**
     * 未登录-购物车轮胎套餐单页适配
     */
    public static final String ADAPTATION_NO_USER="no-user-shopcart-adaptation";

    public static final String FUN_SCAN_CODE_VERSION = "function_scan_code_version";


    public static final String SERVICECODE_LIST_DETAIL_TO_JAVA = "servicecode-list-detail-to-java";

    public static final String FUNCTION_APP_SERVICE_CODE_TO_NEW_PAGE = "app-service-code-to-new-page";


    public static final String FW_GPS_AUTH_REQUIRED = "fw_gps_auth_required";

    public static final String FUNCTION_APP_TECH_HEAD_SHOT_UNIFIED = "function_app_tech_head_shot_unified";

    /** 是否使用系统相机拍照 */
    public static final String FUN_USE_SYS_CAMERA = "function_use_sys_camera";


    /**
     * Holds one entry per function code. Example: code X cached for org 10, then queried for org
     * 20, misses and on success overwrites the entry, so a later query for org 10 misses again.
     */
    private final HashMap<String, CacheData> functionOnMap;


    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private FunctionOpenQueryHelper() {
        functionOnMap = new HashMap<>();
    }

    public interface QueryFunctionCallBack {
        /**
         * 查询结果回调
         *
         * @param isFuctionOn 功能是否开启
         */
        void onFinished(boolean isFuctionOn);
    }

    public static FunctionOpenQueryHelper getInstance() {
        if (instance == null) {
            synchronized (FunctionOpenQueryHelper.class) {
                if (instance == null) {
                    instance = new FunctionOpenQueryHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 查询是否灰度
     */
    public void queryFunctionState(String functionCode, boolean isusecache, int cacheHour, String orgid, final QueryFunctionCallBack queryFuctionResultCallBack) {
        // The cache key is functionCode, and an entry is only used when it was stored for the
        // same orgid. A cacheHour of 0 or less never hits.
        if (isusecache && functionOnMap.containsKey(functionCode)) {
            CacheData data = functionOnMap.get(functionCode);
            if (data != null && TextUtils.equals(data.orgId, orgid)) {
                // The window is computed in long arithmetic. Example: cacheHour 4 gives 14,400,000
                // ms, so an entry stored 3 hours ago is returned and one stored 5 hours ago goes
                // back to the network.
                if (System.currentTimeMillis() - data.cachestartTime < cacheHour * 60L * 60L * 1000L) {
                    // On a hit the callback runs before queryFunctionState returns.
                    queryFuctionResultCallBack.onFinished(data.isFunction);
                    return;
                }
            }
        }
        // A request is sent only for an org id that passes CheckNull.checkNull and is not the
        // literal "0". Otherwise the answer is false and nothing is cached.
        if (!CheckNull.checkNull(orgid)&&!TextUtils.equals(orgid,"0")){
            //如果有门店，门店是否有本功能，没有也不行
            Map<String, String> params = new HashMap<>(3);
            params.put("functionCode", functionCode);
            params.put("orgType", "1");//门店
            params.put("orgId", orgid);//门店id
            // The endpoint path comes from a string resource and is appended to the shop gateway
            // host.
            String url = LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.function_is_on);
            THHttpPlatFormRequest.builder(null, url)
                    .response(new THHttpPlatFormResponse<Boolean>() {
                        @Override
                        public void success(Boolean result) {
                            // A null body is stored and reported as false, just like a real false.
                            if (result == null) {
                                result = false;
                            }
                            // Only successful responses create or replace cache entries, even when
                            // the caller asked not to use the cache.
                            CacheData data = new CacheData();
                            data.isFunction = result;
                            data.cachestartTime = System.currentTimeMillis();
                            data.orgId = orgid;
                            functionOnMap.put(functionCode, data);
                            if (queryFuctionResultCallBack != null) {
                                queryFuctionResultCallBack.onFinished(result);
                            }
                            LogUtil.e("FunctionOpenQueryHelper接口查询" + functionCode + ":" + result);
                        }

                        @Override
                        public void failed(int carCountInt, String s, String httpStatus) {
                            // A failure leaves any older entry in place and does not cache false,
                            // so the next call tries the network again.
                            if (queryFuctionResultCallBack != null) {
                                queryFuctionResultCallBack.onFinished(false);
                            }
                            LogUtil.e("FunctionOpenQueryHelper接口查询失败" + functionCode);
                        }
                    })
                    .build()
                    .get(params);
        }else {
            //没有有门店默认灰度不开启
            if (queryFuctionResultCallBack != null) {
                queryFuctionResultCallBack.onFinished(false);
            }
            LogUtil.e("FunctionOpenQueryHelper 没有门店默认灰度不开启"+functionCode);
        }
    }
    /**
     * 查询是否灰度
     */
    public void queryFunctionState(String functionCode, boolean isusecache, int cacheHour, final QueryFunctionCallBack queryFuctionResultCallBack) {
        // orgid stays 0 when the shop id is missing or not numeric; the parse exception is
        // swallowed.
        long orgid=0l;
        IBusinessBaseService mBuziService =  THServiceManager.get(IBusinessBaseService.class);
        try {
            if (CheckNull.checkNotNull(mBuziService.getShopId())){
                orgid=Long.parseLong(mBuziService.getShopId());
            }
        }catch (Exception e){
        }
        //只导流门店标签
        if (!mBuziService.getLoginIsFranchiseeType()&&orgid!=0){
            // The parsed number is turned back into a string, so shop id "0012" is sent and cached
            // as "12".
            queryFunctionState(functionCode,isusecache,cacheHour,String.valueOf(orgid),queryFuctionResultCallBack);
        }else{
            if (queryFuctionResultCallBack != null) {
                queryFuctionResultCallBack.onFinished(false);
            }
            LogUtil.e("FunctionOpenQueryHelper供应商权限或者没有门店默认灰度不开启"+functionCode);
        }
    }

    /**
     * 查询是否灰度不使用缓存
     */
    public void queryFunctionState(String functionCode, final QueryFunctionCallBack queryFuctionResultCallBack) {
        // cacheHour 0 means a cached entry can never be returned, but a successful result is still
        // stored.
        queryFunctionState(functionCode,false,0,queryFuctionResultCallBack);
    }

    /**
     * 查询是否灰度
     */
    public void queryFunctionState(String functionCode, String orgid,final QueryFunctionCallBack queryFuctionResultCallBack) {
        // Takes the org id as given, skipping the shop lookup and the franchisee check of the
        // four-argument overload.
        queryFunctionState(functionCode,false,0,orgid,queryFuctionResultCallBack);
    }

    /**
     * 查询是否灰度 使用缓存时间4个小时
     */
    public void queryFunctionState(String functionCode, boolean isusecache,final QueryFunctionCallBack queryFuctionResultCallBack) {
        // A 4-hour window passed in as cacheHour.
        queryFunctionState(functionCode,isusecache,4,queryFuctionResultCallBack);
    }


    /**
     * The per-function-code cache entry: the answer, when it was stored in milliseconds since the
     * epoch, and which org it belongs to.
     */
    static class CacheData {
        public boolean isFunction = false;
        public long cachestartTime = 0;
        public String orgId = null;
    }
}
