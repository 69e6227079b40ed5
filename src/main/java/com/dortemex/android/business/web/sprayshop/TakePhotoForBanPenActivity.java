/*
 * Runs a full-screen camera screen that collects photos per category. The category list from the
 * launching intent is flattened into one image list: one entry per existing picture, plus one
 * empty placeholder for each category that has none. A ViewPager pages through that list while a
 * side list shows the categories. exchangeIndex2 and exchangeIndex2Array translate between a
 * category index and a flat index, so click and page-change handlers can keep labels, counts and
 * the parallel image and ImageView lists in step. A camera shot or gallery pick is stored on the
 * current entry by addPhoto and sent by uploadImg. The camera opens from surfaceCreated after a
 * 250 ms delay in onResume and is released in surfaceDestroyed.
 */
package com.dortemex.android.business.web.sprayshop;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.sprayshop.adapter.DotForBanPenAdapter;
import com.dortemex.android.business.web.sprayshop.adapter.QualityImgPagerAdapter;
import com.dortemex.android.business.web.sprayshop.model.BanpenModel;
import com.dortemex.android.business.web.sprayshop.model.ImgModel;
import com.dortemex.android.business.web.sprayshop.model.QualityImg;
import com.dortemex.android.business.web.sprayshop.view.FilterView;
import com.dortemex.android.business.web.sprayshop.view.ListViewOuterViewGroup;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.scancode.barcode.AmbientLightManager;
import com.dortemex.android.lib.scancode.barcode.BeepManager;
import com.dortemex.android.lib.scancode.barcode.InactivityTimer;
import com.dortemex.android.lib.scancode.barcode.camera.AutoFocusManager;
import com.dortemex.android.lib.scancode.barcode.camera.CameraConfigurationManager;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.VerticalSeekBar;
import com.dortemex.android.platform.dialog.CustomAlertDialog;
import com.dortemex.android.platform.dialog.ProgressHUD;
import com.dortemex.android.platform.takephoto.camera.CameraUtil;
import com.dortemex.android.platform.upload.hepler.SinglePicUploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 钣喷拍照
 */
public class TakePhotoForBanPenActivity extends TuhuShopBaseActivity implements SurfaceHolder.Callback, View.OnClickListener, GestureDetector.OnDoubleTapListener {

    /**
     * Request code for the gallery pick started from use_photo; onActivityResult only handles
     * results carrying this code.
     */
    private int REQUEST_CODE = 10001;
    /**
     * Created lazily in onCameraResume and set back to null in surfaceDestroyed, so the next
     * resume after a surface teardown builds a fresh SurfaceView in the container.
     */
    private SurfaceView surfaceView;

    /**
     * view 相关
     */
    private RelativeLayout rl_photos;
    ImageView iv_back;
    private ImageView iv_del_photo;
    private TextView tv_del_photo;

    /**
     * Shows one page per entry of the flat image list; page positions are flat indexes, the same
     * ones currentIndex holds.
     */
    private ViewPager viewPager;
    /**
     * Lists one row per category (the adapter is built from qualityPhotoModels), so its row
     * positions are category indexes, not flat image indexes.
     */
    private ListView dotListView;
    QualityImgPagerAdapter imgPagerAdapter;
    DotForBanPenAdapter dotAdapter;
    private ListViewOuterViewGroup listOuter;
    private RelativeLayout rl_right;
    private LinearLayout ll_take_photo;
    private TextView tv_take_photo;
    private TextView use_photo;
    private TextView tv_add_photo;
    private TextView tv_current_type;
    private TextView tv_current_position;
    private TextView tv_redo_take_photo;
    private TextView tv_next;

    /**
     * zxing
     */
    private CameraConfigurationManager configManager;
    /**
     * Set true in surfaceCreated before the camera is opened and false in surfaceDestroyed;
     * onCameraResume reads it to choose between opening the camera at once and waiting for the
     * surface callback.
     */
    public boolean isPreviewing;
    public SurfaceHolder surfaceHolder;
    /**
     * Opened in initCamera and released and nulled in surfaceDestroyed; most camera calls check it
     * for null because clicks and callbacks can arrive while no camera is held.
     */
    private Camera camera;
    private Camera.Parameters parameters = null;

    public InactivityTimer inactivityTimer;
    public BeepManager beepManager;
    public AmbientLightManager ambientLightManager;
    /**
     * Guards configManager.initFromCameraParameters so it runs only on the first successful camera
     * open for this activity instance; later opens reuse the resolution it computed.
     */
    private boolean initialized;

    /**
     * Looked up and made visible on each onCameraResume.
     */
    private FilterView viewfinderView; // 扫描框子 View
    /**
     * Camera.Shutter 接口，快门按下的一瞬间回调该方法，在raw和jpeg回调之前被调用
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        // Empty shutter callback passed to takePicture; the picture data itself is handled by
        // MyPictureCallback.
        @Override
        public void onShutter() {
        }
    };

    /**
     * Status value from the intent: below 2 lets showPhoto show the right-hand action panel, and
     * below 1 lets a page change reset the next button text and restore the add button.
     */
    private int qualityStatus;
    /**
     * ImageViews for the pager, kept index-for-index parallel to the flat image list (imglist);
     * every insert or remove in one list is mirrored in the other before the pager adapter is
     * refreshed or rebuilt.
     */
    private ArrayList<ImageView> imgViews;
    /**
     * Categories passed in by the caller. Code here uses getImgNum as the number of flat entries a
     * category owns, and getNum as a count raised by each successful upload and lowered by a
     * delete.
     */
    ArrayList<BanpenModel> qualityPhotoModels;
    // imglist 为当前页面需要显示的图片
    private ArrayList<QualityImg> imglist;
    /**
     * Flat index into the image list; onPageChangeSelectLogic reassigns it when a page is
     * selected, and upload, add, redo and delete all act on the entry at this index.
     */
    private int currentIndex; //当前点击的坐标
    /**
     * Category index recorded when add is pressed, so that abandoning the pending add lowers the
     * image count of that same category.
     */
    private int mSelectItem; //列表里面当前选中的 position
    /**
     * True from a redo press until the upload succeeds; while true, imgNetUrl holds the replaced
     * entry, and leaving the page or tapping a category puts that entry back.
     */
    private boolean isReTakePhoto = false;
    /**
     * True from an add press until the upload succeeds; while true, leaving the page or tapping a
     * category removes the blank entry that add inserted.
     */
    private boolean isAddPhoto = false;


    /**
     * 最大的 文本的长度
     */
    private int maxTextLength;

    /**
     * Entry saved by the redo button so the old photo can be restored if the user moves away
     * without uploading a replacement.
     */
    private QualityImg imgNetUrl;
    /**
     * Screen width measured in onCreate; showPhoto and showTakePhoto compare the right panel's x
     * against it and against screenWidthPixels to decide whether to animate.
     */
    private int screenWidth = 0;
    private String receiveId;

    /**
     * Its max is set to the camera's maximum zoom in surfaceCreated; the change listener in
     * initImgType turns its progress into a zoom value.
     */
    private VerticalSeekBar zoomBar;

    /**
     * Time of the last click that clickProtect accepted; a rejected click does not move it.
     */
    private long lastClickTime = 0;
    /**
     * 100 dp in pixels; showTakePhoto treats a right panel at screen width minus this value as
     * slid in.
     */
    private int rightAreaWidth;
    /**
     * Progress dialog shown in onResume and dismissed once the delayed camera start has run.
     */
    ProgressHUD dialog;
    /**
     * Permission dialog built by displayFrameworkBugMessageAndExit; kept in a field so its
     * settings button can dismiss it.
     */
    CustomAlertDialog dialog2;//弹出框
    private int width40dp;
    /**
     * Found once on the first onResume and kept afterwards.
     */
    ViewStub vb_view;
    private int screenWidthPixels;
    /**
     * Intent flag: when true, onCreate posts a click on the add button so the screen opens
     * directly in capture mode for a new photo.
     */
    private boolean mIsAdd;
    /**
     * Initial page requested by the caller; a non-zero value overrides the page chosen from
     * currentIndex.
     */
    private int mPosition;
    private View view;

    /**
     * Sets the window to full screen with the screen kept on, then builds the flat image list from
     * the extras, then creates the camera helpers. The camera itself is opened later, from
     * onResume.
     */
    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        /**
         * 屏幕常常亮
         */

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ban_pen_take_photo);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // Must run before initImgType, because initViewPager attaches touch listeners that forward
        // every event to gestureDetector.
        initGestureDetector();

        // If reading the extras or building the views fails, the error is only printed and
        // onCreate goes on, so the helper objects below are still created.
        try {
            initView();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidthPixels = dm.widthPixels;

            // The category list must arrive as a serializable ArrayList extra; it is the same list
            // object that this screen later edits and counts against.
            qualityPhotoModels = (ArrayList<BanpenModel>) getIntent().getExtras().get("qualityPhotoModels");
            currentIndex = getIntent().getExtras().getInt("currentIndex");
            qualityStatus = getIntent().getExtras().getInt("qualityStatus");
            receiveId = getIntent().getExtras().getString("receiveId");
            mPosition = getIntent().getExtras().getInt("position", 0);
            mIsAdd = getIntent().getExtras().getBoolean("isAdd", false);
            imglist = new ArrayList<QualityImg>();

            // Flattens categories into imglist. Example: category 0 with two pictures, category 1
            // with none and category 2 with one give four entries, with position values 0, 0, 1
            // and 2.
            for (int i = 0; i < qualityPhotoModels.size(); i++) {
                BanpenModel model = qualityPhotoModels.get(i);
                // A null picture list is replaced by an empty one, so the size check below works
                // and the category becomes a single placeholder.
                if (model.getPicUrls() == null) {
                    model.setPicUrls(new ArrayList<ImgModel>());
                }
                if (model.getPicUrls().size() > 0) {
                    for (int j = 0; j < model.getPicUrls().size(); j++) {
                        QualityImg img = new QualityImg(model.getTitle(), model.getMaxLimit());
                        img.setDomain(model.getPicUrls().get(j).getDoMain());
                        img.setPath(model.getPicUrls().get(j).getUrl());
                        // The full network address is the domain and the relative url joined with
                        // no separator; domain and path are also kept on their own for the result.
                        img.setNetUrl(model.getPicUrls().get(j).getDoMain() + model.getPicUrls().get(j).getUrl());

                        img.setPosition(i);
                        imglist.add(img);
                    }
                } else {
                    // Placeholder with no URL, so showCurrentMode shows the camera for it.
                    imglist.add(new QualityImg(model.getTitle(), model.getMaxLimit(), i));
                }
            }
            // Needs qualityPhotoModels and imglist to be filled first, because it builds the dot
            // adapter and the pager from them.
            initImgType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * zxing
         */
        isPreviewing = false;
        // These helpers are created outside the try so they exist even when reading the extras
        // failed; onCameraResume and onCameraPause call them.
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);
        configManager = new CameraConfigurationManager(this);
        rightAreaWidth = DensityUtils.dip2px(100);

        // Selecting a different page here fires onPageSelected, which moves currentIndex and
        // updates the labels and camera mode for that page.
        if (mPosition != 0) {
            viewPager.setCurrentItem(mPosition);
        }

        // Posting defers the click until the view hierarchy has been laid out. The right panel is
        // hidden first, so the add flow starts from the capture controls.
        if (mIsAdd) {
            post(new Runnable() {
                @Override
                public void run() {
                    rl_right.setVisibility(View.GONE);
                    tv_add_photo.performClick();
                }
            });
            mIsAdd = false;
        }
    }

    /**
     * Binds the layout views; every button routes to onClick, which tells them apart by view id.
     */
    private void initView() {
        rl_photos = findViewById(R.id.rl_photos);
        iv_back = findViewById(R.id.iv_back);
        iv_del_photo = findViewById(R.id.iv_del_photo);
        tv_del_photo = findViewById(R.id.tv_del_photo);
        viewPager = findViewById(R.id.viewPager);
        dotListView = findViewById(R.id.dotListView);
        zoomBar = findViewById(R.id.zoomBar);
        listOuter = findViewById(R.id.listOuter);
        rl_right = findViewById(R.id.rl_right);
        ll_take_photo = findViewById(R.id.ll_take_photo);
        tv_take_photo = findViewById(R.id.tv_take_photo);
        use_photo = findViewById(R.id.use_photo);
        tv_add_photo = findViewById(R.id.tv_add_photo);
        tv_current_type = findViewById(R.id.tv_current_type);
        tv_current_position = findViewById(R.id.tv_current_position);
        tv_redo_take_photo = findViewById(R.id.tv_redo_take_photo);
        tv_next = findViewById(R.id.tv_next);

        tv_take_photo.setOnClickListener(this);
        use_photo.setOnClickListener(this);
        tv_add_photo.setOnClickListener(this);
        tv_redo_take_photo.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        iv_back.setOnClickListener(this);
        iv_del_photo.setOnClickListener(this);
        tv_del_photo.setOnClickListener(this);
    }

    /**
     * Sizes the category list to the screen width minus 200 dp, with 50 dp top and bottom margins.
     * For example, a 1080 px screen at density 3 gives 1080 - 600 = 480 px. It then wires the
     * category clicks, the pager and the zoom bar.
     */
    private void initImgType() {
        LogUtil.i("maxTextLength =" + maxTextLength);
        dotAdapter = new DotForBanPenAdapter(qualityPhotoModels, this);
        width40dp = DensityUtils.dip2px(40);
        int width = screenWidth - DensityUtils.dip2px(200); //屏幕宽度 - 200 就是中间的列表的宽度
        int height = DensityUtils.dip2px(50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, height, 0, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        listOuter.setLayoutParams(params);
        dotListView.setAdapter(dotAdapter);

        // Row click with a category index. It first undoes any pending redo or add, then either
        // toggles the category names (when the tapped category starts at the current page) or
        // jumps the pager to that category's first entry.
        dotListView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // When mSelectItem equals the number of categories, the click is only reported to
                // the tracking helper and nothing else changes.
                if (mSelectItem == qualityPhotoModels.size()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The user is leaving a redo without uploading, so the saved entry goes back into
                // its slot.
                if (isReTakePhoto) {
                    imglist.set(currentIndex, imgNetUrl);
                    imgPagerAdapter.notifyDataSetChanged();
                    isReTakePhoto = false;
                }

                // A blank slot from add is dropped from both parallel lists, and its category's
                // count is lowered to match.
                if (isAddPhoto) {
                    isAddPhoto = false;
                    imglist.remove(currentIndex);
                    imgViews.remove(currentIndex);
                    qualityPhotoModels.get(mSelectItem).setImgNum(qualityPhotoModels.get(mSelectItem).getImgNum() - 1);
                    imgPagerAdapter.notifyDataSetChanged();
                }
                // exchangeIndex2 gives the first flat index of the tapped category; if that page
                // is already shown, the tap only shows or hides the category names.
                if (currentIndex == exchangeIndex2(position)) {
                    if (listOuter.isShowImgTypeName()) {
                        listOuter.hideDotView();
                    } else {
                        // With the names hidden, a negative x shows the dot view and any other x
                        // hides it.
                        if (listOuter.getX() < 0) {
                            listOuter.showDotView();
                        } else {
                            listOuter.hideDotView();
                        }
                    }
                } else {
                    LogUtil.d("总数 ：" + imglist.size() + "position : " + position + "转换 ： " + exchangeIndex2(position));
                    // Moving the pager fires onPageSelected; the labels below are then rewritten
                    // from currentIndex.
                    viewPager.setCurrentItem(exchangeIndex2(position));
                    // The result is {category, index inside category}. For example, {1, 0} with
                    // getImgNum 3 for category 1 shows "1/3".
                    int[] bigIndex = exchangeIndex2Array(currentIndex);
                    tv_current_position.setText((bigIndex[1] + 1) + "/" + qualityPhotoModels.get(bigIndex[0]).getImgNum());
                    if (imglist != null && currentIndex < imglist.size()) {
                        tv_current_type.setText(imglist.get(currentIndex).getType());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        });

        // The pager and its adapter must exist before showCurrentMode, because showing a photo or
        // the camera works on the page at currentIndex.
        initViewPager();
        showCurrentMode();
        // Maps bar progress to a zoom step as maxZoom * progress / 100. For example, maxZoom 60
        // and progress 30 give 1800 / 100 = 18. Multiplying before dividing keeps the integer
        // result from collapsing to 0.
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                try {
                    Camera.Parameters parameters = camera.getParameters();
                    int maxZoom = parameters.getMaxZoom();
                    // A maximum zoom of 0 means the camera has no zoom, so the bar does nothing.
                    if (maxZoom == 0) {
                        return;
                    }
                    int zoom = maxZoom * progress;
                    LogUtil.i("焦距 " + zoom / 100);
                    parameters.setZoom(zoom / 100);
                    LogUtil.i("now 预览宽高 " + parameters.getPreviewSize().width + "    " + parameters.getPreviewSize().height);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // The category list is pulled back so its x never stays above 0 after layout.
        if (listOuter.getX() > 0) {
            listOuter.setX(0);
        }
        LogUtil.i("listOuter.getX = " + listOuter.getX());
    }

    /**
     * Chooses the mode for the current entry: photo view when it has a network URL or a local
     * file, and live camera when it has neither. An index past the list end changes nothing.
     */
    private void showCurrentMode() {
        if (currentIndex < imglist.size()) {
            // An uploaded entry hides the capture and gallery controls at once instead of waiting
            // for showPhoto's fade to end them.
            if (!TextUtils.isEmpty(imglist.get(currentIndex).getNetUrl())) {
                //通过网络加载图片
                ll_take_photo.setVisibility(View.GONE);
                use_photo.setVisibility(View.GONE);
                showPhoto();
            } else if (TextUtils.isEmpty(imglist.get(currentIndex).getUrl())) {
                showTakePhoto();
            } else {
                showPhoto();
            }
        }
    }

    /**
     * Central handler for a new page. It clamps the position, undoes a pending redo or add on the
     * page being left, updates currentIndex and the labels, sets the next button text, highlights
     * the category row, and finally switches between photo and camera mode.
     */
    private void onPageChangeSelectLogic(int position) {
        // After an entry is removed, the pager can report a position past the end, so it is
        // clamped to the last entry.
        if (position >= imglist.size()) {
            position = imglist.size() - 1;
        }
        if (isReTakePhoto) {
            imglist.set(currentIndex, imgNetUrl);
            imgPagerAdapter.notifyDataSetChanged();
            isReTakePhoto = false;
        }
        // The blank slot from add is only removed while its index is still inside the list.
        if (isAddPhoto && imglist.size() > currentIndex) {
            imglist.remove(currentIndex);
            imgViews.remove(currentIndex);
            qualityPhotoModels.get(mSelectItem).setImgNum(qualityPhotoModels.get(mSelectItem).getImgNum() - 1);
            imgPagerAdapter.notifyDataSetChanged();
            isAddPhoto = false;
        }

        // Checked against the old currentIndex, before it is replaced by the new position.
        if (imglist.size() > currentIndex) {
            currentIndex = position;
            int[] bigIndex = exchangeIndex2Array(position);
            tv_current_position.setText((bigIndex[1] + 1) + "/" + qualityPhotoModels.get(bigIndex[0]).getImgNum());
            tv_current_type.setText(imglist.get(currentIndex).getType());
        }
        // On the last entry, the next button reads "完成" and the add button is hidden, because no
        // later entry exists.
        if (position == imglist.size() - 1) {
            tv_next.setText("完成");
            tv_add_photo.setVisibility(View.INVISIBLE);
        } else {
            // Only when qualityStatus is below 1 does the button go back to "跳到下一项" and the add
            // button become visible again.
            if (qualityStatus < 1) {
                tv_next.setText("跳到下一项");
                if (tv_add_photo.getVisibility() == View.INVISIBLE) {
                    tv_add_photo.setVisibility(View.VISIBLE);
                }
            }
        }
        // The dot adapter is told the category of the new entry so it can mark that row.
        dotAdapter.setCurrentIndex(exchangeIndex2Array(currentIndex)[0]);
        dotAdapter.notifyDataSetChanged();
        // The category list is scrolled to the row equal to currentIndex when that value lies at
        // or outside its first or last visible row.
        if (dotListView.getFirstVisiblePosition() >= currentIndex) {
            dotListView.setSelection(currentIndex);
        } else if (dotListView.getLastVisiblePosition() <= currentIndex) {
            dotListView.setSelection(currentIndex);
        }

        showCurrentMode();
    }

    /**
     * Registers the page listener, creates one ImageView per entry, and installs a fresh adapter
     * over the two parallel lists. Later inserts or removals must keep both lists the same length
     * before the adapter is refreshed or rebuilt.
     */
    public void initViewPager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.i("onPageSelected " + position);
                onPageChangeSelectLogic(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imgViews = new ArrayList<ImageView>();// 总数
        for (int i = 0; i < imglist.size(); i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true keeps the view receiving the whole touch sequence, so the
                    // detector can recognise single taps and double taps on the photo.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            imgViews.add(img);
        }
        // The adapter is handed the two lists themselves; code elsewhere edits these lists and
        // then notifies or rebuilds the adapter.
        imgPagerAdapter = new QualityImgPagerAdapter(this, imgViews, imglist);
        viewPager.setAdapter(imgPagerAdapter);

        // Opens on the caller's entry and fills the position and type labels for it.
        if (imglist.size() > 0 && currentIndex < imglist.size()) {
            viewPager.setCurrentItem(currentIndex);
            int[] bigIndex = exchangeIndex2Array(currentIndex);
            tv_current_position.setText((bigIndex[1] + 1) + "/" + qualityPhotoModels.get(bigIndex[0]).getImgNum());
            tv_current_type.setText(imglist.get(currentIndex).getType());
            // For index 0 the pager is already on that page, so no selection callback fires and
            // the mode is chosen here instead.
            if (currentIndex == 0) {
                if (currentIndex < imglist.size() && TextUtils.isEmpty(imglist.get(currentIndex).getUrl())) {
                    showTakePhoto();
                } else {
                    showPhoto();
                }
            }
        }
    }

    /**
     * Stops the camera preview and, when qualityStatus is below 2, brings in the right-hand action
     * panel and hides the capture controls.
     */
    private void showPhoto() {
        if (camera != null) {
            camera.stopPreview();
        }
        if (qualityStatus < 2) {
            rl_right.setVisibility(View.VISIBLE);
            if (currentIndex == imglist.size() - 1) {
                tv_next.setText("完成");
            } else {
                tv_next.setText("跳到下一项");
            }

            int[] bigIndex = exchangeIndex2Array(currentIndex);
            // A category limit of 0 means no limit, so add stays available. Otherwise add is
            // hidden once getNum reaches the limit; for example, a limit of 3 with 3 photos hides
            // it.
            if (qualityPhotoModels.get(bigIndex[0]).getMaxLimit() == 0) {
                tv_add_photo.setVisibility(View.VISIBLE);
            } else {
                if (qualityPhotoModels.get(bigIndex[0]).getNum() >= qualityPhotoModels.get(bigIndex[0]).getMaxLimit()) {
                    tv_add_photo.setVisibility(View.INVISIBLE);
                } else {
                    tv_add_photo.setVisibility(View.VISIBLE);
                }
            }

            // The panel is slid in only when it is parked exactly at the screen's right edge. It
            // moves left by its own width while the capture controls fade out over 500 ms, and
            // those controls are hidden when the animation ends. In any other position, they are
            // hidden at once.
            if (rl_right.getX() == screenWidthPixels || rl_right.getX() == screenWidth) {
                ObjectAnimator objectAnimator = null;
                if (rl_right.getX() == screenWidthPixels) {
                    objectAnimator = ObjectAnimator.ofFloat(rl_right, "x", screenWidthPixels, screenWidthPixels - rl_right.getWidth());
                } else {
                    objectAnimator = ObjectAnimator.ofFloat(rl_right, "x", screenWidth, screenWidth - rl_right.getWidth());
                }
                ObjectAnimator alpha = ObjectAnimator.ofFloat(ll_take_photo, "alpha", 1.0f, 0.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(objectAnimator).with(alpha);
                animatorSet.setDuration(500);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ll_take_photo.setVisibility(View.GONE);
                        use_photo.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                });
                animatorSet.start();
            } else {
                ll_take_photo.setVisibility(View.GONE);
                use_photo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the capture and gallery controls, slides or hides the right panel out of view, and
     * restarts the camera preview.
     */
    private void showTakePhoto() {
        ll_take_photo.setVisibility(View.VISIBLE);
        use_photo.setVisibility(View.VISIBLE);

        // The panel counts as slid in only when its x is exactly screen width minus 100 dp; any
        // other position hides it without animation.
        if (rl_right.getX() == screenWidthPixels - rightAreaWidth || rl_right.getX() == screenWidth - rightAreaWidth) {
            ObjectAnimator objectAnimator = null; // 移动
            if (rl_right.getX() == screenWidthPixels - rightAreaWidth) {
                objectAnimator = ObjectAnimator.ofFloat(rl_right, "x", rl_right.getX(), screenWidthPixels);
            } else {
                objectAnimator = ObjectAnimator.ofFloat(rl_right, "x", rl_right.getX(), screenWidth);
            }
            ObjectAnimator alpha = ObjectAnimator.ofFloat(ll_take_photo, "alpha", 0.0f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimator).with(alpha);
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    rl_right.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });
            animatorSet.start();
        } else {
            rl_right.setVisibility(View.GONE);
        }
        // startPreview is wrapped in a try because the camera may be in a state that rejects the
        // call; the failure is only printed.
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    GestureDetector gestureDetector;

    /**
     * Every plain-gesture method returns false; taps are handled through the double-tap listener,
     * which this activity implements itself.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        gestureDetector.setOnDoubleTapListener(this);

    }

    /**
     * A confirmed single tap on a photo shows or hides the category names.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (listOuter.isShowImgTypeName()) {
            listOuter.hideDotView();
        } else {
            listOuter.showDotView();
        }

        return false;
    }

    /**
     * A double tap restarts the autofocus cycle.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        /**
         * 拍照界面 双击 屏幕手动调用自动聚焦接口、
         *
         */
        aotoFocus();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * @param i 表示在类型列表中的位置
     * @return 转换到图片列表中的位置
     */
    private int exchangeIndex2(int i) {
        // Adds up, for each category before i, its getNum value, counting 0 as one placeholder
        // entry. For example, counts [2, 0, 1] with i = 2 give 2 + 1 = 3.
        int index = 0;
        for (int j = 0; j < i; j++) {
            if (qualityPhotoModels.get(j).getNum() == 0) {
                index += 1;
            } else {
                index += qualityPhotoModels.get(j).getNum();
            }
        }
        return index;
    }

    /**
     * @param i 表示在图片列表中的位置
     * @return {所属类型的位置 , 在该类型内的图片位置}
     */
    private int[] exchangeIndex2Array(int i) {
        // Subtracts each category's getImgNum from i until i fits inside one. For example, with
        // counts [2, 1, 1] and i = 3, i becomes 1, then 0, and stops at category 2, giving {2, 0}.
        // An i past the end gives {last category, 0}.
        int[] index = new int[2];
        for (int j = 0; j < qualityPhotoModels.size(); j++) {
            index[0] = j;
            int num = qualityPhotoModels.get(j).getImgNum();
            if (i + 1 <= num) {
                index[1] = i;
                break;
            } else {
                i = i - num;
            }
        }
        return index;
    }

    /**
     * Sends the file to the upload helper. On success, the entry at currentIndex as it is at that
     * moment receives the host, path and full URL, the pending add or redo flags are cleared, and
     * the screen switches to photo mode.
     */
    private void uploadImg(String jpgFilePath) {
        SinglePicUploadUtil singlePicUploadUtil = new SinglePicUploadUtil(TakePhotoForBanPenActivity.this, jpgFilePath, 1, new SinglePicUploadUtil.onPicUploadListener() {
            @Override
            public void onUploadCompleted(JSONObject object) {
                String imgUrl = object.optString("imageUrl");
                String path = object.optString("path");
                String domain = object.optString("host");
                LogUtil.e("imgUrl:" + imgUrl + "\npath:" + path + "\ndomain:" + domain);
                // A response without imageUrl leaves the entry and the counts unchanged and shows
                // nothing.
                if (!TextUtils.isEmpty(imgUrl)) {

                    int bigIndex = exchangeIndex2Array(currentIndex)[0];
                    if (bigIndex >= qualityPhotoModels.size()) {
                        bigIndex = bigIndex - 1;
                    }

                    if (imglist.size() > 0 && imglist.size() > currentIndex) {
                        imglist.get(currentIndex).setDomain(domain);
                        imglist.get(currentIndex).setPath(path);
                        imglist.get(currentIndex).setNetUrl(imgUrl);
                        imglist.get(currentIndex).setCreateTime(System.currentTimeMillis());

                        // Each successful upload raises the category's count by one; for a redo,
                        // the decrement below cancels it, because the photo replaces an existing
                        // one.
                        qualityPhotoModels.get(bigIndex).setNum(qualityPhotoModels.get(bigIndex).getNum() + 1);
                    }
                    if (isAddPhoto) {
                        isAddPhoto = false;
                    }
                    if (isReTakePhoto) {
                        if (qualityPhotoModels.get(bigIndex).getNum() != 0) {
                            qualityPhotoModels.get(bigIndex).setNum(qualityPhotoModels.get(bigIndex).getNum() - 1);
                        }
                        isReTakePhoto = false;
                    }

                    imgPagerAdapter.notifyDataSetChanged();
                    dotAdapter.notifyDataSetChanged();
                    showPhoto();

                }
            }

            @Override
            public void onUploadFailed(String errorMsg) {
                // On failure the entry keeps its local path and the pending add or redo flags stay
                // set.
                showToast(errorMsg);
            }
        });
        singlePicUploadUtil.uploadPic();
    }

    /**
     * Marks the current entry as a new local photo: its local path is set, both network-URL
     * setters are called to clear it, and it is tagged with receiveId, an upload-not-done flag and
     * the current time.
     */
    private void addPhoto(String jpgFilePath) {
        if (imglist.size() > 0 && currentIndex < imglist.size()) {
            imglist.get(currentIndex).setUrl(jpgFilePath);
            imglist.get(currentIndex).setNetUrl(null);
            imglist.get(currentIndex).setNetUrl(false);
            imglist.get(currentIndex).setImgName("新增");
            imglist.get(currentIndex).setKey(receiveId);
            imglist.get(currentIndex).setIsUploadSuceess(false);
            imglist.get(currentIndex).setCreateTime(System.currentTimeMillis());
        }
    }

    /**
     * Shows a progress dialog and starts the camera 250 ms later through onCameraResume. The
     * dialog is dismissed after that call returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (vb_view == null) {
            vb_view = (ViewStub) findViewById(R.id.vb_view);
        }
        dialog = ProgressHUD.show(TakePhotoForBanPenActivity.this, "请稍后...", true, null);
        dialog.show();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    onCameraResume();
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 250);
    }

    /**
     * The camera is released in surfaceDestroyed; this only pauses the helpers and detaches a
     * pending surface callback.
     */
    @Override
    public void onPause() {
        super.onPause();
        onCameraPause();
    }

    /**
     * Stops the inactivity timer before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Handles every button click by view id; each action that edits the lists is gated by
     * clickProtect, and every click is reported to the tracking helper at the end.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back returns the current list as the result and closes the screen.
            checkPhotoComplete();
        } else if (id == R.id.tv_take_photo) {// 拍照
            if (camera != null) {
                try {
                    // The JPEG bytes arrive in MyPictureCallback, which saves, compresses and
                    // uploads them.
                    camera.takePicture(shutterCallback, null, new MyPictureCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.use_photo) {
            // Opens the system image picker; the chosen picture comes back through
            // onActivityResult.
            Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(getAlbum, REQUEST_CODE);
            openTransparent();
        } else if (id == R.id.tv_add_photo) {// 新增
            if (currentIndex < imglist.size()) {
                if (clickProtect()) {

                    int bigIndex[] = exchangeIndex2Array(currentIndex);
                    BanpenModel photoModel = qualityPhotoModels.get(bigIndex[0]);
                    photoModel.setImgNum(qualityPhotoModels.get(bigIndex[0]).getImgNum() + 1);
                    mSelectItem = bigIndex[0];
                    imglist.add(currentIndex + 1, new QualityImg(imglist.get(currentIndex).getType(), imglist.get(currentIndex).getTag(), null, imglist.get(currentIndex).getPosition()));
                    ImageView img = new ImageView(TakePhotoForBanPenActivity.this);
                    img.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    img.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            gestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
                    imgViews.add(currentIndex + 1, img);
                    imgPagerAdapter = new QualityImgPagerAdapter(TakePhotoForBanPenActivity.this, imgViews, imglist);
                    viewPager.setAdapter(imgPagerAdapter);
                    viewPager.setCurrentItem(currentIndex + 1);
                    showTakePhoto();
                    // The flag is set only after the page switch, so the selection callback fired
                    // by setCurrentItem does not treat this add as abandoned and remove the new
                    // entry.
                    isAddPhoto = true;
                }
            }
        } else if (id == R.id.tv_redo_take_photo) {// 重拍
            if (currentIndex < imglist.size()) {
                if (clickProtect()) {
                    imgNetUrl = imglist.get(currentIndex);
                    QualityImg newImg = null;
                    newImg = new QualityImg(imgNetUrl.getType(), imgNetUrl.getTag());
                    newImg.setImgName("新增");
                    newImg.setNetUrl(null);
                    newImg.setUrl(null);
                    newImg.setNetUrl(false);
                    newImg.setPosition(imgNetUrl.getPosition());
                    imglist.set(currentIndex, newImg);
                    ImageView img = imgPagerAdapter.getViews().get(currentIndex);
                    img.setImageResource(R.color.th_color_transparent);
                    imgPagerAdapter.notifyDataSetChanged();
                    dotAdapter.notifyDataSetChanged();
                    showTakePhoto();
                    isReTakePhoto = true;
                }
            }
        } else if (id == R.id.tv_next) {// 下一项
            if (clickProtect()) {
                imgPagerAdapter.notifyDataSetChanged();
                dotAdapter.notifyDataSetChanged();
                int[] bigIndex = exchangeIndex2Array(currentIndex);
                int nextIndex = exchangeIndex2(bigIndex[0] + 1);
                showPhoto();
                if (nextIndex <= imglist.size() - 1) {
                    viewPager.setCurrentItem(nextIndex);
                } else if (nextIndex == imglist.size()) {
                    currentIndex = nextIndex;
                    checkPhotoComplete();
                }
            }
        } else if (id == R.id.tv_del_photo) {// 删除
            if (clickProtect()) {
                int[] index = exchangeIndex2Array(currentIndex);
                int size1 = qualityPhotoModels.get(index[0]).getImgNum();
                int size2 = qualityPhotoModels.get(index[0]).getNum();
                qualityPhotoModels.get(index[0]).setNum(size2 - 1);
                // currentIndex is clamped to the last entry before it is used to index the lists.
                if (currentIndex >= imglist.size()) {
                    currentIndex = imglist.size() - 1;
                }
                if (size1 == 1) {
                    imglist.get(currentIndex).setImgName("新增");
                    imglist.get(currentIndex).setNetUrl(null);
                    imglist.get(currentIndex).setUrl(null);
                    imglist.get(currentIndex).setNetUrl(false);
                    ImageView img = imgPagerAdapter.getViews().get(currentIndex);
                    img.setImageResource(R.color.th_color_transparent);
                    imgPagerAdapter.notifyDataSetChanged();
                    dotAdapter.notifyDataSetChanged();
                    showTakePhoto();
                } else {
                    qualityPhotoModels.get(index[0]).setImgNum(size1 - 1);
                    imglist.remove(currentIndex);
                    imgViews.remove(currentIndex);
                    viewPager.removeAllViews();
                    imgPagerAdapter = new QualityImgPagerAdapter(TakePhotoForBanPenActivity.this, imgViews, imglist);
                    viewPager.setAdapter(imgPagerAdapter);
                    // After setAdapter the pager already sits on page 0, so moving to 0 fires no
                    // selection callback; the page logic is therefore called directly.
                    if (currentIndex - 1 == 0) {
                        onPageChangeSelectLogic(0);
                    } else {
                        viewPager.setCurrentItem(currentIndex - 1);
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Accepts a click only if more than 1000 ms have passed since the last accepted one. For
     * example, with clicks at 0, 600 and 1200 ms, the second is rejected and the third accepted,
     * because 1200 - 0 > 1000.
     */
    private boolean clickProtect() {
        long current = System.currentTimeMillis();
        if (current - lastClickTime > 1000) {
            lastClickTime = current;
            return true;
        }
        return false;
    }

    /**
     * Receives the JPEG bytes from takePicture and writes them to a generated file. It then
     * compresses that file and passes the compressed path, or the original when compression fails,
     * to addPhoto and uploadImg.
     */
    private final class MyPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            final String pictureName = FileUtils.generatePath(TakePhotoForBanPenActivity.this, "other", ".jpg");
            // An empty generated path means there is nowhere to save, so a failure message is
            // shown and the bytes are dropped.
            if (TextUtils.isEmpty(pictureName)) {
                showToast("保存图片失败");
                return;
            }
            try {
                final File file = new File(pictureName);
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(data);
                outputStream.close();

                Bitmap.Config config = Bitmap.Config.ARGB_8888;

                // Both branches store the path on the current entry before uploading, so
                // showCurrentMode sees a local file while the upload runs.
                PicCompressUtil.compress(config,file, pictureName, (isSuccess, picCompressPath) -> {
                    if (isSuccess) {
                        final File tinyFile = new File(picCompressPath);
                        LogUtil.i("拍照的图片的大小 " + FileUtils.formatFileSize(file.length()) + " tiny 压缩后 " + FileUtils.formatFileSize(tinyFile.length()));
                        addPhoto(picCompressPath);
                        uploadImg(picCompressPath);
                    } else {
                        LogUtil.i("tiny 压缩失败 添加原图");
                        addPhoto(file.getAbsolutePath());
                        uploadImg(file.getAbsolutePath());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 质检喷 拍照完成
     */
    private void checkPhotoComplete() {
        // Puts the flat image list into the result intent with RESULT_OK and finishes. Back, the
        // back key and the last "next" step all lead here.
        LogUtil.i("拍照完成了，返回钣喷拍照");
        Intent intent = new Intent();
        intent.putExtra("imglist", imglist);
        setResult(RESULT_OK, intent);
        finish();
        // Called after finish so the helper can apply its closing transition to this activity.
        CustomUtils.finishTransparent(this);
    }

    /************************
     * zxing 相关  start
     ************************/
    public void onCameraResume() {
        // Makes the viewfinder visible and creates a SurfaceView in the container if there is
        // none, replacing the container's contents. The camera is opened at once if a surface is
        // already previewing; otherwise this activity registers as the surface callback so
        // surfaceCreated opens it.
        LogUtil.e("onCamermResume", "onCamermResume");
        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setVisibility(View.VISIBLE);
        if (surfaceView == null) {
            LogUtil.e("scan", "surfaceView    开始创建 ");
            surfaceView = new SurfaceView(this);
            LinearLayout ll_container = findViewById(R.id.ll_container);
            ll_container.removeAllViews();
            surfaceView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            ll_container.addView(surfaceView);
            surfaceHolder = surfaceView.getHolder();
        } else {
            LogUtil.e("scan", "surfaceView    已经存在 ");
            surfaceHolder = surfaceView.getHolder();
        }

        if (isPreviewing) {
            LogUtil.e("scan", "isPreviewing  存在Surface");
            initCamera(surfaceHolder);
        } else {
            LogUtil.e("scan", "isPreviewing  不存在  surfaceCreated 中初始化相机 ");
            surfaceHolder.addCallback(this);
        }

        beepManager.updatePrefs();
        inactivityTimer.onResume();
    }

    /**
     * Pauses the helpers. When no preview has started, the surface callback is removed so a late
     * surfaceCreated cannot open the camera after the pause.
     */
    public void onCameraPause() {
        if (inactivityTimer != null) {
            inactivityTimer.onPause();
        }
        if (ambientLightManager != null) {
            ambientLightManager.stop();
        }
        LogUtil.e("onCameraPause()", "=============== onCameraPause()  isPreviewing = " + isPreviewing);
        if (!isPreviewing && surfaceView != null && surfaceHolder != null) {
            LogUtil.e("onCameraPause()", "=============== onCameraPause()       surfaceHolder.removeCallback");
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Opens camera 0, binds it to the surface, sets the display orientation and starts the
     * preview; the configuration manager reads the camera parameters on the first open only. An
     * I/O or runtime failure is logged and handed to displayFrameworkBugMessageAndExit.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        try {
            /**
             * 打开相机
             */
            camera = Camera.open(0);
            camera.setPreviewDisplay(surfaceHolder);
            surfaceHolder.addCallback(this);
            camera.setDisplayOrientation(getPreviewDegree(TakePhotoForBanPenActivity.this));
            camera.startPreview();
            LogUtil.i("initCamera() 相机初始化好了");

            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
        } catch (IOException ioe) {
            LogUtil.e(ioe.toString());
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            LogUtil.e("Unexpected error initializing camera " + e.toString());
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * Opens the camera only once per surface, using isPreviewing as the guard. It then creates the
     * autofocus manager for that camera and sets the zoom bar range to the camera's maximum zoom.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i("surfaceCreated");
        if (!isPreviewing) {
            isPreviewing = true;
            initCamera(holder);
            try {
                autoFocusManager = new AutoFocusManager(TakePhotoForBanPenActivity.this, camera);
                int maxZoom = camera.getParameters().getMaxZoom();
                if (zoomBar != null) {
                    zoomBar.setMax(maxZoom);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies JPEG output, the configured picture and preview size and JPEG quality 95, then
     * restarts the preview. The preview is stopped again if the current entry already has a
     * network or local image, so photo mode is kept.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.e("==============  surfaceChanged ===============" + "width  " + width + " height " + height);
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                /**
                 * 设置拍照结果格式为jpg
                 */
                parameters.setPictureFormat(ImageFormat.JPEG);
                // getCameraResolution depends on initFromCameraParameters, which initCamera runs
                // on the first open.
                parameters.setPictureSize(configManager.getCameraResolution().x, configManager.getCameraResolution().y);
                parameters.setPreviewSize(configManager.getCameraResolution().x, configManager.getCameraResolution().y);
                parameters.setJpegQuality(95);
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.startPreview();
                if (imglist.size() > 0 && currentIndex < imglist.size()) {
                    if (currentIndex < imglist.size()) {
                        if (!TextUtils.isEmpty(imglist.get(currentIndex).getNetUrl()) || !TextUtils.isEmpty(imglist.get(currentIndex).getUrl())) {
                            camera.stopPreview();
                            LogUtil.i("相机停止预览");
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            showToast("调用相机出现异常");
            e.printStackTrace();
        }
    }

    /**
     * Releases the camera in order: detach the callback, clear the preview callback, stop the
     * preview, lock, then release. It clears isPreviewing and surfaceView so the next
     * onCameraResume builds a new surface, and it stops the autofocus manager.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.e("==============  surfaceDestroyed");
        LogUtil.e("==============  holder == surfaceHolder " + (holder == surfaceHolder));
        //{1.销毁相机
        try {
            if (camera != null) {
                if (surfaceHolder != null) {
                    surfaceHolder.removeCallback(this);
                    surfaceHolder = null;
                }
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
                isPreviewing = false;
                holder.removeCallback(this);
                surfaceView = null;
            }
            /**
             * start 用于自动聚焦的定时任务结束
             */
            if (autoFocusManager != null) {
                autoFocusManager.stop();
                autoFocusManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 6.0 and later, when camera permission is missing, shows a dialog whose settings
     * button opens this app's system settings page. Otherwise it does nothing, and the activity
     * stays open.
     */
    private void displayFrameworkBugMessageAndExit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!hasCameraPermission) {
                dialog2 = new CustomAlertDialog(this);
                dialog2.builder()
                        .setTitle("请手动设置相机权限")
                        .setCancelable(true)
                        .setNegativeButton("取消")
                        .setPositiveButton("设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 8006);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Created for each new camera in surfaceCreated and stopped and cleared in surfaceDestroyed;
     * the torch and refocus methods check it for null.
     */
    private AutoFocusManager autoFocusManager;

    /**
     * 手动 设置相机 正负的焦距
     * 值越大 ，画面越大
     *
     * @param isadd true为增，反之为减
     */
    private void adjustFocus(boolean isadd) {
        // Moves the zoom index one step up or down, kept between 0 and the last entry of
        // getZoomRatios. The toast shows the ratio divided by 100, because the platform reports
        // ratios in hundredths; for example, 150 shows 1.5.
        try {
            Camera.Parameters parameters = camera.getParameters();
            int maxZoom = parameters.getMaxZoom();
            if (maxZoom == 0) {
                return;
            }
            List<Integer> mZoomRatios = parameters.getZoomRatios();

            int zoomIndex = parameters.getZoom();
            int zoomValue = 0;
            if (isadd) {
                if (zoomIndex < mZoomRatios.size() - 1) {
                    zoomIndex = zoomIndex + 1;
                }
                zoomValue = mZoomRatios.get(zoomIndex);
            } else {
                if (zoomIndex > 0) {
                    zoomIndex = zoomIndex - 1;
                }
                zoomValue = mZoomRatios.get(zoomIndex);
            }
            showToast("焦距 " + (mZoomRatios.get(zoomIndex)) / 100f);
            LogUtil.i("now     zoomIndex = " + zoomIndex);
            LogUtil.i("now     zoomValue = " + zoomValue);
            parameters.setZoom(zoomIndex);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus, camera and volume keys are consumed and do nothing. Back has no break, so after
     * checkPhotoComplete it also falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_BACK:
                checkPhotoComplete();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查是否支持 变焦
     */
    public boolean isSupportZoom() {
        // Reports smooth-zoom support of the open camera, and false when no camera is held.
        if (camera == null) {
            return false;
        }
        LogUtil.i("isSupportZoom = " + camera.getParameters().isSmoothZoomSupported());
        return camera.getParameters().isSmoothZoomSupported();
    }

    /**
     * 横竖屏切换处理
     */
    public int getPreviewDegree(Activity activity) {
        // Maps display rotation to preview rotation: 0° gives 90, 90° gives 0, 180° gives 270 and
        // 270° gives 180. Any other value leaves 0.
        int degree = 0;
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        LogUtil.i("degree = " + degree);
        return degree;
    }

    /**
     * zxing
     * 打开或者关闭手电筒
     *
     * @param newSetting
     */
    public synchronized void setTorch(boolean newSetting) {
        // Changes the torch only when the requested state differs and a camera is held, stopping
        // autofocus around the change and restarting it afterwards.
        boolean currSetting = configManager.getTorchState(camera);
        if (newSetting != currSetting && camera != null) {
            if (autoFocusManager != null) {
                autoFocusManager.stop();
            }
            configManager.setTorch(camera, newSetting);
            if (autoFocusManager != null) {
                autoFocusManager.start();
            }
        }
    }

    /**
     * zxing
     * 重新启动自动聚焦
     */
    private synchronized void aotoFocus() {
        // Stopping and then starting the autofocus manager begins a new focus cycle; without a
        // camera or manager, nothing happens.
        if (camera != null) {
            if (autoFocusManager != null) {
                autoFocusManager.stop();
            }
            if (autoFocusManager != null) {
                autoFocusManager.start();
            }
        }
    }

    /**
     * Only a gallery result with data is handled, and the result code is not checked. The picked
     * image's path is resolved from its URI, stored on the current entry, and uploaded in the same
     * way as a camera shot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_CODE) {// 本地
                Uri photoUri = data.getData();
                String temp = CameraUtil.getAbsolutePath(TakePhotoForBanPenActivity.this, photoUri);
                addPhoto(temp);
                uploadImg(temp);
            }
        }
    }

}
