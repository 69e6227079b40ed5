/*
 * Screen that captures one goods-inspection photo with CameraView, uploads it and returns its URL
 * to the caller. mCameraType selects the mode: 0 takes the full photo, 1 takes a defect close-up
 * that the user tags with defect labels, and 2 takes a defect retake. Gateway requests load the
 * shooting standard, the intro popup, the defect labels and the new inspection id. The endpoint
 * for each request depends on the RN-flow flag first and the entrust flag second. After capture,
 * mPicPath is reassigned along a worker-thread chain: save, optional marked-up render, watermark,
 * compress, upload. Each step deletes the previous file. On success the page either closes with a
 * RESULT_OK intent or, for a first full photo, opens the RN or Flutter complete-photo page.
 */
package com.dortemex.android.business.checkcar.takephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONArray;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.takephoto.view.OnlineExceptionPictureTagLayout;
import com.dortemex.android.business.checkcar.takephoto.adapter.GoodsInspectionAbnormalPointAdapter;
import com.dortemex.android.business.checkcar.takephoto.model.GoodsInspectionErrorLabelModel;
import com.dortemex.android.business.checkcar.takephoto.model.GoodsInspectionInitTipModel;
import com.dortemex.android.business.checkcar.takephoto.model.GoodsInspectionStandardExtendInfoModel;
import com.dortemex.android.business.checkcar.takephoto.model.GoodsInspectionStandardModel;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.permission.Permission;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.upload.THUploadView;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.takephoto.camera.CameraUtil;
import com.dortemex.android.platform.takephoto.camera.ISaveImageCallback;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验货拍照
 */
public class GoodInspectionTakePhotoActivity extends TuhuShopBaseActivity {

    /**
     * 验货拍照容器
     */
    private ConstraintLayout cl_bcgitpa_camera;

    /**
     * 验货相机
     */
    private CameraView cv_bcgitpa_camera;
    /**
     * 验货相机的拍摄提示
     */
    private THTextView tv_bcgitpa_camera_hint;
    /**
     * 验货标准提示容器
     */
    private ConstraintLayout cl_bcgitpa_tip;
    /**
     * 验货标准的样例图片
     */
    private THUploadView uv_bcgitpa_tip_pic;
    /**
     * 验货标准的提示文案
     */
    private THTextView tv_bcgitpa_tip_text;
    /**
     * 拍照闪光灯
     **/
    private ImageView iv_bcgitpa_camera_flash;
    /**
     * 验货拍照按钮
     */
    private ImageView iv_bcgitpa_take_photo;

    /**
     * 验货拍照预览图片控件
     */
    private ImageView iv_bcgitpa_preview_image;

    /**
     * 预览状态的容器
     */
    private ConstraintLayout cl_bcgitpa_preview;

    /**
     * 异常点列表
     */
    private RecyclerView rv_bcgitpa_abnormal_point;

    /**
     * 标记异常点效果图
     */
    private OnlineExceptionPictureTagLayout oeptl_bcgitpa_abnormal_tag;

    /**
     * 预览状态的底部操作区域
     */
    private ConstraintLayout cl_bcgitpa_preview_operate_area;

    /**
     * The user's flash choice, flipped by the flash button. The flash itself is lit as a torch
     * only during capture and switched off in onPictureTaken. This flag stays true, so every later
     * capture lights it again.
     */
    private boolean mIsFlashOn;
    //    路由参数
    @Autowired(name = "recId")
    protected String mRouteRecId;
    @Autowired(name = "orderId")
    protected String mRouteOrderId;
    @Autowired(name = "inspectionId")
    protected String mRouteInspectionId;
    @Autowired(name = "itemId")
    protected String mRouteItemId;
    @Autowired(name = "cameraType")
    protected String mRouteCameraType;
    @Autowired(name = "hasTakeFullPhotoCount")
    protected String mRouteHasTakeFullPhotoCount;
    @Autowired(name = "isFullPicReShot")
    protected String mRouteIsFullPicReShot;
    @Autowired(name = "isEntrustService")
    protected String mRouteIsEntrustService;
    @Autowired(name = "useRnInspectionFlow")
    protected String mRouteUseRnInspectionFlow;
    @Autowired(name = "serviceId")
    protected String mRouteServiceId;
    @Autowired(name = "relationType")
    protected String mRouteRelationType;
    @Autowired(name = "relationId")
    protected String mRouteRelationId;
    //    页面参数
    private String mRecId;
    /**
     * Unlike recId, inspectionId and itemId, the ids orderId, serviceId, relationType and
     * relationId have no integer fallback. They stay null when neither the route nor the intent
     * supplies them.
     */
    private String mOrderId;
    private String mInspectionId;
    private String mItemId;
    private String mServiceId;
    private String mRelationType;
    private String mRelationId;
    /**
     * 拍照类型：0 验货，1 异常特写，2 异常补拍
     */
    private int mCameraType = 0;
    /**
     * 已拍全景照的数量
     */
    private int mHasTakeFullPhotoCount = 0;
    /**是否为全景照重拍*/
    private boolean mIsFullPicReShot;
    /**
     * 是否代办服务
     */
    private boolean mIsEntrustService;
    /**标志是否使用rn验货流程*/
    private boolean mUseRnInspectionFlow;
    /**
     * 本地图片地址
     */
    private String mPicPath;
    /**
     * 上传后的图片地址
     */
    private String mPicUrl;
    /**
     * 是否正在预览拍照的图片
     */
    private boolean mIsPreview;
    /**
     * 是否在子线程删除文件
     */
    private boolean mChildThreadDelete;

//    标记异常点效果图
    /**
     * 保存异常点列表
     */
    private List<GoodsInspectionErrorLabelModel> mErrorLabelList;
    /**
     * 异常点
     */
    private GoodsInspectionAbnormalPointAdapter mGoodsInspectionAbnormalPointAdapter;
    /**
     * 已经选中的异常点下标
     */
    private List<Integer> mAbnormalPointIndexList = new ArrayList<>();
    /**
     * 已选中的异常点数量
     */
    private int mChooseAbnormalPointCount = 0;

    /**
     * 验货标准
     */
    private GoodsInspectionStandardModel mInspectionStandardModel;

    //    flutter页面路由地址
    String PATH_GOODS_INSPECTION_COMPLETE_PHOTO = "/th_flutter_router/checkCar/goodsInspection/completePhoto";
    /**rn页面完成拍照路由*/
    private static final String PATH_GOODS_INSPECTION_RN_COMPLETE_PHOTO = "/common/th_rn_package?biz=checkcar&component=GoodsCheckCompletePhotoPage";

    /**
     * Holds the latest worker task: either the save task or the watermark, compress and upload
     * task. onDestroy hands it to the pool manager's remove so a queued task can be dropped when
     * the page goes away.
     */
    private Runnable mRunnable;

    /**
     * The order matters here. Route injection must precede initIntentData, which reads the
     * injected fields, and initTitleBar reads the parsed mCameraType. Views are bound and requests
     * sent only once all three permissions are granted. Type 0 also loads the intro popup, type 1
     * loads the defect labels, and type 2 loads neither.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_checkcar_goods_inspection_take_photo_activity);
        RouterHelper.inject(this);
        initIntentData();
        initTitleBar();
        // Decides whether deletePicture removes files on a worker thread or inline. It is true
        // when the preference was never stored.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
        Permission.init(this).permissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA").request((allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                initView();
                getInspectionStandard();
                if (mCameraType == 0) {
                    getInspectionInitTip();
                }
                if (mCameraType == 1) {
                    getInspectionStandardErrorLabel();
                }
            }else {
                // With permissions denied, the RN flow leaves through finishActivity. Because
                // mIsPreview is still false, that reaches finishActivityWithData and returns
                // RESULT_OK with empty values. Other flows close via finishTransparent without
                // setting a result.
                if (mUseRnInspectionFlow) {
                    finishActivity();
                } else {
                    finishTransparent();
                }
            }});
    }

    /**
     * Shared by hardware back and title-bar back. In preview it only returns to the camera and
     * keeps the captured file; otherwise it closes the page with whatever result fields are
     * currently set.
     */
    private void finishActivity() {
        if (mIsPreview) {
            //关闭预览界面
            showPreviewOrCamera(false);
        } else {
            //销毁页面
            finishActivityWithData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key-down keeps the default back behaviour from closing the activity
        // without a result intent.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For every parameter, a non-null route string wins, trimmed. Otherwise the raw intent is
     * read. For recId, inspectionId and itemId, a missing string falls back to an int extra
     * defaulting to 0. For example, an int extra recId=123 gives "123", and no recId at all gives
     * "0". Later requests treat "0" as absent.
     */
    private void initIntentData() {
        Intent intent = getIntent();
//        recId
        if (CheckNull.checkNotNull(mRouteRecId)) {
            mRecId = mRouteRecId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            String strRecId = intent.getStringExtra("recId");
            if (CheckNull.checkNull(strRecId)) {
                mRecId = String.valueOf(intent.getIntExtra("recId", 0));
            } else {
                mRecId = strRecId;
            }
        }
//        orderId
        if (CheckNull.checkNotNull(mRouteOrderId)) {
            mOrderId = mRouteOrderId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            mOrderId = intent.getStringExtra("orderId");
        }
//        inspectionId
        if (CheckNull.checkNotNull(mRouteInspectionId)) {
            mInspectionId = mRouteInspectionId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            String strInspectionId = intent.getStringExtra("inspectionId");
            if (CheckNull.checkNull(strInspectionId)) {
                mInspectionId = String.valueOf(intent.getIntExtra("inspectionId", 0));
            } else {
                mInspectionId = strInspectionId;
            }
        }
//        itemId
        if (CheckNull.checkNotNull(mRouteItemId)) {
            mItemId = mRouteItemId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            String strItemId = intent.getStringExtra("itemId");
            if (CheckNull.checkNull(strItemId)) {
                mItemId = String.valueOf(intent.getIntExtra("itemId", 0));
            } else {
                mItemId = strItemId;
            }
        }
//        cameraType
        if (CheckNull.checkNotNull(mRouteCameraType)) {
            // A non-numeric route value such as "abc" falls back to type 0 instead of failing the
            // page.
            try {
                mCameraType = Integer.parseInt(mRouteCameraType.trim());
            } catch (NumberFormatException e) {
                mCameraType = 0;
            }
        } else if (CheckNull.checkNotNull(intent)) {
            mCameraType = intent.getIntExtra("cameraType", 0);
        }
//        hasTakeFullPhotoCount
        if (CheckNull.checkNotNull(mRouteHasTakeFullPhotoCount)) {
            try {
                // Parsed the same way as cameraType: a malformed count becomes 0.
                mHasTakeFullPhotoCount = Integer.parseInt(mRouteHasTakeFullPhotoCount.trim());
            } catch (NumberFormatException e) {
                mHasTakeFullPhotoCount = 0;
            }
        } else if (CheckNull.checkNotNull(intent)) {
            mHasTakeFullPhotoCount = intent.getIntExtra("hasTakeFullPhotoCount", 0);
        }
//        isFullPicReShot
        if (CheckNull.checkNotNull(mRouteIsFullPicReShot)) {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so route values
            // like "1" or "yes" read as false.
            mIsFullPicReShot = Boolean.parseBoolean(mRouteIsFullPicReShot.trim());
        } else if (CheckNull.checkNotNull(intent)) {
            mIsFullPicReShot = intent.getBooleanExtra("isFullPicReShot", false);
        }
//        isEntrustService
        if (CheckNull.checkNotNull(mRouteIsEntrustService)) {
            mIsEntrustService = Boolean.parseBoolean(mRouteIsEntrustService.trim());
        } else if (CheckNull.checkNotNull(intent)) {
            mIsEntrustService = intent.getBooleanExtra("isEntrustService", false);
        }
//        useRnInspectionFlow
        if (CheckNull.checkNotNull(mRouteUseRnInspectionFlow)) {
            mUseRnInspectionFlow = Boolean.parseBoolean(mRouteUseRnInspectionFlow.trim());
        } else if (CheckNull.checkNotNull(intent)) {
            mUseRnInspectionFlow = intent.getBooleanExtra("useRnInspectionFlow", false);
        }
//        serviceId
        if (CheckNull.checkNotNull(mRouteServiceId)) {
            mServiceId = mRouteServiceId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            mServiceId = intent.getStringExtra("serviceId");
        }
//        relationType
        if (CheckNull.checkNotNull(mRouteRelationType)) {
            mRelationType = mRouteRelationType.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            mRelationType = intent.getStringExtra("relationType");
        }
//        relationId
        if (CheckNull.checkNotNull(mRouteRelationId)) {
            mRelationId = mRouteRelationId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            mRelationId = intent.getStringExtra("relationId");
        }
    }

    /**
     * 在请求参数中追加rn验货流程相关的三个字段
     */
    private void appendRnInspectionFlowParams(HashMap<String, String> paramMap) {
        // Outside the RN flow the map is left untouched. Inside it, only values that pass the null
        // check are added, so an absent value leaves its key out of the map.
        if (!mUseRnInspectionFlow) {
            return;
        }
        if (CheckNull.checkNotNull(mServiceId)) {
            paramMap.put("serviceId", mServiceId);
        }
        if (CheckNull.checkNotNull(mRelationType)) {
            paramMap.put("relationType", mRelationType);
        }
        if (CheckNull.checkNotNull(mRelationId)) {
            paramMap.put("relationId", mRelationId);
        }
    }

    /**
     * 标题
     */
    private void initTitleBar() {
        // Camera types other than 0, 1 and 2 keep this default inspection title.
        String title = "验货";
        switch (mCameraType) {
            case 0:
                title = "验货";
                break;
            case 1:
                title = "窗膜异常特写";
                break;
            case 2:
                title = "窗膜异常补拍";
                break;
            default:
                break;
        }

        View titleBar = findViewById(R.id.view_bcgitpa_title_bar_ref);
        TitleBarViewController controller = new TitleBarViewController(titleBar);
        controller.title.setText(title);
        //标题白色
        controller.title.setTextColor(getResources().getColor(R.color.white100));
        controller.back.setColorFilter(getResources().getColor(R.color.white100));
        controller.ll_back.setVisibility(View.VISIBLE);
        //返回按钮
        controller.ll_back.setOnClickListener(v -> {
            finishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //状态栏黑色
        controller.view.setBackgroundColor(getResources().getColor(R.color.black100));
        controller.view_line.setVisibility(View.GONE);
        setTitleBarColor(controller.status_bar, R.color.black100);
    }

    protected void initView() {
        cl_bcgitpa_camera = findViewById(R.id.cl_bcgitpa_camera);
        cv_bcgitpa_camera = findViewById(R.id.cv_bcgitpa_camera);
        tv_bcgitpa_camera_hint = findViewById(R.id.tv_bcgitpa_camera_hint);
        cl_bcgitpa_tip = findViewById(R.id.cl_bcgitpa_tip);
        uv_bcgitpa_tip_pic = findViewById(R.id.uv_bcgitpa_tip_pic);
        tv_bcgitpa_tip_text = findViewById(R.id.tv_bcgitpa_tip_text);
        iv_bcgitpa_camera_flash = findViewById(R.id.iv_bcgitpa_camera_flash);
        iv_bcgitpa_take_photo = findViewById(R.id.iv_bcgitpa_take_photo);
        cl_bcgitpa_preview = findViewById(R.id.cl_bcgitpa_preview);
        iv_bcgitpa_preview_image = findViewById(R.id.iv_bcgitpa_preview_image);
        rv_bcgitpa_abnormal_point = findViewById(R.id.rv_bcgitpa_abnormal_point);
        oeptl_bcgitpa_abnormal_tag = findViewById(R.id.oeptl_bcgitpa_abnormal_tag);
        cl_bcgitpa_preview_operate_area = findViewById(R.id.cl_bcgitpa_preview_operate_area);

        // Binding the camera to this activity's lifecycle lets CameraView open and release the
        // device as the activity resumes and pauses.
        cv_bcgitpa_camera.setLifecycleOwner(this);
        cv_bcgitpa_camera.setFlash(Flash.OFF);
        // onPictureTaken is the single entry from capture into the save, upload and close chain.
        cv_bcgitpa_camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);

            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                if (cv_bcgitpa_camera.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if (result == null) {
                    LogUtil.e("PictureResult is null");
                }
                // 闪光灯打开时，拍摄照片之后关闭闪光灯
                if (mIsFlashOn) {
                    cv_bcgitpa_camera.setFlash(Flash.OFF);
                }
                // The snapshot bytes go to savePicture, which writes them to disk on a worker
                // thread.
                savePicture(result.getData());
            }
        });
        //        闪光灯设置
        findViewById(R.id.iv_bcgitpa_camera_flash).setOnClickListener(this::onFlashClick);
        //        拍照
        iv_bcgitpa_take_photo.setOnClickListener(v -> {
            // Taps inside the double-click window do not capture again, but the click is still
            // tracked.
            if (!FastDoubleClickUtils.isFastDoubleClick(R.id.iv_bcgitpa_take_photo)) {
                onTakePhoto();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //        重拍
        findViewById(R.id.view_bcgitpa_retake_photo).setOnClickListener(v -> {
            // Going back to the camera keeps mPicPath. The next savePicture deletes that file
            // before writing the new one.
            showPreviewOrCamera(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //        提交
        findViewById(R.id.view_bcgitpa_submit).setOnClickListener(v -> {
            if (!FastDoubleClickUtils.isFastDoubleClick(R.id.view_bcgitpa_submit)) {
                onSubmit();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
//        点击查看标准弹窗
        cl_bcgitpa_tip.setOnClickListener(v -> {
            if (!FastDoubleClickUtils.isFastDoubleClick(R.id.cl_bcgitpa_tip)) {
                if (CheckNull.checkNotNull(mInspectionStandardModel)) {
                    showInspectionStandardExample(mInspectionStandardModel.getTitle(), mInspectionStandardModel.getDocUrl());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Tapping a tag removes it. Each tag view carries its position, and
        // mAbnormalPointIndexList mirrors the tags in the same order. For example, with three tags
        // and list [4,1,3], tapping tag 1 makes the list [4,3] and retags the remaining two views
        // as 0 and 1. `count` holds the value from before the decrement, so the bound check uses
        // the old size.
        oeptl_bcgitpa_abnormal_tag.setTagClick(v -> {
            int count = mChooseAbnormalPointCount;
            if (count < 1) {
                return;
            }
            mChooseAbnormalPointCount--;
            int index = (int) v.getTag();
            if (mAbnormalPointIndexList != null) {
                // 与删除前的数量比较
                if (index < count) {
                    mAbnormalPointIndexList.remove(index);
                }
            }
            oeptl_bcgitpa_abnormal_tag.removeView(v);
            for (int i = 0; i < oeptl_bcgitpa_abnormal_tag.getChildCount(); i++) { //重新设置tag
                oeptl_bcgitpa_abnormal_tag.getChildAt(i).setTag(i);
            }
        });
    }

    /**
     * 更新拍照模块的UI
     */
    private void updateCameraModuleUI() {
        // When there is no standard or no extendInfo, the tip container is hidden and the camera
        // hint keeps its layout text.
        if (CheckNull.checkNotNull(mInspectionStandardModel) && CheckNull.checkNotNull(mInspectionStandardModel.getExtendInfo())) {
            cl_bcgitpa_tip.setVisibility(View.VISIBLE);
            GoodsInspectionStandardExtendInfoModel extendInfo = mInspectionStandardModel.getExtendInfo();
            if (CheckNull.checkNotNull(extendInfo.getExampleImgUrl())) {
//                提示图片
                uv_bcgitpa_tip_pic.setSamplePicture(extendInfo.getExampleImgUrl().get(0));
            }
//            entranceText拍摄按钮正上方和验货标准拍照按钮之上的文字描述
            if (CheckNull.checkNotNull(extendInfo.getEntranceText())) {
                String entranceText = extendInfo.getEntranceText();
                if (CheckNull.checkNotNull(extendInfo.getParams())) {
                    Map<String, String> parmasMap = extendInfo.getParams();
//                    tips
                    tv_bcgitpa_camera_hint.setText(mCameraType == 2 ? "" : handleEntranceText(false, entranceText, parmasMap));
                    tv_bcgitpa_tip_text.setGravity(Gravity.CENTER);
                    tv_bcgitpa_tip_text.setText(handleEntranceText(true, entranceText, parmasMap));
                } else {
                    tv_bcgitpa_tip_text.setGravity(Gravity.START);
                    tv_bcgitpa_tip_text.setText(entranceText);
                }
            }
        } else {
            cl_bcgitpa_tip.setVisibility(View.GONE);
        }
    }

    /***
     * 处理拍摄按钮正上方和验货标准拍照按钮之上的文字描述
     * isHighLight 是否支持高亮格式化
     */
    private SpannableStringBuilder handleEntranceText(boolean isHighLight, String entranceText, Map<String, String> params) {
        // The lazy pattern matches the shortest "{...}" that holds at least one character, so a
        // literal "{}" is never matched and stays in the text.
        Pattern pattern = Pattern.compile("\\{(.+?)\\}");
        Matcher matcher = pattern.matcher(entranceText);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // 上一个占位符结束的位置
        int lastEnd = 0;
        // The text between matches is copied unchanged, and each placeholder is replaced by its
        // value. For example, "Shoot {n} sides" with n="4" becomes "Shoot 4 sides". A key missing
        // from params becomes empty, so "{x}" simply disappears.
        while (matcher.find()) {
            String key = matcher.group(1);
//            具体的替换点
            String replaceText = params.get(key);
            if (replaceText == null) {
                replaceText = "";
            }
            int start = matcher.start();
            int end = matcher.end();
            spannableStringBuilder.append(entranceText, lastEnd, start);
            if (isHighLight) {
                SpannableString spannableString = new SpannableString(replaceText);
                int length = spannableString.length();
                // The orange span covers exactly the substituted value. An empty value gets a
                // zero-length span and shows nothing.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange500)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
            } else {
                spannableStringBuilder.append(replaceText);
            }
            lastEnd = end;
        }
        spannableStringBuilder.append(entranceText, lastEnd, entranceText.length());
        return spannableStringBuilder;
    }

    /**
     * 添加异常点显示
     */
    private void addTab(String content, int clickPosition) {
        // The current count is passed as the new label's index, which keeps tag indices aligned
        // with positions in mAbnormalPointIndexList. New labels appear at the layout's centre.
        // Tapping the same defect twice adds two tags and two equal entries.
        int size = mChooseAbnormalPointCount;
        //添加内容
        oeptl_bcgitpa_abnormal_tag.addLab(oeptl_bcgitpa_abnormal_tag.getWidth() / 2
                , oeptl_bcgitpa_abnormal_tag.getHeight() / 2
                , content, size, "");
        mChooseAbnormalPointCount++;
        if (mAbnormalPointIndexList == null) {
            mAbnormalPointIndexList = new ArrayList<>();
        }
        mAbnormalPointIndexList.add(clickPosition);
        LogUtil.e("验货拍照-异常点拍照-添加异常点-" + content);
    }

    /**
     * 初始化异常点列表
     */
    private void initErrorLabel() {
        // Builds a horizontal defect list with 8-unit left spacing. It is called from the label
        // request's success, so the adapter does not exist before the labels arrive.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_bcgitpa_abnormal_point.setLayoutManager(linearLayoutManager);
        mGoodsInspectionAbnormalPointAdapter = new GoodsInspectionAbnormalPointAdapter(R.layout.business_check_car_goods_inspection_marker_tag);
        //   给recycleView增加间距
        rv_bcgitpa_abnormal_point.addItemDecoration(new XSpacesItemDecoration(8.0F, Decoration.LEFT));
//        增加查看的链接
        mGoodsInspectionAbnormalPointAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The bounds check guards against a position outside the current label list. Only the
            // info text opens the standard; tapping the rest of an item adds a tag instead.
            if (position > -1 && CheckNull.checkNotNull(mErrorLabelList) && position < mErrorLabelList.size()) {
                if (view.getId() == R.id.tv_bccgimt_tag_info) {
                    if (!FastDoubleClickUtils.isFastDoubleClick(R.id.tv_bccgimt_tag_info)) {
                        GoodsInspectionErrorLabelModel model = mErrorLabelList.get(position);
                        if (CheckNull.checkNotNull(model)) {
                            showInspectionStandardExample(model.getTitle(), model.getDocUrl());
                        }
                    }
                }
            }
        });
        mGoodsInspectionAbnormalPointAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position > -1 && CheckNull.checkNotNull(mErrorLabelList) && position < mErrorLabelList.size()) {
                GoodsInspectionErrorLabelModel model = mErrorLabelList.get(position);
                if (CheckNull.checkNotNull(model)) {
                    addTab(model.getTitle(), position);
                }
            }
        });
        rv_bcgitpa_abnormal_point.setAdapter(mGoodsInspectionAbnormalPointAdapter);
    }

    /**
     * 获取标记异常点
     */
    private void getInspectionStandardErrorLabel() {
        HashMap<String, String> paramMap = new HashMap<>();
        appendRnInspectionFlowParams(paramMap);
        // The endpoint is chosen by priority: the RN flow first, then the entrust service, then
        // the default.
        int pathId = mUseRnInspectionFlow ? R.string.business_check_car_rn_goods_inspection_take_photo_standard_error_label
                : mIsEntrustService ? R.string.business_check_car_entrust_goods_inspection_take_photo_standard_error_label
                : R.string.business_check_car_goods_inspection_take_photo_standard_error_label;
        String url = getResources().getString(pathId);
        THHttpPlatFormResponse<List<GoodsInspectionErrorLabelModel>> response = new THHttpPlatFormResponse<List<GoodsInspectionErrorLabelModel>>() {
            @Override
            public void success(List<GoodsInspectionErrorLabelModel> model) {
                // Once labels are stored, onSubmit checks that at least one tag has been placed
                // before it proceeds.
                initErrorLabel();
                mErrorLabelList = model;
                if (mGoodsInspectionAbnormalPointAdapter != null) {
                    mGoodsInspectionAbnormalPointAdapter.setNewData(mErrorLabelList);
                }
            }

            @Override
            public void failed(int errorCode, String errorMessage, String traceid) {
                showToast(errorMessage);
            }
        };
        // Only the RN flow sends query parameters here. Other flows request the labels with no
        // parameters at all.
        if (mUseRnInspectionFlow) {
            THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + url)
                    .params(paramMap)
                    .response(response)
                    .build().get();
        } else {
            THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + url)
                    .response(response)
                    .build().get();
        }
    }

    /**
     * 获取验货标准
     */
    private void getInspectionStandard() {
        HashMap<String, String> paramMap = new HashMap<>();
        // The type is always sent. Ids equal to "0" came from the int fallback in initIntentData
        // and are left out.
        paramMap.put("type", String.valueOf(mCameraType));
        if (!"0".equals(mInspectionId)) {
            paramMap.put("inspectionId", mInspectionId);
        }
        if (!"0".equals(mItemId)) {
            paramMap.put("itemId", mItemId);
        }
        appendRnInspectionFlowParams(paramMap);
        int pathId = mUseRnInspectionFlow ? R.string.business_check_car_rn_goods_inspection_take_photo_standard
                : mIsEntrustService ? R.string.business_check_car_entrust_goods_inspection_take_photo_standard
                : R.string.business_check_car_goods_inspection_take_photo_standard;
        String url = getResources().getString(pathId);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + url)
                .params(paramMap)
                .response(new THHttpPlatFormResponse<List<GoodsInspectionStandardModel>>() {
                    @Override
                    public void success(List<GoodsInspectionStandardModel> models) {
                        if (CheckNull.checkNotNull(models)) {
                            // Only the first standard in the response is used, and it drives the
                            // tip UI and the standard dialog.
                            mInspectionStandardModel = models.get(0);
//                                                        更新Ui
                            updateCameraModuleUI();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMessage, String traceid) {
                        showToast(errorMessage);
                    }
                }).build().get();
    }

    /**
     * 获取验货初始弹窗
     */
    private void getInspectionInitTip() {
        HashMap<String, String> paramMap = new HashMap<>();
        // Without a real recId (null, empty or "0") the popup request is skipped, which also means
        // no inspection is created from it.
        if (CheckNull.checkNull(mRecId) || "0".equals(mRecId)) {
            LogUtil.e("验货拍照 - 查询验货拍照初始提示弹窗接口 - 参数异常 - mRecId=" + mRecId);
            return;
        }
        paramMap.put("recId", mRecId);
        if (!"0".equals(mOrderId)) {
            paramMap.put("orderId", mOrderId);
        }
        appendRnInspectionFlowParams(paramMap);
        int pathId = mUseRnInspectionFlow ? R.string.business_check_car_rn_goods_inspection_init_tip
                : mIsEntrustService ? R.string.business_check_car_entrust_goods_inspection_init_tip
                : R.string.business_check_car_goods_inspection_init_tip;
        String url = getResources().getString(pathId);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + url)
                .params(paramMap)
                .response(new THHttpPlatFormResponse<GoodsInspectionInitTipModel>() {
                    @Override
                    public void success(GoodsInspectionInitTipModel model) {
                        // The popup appears only when the server asks for it and the image, title
                        // and first button name are all present. Only the first button is used.
                        if (CheckNull.checkNotNull(model) && model.isShowInitTip() &&
                                CheckNull.checkNotNull(model.getImg()) &&
                                CheckNull.checkNotNull(model.getTitle()) &&
                                CheckNull.checkNotNull(model.getButton()) &&
                                CheckNull.checkNotNull(model.getButton().get(0)) &&
                                CheckNull.checkNotNull(model.getButton().get(0).getButtonName())) {
                            showTipBottomPopup(model.getTitle(), model.getImg(), model.getButton().get(0).getButtonName(), model.getButton().get(0).getShowLevel());
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMessage, String traceid) {
                        showToast(errorMessage);
                    }
                }).build().get();
    }

    /**
     * 创建验货，获取验货id
     */
    private void getCreateInspection() {
        HashMap<String, String> paramMap = new HashMap<>();
        // The same recId precondition as the popup applies. This request can only be reached from
        // the popup button, so it never runs without a recId.
        if (CheckNull.checkNull(mRecId) || "0".equals(mRecId)) {
            LogUtil.e("验货拍照 - 查询验货拍照初始提示弹窗接口 - 参数异常 - mRecId=" + mRecId);
            return;
        }
        paramMap.put("recId", mRecId);
        if (!"0".equals(mOrderId)) {
            paramMap.put("orderId", mOrderId);
        }
        appendRnInspectionFlowParams(paramMap);
        int pathId = mUseRnInspectionFlow ? R.string.business_check_car_rn_goods_inspection_create
                : mIsEntrustService ? R.string.business_check_car_entrust_goods_inspection_create
                : R.string.business_check_car_goods_inspection_create;
        String url = getResources().getString(pathId);
        // Unlike the other requests, the parameters go in a POST body. The returned string
        // replaces mInspectionId, which is later returned to the caller and passed to the
        // complete-photo pages.
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + url)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String id) {
                        mInspectionId = id;
                    }

                    @Override
                    public void failed(int errorCode, String errorMessage, String traceid) {
                        showToast(errorMessage);
                    }
                }).build().postBody(paramMap);
    }

    /**
     * The popup cannot be dismissed by back or by an outside touch. Its single button closes it
     * and creates the inspection.
     */
    private void showTipBottomPopup(String title, String url, String buttonName, String buttonLevel) {
        THBottomPopup tbp = new THBottomPopup();
//        弹窗页面
        View view = LayoutInflater.from(this).inflate(R.layout.business_check_car_layout_goods_inspection_bottom_popup, null);
        THTextView tv_bcclgibp_title = view.findViewById(R.id.tv_bcclgibp_title);
        ImageView iv_bcclgibp_image = view.findViewById(R.id.iv_bcclgibp_image);
        ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(iv_bcclgibp_image, url, R.drawable.uikit_placeholder_lanhu);
        THButton btn_bcclgibp_bottom_btn = view.findViewById(R.id.btn_bcclgibp_bottom_btn);
        tv_bcclgibp_title.setText(title);
        btn_bcclgibp_bottom_btn.setText(buttonName);
        btn_bcclgibp_bottom_btn.setButtonType(buttonLevel);
        btn_bcclgibp_bottom_btn.setOnClickListener(v -> {
            if (!FastDoubleClickUtils.isFastDoubleClick(R.id.btn_bcclgibp_bottom_btn)) {
                tbp.dismiss();
                getCreateInspection();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tbp.setTitleType(THBottomPopupTitleType.NONE);
        tbp.setBottomPopupCancelable(false);
        tbp.setBottomPopupCanceledOnTouchOutside(false);
        tbp.setCustomView(view);
        tbp.show(this);
    }

    /**
     * 查看验货标准弹窗示例图
     */
    private void showInspectionStandardExample(String title, String url) {
        Bundle bundle = new Bundle();
        if (url.contains("http") || url.contains("https")) {
            bundle.putString("url", url);
            bundle.putString("title", title);
            RouterHelper.goActivityByRouterWithBundle("/web/dialogContainer", bundle);
        } else {
            try {
                Uri uri = Uri.parse(url);
                String id = uri.getQueryParameter("id");
                String path = uri.getQueryParameter("path");
                bundle.putString("path", path);
                bundle.putString("id", id);
                bundle.putString("title", title);
                RouterHelper.goActivityByRouterWithBundle("/web/ewDialogContainer", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 点击闪光灯按钮
    private void onFlashClick(View view) {
        if (cv_bcgitpa_camera != null) {
            // The front camera is refused. A toggle only changes the icon and the flag; the flash
            // is applied at capture time in onTakePhoto.
            if (cv_bcgitpa_camera.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
            } else {
                updateFlashView(!mIsFlashOn);
                mIsFlashOn = !mIsFlashOn;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateFlashView(boolean isOn) {
        if (isOn) {
            if (iv_bcgitpa_camera_flash != null) {
                iv_bcgitpa_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_solid_flash_on));
            }
        } else {
            if (iv_bcgitpa_camera_flash != null) {
                iv_bcgitpa_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_solid_flash_off));
            }
        }
    }

    public void onTakePhoto() {
        if (cv_bcgitpa_camera != null) {
            // No capture starts while another is in progress or when the preview is not a GL
            // surface.
            if (!cv_bcgitpa_camera.isTakingPicture() && cv_bcgitpa_camera.getPreview() == Preview.GL_SURFACE) {
                int delay = 0;
                if (mIsFlashOn) {
                    //闪光灯打开时，拍照前开启闪光灯，拍照后关闭闪光灯
                    cv_bcgitpa_camera.setFlash(Flash.TORCH);
                    // With the flash chosen, the torch is lit 500 ms before the snapshot so it is
                    // already on when the frame is grabbed. Without the flash, the snapshot is
                    // still posted, with zero delay.
                    delay = 500;
                }

                GlobalHandler.getHandler().postDelayed(() -> cv_bcgitpa_camera.takePictureSnapshot(), delay);
            }
        }
    }

    private void showPreviewOrCamera(boolean isPreview) {
        // All state and view changes happen on the UI thread, so this is callable from upload
        // callbacks and worker threads.
        runOnUiThread(() -> {
            mIsPreview = isPreview;
            if (isPreview) {
                if (CheckNull.checkNotNull(mPicPath)) {
                    ImageLoader.getInstance(this).url(mPicPath).placeHolder(R.drawable.uikit_placeholder_lanhu).into(iv_bcgitpa_preview_image);
                }
                cl_bcgitpa_preview.setVisibility(View.VISIBLE);
                cl_bcgitpa_camera.setVisibility(View.GONE);
//                异常标签
                showPreviewButton(true);
                //清理异常点数据
                oeptl_bcgitpa_abnormal_tag.removeAllViews();
                mChooseAbnormalPointCount = 0;
                if (CheckNull.checkNotNull(mAbnormalPointIndexList)) {
                    mAbnormalPointIndexList.clear();
                }
            } else {
                //隐藏预览页面，展示相机
                cl_bcgitpa_preview.setVisibility(View.GONE);
                cl_bcgitpa_camera.setVisibility(View.VISIBLE);
            }
        });
    }

    //恢复拍照页
    private void restoreTakePhoto() {
        // showPreviewOrCamera already posts to the UI thread. This only skips the extra hop when
        // the caller is already on it.
        if (isOnMainThread()) {
            showPreviewOrCamera(false);
        } else {
            runOnUiThread(() -> showPreviewOrCamera(false));
        }
    }

    /**
     * A null array is ignored. The worker deletes the previous capture, writes the bytes to a new
     * millisecond-named .jpg under "arrive", and then moves on. Close-ups (type 1) open the
     * preview for tagging; the other types go straight to watermark and upload.
     */
    private void savePicture(byte[] picturedata) {
        if (picturedata == null) {
            LogUtil.i("picture data is null");
            return;
        }
        try {
            mRunnable = () -> {
                if (!TextUtils.isEmpty(mPicPath)) {
                    FileUtils.deleteFile(mPicPath);
                }
                mPicPath = FileUtils.generatePath(this, "arrive", String.valueOf(System.currentTimeMillis()), ".jpg");
                LogUtil.e(String.format("验货拍照-图片地址：path = %s", mPicPath));
                BitmapUtil.createFileWithByte(picturedata, mPicPath);
                // When the activity is finishing or destroyed, the file is still written but no UI
                // step follows.
                if (!isFinishing() && !isDestroyed()) {
                    runOnUiThread(() -> {
                        if (mCameraType == 1) {
                            showPreviewOrCamera(true);
                        } else {
                            if (CheckNull.checkNotNull(mPicPath)) {
                                loading(false);
                                operatePicture();
                            } else {
                                showToast("保存图片失败");
                            }
                        }
                    });
                }
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            ITrackUsabilityDispatch dispatch = THServiceManager.get(ITrackUsabilityDispatch.class);
            if (dispatch != null) {
                // 保存图片异常，记录日志
                dispatch.trackCodeError(e, "");
            }
            // 恢复拍照预览界面
            restoreTakePhoto();
        }
    }

    private void onSubmit() {
        // Once defect labels have loaded, at least one tag must be placed before submitting.
        if (CheckNull.checkNotNull(mErrorLabelList)) {
            if (mAbnormalPointIndexList.size() == 0) {
                showToast("请至少选择一个瑕疵点！");
                return;
            }
        }
        //        生成保存标记后图片的路径
        String picPath = FileUtils.generatePath(this, "arrive", ".jpg");
        if (TextUtils.isEmpty(picPath)) {
            showToast("保存图片失败");
            return;
        }
        loading(false);
        // The raw capture is discarded, and from here mPicPath names the marked-up render of the
        // preview view.
        deletePicture(mPicPath);
        mPicPath = picPath;
        //        隐藏删除按钮,防止保存图片的时候，异常点删除按钮也被截图进去
        oeptl_bcgitpa_abnormal_tag.showDeleteBt(false);

        showPreviewButton(false);
        //延迟200ms，防止底部按钮被截掉
        postDelayed(() -> CameraUtil.saveImage(this, mPicPath, iv_bcgitpa_preview_image, new ISaveImageCallback() {
            @Override
            public void saveImageResult(boolean result) {
                if (result) {
                    operatePicture();
                } else {
                    dismissLoading();
                    showToast("保存图片失败");
                    //显示删除按钮
                    oeptl_bcgitpa_abnormal_tag.showDeleteBt(true);
                    showPreviewButton(true);
                }
            }
        }), 200);
    }

    /**
     * 显示隐藏异常标签列表和提交按钮
     */
    private void showPreviewButton(boolean isShow) {
        // INVISIBLE rather than GONE keeps the views' space, so the preview does not move while it
        // is being rendered to a file.
        if (isShow) {
            rv_bcgitpa_abnormal_point.setVisibility(View.VISIBLE);
            cl_bcgitpa_preview_operate_area.setVisibility(View.VISIBLE);
        } else {
            rv_bcgitpa_abnormal_point.setVisibility(View.INVISIBLE);
            cl_bcgitpa_preview_operate_area.setVisibility(View.INVISIBLE);
        }
    }

    private void deletePicture(String picPath) {
        // Null or empty paths are ignored. With the preference on, deletion runs on a worker
        // thread and returns at once.
        if (!TextUtils.isEmpty(picPath)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(picPath, null);
            } else {
                FileUtils.deleteFile(picPath);
            }
        }
    }

    /**
     * Runs the chain on a worker: watermark, then delete the source and switch mPicPath, then
     * compress in place. A different output path also replaces and deletes the previous file.
     * Upload then starts on the UI thread. If there is no path, only the loading state is
     * dismissed.
     */
    private void operatePicture() {
        if (CheckNull.checkNotNull(mPicPath)) {
            mRunnable = () -> {
                File tempF = new File(mPicPath);
                // The watermarked file's name is the source file's name without ".jpg"; for
                // example, "12345.jpg" gives "12345".
                PhotoUtil.getWateredPicUrl(this, mPicPath, tempF.getName().replace(".jpg", ""), PhotoUtil.getDefaultWaterMsg(), (s) -> {
                    deletePicture(mPicPath);
                    mPicPath = s;
                    PicCompressUtil.compress(mPicPath, mPicPath, ((compressed, compressResultPath) -> {
                        LogUtil.i("原图 = " + mPicPath);
                        LogUtil.i("压缩后 = " + compressResultPath);
                        if (!TextUtils.equals(mPicPath, compressResultPath)) {
                            deletePicture(mPicPath);
                            mPicPath = compressResultPath;
                        }
                        runOnUiThread(() -> uploadImg(mPicPath));
                    }));
                }, true, mRecId);
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } else {
            dismissLoading();
        }
    }

    private void uploadImg(String deletePath) {
        // The uploaded file is deleted only after a successful upload. On failure it stays on disk
        // until the next capture's savePicture removes it.
        TuHuUpload.startNotRefreshToken(deletePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void success(UploadResultResponse response) {
                dismissLoading();
                // The public URL is the default host followed directly by the returned path, with
                // nothing inserted between them.
                String photoUrl = response.getDefaultHost() + response.getPath();
                if (CheckNull.checkNotNull(photoUrl)) {
                    deletePicture(deletePath);
                    mPicUrl = photoUrl;
                    LogUtil.e("验货拍照-上传成功-图片地址：" + mPicUrl);
                    closePage();
                } else {
                    restoreTakePhoto();
                }
            }

            @Override
            public void failed(String message) {
                dismissLoading();
                showToast(message);
                restoreTakePhoto();
            }

            @Override
            public void Progress(long fileSize, long currentSize) {
            }
        }, UploadConfig.Type.IMG, null, false);
    }

    /**
     * 根据类型关闭页面
     */
    private void closePage() {
        // Close-ups and retakes return their result straight away. The full photo (type 0 and any
        // unknown type) returns directly only when it is a reshoot; otherwise it opens the RN or
        // Flutter complete-photo page.
        switch (mCameraType) {
            case 1:
                LogUtil.e("验货拍照-异常特写-关闭页面");
                finishActivityWithData();
                break;
            case 2:
                LogUtil.e("验货拍照-异常补拍-关闭页面");
                finishActivityWithData();
                break;
            default:
                LogUtil.e("验货拍照-全景拍照-关闭页面");
                if (mIsFullPicReShot) {//全景照重拍直接关闭
                    finishActivityWithData();
                } else {
                    if (mUseRnInspectionFlow) {
                        goToRnFullImagePreview();
                    } else {
                        goToFlutterFullImagePreview();
                    }
                }
                break;
        }
    }

    private void goToRnFullImagePreview() {
        // buildUpon keeps the route's existing biz and component query and appends to it. Ids are
        // added only when present, while the count and both flags are always added as strings. For
        // example, the route ends
        // "&inspectionId=5&hasTakeFullPhotoCount=2&isFromTakePhotoPage=true&isEntrustService=false".
        Uri.Builder builder = Uri.parse(PATH_GOODS_INSPECTION_RN_COMPLETE_PHOTO).buildUpon();
        if (CheckNull.checkNotNull(mInspectionId)) {
            builder.appendQueryParameter("inspectionId", mInspectionId);
        }
        if (CheckNull.checkNotNull(mRelationId)) {
            builder.appendQueryParameter("relationId", mRelationId);
        }
        if (CheckNull.checkNotNull(mServiceId)) {
            builder.appendQueryParameter("serviceId", mServiceId);
        }
        if (CheckNull.checkNotNull(mRelationType)) {
            builder.appendQueryParameter("relationType", mRelationType);
        }
        if (CheckNull.checkNotNull(mOrderId)) {
            builder.appendQueryParameter("orderId", mOrderId);
        }
        if (CheckNull.checkNotNull(mPicUrl)) {
            builder.appendQueryParameter("imgUrl", mPicUrl);
        }
        builder.appendQueryParameter("hasTakeFullPhotoCount", String.valueOf(mHasTakeFullPhotoCount));
        builder.appendQueryParameter("isFromTakePhotoPage", "true");
        builder.appendQueryParameter("isEntrustService", String.valueOf(mIsEntrustService));
        String url = builder.build().toString();
        LogUtil.e("验货拍照-路由跳转-RN：" + url);
        RouterHelper.goAnyActivityByRouterUrl(this, url);
        // 跳转后销毁当前界面
        finishActivityWithData();
    }

    private void goToFlutterFullImagePreview() {
        // Unlike the RN route, every key is put even when its value is null, and the count and
        // flags keep their int and boolean types. If no Flutter dispatch is registered, nothing
        // opens and this page stays open.
        Map<String, Object> params = new HashMap<>();
        params.put("inspectionId", mInspectionId);
        params.put("recId", mRecId);
        params.put("orderId", mOrderId);
        params.put("imgUrl", mPicUrl);
        params.put("hasTakeFullPhotoCount", mHasTakeFullPhotoCount);
        params.put("isFromTakePhotoPage", true);
        params.put("isEntrustService", mIsEntrustService);
        LogUtil.e("验货拍照-路由跳转-flutter：" + PATH_GOODS_INSPECTION_COMPLETE_PHOTO + "map = " + params);
        IBusinessFlutterBaseDispatch dispatch = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
        if (CheckNull.checkNotNull(dispatch)) {
            dispatch.startFlutterPage(PATH_GOODS_INSPECTION_COMPLETE_PHOTO, params);
            finishActivityWithData();
        }
    }

    /**
     * 关闭页面前回调数据
     */
    private void finishActivityWithData() {
        // The result code is always RESULT_OK; imgUrl is null when no upload finished.
        Intent intent = new Intent();
        intent.putExtra("imgUrl", mPicUrl);
        intent.putExtra("inspectionId", mInspectionId);
        intent.putExtra("recId", mRecId);
        intent.putExtra("orderId", mOrderId);
        // For close-ups, errorLabel is a JSON array of the tagged titles in tag order, with
        // duplicates kept and out-of-range indices skipped. For example, labels
        // ["Scratch","Bubble"] with indices [1,0,1] give ["Bubble","Scratch","Bubble"].
        if (mCameraType == 1) {
            if (CheckNull.checkNotNull(mAbnormalPointIndexList)
                    && CheckNull.checkNotNull(mErrorLabelList)) {
                JSONArray jsonArray = new JSONArray();
                for (Integer index : mAbnormalPointIndexList) {
                    if (CheckNull.checkNotNull(index) && index < mErrorLabelList.size() && CheckNull.checkNotNull(mErrorLabelList.get(index))) {
                        jsonArray.add(mErrorLabelList.get(index).getTitle());
                    }
                }
                if (CheckNull.checkNotNull(jsonArray.toString())) {
                    LogUtil.e("验货拍照-数据回传-errorLabel：" + jsonArray.toString());
                    intent.putExtra("errorLabel", jsonArray.toString());
                }
            }
        }
        LogUtil.e("验货拍照-数据回传："
                + "imgUrl=" + mPicUrl
                + ", inspectionId=" + mInspectionId
                + ", recId=" + mRecId
                + ", orderId=" + mOrderId
        );
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after removal keeps the destroyed activity's task from being handed
        // over again.
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable = null;
    }

    private boolean isOnMainThread() {
        // Compares with the main looper's thread, which is the UI thread for this activity.
        return Thread.currentThread() == getMainLooper().getThread();
    }

}
