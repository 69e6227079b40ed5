package com.dortemex.android.business.checkcar.online2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.BaseTabSegmentActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.fragment.OnlineCheckRefuseScanFragmentV2;
import com.dortemex.android.business.checkcar.online2.fragment.OnlineCheckRefuseSendMsgFragmentV2;
import com.dortemex.android.platform.tool.adapter.CustomFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 客户拒绝上检（V2）：客户扫码确认或短信验证码确认两种方式，验证成功后以 RESULT_OK 返回上检清单页
 */
public class OnlineCheckRefuseActivityV2 extends BaseTabSegmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_check_refuse);
        View v_title_bar = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(v_title_bar);
        titleBarViewController.title.setText("客户拒绝上检");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(v -> finishTransparent());
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);

        TextView textView = findViewById(R.id.tv_text);
        textView.setText("若客户拒绝上检，需客户扫码或提供手机验证码进行确认");
        tabSegment = findViewById(R.id.tabSegment);
        pager = findViewById(R.id.contentViewPager);

        Bundle bundle = new Bundle();
        bundle.putString("checkId", getIntent().getStringExtra("checkId"));
        ArrayList<Fragment> fragments = new ArrayList<>();
        addTab("扫码确认");
        Fragment scanFragment = new OnlineCheckRefuseScanFragmentV2();
        scanFragment.setArguments(bundle);
        fragments.add(scanFragment);
        addTab("短信验证");
        Fragment msgFragment = new OnlineCheckRefuseSendMsgFragmentV2();
        msgFragment.setArguments(bundle);
        fragments.add(msgFragment);
        pager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        initTabSegment();
    }

    @Override
    public String getTrackUrl() {
        return "/onlineCheckV2/refuse";
    }
}
