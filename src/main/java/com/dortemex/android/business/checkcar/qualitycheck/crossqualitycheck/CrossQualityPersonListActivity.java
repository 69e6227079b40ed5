/*
 * Lets the user pick a technician for cross quality inspection of one check and saves that choice.
 * The check id and a reassign flag come from the launching intent, and the employee list is loaded
 * into a two-column grid. Tapping an enabled, choosable entry records it as the selection and
 * enables the confirm button. Confirming first asks the server for reminder popups: an empty
 * answer saves at once, otherwise a reminder dialog is shown and the save happens only from its
 * callback. A successful save returns RESULT_OK with the employee id and name. Leaving by back or
 * the title arrow returns RESULT_CANCELED with the reassign flag echoed.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter.CrossQualityPersonAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckInfoModel;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.CrossQualityCheckRemindDialog;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.CrossQualityCheckCallBackListener;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择交叉质检技师
 */
public class CrossQualityPersonListActivity extends TuhuShopBaseActivity {

    private RecyclerView recyclerView;

    private CrossQualityPersonAdapter crossQualityPersonAdapter;
    private TextView tv_confirm;

    /**
     * Read once from the intent extra "checkId" and sent with every request on this screen.
     */
    private String mCheckId;
    //入参，标识是否改派技师
    private boolean mReassignTech;

    //当前选择的技师
    private QualityDispatchModel mSelectedEmployee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_activity_quality_cross_person_list);
        RouterHelper.inject(this);
        initTitleBar();
        initView();
        // initData has to run before getData, because getData sends mCheckId.
        initData();
        getData();
    }

    private void initData() {
        mCheckId = getIntent().getStringExtra("checkId");
        // Defaults to false when the caller omits the extra. It is only handed back in the cancel
        // result.
        mReassignTech = getIntent().getBooleanExtra("reassignTech", false);
    }

    private void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        tv_confirm = findViewById(R.id.tv_confirm);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new XSpacesItemDecoration(12, Decoration.LEFT, 2));
        crossQualityPersonAdapter = new CrossQualityPersonAdapter();
        recyclerView.setAdapter(crossQualityPersonAdapter);
        crossQualityPersonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Guards against a stale position that is past the end of the current list.
            if (position < adapter.getData().size()) {
                QualityDispatchModel selectEmployee = (QualityDispatchModel) adapter.getData().get(position);
                if (CheckNull.checkNull(selectEmployee)) return;
                // Both flags must be true to select. For example, an entry with enable true but
                // canChoose false and empty tips only shows the default toast and leaves the
                // current selection unchanged.
                if (selectEmployee.isEnable() && selectEmployee.isCanChoose()) {
                    mSelectedEmployee = selectEmployee;
                    // The adapter is told the position and then redrawn in full, so the previous
                    // highlight clears. Confirm stays disabled until a first valid pick.
                    crossQualityPersonAdapter.setSelectPos(position);
                    crossQualityPersonAdapter.notifyDataSetChanged();
                    tv_confirm.setEnabled(true);
                } else {
                    if (TextUtils.isEmpty(selectEmployee.getTips())) {
                        showToast("该员工暂不能派工");
                    } else {
                        showToast(selectEmployee.getTips());
                    }
                }
            }
        });

        tv_confirm.setOnClickListener(v -> {
            // Repeated taps are dropped but still reported to analytics, so a double tap cannot
            // start two popup requests.
            if (isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Map<String, Object> item = new ArrayMap<>();
            item.put("checkId", mCheckId);

            // With no selection the tap does nothing beyond tracking.
            if (mSelectedEmployee != null) {
                getQualityCheckData(mSelectedEmployee);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * The parameter shadows the field. The callbacks capture this object, so a different pick made
     * while the dialog is open does not change who is saved.
     */
    private void getQualityCheckData(QualityDispatchModel mSelectedEmployee) {
        Map<String, String> params = new HashMap<>();
        params.put("checkId", mCheckId);
        // Sent as the fixed popup type; the same value is passed to the reminder dialog.
        params.put("type", "construction");

        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost()
                        + getResources().getString(R.string.check_car_quality_get_quality_popups))
                .loading(true)
                .response(new THHttpPlatFormResponse<List<CrossQualityCheckInfoModel>>() {

                    @Override
                    public void success(List<CrossQualityCheckInfoModel> crossQualityCheckInfoModelList) {
                        // A null or empty popup list means there is nothing to remind about, so
                        // the inspector is saved directly with the reappoint flag false.
                        if (crossQualityCheckInfoModelList == null || crossQualityCheckInfoModelList.size() == 0) {
                            saveCheckPerson(mSelectedEmployee.getEmployeeId(), mSelectedEmployee.getEmployeeName(), false);
                        } else {
                            CrossQualityCheckRemindDialog dialog = CrossQualityCheckRemindDialog.newInstance();
                            // The dialog gets the check id, type and popup list. Saving, with the
                            // reappoint flag true, happens only if it calls doSaveCheckPerson.
                            dialog.setData(CrossQualityPersonListActivity.this, mCheckId, "construction", crossQualityCheckInfoModelList);
                            dialog.setCallBackListener(new CrossQualityCheckCallBackListener() {
                                @Override
                                public void doSaveCheckPerson() {
                                    saveCheckPerson(mSelectedEmployee.getEmployeeId(), mSelectedEmployee.getEmployeeName(), true);
                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String message, String traceId) {
                        // On failure nothing is saved and the selection is kept, so the user can
                        // confirm again.
                        ToastUtil.getInstance().showShort(CrossQualityPersonListActivity.this, message);
                    }
                }).build().get(params);
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same cancel path as the title arrow, so the caller always
        // gets the reassign flag back.
        finishCurrentActivity();
    }

    private void finishCurrentActivity() {
        Intent intent = new Intent();
        intent.putExtra("reassignTech", mReassignTech);
        // Cancelling still attaches an intent, so the caller can read reassignTech even though no
        // technician was saved.
        setResult(RESULT_CANCELED, intent);
        finishTransparent();
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(titleBar);
        titleBarViewController.title.setText("选择交叉质检技师");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(v -> {
            finishCurrentActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Only the status bar area is tinted white here.
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    private void getData() {
        showLoadingView();
        Map<String, String> params = new ArrayMap<>();
        params.put("checkId", mCheckId);
        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost()
                        + getString(R.string.check_car_quality_check_cross_employee_list))
                .loading(false)
                .response(new THHttpPlatFormResponse<List<QualityDispatchModel>>() {

                    @Override
                    public void success(List<QualityDispatchModel> qualityDispatchModelList) {
                        // The list replaces any earlier data, so a retry does not append
                        // duplicates.
                        crossQualityPersonAdapter.setNewData(qualityDispatchModelList);
                        finishLoadView();
                    }

                    @Override
                    public void failed(int errorCode, String message, String traceId) {
                        // The retry reruns getData with the same checkId and reports the click.
                        failedLoadView("", message, "点击重试", view -> {
                            getData();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                    }
                }).build().get(params);
    }


    /**
     * 保存质检员
     */
    private void saveCheckPerson(int employeeId, String employeeName, boolean isReAppoint) {
        // The body maps the chosen employee to qcId and qcName under the current checkId. The
        // isReAppoint argument is not sent.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("checkId", mCheckId);
        jsonObject.put("qcId", employeeId);
        jsonObject.put("qcName", employeeName);

        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost()
                        + getString(R.string.check_car_quality_check_cross_save_quality_inspector))
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean isSuccess) {
                        // The activity finishes only when the server answers true. A false answer
                        // leaves the screen open with no message.
                        if (isSuccess) {
                            Intent intent = new Intent();
                            // The caller reads these extras from the RESULT_OK intent to learn who
                            // was assigned.
                            intent.putExtra("employeeId", employeeId);
                            intent.putExtra("employeeName", employeeName);
                            setResult(RESULT_OK, intent);
                            finishTransparent();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String message, String traceId) {
                        // The server message is shown, and the selection stays so the save can be
                        // tried again.
                        showToast(message);
                    }
                }).build().postBody(jsonObject);
    }
}
