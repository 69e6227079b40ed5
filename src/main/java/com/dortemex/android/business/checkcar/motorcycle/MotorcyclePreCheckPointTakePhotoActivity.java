/*
 * Photo-taking screen for one motorcycle pre-check point, built on
 * MotorcycleBaseTakePhotoActivity. initData injects route extras and then switches the base into
 * image mode. initView hides the example image and overlays a closed outline drawn from
 * mDefaultFloatList on the camera area. Both the title back button and the system back key delete
 * any local photos and finish with the uploaded and original image URLs as the result.
 */
package com.dortemex.android.business.checkcar.motorcycle;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.motorcycle.constant.TakeType;
import com.dortemex.android.business.checkcar.view.CustomClosedPathView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;

/**
 * @Description 两轮车-预检-拍摄照片
 */
public class MotorcyclePreCheckPointTakePhotoActivity extends MotorcycleBaseTakePhotoActivity {

    @Override
    protected void initData() {
        // Injection runs before super.initData(), so route extras are already in the fields when
        // the base initialisation reads them.
        RouterHelper.inject(this);
        super.initData();

        // Set after super.initData(), so this image mode replaces any take type the base assigned.
        mTakeType = TakeType.TAKE_IMAGE_TYPE;
    }

    @Override
    protected void initView() {
        super.initView();

        tuv_example_image.setVisibility(View.GONE);
        fl_replication_line_layout.setVisibility(View.VISIBLE);
        // The outline is a CustomClosedPathView built from the base's mDefaultFloatList and added
        // to the replication-line layout that was just made visible.
        CustomClosedPathView pathView = new CustomClosedPathView(this);
        pathView.setPoints(mDefaultFloatList, true);
        fl_replication_line_layout.addView(pathView);
    }

    @Override
    int getContentViewLayoutId() {
        return R.layout.business_check_car_motor_pre_check_point_take_photo_activity;
    }

    @Override
    void initTitle() {
        findViewById(R.id.tv_back_text).setOnClickListener(v -> {
            // Local photo files are deleted before finishing, and onBackPressed does the same, so
            // both exits leave no files behind.
            deleteLocalPhotosIfExists();
            finishWithIntent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        THTextView tv_title_text = findViewById(R.id.tv_title_text);
        // The title shows mOptionName, which comes from the base or its route extras.
        tv_title_text.setText(mOptionName);

        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
    }

    @Override
    Intent getFinishIntentData() {
        Intent intent = new Intent();
        // Result keys "imageUrl" (uploaded URL) and "originUrl" (original image URL) are what the
        // calling screen reads back.
        intent.putExtra("imageUrl", mUploadedUrl);
        intent.putExtra("originUrl", mOriginImageUrl);
        return intent;
    }

    @Override
    public void onBackPressed() {
        deleteLocalPhotosIfExists();
        finishWithIntent();
    }

    @Override
    public String getTrackPrefixName() {
        return "两轮预检 - 拍摄照片 - ";
    }
}
