/*
 * Confirms a customer's refusal by SMS verification code. Creating the view loads a phone list.
 * Picking a phone enables both buttons. Sending a code posts the chosen phone and starts a
 * 60-second countdown. Submitting posts the typed code to the refusal URL taken from the check-car
 * URL manager. The adapter's checked position, `isPhoneSelect`, `isCanSendMsg` and `mMyCount` are
 * shared between the click handlers and the network callbacks. On a successful submit the host
 * activity gets `RESULT_OK` after the dialog is dismissed, and then finishes.
 */
package com.dortemex.android.business.checkcar.online2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.view.fragment.BaseFragment;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckSmsMsgAdapterV2;
import com.dortemex.android.business.checkcar.online2.model.OnlineRefuseMsgV2;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.group.recyelerview.NestedRecycleView;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineCheckRefuseSendMsgFragmentV2 extends BaseFragment {

    View view;
    private EditText et_sms_code;
    private NestedRecycleView recyclerView;
    private THButton btn_focrsm_send_sms;
    private THButton btn_focrsm_submit;
    private String checkId;
    /**
     * Holds the most recent countdown; each successful send replaces it, and `onDestroy` cancels
     * it.
     */
    private MyCount mMyCount;
    /**
     * Gate for sending: false from a successful send until the countdown finishes.
     */
    boolean isCanSendMsg = true;
    /**
     * Set on the first phone tap and never cleared afterwards.
     */
    private  boolean isPhoneSelect; //是否选择了手机号
    OnlineCheckSmsMsgAdapterV2 msgAdapter;
    List<OnlineRefuseMsgV2> msgList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkId = getArguments().getString("checkId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any setup exception is printed and reported to the usability tracker when one is
        // registered. The method then returns `view` as it stands, which may be null or only
        // partly wired; a partly wired view is not rebuilt later.
        try {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_online_check_refuse_send_msg, null);
                et_sms_code = (EditText) view.findViewById(R.id.et_sms_code);
                recyclerView = (NestedRecycleView) view.findViewById(R.id.recyclerView);
                btn_focrsm_send_sms = (THButton) view.findViewById(R.id.btn_focrsm_send_sms);
                btn_focrsm_submit = (THButton) view.findViewById(R.id.btn_focrsm_submit);
                // The send button stays disabled until a phone is picked.
                btn_focrsm_send_sms.setEnabled(false);

                msgAdapter = new OnlineCheckSmsMsgAdapterV2();
                msgList = new ArrayList<>();
                msgAdapter.setNewData(msgList);
                msgAdapter.setOnItemClickListener((adapter, view1, position) -> {
                    SensorBuryData.trackClickElement("phoneNum_select_click", "/onlineCheckV2/refuse", "上检客户拒绝 - 选择号码", "clickelement");
                    isPhoneSelect = true;
                    // A checked position of -1 means nothing was picked yet, so only the first tap
                    // enables sending. For example, a first tap on row 2 enables the button and
                    // then stores 2. A later tap on row 0 skips this branch, so switching phones
                    // during a countdown does not re-enable sending.
                    if (msgAdapter.getCheckedPos() == -1) {
                        btn_focrsm_send_sms.setButtonEnable(true);
                        btn_focrsm_send_sms.setEnabled(true);
                    }
                    msgAdapter.setCheckedPos(position);
                    msgAdapter.notifyDataSetChanged();
                    btn_focrsm_submit.setButtonEnable(true);
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(msgAdapter);

                btn_focrsm_send_sms.setOnClickListener(v -> {
                    SensorBuryData.trackClickElement("sent_authCode_click", "/onlineCheckV2/refuse", "上检客户拒绝 - 发送验证码", "");
                    // Taps during the countdown are tracked but send nothing.
                    if (isCanSendMsg) {
                        sendSms();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                et_sms_code.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

                btn_focrsm_submit.setOnClickListener(v -> {
                    //确认拒绝
                    SensorBuryData.trackClickElement("submit_click", "/onlineCheckV2/refuse", "上检客户拒绝 - 确认提交", "clickElement");
                    if (!isPhoneSelect) {
                        showToast("请选择到店手机号");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The code is trimmed, so whitespace-only input counts as empty.
                    if (et_sms_code.getText().toString().trim().length() <= 0) {
                        showToast("请输入验证码");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    if (et_sms_code.getText().toString().trim().length() > 0 && isPhoneSelect) {
                        confirmRefuse();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // The phone list is requested once, when the view is first built; a reused cached
                // view does not reload it.
                getRefuseMsg();
            }
        }catch (Exception e){
            e.printStackTrace();
            if(THServiceManager.get(ITrackUsabilityDispatch.class)!=null){
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
            }
        }
        return view;
    }


    /**
     * 获取电话号码列表
     */
    private void getRefuseMsg() {
        Map<String, String> map = new HashMap<>();
        map.put("checkId", checkId);
        map.put("checkType", "ONLINE_CHECK");
        map.put("sceneType", "REJECT");
        THHttpPlatFormRequest.builder(getActivity(), LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_aggregation_sms_check_phone_list))
                .response(new THHttpPlatFormResponse<List<OnlineRefuseMsgV2>>() {
                    @Override
                    public void success(List<OnlineRefuseMsgV2> onlineRefuseMsgV2List) {
                        // A null list keeps the previous entries, but the adapter is still
                        // refreshed.
                        if (onlineRefuseMsgV2List != null) {
                            msgList.clear();
                            msgList.addAll(onlineRefuseMsgV2List);
                        }

                        msgAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        showToast(msg);

                    }
                }).build().get(map);
    }


    /**
     * 确认拒绝
     */
    private void confirmRefuse() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("checkId", checkId);
        jsonObject.put("msgCode", et_sms_code.getText().toString().trim());
        jsonObject.put("refuseWay", "App");
        // The URL comes from URL manager 1, cast to `UrlManagerForOnlineCheck`. The builder is
        // kept in a variable so the optional header can be added before `build()`.
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(getActivity(), ((UrlManagerForOnlineCheck) CheckCarInit.getInstance()
                .getUrlManager(1)).getRefundOnlineCheck())
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {

                        THDialogHelper.showOneButtonDialog(getActivity(), "", "验证成功", "我知道了", false, dialog -> {
                            dialog.dismiss();
                            if (getActivity() != null) {
                                // The result and finish happen only when the dialog button is
                                // pressed, and only if the fragment is still attached.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        THDialogHelper.showOneButtonDialog(getActivity(), "", msg, "我知道了", false, BaseDialog::dismiss);

                    }
                });
        // The swimlane routing header is added only when the URL manager reports it open.
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance()
                .getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().postBody(jsonObject);
    }


    /**
     * 发送验证码
     */
    private void sendSms() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("checkId", checkId);
        jsonObject.put("checkType", "ONLINE_CHECK");
        jsonObject.put("sceneType", "REJECT");
        try {
            // With no selection, `get(-1)` throws. The error is reported and the method returns
            // without sending any request.
            OnlineRefuseMsgV2 checkedMsg = msgAdapter.getData().get(msgAdapter.getCheckedPos());
            // Uses the encrypted number when `CheckNull.checkNotNull` accepts it, otherwise falls
            // back to the plain phone number.
            jsonObject.put("phone",CheckNull.checkNotNull( checkedMsg.getUserEncryptTel())? checkedMsg.getUserEncryptTel() : checkedMsg.getPhoneNumber());
            jsonObject.put("type", checkedMsg.getType());
        }catch (Exception e){
            e.printStackTrace();
            if(THServiceManager.get(ITrackUsabilityDispatch.class)!=null){
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
            }
            return;
        }

        THHttpPlatFormRequest.builder(getActivity(), LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_aggregation_send_check_url))
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        // Only a true body starts the countdown; false shows a send-failure toast
                        // and leaves sending allowed.
                        if (aBoolean) {

                            isCanSendMsg = false;
                            btn_focrsm_send_sms.setButtonEnable(false);
                            // A 60,000 ms countdown ticking every 1,000 ms, so the resend label
                            // counts down for about a minute.
                            mMyCount = new MyCount(60 * 1000, 1000);
                            mMyCount.start();
                        } else {
                            showToast("发送验证码失败");
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        showToast(msg);
                    }
                }).build().postBody(jsonObject);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button after the fragment is
        // destroyed.
        if (mMyCount != null)
            mMyCount.cancel();
    }

    /**
     * An inner class, so its callbacks can reach the fragment's button and `isCanSendMsg`.
     */
    class MyCount extends CountDownTimer {

        MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                // Restores the button and the send gate, and swaps the label to a resend prompt.
                btn_focrsm_send_sms.setText("重新发送验证码");
                btn_focrsm_send_sms.setButtonEnable(true);
                isCanSendMsg = true;
            }catch (Exception e){
                e.printStackTrace();
                if(THServiceManager.get(ITrackUsabilityDispatch.class)!=null){
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Integer division floors the seconds, so 45,500 ms remaining shows 45.
                btn_focrsm_send_sms.setText(millisUntilFinished / 1000 + "s后重发");
            }catch (Exception e){
                e.printStackTrace();
                if(THServiceManager.get(ITrackUsabilityDispatch.class)!=null){
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
                }
            }

        }
    }


}
