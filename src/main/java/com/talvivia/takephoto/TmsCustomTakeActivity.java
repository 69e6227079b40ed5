/*
 * Runs a full-screen camera screen that captures preview snapshots, saves each one as a JPEG
 * (optionally compressed and watermarked) on a pool thread, lists the saved paths as thumbnails,
 * and hands them back to the caller as an activity result. Intent extras read in initData set the
 * title, hint text, sample images, capture limit, watermark kind and whether to upload. A capture
 * runs onTakePhoto, then the CameraListener's onPictureTaken, then savePicture (and
 * handleCompressImage when compressing), then showPreviewOrCamera, which appends the path to
 * mImgResList on the UI thread. Submitting either returns local paths or uploads each file,
 * through the gateway watermark endpoint for "qpl" or the upload helper otherwise, and
 * makeResultIntent then sets the result and calls finishTransparent. mPicPath and mImgResList are
 * shared between pool threads and the UI thread.
 */
package com.talvivia.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.talvivia.R;
import com.talvivia.constants.TmsGlobal;
import com.talvivia.takephoto.adapter.TmsExampleAdapter;
import com.talvivia.takephoto.adapter.TmsPhotoAdapter;
import com.talvivia.utils.ResultHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.uikit.upload.THUploadView;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the base activity for finishTransparent and for the permissionAllowed and
 * permissionDenied hooks that are overridden at the bottom.
 */
public class TmsCustomTakeActivity extends TuhuShopBaseActivity {

    private ConstraintLayout mClTakenPhoto;
    private LinearLayout mLlPreview;
    private ImageView mImvPreView;
    private FrameLayout mCameraResultMaskView;
    private ImageButton mImbFlash;
    private ImageButton mImbFlashTouch;
    private CameraView mCameraView;
    /**
     * True means the user armed the flash. No flash mode is set on the camera until capture, when
     * onTakePhoto lights the torch; onPictureTaken then switches it off.
     */
    private boolean isFlashOn = false;
    /**
     * Watermark kind that is drawn on the device. initData rewrites "qpl" to "no_water", so no
     * local watermark is drawn when the server produces the image.
     */
    private String waterType = "no_water";
    private String waterMsg = "";
    /**
     * Path of the latest saved capture. It is written under synchronized(this) on a pool thread
     * and read by showPreviewOrCamera and onSubmit.
     */
    private String mPicPath;
    /**
     * Sample image URLs parsed from the "imgList" extra; it stays null when that extra is absent
     * or empty.
     */
    private List<String> mImgList;
    private THUploadView iv_image;
    /**
     * Local paths of captured photos. The thumbnail adapter holds this same list, so any change
     * must be followed by notifyDataSetChanged.
     */
    private List<String> mImgResList = new ArrayList<>();
    private ImageView ivSubmitImgList;
    /**
     * Created lazily by the first upload and reused by later ones.
     */
    protected ProgressDialogHandler imgProgressHandler;
    /**
     * Per-file results of the batch upload path. Each submit clears it, so the size compared
     * against the count in upLoadImage starts again at zero.
     */
    private List<JSONObject> imagesList;
    private PhotoUtil mPhotoUtil;
    private TmsPhotoAdapter mTmsPhotoAdapter;
    private RecyclerView qrl_rv_photos;
    private View fl_example_layout;
    private View qrl_example_layout;
    //拍照的最大数量
    private int maxImgNum;
    /**
     * Sent as the "watermarkText" form field to the server-side watermark endpoint.
     */
    private String watermarkText;
    //拍照水印类型
    private String watermarksType;
    /**
     * Used as the title of the example popup.
     */
    private String mTitle;
    /**
     * Hint text after HTML parsing. It is shown both in the header and in the example popup.
     */
    private Spanned mSubTitle;
    /**
     * Decided from the raw extra before HTML parsing, so any non-empty subtitle counts.
     */
    private boolean mHasSubTitle;
    /**
     * When true, each capture is compressed in place before it is watermarked.
     */
    private boolean needCompressResource = false;
    /**
     * Last save task handed to the pool; onDestroy removes it.
     */
    private Runnable mRunnable;
    // 是否上传图片，否则直接返回图片本地路径
    private boolean mNeedUploadImage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tms_custom_take_activity);
        // Must run before initView, which reads mSubTitle, mImgList and the other fields filled
        // here.
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        // Without extras every field keeps its initializer, and mPhotoUtil is still built below
        // from the default waterType.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mTitle = bundle.getString("title", "");
            String subTitle = bundle.getString("subtitle", "");
            mHasSubTitle = CheckNull.checkNotNull(subTitle);
            /**
             * 会有字符串中存在HTML标签，故需要转义处理
             */
            mSubTitle = StringUtil.fromHtml(subTitle);
            //拍照类型，"no_water" 无水印 "qpl"去水印 "diy_water"自定义水印 "time_water"时间水印 "logo_water"logo水印
            waterType = bundle.getString("watermarksType", "no_water");
            watermarkText = bundle.getString("watermarkText");
            // Keeps the unmodified value, including "qpl", so submit can pick the server-side path
            // after waterType is rewritten below.
            watermarksType = waterType;
            mNeedUploadImage = bundle.getBoolean("needUploadImage", true);
            mNeedUploadImage = bundle.getBoolean("needUploadImage", true);
            // "qpl" means the server handles the watermark, so the local PhotoUtil setup treats it
            // as no watermark.
            if ("qpl".equals(waterType)) {
                waterType = "no_water";
            }
            // The limit arrives as a string. A missing or empty value keeps 1, and a non-numeric
            // one such as "abc" throws NumberFormatException, which the catch turns back into 1.
            maxImgNum = 1;
            try {
                if (CheckNull.checkNotNull(bundle.getString("maxImgNum"))) {
                    maxImgNum = Integer.parseInt(bundle.getString("maxImgNum"));
                }
            } catch (Exception e) {
                maxImgNum = 1;
                e.printStackTrace();
            }

            // Reads the same extra as watermarkText but defaults to an empty string rather than
            // null.
            waterMsg = bundle.getString("watermarkText", "");
            String imgListJson = bundle.getString("imgList", "");
            if (CheckNull.checkNotNull(imgListJson)) {
                // fastjson parses a JSON string array, e.g. ["a.jpg","b.jpg"] gives two sample
                // images.
                mImgList = JSONObject.parseArray(imgListJson, String.class);
            }
            needCompressResource = bundle.getBoolean("need_compress_resource", false);
        }
        // Built once. The switch maps waterType to PhotoUtil flags, and any value not listed,
        // including the rewritten "qpl", falls into default with the time watermark off.
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(this, "order");
            switch (waterType) {
                case "no_water":
                default:
                    mPhotoUtil.setNeedWaterTime(false);
                    break;

                // A time watermark only.
                case "time_water":
                    mPhotoUtil.setNeedWaterTime(true);
                    break;

                // Adds a logo on top of the time watermark.
                case "logo_water":
                    mPhotoUtil.setNeedWaterTime(true);
                    mPhotoUtil.setNeedLogoWaterPic(true);
                    break;

                // Adds the caller's message to the time watermark.
                case "diy_water":
                    mPhotoUtil.setNeedWaterTime(true);
                    mPhotoUtil.setWaterMsg(waterMsg);
                    break;
            }
        }

    }

    private void initTitle() {
        // Closes with a plain finish and then reports the click to the analytics tracker.
        findViewById(R.id.tv_back_text).setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        THTextView tvFilp = findViewById(R.id.tv_camera_flip);
        tvFilp.setOnClickListener(view -> {
            onChangeFace(view);
        });
        // Applies the immersive title bar using the status_bar view as the spacer.
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
    }

    private void initView() {
        mClTakenPhoto = findViewById(R.id.cl_take_photo);
        ivSubmitImgList = findViewById(R.id.iv_submit_img_list);
        mLlPreview = findViewById(R.id.ll_preview);
        mImvPreView = findViewById(R.id.imv_preview);
        mCameraResultMaskView = findViewById(R.id.qrl_camera_result_view);
        mImbFlash = findViewById(R.id.imb_operate_flash);
        mImbFlashTouch = findViewById(R.id.imb_flashlight);
        THTextView tvSubTitle = findViewById(R.id.tv_hint_content);
        // The hint is set even when empty; the visibility block below decides whether the area
        // shows.
        tvSubTitle.setText(mSubTitle);
        fl_example_layout = findViewById(R.id.fl_example_layout);
        qrl_example_layout = findViewById(R.id.qrl_example_layout);
        iv_image = (THUploadView) findViewById(R.id.iv_image);
        // Count of sample images; it is 0 when mImgList is null or empty.
        int imgSize = 0;
        if (CheckNull.checkNotNull(mImgList)) {
            imgSize = mImgList.size();
        }
        // The first sample becomes the thumbnail, and a count appears only for more than one, e.g.
        // three samples show "3张".
        if (imgSize > 0) {
            iv_image.setSamplePicture(mImgList.get(0));
            if (imgSize > 1) {
                iv_image.setUploadCountIndicator(imgSize + "张");
            } else {
                iv_image.setUploadCountIndicator("");
            }
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setUploadCountIndicator("");
            iv_image.setVisibility(View.GONE);
        }
        // 样例图片与副标题都不存在时，不展示任何内容
        if (imgSize == 0 && !mHasSubTitle) {
            fl_example_layout.setVisibility(View.GONE);
            qrl_example_layout.setVisibility(View.GONE);
        } else {
            fl_example_layout.setVisibility(View.VISIBLE);
            qrl_example_layout.setVisibility(View.VISIBLE);
        }

        mCameraView = (CameraView) findViewById(R.id.camera);
        // Binding to the activity lifecycle lets CameraView start and stop its camera with the
        // activity.
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);

            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                // Snapshots that arrive while video is recording are ignored.
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if (result == null) {
                    LogUtil.e("PictureResult is null");
                    return;
                }
                // onTakePhoto lit the torch for an armed flash, so it is turned off here.
                // isFlashOn stays true, so the next capture lights it again.
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.OFF);
                }
                // Decoding and writing the file happen off the UI thread inside savePicture.
                savePicture(result.getData());
            }
        });
        // The camera opens only after camera and storage permission are granted, and cancelling
        // closes the screen. The isOpened check stops a second open when permissionAllowed also
        // fires.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                if (mCameraView != null && !mCameraView.isOpened()) {
                    mCameraView.open();
                }
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finishTransparent();
            }
        });
        CheckNull.checkNotNull(mImgList);
        // Both the sample thumbnail and the example area open the same example popup.
        iv_image.setOnUploadClickListener((uploadView, uploadStatusType, uploadType) -> {
            showExamplePop();
        });

        qrl_example_layout.setOnClickListener(view -> {
            showExamplePop();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        qrl_rv_photos = (RecyclerView) findViewById(R.id.qrl_rv_photos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        qrl_rv_photos.setLayoutManager(linearLayoutManager);
        mTmsPhotoAdapter = new TmsPhotoAdapter();
        // The adapter gets mImgResList itself, so adds and removes elsewhere show up after
        // notifyDataSetChanged.
        mTmsPhotoAdapter.setNewData(mImgResList);
        mTmsPhotoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check ignores a click on a position that no longer exists after the
                // list changed.
                if (position > -1 && position < mImgResList.size()) {
                    if (view.getId() == R.id.iv_tpil_delete) {
                        if (position < mImgResList.size()) {
                            mImgResList.remove(position);
                        }
                        // The submit button is visible only while at least one photo is listed.
                        if (mImgResList.size() > 0) {
                            ivSubmitImgList.setVisibility(View.VISIBLE);
                        } else {
                            ivSubmitImgList.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        qrl_rv_photos.setAdapter(mTmsPhotoAdapter);
        qrl_rv_photos.addItemDecoration(new XSpacesItemDecoration(12f, Decoration.LEFT));
        ivSubmitImgList.setOnClickListener(view -> {
            // A tap with no photos does nothing except the analytics report below.
            if (mImgResList.size() > 0) {
                //如果需要上传图片
                if (mNeedUploadImage) {
                    //服务端去水印上传
                    if ("qpl".equals(watermarksType)) {
                        ArrayList<JSONObject> datas = new ArrayList<>();
                        // Only non-null results are added to datas, so the combined result is set
                        // once every file has returned data; a failed file answers with a failure.
                        final int imageTotal = mImgResList.size();
                        for (int i = 0; i < mImgResList.size(); i++) {
                            final String imgPath = mImgResList.get(i);
                            // One multipart request per file, each carrying the same watermark
                            // text.
                            uploadWatermarkPickFile(imgPath, watermarkText, new IDispatchOneResultCallback<JSONObject>() {
                                @Override
                                public void callback(JSONObject data) {
                                    if (data != null) {
                                        datas.add(data);
                                    } else {
                                        makeResultIntent(false, "上传失败", null);
                                    }
                                    if (imageTotal == datas.size()) { //批量上传完成
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.addAll(datas);
                                        makeResultIntent(true, "", jsonArray);
                                    }
                                }
                            });
                        }
                    } else {
                        //不需要去除水印的图片上传
                        if (imagesList == null) {
                            // Reset on every submit so a repeated tap counts its uploads from
                            // zero.
                            imagesList = new ArrayList<>();
                        } else {
                            imagesList.clear();
                        }
                        for (int i = 0, size = mImgResList.size(); i < size; i++) {
                            final String path = mImgResList.get(i);
                            // Every call gets the full count; upLoadImage sets the result once
                            // imagesList reaches it. Files go up as public images with an empty
                            // bizNo.
                            upLoadImage(path, mImgResList.size(), false, "");
                        }
                    }
                } else {
                    // 不需要上传图片时，返回图片本地路径
                    Intent intent = new Intent();
                    // The cast holds because mImgResList is always an ArrayList here. Paths go
                    // back under "imgUrlList" as a Serializable extra.
                    ArrayList<String> tempImg = (ArrayList<String>) mImgResList;
                    intent.putExtra("imgUrlList", tempImg);
                    setResult(RESULT_OK, intent);
                    finishTransparent();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 上传图片，全部上传完成后返回结果
     *
     * @param filePath
     * @param count
     * @param isPrivate
     */
    protected void upLoadImage(String filePath, int count, boolean isPrivate, String bizNo) {
        if (imgProgressHandler == null) {
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>(this), "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        /**
         * startNotRefreshToken不会刷新token
         */
        TuHuUpload.startNotRefreshToken(filePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long currentSize, long totalSize) {
                //设置上传进度
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = (int) currentSize;
                imgProgressHandler.sendMessage(msg);
            }

            @Override
            public void success(UploadResultResponse responseBody) {
                imgProgressHandler.sendEmptyMessage(3);
                // The response is turned into a JSON object by TmsPickPhotoActivity.uploadedImage.
                imagesList.add(TmsPickPhotoActivity.uploadedImage(responseBody));
                // With a count of 3, successes can arrive in any order, and whichever makes the
                // size 3 sets the result.
                if (imagesList.size() == count) {
                    JSONArray datas = new JSONArray();
                    datas.addAll(imagesList);
                    makeResultIntent(true, "", datas);
                }
            }

            @Override
            public void failed(String error) {
                imgProgressHandler.sendEmptyMessage(2);
                makeResultIntent(false, "上传失败:" + error, null);
            }

        },isPrivate? UploadConfig.Type.PRIVATE:UploadConfig.Type.IMG,UploadConfig.UploadBizType.APPPublish,bizNo);
    }


    /**
     * Closes the screen without setting a result.
     */
    public void onBack(View view) {
        finishTransparent();
    }

    /**
     * Toggles only the armed state. The camera flash is forced OFF, which also puts out a lit
     * torch. Going from off to on calls updateFlashView(true, false), which leaves the flash icon
     * on and the flashlight icon off. Front camera is refused with a toast.
     */
    public void onFlashClick(View view) {
        if (mCameraView != null) {
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
                return;
            }
            // 闪光灯的Flash和Torch设置切换处理;
            mCameraView.setFlash(Flash.OFF);
            updateFlashView(!isFlashOn, false);
            isFlashOn = !isFlashOn;

        }
    }

    /**
     * Toggles the torch directly on the camera. Turning it on disarms the flash and calls
     * updateFlashView(false, true), so the flashlight icon is on and the flash icon off. Turning
     * it off calls updateFlashView(false, false), which shows both off.
     */
    public void onFlashTouch(View view) {
        if (mCameraView != null) {
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持手电筒设置");
                return;
            }
            // The camera's own flash mode, not a field, decides whether the torch is on.
            boolean isTorchOpen = mCameraView.getFlash() == Flash.TORCH;
            mCameraView.setFlash(isTorchOpen ? Flash.OFF : Flash.TORCH);
            if (!isTorchOpen) {
                isFlashOn = false;
            }
            updateFlashView(false, !isTorchOpen);
        }
    }

    /**
     * Turns the flash off before swapping between back and front, then shows both flash icons as
     * off.
     */
    private void onChangeFace(View view) {
        if (mCameraView != null) {
            mCameraView.setFlash(Flash.OFF);
            mCameraView.setFacing(mCameraView.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK);
            updateFlashView(false, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Does nothing while a capture is in progress or when the preview is not GL_SURFACE. It
     * refuses with a toast once mImgResList holds maxImgNum photos.
     */
    public void onTakePhoto(View view) {
        if (mCameraView != null) {
            if (!mCameraView.isTakingPicture()) {
                if (mCameraView.getPreview() != Preview.GL_SURFACE) {
                    return;
                }
                if (mImgResList.size() >= maxImgNum) {
                    THToastUtil.getInstance().showTHToast(this, "已达到最大拍摄数量");
                    return;
                }
                int delayMills = 0;

                // 拍照的时候，当前是开启了闪光灯，则设置拍摄时开灯
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.TORCH);
                    delayMills = 500;
                }

                GlobalHandler.getHandler().postDelayed(() -> mCameraView.takePictureSnapshot(), delayMills);
            }
        }
    }

    public void onReTakePhoto(View view) {
        showPreviewOrCamera();
    }

    /**
     * Handles the single-photo path using only mPicPath, the latest capture. "qpl" goes to the
     * gateway endpoint, other types go to uploadImgs, and with uploading off the path returns
     * under "imgUrl".
     */
    public void onSubmit(View view) {
        //如果需要上传图片
        if (mNeedUploadImage) {
            //服务端去水印上传
            if ("qpl".equals(watermarksType)) {
                uploadWatermarkPicFile(mPicPath, watermarkText);
            } else {
                uploadImgs(mPicPath, false, false, "");
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("imgUrl", mPicPath);
            setResult(RESULT_OK, intent);
            finishTransparent();
        }
    }

    /**
     * 上传单张图片并返回结果
     *
     * @param filePath
     */
    protected void uploadImgs(String filePath, boolean original, boolean isPrivate, String bizNo) {
        if (imgProgressHandler == null) {
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>(this), "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        /**
         * startNotRefreshToken不会刷新token
         */
        TuHuUpload.startNotRefreshToken(filePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long currentSize, long totalSize) {
                //设置上传进度
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = (int) currentSize;
                imgProgressHandler.sendMessage(msg);
            }

            @Override
            public void success(UploadResultResponse responseBody) {
                imgProgressHandler.sendEmptyMessage(3);
                String url = responseBody.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    JSONArray datas = new JSONArray();
                    JSONObject data = new JSONObject();
                    data.put("url", url);
                    data.put("host",  responseBody.getDefaultHost());
                    data.put("path",  responseBody.getPath());
                    data.put("fileType", "jpg");
                    datas.add(data);
                    makeResultIntent(true, "", datas);
                }
            }

            @Override
            public void failed(String error) {
                imgProgressHandler.sendEmptyMessage(2);
                makeResultIntent(false, "上传失败:" + error, null);
            }

        },isPrivate? UploadConfig.Type.PRIVATE:UploadConfig.Type.IMG,null,bizNo,original);

    }

    /**
     * Posts the file as multipart field "file" to the gateway base plus the upload path constant,
     * adding watermarkText only when it is non-empty. The response maps originalPicUrl to "url"
     * and keeps watermarkPicUrl. A parse failure or HTTP failure ends the screen with a failure;
     * an HTTP failure first toasts the server's error.
     */
    private void uploadWatermarkPicFile(String filePath, String watermark) {
        String url = TmsGlobal.getCollegeGateWay() + TmsGlobal.uploadWatermarkPicAndOriginalPic;
        Map<String, String> params = new HashMap<>();
        if (CheckNull.checkNotNull(watermark)) {
            params.put("watermarkText", watermark);
        }
        THHttpPlatFormRequest request = THHttpPlatFormRequest.builder(this, url).response(new THHttpPlatFormResponse<String>() {
            @Override
            public void success(String responseBody) {
                JSONObject dataJo = null;
                try {
                    JSONArray datas = new JSONArray();
                    dataJo = JSON.parseObject(responseBody);
                    JSONObject data = new JSONObject();
                    data.put("watermarkPicUrl", dataJo.get("watermarkPicUrl"));
                    data.put("url", dataJo.get("originalPicUrl")); // 原图地址
                    datas.add(data);
                    makeResultIntent(true, "", datas);
                } catch (Exception e) {
                    // dataJo holds whatever parsing produced before the exception and is null when
                    // parseObject itself threw.
                    makeResultIntent(false, "数据解析失败", dataJo);
                }

            }

            @Override
            public void failed(int failedCode, String error, String responseData) {
                THToastUtil.getInstance().showTHToast(TmsCustomTakeActivity.this, error);
                makeResultIntent(false, "上传失败:" + error, null);
            }
        }).build();
        File file = new File(filePath);
        request.uploadFile("file", file, params);
    }

    /**
     * Same request as uploadWatermarkPicFile, but it hands each file's object to imgDataCallBack
     * instead of finishing. It passes null on a parse error or HTTP failure, so the caller decides
     * the outcome.
     */
    private void uploadWatermarkPickFile(String filePath, String watermark, IDispatchOneResultCallback<JSONObject> imgDataCallBack) {
        String url = TmsGlobal.getCollegeGateWay() + TmsGlobal.uploadWatermarkPicAndOriginalPic;
        Map<String, String> params = new HashMap<>();
        if (CheckNull.checkNotNull(watermark)) {
            params.put("watermarkText", watermark);
        }

        THHttpPlatFormRequest request = THHttpPlatFormRequest.builder(this, url).response(new THHttpPlatFormResponse<String>() {
            @Override
            public void success(String responseBody) {
                JSONObject data;
                try {
                    data = JSON.parseObject(responseBody);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("watermarkPicUrl", data.get("watermarkPicUrl"));
                    jsonObject.put("url", data.get("originalPicUrl")); // 原图地址
                    imgDataCallBack.callback(jsonObject);
                } catch (Exception e) {
                    imgDataCallBack.callback(null);
                }

            }

            @Override
            public void failed(int failedCode, String error, String responseData) {
                THToastUtil.getInstance().showTHToast(TmsCustomTakeActivity.this, error);
                imgDataCallBack.callback(null);
            }
        }).build();
        File file = new File(filePath);
        request.uploadFile("file", file, params);
    }

    /**
     * The result code is always RESULT_OK, and success or failure travels inside the intent built
     * by ResultHelper. Callers must read that flag, not the result code.
     */
    private <T> void makeResultIntent(boolean isSuccess, String errorMsg, T data) {
        setResult(RESULT_OK, ResultHelper.makeResultIntent(isSuccess, errorMsg, data));
        finishTransparent();
    }

    /**
     * The first flag turns both icons on, then the second flag settles the flashlight icon.
     * Traced: (true, false) gives flash on and flashlight off, (false, true) gives flash off and
     * flashlight on, (false, false) gives both off, and (true, true) gives flash off and
     * flashlight on.
     */
    private void updateFlashView(boolean onFlashChange, boolean onFlashTouchChange) {
        if (onFlashChange) {
            if (mImbFlash != null) {
                mImbFlash.setImageResource(R.drawable.platform_take_photo_flash_on);
            }
            if (mImbFlashTouch != null) {
                mImbFlashTouch.setImageResource(R.drawable.platform_take_photo_flashlight_on);
            }
        } else {
            if (mImbFlash != null) {
                mImbFlash.setImageResource(R.drawable.platform_take_photo_flash_off);
            }
        }
        if (onFlashTouchChange) {
            if (mImbFlashTouch != null) {
                mImbFlashTouch.setImageResource(R.drawable.platform_take_photo_flashlight_on);
            }
            if (mImbFlash != null) {
                mImbFlash.setImageResource(R.drawable.platform_take_photo_flash_off);
            }

        } else {
            if (mImbFlashTouch != null) {
                mImbFlashTouch.setImageResource(R.drawable.platform_take_photo_flashlight_off);
            }
        }
    }

    /**
     * Writes the JPEG bytes on a ThreadPoolManager thread. The file name is the current time in
     * milliseconds under the "arrive" area. After that the task either compresses and then
     * watermarks, or watermarks directly, before queuing the list update.
     */
    private void savePicture(final byte[] pictureData) {
        try {
            if (pictureData == null) {
                LogUtil.i("picture data is null");
                return;
            }
            // The one-element array lets the lambda refer to itself, so it can remove itself from
            // the pool when done.
            final Runnable[] self = new Runnable[1];
            mRunnable = self[0] = () -> {
                String newPath = FileUtils.generatePath(this, "arrive", String.valueOf(System.currentTimeMillis()), ".jpg");
                // If generatePath returns nothing, the previous capture's file is overwritten.
                final String path = CheckNull.checkNotNull(newPath) ? newPath : mPicPath;
                LogUtil.e(String.format("path = %s", path));
                BitmapUtil.createFileWithByte(pictureData, path);
                if(needCompressResource){
                    // Compresses in place, with the same input and output path. The callback's
                    // work moves onto a pool thread, where the watermarking in handleCompressImage
                    // runs.
                    PicCompressUtil.compress(path,path,((isSuccess, outfile) -> {
                        ThreadPoolManager.getInstance().execute(() -> {
                            // Inside these lambdas this is the activity, so the path update and
                            // its handling hold the same lock as the plain branch.
                            synchronized (this) {
                                mPicPath = path;
                                handleCompressImage(isSuccess, outfile);
                            }
                        });
                    }));
                }else{
                    //判断是否需要水印
                    if (!TextUtils.equals(waterType, "no_water")) {
                        // The watermark is drawn into the same file, with the text chosen by
                        // waterText.
                        PhotoUtil.makeWaterPic(this, path, path, waterText(), true, "");
                    }
                    // When the screen is closing, the UI update is skipped; the saved file stays
                    // on disk.
                    if(isFinishing() || isDestroyed()){
                        return ;
                    }
                    synchronized (this) {
                        mPicPath = path;
                        showPreviewOrCamera();
                    }
                    // Removes the finished task from the pool manager.
                    ThreadPoolManager.getInstance().remove(self[0]);
                }
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "diy_water" prints waterMsg when one is given; every other watermark, the default message. */
    private String waterText() {
        return TextUtils.equals(waterType, "diy_water") && !TextUtils.isEmpty(waterMsg) ? waterMsg : PhotoUtil.getDefaultWaterMsg();
    }

    /**
     * A successful compression watermarks outfile; a failed one watermarks mPicPath, the
     * uncompressed file. Either way the list update follows unless the screen is closing.
     */
    private void handleCompressImage(boolean isSuccess, String outfile) {
        if (isSuccess) {
            //判断是否需要水印
            if (!TextUtils.equals(waterType, "no_water")) {
                PhotoUtil.makeWaterPic(this, outfile, outfile, waterText(), true, "");
            }
        } else {
            if (!TextUtils.equals(waterType, "no_water")) {
                PhotoUtil.makeWaterPic(this, mPicPath, mPicPath, waterText(), true, "");
            }
        }
        if(isFinishing() || isDestroyed()){
            return ;
        }
        showPreviewOrCamera();
    }

    /**
     * 将拍摄的图片加入列表并刷新展示
     */
    private void showPreviewOrCamera() {
        // Copies the path before posting, so a later save that changes mPicPath does not change
        // which path this update adds.
        final String picPath = mPicPath;
        runOnUiThread(() -> {
            if (mImgResList == null) {
                mImgResList = new ArrayList<>();
            }
            // At the limit the new path is dropped silently; e.g. with maxImgNum 2 and two photos
            // already listed, a third returns here.
            if (mImgResList.size() == maxImgNum) {
                return;
            }
            // An empty path is not added, but the submit button and thumbnails are still refreshed
            // below.
            if (CheckNull.checkNotNull(picPath)) {
                mImgResList.add(picPath);
            }
            if (mImgResList.size() > 0) {
                ivSubmitImgList.setVisibility(View.VISIBLE);
            } else {
                ivSubmitImgList.setVisibility(View.GONE);
            }
            mTmsPhotoAdapter.notifyDataSetChanged();
        });
    }

    private void showExamplePop() {

        // Builds the popup body: the hint text above a vertical list of every sample image, spaced
        // 10 at the bottom.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tms_custom_take_example_layout, null);
        THTextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(mSubTitle);
        RecyclerView rv_recyclerview = (RecyclerView) view.findViewById(R.id.rv_recyclerview);
        rv_recyclerview.addItemDecoration(new XSpacesItemDecoration(10f, Decoration.BOTTOM));
        rv_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        TmsExampleAdapter tmsExampleAdapter = new TmsExampleAdapter();
        tmsExampleAdapter.setNewData(mImgList);
        rv_recyclerview.setAdapter(tmsExampleAdapter);

        // The popup's title comes from the "title" extra, and its cross button only dismisses it.
        THBottomPopup ebp = new THBottomPopup();
        ebp.setTitleText(mTitle);
        ebp.setRightBtnType(THBottomPopupRightBtnType.CROSS);
        ebp.setRightBtnClick(view1 -> {
            ebp.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        ebp.setCustomView(view);
        ebp.show(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void permissionAllowed(int requestCode, @NonNull String[] permissions) {
        super.permissionAllowed(requestCode, permissions);
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    @Override
    protected void permissionDenied(int requestCode, @NonNull String[] permissions) {
        super.permissionDenied(requestCode, permissions);
        LogUtil.e("相机权限没有打开");
        ToastUtil.getInstance().showShort(this, "请打开相机及存储权限");
        finishTransparent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last save task from the pool manager. A task that is already running still
        // checks isFinishing and isDestroyed before touching the UI.
        ThreadPoolManager.getInstance().remove(mRunnable);
    }
}
