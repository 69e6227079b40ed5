/*
 * Lists a customer's phone numbers for a car-check confirmation and texts a check link to the one
 * the user selects. The factory packs the ids and modes into arguments, onCreateView reads them
 * back, and onLazyLoad fetches the list through getData. Tapping a row marks it selected in the
 * adapter, and the confirm button passes that row's number to sendCheckUrl. A successful send
 * starts a countdown on the global handler that keeps the button disabled until it reaches zero,
 * and onDestroy cancels any pending tick.
 */
package com.dortemex.android.business.checkcar.threecheck.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.view.fragment.BaseFragment;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.threecheck.TakeSendCarConfirmActivity;
import com.dortemex.android.business.checkcar.threecheck.adapter.TakeSendCarCustomerTelAdapter;
import com.dortemex.android.business.checkcar.threecheck.model.TakeSendCarPhoneModel;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * confirmType picks one of three flows: receipt confirm, first-check confirm or send-car confirm.
 * Both getData and sendCheckUrl branch on it the same way, so a new flow must be added to both
 * methods.
 */
public class TakeSendCarLongRangeConfirmFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Read only in the receipt-confirm flow, where it is sent as recId.
     */
    private  String receiveId;
    /**
     * Sent as checkId in the first-check flow and as taskId in the send-car flow.
     */
    private  String paramId;
    private RecyclerView recyclerView;
    private THButton btn_ftsclrc_confirm_send;
    private int confirmType;
    private TakeSendCarCustomerTelAdapter mTakeSendCarCustomerTelAdapter;
    /**
     * Chooses the endpoints and is also forwarded as a request parameter; ONLINE_CHECK_V2 gets
     * special handling in both request methods.
     */
    private String checkType;

    /**
     * The keys written here must match the ones onCreateView reads. Keeping the values in
     * arguments rather than constructor fields lets the framework restore them when it recreates
     * the fragment.
     */
    public static TakeSendCarLongRangeConfirmFragment getInstance(String receiveId, String paramId, int confirmType, String checkType){
        TakeSendCarLongRangeConfirmFragment fragment = new TakeSendCarLongRangeConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("receiveId",receiveId);
        bundle.putString("paramId",paramId);
        bundle.putString("checkType",checkType);
        bundle.putInt("confirmType",confirmType);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up only when inflation returns a view, but initView below still
        // assumes recyclerView was found.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_take_send_car_long_range_confirm, null);
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            btn_ftsclrc_confirm_send = rootView.findViewById(R.id.btn_ftsclrc_confirm_send);
            btn_ftsclrc_confirm_send.setOnClickListener(this);
        }
        // The arguments are read before initView and before any lazy load, so getData never sees
        // unset ids. Without arguments, confirmType stays 0 and the ids stay null.
        if (getArguments() != null) {
            receiveId = getArguments().getString("receiveId");
            paramId = getArguments().getString("paramId");
            checkType = getArguments().getString("checkType");
            confirmType = getArguments().getInt("confirmType");
        }
        initView();
        return rootView;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        getData();
    }

    /**
     * Sets up a vertical list with 8-unit spacing. Selection is a single index held by the
     * adapter, so at most one phone is selected at a time.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTakeSendCarCustomerTelAdapter = new TakeSendCarCustomerTelAdapter();
        recyclerView.setAdapter(mTakeSendCarCustomerTelAdapter);
        recyclerView.addItemDecoration(new XSpacesItemDecoration(8f, Decoration.BOTTOM_NEED_TOP_SPACE));
        mTakeSendCarCustomerTelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row that is already selected does nothing, so a selection can be
                // moved but never cleared. The full redraw lets the adapter repaint both the old
                // and the new selected row.
                if (mTakeSendCarCustomerTelAdapter.getCurrentIndex() != position) {
                    mTakeSendCarCustomerTelAdapter.setCurrentIndex(position);
                    mTakeSendCarCustomerTelAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The receipt flow posts a JSON body. The first-check and send-car flows send a GET with query
     * parameters. Any other confirmType returns before a request is built, leaving the list empty.
     */
    private void getData(){
        if (confirmType == TakeSendCarConfirmActivity.RECEIPT_CONFIRM) {
            JSONObject params = new JSONObject();
            params.put("recId", receiveId);
            IBusinessBaseService businessBaseService = THServiceManager.get(IBusinessBaseService.class);
            if (businessBaseService != null){
                // shopId is added only when the business service is registered; otherwise the
                // request goes out with recId alone.
                params.put("shopId", businessBaseService.getShopId());
            }
            String host = LanHuGlobal.getShopGateWayHost();
            String path = getApi(host,R.string.business_check_car_receipt_get_check_phone_list);

            THHttpPlatFormRequest.builder(getActivity(),path)
                    .response(new THHttpPlatFormResponse<List<TakeSendCarPhoneModel>>() {
                        @Override
                        public void success(List<TakeSendCarPhoneModel> retData) {
                            // A null result keeps whatever list is already shown. A non-null
                            // result, including an empty one, replaces it.
                            if (retData != null) {
                                mTakeSendCarCustomerTelAdapter.setNewData(retData);
                            }

                        }

                        @Override
                        public void failed(int errorCode, String errorMsg, String originData) {
                            // The failure shows only the server's message; the list is left
                            // unchanged.
                            showToast(errorMsg);
                        }
                    }).build().postBody(params);

        } else {
            Map<String, String> params = new HashMap<>(1);
            String host;
            String path;
            if (confirmType == TakeSendCarConfirmActivity.FIRST_CHECK_CONFIRM) {
                params.put("checkId", paramId);
                // For ONLINE_CHECK_V2 the aggregation endpoint is used, with sceneType CONFIRM.
                // Every other checkType uses the plain car-check endpoint.
                if (TextUtils.equals(checkType, CarCheckEnum.ONLINE_CHECK_V2.getCode())){
                    host = LanHuGlobal.getShopGateWayHost();
                    path = getApi(host,R.string.business_check_car_aggregation_sms_check_phone_list);
                    params.put("sceneType", "CONFIRM");
                }else {
                    host = LanHuGlobal.getShopGateWayHost();
                    path = getApi(host,R.string.car_check_sms_check_phone_list);
                }
            } else if (confirmType == TakeSendCarConfirmActivity.SEND_CAR_CONFIRM) {
                params.put("taskId", paramId);
                host = LanHuGlobal.getShopGateWayHost();
                path = getApi(host,R.string.send_car_sms_check_phone_list);
            } else {
                return;
            }

            // The V2 code is never sent as checkType. For example, a V2 first check sends checkId,
            // sceneType=CONFIRM and checkType set to the ONLINE_CHECK code.
            if (TextUtils.equals(checkType, CarCheckEnum.ONLINE_CHECK_V2.getCode())){
                params.put("checkType", CarCheckEnum.ONLINE_CHECK.getCode());
            }else {
                params.put("checkType", checkType);
            }


            THHttpPlatFormRequest.builder(getActivity(),path)
                    .response(new THHttpPlatFormResponse<List<TakeSendCarPhoneModel>>() {
                        @Override
                        public void success(List<TakeSendCarPhoneModel> retData) {
                            if (retData != null) {
                                mTakeSendCarCustomerTelAdapter.setNewData(retData);
                            }

                        }

                        @Override
                        public void failed(int errorCode, String errorMsg, String originData) {
                            showToast(errorMsg);
                        }
                    }).build().get(params);

        }

    }

    /**
     * Mirrors getData's branching. V2 first-check and receipt use a JSON POST; plain first-check
     * and send-car use a GET. An unmatched confirmType sends nothing and shows nothing. Every
     * success callback starts the same resend countdown.
     */
    private void sendCheckUrl(String phone){
        if (confirmType == TakeSendCarConfirmActivity.FIRST_CHECK_CONFIRM) {
            if (TextUtils.equals(checkType, CarCheckEnum.ONLINE_CHECK_V2.getCode())){
                JSONObject requestParams = new JSONObject();
                requestParams.put("checkId", paramId);
                requestParams.put("phone", phone);
                requestParams.put("checkType", CarCheckEnum.ONLINE_CHECK.getCode());
                // The V2 send uses the same checkType substitution and CONFIRM scene as the V2
                // list request in getData.
                requestParams.put("sceneType", "CONFIRM");
                String API_VERIFY_SEND_MESSAGE = getApi(LanHuGlobal.getShopGateWayHost(), R.string.business_check_car_aggregation_send_check_url);
                THHttpPlatFormRequest.builder(getActivity(), API_VERIFY_SEND_MESSAGE)
                        .response(new THHttpPlatFormResponse<Boolean>() {
                            @Override
                            public void success(Boolean retData) {
                                showToast("发送成功");
                                // The countdown starts whenever success is called, whatever
                                // Boolean the server returns. Running the runnable directly makes
                                // the first tick immediate, so the button at once reads 59s and is
                                // disabled.
                                currentSecond = 60;
                                mTimeRunnable.run();
                            }

                            @Override
                            public void failed(int errorCode, String errorMsg, String originData) {
                                showToast(errorMsg);
                            }

                        }).build().postBody(requestParams);
            }else {
                // Unlike the V2 branch, this one sends the raw checkType and no sceneType.
                Map<String, String> requestParams = new HashMap<>(3);
                requestParams.put("checkId",paramId);
                requestParams.put("phone",phone);
                requestParams.put("checkType",checkType);
                String API_VERIFY_SEND_MESSAGE = getApi(LanHuGlobal.getShopGateWayHost(), R.string.car_check_send_check_url);
                THHttpPlatFormRequest.builder(getActivity(), API_VERIFY_SEND_MESSAGE)
                        .response(new THHttpPlatFormResponse<Boolean>() {
                            @Override
                            public void success(Boolean retData) {
                                showToast("发送成功");
                                currentSecond = 60;
                                mTimeRunnable.run();
                            }

                            @Override
                            public void failed(int errorCode, String errorMsg, String originData) {
                                showToast(errorMsg);
                            }

                        }).build().get(requestParams);
            }

        } else if (confirmType == TakeSendCarConfirmActivity.SEND_CAR_CONFIRM) {
            Map<String, String> params = new HashMap<>(3);
            params.put("taskId", String.valueOf(paramId));
            // The send-car endpoint takes the number under sendPhone, not phone as the other flows
            // do.
            params.put("sendPhone",phone);
            params.put("checkType",checkType);
            String path = getApi(LanHuGlobal.getShopGateWayHost(), R.string.send_car_send_check_url);

            THHttpPlatFormRequest.builder(getActivity(),path)
                    .response(new THHttpPlatFormResponse<Boolean>() {
                        @Override
                        public void success(Boolean retData) {
                            showToast("发送成功");
                            currentSecond = 60;
                            mTimeRunnable.run();
                        }

                        @Override
                        public void failed(int errorCode, String errorMsg, String originData) {
                            showToast(errorMsg);
                        }

                    }).build().get(params);
        } else if (confirmType == TakeSendCarConfirmActivity.RECEIPT_CONFIRM) {
            // The receipt send carries only recId and phone; unlike the receipt list request, it
            // adds no shopId.
            JSONObject params = new JSONObject();
            params.put("recId", receiveId);
            params.put("phone",phone);
            String host = LanHuGlobal.getShopGateWayHost();
            String path = getApi(host,R.string.business_check_car_receipt_send_check_msg);

            THHttpPlatFormRequest.builder(getActivity(),path)
                    .response(new THHttpPlatFormResponse<Boolean>() {
                        @Override
                        public void success(Boolean retData) {
                            showToast("发送成功");
                            currentSecond = 60;
                            mTimeRunnable.run();
                        }

                        @Override
                        public void failed(int errorCode, String errorMsg, String originData) {
                            showToast(errorMsg);
                        }

                    }).build().postBody(params);
        }

    }

    /**
     * Each run takes one second off and reposts itself a second later while time remains. Starting
     * from 60: the first run shows 59, and after 59 more ticks the count reaches 0 and the button
     * is restored. If sends succeed while a countdown is already running, each one resets the
     * count to 60 and adds another chain of ticks.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            currentSecond--;
            if (currentSecond > 0){
                GlobalHandler.getHandler().postDelayed(this,1000);
                changeBt(false);
            }else {
                changeBt(true);
            }
        }
    };

    /**
     * Shared between the send callbacks, which set it to 60, and the runnable, which counts it
     * down. A value of 0 means no countdown is running.
     */
    private int currentSecond  = 0;

    private void changeBt(boolean isConfirmSend){
        // With false, the button shows the remaining seconds, for example 42 becomes "42s后重发".
        // With true, it goes back to the confirm label.
        btn_ftsclrc_confirm_send.setText(isConfirmSend ? "确认发送链接" : String.format("%ss后重发", currentSecond));
        btn_ftsclrc_confirm_send.setButtonEnable(isConfirmSend);
        // Both the button's own enable state and the plain View flag are set, so clicks are
        // blocked for the whole countdown.
        btn_ftsclrc_confirm_send.setEnabled(isConfirmSend);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is global, so a pending tick would outlive the fragment and update a
        // destroyed view; removing it ends the chain.
        GlobalHandler.getHandler().removeCallbacks(mTimeRunnable);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ftsclrc_confirm_send) {
            // An index of -1 means nothing is selected; the user is then asked to pick a number
            // and no request is sent.
            if (mTakeSendCarCustomerTelAdapter.getCurrentIndex() != -1) {
                TakeSendCarPhoneModel carPhoneModel = mTakeSendCarCustomerTelAdapter.getData().get(mTakeSendCarCustomerTelAdapter.getCurrentIndex());

                /**
                 * 优先使用 userEncryptTel，否则使用 phoneNumber，为空时使用 customerPhone
                 */
                if (CheckNull.checkNotNull(carPhoneModel.getUserEncryptTel())) {
                    sendCheckUrl(carPhoneModel.getUserEncryptTel());
                } else {
                    // This runs only when userEncryptTel is absent. An empty phoneNumber falls
                    // back to customerPhone, even if that is empty too.
                    sendCheckUrl(CheckNull.checkNull(carPhoneModel.getPhoneNumber()) ? carPhoneModel.getCustomerPhone() : carPhoneModel.getPhoneNumber());
                }
            } else {
                showToast("请选择一个手机号");
            }
        }
        // Tracking runs on every click, including clicks that end in the selection prompt.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
