/*
 * Runs a camera screen that takes one photo per category from a JSON category list in the launch
 * intent, watermarks and uploads each shot, and returns the updated list as JSON. initData fills
 * mPhotoCategoryList, and initView binds the camera, the guide views and a horizontal category
 * strip to it. A shutter tap goes through savePicture, which writes the JPEG and starts thumbnail
 * and compression work on pool threads; handleCompressImage watermarks the file, records its local
 * path and calls uploadImage. Upload callbacks update the category flags on the UI thread through
 * the categoryIndex captured when the shot was taken. onSubmit waits until no category is
 * uploading, offers a retry for failed uploads, then sets the result and finishes.
 */
package com.talvivia.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.talvivia.R;
import com.talvivia.constants.BatteryPhotoCategoryConfig;
import com.talvivia.model.BatteryInstallPhotoPreviewModel;
import com.talvivia.model.PhotoCategoryModel;
import com.talvivia.order.adapter.BatteryInstallPhotoAdapter;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.tool.PreviewPicOrVideoActivity;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 电池安装照片页面
 */
public class BatteryInstallPhotoActivity extends TuhuShopBaseActivity {

    /**
     * Sample-photo entry. updateCurrentCategoryUI shows it only when the current category has a
     * sample URL, and points its click at that URL.
     */
    private LinearLayout ll_sample_photo;

    /**
     * Runnable that onDestroy asks the shared thread pool to remove.
     */
    private Runnable mRunnable;
    private String mPicPath;
    /**
     * Camera preview that delivers shots to the listener registered in initView; it is opened once
     * camera and storage permission is granted.
     */
    private CameraView mCameraView;
    /**
     * Flash toggle button whose icon updateFlashView swaps between the on and off drawables.
     */
    private ImageButton mImbFlashTouch;
    private THTextView mTvTitleText;
    /**
     * Starts as the "photoTitle" extra, and parsePhotoCategoryData replaces it with the current
     * category's display name when the start index is in range.
     */
    private String mTitle = "";

    // 照片分类相关
    private LinearLayout ll_camera_guide_container;
    /**
     * Guide overlay whose height initView sets from the screen width and whose image changes per
     * category node.
     */
    private ImageView iv_camera_guide;
    private THTextView tv_tip_text;
    /**
     * Horizontal strip with one item per category, backed by mBatteryInstallPhotoAdapter.
     */
    private RecyclerView qrl_rv_photos;
    private BatteryInstallPhotoAdapter mBatteryInstallPhotoAdapter;
    /**
     * Single source of category state, shared by the adapter, the submit checks and the async
     * photo pipeline; pipeline callbacks address entries by list index, so the list is only
     * cleared while parsing and its order must stay fixed after that.
     */
    private List<PhotoCategoryModel> mPhotoCategoryList = new ArrayList<>();
    /**
     * Category that the next shot is assigned to; savePicture copies it at capture time so later
     * switches don't redirect an in-flight photo.
     */
    private int mCurrentCategoryIndex = 0;
    
    // 水印内容（从JSON数据中获取）
    private String mWatermarks = "";

    /**
     * initData must run before initTitle and initView, because the title text, guide views and
     * category strip all read the parsed state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tms_battery_install_photo_activity);
        initData();
        initTitle();
        initView();
    }

    /**
     * Reads the extras and delegates JSON parsing; with no extras or no "data" string, the list
     * stays empty and initView hides the strip.
     */
    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Fallback title, shown when the parsed start index doesn't select a category.
            mTitle = bundle.getString("photoTitle", "");

            // 获取数据
            String dataStr = bundle.getString("data");
            // A missing "data" extra only shows a toast; the screen still opens with the camera
            // and no categories.
            if (dataStr != null) {
                JSONObject data = JSON.parseObject(dataStr);
                parsePhotoCategoryData(data);
            } else {
                showToast("获取拍照数据失败");
            }
        }
    }
    
    /**
     * 解析照片分类数据
     */
    private void parsePhotoCategoryData(JSONObject data) {
        // Any exception while parsing is logged and swallowed, leaving whatever categories were
        // added before the failure.
        try {
            String photoCategoryList = data.getString("photoCategoryList");
            // getIntValue yields 0 when the key is absent, so a missing start index selects the
            // first category.
            mCurrentCategoryIndex = data.getIntValue("currentCategoryIndex");
            mWatermarks = data.getString("watermarks");
            
            // The category list arrives as a JSON string nested inside the data object and is
            // parsed a second time here.
            if (CheckNull.checkNotNull(photoCategoryList)) {
                JSONArray jsonArray = JSON.parseArray(photoCategoryList);
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    // The list is cleared only when the new array has entries; an empty array
                    // leaves the list as it was.
                    mPhotoCategoryList.clear();
                    
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        PhotoCategoryModel model = new PhotoCategoryModel();
                        // The same "node" value is stored both as node and as photo category;
                        // updateCurrentCategoryUI and onSwitchCategory key tips, guides and the
                        // title suffix rule off node.
                        model.setNode(item.getString("node"));
                        model.setPhotoCategory(item.getString("node"));
                        model.setDisplayName(item.getString("displayName"));
                        model.setPhotoUrl(item.getString("photoUrl"));
                        model.setSampleUrl(item.getString("sampleUrl"));
                        // val, type and channel are copied through unchanged and only return to
                        // the caller inside the serialized list on submit.
                        model.setVal(item.getIntValue("val"));
                        model.setType(item.getIntValue("type"));
                        model.setChannel(item.getIntValue("channel"));
                        
                        // A category that already has a remote photoUrl counts as uploaded, so
                        // onSubmit never lists it as failed and returns it as it is.
                        if (CheckNull.checkNotNull(item.getString("photoUrl"))) {
                            model.setUploadSuccess(true);
                        }
                        
                        mPhotoCategoryList.add(model);
                    }
                }
            } else {
                showToast("拍照数据获取失败");
            }
            
            // 设置标题
            if (mPhotoCategoryList != null && mCurrentCategoryIndex >= 0 && mCurrentCategoryIndex < mPhotoCategoryList.size()) {
                PhotoCategoryModel currentCategory = mPhotoCategoryList.get(mCurrentCategoryIndex);
                if (currentCategory != null) {
                    mTitle = currentCategory.getDisplayName();
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the activity keeps running with a partial or empty category
            // list.
            e.printStackTrace();
            LogUtil.e("解析照片分类数据失败: " + e.getMessage());
        }
    }

    /**
     * Wires the back and submit buttons; back finishes without setting a result.
     */
    private void initTitle() {
        findViewById(R.id.tv_back_text).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.tv_submit_text).setOnClickListener(view -> {
            onSubmit();
        });

        // Makes the title bar immersive using the status bar placeholder view.
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
    }

    /**
     * Binds views, sizes the guide, registers the camera listener, requests permissions and builds
     * the category strip, in that order.
     */
    private void initView() {
        mImbFlashTouch = findViewById(R.id.imb_flashlight);
        mTvTitleText = findViewById(R.id.tv_title_text);
        ll_camera_guide_container = findViewById(R.id.ll_camera_guide_container);
        iv_camera_guide = findViewById(R.id.iv_camera_guide);
        tv_tip_text = findViewById(R.id.tv_tip_text);
        ll_sample_photo = findViewById(R.id.ll_sample_photo);
        
        // mTitle is already final here, because parsing ran in initData.
        mTvTitleText.setText(mTitle);
        
        // 动态设置引导图高度为屏幕宽度的 750/796
        if (iv_camera_guide != null) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Integer truncation after the float ratio; for example a 1080 px wide screen gives
            // 1080 * 750 / 796 = 1017.59, so 1017 px.
            int guideHeight = (int)(screenWidth * 750f / 796f);
            // The cast requires the guide image's parent in the layout to be a LinearLayout, or
            // getLayoutParams returns a different type and the cast throws.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_camera_guide.getLayoutParams();
            layoutParams.height = guideHeight;
            iv_camera_guide.setLayoutParams(layoutParams);
            LogUtil.d("引导图高度初始化: " + guideHeight + "px (屏幕宽度: " + screenWidth + "px)");
        }
        
        // 更新当前选中分类的引导语
        updateCurrentCategoryUI();
        // updateCurrentCategoryUI above only touches guide and tip views, so it can run before the
        // camera is bound.
        mCameraView = findViewById(R.id.camera);
        // Binding to the activity lifecycle lets CameraView close and reopen the camera as the
        // activity pauses and resumes.
        mCameraView.setLifecycleOwner(this);

        // 添加相机监听器
        mCameraView.addCameraListener(new CameraListener() {
            // Camera errors are passed to the base listener and otherwise ignored; no toast or
            // retry happens.
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);

            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);

                // A snapshot can finish after the user leaves the screen; saving then would start
                // workers and UI updates on a dead activity.
                if (isFinishing() || isDestroyed()) {
                    LogUtil.e("Activity已销毁，忽略拍照回调");
                    return;
                }

                // 检查是否正在录制视频，如果是则忽略拍照结果
                if (mCameraView != null && mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }

                // 检查图片数据
                if (result == null) {
                    LogUtil.e("PictureResult is null");
                    return;
                }

                // JPEG bytes of the snapshot; without them there is nothing to write, so the shot
                // is dropped silently apart from the log.
                byte[] data = result.getData();
                if (data == null) {
                    LogUtil.e("Picture data is null");
                    return;
                }

                // Hands the bytes to savePicture, which marks the current category as uploading
                // before any background work starts.
                savePicture(data);
            }
        });
        // 请求权限
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            // On grant, the camera is opened here unless lifecycle binding has already opened it.
            @Override
            public void onHasPermission() {
                // 有权限时打开相机
                if (mCameraView != null && !mCameraView.isOpened()) {
                    mCameraView.open();
                }
            }

            // If the user cancels the permission request, the screen closes, since it cannot work
            // without the camera.
            @Override
            public void onUserCancelPermission(String... permissions) {
                finishTransparent();
            }
        });
        // The strip is bound only when categories exist; otherwise its whole container is hidden
        // and mBatteryInstallPhotoAdapter stays null.
        qrl_rv_photos = findViewById(R.id.qrl_rv_photos);
        // With no categories, no adapter is created, so code that dereferences the adapter without
        // a null check (onSwitchCategory, onDeleteCategoryPhoto) must not be reached in that case.
        if (mPhotoCategoryList == null || mPhotoCategoryList.isEmpty()) {
            findViewById(R.id.qrl_camera_result_view).setVisibility(View.GONE);
        } else {
            // Horizontal linear layout, so each category sits side by side and the scroll math
            // below uses only the x offset.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            qrl_rv_photos.setLayoutManager(linearLayoutManager);
            // 关闭item变更动画
            DefaultItemAnimator animator = new DefaultItemAnimator();
            // Turning off change animations stops the frequent notifyItemChanged calls from upload
            // progress from cross-fading the item each time.
            animator.setSupportsChangeAnimations(false);
            qrl_rv_photos.setItemAnimator(animator);
            mBatteryInstallPhotoAdapter = new BatteryInstallPhotoAdapter();
            // The adapter is given the same list instance, so setter calls on a model appear after
            // notifyItemChanged without copying data.
            mBatteryInstallPhotoAdapter.setNewData(mPhotoCategoryList);
            // 设置默认选中项
            mBatteryInstallPhotoAdapter.setSelectedPosition(mCurrentCategoryIndex);
            // Child clicks are sorted by view id: the delete icon clears the photo; the image
            // either previews an existing photo or selects the category.
            mBatteryInstallPhotoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // Guards against stale positions, such as -1 for an item being removed.
                    if (position > -1 && position < mPhotoCategoryList.size()) {
                        int childViewId = view.getId();
                        PhotoCategoryModel withPositionModel = mPhotoCategoryList.get(position);
                        // Deleting clears this category only; the selection and
                        // mCurrentCategoryIndex stay where they are.
                        if (childViewId == R.id.iv_delete) {
                            // 删除按钮 - 清除该分类照片
                            onDeleteCategoryPhoto(position, withPositionModel);
                        } else if (childViewId == R.id.iv_category_image) {
                            // Tapping a category that has a photo opens the preview instead of
                            // selecting it, so a shot category can only be reselected after
                            // deleting its photo.
                            if (withPositionModel.hasPhoto()) {
                                // 图片按钮 - 预览
                                String photoUrl = "";
                                // The local file is preferred over the remote one, so a just-taken
                                // photo previews before or without a finished upload.
                                if (CheckNull.checkNotNull(withPositionModel.getLocalPhotoUrl())) {
                                    // 图片本地路径
                                    photoUrl = withPositionModel.getLocalPhotoUrl();
                                } else {
                                    // 图片网络路径
                                    photoUrl = withPositionModel.getDisplayImageUrl();
                                }
                                // Opens a preview of the single chosen photo.
                                onPreviewPhoto(photoUrl);
                            } else {
                                // 无照片时点击 - 切换分类
                                onSwitchCategory(position);
                            }
                        }
                    }
                }
            });
            // The adapter is attached only after the listener and the selection are set, so the
            // first layout already shows the selection.
            qrl_rv_photos.setAdapter(mBatteryInstallPhotoAdapter);
            
            // 滚动到当前选中位置（如果不是第一个）
            if (mCurrentCategoryIndex > 0) {
                // 延迟滚动，确保布局已完成
                qrl_rv_photos.post(() -> {
                    // Runs after the first layout pass. It doesn't measure items; it assumes a
                    // fixed 79 dp width per item.
                    LinearLayoutManager lm = (LinearLayoutManager) qrl_rv_photos.getLayoutManager();
                    if (lm != null) {
                        // 每项宽度按79dp估算
                        int itemWidth = (int) (getResources().getDisplayMetrics().density * 79);
                        // For example, density 3.0 gives an item width of 237 px, so a start index
                        // of 2 scrolls 474 px right.
                        int scrollX = mCurrentCategoryIndex * itemWidth;
                        qrl_rv_photos.scrollBy(scrollX, 0);
                    }
                });
            }


        }

    }

    /**
     * Toggles between torch and off on the back camera only; the front camera shows a toast and
     * leaves the flash unchanged.
     */
    public void onFlashTouch(View view) {
        if (mCameraView != null) {
            if (mCameraView.getFacing() == Facing.FRONT) {
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持手电筒设置");
            } else {
                // Only TORCH counts as on, so any other flash mode switches to TORCH on the next
                // tap.
                boolean isFlash = mCameraView.getFlash() == Flash.TORCH;
                mCameraView.setFlash(isFlash ? Flash.OFF : Flash.TORCH);
                // The icon gets the new state, which is the inverse of the state read before the
                // toggle.
                updateFlashView(!isFlash);
            }
        }
    }

    /**
     * Shutter handler that starts the snapshot flow ending in onPictureTaken.
     */
    public void onTakePhoto(View view) {
        // Taps on the shutter within 500 ms of the last one are ignored, which keeps repeated taps
        // from starting overlapping captures.
        if (FastDoubleClickUtils.isFastDoubleClick(R.id.bt_take_photo, 500)) return;
        // Snapshots are taken only with a GL_SURFACE preview and when no capture is already in
        // progress; otherwise the tap does nothing.
        if (mCameraView != null && !mCameraView.isTakingPicture() && mCameraView.getPreview() == Preview.GL_SURFACE) {
            mCameraView.takePictureSnapshot();
        }
    }


    /**
     * 更新手电筒view状态
     *
     * @param isOpen 手电筒是否打开
     */
    private void updateFlashView(boolean isOpen) {
        // The button may be missing from the layout, in which case only the flash mode changes.
        if (mImbFlashTouch != null) {
            mImbFlashTouch.setImageResource(isOpen ? R.drawable.platform_take_photo_flashlight_on :
                    R.drawable.platform_take_photo_flashlight_off);
        }
    }

    /**
     * 获取并保存生成好的照片
     *
     * @param picture 照片byte数组
     */
    private void savePicture(byte[] picture) {
        // Null input returns before the category is marked uploading, so no uploading flag is left
        // set.
        if (picture == null) {
            LogUtil.i("picture data is null");
            return;
        }
        
        // 捕获当前分类索引（防止用户切换到其他分类）
        final int categoryIndex = mCurrentCategoryIndex;

        // The category is marked uploading here on the main thread, before any worker starts, so
        // onSubmit waits for this shot and the later error or upload handlers always clear it.
        if (categoryIndex >= 0 && categoryIndex < mPhotoCategoryList.size() && mPhotoCategoryList.get(categoryIndex) != null) {
            mPhotoCategoryList.get(categoryIndex).setUploading(true);
        }
        
        // 处理图片数据
        ThreadPoolManager.getInstance().execute(() -> {
            // Any exception while writing the file reaches handlePhotoProcessError, which clears
            // the uploading flag set above.
            try {
                // The file name is the capture time in milliseconds with a .jpg suffix, under
                // DCIM/TMS of external storage.
                String filename = String.valueOf(System.currentTimeMillis());
                // Shared external storage root; this requires the storage permission requested
                // alongside the camera.
                String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String partPath = rootPath + "/DCIM/TMS";
                File partFile = new File(partPath);
                // mkdirs creates any missing parent folders; its result is not checked, so a
                // failure shows up later as a write error.
                if (!partFile.exists()) {
                    // 如果输出目标文件夹不存在，则创建
                    partFile.mkdirs();
                }
                // Absolute path of the JPEG, used as both input and output for compression and
                // watermarking.
                String url = partPath + "/" + filename + ".jpg";
                // 创建照片文件
                BitmapUtil.createFileWithByte(picture, url);
                // 生成缩略图
                generateThumbnail(url, categoryIndex);
                
                // 压缩照片
                PicCompressUtil.compress(url, url, (suc, s) -> {
                    // On success, s is the compressed file's path; on failure the uncompressed
                    // original at url is watermarked and uploaded instead, so a compression
                    // failure doesn't lose the shot.
                    if (suc) {
                        handleCompressImage(s, categoryIndex);
                    } else {
                        handleCompressImage(url, categoryIndex);
                    }

                });
            } catch (Exception e) {
                // The thumbnail task may already be queued when this runs, so a failed save can
                // still call updatePhotoImmediately later.
                e.printStackTrace();
                LogUtil.e("保存照片失败: " + e.getMessage());
                // Resets the category's uploading and success flags and shows a "photo processing
                // failed" toast.
                handlePhotoProcessError(categoryIndex);
            }
        });
    }



    /**
     * 立即更新照片（在主线程中执行）
     *
     * @param categoryIndex 分类索引
     */
    private void updatePhotoImmediately(int categoryIndex) {
        // The category list and adapter are touched from the UI thread only through this post; the
        // thumbnail worker calls it from a pool thread.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // 检查索引是否有效
            if (categoryIndex < 0 || categoryIndex >= mPhotoCategoryList.size()) {
                // An out-of-range index only happens if the list shrank after capture; the update
                // is dropped.
                return;
            }


            // 刷新适配器，直接应用新数据
            if (mBatteryInstallPhotoAdapter != null) {
                // Redraws the item so the new thumbnail appears before the upload finishes.
                mBatteryInstallPhotoAdapter.notifyItemChanged(categoryIndex);
            }
            // 设置当前页面分类,如果不是最后一个自动跳到下一个，如果是最后一个保持不变
            if (categoryIndex < mPhotoCategoryList.size() - 1) {
                // Moves to the next category after a shot; the last one stays selected. With 3
                // categories, a shot for index 0 selects 1, and a shot for index 2 keeps 2.
                onSwitchCategory(categoryIndex + 1);
            } else {
                onSwitchCategory(categoryIndex);
            }
        });
    }

    /**
     * 处理压缩后的图片
     *
     * @param imagePath    压缩后的图片路径
     * @param categoryIndex 分类索引
     */
    private void handleCompressImage(String imagePath, int categoryIndex) {
        // Watermarking and the gallery notice run on a worker thread because both do file I/O.
        ThreadPoolManager.getInstance().execute(() -> {
            // Any exception here, from the watermark writer included, goes to
            // handlePhotoProcessError instead of uploading a half-processed file.
            try {
                // 添加水印
                PhotoUtil.makeWaterPic(this, imagePath, imagePath,
                        CheckNull.checkNotNull(mWatermarks) ? mWatermarks : "C端网点0000000000000000000·示例\n2025-11-05 11:15\n示例省示例市示例区示例路1号", true);
                
                // 通知相册更新
                notifyGallery(imagePath);
                
                // 更新分类数据
                if (mPhotoCategoryList != null && categoryIndex >= 0 && categoryIndex < mPhotoCategoryList.size()) {
                    // The local path is set from this worker thread; onSubmit later reads it to
                    // decide which categories count as failed.
                    PhotoCategoryModel category = mPhotoCategoryList.get(categoryIndex);
                    if (category != null) {
                        // Setting the local path makes the category eligible for the retry dialog
                        // if the upload below fails.
                        category.setLocalPhotoUrl(imagePath);
                    }
                }
                
                // 上传照片
                uploadImage(imagePath, categoryIndex);
            } catch (Exception e) {
                // The failure path clears both uploading and success flags, so the category
                // neither blocks submit nor counts as uploaded.
                e.printStackTrace();
                LogUtil.e("处理压缩照片失败: " + e.getMessage());
                // The local path may already be set if the failure came after it, so submit can
                // still list this category as failed and retry it.
                handlePhotoProcessError(categoryIndex);
            }
        });
    }

    /**
     * 处理照片处理错误
     *
     * @param categoryIndex 分类索引
     */
    private void handlePhotoProcessError(int categoryIndex) {
        // A finishing activity gets no state reset or toast; the result is thrown away with the
        // screen.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> {
                // 清除上传状态
                if (mPhotoCategoryList != null && categoryIndex >= 0 && categoryIndex < mPhotoCategoryList.size()) {
                    PhotoCategoryModel category = mPhotoCategoryList.get(categoryIndex);
                    if (category != null) {
                        // Both flags are cleared: onSubmit stops waiting, and the category is not
                        // reported as uploaded.
                        category.setUploading(false);
                        category.setUploadSuccess(false);
                        if (mBatteryInstallPhotoAdapter != null) {
                            mBatteryInstallPhotoAdapter.notifyItemChanged(categoryIndex);
                        }
                    }
                }
            });
            // This toast call runs on the thread that reported the error, not inside the UI-thread
            // post above.
            THToastUtil.getInstance().showTHToast(this, "照片处理失败");
        }
    }

    /**
     * 上传照片
     * @param imagePath 图片路径
     * @param categoryIndex 分类索引
     */
    private void uploadImage(String imagePath, int categoryIndex) {
        // An empty path is treated as an upload failure, so the uploading flag is cleared without
        // a network call.
        if (TextUtils.isEmpty(imagePath)) {
            LogUtil.e("上传失败:文件路径为空");
            handleUploadError(categoryIndex);
            return;
        }
        
        // 显示上传中状态
        updateUploadingStatus(categoryIndex, true);
        
        // Upload callbacks route every outcome through updateUploadSuccess or handleUploadError,
        // each of which clears the uploading flag on the UI thread.
        TuHuUpload.startNotRefreshToken(imagePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void success(UploadResultResponse result) {
                try {
                    // A response counts as usable only when both host and path are non-empty.
                    if (result != null && CheckNull.checkNotNull(result.getDefaultHost()) 
                            && CheckNull.checkNotNull(result.getPath())) {
                        // The remote URL is host followed directly by path, with no separator
                        // added here.
                        String photoUrl = result.getDefaultHost() + result.getPath();
                        // 更新成功状态
                        updateUploadSuccess(categoryIndex, photoUrl);
                    } else {
                        LogUtil.e("上传失败:响应数据为空");
                        handleUploadError(categoryIndex);
                    }
                } catch (Exception e) {
                    // A malformed response is handled as a failure so the category does not stay
                    // marked as uploading.
                    e.printStackTrace();
                    LogUtil.e("处理上传结果失败: " + e.getMessage());
                    handleUploadError(categoryIndex);
                }
            }

            @Override
            public void failed(String failedDesc) {
                // The failure description is only logged; the user sees the failure later through
                // the submit dialog.
                LogUtil.e("上传失败: " + failedDesc);
                handleUploadError(categoryIndex);
            }

            // Progress callbacks are ignored; the item shows only the uploading and done states.
            @Override
            public void Progress(long current, long total) {
                // 上传进度（未使用）
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish, "");
    }
    
    /**
     * 更新上传状态（开始上传）
     * @param categoryIndex 分类索引
     * @param uploading 是否正在上传
     */
    private void updateUploadingStatus(int categoryIndex, boolean uploading) {
        // Posted to the UI thread because callers include pool workers and upload callbacks.
        runOnUiThread(() -> {
            // Changes are skipped once the activity is finishing, since the adapter and views are
            // going away.
            if (isFinishing() || isDestroyed() || mPhotoCategoryList == null) {
                return;
            }
            if (categoryIndex >= 0 && categoryIndex < mPhotoCategoryList.size()) {
                PhotoCategoryModel category = mPhotoCategoryList.get(categoryIndex);
                if (category != null) {
                    category.setUploading(uploading);
                    if (mBatteryInstallPhotoAdapter != null) {
                        mBatteryInstallPhotoAdapter.notifyItemChanged(categoryIndex);
                    }
                }
            }
        });
    }
    
    /**
     * 更新上传成功状态
     * @param categoryIndex 分类索引
     * @param photoUrl 上传成功后的图片URL
     */
    private void updateUploadSuccess(int categoryIndex, String photoUrl) {
        // Applies a successful upload on the UI thread, the thread onSubmit polls on.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed() || mPhotoCategoryList == null) {
                return;
            }
            if (categoryIndex >= 0 && categoryIndex < mPhotoCategoryList.size()) {
                PhotoCategoryModel category = mPhotoCategoryList.get(categoryIndex);
                if (category != null) {
                    // Stores the remote URL that the JSON result carries back, and marks the
                    // category uploaded so submit doesn't list it as failed.
                    category.setPhotoUrl(photoUrl);
                    category.setUploading(false);
                    category.setUploadSuccess(true);
                    if (mBatteryInstallPhotoAdapter != null) {
                        mBatteryInstallPhotoAdapter.notifyItemChanged(categoryIndex);
                    }
                }
            }
        });
    }
    
    /**
     * 处理上传失败
     * @param categoryIndex 分类索引
     */
    private void handleUploadError(int categoryIndex) {
        // Same guards as the other status updates; this variant marks the category as not
        // uploaded.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed() || mPhotoCategoryList == null) {
                return;
            }
            if (categoryIndex >= 0 && categoryIndex < mPhotoCategoryList.size()) {
                PhotoCategoryModel category = mPhotoCategoryList.get(categoryIndex);
                if (category != null) {
                    // Clears uploading so a waiting onSubmit can move on, and clears success so
                    // the category counts as failed if it has a local photo.
                    category.setUploading(false);
                    category.setUploadSuccess(false);
                    if (mBatteryInstallPhotoAdapter != null) {
                        mBatteryInstallPhotoAdapter.notifyItemChanged(categoryIndex);
                    }
                }
            }
        });
    }
    
    /**
     * 生成缩略图并立即更新显示
     *
     * @param imagePath     图片路径
     * @param categoryIndex 分类索引
     */
    private void generateThumbnail(String imagePath, int categoryIndex) {
        // Runs on its own pool task in parallel with compression, so the thumbnail can appear
        // before the watermarked file is ready.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                // 检查路径是否为空
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                // 在后台线程加载原图
                Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
                // A null decode, such as an unreadable file, ends the task; the category stays
                // selected and the strip is not refreshed from here.
                if (originalBitmap == null) {
                    LogUtil.e("加载原图失败: " + imagePath);
                    return;
                }
                // 使用 PicCompressUtil 压缩缩略图
                PicCompressUtil.compress(Bitmap.Config.ARGB_8888, originalBitmap, 120, 120, (success, result) -> {
                    // The full-size bitmap is recycled once the compressor has produced its 120 by
                    // 120 result, since only the thumbnail path is kept.
                    originalBitmap.recycle();
                    // 设置缩略图路径
                    if (mPhotoCategoryList != null && categoryIndex >= 0 && categoryIndex < mPhotoCategoryList.size()) {
                        // Index captured at capture time, so a category switch during processing
                        // doesn't move the thumbnail.
                        PhotoCategoryModel category = mPhotoCategoryList.get(categoryIndex);
                        if (category != null) {
                            // A failed thumbnail leaves the old thumbnail URL, but the item is
                            // still refreshed and the selection still advances.
                            if (success && !TextUtils.isEmpty(result)) {
                                category.setThumbnailUrl(result);
                            }
                        }
                    }
                    // 立即更新该位置的照片显示
                    updatePhotoImmediately(categoryIndex);
                });

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("生成缩略图异常: " + e.getMessage());
            }
        });
    }

    /**
     * 通知相册更新
     *
     * @param path 照片路径
     */
    private void notifyGallery(String path) {
        // An empty path has no file to announce, so it is skipped.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            // Only existing files are broadcast, so the gallery is never pointed at a missing
            // path.
            if (!file.exists()) {
                LogUtil.e("照片文件不存在: " + path);
                return;
            }
            // Media scanner broadcast so the saved JPEG appears in the device gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
            LogUtil.d("通知相册刷新: " + path);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("通知相册失败: " + e.getMessage());
        }
    }

    /**
     * Forwards results to the base activity, which reports them through permissionAllowed and
     * permissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Second way into opening the camera, used when the permission result arrives through the base
     * activity rather than the helper callback.
     */
    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        super.permissionAllowed(requestCode, permissions);
        //  有权限时打开相机
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    /**
     * Without camera and storage access the screen cannot work, so it explains why and closes.
     */
    @Override
    protected void permissionDenied(int requestCode, String[] permissions) {
        super.permissionDenied(requestCode, permissions);
        LogUtil.e("相机权限没有打开");
        ToastUtil.getInstance().showShort(this, "请打开相机及存储权限");
        finishTransparent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadPoolManager.getInstance().remove(mRunnable);
    }

    /**
     * 预览照片
     * @param imagePath 图片路径
     */
    private void onPreviewPhoto(String imagePath) {
        // Preview is skipped for an empty path, since there is nothing to show.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        try {
            // The preview screen takes a list and a start index; here it always holds one item at
            // index 0.
            ArrayList<BatteryInstallPhotoPreviewModel> picLists = new ArrayList<>();
            picLists.add(new BatteryInstallPhotoPreviewModel(imagePath));
            // Used both for category photos (local path or remote URL) and for the category's
            // sample image.
            Intent intent = new Intent(this, PreviewPicOrVideoActivity.class);
            intent.putExtra("defaultIndex", 0);
            intent.putExtra("pics", picLists);
            startActivity(intent);
            openTransparent();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("预览照片失败: " + e.getMessage());
        }
    }

    /**
     * 切换照片分类
     * @param position 分类索引
     */
    private void onSwitchCategory(int position) {
        // Requires mBatteryInstallPhotoAdapter to be set, which holds whenever categories exist,
        // since callers only reach this from the strip or a thumbnail update.
        mCurrentCategoryIndex = position;
        
        // 更新适配器选中状态
        mBatteryInstallPhotoAdapter.setSelectedPosition(position);
        
        // 滚动到选中项
        if (qrl_rv_photos != null && qrl_rv_photos.getLayoutManager() != null) {
            // Posted so the scroll runs after any pending layout from the selection change.
            qrl_rv_photos.post(() -> {
                LinearLayoutManager layoutManager = (LinearLayoutManager) qrl_rv_photos.getLayoutManager();
                if (layoutManager != null) {
                    // 计算需要滚动的偏移量，每项宽度按79dp估算
                    int itemWidth = (int) (getResources().getDisplayMetrics().density * 79);
                    // Target offset uses the same fixed 79 dp per item as the initial scroll; for
                    // density 2.0 and position 3 that is 3 * 158 = 474 px.
                    int targetScroll = position * itemWidth;
                    // 使用 smoothScrollBy 平滑滚动
                    int currentScroll = qrl_rv_photos.computeHorizontalScrollOffset();
                    // Scrolls by the difference from the current offset, so moving back to an
                    // earlier item scrolls left with a negative dx.
                    int dx = targetScroll - currentScroll;
                    qrl_rv_photos.smoothScrollBy(dx, 0);
                }
            });
        }
        
        // 更新顶部导航栏标题
        if (mPhotoCategoryList != null && position >= 0 && position < mPhotoCategoryList.size()) {
            // The title is updated only for an in-range position; otherwise the old title stays.
            PhotoCategoryModel category = mPhotoCategoryList.get(position);
            if (category != null) {
                String displayName = category.getDisplayName();
                // 去掉qrCode的"照片"后缀
                if ("qrCode".equals(category.getNode())) {
                    // Only the "qrCode" node has the 照片 ("photo") word removed from its title;
                    // other display names are shown unchanged.
                    displayName = displayName.replace("照片", "");
                }
                // Ends with updateCurrentCategoryUI so the tip, guide and sample match the new
                // index.
                if (mTvTitleText != null) {
                    mTvTitleText.setText(displayName);
                }
            }
        }
        
        // 更新引导语
        updateCurrentCategoryUI();
    }
    
    /**
     * 更新当前选中分类的UI（引导语）
     */
    private void updateCurrentCategoryUI() {
        // Out-of-range index or missing list leaves all guide views as they were.
        if (mPhotoCategoryList == null || mCurrentCategoryIndex < 0 || mCurrentCategoryIndex >= mPhotoCategoryList.size()) {
            return;
        }
        
        // Reads mCurrentCategoryIndex, so callers must update the index before calling.
        PhotoCategoryModel currentCategory = mPhotoCategoryList.get(mCurrentCategoryIndex);
        if (currentCategory == null) {
            return;
        }
        
        // The node decides the tip text and guide image through BatteryPhotoCategoryConfig.
        String node = currentCategory.getNode();
        
        // 1. 更新引导语
        String tipText = BatteryPhotoCategoryConfig.getTipText(node);
        // The tip is set whatever the config returns for the node.
        if (tv_tip_text != null) {
            tv_tip_text.setText(tipText);
        }
        
        // 2. 更新拍照引导图
        int guideImageRes = BatteryPhotoCategoryConfig.getCameraGuide(node);
        // Both guide views must exist for the guide to be shown or hidden.
        if (ll_camera_guide_container != null && iv_camera_guide != null) {
            // A resource id of 0 means the node has no guide, so the whole guide container is
            // hidden.
            if (guideImageRes != 0) {
                iv_camera_guide.setImageResource(guideImageRes);
                ll_camera_guide_container.setVisibility(View.VISIBLE);
            } else {
                ll_camera_guide_container.setVisibility(View.GONE);
            }
        }
        
        // 3. 更新示例照片
        String sampleUrl = currentCategory.getSampleUrl();
        // Each call replaces the click listener, and each listener captures that category's sample
        // URL.
        if (ll_sample_photo != null) {
            if (!TextUtils.isEmpty(sampleUrl)) {
                ll_sample_photo.setVisibility(View.VISIBLE);
                // The sample image opens in the same preview screen as taken photos.
                ll_sample_photo.setOnClickListener(v -> onPreviewPhoto(sampleUrl));
            } else {
                ll_sample_photo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除分类照片
     * @param position 分类索引
     * @param category 分类数据
     */
    private void onDeleteCategoryPhoto(int position, PhotoCategoryModel category) {
        // Clears the model only; the local file stays on disk and nothing is removed on the
        // server.
        try {
            // 使用PhotoCategoryModel的clearPhoto方法清除照片数据
            category.clearPhoto();
            // 刷新适配器
            mBatteryInstallPhotoAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            // Errors are only logged, so a failed clear leaves the item as it was.
            e.printStackTrace();
            LogUtil.e("删除照片失败: " + e.getMessage());
        }
    }
    
    /**
     * 提交照片
     */
    private void onSubmit() {
        // 1. 检查是否有正在上传中的照片
        boolean hasUploading = false;
        // First pass: any category still uploading blocks the result, because its URL would be
        // missing from the returned JSON.
        for (PhotoCategoryModel category : mPhotoCategoryList) {
            if (category.isUploading()) {
                hasUploading = true;
                break;
            }
        }
        // The loading indicator stays up through the wait below and is dismissed on each path that
        // returns a result or shows the dialog.
        loading();
        // 2. 如果有正在上传的，延迟300ms后再次检查
        if (hasUploading) {
            // Main-looper handler, so polling reads the flags on the thread that writes them.
            Handler handler = new Handler(Looper.getMainLooper());

            // Polls every 300 ms until no category is uploading, then runs onSubmit again from the
            // start.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 再次检查上传状态
                    boolean stillUploading = false;
                    // Same check as the first pass, repeated on each tick.
                    for (PhotoCategoryModel category : mPhotoCategoryList) {
                        if (category.isUploading()) {
                            stillUploading = true;
                            break;
                        }
                    }

                    // Once clear, a fresh onSubmit does the failure check and result; it calls
                    // loading() again before finishing.
                    if (!stillUploading) {
                        // 上传完成，继续提交流程
                        onSubmit();
                    } else {
                        // 仍在上传，继续等待
                        handler.postDelayed(this, 300);
                    }
                }
            }, 300);
            // Returns so the result isn't sent while uploads are still in flight.
            return;
        }
        
        // 3. 检查是否有上传失败的照片
        List<PhotoCategoryModel> failedPhotos = new ArrayList<>();
        // A category is failed when it has a local photo but no upload success; categories never
        // photographed pass through.
        for (PhotoCategoryModel category : mPhotoCategoryList) {
            if (!category.isUploadSuccess() && CheckNull.checkNotNull(category.getLocalPhotoUrl())) {
                failedPhotos.add(category);
            }
        }
        
        // Failures bring up a choice dialog instead of a result, so partial data is never returned
        // without the user's choice.
        if (!failedPhotos.isEmpty()) {
            // 有失败的照片，弹出对话框
            dismissLoading();
            // The message gives the failure count, for example 2 failed categories gives a count
            // of 2.
            String message = "有" + failedPhotos.size() + "张图片上传失败";
            List<THDialogButtonModel> buttonList = new ArrayList<>();
            // Giving up only closes the dialog; the activity stays open and submit can be pressed
            // again.
            buttonList.add(new THDialogButtonModel("放弃上传", (dialog, model) -> dialog.dismiss()));
            // Retry uploads the local files of the listed categories again without taking new
            // photos.
            buttonList.add(new THDialogButtonModel("重新上传", (dialog, model) -> {
                dialog.dismiss();
                // 重新上传失败的照片
                reuploadFailedPhotos(failedPhotos);
            }));
            // Dialog with the two choices; the activity stays open until one is picked.
            new THDialog()
                    .setTitleText("上传结果")
                    .setContentLongText(message)
                    .setContentTextGravity(Gravity.CENTER)
                    .setButtonList(buttonList)
                    .show(this);
            return;
        }
        // The success path also dismisses the loading indicator before finishing.
        dismissLoading();
        // 4. 所有照片都上传成功，返回数据
        Intent intent = new Intent();
        // 将更新后的照片分类列表转换为JSON返回
        String photoCategoryListJson = JSON.toJSONString(mPhotoCategoryList);
        // The caller gets the whole list, with remote photoUrl values and the unchanged val, type
        // and channel fields.
        intent.putExtra("photoCategoryList", photoCategoryListJson);
        // RESULT_OK is set only here and after a fully successful retry; back and give up leave no
        // result.
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * 重新上传失败的照片
     * @param failedPhotos 失败的照片列表
     */
    private void reuploadFailedPhotos(List<PhotoCategoryModel> failedPhotos) {
        // The loading indicator covers the whole retry batch and is dismissed in
        // checkReuploadComplete once every counted upload reports.
        loading();
        // The total counts every listed category, including any skipped below.
        int totalCount = failedPhotos.size();
        // Counter and success flag are shared by every upload callback in the batch, so they are
        // atomic.
        AtomicInteger completedCount = new AtomicInteger(0);
        AtomicBoolean allSuccess = new AtomicBoolean(true);
        
        for (PhotoCategoryModel category : failedPhotos) {
            // The list position is looked up from the model so callbacks can update the right
            // strip item.
            int categoryIndex = mPhotoCategoryList.indexOf(category);
            // Categories no longer in the list or with no local file are skipped and don't
            // increment the completed count.
            if (categoryIndex < 0 || !CheckNull.checkNotNull(category.getLocalPhotoUrl())) {
                continue;
            }
            
            // 更新上传状态
            updateUploadingStatus(categoryIndex, true);
            
            // 重新上传
            TuHuUpload.startNotRefreshToken(category.getLocalPhotoUrl(), new TuHuUpload.TuHuUploadListener() {
                // Each success or failure path increments the shared count and passes it to
                // checkReuploadComplete.
                @Override
                public void success(UploadResultResponse result) {
                    try {
                        if (result != null && CheckNull.checkNotNull(result.getDefaultHost()) 
                                && CheckNull.checkNotNull(result.getPath())) {
                            // Same host plus path URL as in the first upload.
                            String photoUrl = result.getDefaultHost() + result.getPath();
                            updateUploadSuccess(categoryIndex, photoUrl);
                        } else {
                            handleUploadError(categoryIndex);
                            // A bad response marks the whole batch as not all successful.
                            allSuccess.set(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleUploadError(categoryIndex);
                        allSuccess.set(false);
                    }
                    
                    // 检查是否所有照片都上传完成
                    checkReuploadComplete(completedCount.incrementAndGet(), totalCount, allSuccess.get());
                }

                // Network failures count toward completion just like successes, so the batch still
                // ends.
                @Override
                public void failed(String failedDesc) {
                    LogUtil.e("重新上传失败: " + failedDesc);
                    handleUploadError(categoryIndex);
                    allSuccess.set(false);
                    
                    // 检查是否所有照片都上传完成
                    checkReuploadComplete(completedCount.incrementAndGet(), totalCount, allSuccess.get());
                }

                @Override
                public void Progress(long current, long total) {
                    // 上传进度
                }
            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish, "");
        }
    }
    
    /**
     * 检查重新上传是否完成
     * @param completedCount 已完成数量
     * @param totalCount 总数量
     * @param allSuccess 是否全部成功
     */
    private void checkReuploadComplete(int completedCount, int totalCount, boolean allSuccess) {
        // Acts only once the completed count reaches the total; earlier callbacks return without
        // doing anything.
        if (completedCount >= totalCount) {
            dismissLoading();
            // If every upload succeeded, the result is returned in the same form as in onSubmit.
            if (allSuccess) {
                // 全部上传成功，返回数据
                Intent intent = new Intent();
                // Serializes the current list for the caller, as on the normal submit path.
                String photoCategoryListJson = JSON.toJSONString(mPhotoCategoryList);
                intent.putExtra("photoCategoryList", photoCategoryListJson);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // 仍有失败的照片，再次弹出对话框
                List<PhotoCategoryModel> failedPhotos = new ArrayList<>();
                // Rebuilds the failure list from the model flags instead of the batch, so the next
                // dialog shows what is still missing.
                for (PhotoCategoryModel category : mPhotoCategoryList) {
                    if (!category.isUploadSuccess() && CheckNull.checkNotNull(category.getLocalPhotoUrl())) {
                        failedPhotos.add(category);
                    }
                }
                // If the rebuilt list is empty, no dialog appears and the screen stays open for a
                // normal submit.
                if (!failedPhotos.isEmpty()) {
                    String message = "仍有" + failedPhotos.size() + "张图片上传失败";
                    List<THDialogButtonModel> buttonList = new ArrayList<>();
                    buttonList.add(new THDialogButtonModel("放弃上传", (dialog, model) -> dialog.dismiss()));
                    buttonList.add(new THDialogButtonModel("再次上传", (dialog, model) -> {
                        dialog.dismiss();
                        reuploadFailedPhotos(failedPhotos);
                    }));
                    new THDialog()
                            .setTitleText("上传结果")
                            .setContentLongText(message)
                            .setContentTextGravity(Gravity.CENTER)
                            .setButtonList(buttonList)
                            .show(this);
                }
            }
        }
    }

    /**
     * Page path reported for analytics by the base activity.
     */
    @Override
    public String getTrackUrl() {
        return "/shop/battery/order_detail/install_photo";
    }
}
