/*
 * Shows one construction order: a car and customer header, a two-column grid of check items, a
 * grid of abnormal items and a submit button. Data is fetched again in every onResume, so
 * returning from the detail, append or H5 screens refreshes the page. loadMainData fills carInfo
 * and enables submit only when the checks are complete. It also appends a manual-add tile to the
 * abnormal list. Submit opens an H5 signing page with request code 10001, and a RESULT_OK for that
 * code closes this page.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.G;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.tuhuutils.CarPlateUtil;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarConstants;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionOrderAppendAdapter;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionOrderProjectAdapter;
import com.dortemex.android.business.checkcar.constructionorder.model.CheckMainModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCheckItemModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.character.CharacterParser;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.group.recyelerview.decoration.GridSpacingItemDecoration;
import com.dortemex.android.platform.dispatch.main.IMainDispatch;
import com.dortemex.android.platform.tool.widget.HidePhoneView;

/**
 * 施工单
 */
public class ConstructionOrderMainActivity extends BaseConstructionActivity {
    /**
     * Set once in onCreate and passed to triggerTTiAnalysis on both the success and failure paths,
     * so every load is measured from page creation.
     */
    public long mTTIStartupTime = 0;

    private ImageView iv_brand_logo;
    private TextView tv_car_vehicle, tv_carPlate, tv_salesName, tv_mileage, tv_time, tv_techs;

    private HidePhoneView hpvUserTel;

    private QMUIRoundButton qrb_cancel;
    private QMUIRoundButton qrb_submit;
    private ConstructionOrderProjectAdapter mConstructionOrderProjectAdapter;
    private ConstructionOrderAppendAdapter mConstructionOrderAppendAdapter;
    private IMainDispatch mMainDispatch;
    /**
     * recId and reportUrl are package-private so the injector class can assign them from intent
     * extras during RouterHelper.inject.
     */
    String recId;
    String reportUrl;
    private String workProcessId;
    private TextView tv_error_num;
    private LinearLayout ll_construction_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageCode = "/workProcess/main";
        super.onCreate(savedInstanceState);
        // One timestamp starts both the frozen-page interval and the TTI measurement.
        mT0FrozePageStartTime = mTTIStartupTime = System.currentTimeMillis();
        mTTiCustomRatio = 0.3;
        setContentView(R.layout.activity_construction_order_main);
        // Injection must run before the next line, because receiveId is copied from the injected
        // recId.
        RouterHelper.inject(this);
        mMainDispatch = THServiceManager.get(IMainDispatch.class);
        this.receiveId = recId;
        // Falls back to the raw extra when injection left recId empty; recId itself is unchanged,
        // and recId is what gets passed to the child screens and the submit bundle.
        if (TextUtils.isEmpty(this.receiveId)) {
            receiveId = getIntent().getStringExtra("recId");
        }
        initTitleBar();
        initView();
    }


    private void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        qrb_cancel = findViewById(R.id.qrb_cancel);
        tv_carPlate = findViewById(R.id.tv_carplate);
        hpvUserTel = findViewById(R.id.hpvUserTel);
        iv_brand_logo = findViewById(R.id.iv_brand_logo);
        tv_car_vehicle = findViewById(R.id.tv_car_vehicle);
        tv_salesName = findViewById(R.id.tv_salesname);
        tv_mileage = findViewById(R.id.tv_mileage);
        tv_error_num = findViewById(R.id.tv_error_num);
        tv_time = findViewById(R.id.tv_time);
        tv_techs = findViewById(R.id.tv_techs);
        ll_construction_items = findViewById(R.id.ll_construction_items);
        // Cancel and the title-bar back button both close the page with finishTransparent.
        qrb_cancel.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        qrb_submit = findViewById(R.id.qrb_submit);
        qrb_submit.setOnClickListener(v -> {

            // The same reportUrl fills all three URL slots of the H5 config.
            H5Config h5Config = new H5Config();
            h5Config.setNeedBar(true);
            h5Config.setReleaseUrl(reportUrl);
            h5Config.setWorkUrl(reportUrl);
            h5Config.setUtUrl(reportUrl);
            // If the dispatch service is missing, nothing opens, but the click is still tracked.
            if (mMainDispatch != null) {
                Bundle bl = new Bundle();
                bl.putSerializable("H5Config", h5Config);
                bl.putString("receiveId", recId);
                bl.putString("workProcessId", workProcessId);
                bl.putBoolean("needSign", true);
                // Request code 10001 is matched in onActivityResult, where RESULT_OK closes this
                // page.
                mMainDispatch.goConstructionOrderH5Activity(this, bl, 10001);
                openTransparent();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        RecyclerView rv_project = findViewById(R.id.rv_project);
        // Vertical scrolling is turned off so the grid does not scroll on its own inside the page.
        rv_project.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_project.setAdapter(mConstructionOrderProjectAdapter = new ConstructionOrderProjectAdapter());
        rv_project.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(8), false));

        // The save label depends on position: with 3 items, position 2 gets the plain save label
        // and positions 0 and 1 get the save-and-next label.
        mConstructionOrderProjectAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, ConstructionOrderDetailActivity.class);
            intent.putExtra("index", position);
            if (position == mConstructionOrderProjectAdapter.getData().size() - 1) {
                intent.putExtra("save_name", "保存");
            } else {
                intent.putExtra("save_name", "保存进入下个项目");
            }
            intent.putExtra("index", position);
            intent.putExtra("recId", recId);
            intent.putExtra("carInfo", carInfo);
            intent.putExtra("name", mConstructionOrderProjectAdapter.getData().get(position).getDisplayName());
            intent.putExtra("checkItemId", mConstructionOrderProjectAdapter.getData().get(position).getDisplayId());
            startActivity(intent);
        });

        RecyclerView rv_append = findViewById(R.id.rv_append);
        rv_append.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_append.setAdapter(mConstructionOrderAppendAdapter = new ConstructionOrderAppendAdapter());
        rv_append.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(8), false));


        // The last tile is the placeholder appended in loadMainData, so tapping it passes whatever
        // id a fresh ConstructionCheckItemModel holds.
        mConstructionOrderAppendAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, ConstructionOrderAppendActivity.class);
            intent.putExtra("errorItemId", mConstructionOrderAppendAdapter.getData().get(position).getId());
            intent.putExtra("recId", recId);
            startActivity(intent);

        });
    }


    /**
     * 加载标题栏
     */
    private void initTitleBar() {
        View titleView = findViewById(R.id.title_bar);
        TitleBarViewController tb = new TitleBarViewController(titleView);
        tb.title.setText("施工单");
        tb.ll_back.setVisibility(View.VISIBLE);
        tb.ll_back.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Colours the status bar area of the title view white.
        setTitleBarColor(tb.status_bar, R.color.th_color_white);
    }


    /**
     * 显示车和客户信息
     */
    private void showUserAndCarInfo(String userTel, String userEnTel, String userHiTel) {
        // Does nothing until loadMainData has set carInfo.
        if (carInfo != null) {
            tv_carPlate.setText(carInfo.getCarPlate());
            hpvUserTel.setPhoneNo(userEnTel, userTel, userHiTel);
            hpvUserTel.setCusUserId("");
            hpvUserTel.setPageName("施工单");
            // For the logo, brandIconUrl wins when it is non-empty. Otherwise a brand such as
            // "X-Y" splits into two parts, and a URL is built from the CharacterParser output for
            // "Y". A brand with no dash, or with more than one, leaves the logo untouched.
            String[] s = carInfo.getBrand().split("-");
            if (!TextUtils.isEmpty(carInfo.getBrandIconUrl())) {
                ImageLoaderUtils.INSTANCE.displayIcon(iv_brand_logo, carInfo.getBrandIconUrl());
            } else if (s.length == 2) {
                String brandUrl = G.getImgHost() + "/Images/Logo/" + CharacterParser
                        .getInstance().getSelling(s[1].trim()).replace("unknown", "%c2%b7") + ".png";

                ImageLoaderUtils.INSTANCE.displayIcon(iv_brand_logo, brandUrl);
            }
            tv_car_vehicle.setText(carInfo.getVehicle());
            tv_salesName.setText(carInfo.getSalesName());
            tv_mileage.setText("行驶公里 " + carInfo.getTotalMileage());
        }
    }

    /**
     * 检查是否所有检查项已检查完成
     *
     * @return boolean
     */
    private boolean judgeAllCheckComplete(CheckMainModel checkMainModel) {
        //全部正常时 必须手动录入一项异常
        int checkNormalItemNum = checkMainModel.getCheckItemList().size();
        // With no check items, submit is allowed only if an abnormal item exists. The method runs
        // before loadMainData appends the placeholder tile, so the placeholder never counts.
        if (checkNormalItemNum == 0) {
            return checkMainModel.getErrorItemList().size() != 0;
        }

        //有检查项时 必须检查完所有检查项
        for (ConstructionCheckItemModel constructionCheckItemModel : checkMainModel.getCheckItemList()) {
            // One unchecked item is enough to block submit; for example, 3 items with one
            // unchecked return false.
            if (!constructionCheckItemModel.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load also happens here, because onCreate does not call getData.
        getData();
    }

    /**
     * 加载模型
     *
     * @param checkMainModel checkMainModel
     */
    @Override
    public void loadMainData(CheckMainModel checkMainModel) {
        // 计算TTI的时间
        if (mNeedAddTTiAnalysis) {
            mT1FrozePageEndTime = System.currentTimeMillis();
        }
        // Fires on every successful load, including reloads on resume, always measured from the
        // onCreate time.
        triggerTTiAnalysis("/workProcess/main", mTTIStartupTime, null);

        // Kept for the submit bundle sent to the H5 signing page.
        workProcessId = checkMainModel.getWorkProcessId();
        tv_time.setText("派工时间：" + (checkMainModel.getDispatchTime() == null ? "" : checkMainModel.getDispatchTime()));
        StringBuilder sb = new StringBuilder();

        for (String s : checkMainModel.getTechList()) {
            sb.append(s);
            sb.append(",");
        }
        // Joins the names and drops the trailing comma: ["A","B"] builds "A,B," and shows "A,B";
        // an empty list shows nothing after the label.
        tv_techs.setText("已派技师：" + sb.toString().substring(0, sb.length() > 0 ? sb.length() - 1 : 0));
        // Stroke, fill and enabled state are switched together, so the grey look always matches a
        // disabled button.
        QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) qrb_submit.getBackground();
        if (judgeAllCheckComplete(checkMainModel)) {
            background.setStrokeData(1, getResources().getColorStateList(R.color.th_lanhu_head_colors));
            background.setBgData(getResources().getColorStateList(R.color.th_lanhu_head_colors));
            qrb_submit.setEnabled(true);
        } else {
            background.setStrokeData(1, getResources().getColorStateList(R.color.color_DADCE0));
            background.setBgData(getResources().getColorStateList(R.color.color_DADCE0));
            qrb_submit.setEnabled(false);
        }
        // carInfo must be assigned before showUserAndCarInfo, which reads it.
        carInfo = checkMainModel.getCarInfo();
        showUserAndCarInfo(checkMainModel.getUserTel(), checkMainModel.getUserEncryptTel(), checkMainModel.getUserMaskTel());
        // When there are no check items, the whole section is hidden.
        if (checkMainModel.getCheckItemList().size() > 0) {
            mConstructionOrderProjectAdapter.setNewData(checkMainModel.getCheckItemList());
            ll_construction_items.setVisibility(View.VISIBLE);
        } else {
            ll_construction_items.setVisibility(View.GONE);
        }
        // The count uses the list size before the placeholder is added, so it only reflects real
        // abnormal items.
        if (checkMainModel.getErrorItemList().size() > 0) {
            tv_error_num.setText("（" + checkMainModel.getErrorItemList().size() + "）项");
        }
        ConstructionCheckItemModel constructionCheckItemModel = new ConstructionCheckItemModel();
        constructionCheckItemModel.setCheckTitle("手动添加异常项");
        // The placeholder is added to the model's own list, so it is always the last tile of the
        // append grid.
        checkMainModel.getErrorItemList().add(constructionCheckItemModel);
        mConstructionOrderAppendAdapter.setNewData(checkMainModel.getErrorItemList());


        // Scene "3" plate-warning check for this receipt. It is given a reload callback and a
        // callback that opens plate photo recognition with CODE_CAR_PLATE_RECOGNITION.
        CarPlateUtil.getReceiveCarPlateAbnormalWarn(this, "3", "", recId, this::getData, () -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("processChannel", "INTELLIGENT_CAR_PLATE_RECOGNITION_PROCESS");
                    bundle.putString("scene", "3");
                    bundle.putString("recId", recId);
                    RouterHelper.goAnyActivityByRouterWithBundle(this, "/checkCar/plateTakePhotoRecognition", bundle, CheckCarConstants.CODE_CAR_PLATE_RECOGNITION);
                }
        );
    }
    @Override
    public void failedLoadView(String msg1, String msg2, String msg3, View.OnClickListener listener) {
        // 计算TTI的时间
        if (mNeedAddTTiAnalysis){
            // A failed load still ends the frozen-page interval and reports TTI, so failures are
            // measured the same way as successes.
            mT1FrozePageEndTime = System.currentTimeMillis();
        }
        triggerTTiAnalysis("/workProcess/main", mTTIStartupTime, null);
        super.failedLoadView(msg1, msg2, msg3, listener);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the H5 signing request closes the page. Other results fall
        // through, and the page then reloads in onResume.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    finishTransparent();
                    break;
                default:
                    break;
            }
        }
    }

}
