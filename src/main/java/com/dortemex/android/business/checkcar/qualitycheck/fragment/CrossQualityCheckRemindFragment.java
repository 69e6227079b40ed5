/*
 * A page that shows one cross-quality-check reminder: an image, a description and one or two
 * answer buttons, all taken from CrossQualityCheckInfoModel. setData and setRemindListener must be
 * called before the view is created, because initView reads the model and the save response uses
 * the listener. Tapping a button posts checkId, the model's key and type, and the button's value
 * to the shop gateway, and tracks the click under a page path chosen by type. On success the
 * fragment calls doNextRemind with its position so the host can move on; on failure it shows the
 * server message as a toast.
 */
package com.dortemex.android.business.checkcar.qualitycheck.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.view.fragment.BaseFragment;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckInfoModel;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.CrossQualityCheckRemindListener;
import com.dortemex.android.business.checkcar.view.CommonReportBottomView;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossQualityCheckRemindFragment extends BaseFragment {

    private CrossQualityCheckInfoModel checkInfoModel;
    private String checkId;
    private String type;   // 用于区分埋点页面
    /**
     * The index handed back to the listener in doNextRemind after a successful save.
     */
    private int position;
    private CommonReportBottomView cbv_button;
    private QMUIRoundButton rb_button;
    private CrossQualityCheckRemindListener remindListener;

    public void setData(CrossQualityCheckInfoModel checkInfoModel, String checkId, String type, int position) {
        this.checkInfoModel = checkInfoModel;
        this.checkId = checkId;
        this.type = type;
        this.position = position;
    }

    public void setRemindListener(CrossQualityCheckRemindListener remindListener) {
        this.remindListener = remindListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_cross_quality_check_remind, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ImageView rv_content_image = view.findViewById(R.id.rv_content_image);
        TextView tv_content = view.findViewById(R.id.tv_content);
        cbv_button = view.findViewById(R.id.cbv_button);
        rb_button = view.findViewById(R.id.rb_button);

        // With a null model, the views keep their layout defaults and no click handlers are
        // attached.
        if (checkInfoModel != null) {
            // The image is loaded only for a non-empty URL. A null or empty description becomes an
            // empty string.
            if (!TextUtils.isEmpty(checkInfoModel.getImageUrl())) {
                ImageLoaderUtils.INSTANCE.displayIcon(rv_content_image, checkInfoModel.getImageUrl());
            }
            tv_content.setText(TextUtils.isEmpty(checkInfoModel.getDesc()) ? "" : checkInfoModel.getDesc());
            List<CrossQualityCheckInfoModel.ButtonInfo> buttons = checkInfoModel.getButtons();
            // A null or empty list leaves both button views as the layout defines them, with no
            // click handlers.
            if (buttons != null) {
                // Exactly one button uses the round button. Two or more use the two-button
                // bottom view with entries 0 and 1, and entries past the second are not shown.
                if (buttons.size() == 1) {
                    rb_button.setVisibility(View.VISIBLE);
                    cbv_button.setVisibility(View.GONE);
                    rb_button.setText(buttons.get(0).getText());
                    rb_button.setOnClickListener(v -> {
                        // The value is read from the list when the button is tapped; it is saved
                        // and tracked under the same key.
                        String value = buttons.get(0).getValue();
                        saveQualityCheckRemindData(value);
                        doClickTrack(type, value);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else if (buttons.size() >= 2) {
                    rb_button.setVisibility(View.GONE);
                    cbv_button.setVisibility(View.VISIBLE);
                    cbv_button.initView(false, buttons.get(0).getText(), v -> {
                        String value = buttons.get(0).getValue();
                        saveQualityCheckRemindData(value);
                        doClickTrack(type, value);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }, buttons.get(1).getText(), v -> {
                        String value = buttons.get(1).getValue();
                        saveQualityCheckRemindData(value);
                        doClickTrack(type, value);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            }
        }
    }

    /**
     * 按钮点击埋点
     *
     * @param type  过来的页面类型
     * @param value 按钮上点击上传的key
     */
    private void doClickTrack(String type, String value) {
        // type must not be null here. "construction" maps to the construction path, and every
        // other value, including an unset-but-non-null one, maps to the quality path.
        String currentPage = type.equals("construction") ? "/crossQualityCheck/construction" : "/crossQualityCheck/quality";
        SensorBuryData.trackClickElement("popup_button_click", currentPage, value, "clickElement");
    }

    /**
     * 提交复勾窗口数据
     */
    private void saveQualityCheckRemindData(String value) {
        // Reached only from button listeners, which exist only when checkInfoModel is non-null, so
        // the getters below are safe to call.
        Map<String, Object> params = new HashMap<>();
        params.put("checkId", checkId);
        params.put("key", checkInfoModel.getKey());
        params.put("type", checkInfoModel.getType());
        params.put("value", value);
        // When the fragment is not attached to an Activity, nothing is posted and the listener is
        // never called.
        if (getActivity() != null) {
            // The endpoint is the shop gateway host followed by the path stored in a string
            // resource.
            THHttpPlatFormRequest.builder(getActivity(), LanHuGlobal.getShopGateWayHost()
                            + getActivity().getResources().getString(R.string.check_car_quality_save_quality_popups))
                    .loading(true)
                    .response(new THHttpPlatFormResponse<String>() {

                        @Override
                        public void success(String data) {
                            // remindListener must have been set, or this call fails; the host
                            // receives this fragment's position to decide the next reminder.
                            remindListener.doNextRemind(position);
                        }

                        @Override
                        public void failed(int errorType, String message, String code) {
                            // A failed save does not advance, so the user stays on this reminder
                            // and can tap again.
                            showToast(message);
                        }
                    }).build().postBody(params);
        }
    }
}
