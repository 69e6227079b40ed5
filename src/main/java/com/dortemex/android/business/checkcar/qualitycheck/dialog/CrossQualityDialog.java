/*
 * Lets a user pick the technician who will run a cross quality check for one checkId, from a
 * letter-indexed list in a bottom sheet. bindData sets up the views first and then fetches the
 * employee list; filterData rebuilds SourceData with selectable people first and unselectable ones
 * after, and hands that same list to the adapter the click handlers read from. Picking a
 * selectable person fetches reminder popups, after a confirm step when the person is the logged-in
 * user. With no popups the choice is saved at once; otherwise CrossQualityCheckRemindDialog saves
 * it after its last page. A successful save reports the person through dialogListener and closes
 * the dialog.
 */
package com.dortemex.android.business.checkcar.qualitycheck.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.CrossQualityCheckMainActivity;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.CrossQualitySearchTechInfoActivity;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter.CrossQualityTechListAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckInfoModel;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.CrossQualityCheckCallBackListener;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.JudgeIntroShowDListener;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.crossQualityDialogListener;
import com.dortemex.android.business.checkcar.qualitycheck.helper.CrossQualityInfoComparator;
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckDialogInfoModel;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModelV3;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.uikit.dialog.THDialogUtil;
import com.dortemex.android.lib.uikit.util.THUiKitThrottleClickUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.UuidUtil;
import com.dortemex.android.lib.util.character.CharacterParser;
import com.dortemex.android.lib.util.service.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.view.SideBar;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: 跨界质检 组长选择 弹窗
 */
public class CrossQualityDialog extends BaseDialog {

    private ListView lv_data_list;//选择技师列表
    private SideBar sideBar;
    private LinearLayout ll_driving_license_tip; // 强提示条
    private CrossQualityTechListAdapter qualityTechListAdapter;//适配器
    /**
     * Rows in the order the list shows them. The click and sidebar handlers index into it by list
     * position, so it must always be the same list the adapter holds.
     */
    private List<QualityDispatchModel> SourceData = new ArrayList<>();//数据源
    /**
     * People who are disabled or can't be chosen. They are appended after the selectable rows and
     * also handed to the search page.
     */
    private List<QualityDispatchModel> unCanChooseData = new ArrayList<>();//存放无法选择的数据源
    private CharacterParser characterParser;
    private CrossQualityInfoComparator crossQualityInfoComparator;
    private String checkId;
    //    (******重要******) cross_quality_source_data_tech_info  不要修改key  未选择带入页面数据
    public static final String CROSS_QUALITY_SOURCE_DATA_KEY = "cross_quality_source_data_tech_info";
    //    (******重要******) cross_quality_unselected_data_tech_info  不要修改key  未选择带入页面数据
    public static final String CROSS_QUALITY_UNSELECTED_DATA_KEY = "cross_quality_unselected_data_tech_info";

    private crossQualityDialogListener dialogListener = null; // 跨界质检回调
    private JudgeIntroShowDListener judgeIntroShowDListener = null; // 跨界质检说明回调
    private FragmentActivity activity;
    /**
     * Passed through to the search page as the recId extra.
     */
    private int recId;

    /**
     * 设置跨界质检回调
     *
     * @param dialogListener
     */
    public void setDialogListener(crossQualityDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * 设置跨界质检说明回调
     *
     * @param judgeIntroShowDListener
     */
    public void setJudgeIntroShowDListener(JudgeIntroShowDListener judgeIntroShowDListener) {
        this.judgeIntroShowDListener = judgeIntroShowDListener;
    }

    /**
     * 设置弹窗数据
     *
     * @param activity
     */
    public void setData(FragmentActivity activity, int recId, String checkId) {
        this.activity = activity;
        this.recId = recId;
        this.checkId = checkId;
    }

    public static CrossQualityDialog newInstance() {
        CrossQualityDialog dialog = new CrossQualityDialog();
        Bundle bundle = new Bundle();
        // Same sizing as the reminder dialog: 80% of screen height, anchored at the bottom.
        dialog.configs(
                -1,
                R.layout.dialog_cross_quality,
                -1,
                (int) (ScreenUtils.getScreenHeight(UuidUtil.getApplicationContext()) * 0.8),
                BaseDialog.LayoutIndexs.Bottom,
                bundle
        );
        return dialog;
    }

    @Override
    protected void bindData(ViewHolder viewHolder) {
        initViews(viewHolder);
        // Runs after initViews because the response calls filterData, which needs characterParser
        // and the adapter to exist.
        getTechInfo(viewHolder);
    }

    private void getTechInfo(ViewHolder viewHolder) {
        Map<String, String> params = new ArrayMap<>();
        params.put("checkId", String.valueOf(checkId));
        // Without an activity no URL can be built, so nothing is requested and the list stays
        // empty.
        if (activity == null || activity.getResources() == null) {
            return;
        }
        String requestUrl = LanHuGlobal.getShopGateWayHost() + activity.getResources().getString(R.string.check_car_quality_check_cross_employee_list_V3);

        THHttpPlatFormRequest.builder(activity, requestUrl)
                .loading(false)
                .response(new THHttpPlatFormResponse<QualityDispatchModelV3>() {
                    @Override
                    public void success(QualityDispatchModelV3 qualityDispatchModel) {
                        if (qualityDispatchModel != null) {
                            List<QualityDispatchModel> rawList = qualityDispatchModel.getEmployeeList();
                            // The road test tip row follows the server flag on each response.
                            if (qualityDispatchModel.isShowRoadTestTips()) {
                                viewHolder.setVisibility(R.id.ll_driving_license_tip, View.VISIBLE);
                            } else {
                                viewHolder.setVisibility(R.id.ll_driving_license_tip, View.GONE);
                            }
                            if (rawList != null) {
                                // A null employee list leaves the rows from any earlier response
                                // in place.
                                filterData(rawList);
                            }

                            if (judgeIntroShowDListener != null) {
                                // Tells the host whether to show the qualification intro, based on
                                // the response's switch.
                                judgeIntroShowDListener.isShowIntro(qualityDispatchModel.isQualificationSwitch());
                            }
                        } else {
                            // A null body is reported as missing data rather than shown to the
                            // user.
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(requestUrl, "施工技师列表数据缺失");
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        ToastUtil.getInstance().showShort(getContext(), msg);
                    }
                })
                .build()
                .get(params);
    }


    /**
     * 初始化视图
     */
    private void initViews(ViewHolder viewHolder) {
        //右侧拼音检索
        sideBar = (SideBar) viewHolder.getView(R.id.sidebar);
        sideBar.setLetters(new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"});
        sideBar.setTextView((TextView) viewHolder.getView(R.id.dialog));
        //设置右侧sidebar的监听
        sideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = qualityTechListAdapter.getPositionForSection(s.charAt(0));
            // Jumps only when a first row for the letter exists (-1 means none) and that row is
            // selectable and enabled.
            if (position != -1 && SourceData.get(position).isEnable() && SourceData.get(position).isCanChoose()) {
                lv_data_list.setSelection(position);
            }
        });

        //初始化适配器
        initListAdapter(viewHolder);

        crossQualityInfoComparator = new CrossQualityInfoComparator();
        characterParser = CharacterParser.getInstance();

        viewHolder.setClickListener(R.id.iv_back, v -> {
            // 作为质检人员的返回值 为空时，代表取消本次操作
            if (dialogListener != null) {
                dialogListener.getCrossQualityData(null, false);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewHolder.setClickListener(R.id.ll_search_cross_quality, v -> {
            if (activity != null) {
                Intent intent = new Intent(activity, CrossQualitySearchTechInfoActivity.class);
                intent.putExtra("checkId", checkId);
                intent.putExtra("recId", recId);
                // （******重要******） 带入页面的数据
                if (SourceData == null || SourceData.size() == 0) {
                    // Writes "[]" for an empty list, so each key always holds JSON array text.
                    PreferenceUtil.setString(activity, CROSS_QUALITY_SOURCE_DATA_KEY, "[]");
                } else {
                    // Stores a snapshot of the current rows as JSON text. Later changes to
                    // SourceData do not reach it.
                    PreferenceUtil.setString(activity, CROSS_QUALITY_SOURCE_DATA_KEY, JSON.toJSON(SourceData).toString());
                }
                // （******重要******）  带入页面的数据，不可选择项
                if (unCanChooseData == null || unCanChooseData.size() == 0) {
                    PreferenceUtil.setString(activity, CROSS_QUALITY_UNSELECTED_DATA_KEY, "[]");
                } else {
                    PreferenceUtil.setString(activity, CROSS_QUALITY_UNSELECTED_DATA_KEY, JSON.toJSON(unCanChooseData).toString());
                }

                // The result goes to the host activity, not to this dialog.
                activity.startActivityForResult(intent, CrossQualityCheckMainActivity.REQUEST_SELECT_PERSON);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 点击问号
        viewHolder.setClickListener(R.id.iv_question, v -> {
            if (activity != null) {
                QualityCheckCarLinesMsgDialog tipDialog = QualityCheckCarLinesMsgDialog.newInstance();
                tipDialog.setData(activity, "质检资质获取方式", "1、通过高级认证\n2、通过中级认证\n3、获得该项技能勋章\n4、认证技术主管\n5、店长\n以上5个条件，满足任意1个，可获得质检资格", "我知道了");
                tipDialog.show("linesMsgDialog", activity.getSupportFragmentManager());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

    }

    /**
     * 初始化适配器
     */
    private void initListAdapter(ViewHolder viewHolder) {

        lv_data_list = (ListView) viewHolder.getView(R.id.lv_data_list);

        qualityTechListAdapter = new CrossQualityTechListAdapter(SourceData, UuidUtil.getApplicationContext());

        lv_data_list.setAdapter(qualityTechListAdapter);
        lv_data_list.setOnItemClickListener((parent, view, position, id) -> {
            // When the throttle check flags a repeat tap on this row, the tap is only tracked and
            // nothing else happens.
            if (THUiKitThrottleClickUtils.checkThrottleClick(view, String.valueOf(position))) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            QualityDispatchModel model = SourceData.get(position);
            // Only rows that are both selectable and enabled start the save flow. Any other row
            // explains why it is blocked.
            if (model.isCanChoose() && model.isEnable()) {
                // isSingleCheck returns true for the logged-in user and runs its own confirm path,
                // so the lines below run only for other employees.
                if (!isSingleCheck(model, position)) {
                    qualityTechListAdapter.setSelectPos(position);
                    qualityTechListAdapter.notifyDataSetChanged();
                    getQualityCheckData(model, false);
                }
            } else {
                QualityCheckDialogInfoModel dialogModel = model.getDialog();
                // A server-provided dialog is shown only when it has a title and at least one
                // content line. Each line ends with a newline, so ["a","b"] gives "a\nb\n".
                if (dialogModel != null && !TextUtils.isEmpty(dialogModel.getTitle()) && dialogModel.getContents() != null && dialogModel.getContents().size() != 0) {
                    if (activity != null) {
                        StringBuilder sb = new StringBuilder();
                        for (String content : dialogModel.getContents()) {
                            sb.append(content).append("\n");
                        }
                        QualityCheckCarLinesMsgDialog tipDialog = QualityCheckCarLinesMsgDialog.newInstance();
                        tipDialog.setData(activity, dialogModel.getTitle(), sb.toString(), "我知道了");
                        // Any exception from show is logged instead of propagating out of the
                        // click handler.
                        try {
                            tipDialog.show("linesMsgDialogOne", activity.getSupportFragmentManager());
                        } catch (Exception e) {
                            LogUtil.e("linesMsgDialogOne Exception " + e.getMessage());
                        }
                    }
                } else {
                    // Without a usable server dialog, the row's own tip is toasted, or a default
                    // message when the tip is empty.
                    if (TextUtils.isEmpty(model.getTips())) {
                        ToastUtil.getInstance().showShort(getContext(), "该员工暂不能派工");
                    } else {
                        ToastUtil.getInstance().showShort(getContext(), model.getTips());
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    /**
     * 获取提醒信息
     *
     * @param mSelectedEmployee
     */
    private void getQualityCheckData(QualityDispatchModel mSelectedEmployee, boolean isSingleCheck) {
        // Asks the server for construction-type reminder popups for this check before saving.
        // isSingleCheck is passed through to saveCheckPerson unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("checkId", checkId);
        params.put("type", "construction");
        // activity is used here without a check, so this must only run after setData has supplied
        // it.
        THHttpPlatFormRequest.builder(
                activity,
                LanHuGlobal.getShopGateWayHost() + activity.getResources().getString(R.string.check_car_quality_get_quality_popups))
                .loading(true)
                .response(new THHttpPlatFormResponse<List<CrossQualityCheckInfoModel>>() {
                    @Override
                    public void success(List<CrossQualityCheckInfoModel> resultModels) {
                        // 保存质检人员
                        if (resultModels == null || resultModels.size() == 0) {
                            saveCheckPerson(mSelectedEmployee, isSingleCheck);
                        } else {
                            // Otherwise saving waits for the reminder dialog's last page. Closing
                            // that dialog early saves nothing and leaves this one open.
                            CrossQualityCheckRemindDialog remindDialog = CrossQualityCheckRemindDialog.newInstance();
                            remindDialog.setData(activity, checkId, "construction", resultModels);
                            remindDialog.setCallBackListener(new CrossQualityCheckCallBackListener() {
                                @Override
                                public void doSaveCheckPerson() {
                                    // 保存质检人员
                                    saveCheckPerson(mSelectedEmployee, isSingleCheck);
                                }
                            });
                            remindDialog.show("remindDialog", activity.getSupportFragmentManager());
                        }
                    }

                    @Override
                    public void failed(int code, String message, String extra) {
                        if (activity != null) {
                            ToastUtil.getInstance().showShort(activity, message);
                        }
                    }
                })
                .build()
                .get(params);
    }

    /**
     * 保存质检人员
     *
     * @param mSelectedEmployee
     * @param isSingleCheck
     */
    private void saveCheckPerson(QualityDispatchModel mSelectedEmployee, boolean isSingleCheck) {

        JSONObject params = new JSONObject();
        params.put("checkId", checkId);
        // qcName, added next, is sent only when the name is non-empty.
        params.put("qcId", mSelectedEmployee.getEmployeeId());

        if (!TextUtils.isEmpty(mSelectedEmployee.getEmployeeName())) {
            params.put("qcName", mSelectedEmployee.getEmployeeName());
        }
        // This check runs after params are built. Without an activity no save is sent and no
        // result is reported.
        if (activity == null || activity.getResources() == null) {
            return;
        }
        String url = LanHuGlobal.getShopGateWayHost() + activity.getResources()
                .getString(R.string.check_car_quality_check_cross_save_quality_inspector);
        THHttpPlatFormRequest.builder(activity, url)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean success) {
                        // 作为质检人员的返回值
                        if (dialogListener != null) {
                            // Delivers the chosen person and whether the choice came through the
                            // self-check path.
                            dialogListener.getCrossQualityData(mSelectedEmployee, isSingleCheck);
                        }
                        // The dialog closes only after the server confirms the save. A failure
                        // leaves it open on the normal path.
                        dismiss();
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        // The self-check path has already closed this dialog, so the toast uses
                        // the activity.
                        ToastUtil.getInstance().showShort(activity, msg);
                    }
                })
                .build()
                .postBody(params);
    }

    /*
     获取数据后调用,对数据进行拼音筛选
     */
    private void filterData(List<QualityDispatchModel> rawList) {
        // Drops unselectable rows from an earlier response. SourceData is also replaced, so old
        // and new rows never mix.
        if (unCanChooseData != null && unCanChooseData.size() != 0) {
            unCanChooseData = new ArrayList<>();
        }
        SourceData = new ArrayList<>();
        TreeMap<String, List<QualityDispatchModel>> groupInfoMap = new TreeMap<>();
        List<QualityDispatchModel> canSelectModelZH = new ArrayList<>();
        List<QualityDispatchModel> canSelectModelEN = new ArrayList<>();
        List<QualityDispatchModel> canSelectModelOther = new ArrayList<>();
        List<QualityDispatchModel> canSelectModel = new ArrayList<>();
        // Splits the rows. Unselectable rows go to unCanChooseData, selectable rows without a name
        // are dropped, and the rest get their pinyin stored on the model.
        for (int i = 0; i < rawList.size(); i++) {
            QualityDispatchModel model = rawList.get(i);
            if (!model.isCanChoose() || !model.isEnable()) {
                unCanChooseData.add(model);
                continue;
            }
            if (TextUtils.isEmpty(model.getEmployeeName())) {
                continue;
            }
            // 汉字转换成拼音
            model.setSortLetters(characterParser.getSelling(model.getEmployeeName()));
            canSelectModel.add(model);
        }
        for (Map.Entry<String, List<QualityDispatchModel>> entry : groupInfoMap.entrySet()) {
            SourceData.addAll(entry.getValue());
        }
        // Final order is selectable rows in server order, then unselectable rows. For example,
        // [A(ok), B(blocked), C(ok)] becomes [A, C, B].
        SourceData.addAll(canSelectModel);
        SourceData.addAll(unCanChooseData);
        // Hands the adapter the same list object now held in SourceData, so click positions match
        // the rows shown.
        qualityTechListAdapter.updateListView(SourceData);
    }

    private boolean isSingleCheck(QualityDispatchModel model, int position) {
        // Compares the row's employee id with the logged-in user's id. A match means the users are
        // picking themselves and must confirm first.
        if (model != null && model.getEmployeeId() == THServiceManager.get(ILoginDispatch.class).getEmployeeId()) {
            THDialogUtil.showTHDialog(
                    activity,
                    "请确认是否开始质检",
                    "进入质检后，无法改派其他技师",
                    "返回",
                    (dialog, button) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    },
                    "开始质检",
                    (dialog, button) -> {
                        // Confirming marks the row, requests reminders with isSingleCheck set to
                        // true, and closes this dialog at once, before any network result arrives.
                        dialog.dismiss();
                        qualityTechListAdapter.setSelectPos(position);
                        qualityTechListAdapter.notifyDataSetChanged();
                        getQualityCheckData(model, true);
                        dismiss();
                    }
            );
            // True tells the click handler that the self-check path has taken over.
            return true;
        } else {
            return false;
        }
    }
}
