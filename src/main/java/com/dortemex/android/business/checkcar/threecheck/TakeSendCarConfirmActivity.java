/*
 * Shows a confirmation screen holding one fragment in a ViewPager whose tab strip is hidden.
 * onCreate must call initData before initView, because initView builds the pager adapter from the
 * fragment and title lists that initData fills, and it reads confirmType and checkType to choose
 * the title. The fragment receives receiveId, paramId, confirmType and checkType. When a
 * SING_CONFIRM result comes back, onActivityResult may pass a type and, for type 2, a signUrl to
 * the caller, and then closes the screen.
 */
package com.dortemex.android.business.checkcar.threecheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.threecheck.fragment.TakeSendCarLongRangeConfirmFragment;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.widget.PagerSlidingTabStrip;
import com.dortemex.android.platform.tool.adapter.CustomFragmentPagerAdapter;

import java.util.ArrayList;

public class TakeSendCarConfirmActivity extends TuhuShopBaseActivity {

    private String receiveId;
    private String checkType;

    private String from;
    private String paramId;

    private String reportUrl;

    /**
     * fragments and title are parallel lists: entry i of each describes pager page i, so they must
     * grow together.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> title = new ArrayList<>();
    /**
     * Chooses the title text: 1, 2 and 3 match the constants below, and 0 (extra absent) matches
     * none of them.
     */
    private int confirmType;
    /**
     * Initial page taken from the intent, then updated on each page selection.
     */
    private int selectPos;

    public static final int FIRST_CHECK_CONFIRM = 1;
    public static final int SEND_CAR_CONFIRM = 2;
    public static final int RECEIPT_CONFIRM = 3;
    /**
     * Request code checked in onActivityResult; results carrying any other code are ignored.
     */
    public static final int SING_CONFIRM = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_send_car_confirm);

        // Order matters: initView reads the fields and lists set here.
        initData();
        initView();

    }

    private void initData() {
        // With no extras every string stays null and both ints stay 0, so checkType is not
        // defaulted, yet one fragment is still created below with these values.
        if (getIntent().getExtras() != null) {
            receiveId = getIntent().getStringExtra("receiveId");
            checkType = getIntent().getStringExtra("checkType");
            // When CheckNull flags checkType, it falls back to the pre-check code, which later
            // selects the pre-check title.
            if (CheckNull.checkNull(checkType)) {
                checkType = CarCheckEnum.PRE_CHECK.getCode();
            }

            from = getIntent().getStringExtra("from");
            paramId = getIntent().getStringExtra("paramId");

            reportUrl = getIntent().getStringExtra("reportUrl");

            // A missing confirmType gives 0, which leaves the layout's default title.
            confirmType = getIntent().getIntExtra("confirmType", 0);
            selectPos = getIntent().getIntExtra("selectPos", 0);

        }
        // Exactly one page is added, which is why the tab strip is hidden in initView.
        title.add("远程确认");
        fragments.add(TakeSendCarLongRangeConfirmFragment.getInstance(receiveId, paramId, confirmType, checkType));



    }

    private void initView() {

        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));

        TextView tvTitle = findViewById(R.id.tv_title);
        // For FIRST_CHECK_CONFIRM with any other checkType, the layout's default title stays.
        if (confirmType == FIRST_CHECK_CONFIRM) {
            // Both online-check codes share one title; any other code keeps the layout default, as
            // the note above says.
            if (TextUtils.equals(checkType, CarCheckEnum.PRE_CHECK.getCode())) {
                tvTitle.setText("预检确认");
            } else if (TextUtils.equals(checkType, CarCheckEnum.ONLINE_CHECK.getCode())
                    || TextUtils.equals(checkType, CarCheckEnum.ONLINE_CHECK_V2.getCode())) {
                tvTitle.setText("上检确认");
            }
        } else if (confirmType == SEND_CAR_CONFIRM) {
            tvTitle.setText("取送车交车确认");
        } else if (confirmType == RECEIPT_CONFIRM) {
            tvTitle.setText("三检与验收确认");
        }
        findViewById(R.id.back).setOnClickListener(v -> {
            // Back closes without calling setResult.
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        PagerSlidingTabStrip tabStrip = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectPos matching the visible page.
                selectPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter gets a copy of the fragment list, so later changes to fragments do not reach
        // it.
        CustomFragmentPagerAdapter adapterViewPage = new CustomFragmentPagerAdapter(getSupportFragmentManager(), new ArrayList<>(fragments));
        adapterViewPage.setTitle(title);
        viewPager.setAdapter(adapterViewPage);
        tabStrip.setIndicatorinFollower(true);
        tabStrip.setViewPager(viewPager);
        // The page is set after setAdapter, since the pager has no pages before that.
        viewPager.setCurrentItem(selectPos);
        viewPager.setOffscreenPageLimit(2);
        // The strip is bound to the pager but hidden, as there is only one tab.
        tabStrip.setVisibility(View.GONE);



    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, a non-OK result or missing extras leaves
        // this screen open.
        if (requestCode == SING_CONFIRM && resultCode == RESULT_OK && null != data && null != data.getExtras()) {
            // type 1 sets a result only when from is "main"; otherwise the screen closes with no
            // result set, so the caller gets RESULT_CANCELED.
            if (data.getExtras().getInt("type") == 1) {
                if ("main".equals(from)) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    setResult(RESULT_OK, intent);
                }
            } else {
                // Any type other than 1 relays signUrl with type 2, whatever from is.
                String signUrl = data.getExtras().getString("signUrl");
                Intent intent = new Intent();
                intent.putExtra("signUrl", signUrl);
                intent.putExtra("type", 2);
                setResult(RESULT_OK, intent);
            }
            // Reached in both branches, so every accepted result closes the screen.
            finishTransparent();
        }
    }
}
