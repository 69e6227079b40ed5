/*
 * Records a customer's refusal of an online check on a one-tab screen whose only page is an
 * SMS-verification fragment. onCreate builds the title bar, reads the check id from the launching
 * intent, then builds the pager. The check id is handed on to the fragment through its arguments.
 * A failure anywhere in this setup is caught, printed and reported to the usability tracker
 * instead of ending the activity.
 */
package com.dortemex.android.business.checkcar.online;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.BaseTabSegmentActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.fragment.OnlineCheckRefuseSendMsgFragment;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.adapter.CustomFragmentPagerAdapter;

import java.util.ArrayList;

public class OnlineCheckRefuseActivity extends BaseTabSegmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_check_refuse);
        // initIntentData must run before initView, because initView copies checkId into the
        // fragment's arguments; in the other order the fragment would always get null.
        try {
            initTitleBar();
            initIntentData();
            initView();
            onShowTrack("loaded_show", "加载");
        } catch (Exception e) {
            e.printStackTrace();
            // The tracking service is optional: the error is only reported when the service
            // manager returns an instance for the interface.
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extras exist but hold no "checkId", checkId stays null and the fragment
            // receives a null id.
            checkId = getIntent().getExtras().getString("checkId");
        }
    }

    private void initView() {
        TextView textView = findViewById(R.id.tv_text);
        textView.setText("若客户拒绝上检，需客户提供手机验证码进行确认");
        tabSegment = findViewById(R.id.tabSegment);
        pager = findViewById(R.id.contentViewPager);

        final ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("checkId", checkId);

        // The tab and its fragment are added at matching positions, so a further tab needs its
        // fragment appended in the same order before the adapter is set.
        addTab("短信验证");
        msgFragment = new OnlineCheckRefuseSendMsgFragment();
        msgFragment.setArguments(bundle);
        fragments.add(msgFragment);

        CustomFragmentPagerAdapter adapter;
        adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        initTabSegment();
    }

    private void initTitleBar() {
        View v_title_bar = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(v_title_bar);
        titleBarViewController.title.setText("客户拒绝上检");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        // The back click is tracked before the activity finishes, so the event is recorded even
        // though the screen closes.
        titleBarViewController.ll_back.setOnClickListener(v -> {
            SensorBuryData.trackClickElement("refuse_back_click", "/onlineCheck/refuse", "上检客户拒绝 - 返回", "");
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    @Override
    public String getTrackPrefixName() {
        return "上检客户拒绝 - ";
    }

    /**
     * Kept as a field so the activity keeps a handle on the single fragment after the pager is
     * built.
     */
    OnlineCheckRefuseSendMsgFragment msgFragment;

    @Override
    public String getTrackUrl() {
        return "/onlineCheck/refuse";
    }

    /**
     * Check id from the launching intent, passed to the fragment under the same "checkId" key.
     */
    private String checkId;
}
