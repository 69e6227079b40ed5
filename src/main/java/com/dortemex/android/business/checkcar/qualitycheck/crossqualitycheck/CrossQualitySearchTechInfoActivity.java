/*
 * Lets a user search for and pick the technician who will do a cross quality check, saves that
 * choice with the server, and returns it to the caller. The candidate and blocked technician lists
 * are parsed from JSON in preferences. Typing filters candidates by name, while an empty box shows
 * up to 12 recently picked technicians. A pick must pass the canChoose and enable checks, then a
 * confirmation dialog if it is the logged-in employee, then a GET for pending reminders that may
 * show a dialog before the POST that saves the inspector. A true save result finishes the screen
 * with RESULT_OK and the chosen employee's id, name and single-check flag.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter.CrossQualityTechItemAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter.CrossQualityTechItemHistoryAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckInfoModel;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.CrossQualityCheckRemindDialog;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.QualityCheckCarLinesMsgDialog;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.CrossQualityCheckCallBackListener;
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckDialogInfoModel;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;
import com.dortemex.android.lib.uikit.dialog.ITHDialog;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.THDialogUtil;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.ClearEditText;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.widget.textview.TuhuIconFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossQualitySearchTechInfoActivity extends TuhuShopBaseActivity {
    /**
     * Preference key for the persisted history, a JSON array of QualityDispatchModel kept newest
     * first with at most 12 entries.
     */
    private static final String SEARCH_SP_KEY = "cross_quality_tech_info";

    private ClearEditText search_edit;
    private RecyclerView rl_history_list, rl_tech_list;
    private TextView tv_cancel, tv_tip;
    private TuhuIconFontTextView tv_clear;

    /**
     * checkId is sent with both the reminder query and the save request; searchInput mirrors the
     * latest text in the search box.
     */
    private String searchInput, checkId;
    private int recId;
    //未经筛选的数据 可选
    private List<QualityDispatchModel> SourceData = new ArrayList<>();
    //未经筛选的数据 不可选
    private List<QualityDispatchModel> unCanChooseData = new ArrayList<>();
    // 搜索筛选后的数据
    private List<QualityDispatchModel> filterData = new ArrayList<>();
    private CrossQualityTechItemAdapter techItemAdapter;

    /**
     * Backs the history grid; initHistory replaces it with a freshly parsed list, and
     * historyDataFlitter and SaveHistoryData change it in place before it is persisted.
     */
    private List<QualityDispatchModel> historyData = new ArrayList<>();
    private CrossQualityTechItemHistoryAdapter crossQualityPersonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_quality_search_tech_info);
        if (getIntent() != null) {
            checkId = getIntent().getStringExtra("checkId");
            recId = getIntent().getIntExtra("recId", 0);
            // Both lists start empty, so each creation parses them from preferences; a null parse
            // result falls back to an empty list so later size checks and loops never see null.
            if (unCanChooseData == null || unCanChooseData.size() == 0) {
                String unCanChooseJson = PreferenceUtil.getString(this, "cross_quality_unselected_data_tech_info", "[]");
                if (!TextUtils.isEmpty(unCanChooseJson)) {
                    unCanChooseData = JSON.parseArray(unCanChooseJson, QualityDispatchModel.class);
                }
                if (unCanChooseData == null) {
                    unCanChooseData = new ArrayList<>();
                }
            }
            if (SourceData == null || SourceData.size() == 0) {
                String sourceJson = PreferenceUtil.getString(this, "cross_quality_source_data_tech_info", "[]");
                if (!TextUtils.isEmpty(sourceJson)) {
                    SourceData = JSON.parseArray(sourceJson, QualityDispatchModel.class);
                }
                if (SourceData == null) {
                    SourceData = new ArrayList<>();
                }
            }
        }
        // initView must run before initHistory, because initHistory hands its list to
        // crossQualityPersonAdapter, which initView creates.
        initView();
        initHistory();
    }

    private void initHistory() {
        // Parsed again on every call, so clearing the search box reloads the history from
        // preferences.
        historyData = JSON.parseArray(PreferenceUtil.getString(this, SEARCH_SP_KEY, "[]"), QualityDispatchModel.class);
        if (historyData == null) {
            historyData = new ArrayList<>();
        } else if (historyData.size() != 0) {
            // Blocked employees are removed here, so a later SaveHistoryData persists the list
            // without them.
            if (unCanChooseData != null && unCanChooseData.size() != 0) {
                //不可选的员工从历史记录中去除
                historyDataFlitter(historyData, unCanChooseData);
            }
        }
        crossQualityPersonAdapter.setNewData(historyData);
    }

    /**
     * history数据过滤 不可选的人不展示
     */
    private void historyDataFlitter(List<QualityDispatchModel> historyData, List<QualityDispatchModel> unCanChooseData) {
        // Keyed by employee id, so duplicate ids in the history collapse to the last one seen; the
        // rebuilt list follows HashMap iteration order rather than the stored newest-first order.
        Map<Integer, QualityDispatchModel> counts = new HashMap<>();
        for (int i = 0; i < historyData.size(); i++) {
            counts.put(historyData.get(i).getEmployeeId(), historyData.get(i));
        }
        for (int i = 0; i < unCanChooseData.size(); i++) {
            if (counts.containsKey(unCanChooseData.get(i).getEmployeeId())) {
                counts.remove(unCanChooseData.get(i).getEmployeeId());
            }
        }
        // Clearing works even though the argument is this same list, because every kept entry is
        // already held by the map.
        this.historyData.clear();
        for (Map.Entry<Integer, QualityDispatchModel> entry : counts.entrySet()) {
            this.historyData.add(entry.getValue());
        }
    }

    /**
     * Asks the server for pending reminders on this check; isSingleCheck is only passed through to
     * saveCheckPerson and ends up in the result intent.
     */
    private void getQualityCheckData(final QualityDispatchModel mSelectedEmployee, final boolean isSingleCheck) {
        Map<String, String> map = new HashMap<>();
        map.put("checkId", checkId);
        map.put("type", "construction");
        THHttpPlatFormRequest
                .builder(this, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.check_car_quality_get_quality_popups))
                .loading(true)
                .response(new THHttpPlatFormResponse<List<CrossQualityCheckInfoModel>>() {
                    @Override
                    public void success(List<CrossQualityCheckInfoModel> list) {
                        // No reminders means the inspector is saved at once; otherwise saving
                        // happens only when the remind dialog invokes doSaveCheckPerson.
                        if (list == null || list.size() == 0) {
                            saveCheckPerson(mSelectedEmployee.getEmployeeId(), mSelectedEmployee.getEmployeeName(), isSingleCheck);
                        } else {
                            CrossQualityCheckRemindDialog crossQualityCheckRemindDialog = CrossQualityCheckRemindDialog.newInstance();
                            crossQualityCheckRemindDialog.setData(CrossQualitySearchTechInfoActivity.this, checkId, "construction", list);
                            crossQualityCheckRemindDialog.setCallBackListener(new CrossQualityCheckCallBackListener() {
                                @Override
                                public void doSaveCheckPerson() {
                                    saveCheckPerson(mSelectedEmployee.getEmployeeId(), mSelectedEmployee.getEmployeeName(), isSingleCheck);
                                }
                            });
                            crossQualityCheckRemindDialog.show();
                        }
                    }

                    @Override
                    public void failed(int i, String msg, String s1) {
                        // A failed query shows the server message and saves nothing, although the
                        // caller has already written the history entry.
                        ToastUtil.getInstance().showShort(CrossQualitySearchTechInfoActivity.this, msg);
                    }
                })
                .build().get(map);
    }

    /**
     * 保存质检人员信息
     */
    private void saveCheckPerson(final int employeeId, final String employeeName, final boolean isSingleCheck) {
        // JSON body: the check id plus the chosen employee's id and name as qcId and qcName.
        JSONObject requestObject = new JSONObject();
        requestObject.put("checkId", checkId);
        requestObject.put("qcId", employeeId);
        requestObject.put("qcName", employeeName);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_check_cross_save_quality_inspector))
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean success) {
                        // A false result neither shows a message nor finishes, so the user stays
                        // on this screen and can pick again.
                        if (success) {
                            Intent intent = new Intent();
                            intent.putExtra("isSingleCheck", isSingleCheck);
                            intent.putExtra("employeeId", employeeId);
                            intent.putExtra("employeeName", employeeName);
                            // The caller reads isSingleCheck, employeeId and employeeName from
                            // this intent.
                            setResult(RESULT_OK, intent);
                            finishTransparent();
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String traceId) {
                        showToast(msg);
                    }
                }).build().postBody(requestObject);
    }

    private void initView() {
        setTitleBarColor(findViewById(R.id.status_bar), R.color.th_color_white);
        search_edit = findViewById(R.id.search_edit);
        search_edit.requestFocus();
        search_edit.setmClearDrawable(getDrawable(R.drawable.business_check_car_search_delete));
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds filterData from scratch, so matches never pile up across
                // keystrokes.
                searchInput = s.toString();
                filterData.clear();
                // Non-empty text switches to the filtered list; empty text returns to the history
                // grid and reloads it, which also reapplies the blocked-employee filter.
                if (!TextUtils.isEmpty(searchInput)) {
                    rl_tech_list.setVisibility(View.VISIBLE);
                    rl_history_list.setVisibility(View.GONE);
                    tv_tip.setText("选择质检技师");
                    initSearchTechInfo(searchInput);
                } else {
                    rl_tech_list.setVisibility(View.GONE);
                    rl_history_list.setVisibility(View.VISIBLE);
                    tv_tip.setText("历史记录（单选）");
                    initHistory();
                }
            }
        });
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> finishTransparent());
        tv_tip = findViewById(R.id.tv_tip);
        rl_history_list = findViewById(R.id.rl_history_list);
        crossQualityPersonAdapter = new CrossQualityTechItemHistoryAdapter();
        crossQualityPersonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only entries flagged both canChoose and enable can be picked; others show their
                // tips text, or a default cannot-be-dispatched message when tips is empty.
                if (historyData.get(position).isCanChoose() && historyData.get(position).isEnable()) {
                    // When isSingleCheck returns true it has already opened a confirmation dialog
                    // that makes the request itself, so the request here runs only for other
                    // employees.
                    if (!isSingleCheck(historyData.get(position))) {
                        getQualityCheckData(historyData.get(position), false);
                        // History is saved as soon as the query starts, not after it succeeds, so
                        // a pick is remembered even if saving the inspector later fails.
                        SaveHistoryData(historyData.get(position));
                    }
                } else {
                    if (TextUtils.isEmpty(historyData.get(position).getTips())) {
                        ToastUtil.getInstance().showShort(CrossQualitySearchTechInfoActivity.this, "该员工暂不能派工");
                    } else {
                        ToastUtil.getInstance().showShort(CrossQualitySearchTechInfoActivity.this, historyData.get(position).getTips());
                    }
                }
            }
        });
        rl_history_list.setLayoutManager(new GridLayoutManager(this, 3));
        rl_history_list.setAdapter(crossQualityPersonAdapter);

        rl_tech_list = findViewById(R.id.rl_tech_list);
        techItemAdapter = new CrossQualityTechItemAdapter();
        // The adapter is given filterData once; initSearchTechInfo changes that list in place and
        // calls notifyDataSetChanged instead of passing a new list.
        techItemAdapter.setNewData(filterData);
        techItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (filterData.get(position).isCanChoose() && filterData.get(position).isEnable()) {
                    if (!isSingleCheck(filterData.get(position))) {
                        getQualityCheckData(filterData.get(position), false);
                        SaveHistoryData(filterData.get(position));
                    }
                } else {
                    // A blocked employee in the search list can be explained with a dialog, used
                    // only when the model has a non-empty title and at least one content line;
                    // otherwise the same toast path as the history grid applies.
                    QualityCheckDialogInfoModel dialog = filterData.get(position).getDialog();
                    if (dialog == null || TextUtils.isEmpty(dialog.getTitle()) || dialog.getContents() == null || dialog.getContents().size() == 0) {
                        if (TextUtils.isEmpty(filterData.get(position).getTips())) {
                            ToastUtil.getInstance().showShort(CrossQualitySearchTechInfoActivity.this, "该员工暂不能派工");
                        } else {
                            ToastUtil.getInstance().showShort(CrossQualitySearchTechInfoActivity.this, filterData.get(position).getTips());
                        }
                    } else {
                        // Each content line is followed by "\n", so lines ["A","B"] become
                        // "A\nB\n", trailing newline included.
                        StringBuilder messageBuilder = new StringBuilder();
                        for (String message : dialog.getContents()) {
                            messageBuilder.append(message).append("\n");
                        }
                        QualityCheckCarLinesMsgDialog qualityCheckCarLinesMsgDialog = QualityCheckCarLinesMsgDialog.newInstance();
                        qualityCheckCarLinesMsgDialog.setData(CrossQualitySearchTechInfoActivity.this, dialog.getTitle(), messageBuilder.toString(), "我知道了");
                        qualityCheckCarLinesMsgDialog.show();
                    }
                }
            }
        });
        rl_tech_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rl_tech_list.setAdapter(techItemAdapter);
    }

    /**
     * 根据输入信息按员工姓名筛选技师
     */
    private void initSearchTechInfo(String info) {
        // With no candidates, the already cleared filterData is still refreshed so the list shows
        // empty.
        if (SourceData == null || SourceData.size() == 0) {
            techItemAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < SourceData.size(); i++) {
            // Matching is a case-sensitive substring test on the employee name: input "an" matches
            // "Dan" but not "ANNA", and entries with an empty name are skipped. Candidates are not
            // checked against unCanChooseData here; blocked ones still appear and are handled on
            // click by their flags.
            if (!TextUtils.isEmpty(SourceData.get(i).getEmployeeName()) && SourceData.get(i).getEmployeeName().contains(info)) {
                filterData.add(SourceData.get(i));
            }
        }
        techItemAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the chosen employee is the logged-in one, after showing a confirmation
     * dialog, and the caller then skips its own request. Only the start button goes on, calling
     * getQualityCheckData with isSingleCheck true and recording history; the back button only
     * dismisses. A null model returns false.
     */
    private boolean isSingleCheck(final QualityDispatchModel qualityDispatchModel) {
        //选择的是当前登录的员工时，先弹窗确认是否开始质检
        if (qualityDispatchModel != null && qualityDispatchModel.getEmployeeId() == THServiceManager.get(ILoginDispatch.class).getEmployeeId()) {
            THDialogUtil.showTHDialog(this, "请确认是否开始质检", "进入质检后，无法改派其他技师",
                    "返回", new THDialog.OnDialogButtonClickListener() {
                        @Override
                        public void OnDialogButtonClick(ITHDialog dialog, THDialogButtonModel model) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }, "开始质检", new THDialog.OnDialogButtonClickListener() {
                        @Override
                        public void OnDialogButtonClick(ITHDialog dialog, THDialogButtonModel model) {
                            getQualityCheckData(qualityDispatchModel, true);
                            SaveHistoryData(qualityDispatchModel);
                        }
                    });

            return true;
        }
        return false;
    }

    //保存历史选择的技师信息
    private void SaveHistoryData(QualityDispatchModel qualityDispatchModel) {
        // Picking an employee who is already in the history returns early, so neither the order
        // nor the stored JSON changes.
        if (historyData != null) {
            //去重 保证列表里同一个技师只存在一次
            for (int i = 0; i < historyData.size(); i++) {
                if (historyData.get(i).getEmployeeId() == qualityDispatchModel.getEmployeeId()) {
                    return;
                }
            }
            // The loaded list is newest first; flip it so index 0 is the oldest entry.
            Collections.reverse(historyData);
            //超范围去掉第一个添加新的
            if (historyData.size() < 12) {
                // With 11 entries the new one is appended to make 12; with 12, index 0 (the oldest
                // after reversing) is dropped first, so the size stays at 12.
                historyData.add(qualityDispatchModel);
            } else {
                historyData.remove(0);
                historyData.add(qualityDispatchModel);
            }
        }
        // Reversing back restores newest first, putting the new pick at index 0 before the list is
        // written to preferences.
        Collections.reverse(historyData);
        PreferenceUtil.setString(this, SEARCH_SP_KEY, JSON.toJSONString(historyData));
    }

    @Override
    protected void onDestroy() {
        // Clears only the in-memory lists; the copies in preferences stay for the next launch.
        super.onDestroy();
        if (SourceData != null) {
            SourceData.clear();
        }
        if (unCanChooseData != null) {
            unCanChooseData.clear();
        }
        if (filterData != null) {
            filterData.clear();
        }
    }
}
