/*
 * A screen with no content of its own that routes a motorcycle pre-check to the right next screen
 * and passes that screen's outcome back to its caller. Unless operateScene is "0", it first posts
 * recId to create a pre-check; it then fetches the service items and records checkId. If the
 * motorcycle item already holds a video, it opens the detail page; otherwise it opens video
 * capture. Each path ends in finishActivityWithIntent, so the caller always gets RESULT_OK with a
 * boolean "result" extra. Network failures, missing data and refusal all end as false.
 */
package com.dortemex.android.business.checkcar.motorcycle;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constant.CheckCarRequestCode;
import com.dortemex.android.business.checkcar.motorcycle.model.MotorcycleCarInfoModel;
import com.dortemex.android.business.checkcar.motorcycle.model.MotorcycleCreatePreCheckModel;
import com.dortemex.android.business.checkcar.motorcycle.model.MotorcycleImgModel;
import com.dortemex.android.business.checkcar.motorcycle.model.MotorcyclePreCheckItemModel;
import com.dortemex.android.business.checkcar.motorcycle.model.MotorcyclePreCheckServiceItemsModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The route fields are set only by injection, and mCheckId and the motorcycle data are set only by
 * the service-items response, so they are meaningful only after getData succeeds.
 */
public class MotorcyclePreCheckTransitActivity extends TuhuShopBaseActivity {
    /**
     * recId, serviceId and operateScene come from Intent extras; any of them may be null, and a
     * null operateScene counts as not "0" and takes the create path.
     */
    String recId;
    String serviceId;
    String operateScene;

    /**
     * Check ID from the service-items response, forwarded to both the video and detail screens; it
     * stays null until that response arrives.
     */
    String mCheckId;

    //摩托车数据
    private List<MotorcycleImgModel> motorCycleImgs;
    /**
     * The first child keyed "motor_item" under the "Motor" car-info entry, or null when either key
     * is missing; jumpToTakeVideo only sends photoConfig when this is set.
     */
    private MotorcyclePreCheckItemModel motorCyclePreCheckItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_activity_quality_transit);
        // Injection must come before the operateScene check below, which would otherwise always
        // see null and always create a new pre-check.
        RouterHelper.inject(this);
        initTitleBar();
        if (!"0".equals(operateScene)) {
            createPreCheck();
        } else {
            //自接单进入预检后，直接获取数据
            getData();
        }


    }

    private void initTitleBar() {
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
        // mEmptyView is an inherited field; finishLoadView is called straight after, so no loading
        // state is kept while requests run.
        mEmptyView = findViewById(R.id.empty_view);
        finishLoadView();
    }

    /**
     * 新建预检-获取预检单ID
     */
    private void createPreCheck() {
        // Only recId is sent; the checkId in the create response is not read here, because getData
        // fetches it again.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("recId", recId);
        final String mUrl = LanHuGlobal.getShopGateWayHost() + getString(R.string.pre_check_create_pre_check);
        THHttpPlatFormRequest.builder(null, mUrl)
                .response(new THHttpPlatFormResponse<MotorcycleCreatePreCheckModel>() {
                    @Override
                    public void success(MotorcycleCreatePreCheckModel model) {
                        // A null body or a customer refusal ends the flow with false, after a
                        // data-missing report when the tracking service is registered.
                        if (null == model || model.isCustomerRefuse()) {
                            // The tracking service can be absent, so it is looked up and
                            // null-checked before use instead of being called directly.
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(mUrl, "摩托创建预检接口数据缺失");
                            }
                            finishActivityWithIntent(false);
                        } else {
                            getData();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String description, String errorMessage) {
                        // Any transport or server error shows its description and returns false to
                        // the caller; there is no retry.
                        showToast(description);
                        finishActivityWithIntent(false);
                    }
                }).build().postBody(arrayMap);
    }

    /**
     * 获取项目列表数据
     */
    private void getData() {
        // Both recId and serviceId are posted, and either can be null when the extra was missing.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("recId", recId);
        arrayMap.put("serviceId", serviceId);
        final String mUrl = LanHuGlobal.getShopGateWayHost() + getString(R.string.pre_check_service_items_list);
        THHttpPlatFormRequest.builder(null, mUrl)
                .response(new THHttpPlatFormResponse<MotorcyclePreCheckServiceItemsModel>() {
                    @Override
                    public void success(MotorcyclePreCheckServiceItemsModel model) {
                        if (model != null) {
                            mCheckId = model.getCheckId();
                            //找到模块的位置
                            findMotorCyclePreCheckItem(model);
                            judgeMotorRouter();
                        } else {
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(mUrl, "摩托预检详情接口数据缺失");
                            }
                            finishActivityWithIntent(false);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String description, String errorMessage) {
                        showToast(description);
                        finishActivityWithIntent(false);
                    }
                }).build().postBody(arrayMap);
    }

    /**
     * 视频处理
     */
    private void jumpToTakeVideo() {
        Bundle bundle = new Bundle();
        // Keys and values here make up the contract with the take-video route; renaming a key
        // breaks what that screen reads.
        bundle.putString("cameraType", "1");//拍照界面进入视频
        bundle.putBoolean("isRetake", false); // 是否重新拍摄
        bundle.putString("recId", recId); // 推荐单号
        bundle.putString("checkId", mCheckId); // 预检单号
        bundle.putBoolean("firstOpen", true); // 首次打开
        bundle.putString("serviceId", serviceId); // 项目id
        bundle.putString("operateScene", operateScene); // 0自接单
        // With no motorcycle item, the photoConfig key is left out altogether rather than sent as
        // a null JSON value.
        if (motorCyclePreCheckItem != null) {
            bundle.putString("photoConfig", JSON.toJSONString(motorCyclePreCheckItem.getPhotoConfig())); // 配置
        }
        // The request code is matched in onActivityResult to pick the "result" extra handling.
        RouterHelper.goAnyActivityByRouterWithBundle(this, "/checkCar/preCheck/motorcycle/takeVideo", bundle, CheckCarRequestCode.CODE_MOTORCYCLE_TAKE_VIDEO);
    }


    /**
     * flutter详情页
     */
    private void jumpToDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("recId", recId);
        bundle.putString("checkId", mCheckId);
        bundle.putString("serviceId", serviceId);
        bundle.putString("operateScene", operateScene);
        // checkType is always "wash" for this route, whatever operateScene is.
        bundle.putString("checkType", "wash");
        RouterHelper.goAnyActivityByRouterWithBundle(this, "/th_flutter_router/checkCar/preCheck/motorDetail", bundle, CheckCarRequestCode.CODE_MOTORCYCLE_DETAIL);



    }

    /**
     * 找到摩托车模块的位置
     */
    private void findMotorCyclePreCheckItem(MotorcyclePreCheckServiceItemsModel model) {
        // Narrows in two steps: the first carInfoList entry keyed "Motor", then its first child
        // keyed "motor_item". For example, entries [Car, Motor{children:[x, motor_item]}] select
        // the second child. Every early exit sets motorCycleImgs to an empty list, never null.
        if (model == null || CheckNull.checkNull(model.getCarInfoList())) {
            motorCyclePreCheckItem = null;
            motorCycleImgs = new ArrayList<>();
            return;
        }
        MotorcycleCarInfoModel motorcycleCarInfoModel = null;
        for (MotorcycleCarInfoModel carInfoModel : model.getCarInfoList()) {
            // Null car-info entries are skipped; the first match wins, so later duplicates are
            // ignored.
            if (carInfoModel != null && "Motor".equals(carInfoModel.getKeyName())) {
                motorcycleCarInfoModel = carInfoModel;
                break;
            }
        }
        if (motorcycleCarInfoModel == null || CheckNull.checkNull(motorcycleCarInfoModel.getChildren())) {
            motorCyclePreCheckItem = null;
            motorCycleImgs = new ArrayList<>();
            return;
        }
        MotorcyclePreCheckItemModel preCheckItemModel = null;
        for (MotorcyclePreCheckItemModel itemModel : motorcycleCarInfoModel.getChildren()) {
            if ("motor_item".equals(itemModel.getKeyName())) {
                preCheckItemModel = itemModel;
                break;
            }
        }

        motorCyclePreCheckItem = preCheckItemModel;
        // Ends with motorCycleImgs non-null, so judgeMotorRouter's loop can take an empty list
        // safely.
        if (motorCyclePreCheckItem != null && CheckNull.checkNotNull(motorCyclePreCheckItem.getImgs())) {
            motorCycleImgs = motorCyclePreCheckItem.getImgs();
        } else {
            motorCycleImgs = new ArrayList<>();
        }
    }

    /**
     * 进入一级页的判断
     */
    private void judgeMotorRouter() {

        // Any image entry with imageType 1 counts as a video. For example, types [2, 2, 1] give
        // true and open the detail page, while [2, 2] or an empty list open video capture.
        boolean hasVideo = false;
        //有调转视频
        if (CheckNull.checkNotNull(motorCycleImgs)) {
            for (MotorcycleImgModel motorCycleImg : motorCycleImgs) {
                if (motorCycleImg != null && motorCycleImg.getImageType() == 1) {
                    hasVideo = true;
                    break;
                }
            }
        }
        if (hasVideo) {
            jumpToDetail();
        } else {
            jumpToTakeVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CheckCarRequestCode.CODE_MOTORCYCLE_TAKE_VIDEO:
                // A missing Intent, or one without a "result" extra, is treated as failure.
                if (data == null || !data.hasExtra("result")) {
                    finishActivityWithIntent(false);
                } else {
                    finishActivityWithIntent(data.getBooleanExtra("result", false));
                }
                break;
            case CheckCarRequestCode.CODE_MOTORCYCLE_DETAIL:
                if (data == null || data.getExtras() == null) {
                    finishActivityWithIntent(false);
                } else {
                    Bundle bundle = data.getExtras();
                    // The "ActivityResult" extra is turned into JSON and parsed back into a
                    // HashMap so that its "data" entry can be read whatever its original type;
                    // only a Boolean true gives true. For example, {"data":true} finishes with
                    // true, and {"data":"true"} finishes with false.
                    HashMap<String, Object> result = JSONObject.parseObject(JSONObject.toJSONString(bundle.get("ActivityResult")), HashMap.class);
                    Object resultobj = result != null ? result.get("data") : null;
                    if (CheckNull.checkNotNull(result) && CheckNull.checkNotNull(resultobj) && resultobj instanceof Boolean) {
                        Boolean resultObj = (Boolean) resultobj;
                        finishActivityWithIntent(resultObj != null && resultObj);
                    } else {
                        finishActivityWithIntent(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always sets RESULT_OK, so callers must read the boolean "result" extra to tell success from
     * failure.
     */
    private void finishActivityWithIntent(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
