/*
 * Shows the photos of one inspection item in a swipeable pager and, when opened in edit mode, lets
 * the user delete a photo, add another or retake, then hands the model back to the caller as the
 * activity result. initIntentData fills the model and two parallel lists (image URLs and
 * screen-info entries) before initView reads them to pick buttons and build the adapter, so the
 * order of calls in onCreate matters. Edits pass through onlineCheckBeforeUpdate, camera work
 * through a permission request and a camera activity, and new photos arriving by activity result
 * or EventBus are merged by updateOnlinePhoto, which rewrites the lists, the page counter and the
 * pager.
 */
package com.dortemex.android.business.checkcar.online2.takephoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.OnlinePhotographConfigModel;
import com.dortemex.android.business.checkcar.online2.takephoto.eventmodel.OnlineTakePhotoEvent;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.group.viewpager.ViewPagerFixed;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 预览图片界面
 */
public class OnlineViewPhotoActivity extends FragmentActivity {
    private ViewPagerFixed pager;
    /**
     * Index of the first page shown and the starting value of currentPage; nothing in this class
     * changes it from 0.
     */
    private int defaultIndex = 0;
    /**
     * Zero-based index of the selected page, set by the page listener; the counter text shows it
     * plus one.
     */
    private int currentPage;
    /**
     * Number of pages shown in the counter; kept equal to takePhotoImageScreenList's size by hand
     * after each load, delete and update.
     */
    private int pageSize;
    private TextView tvShowPage;

    /**
     * Image URLs parallel to takePhotoImageScreenList; usually the model's own list, and it can be
     * longer than the screen list after battery filtering.
     */
    private List<String> takePhotoImageList = new ArrayList<>();
    /**
     * Backs the pager: getCount and instantiateItem read this list, so it decides how many pages
     * exist and what each one shows.
     */
    private List<OnlineImageScreenInfoModel> takePhotoImageScreenList = new ArrayList<>();

    private QMUIRoundButton qmu_btn_delete;
    private QMUIRoundButton qmu_take_another_picture;
    private QMUIRoundButton qmu_bccovpna_btn_reshoot;
    private View tv_reshoot;
    /**
     * When true the edit button row is shown and every back path stores the model as the result
     * before the activity closes.
     */
    private boolean isNeedEdit;//是否需要编辑模式

    private PagerAdapter adapter;

    /**
     * Request code for the camera activity; onActivityResult handles only results carrying it.
     */
    private final int TAKE_PHOTO = 10001; //拍照
    private OnlinePhotographConfigModel configModel;
    private boolean mIsPhotographBrakeTypeCode; // 是否是刹车片拍照分类代码
    private boolean mIsHubTakeMode; // 是否是刹车盘拍照模式
    /**
     * Copied from the camera activity's result and passed back unchanged in the result intent.
     */
    private boolean mBatteryClearData;

    //电瓶检测录入照片
    private boolean mIsBatteryInputPhoto;

    private String mCheckId;
    private String mSerialNumber;

    /**
     * Forwarded to OnlineCheckHelper with each pre-update check.
     */
    private boolean mOverSellCheck;
    /**
     * Upper limit on photos; the add button hides once the list reaches it, and hub mode forces it
     * to 2.
     */
    private int maxCount;
    /**
     * Forwarded unchanged to the camera activity; defaults to true when the extra is absent.
     */
    private boolean mBatteryShowTakePhotoDialogOnce;
    /**
     * The model returned to the caller; updateOnlinePhoto and the brake split write their lists
     * back into it.
     */
    private OnlineTakePhotoModel mOnlineTakePhotoModel;
    private String recId;
    /**
     * Defaults to true when the extra is absent; false hides delete, add and retake controls.
     */
    private boolean mIsOptionEditable = true;//选项是否可编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_online_view_photo_new_activity);
        // Must run before initTitleBar and initView, which read the flags and lists it sets; with
        // a null model it finishes the activity early.
        initIntentData();

        initTitleBar();
        initView();
        onShowTrack("loaded_show", "加载");
        DeviceUtils.fitNavigationBarColor(this, R.color.th_color_white);
        // Registered after the views exist because onBaseEvent updates the pager and counter;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * The back button closes the page; in edit mode it first stores the current model as the
     * result with continueTakePhoto false.
     */
    private void initTitleBar() {
        findViewById(R.id.back).setOnClickListener(v -> {
            onClickTrack("back_btn_click", "返回");
            if (isNeedEdit) {
                getIntentData(false, false);
            }
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), R.color.th_color_transparent, false);
    }

    /**
     * Builds the result intent rather than reading one: carries the model, the continue flag and
     * the battery clear flag with RESULT_OK, and closes the page only when finish is true.
     */
    private void getIntentData(boolean finish, boolean continueTakePhoto) {
        Intent intent = new Intent();
        intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
        intent.putExtra("continueTakePhoto", continueTakePhoto);
        intent.putExtra("batteryClearData", mBatteryClearData);
        setResult(RESULT_OK, intent);
        if (finish) {
            finishTransparent();
        }
    }


    private void initView() {
        pager = findViewById(R.id.viewpager_watch_picture);
        tvShowPage = findViewById(R.id.txt_page);
        tvShowPage.setVisibility(mIsBatteryInputPhoto ? View.GONE : View.VISIBLE);
        View ll_delete_or_take_pic = findViewById(R.id.ll_delete_or_take_pic);

        qmu_btn_delete = findViewById(R.id.qmu_btn_delete);
        qmu_take_another_picture = findViewById(R.id.qmu_take_another_picture);
        qmu_bccovpna_btn_reshoot = findViewById(R.id.qmu_bccovpna_btn_reshoot);
        tv_reshoot = findViewById(R.id.tv_reshoot);


        View iv_close = findViewById(R.id.iv_close);

        // Edit mode hides the close icon and shows the button row; which buttons appear depends on
        // battery mode and editability.
        if (isNeedEdit) {
            ll_delete_or_take_pic.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);

            // Battery mode shows at most one retake control: the text link for the
            // bootAbilityValue option, the round button for any other option, neither when not
            // editable; delete and add are always hidden here.
            if (mIsBatteryInputPhoto) {
                if (mIsOptionEditable) {
                    if (mOnlineTakePhotoModel != null && TextUtils.equals("bootAbilityValue", mOnlineTakePhotoModel.getBatteryOptionKey())) {
                        qmu_bccovpna_btn_reshoot.setVisibility(View.GONE);
                        tv_reshoot.setVisibility(View.VISIBLE);
                    } else {
                        qmu_bccovpna_btn_reshoot.setVisibility(View.VISIBLE);
                        tv_reshoot.setVisibility(View.GONE);
                    }
                } else {
                    qmu_bccovpna_btn_reshoot.setVisibility(View.GONE);
                    tv_reshoot.setVisibility(View.GONE);
                }
                qmu_btn_delete.setVisibility(View.GONE);
                qmu_take_another_picture.setVisibility(View.GONE);
            } else {
                qmu_bccovpna_btn_reshoot.setVisibility(View.GONE);
                tv_reshoot.setVisibility(View.GONE);
                qmu_btn_delete.setVisibility(mIsOptionEditable ? View.VISIBLE : View.GONE);
                updateEditButtonView();
            }

        } else {
            // View-only mode closes through the icon without setting any result.
            iv_close.setVisibility(View.VISIBLE);
            ll_delete_or_take_pic.setVisibility(View.GONE);
            iv_close.setOnClickListener(view -> {
                onClickTrack("close_page_click", "关闭");
                finishTransparent();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        adapter = getAdapter();
        pager.setAdapter(adapter);

        // 显示当前位置
        pager.setCurrentItem(defaultIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Example: selecting the third of five pages gives arg0 = 2, so the counter reads
                // 3/5.
                currentPage = arg0;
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
        qmu_btn_delete.setOnClickListener(v -> {
            // A fast repeated tap ends here, still reporting the tap to analytics so tracking
            // stays balanced.
            if (FastClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onClickTrack("delete_photo_click", "删除照片");
            // The delete dialog opens only after the pre-update check passes, using the model's
            // selected option code.
            onlineCheckBeforeUpdate("deleteImage", mOnlineTakePhotoModel.getOptionSv(), this::showDeletePhotoDialog);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        qmu_take_another_picture.setOnClickListener(v -> {
            if (FastClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Adding a photo runs the same check with the addImage action, then the permission and
            // camera flow.
            onlineCheckBeforeUpdate("addImage", mOnlineTakePhotoModel.getOptionSv(), this::takePhoto);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        qmu_bccovpna_btn_reshoot.setOnClickListener(v -> {
            if (FastClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Retake sends an empty option code to the check, unlike delete and add.
            onlineCheckBeforeUpdate("retakeImage", "", this::takePhoto);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_reshoot.setOnClickListener(v -> {
            if (FastClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onlineCheckBeforeUpdate("retakeImage", "", this::takePhoto);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Sets the starting counter, e.g. 1/4 for four photos opened at page index 0.
        tvShowPage.setText((currentPage + 1) + "/" + pageSize);
    }

    /**
     * When the model, its ancestor item and the check id all pass CheckNull, the helper checks the
     * action first and the callback runs only on a true result; otherwise the callback runs
     * directly with no check.
     */
    private void onlineCheckBeforeUpdate(String imageAction, String selectedOptionCode, IDispatchNotResultCallback callback) {
        if (CheckNull.checkNotNull(mOnlineTakePhotoModel) && CheckNull.checkNotNull(mOnlineTakePhotoModel.getLocalAncestorItemSv()) && CheckNull.checkNotNull(mCheckId)) {
            OnlineCheckHelper.getInstance().onlineCheckBeforeUpdate(this, imageAction, selectedOptionCode, mOnlineTakePhotoModel.getLocalAncestorItemSv(), mCheckId, mOverSellCheck, null, result -> {
                // Cleared before acting on the result so the helper can show its dialog again on
                // the next tap.
                OnlineCheckHelper.getInstance().setIsShowingDialog(false);//弹窗状态改为false
                if (result) {
                    callback.callback();
                }
            });
        } else if (CheckNull.checkNotNull(callback)) {
            callback.callback();
        }
    }

    /**
     * Reached from takePhoto when permission is already held, or from onRequestPermissionsResult
     * with request code 5; the result returns to onActivityResult under TAKE_PHOTO.
     */
    private void onCameraPermissionAllowed() {
        onClickTrack(mIsBatteryInputPhoto ? "reshoot_click" : "take_photo_click", mIsBatteryInputPhoto ? "重新拍摄" : "拍照");
        Intent Intent;
        // Both flags come from the brake split or updateOnlinePhoto; only brake type in hub mode
        // opens the dedicated hub and brake pad camera, all other cases the vertical camera.
        if (mIsPhotographBrakeTypeCode && mIsHubTakeMode) {
            //刹车片类型拍照方式的刹车盘模式，跳转到刹车盘与刹车片专用拍照页
            Intent = new Intent(this, OnlineTakeHubAndBrakePadsActivity.class);
        } else {
            Intent = new Intent(this, OnlineTakePhotoVerticalActivityV2.class);
        }
        Intent.putExtra("recognitionConfig", configModel);
        Intent.putExtra("batteryShowTakePhotoDialogOnce", mBatteryShowTakePhotoDialogOnce);
        Intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
        Intent.putExtra("checkId", mCheckId);
        Intent.putExtra("recId", recId);
        startActivityForResult(Intent, TAKE_PHOTO);
    }

    /**
     * Asks for camera and storage access; when already granted the camera opens at once, and a
     * cancel does nothing.
     */
    private void takePhoto() {

        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                onCameraPermissionAllowed();
            }

            @Override
            public void onUserCancelPermission(String... sources) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5 opens the camera; denials are logged and nothing else happens.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {

            @Override
            public void permissionsAllowed(int requestCode, String[] permissionsAllowedArray) {
                LogUtil.i("permissionAllowed = " + JSONArray.toJSONString(permissionsAllowedArray));
                switch (requestCode) {
                    case 5:
                        onCameraPermissionAllowed();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissionsDeniedArray) {
                LogUtil.e("permissionDenied = " + JSONArray.toJSONString(permissionsDeniedArray));
            }
        });
    }

    protected PagerAdapter getAdapter() {
        return new MyPagerAdapter();
    }

    @Subscribe
    public void onBaseEvent(OnlineTakePhotoEvent event) {
        // Only events with code 1 are handled: the message is parsed as JSON into a model and
        // merged like a camera result; a parse failure is reported to the usability tracker when
        // that service is registered.
        if (event.code == 1) {
            try {
                OnlineTakePhotoModel onlineTakePhotoModel = JSONObject.parseObject(event.getMsg(), OnlineTakePhotoModel.class);
                updateOnlinePhoto(onlineTakePhotoModel);//修改状态
            } catch (Exception e) {
                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                }
            }
        }
    }

    /**
     * One page per screen-info entry, each a zoomable PhotoView loaded from the entry's URL.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return takePhotoImageScreenList == null ? 0 : takePhotoImageScreenList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = LayoutInflater.from(OnlineViewPhotoActivity.this).inflate(R.layout.business_check_online_view_photo_item_pic_view, null);
            PhotoView photoView = view.findViewById(R.id.iv_ico);
            OnlineImageScreenInfoModel screenInfoModel = takePhotoImageScreenList.get(position);
            // A null entry leaves the URL null and the page still gets a view.
            String url = null;
            if (screenInfoModel != null) {
                url = screenInfoModel.getUrl();
            }
            ImageLoader.getInstance(OnlineViewPhotoActivity.this).url(url).into(photoView);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
            // needed because deletes and updates replace or shrink the list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Asks for confirmation; the positive button removes the photo on the current page or, if it
     * is the last one, ends the page.
     */
    private void showDeletePhotoDialog() {
        new CustomAlertDialog(OnlineViewPhotoActivity.this).builder().setTitle("真的要删除吗?").setCancelable(true).setNegativeButton("取消").setPositiveButton("确定", v -> {
            // Deleting the only photo empties both lists, drops the counter (pageSize 1 becomes
            // 0), then sets the result and closes with continueTakePhoto false.
            if (takePhotoImageScreenList.size() == 1) {
                if (CheckNull.checkNotNull(takePhotoImageList)) {
                    takePhotoImageList.clear();
                }
                takePhotoImageScreenList.clear();
                pager.removeAllViews();
                pageSize--;
                currentPage = 0;
                tvShowPage.setText(currentPage + "/" + pageSize);
                adapter.notifyDataSetChanged();
                getIntentData(true, false);
            } else if (takePhotoImageScreenList.size() > 1) {
                // The URL list is trimmed only if it holds that index, since it can differ in
                // length from the screen list; any removal error is reported instead of thrown.
                int position = pager.getCurrentItem();
                try {
                    if (CheckNull.checkNotNull(takePhotoImageList) && takePhotoImageList.size() > position) {
                        takePhotoImageList.remove(position);
                    }
                    takePhotoImageScreenList.remove(position);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(ex, "");
                    }
                }
                // Views are cleared before notifying so every page is rebuilt; e.g. three photos,
                // deleting at index 1, gives pageSize 2 and the add button may reappear.
                pager.removeAllViews();
                pageSize--;
                tvShowPage.setText((currentPage + 1) + "/" + pageSize);
                adapter.notifyDataSetChanged();
                updateEditButtonView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).show();
    }

    private void updateEditButtonView() {
        // Example: with maxCount 3, two photos and an editable option the add button is shown; a
        // third photo hides it.
        if (takePhotoImageScreenList.size() < maxCount && mIsOptionEditable) {
            qmu_take_another_picture.setVisibility(View.VISIBLE);
        } else {
            qmu_take_another_picture.setVisibility(View.GONE);
        }
    }

    private void initIntentData() {
        // Without extras every flag keeps its default and pageSize is taken from the starting
        // empty list, so the pager shows nothing.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            mOnlineTakePhotoModel = (OnlineTakePhotoModel) intent.getSerializable("takePhotoModel");
            isNeedEdit = intent.getBoolean("needEdit", false);
            mIsBatteryInputPhoto = intent.getBoolean("isBatteryInputPhoto", false);
            mIsOptionEditable = intent.getBoolean("isOptionEditable", true);
            mCheckId = intent.getString("checkId", "");
            recId = intent.getString("recId");
            mSerialNumber = intent.getString("serialNumber", "");
            mOverSellCheck = intent.getBoolean("overSellCheck");
            mBatteryShowTakePhotoDialogOnce = intent.getBoolean("batteryShowTakePhotoDialogOnce", true);
            if (intent.getSerializable("recognitionConfig") != null) {
                configModel = (OnlinePhotographConfigModel) intent.getSerializable("recognitionConfig");
            }

            // A missing model closes the page at once with no result set.
            if (mOnlineTakePhotoModel == null) {
                finish();
                CustomUtils.finishTransparent(this);
            } else {
                takePhotoImageList = mOnlineTakePhotoModel.getImageList();
                takePhotoImageScreenList = mOnlineTakePhotoModel.getImageInfoList();
                // When only URLs were sent, a screen-info entry holding just the URL is built for
                // each, keeping the two lists the same length.
                if (takePhotoImageScreenList == null && takePhotoImageList != null) {
                    takePhotoImageScreenList = new ArrayList<>();
                    for (String url : takePhotoImageList) {
                        OnlineImageScreenInfoModel screenInfoModel = new OnlineImageScreenInfoModel();
                        screenInfoModel.setUrl(url);
                        takePhotoImageScreenList.add(screenInfoModel);
                    }
                }
                maxCount = mOnlineTakePhotoModel.getMaxPhotoCount();
                // Brake type photos mix pads and hubs; the split runs only when both lists pass
                // CheckNull and have equal size.
                if (configModel != null && configModel.getPhotographType() != null && TextUtils.equals("brakeType", configModel.getPhotographType().getTypeCode())) {
                    mIsPhotographBrakeTypeCode = true;
                    if (CheckNull.checkNotNull(takePhotoImageScreenList) && CheckNull.checkNotNull(takePhotoImageList) && takePhotoImageList.size() == takePhotoImageScreenList.size()) {
                        //区分刹车片与刹车盘的。
                        List<String> brakePadsImageUrlList = new ArrayList<>();
                        List<OnlineImageScreenInfoModel> brakePadsScreenInfoList = new ArrayList<>();
                        List<String> hubImageUrlList = new ArrayList<>();
                        List<OnlineImageScreenInfoModel> hubScreenInfoList = new ArrayList<>();
                        List<OnlineImageScreenInfoModel> tempList = new ArrayList<>(takePhotoImageScreenList);
                        for (int i = 0; i < tempList.size(); i++) {
                            OnlineImageScreenInfoModel screenInfoModel = tempList.get(i);
                            if (screenInfoModel != null) {
                                String imageSceneType = screenInfoModel.getImageSceneType();
                                // Entries typed hub or brakePads both go to the hub group, every
                                // other type to the pad group; null entries are dropped.
                                if (TextUtils.equals(imageSceneType, "hub") || TextUtils.equals(imageSceneType, "brakePads")) {
                                    hubImageUrlList.add(screenInfoModel.getUrl());
                                    hubScreenInfoList.add(screenInfoModel);
                                } else {
                                    brakePadsImageUrlList.add(screenInfoModel.getUrl());
                                    brakePadsScreenInfoList.add(screenInfoModel);
                                }
                            }
                        }
                        // The pad group is used when CheckNull accepts it; otherwise the hub group
                        // is shown in hub mode with a limit of 2 photos.
                        if (CheckNull.checkNotNull(brakePadsScreenInfoList)) {
                            takePhotoImageList = brakePadsImageUrlList;
                            takePhotoImageScreenList = brakePadsScreenInfoList;
                            mIsHubTakeMode = false;
                        } else {
                            takePhotoImageList = hubImageUrlList;
                            takePhotoImageScreenList = hubScreenInfoList;
                            mIsHubTakeMode = true;
                            maxCount = 2;
                        }
                        // Written back so the model returned to the caller holds only the group
                        // shown here.
                        mOnlineTakePhotoModel.setImageList(takePhotoImageList);
                        mOnlineTakePhotoModel.setImageInfoList(takePhotoImageScreenList);
                    }
                } else {
                    //电瓶录入照片时只保留当前电瓶选项对应的图片
                    if (CheckNull.checkNotNull(mOnlineTakePhotoModel) && mIsBatteryInputPhoto && CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey()) && CheckNull.checkNotNull(mOnlineTakePhotoModel.getImageInfoList())) {
                        // Keeps only entries whose scene type equals the battery option key; the
                        // URL list is left as received.
                        takePhotoImageScreenList = new ArrayList<>();
                        for (OnlineImageScreenInfoModel screenInfoModel : mOnlineTakePhotoModel.getImageInfoList()) {
                            if (TextUtils.equals(screenInfoModel.getImageSceneType(), mOnlineTakePhotoModel.getBatteryOptionKey())) {
                                takePhotoImageScreenList.add(screenInfoModel);
                            }

                        }
                    }
                }
            }
            // Runs whenever extras exist, including after a null model, so the counter always
            // starts at the first page.
            currentPage = defaultIndex;
            pageSize = takePhotoImageScreenList.size();
        }
    }

    private void onClickTrack(String eventName, String eventParameter) {
        // Example: onClickTrack with 返回 sends the element name 预览页 - 返回 under page path
        // /previewPhoto.
        SensorBuryData.trackClickElement(eventName, getTrackUrl(), getTrackPrefixName() + eventParameter, "clickElement");
    }

    private void onShowTrack(String eventName, String eventParameter) {
        SensorBuryData.trackShowElement(eventName, getTrackUrl(), getTrackPrefixName() + eventParameter, "showElement");
    }

    private String getTrackPrefixName() {
        return "预览页 - ";
    }

    private String getTrackUrl() {
        return "/previewPhoto";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key stores the result in edit mode before the default handling closes
        // the activity, matching the title bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isNeedEdit) {
                getIntentData(false, false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful TAKE_PHOTO result with data is used; the battery clear flag is stored
        // even when the returned model is null.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO) {
                if (data != null) {
                    try {
                        OnlineTakePhotoModel onlineTakePhotoModel = (OnlineTakePhotoModel) data.getSerializableExtra("takePhotoModel");
                        mBatteryClearData = data.getBooleanExtra("batteryClearData", false);
                        if (CheckNull.checkNotNull(onlineTakePhotoModel)) {
                            // Battery mode replaces the model with the returned one and closes at
                            // once, so the caller gets it without another preview.
                            if (mIsBatteryInputPhoto) {
                                mOnlineTakePhotoModel = onlineTakePhotoModel;
                                getIntentData(true, false);
                            } else {
                                updateOnlinePhoto(onlineTakePhotoModel);
                            }
                        }
                    } catch (Exception e) {
                        if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                            THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces both lists with the incoming model's, then copies them into the current model, so
     * the current model stays the one returned while its photos change.
     */
    private void updateOnlinePhoto(OnlineTakePhotoModel onlineTakePhotoModel) {
        if (onlineTakePhotoModel != null) {
            try {
                takePhotoImageList = onlineTakePhotoModel.getImageList();
                takePhotoImageScreenList = onlineTakePhotoModel.getImageInfoList();//图片视图列表
                // In brake mode the first photo's scene type decides the mode: hub or brakePads
                // means hub mode with a limit of 2, anything else the model's own limit.
                if (mIsPhotographBrakeTypeCode && CheckNull.checkNotNull(takePhotoImageScreenList)) {
                    OnlineImageScreenInfoModel screenInfoModel = takePhotoImageScreenList.get(0);
                    if (screenInfoModel != null) {
                        String imageSceneType = screenInfoModel.getImageSceneType();
                        if (TextUtils.equals(imageSceneType, "hub") || TextUtils.equals(imageSceneType, "brakePads")) {
                            mIsHubTakeMode = true;
                            maxCount = 2;
                        } else {
                            mIsHubTakeMode = false;
                            maxCount = mOnlineTakePhotoModel.getMaxPhotoCount();
                        }
                    }
                }
                mOnlineTakePhotoModel.setImageList(takePhotoImageList);
                mOnlineTakePhotoModel.setImageInfoList(takePhotoImageScreenList);
                // A null list gives zero pages; the counter keeps the current page, e.g. page
                // index 0 with three photos reads 1/3.
                pageSize = (takePhotoImageScreenList != null) ? takePhotoImageScreenList.size() : 0;
                tvShowPage.setText((currentPage + 1) + "/" + pageSize);
                // Views are cleared before notifying so the pager rebuilds every page from the new
                // list; any exception ends the update with no further action.
                pager.removeAllViews();
                adapter.notifyDataSetChanged();
                updateEditButtonView();
            } catch (Exception e) {

            }

        }
    }


    private void finishTransparent() {
        finish();
        CustomUtils.finishTransparent(this);
    }

}
