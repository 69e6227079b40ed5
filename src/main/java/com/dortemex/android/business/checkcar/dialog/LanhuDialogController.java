/*
 * Asks the shop gateway for dialog info about a record and, when the response allows it, opens a
 * Flutter page through FlutterBoost as a non-opaque overlay. A controller is built with an
 * activity, a record id and a dialog type. showDialog can be called many times, but it sends a
 * request only while no response has set the shown flag, the activity is present and the count
 * allows it. onDestory clears the activity, so later calls return early.
 */
package com.dortemex.android.business.checkcar.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LanhuDialogController {
    private String mRecId;
    private String mDialogType;
    private Activity mActivity;
    /**
     * Counts sent requests. It goes 0 to 1 on the first call and 1 to 2 on the second; a third
     * call sees 2 > 1 and returns, so at most two requests go out.
     */
    private int mShowCount;
    private boolean mCurrentDialogIsShow = false;

    private static final String FLUTTER_DIALOG_ROUTER = "/th_flutter_router/checkCar/advertisingView";

    public LanhuDialogController(Activity activity, String recId, String dialogType) {
        mRecId = recId;
        mDialogType = dialogType;
        mActivity = activity;
    }

    public void onDestory() {
        mActivity = null;
    }

    /**
     * Returns true when the request is skipped and false once a request is made; the result does
     * not tell whether a dialog opened.
     */
    public boolean showDialog(boolean isLoading) {
        if (mCurrentDialogIsShow) {
            return true;
        }

        if (mShowCount > 1) {
            return true;
        }
        if (mActivity == null) {
            return true;
        }
        mShowCount++;

        Map<String, String> params = new HashMap<>();
        params.put("recId", mRecId);
        // dialogCode is sent only for a non-empty type, while recId is put even when it is null.
        if (!TextUtils.isEmpty(mDialogType)) {
            params.put("dialogCode", mDialogType);
        }
        String url = LanHuGlobal.getShopGateWayHost() + mActivity.getString(R.string.business_check_car_get_dialog_info);
        THHttpPlatFormRequest.builder(mActivity, url)
                .params(params)
                .loading(isLoading)
                .response(new THHttpPlatFormResponse<JSONObject>() {

                    @Override
                    public void success(JSONObject result) {
                        if (result != null) {
                            if (result.containsKey("showDialog")) {
                                boolean showDialog = result.getBoolean("showDialog");
                                // The activity is checked again here because onDestory may have
                                // cleared it, or it may be finishing, when the response is
                                // handled.
                                if (showDialog && mActivity != null && !mActivity.isFinishing()) {
                                    HashMap<String, Object> args = new HashMap<>();
                                    // Every key of the response, including showDialog itself, is
                                    // copied into the Flutter page arguments.
                                    Set<Map.Entry<String, Object>> entrySet = result.entrySet();
                                    for (Map.Entry<String, Object> entry : entrySet) {
                                        args.put(entry.getKey(), entry.getValue());
                                    }
                                    if (!TextUtils.isEmpty(mRecId)) {
                                        // recId is passed as a number; Integer.parseInt throws
                                        // NumberFormatException for a non-numeric id.
                                        args.put("recId", Integer.parseInt(mRecId));
                                    }
                                    args.put("thFlutterOpaque", false);
                                    FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                                            .pageName(FLUTTER_DIALOG_ROUTER)
                                            .arguments(args)
                                            .requestCode(-1)
                                            .opaque(false).build();
                                    FlutterBoost.instance().open(options);

                                }
                                // Set whenever the key is present, even when showDialog is false
                                // or the activity is gone, so a negative answer also stops further
                                // requests.
                                mCurrentDialogIsShow = true;
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String message, String detail) {

                    }
                })
                .build().get();
        return false;
    }

}
