/*
 * Shows a pre-check item's photos full screen in a swipeable pager, with a delete button and a
 * retake button. The static starters put the item and its ids into the intent, and onCreate reads
 * them into fields before it builds the title bar and the pager. A delete edits the item's image
 * list first. submitPreCheckImg then saves it through one of three helpers, chosen by the car wash
 * and standard mode flags. takePhotoImageList is the snapshot the adapter draws from: a successful
 * save refreshes it from the item, and a failed save copies it back into the item. A retake opens
 * the camera activity with TAKE_PHOTO, and onActivityResult reloads the item it returns.
 */
package com.dortemex.android.business.checkcar.precheck2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck5.helper.StandardPreCheckHelper;
import com.dortemex.android.business.checkcar.wash.helper.CarWashHelper;
import com.dortemex.android.business.checkcar.wash.model.CarWashCommonDialog;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.group.viewpager.ViewPagerFixed;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示点检项目照片信息
 */

public class PreCheckViewPhotoActivity extends FragmentActivity {

    /**
     * Request code passed to every camera launch; onActivityResult acts only on this code and
     * ignores all others.
     */
    private final int TAKE_PHOTO = 10001; //点检拍照Result返回码
    private ViewPagerFixed pager; //要显示的ViewPager
    private PagerAdapter adapter; //ViewPager的适配器
    private TextView tvShowPage; //显示当前实际的页码
    /**
     * Set from the snapshot's size; it forms the right half of the "n/total" page label.
     */
    private int pageSize; //页码的数量
    /**
     * Zero-based index of the shown page; the label adds one, so index 2 of 5 shows "3/5".
     */
    private int currentPage; //当前显示的起始页码
    private int defaultIndex = 0; //默认显示的起始页码
    private boolean isNeedEdit; //是否可以删除或者重拍
    private QMUIRoundButton qmu_btn_delete; //删除按钮
    private QMUIRoundButton qmu_take_another_picture; //重拍按钮
    private PreCheckItemModel preCheckItem; //预检点检项目
    private String mOperateScene; //点检操作调用场景
    /**
     * Copy of the item's images that the adapter reads; it stays unchanged until a save succeeds,
     * so a failed save can restore the item from it.
     */
    private List<PreCheckItemModel.ImgModel> takePhotoImageList = new ArrayList<>(); //当前按的照片列表
    /**
     * Set to 10 once an item is loaded; when the snapshot reaches this size the retake button is
     * hidden.
     */
    private int maxCount; //当前拍照的最大数量
    private String mCheckId; //提交点检项目要携带的id
    private String mStepId; //提交点检项目要携带的id
    private String mRecId; //提交点检项目要携带的id
    private String mFlutterKey;
    private String mServiceId; //车保点检要携带的serviceId
    /**
     * Read from the "serviceType" extra, with -1 when the extra is absent.
     */
    private int mServiceType; //车保点检要传的车保类型 -1表示默认值
    private boolean mIsEntrustService; //是否委托
    /**
     * Checked before mIsStandardPreCheck in both the retake and the save branches, so car wash
     * mode wins when both flags are set.
     */
    private boolean mIsCarWashPreCheck = false; //是否为车保模式进入的点检
    private boolean mIsStandardPreCheck = false; //是否为标准点检（九宫格）
    private boolean mIsFromFlutter;


    /**
     * 通过这个方法尝试跳转
     */
    public static void startPreCheckCameraActivity(Activity context, PreCheckItemModel
            preCheckItem, String checkId, String stepId, String recId, int defaultIndex) {
        // A null context starts nothing.
        if (context != null) {
            Intent mIntent = new Intent(context, PreCheckViewPhotoActivity.class);
            mIntent.putExtra("preCheckItem", preCheckItem);
            mIntent.putExtra("checkId", checkId);
            mIntent.putExtra("stepId", stepId);
            mIntent.putExtra("recId", recId);
            mIntent.putExtra("defaultIndex", defaultIndex);
            context.startActivity(mIntent);
        }
    }

    /**
     * 车保类点检预览
     */
    public static void startCarWashPreCheckViewPhotoActivity(Activity context, PreCheckItemModel
            preCheckItem, String serviceId, String recId, int defaultIndex) {
        // Passes a null checkId, which the overload below then leaves out of the intent.
        startCarWashPreCheckViewPhotoActivity(context,preCheckItem,serviceId,recId,defaultIndex,null);
    }

    /**
     * 车保类点检预览
     *
     * @param checkId 车牌号时为车牌号、dms时为dms工位id
     */
    public static void startCarWashPreCheckViewPhotoActivity(Activity context, PreCheckItemModel
            preCheckItem, String serviceId, String recId, int defaultIndex,String checkId) {
        if (context != null) {
            Intent mIntent = new Intent(context, PreCheckViewPhotoActivity.class);
            mIntent.putExtra("preCheckItem", preCheckItem);
            mIntent.putExtra("serviceId", serviceId);
            mIntent.putExtra("recId", recId);
            mIntent.putExtra("isCarWashPreCheck", true);
            mIntent.putExtra("defaultIndex", defaultIndex);
            // checkId is added only when CheckNull accepts it, so a missing extra later reads back
            // as null.
            if(CheckNull.checkNotNull(checkId)){
                mIntent.putExtra("checkId",checkId);
            }
            // Started for a result (request 10002) so the caller can receive the car wash dialog
            // that this screen returns with RESULT_CANCELED.
            context.startActivityForResult(mIntent, 10002);
        }
    }

    /**
     * Same extras as the plain starter plus the standard-mode flag, which sends saves and retakes
     * through the standard helper and camera path.
     */
    public static void startStandardPreCheckCameraActivity(Activity context, PreCheckItemModel
            preCheckItem, String checkId, String stepId, String recId, int defaultIndex) {
        if (context != null) {
            Intent mIntent = new Intent(context, PreCheckViewPhotoActivity.class);
            mIntent.putExtra("preCheckItem", preCheckItem);
            mIntent.putExtra("checkId", checkId);
            mIntent.putExtra("stepId", stepId);
            mIntent.putExtra("recId", recId);
            mIntent.putExtra("defaultIndex", defaultIndex);
            mIntent.putExtra("isStandardPreCheck", true);
            context.startActivity(mIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, ahead of the activity's own setup.
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_online_view_photo_activity);
        // Must run before initView, which reads pageSize, currentPage, maxCount and the snapshot
        // that this call fills. When the item is null the activity is finished, but onCreate still
        // goes on to build the views.
        initIntentData();
        initTitleBar();
        initView();
        onShowTrack("loaded_show", "加载");
        DeviceUtils.fitNavigationBarColor(this, R.color.th_color_white);
    }

    private void initTitleBar() {
        // Back reports a click event and then closes the screen through the transparent finish.
        findViewById(R.id.back).setOnClickListener(v -> {
            onClickTrack("back_btn_click", "返回");
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), R.color.th_color_transparent, false);
    }

    private void initView() {
        pager = findViewById(R.id.viewpager_watch_picture);
        tvShowPage = findViewById(R.id.txt_page);

        View ll_delete_or_take_pic = findViewById(R.id.ll_delete_or_take_pic);
        qmu_btn_delete = findViewById(R.id.qmu_btn_delete);
        qmu_take_another_picture = findViewById(R.id.qmu_take_another_picture);

        View iv_close = findViewById(R.id.iv_close);

        // The delete/retake row is always shown and the close icon always hidden; isNeedEdit plays
        // no part in this.
        ll_delete_or_take_pic.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.GONE);

        // Runs before the adapter is set, using the snapshot size against maxCount. If no extras
        // arrived, both are 0, so the retake button is hidden.
        updateEditButtonView();

        adapter = getAdapter();
        pager.setAdapter(adapter);
        // The listener is added after this call, so the jump to defaultIndex fires no slide event.
        // currentPage already equals defaultIndex, so the label matches.
        pager.setCurrentItem(defaultIndex);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                tvShowPage.setText((currentPage + 1) + "/" + pageSize);
                onClickTrack("slide_preview_click", "滑动页面");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        qmu_btn_delete.setOnClickListener(view -> {
            onClickTrack("delete_photo_click", "删除照片");
            new CustomAlertDialog(PreCheckViewPhotoActivity.this).builder().setTitle("真的要删除吗?")
                    .setCancelable(true).setNegativeButton("取消")
                    .setPositiveButton("确定", v -> {
                        // The item's own list is edited here, while the snapshot keeps the old
                        // images so that saveSingleCheckFailure can undo the change.
                        List<PreCheckItemModel.ImgModel> imgs = preCheckItem.getImgs();
                        if (imgs == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // A single image is cleared and saved as a full delete, which closes the
                        // screen on success. With more, only the shown page's image is removed:
                        // for 3 images on page index 1, two are left and saved.
                        if (imgs.size() == 1) {
                            imgs.clear();
                            submitPreCheckImg(true);
                        } else if (imgs.size() > 1) {
                            int currentItem = pager.getCurrentItem();
                            try {
                                imgs.remove(currentItem);
                                submitPreCheckImg(false);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                // The tracking service is looked up twice and used only when it is
                                // registered.
                                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e1, "");
                                }
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        qmu_take_another_picture.setOnClickListener(view -> {
            onClickTrack("take_photo_click", "拍照");
            // Same branch order as the save, so the camera flow always matches the mode that saves
            // the photos.
            if (mIsCarWashPreCheck) {
                PreCheckCameraActivity.startCarWashPreCheckCameraActivity(PreCheckViewPhotoActivity.this,
                        preCheckItem, mServiceId, mRecId, mOperateScene, TAKE_PHOTO, mIsEntrustService, mServiceType,
                        mCheckId);
            } else if (mIsStandardPreCheck) {
                //标准的流程
                PreCheckCameraActivity.startStandardPreCheckCameraActivity(PreCheckViewPhotoActivity.this, preCheckItem,
                        mCheckId, mStepId, mRecId, TAKE_PHOTO, mIsFromFlutter);
            } else {
                //普通流程
                PreCheckCameraActivity.startPreCheckCameraActivity(PreCheckViewPhotoActivity.this, preCheckItem, mCheckId,
                        mStepId, mRecId, TAKE_PHOTO, mIsFromFlutter);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // First label, for example "1/4" when defaultIndex is 0 and there are 4 images.
        tvShowPage.setText((currentPage + 1) + "/" + pageSize);
    }

    /**
     * Updates the item's chosen options from its images before saving. It then hands the item to
     * the helper for the current mode, which calls back on success or failure. A null item makes
     * this a no-op.
     */
    private void submitPreCheckImg(boolean isDeleteAll) {
        if (preCheckItem != null) {
            judgeItemStatus(isDeleteAll);

            if (mIsCarWashPreCheck) {
                //点检照片拍照成功与删除
                CarWashHelper.saveSingleCheck(this, preCheckItem, isDeleteAll, mServiceId,
                        mRecId, mOperateScene, mServiceType,mIsEntrustService, () -> {
                            //点检照片拍照成功后的逻辑
                            saveSingleCheckSuccess(isDeleteAll);
                        }, (carWashCommonDialog) -> {
                            //针对车保补充的特殊处理逻辑
                            if (carWashCommonDialog != null) {
                                // A non-null dialog from the car wash save is handed to the caller
                                // instead of being shown here. Flutter callers get it as a JSON
                                // string under "dialog". Others get the Serializable object under
                                // "carWashCommonDialog".
                                Intent intent = new Intent();
                                if(mIsFromFlutter){
                                    intent.putExtra("dialog", JSON.toJSONString(carWashCommonDialog));
                                }else{
                                    intent.putExtra("carWashCommonDialog", carWashCommonDialog);
                                }
                                // RESULT_CANCELED together with the dialog extra is how the car
                                // wash caller is meant to tell this outcome apart from a normal
                                // close.
                                setResult(Activity.RESULT_CANCELED, intent);
                                finishTransparent();
                            } else {
                                //点检照片拍照失败
                                saveSingleCheckFailure();
                            }
                        });
            } else if (mIsStandardPreCheck) {
                //标准的流程
                StandardPreCheckHelper.Companion.getInstance().saveSingleCheck(this, preCheckItem, isDeleteAll,
                        mCheckId, mStepId, () -> {
                            //点检照片拍照成功后的逻辑
                            saveSingleCheckSuccess(isDeleteAll);
                            // The helper's callbacks are Kotlin function types, so each lambda
                            // must return a value; null is returned.
                            return null;
                        }, () -> {
                            //点检照片拍照失败
                            saveSingleCheckFailure();
                            return null;
                        });
            } else {
                //普通流程
                PreCheckHelper.Companion.getInstance().saveSingleCheck(this, preCheckItem, isDeleteAll,
                        mCheckId, mStepId, () -> {
                            //点检照片拍照成功后的逻辑
                            saveSingleCheckSuccess(isDeleteAll);
                            return null;
                        }, () -> {
                            //点检照片拍照失败
                            saveSingleCheckFailure();
                            return null;
                        });
            }
        }
    }

    /**
     * 点检照片删除与拍照操作，成功后的回调逻辑
     *
     * @param isDeleteAll 是否已删除全部照片
     */
    private void saveSingleCheckSuccess(boolean isDeleteAll) {
        // Full delete: pageSize goes from 1 to 0 and the label shows "0/0" just before the screen
        // closes.
        if (isDeleteAll) {
            takePhotoImageList.clear();
            if (preCheckItem.getImgs() != null) {
                takePhotoImageList.addAll(preCheckItem.getImgs());
            }

            // The views are removed before notifyDataSetChanged. Because getItemPosition returns
            // POSITION_NONE, every page is rebuilt from the refreshed snapshot.
            pager.removeAllViews();
            pageSize--;
            currentPage = 0;
            tvShowPage.setText(currentPage + "/" + pageSize);
            adapter.notifyDataSetChanged();
            finishTransparent();
        } else {
            takePhotoImageList.clear();
            if (preCheckItem.getImgs() != null) {
                takePhotoImageList.addAll(preCheckItem.getImgs());
            }

            pager.removeAllViews();
            // Single delete: with 4 images and currentPage 1, pageSize becomes 3 and the label
            // reads "2/3"; currentPage is not moved.
            pageSize--;
            tvShowPage.setText((currentPage + 1) + "/" + pageSize);
            adapter.notifyDataSetChanged();

            // Fewer images can drop the count below maxCount, which brings the retake button back
            // and changes the delete button's corners.
            updateEditButtonView();
        }
    }

    /**
     * 点检照片删除与拍照操作，失败后回调的逻辑
     */
    private void saveSingleCheckFailure() {
        // Puts the pre-delete images back into the item, creating its list if it was null. This
        // runs only when the snapshot passes CheckNull, so an empty snapshot leaves the item as it
        // is.
        if (CheckNull.checkNotNull(takePhotoImageList)) {
            if (preCheckItem.getImgs() == null) {
                preCheckItem.setImgs(new ArrayList<>());
            } else {
                preCheckItem.getImgs().clear();
            }
            preCheckItem.getImgs().addAll(takePhotoImageList);
        }
    }

    /**
     * isDeleteAll is not read; the item recomputes its chosen options from its image markers.
     */
    void judgeItemStatus(boolean isDeleteAll) {
        //判断当前的点检问项的状态
        if (preCheckItem != null) {
            preCheckItem.applyChooseOptionsByImgMarkers();
        }
    }

    private void updateEditButtonView() {
        QMUIRoundButtonDrawable delBtnBackground = (QMUIRoundButtonDrawable) qmu_btn_delete.getBackground();
        // 360dp is far larger than the button height, so these radii make the corners fully round.
        int mRadius = DensityUtils.dip2px(360);

        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. At the
        // limit all four corners are round; below it only the left side is round, so the button
        // joins the retake button on its right.
        if (takePhotoImageList.size() >= maxCount) {
            //超过或等于最大限制数量时，删除按钮应该是全圆角哦
            delBtnBackground.setCornerRadii(new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius});
            qmu_take_another_picture.setVisibility(View.GONE);
        } else {
            //没达限制值时，左圆角
            delBtnBackground.setCornerRadii(new float[]{mRadius, mRadius, 0, 0, 0, 0, mRadius, mRadius});
            qmu_take_another_picture.setVisibility(View.VISIBLE);
        }
    }

    private void initIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The Flutter flag decides how "preCheckItem" is read: as a JSON string parsed with
            // fastjson, or as a Serializable extra.
            mIsFromFlutter = extras.getBoolean("isFromFlutter",false);
            mFlutterKey = extras.getString("key");
            if(mIsFromFlutter){
                preCheckItem = JSON.parseObject(extras.getString("preCheckItem"),PreCheckItemModel.class);
            }else{
                preCheckItem = (PreCheckItemModel) extras.getSerializable("preCheckItem");
            }
            isNeedEdit = extras.getBoolean("needEdit", false);
            mCheckId = extras.getString("checkId");
            mStepId = extras.getString("stepId");
            mRecId = extras.getString("recId");
            defaultIndex = extras.getInt("defaultIndex", 0);
            mIsStandardPreCheck = extras.getBoolean("isStandardPreCheck", false);
            mServiceType = extras.getInt("serviceType", -1);
            mServiceId = extras.getString("serviceId");
            mIsCarWashPreCheck = extras.getBoolean("isCarWashPreCheck", false);
            mOperateScene = extras.getString("operateScene", "");
            mIsEntrustService = extras.getBoolean("isEntrustService", false);

            // With no item the screen finishes, and maxCount stays 0.
            if (preCheckItem == null) {
                finish();
                CustomUtils.finishTransparent(PreCheckViewPhotoActivity.this);
            } else {
                takePhotoImageList.clear();
                if (CheckNull.checkNotNull(preCheckItem.getImgs())) {
                    takePhotoImageList.addAll(preCheckItem.getImgs());
                }
                // Fixed limit used by updateEditButtonView.
                maxCount = 10;
            }

            // Runs even when the item is null, giving pageSize 0 and currentPage set to
            // defaultIndex.
            pageSize = takePhotoImageList.size();
            currentPage = defaultIndex;
        }
    }

    /**
     * Protected so that a subclass can supply a different pager adapter.
     */
    protected PagerAdapter getAdapter() {
        return new MyPagerAdapter();
    }

    /**
     * 页面点击埋点逻辑处理
     *
     * @param action 埋点动作行为
     * @param name   埋点标题行为
     */
    private void onClickTrack(String action, String name) {
        // Every event is tagged with the same page path, and its name starts with the fixed page
        // prefix.
        SensorBuryData.trackClickElement(action, getTrackUrl(), getTrackPrefixName() + name, "clickElement");
    }

    /**
     * 页面展示埋点逻辑
     *
     * @param action 埋点动作行为
     * @param name   埋点标题行为
     */
    private void onShowTrack(String action, String name) {
        SensorBuryData.trackShowElement(action, getTrackUrl(), getTrackPrefixName() + name, "showElement");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            // The camera always returns the item as a Serializable, even in
                            // Flutter mode, and it replaces the current item in full.
                            preCheckItem = (PreCheckItemModel) data.getSerializableExtra("preCheckItem");

                            takePhotoImageList.clear();
                            if (preCheckItem != null && CheckNull.checkNotNull(preCheckItem.getImgs())) {
                                takePhotoImageList.clear();
                                takePhotoImageList.addAll(preCheckItem.getImgs());
                            }

                            // pageSize is recomputed from the new snapshot, while currentPage
                            // keeps its value.
                            pageSize = takePhotoImageList != null ? takePhotoImageList.size() : 0;

                            tvShowPage.setText((currentPage + 1) + "/" + pageSize);

                            // Clearing the views and notifying rebuilds every page, because
                            // getItemPosition returns POSITION_NONE.
                            pager.removeAllViews();
                            adapter.notifyDataSetChanged();

                            updateEditButtonView();
                        } catch (Exception e) {
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                            }
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A camera cancel that carries a car wash dialog is passed up to this screen's
                    // caller in the same form as a save that returns a dialog.
                    if (data != null && data.hasExtra("carWashCommonDialog")) {
                        CarWashCommonDialog carWashCommonDialog = (CarWashCommonDialog) data.getSerializableExtra("carWashCommonDialog");

                        //针对车保补充的特殊处理逻辑
                        if (carWashCommonDialog != null) {
                            Intent intent = new Intent();
                            if(mIsFromFlutter){
                                intent.putExtra("dialog", JSON.toJSONString(carWashCommonDialog));
                            }else{
                                intent.putExtra("carWashCommonDialog", carWashCommonDialog);
                            }
                            setResult(Activity.RESULT_CANCELED, intent);
                            finishTransparent();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls finish and then CustomUtils.finishTransparent; the null-item path in initIntentData
     * uses the same two calls.
     */
    private void finishTransparent() {
        finish();
        CustomUtils.finishTransparent(this);
    }


    /**
     * Prefix added to every tracked event name.
     */
    private String getTrackPrefixName() {
        return "预览页 - ";
    }

    /**
     * Page path attached to every click and show event.
     */
    private String getTrackUrl() {
        return "/welcome/preCheck";
    }

    /**
     * 展示滑动效果的适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows the snapshot, not the item's list, so edits show only after the
            // snapshot is refreshed.
            return takePhotoImageList == null ? 0 : takePhotoImageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Inflated with no parent; the view is attached to the pager below.
            View convertView = LayoutInflater.from(PreCheckViewPhotoActivity.this).inflate(R.layout.business_check_online_view_photo_item_pic_view, null);

            PhotoView ivPicture = convertView.findViewById(R.id.iv_ico);

            // When the image model is null, an empty URL is passed to the loader.
            String imgUrl = "";
            PreCheckItemModel.ImgModel imgModel = takePhotoImageList.get(arg1);
            if(imgModel != null){
                imgUrl = imgModel.getUrl();
            }
            ImageLoader.getInstance(PreCheckViewPhotoActivity.this).url(imgUrl).into(ivPicture);

            ((ViewPager) arg0).addView(convertView, 0);
            return convertView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the view itself, so a simple reference check is enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so notifyDataSetChanged drops all pages and
            // inflates them again from the current snapshot.
            return POSITION_NONE;
        }
    }
}
