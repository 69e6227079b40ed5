/*
 * Shows a QR code fetched from the shop gateway for the online-check refusal scene, and lets staff
 * check whether the customer has scanned it to confirm the refusal. `onCreate` stores `checkId`,
 * and both requests send it. `onLazyLoad` triggers the first QR fetch, and tapping the tips row
 * fetches again. A successful fetch colours and enables the confirm button, while a failure greys
 * and disables it. Pressing confirm asks the server whether the refusal is confirmed; if it is,
 * the host activity is finished.
 */
package com.dortemex.android.business.checkcar.online2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.view.fragment.BaseFragment;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.model.CheckCarHasRefusedModel;
import com.dortemex.android.business.checkcar.threecheck.model.CheckCarQrCodeModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.HashMap;
import java.util.Map;

public class OnlineCheckRefuseScanFragmentV2 extends BaseFragment {

    /**
     * Cached so a later `onCreateView` returns the same inflated layout instead of inflating it
     * again and attaching the listeners twice.
     */
    View view;
    private LinearLayout ll_tips;
    private TextView tv_tips;
    private ImageView iv_refresh;
    private ImageView iv_photo;
    private ImageView iv_waning;
    private TextView tv_result;
    private QMUIRoundButton btn_confirm;
    private String checkId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `getArguments()` is null when the fragment was created without a Bundle, which would
        // throw here, so the creator must always pass one containing `checkId`.
        checkId = getArguments().getString("checkId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null){
            // Inflated with no parent; the container passed to `onCreateView` is not used.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_online_check_refuse_scan,null);
            iv_photo = view.findViewById(R.id.iv_photo);
            iv_waning = view.findViewById(R.id.iv_waning);
            btn_confirm = (QMUIRoundButton)view.findViewById(R.id.btn_confirm);
            tv_result = (TextView)view.findViewById(R.id.tv_result);
            ll_tips = (LinearLayout)view.findViewById(R.id.ll_tips);
            iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
            tv_tips = view.findViewById(R.id.tv_tips);
            // The tips row doubles as the manual refresh after a failed fetch, re-running the same
            // request as the first load.
            ll_tips.setOnClickListener(v -> {
                getRefuseQrCode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Confirm only queries the refusal state; nothing is written to the server from this
            // screen.
            btn_confirm.setOnClickListener(v -> {
                SensorBuryData.trackClickElement("scanCode_confirm_click", "/onlineCheckV2/refuse", "上检客户拒绝 - 扫码验证 - 确认", "clickElement");
                queryHasRefused();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }
        return view;

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The first QR fetch happens on lazy load, not in `onCreateView`, so no request is made
        // before the page becomes visible.
        getRefuseQrCode();
    }

    private void getRefuseQrCode(){
        Map<String ,String > map = new HashMap<>();
        map.put("checkId",checkId);
        map.put("checkType","ONLINE_CHECK");
        map.put("sceneType", "REJECT");
        // GET with `checkId`, `checkType` ONLINE_CHECK and `sceneType` REJECT, sent to the gateway
        // host plus a path from string resources.
        THHttpPlatFormRequest.builder(getActivity(),LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_aggregation_confirm_qr_code)).response(new THHttpPlatFormResponse<CheckCarQrCodeModel>() {
            @Override
            public void success(CheckCarQrCodeModel checkCarHasRefusedModel) {
                // Success undoes any earlier failure state: the refresh icon and warning are
                // hidden, the photo is shown and the button is usable again.
                setButtonBg(btn_confirm, R.color.th_lanhu_head_colors);
                iv_refresh.setVisibility(View.GONE);
                tv_tips.setText("客户使用微信扫码确认即可");
                btn_confirm.setEnabled(true);
                String url = checkCarHasRefusedModel.getUrl();
                iv_photo.setVisibility(View.VISIBLE);
                iv_waning.setVisibility(View.GONE);
                // With an empty URL the photo view stays visible but is not reloaded, so it keeps
                // whatever image it last held.
                if(!TextUtils.isEmpty(url)){
                    ImageLoaderUtils.INSTANCE.displayIcon(iv_photo,url);
                }
            }

            @Override
            public void failed(int i, String s, String s1) {
                iv_refresh.setVisibility(View.VISIBLE);
                tv_tips.setText("获取失败，请手动刷新");
                iv_photo.setImageResource(R.drawable.business_checkcar_icon_warning);
                iv_waning.setVisibility(View.VISIBLE);
                iv_photo.setVisibility(View.GONE);
                // Grey and disabled, so confirm cannot be pressed while no code is on screen.
                setButtonBg(btn_confirm, R.color.color_DADCE0);
                btn_confirm.setEnabled(false);
                showToast(s);
            }
        }).build().get(map);
    }

    /**
     * Assumes the button background is a `QMUIRoundButtonDrawable` (otherwise the cast throws). It
     * sets both the fill and a 1-unit stroke to the same colour resource.
     */
    private void setButtonBg(QMUIRoundButton btn_confirm,int colors){
        QMUIRoundButtonDrawable bgData = (QMUIRoundButtonDrawable)btn_confirm.getBackground();
        bgData.setBgData(ContextHolder.getContext().getResources().getColorStateList(colors));
        bgData.setStrokeData(1, ContextHolder.getContext().getResources().getColorStateList(colors));
    }

    /**
     <p>查询客户是否已确认拒绝</p>
     */
    private void queryHasRefused() {
        Map<String, String> params = new HashMap<>();
        params.put("checkId", checkId);
        params.put("checkType", "ONLINE_CHECK");
        THHttpPlatFormRequest.builder(getActivity(),
                LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_aggregation_customer_have_confirm))
                .response(new THHttpPlatFormResponse<CheckCarHasRefusedModel>() {
                    @Override
                    public void success(CheckCarHasRefusedModel checkCarHasRefusedModel) {
                        // A null body is ignored. When the customer has not confirmed yet, the
                        // server's message is shown in `tv_result` and the page stays open so
                        // confirm can be pressed again.
                        if (checkCarHasRefusedModel != null) {
                            if (checkCarHasRefusedModel.isHasRefused()) {
                                showToast("客户已确认");
                                // The fragment may already be detached when the response arrives,
                                // so finishing is skipped when there is no activity.
                                if(getActivity()!=null){
                                    getActivity().finish();
                                }
                            } else {
                                tv_result.setText(checkCarHasRefusedModel.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String detail) {
                        showToast(msg);
                    }
                })
                .build()
                .get(params);
    }

}
