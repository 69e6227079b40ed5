/*
 * Shows a battery scan result list fetched from the shop gateway and can hand it back to another
 * screen. onCreate sets up the title bar and views, then queryXDC posts the intent's Code and
 * RecId. On success the callback merges check results and check values into one list, fills the
 * shared mResult and attaches a new XDCDetailAdapter. Submit posts mResult on the default EventBus
 * and closes; cancel and back only close. A submit before the response arrives posts the empty
 * OtherCheckItemResult created with the field.
 */
package com.dortemex.android.business.checkcar.threecheck;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckResultWordsModel;
import com.dortemex.android.business.checkcar.online.model.OtherCheckItemResult;
import com.dortemex.android.business.checkcar.threecheck.adapter.XDCDetailAdapter;
import com.dortemex.android.business.checkcar.threecheck.model.XDCDetailModel;
import com.dortemex.android.business.checkcar.threecheck.model.XDCResultModel;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class XDCDetailActivity extends TuhuShopBaseActivity implements View.OnClickListener {
    private RecyclerView rv_scan_result;
    private LinearLayout ll_bottom;
    private TextView tv_cancel, tv_submit;
    private XDCDetailAdapter mAdapter;
    /**
     * Filled only by a successful, non-empty response; the same instance is what saveData posts.
     */
    private OtherCheckItemResult mResult = new OtherCheckItemResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xdc_check_detail);
        initTitleBar();
        initView();
        queryXDC();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, since one listener serves both buttons.
        if (v.getId() == R.id.tv_cancel) {
            finishTransparent();
        } else if (v.getId() == R.id.tv_submit) {
            saveData();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void saveData() {
        // The instance itself is posted, so subscribers get the object this screen filled.
        EventBus.getDefault().post(mResult);
        finishTransparent();
    }

    private void initView() {
        rv_scan_result = findViewById(R.id.rv_scan_result);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_submit = findViewById(R.id.tv_submit);

        // hasData true hides the cancel and submit bar, leaving a read-only view; absent or false
        // shows it.
        ll_bottom.setVisibility(getIntent().getBooleanExtra("hasData", false) ? View.GONE : View.VISIBLE);
        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_scan_result.setLayoutManager(manager);
    }

    private void initTitleBar() {
        View mTipView = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController mTitleBarViewController = new TitleBarViewController(mTipView);
        mTitleBarViewController.title.setText("蓄电池检测结果");
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            finishTransparent();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }

    private void queryXDC() {
        JSONObject param = new JSONObject();
        // The intent keys are "Code" and "RecId", while the body keys are lowercase; "Code" is
        // read again on success for mResult.
        param.put("code", getIntent().getStringExtra("Code"));
        param.put("recId", getIntent().getStringExtra("RecId"));
        THHttpPlatFormRequest request = THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.storage_battery_scan))
                .response(new THHttpPlatFormResponse<XDCDetailModel>() {
                    @Override
                    public void success(XDCDetailModel response) {
                        // The result text is the value of the last check-result entry. It is taken
                        // when there is at least one entry, so with none it stays
                        // "".
                        String value = "";
                        // num counts only the check-result entries, read before the values are
                        // appended; it stays 0 when checkResults is null.
                        int num = 0;
                        List<XDCResultModel> resultModels = response.getCheckResults();
                        if (resultModels != null && resultModels.size() > 0) {
                            value = resultModels.get(resultModels.size() - 1).getValue();
                        }
                        // Values are appended to the response's own results list, results first.
                        // Example: 2 results and 3 values give a 5-row list with num 2.
                        if (resultModels != null) {
                            num = resultModels.size();
                            if (response.getCheckValues() != null) {
                                resultModels.addAll(response.getCheckValues());
                            }
                        } else {
                            // With no results list, the values list is used as is, with num 0 and
                            // value "".
                            resultModels = response.getCheckValues();
                        }
                        List<OnlineCheckResultWordsModel> resultWordsModel = response.getResultWords();
                        // An empty or null merged list shows a dialog instead; mResult stays
                        // unfilled and no adapter is set.
                        if (resultModels != null && resultModels.size() > 0) {
                            mResult.setWords(resultWordsModel);
                            mResult.setCode(getIntent().getStringExtra("Code"));
                            mResult.setResult(value);
                            mResult.setNum(num);
                            mResult.setResultList(resultModels);

                            // num tells the adapter where the result rows end so it can place the
                            // divider.
                            mAdapter = new XDCDetailAdapter(num);
                            mAdapter.setNewData(resultModels);
                            rv_scan_result.setAdapter(mAdapter);
                        } else {
                            showMsgDialog("提示", "获取数据为空！");
                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg, String jsonResult) {

                        // Failure shows the returned message, with no retry.
                        showMsgDialog("提示", msg);
                    }
                }).build();
        // Sends the request with the JSON body built above.
        request.postBody(param);
    }
}
