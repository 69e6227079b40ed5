/*
 * Shows the photos taken for one check item in a swipeable full-screen pager. Unless it is opened
 * read-only, it lets the user take, retake, add and delete photos, then returns the updated list
 * to the caller. The URL list arrives in the intent extra "picList" and is held in
 * checkItemImageUrls. Every change rebuilds the pager through refreshPreView and the button bar
 * through showDefaultNote. Taking a photo runs through a camera permission request, the capture
 * screen, onActivityResult, an upload and finally setImgData, which uses the isReTakePhoto and
 * takeMorePhotoCount flags with pictureIndex to decide where the new URL goes; the list leaves
 * through the result intent on the back button or back key.
 */
package com.dortemex.android.business.web.tool;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.view.MyViewFlipper;
import com.dortemex.android.platform.takephoto.TakeCaptureActivity;
import com.dortemex.android.platform.takephoto.model.ExampleImageModel;
import com.dortemex.android.platform.upload.hepler.SinglePicUploadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class OnlineCheckAbnormalPicPreviewActivity extends TuhuShopBaseActivity {
    /**
     * Request code for the capture screen; onActivityResult only handles results that carry this
     * code together with RESULT_OK.
     */
    private static final int CameraRequestCode = 1002;


    private  ArrayList<String> checkItemImageUrls;
    private String checkItemName;
    private boolean isReadOnly;
    private GestureDetector gestureDetector = null;
    /**
     * Position of the photo currently shown, kept equal to the pager's displayed child after
     * flings, deletes and uploads, so that retake and delete act on the visible photo.
     */
    private int pictureIndex = 0;
    /**
     * Set when the user asks for an additional photo; setImgData then appends the URL, advances
     * pictureIndex by one and clears the flag.
     */
    private boolean takeMorePhotoCount = false;
    /**
     * Set by the retake button; it makes the capture screen receive one less than the current
     * count and makes setImgData replace the entry at pictureIndex instead of appending.
     */
    private boolean isReTakePhoto = false;
    private int maxValue = 3;//最多可拍摄照片数
    /**
     * When non-empty, it is prefixed to each stored entry for display, and uploads then store the
     * server's "path" field instead of "imageUrl".
     */
    private String mBaseUrl;
    private boolean isImmersive = false;
    private List<ExampleImageModel> exampleList;//示例图片数组


    private LinearLayout ll_take_photo;
    private MyViewFlipper img_preview;
    private TextView tv_selected;
    private LinearLayout ll_retake;
    private TextView tv_count;
    private TextView tv_take_more;
    private TextView tv_retake;
    private TextView tv_delete;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_pic_preview);
        EventBus.getDefault().register(this);
        QMUIDisplayHelper.setFullScreen(this);
        DeviceUtils.hideBottomUIMenu(this);
        // Intent data must be read first, since orientation, button visibility and the pager
        // content all depend on isReadOnly and the URL list.
        initIntentData();
        initOrientation();
        initView();

    }

    private void initOrientation() {
        // Read-only viewing runs in portrait, while editing runs in landscape.
        if (isReadOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    private void initIntentData() {
        // A missing list becomes an empty one, so later size() calls never meet null.
        checkItemImageUrls=getIntent().getStringArrayListExtra("picList");
        if (checkItemImageUrls == null) {
            checkItemImageUrls = new ArrayList<>();
        }
        checkItemName = getIntent().getStringExtra("checkItemName");
        isReadOnly = getIntent().getBooleanExtra("isReadOnly", false);
        isImmersive = getIntent().getBooleanExtra("immersive", false);
        mBaseUrl = getIntent().getStringExtra("baseUrl");
        // Falls back to a limit of three photos when the caller gives none.
        maxValue = getIntent().getIntExtra("maxValue", 3);
        exampleList = (List<ExampleImageModel>) getIntent().getSerializableExtra("exampleList");
    }


    private void initView() {
        ll_take_photo=findViewById(R.id.ll_take_photo);
        img_preview=findViewById(R.id.img_preview);
        tv_selected=findViewById(R.id.tv_selected);
        ll_retake=findViewById(R.id.ll_retake);
        tv_count=findViewById(R.id.tv_count);
        tv_take_more=findViewById(R.id.tv_take_more);
        tv_retake=findViewById(R.id.tv_retake);
        tv_delete=findViewById(R.id.tv_delete);
        iv_back=findViewById(R.id.iv_back);

        // All five controls share onClick, which tells them apart by view id.
        ll_take_photo.setOnClickListener(this::onClick);
        tv_retake.setOnClickListener(this::onClick);
        tv_take_more.setOnClickListener(this::onClick);
        tv_delete.setOnClickListener(this::onClick);
        iv_back.setOnClickListener(this::onClick);

        showDefaultNote();
        tv_selected.setText(checkItemName);
        img_preview.setAutoStart(false);
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public void onShowPress(MotionEvent e) {
                Log.i("MyGesture", "onShowPress");

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                // A horizontal travel of more than 120 pixels counts as a swipe. For example, a
                // fling from x=300 to x=450 moves 150 and shows the previous photo, while a fling
                // from 300 to 200 moves -100 and is ignored. Smaller moves are still consumed by
                // returning true.
                if (e2.getX() - e1.getX() > 120) {// 向右滑动
                    Animation rInAnim = AnimationUtils.loadAnimation(OnlineCheckAbnormalPicPreviewActivity.this, R.anim.slide_right_in);

                    Animation rOutAnim = AnimationUtils.loadAnimation(OnlineCheckAbnormalPicPreviewActivity.this,  R.anim.slide_right_out);

                    img_preview.setInAnimation(rInAnim);
                    img_preview.setOutAnimation(rOutAnim);
                    // With a single photo the pager is not moved, but the index and counter are
                    // still refreshed.
                    if (checkItemImageUrls != null && checkItemImageUrls.size() > 1) {
                        img_preview.showPrevious();
                    }

                    // Reading the index back from the pager keeps pictureIndex in step with
                    // whatever child it now shows.
                    pictureIndex = img_preview.getDisplayedChild();
                    changeImgCount();
                    return true;
                } else if (e2.getX() - e1.getX() < -120) {
                    Animation lInAnim = AnimationUtils.loadAnimation(OnlineCheckAbnormalPicPreviewActivity.this,  R.anim.slide_left_in);

                    Animation lOutAnim =
                            AnimationUtils.loadAnimation(OnlineCheckAbnormalPicPreviewActivity.this, R.anim.slide_left_out);

                    img_preview.setInAnimation(lInAnim);

                    img_preview.setOutAnimation(lOutAnim);
                    if (checkItemImageUrls != null && checkItemImageUrls.size() > 1) {
                        img_preview.showNext();
                    }

                    pictureIndex = img_preview.getDisplayedChild();
                    changeImgCount();
                    return true;
                } else {
                    return true;
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        img_preview.setGestureDetector(gestureDetector);
        refreshPreView();



    }

    /**
     * Shows a one-based counter, such as "2/3" for pictureIndex 1 of three photos; with zero or
     * one photo the counter is hidden but keeps its space.
     */
    private void changeImgCount() {
        if (checkItemImageUrls.size() > 1) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(String.format("%d/%d", pictureIndex + 1, checkItemImageUrls.size()));
        } else {
            tv_count.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In read-only mode the bar shows only the counter. When editing with photos, it shows retake
     * and delete, plus take-more while the count is below maxValue (for example, take-more is
     * hidden at 3 of 3). When editing with no photos, only the large take-photo button is shown.
     */
    private void showDefaultNote() {
        if (isReadOnly) {
            ll_retake.setVisibility(View.VISIBLE);
            ll_take_photo.setVisibility(View.INVISIBLE);
            tv_take_more.setVisibility(View.GONE);
            tv_retake.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            changeImgCount();
        } else {
            //有图片
            if (checkItemImageUrls.size() > 0) {
                ll_retake.setVisibility(View.VISIBLE);
                ll_take_photo.setVisibility(View.INVISIBLE);
                if (checkItemImageUrls.size() >= maxValue) {
                    tv_take_more.setVisibility(View.GONE);
                } else {
                    tv_take_more.setVisibility(View.VISIBLE);
                }
                tv_retake.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                changeImgCount();
            } else {//无图片
                ll_retake.setVisibility(View.GONE);
                ll_take_photo.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Drops every child and adds one image per URL in list order, so child i always matches
     * checkItemImageUrls.get(i).
     */
    private void refreshPreView() {
        int k = checkItemImageUrls.size();
        img_preview.removeAllViews();
        for (int i = 0; i < checkItemImageUrls.size(); i++) {
            img_preview.addView(getImageView(TextUtils.isEmpty(mBaseUrl) ? checkItemImageUrls.get(i) : mBaseUrl + checkItemImageUrls.get(i)));
        }

    }

    /**
     * Read-only previews fit the whole photo inside the view, while edit mode crops the photo to
     * fill it. Loading is left to the web service, and the view stays blank if no service is
     * registered.
     */
    private ImageView getImageView(String imgUrl) {
        ImageView imageView = new ImageView(this);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isReadOnly) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        IBusinessWebService service = THServiceManager.get(IBusinessWebService.class);
        if (service != null) {
            service.displayImage(imageView, imgUrl);
        }
        return imageView;
    }


    /**
     * Removes the shown photo, rebuilds the pager and steps back one place so the index stays
     * inside the shorter list. Deleting index 2 of three photos leaves two and shows index 1,
     * while deleting index 0 stays at 0.
     */
    private void deletePic() {
        if (checkItemImageUrls != null && checkItemImageUrls.size() > pictureIndex) {
            checkItemImageUrls.remove(pictureIndex);
            refreshPreView();
            if (pictureIndex != 0) {
                pictureIndex--;
                img_preview.setDisplayedChild(pictureIndex);
            }
            showDefaultNote();
        }
    }

    private void takePhoto() {
        // The camera opens only once camera and storage permissions are granted; a refusal does
        // nothing here.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                LogUtil.e("onHasPermission 已经相机授权");
                onCameraPermissionAllowed();
            }

            @Override
            public void onUserCancelPermission(String... permission) {

            }
        });

    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        // Request code 4 leads to the same capture start as the helper callback.
        if (requestCode == 4) {
            //相机
            onCameraPermissionAllowed();
        }
    }

    /**
     * 相机权限已获取，该做的事情
     */
    private void onCameraPermissionAllowed() {
        Intent intent = new Intent(this, TakeCaptureActivity.class);
        intent.putExtra("name", checkItemName);
        intent.putExtra("tap", 2);
        intent.putExtra("type", 7);
        intent.putExtra("needTechId", true);
        intent.putExtra("immersive", isImmersive);
        intent.putExtra("maxValue", maxValue);
        intent.putExtra("exampleList", (Serializable) exampleList);
        // The count passed as "num" excludes the photo being replaced, so retaking one of two
        // photos sends 1, while adding to two photos sends 2.
        if (isReTakePhoto) {
            intent.putExtra("num", checkItemImageUrls.size() - 1);
        } else {
            intent.putExtra("num", checkItemImageUrls.size());
        }
        startActivityForResult(intent, CameraRequestCode);
    }

    /**
     * 上传图片到服务器
     *
     * @param picUrlLocal 本地拍摄图片的路径
     */
    private void uploadImgs(final String picUrlLocal) {
        new SinglePicUploadUtil(this, picUrlLocal, 3, new SinglePicUploadUtil.onPicUploadListener() {
            @Override
            public void onUploadCompleted(JSONObject url) {
                // The response field matches how entries are displayed: "imageUrl" when there is
                // no base URL, and "path" when refreshPreView will prefix mBaseUrl.
                String imgUrl = url.optString(TextUtils.isEmpty(mBaseUrl) ? "imageUrl" : "path");
                setImgData(imgUrl);
                //上传服务器后，删除本地图片
                FileUtils.deleteFile(picUrlLocal);
            }

            @Override
            public void onUploadFailed(String msg) {
                // On failure the message is shown and the local capture is still deleted, so the
                // user has to shoot again.
                showToast(msg);
                //失败后，删除本地图片
                FileUtils.deleteFile(picUrlLocal);
            }
        }).uploadPic();
    }

    /**
     * 设置上传服务器的图片
     *
     * @param imgUrl 服务器图片路径
     */
    private void setImgData(String imgUrl) {
        // An empty URL leaves the list, the flags and the view unchanged.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (isReTakePhoto) {
            // When pictureIndex equals the list size there is no entry to replace, so the photo is
            // appended instead.
            if (pictureIndex == checkItemImageUrls.size()) {
                checkItemImageUrls.add(imgUrl);
            } else {
                checkItemImageUrls.set(pictureIndex, imgUrl);
            }
            isReTakePhoto = false;
        } else if (takeMorePhotoCount) {
            // For example, with two photos shown at index 1, an added third photo is appended at
            // index 2 and pictureIndex becomes 2.
            checkItemImageUrls.add(imgUrl);
            pictureIndex++;
            takeMorePhotoCount = false;
        } else {
            // A first photo from the take-photo button is appended without moving pictureIndex.
            checkItemImageUrls.add(imgUrl);
        }
        // The pager is rebuilt before pictureIndex is shown, so the matching child exists.
        refreshPreView();
        showDefaultNote();
        img_preview.setDisplayedChild(pictureIndex);
    }

    @Subscribe
    public void onErrorImgChange(final BaseEvent event) {
        // The event message is handled as an image URL through the same path as an upload result.
        // takeMorePhotoCount is set only afterwards, so it affects the next setImgData call rather
        // than this one.
        setImgData(event.getMsg());
        takeMorePhotoCount = true;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_retake) {
            isReTakePhoto = true;
            takePhoto();

        } else if (id == R.id.tv_take_more) {
            // When the limit is reached, the click is tracked before the early return, because the
            // tracking call at the end of the method would be skipped.
            if (checkItemImageUrls.size() >= maxValue) {
                showToast("最多只能拍" + maxValue + "张照片！");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Clearing the retake flag makes setImgData take the append-and-advance branch.
            takeMorePhotoCount =  true;
            isReTakePhoto = false;
            takePhoto();

        } else if (id == R.id.ll_take_photo) {
            if (checkItemImageUrls.size() >= maxValue) {
                showToast("最多只能拍" + maxValue + "张照片！");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The plain take-photo button leaves both flags as they are.
            takePhoto();

        } else if (id == R.id.tv_delete) {
            deletePic();

        } else if (id == R.id.iv_back) {
            // The result is set and the screen closed only when the web service is registered; the
            // list is attached only when the service supplies a target class. Otherwise the tap
            // does nothing else.
            IBusinessWebService service = THServiceManager.get(IBusinessWebService.class);
            if (service != null) {
                Class cls = service.getOnlineCheckRoutineCheckActivityClass();
                Intent intent = new Intent();
                if (cls != null) {
                    intent.setClass(this, cls);
                    intent.putStringArrayListExtra("picList", checkItemImageUrls);
                }
                setResult(RESULT_OK, intent);
                finishTransparent();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 重写方法 捕捉返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key always returns the current list, unlike the back button, which depends on
        // the web service.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("picList", checkItemImageUrls);
            setResult(RESULT_OK, intent);
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with this request code is handled. A result with an empty
        // "photo_path" shows a failure toast, and nothing is uploaded.
        if (requestCode == CameraRequestCode && resultCode == RESULT_OK) {
            final String picUrlLocal = data.getStringExtra("photo_path");
            if (!TextUtils.isEmpty(picUrlLocal)) {
                try {
                    //上传服务器
                    uploadImgs(picUrlLocal);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showToast("拍照失败");
            }
        }
    }
}
