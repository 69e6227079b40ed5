/*
 * Lets the user place defect-marker labels on a photo and returns the saved, compressed result to
 * the caller. onCreate reads the marker list and photo path from the intent, decodes only the
 * image bounds to choose a landscape or portrait layout, then wires up the preview and the marker
 * list. Picking a list item adds a label to the tag layout and appends its marker value to
 * mChooseMarkerList, whose order must match each label's view tag; tapping a label removes both.
 * Confirm writes the image through CameraUtil.saveImage to a new file, compresses it, and sets
 * RESULT_OK with the path and the chosen marker values.
 */
package com.dortemex.android.business.checkcar.precheck2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck2.adapter.MakerNewAdapter;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.takephoto.camera.CameraUtil;
import com.dortemex.android.platform.takephoto.camera.ISaveImageCallback;
import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;
import com.dortemex.android.platform.takephoto.view.PictureTagLayoutV3;

import java.util.ArrayList;
import java.util.List;

public class ExceptionPicHandleActivity extends TuhuShopBaseActivity implements View.OnClickListener {

    /**
     * 编辑后保存的 图片地址
     */
    public static final String tagPhotoPath = "photo_path";

    private View back;
    private ImageView qrb_confirm;
    /**
     * onActivityResult uses these codes to tell results apart: code 1 resolves a content URI into
     * mPicPath, and code 2 reads the "picUrl" extra.
     */
    private int REQUEST_CODE = 1, REQUEST_CODE_EDIT = 2;

    // 防止多次保存图片的标记
    private boolean isSaving = false;

    // 开启子线程删除原图
    private boolean mChildThreadDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        // island() must run after initIntentData because it reads mOriginalPath; its answer is
        // kept in isLand for setImageViewSize and initMakerView, which run later.
        if ((isLand = island())) {
            setContentView(R.layout.business_precheck_exception_activity_land);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setContentView(R.layout.business_precheck_exception_activity_port);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initView();
        // Runs after initView because it uses the recyclerView that initView looks up.
        initMakerView();
        // 是否开启子线程删除文件
        mChildThreadDelete = PreferenceUtil.getBoolean(ExceptionPicHandleActivity.this, "openChildDeleteFile", true);
    }

    private List<ImgMarkerModel> mMakerList;
    private String mOriginalPath;

    private void initIntentData() {
        // This is null when the extra is absent; initMakerView then hides nothing and skips the
        // list, so mChooseMarkerList stays null.
        mMakerList = getIntent().getParcelableArrayListExtra("imgMaker");
        mOriginalPath = getIntent().getStringExtra("path");
    }

    private int picWidth, picHeight;
    private boolean isLand;

    /**
     * With inJustDecodeBounds only the header is read and no bitmap is allocated. Only a strictly
     * wider image counts as landscape, so a square picture, or a file that cannot be decoded
     * (outWidth and outHeight are -1), gets the portrait layout.
     */
    private boolean island() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mOriginalPath, options);
        picWidth = options.outWidth;
        picHeight = options.outHeight;
        if (picWidth > picHeight) {
            return true;
        } else {
            return false;
        }

    }

    PictureTagLayoutV3 rl_tag;
    RecyclerView recyclerView;
    ImageView mImvPre;

    public void initView() {
        back = findViewById(R.id.back);
        qrb_confirm = findViewById(R.id.qrb_confirm);
        recyclerView = findViewById(R.id.recyclerView);
        mImvPre = findViewById(R.id.imv_pre_view);
        rl_tag = findViewById(R.id.rl_tag);
        // Each label's tag is its index in mChooseMarkerList. After a removal the remaining
        // children are renumbered 0..n-1: with labels a, b, c, removing b leaves list [a, c] and
        // views tagged 0 and 1. Removing the last label resets mSpace, so the next label starts at
        // the top offset again.
        rl_tag.setTagClick(v -> {
            int size = mChooseMarkerList.size();
            if (size == 1) {
                mSpace = 0;
            }
            if (size < 1) {
                return;
            }
            int index = (int) v.getTag();
            // Guards against a tag that no longer has a matching list entry; the view is still
            // removed either way.
            if (mChooseMarkerList != null && index < size) {
                mChooseMarkerList.remove(index);
            }
            rl_tag.removeView(v);
            for (int i = 0; i < rl_tag.getChildCount(); i++) {
                View childAt = rl_tag.getChildAt(i);
                childAt.setTag(i);
            }
        });

        setImageViewSize();
        ImageLoader.getInstance(ExceptionPicHandleActivity.this)
                .url(mOriginalPath)
                .into(mImvPre);
        back.setOnClickListener(this);
        qrb_confirm.setOnClickListener(this);
    }

    /**
     * Landscape only: the image height is fitted to the shorter screen side and the width is
     * scaled by the picture's aspect. For a 4000x3000 picture on a 2340x1080 screen, newSize is
     * 1080 and width is 4000*1080/3000 = 1440. Portrait keeps the layout's own params.
     */
    private void setImageViewSize() {
        if (isLand) {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            int screenHeight = ScreenUtils.getScreenHeight(this);
            int newSize = screenWidth >= screenHeight ? screenHeight : screenWidth;
            int width = picWidth * newSize / picHeight;
            int height = newSize;
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, height);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImvPre.setLayoutParams(imgParams);
        }
    }

    private ArrayList<Integer> mChooseMarkerList;

    /**
     * The list and mChooseMarkerList exist only when markers were passed in; without them, confirm
     * skips the marker check.
     */
    private void initMakerView() {
        if (CheckNull.checkNotNull(mMakerList)) {
            mChooseMarkerList = new ArrayList<>();
            recyclerView.setVisibility(View.VISIBLE);
            MakerNewAdapter adapter = new MakerNewAdapter(isLand ? R.layout.business_precheck_marker : R.layout.business_precheck_marker_port);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // Here, position indexes mMakerList directly because that same list is handed to
                // setNewData below.
                addTab(mMakerList.get(position));
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

            // Landscape shows a vertical list with 15 of top spacing between items, and portrait a
            // horizontal list with left spacing.
            if (isLand) {
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.addItemDecoration(new XSpacesItemDecoration(15, Decoration.TOP));
            } else {
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.addItemDecoration(new XSpacesItemDecoration(15, Decoration.LEFT));
            }
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setNewData(mMakerList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not just once in onCreate.
        QMUIDisplayHelper.setFullScreen(this);
        DeviceUtils.hideBottomUIMenu(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a save-and-compress task still queued in the pool before the activity goes away.
        ThreadPoolManager.getInstance().remove(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // The first back press clears all placed labels and resets the offset; only a press
            // with no labels closes the screen.
            if (mChooseMarkerList != null && mChooseMarkerList.size() > 0) {
                rl_tag.removeAllViews();
                mSpace = 0;
                mChooseMarkerList.clear();
            } else {
                finish();
            }

        } else if (id == R.id.qrb_confirm) {
            // isSaving blocks repeat taps during a save. It is cleared only on failure paths,
            // because on success the activity finishes.
            if (isSaving) {
                // Each return path calls trackViewOnClick exactly once before leaving.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (CheckNull.checkNotNull(mMakerList)) {
                // At least one label is required, but only when a marker list was supplied.
                if (mChooseMarkerList.size() == 0) {
                    showToast("请至少选择1个瑕疵点！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            isSaving = true;
            // An empty path means no target file could be made, so the save is abandoned and
            // isSaving is released.
            String path = FileUtils.generatePath(this, getFolder(), ".jpg");
            // 生成新文件路径失败
            if (TextUtils.isEmpty(path)) {
                showToast("保存图片失败");
                isSaving = false;
            } else {
                // 保存图片之前，将删除按钮隐藏
                rl_tag.showDeleteBt(false);
                // 在 200 毫秒之后 去删除图片
                postDelayed(() -> {
                    // 删除原图
                    if (mChildThreadDelete) {
                        // The previous file at mPicPath is deleted, either off the calling thread
                        // or inline, as chosen by the "openChildDeleteFile" preference read in
                        // onCreate (default true).
                        FileUtils.deleteFileInWorkerThread(mPicPath, null);
                    } else {
                        FileUtils.deleteFile(mPicPath);
                    }

                    // The "isOpenThreadSaveImage" preference (default true) selects the
                    // callback-based save, whose compression step runs on the thread pool;
                    // otherwise oldSaveImage saves and compresses in sequence.
                    if(PreferenceUtil.getBoolean(ExceptionPicHandleActivity.this, "isOpenThreadSaveImage", true)) {
                        CameraUtil.saveImage(ExceptionPicHandleActivity.this, path, mImvPre, new ISaveImageCallback() {
                            @Override
                            public void saveImageResult(boolean isSuccess) {
                                if (isSuccess) {
                                    // Kept in a field so onDestroy can remove it from the pool.
                                    mRunnable = () -> saveImageWithTags(path);
                                    ThreadPoolManager.getInstance().execute(mRunnable);
                                } else {
                                    // On failure the delete buttons come back and isSaving is
                                    // cleared, so the user can retry.
                                    rl_tag.showDeleteBt(true);
                                    showToast("保存图片失败");
                                    isSaving = false;
                                }
                            }
                        });
                    }else {
                        oldSaveImage(path);
                    }
                }, 200);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private Runnable mRunnable;

    private void oldSaveImage(String path) {
        // This is the variant that gets the save result as a return value instead of through a
        // callback.
        boolean saveImage = CameraUtil.saveImage(this, path, mImvPre);
        if (saveImage) {
            saveImageWithTags(path);
        } else {
            rl_tag.showDeleteBt(true);
            showToast("保存图片失败");
            isSaving = false;
        }
    }

    // 新标签的纵向偏移量
    int mSpace = 0;

    /**
     * index is the current list size, so the new label's tag equals the position its value takes
     * in mChooseMarkerList. The label goes at the horizontal center and one third of the height
     * plus mSpace: with a height of 900, the third label lands at y = 300 + 200 = 500.
     */
    private void addTab(ImgMarkerModel imgMakerModel) {
        int index = CheckNull.checkNotNull(mChooseMarkerList) ? mChooseMarkerList.size() : 0;
        rl_tag.addLab(rl_tag.getWidth() / 2, rl_tag.getHeight() / 3 + mSpace, imgMakerModel.getMarkerName(), index, imgMakerModel.getColor() );
        mChooseMarkerList.add(imgMakerModel.getMarkerValue());

        // Each new label sits 100 lower than the one before. The offset returns to 0 only when
        // back clears the labels or the last label is removed.
        mSpace += 100;
        if (mChooseMarkerList.size() == 1) {
            showToast("点击圆点切换位置");
        }
    }

    /**
     * 压缩保存后的图片并返回结果
     */
    private void saveImageWithTags(String path) {
        // Compresses in place (same source and target). Success returns newPath; failure falls
        // back to the saved, uncompressed path. markerList carries the chosen marker values in
        // label order.
        PicCompressUtil.compress(path, path, (success, newPath) -> {
            LogUtil.i("压缩前 = " + path);
            LogUtil.i("压缩后 = " + newPath);
            Intent intent = new Intent();
            // 如果成功就返回压缩后的地址
            if (success) {
                intent.putExtra(tagPhotoPath, newPath);
            } else {// 失败返回原图
                intent.putExtra(tagPhotoPath, path);
            }
            intent.putIntegerArrayListExtra("markerList", mChooseMarkerList);
            setResult(RESULT_OK, intent);
            finishTransparent();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data leaves mPicPath unchanged.
        if (data != null) {
            if (requestCode == REQUEST_CODE) {
                mPicPath = CameraUtil.getAbsolutePath(this, data.getData());
            } else if (requestCode == REQUEST_CODE_EDIT) {
                mPicPath = data.getStringExtra("picUrl");
            }
        }
    }

    private String mPicPath = null;

    private String getFolder() {
        // This fixed folder name is passed to FileUtils.generatePath for the new .jpg.
        return "arrive";
    }
}
