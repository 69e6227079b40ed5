/*
 * Shows the child items of one inspection step in a two-column grid and lets the user pick one,
 * browse its photos in a swipeable flipper, and take, retake, add or delete photos. It then
 * submits every item of the step. getData loads the step by the checkId and stepId extras, fills
 * the adapter and selects the first child; initIndex, initImgView and showDefaultNote then redraw
 * the selection panel from selectedItem. A photo flows from a click handler that sets the retake
 * or take-more flag, through the permission request and takePhoto, to the capture screen, back
 * through onActivityResult, and into uploadImg. uploadImg's success callback writes the URL and
 * marker codes into selectedItem.imgs. mPictureIndex tracks the photo on screen, so retake and
 * delete act on it, and mDataChange decides whether leaving asks to save.
 */
package com.dortemex.android.business.checkcar.precheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.adapter.PreCheckItemAdapterV2
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel.ImgModel
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.PreferenceUtil
import com.dortemex.android.lib.util.android.CustomUtils
import com.dortemex.android.lib.widget.view.MyViewFlipper
import com.dortemex.android.platform.takephoto.TakeCaptureActivityV2
import com.dortemex.android.platform.takephoto.model.ImgMarkerModel
import com.dortemex.android.platform.tool.PreviewPicActivity
import com.dortemex.android.platform.tool.model.ViewPicCommonModel

/**
 * 车况录入二级页面
 */
class PreCheckItemActivity : TuhuShopBaseActivity(), View.OnClickListener {

    /** 已选中的项 */
    private var selectedItem: PreCheckItemModel? = null
    /** 是否是重新拍照 */
    private var mIsReTakePhoto = false
    /** 拍照张数 */
    private var mTakeMorePhotoCount = 0
    /** 是否是多拍一张 */
    private var mIsTakeMore = false
    /** 第几张照片 */
    private var mPictureIndex = 0
    /** 数据是否已改变 */
    private var mDataChange = false
    /** 删除缓存图片子线程开关 */
    private var mChildThreadDelete = false

    /**
     * Built lazily on first access, so it must not be touched before setContentView; onCreate
     * calls initTitleBar only after the layout is set.
     */
    private val mTitleBarViewController: TitleBarViewController by lazy {
        val decorView = findViewById<View>(R.id.view_title_bar_ref)
        TitleBarViewController(decorView)
    }
    /**
     * One adapter instance holds the step's children; its data list is both what the grid shows
     * and what the submit button sends.
     */
    private val mPreCheckItemAdapter: PreCheckItemAdapterV2 by lazy {
        PreCheckItemAdapterV2()
    }

    /**
     * The layout must be set before any findViewById. The preview gestures and click listeners are
     * wired before getData, so its callback finds a ready adapter and views.
     */
    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(R.layout.activity_order_arrive_precheck_v2_interior_check)
        initTitleBar()
        initPreView()
        initView()
        getData()
        //读取子线程删除缓存文件开关
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true)
    }

    /**
     * The title-bar back arrow goes through goBack, the same path as the hardware back key, so
     * unsaved photo changes raise the save dialog either way.
     */
    private fun initTitleBar() {
        mTitleBarViewController.ll_back.visibility = View.VISIBLE
        mTitleBarViewController.ll_back.setOnClickListener { view ->
            goBack()
            //神策
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white)
    }

    /**
     * Tapping a grid cell makes it the selected item and shows the selection panel. When
     * CheckNull.checkNull reports on the item's image list, it clicks the take-photo panel
     * programmatically, which opens the camera flow straight away.
     */
    private fun initView() {
        mPreCheckItemAdapter.setOnItemClickListener { _, _, position ->
            mPreCheckItemAdapter.setIndex(position)
            this.selectedItem = mPreCheckItemAdapter.data[position]
            findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
            selectedItem?.let {
                initIndex(position)
                if (null != selectedItem && CheckNull.checkNull(it.imgs)) {
                    findViewById<LinearLayout>(R.id.ll_take_photo).performClick()
                }
            }
        }
        // Two columns per row for the item grid.
        findViewById<RecyclerView>(R.id.rv_engine).layoutManager =
            GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_engine).adapter = mPreCheckItemAdapter
        // All five buttons share this activity's onClick, which switches on the view id.
        findViewById<TextView>(R.id.tv_retake).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_take_photo).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_take_more).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setBackgroundColor(
            ContextCompat.getColor(this, R.color.th_lanhu_head_colors)
        )
    }

    /**
     * Marks the item at position as selected and rebuilds the preview, counter and panels for it;
     * position must be a valid index into the adapter data.
     */
    private fun initIndex(position: Int) {
        mPreCheckItemAdapter.setIndex(position)
        this.selectedItem = mPreCheckItemAdapter.data[position]
        findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
        selectedItem?.let {
            findViewById<TextView>(R.id.tv_selected).text = it.displayName
            // One less than the image count, e.g. 3 images give 2; with no images it is 0.
            mTakeMorePhotoCount = if (CheckNull.checkNotNull(it.imgs)) (it.imgs?.size ?: 1) - 1 else 0
            // Resets to the first photo because initImgView rebuilds the flipper, which then shows
            // its first child.
            mPictureIndex = 0
            initImgView(it.imgs)
            showDefaultNote()
            mPreCheckItemAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The flipper never flips on its own; photos change only through the fling handler below.
     */
    private fun initPreView() {
        findViewById<MyViewFlipper>(R.id.img_preview).setAutoStart(false)
        findViewById<MyViewFlipper>(R.id.img_preview).setOnClickListener(this)
        findViewById<MyViewFlipper>(R.id.img_preview).setGestureDetector(GestureDetector(this,
            object : GestureDetector.OnGestureListener {
                override fun onShowPress(event: MotionEvent) {
                    Log.i("MyGesture", "onShowPress")
                }

                // A tap builds a ViewPicCommonModel list from the selected item's image URLs and
                // opens the full-screen preview. Nothing opens when the item has no images, and
                // the tap is not consumed.
                override fun onSingleTapUp(event: MotionEvent): Boolean {
                    selectedItem?.imgs?.run {
                        val list: ArrayList<ViewPicCommonModel> = ArrayList()
                        this.forEach {
                            val image = ViewPicCommonModel()
                            image.url = it.url
                            list.add(image)
                        }
                        if (list.size != 0) {
                            val previewIntent = Intent(this@PreCheckItemActivity, PreviewPicActivity::class.java)
                            previewIntent.putExtra("pics", list)
                            startActivity(previewIntent)
                            CustomUtils.openTransparent(this@PreCheckItemActivity)
                        }
                    }
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return false
                }

                override fun onLongPress(event: MotionEvent) {}

                // A horizontal fling of more than 120 px to the right shows the previous photo,
                // and one of more than 120 px to the left shows the next. The matching slide
                // animations are set before the flip so the motion follows the finger.
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // The first event may be null, in which case the fling is not consumed.
                    e1 ?: return false
                    if (e2.x - e1.x > 120) {
                        val rightInAnim = AnimationUtils.loadAnimation(
                            this@PreCheckItemActivity, R.anim.check_car_slide_right_in
                        )
                        val rightOutAnim = AnimationUtils.loadAnimation(
                            this@PreCheckItemActivity, R.anim.check_car_slide_right_out
                        )
                        findViewById<MyViewFlipper>(R.id.img_preview).inAnimation = rightInAnim
                        findViewById<MyViewFlipper>(R.id.img_preview).outAnimation = rightOutAnim
                        // Flipping happens only with two or more photos; with one, the animations
                        // are set but the view stays.
                        if (selectedItem?.imgs != null && (selectedItem?.imgs?.size
                                ?: 0) > 1
                        ) {
                            findViewById<MyViewFlipper>(R.id.img_preview).showPrevious()
                        }
                        // Keeps mPictureIndex equal to the shown child, e.g. 3 photos on child 0
                        // and a left fling show child 1, with the counter at 2/3.
                        mPictureIndex = findViewById<MyViewFlipper>(R.id.img_preview)
                            .displayedChild
                        showDefaultNote()
                        return true
                    } else if (e2.x - e1.x < -120) {
                        val leftInAnim = AnimationUtils.loadAnimation(
                            this@PreCheckItemActivity, R.anim.check_car_slide_left_in
                        )
                        val leftOutAnim = AnimationUtils.loadAnimation(
                            this@PreCheckItemActivity, R.anim.check_car_slide_left_out
                        )
                        findViewById<MyViewFlipper>(R.id.img_preview).inAnimation = leftInAnim
                        findViewById<MyViewFlipper>(R.id.img_preview).outAnimation = leftOutAnim
                        if (selectedItem?.imgs != null && (selectedItem?.imgs?.size
                                ?: 0) > 1
                        ) {
                            findViewById<MyViewFlipper>(R.id.img_preview).showNext()
                        }
                        mPictureIndex = findViewById<MyViewFlipper>(R.id.img_preview)
                            .displayedChild
                        showDefaultNote()
                    }
                    // Flings shorter than 120 px in either direction are still reported as
                    // consumed but change nothing.
                    return true
                }

                override fun onDown(event: MotionEvent): Boolean {
                    return false
                }
            }
        ))
    }

    /**
     * Fetches the step by the checkId and stepId extras; the callback fills the grid with its
     * children, titles the page with its display name and selects the first child.
     */
    private fun getData() {
        PreCheckHelper.getInstance().getItemData(
            this,
            intent.getStringExtra("checkId"),
            intent.getStringExtra("stepId")
        ) {
            mPreCheckItemAdapter.setNewData(it.children)
            mTitleBarViewController.title.text = it.displayName
            initIndex(0)
        }
    }

    /**
     * Each photo is a centre-cropped ImageView loaded by ImageLoaderUtils.displayBanner, and it
     * becomes one child of the flipper.
     */
    private fun getImageView(imgUrl: String): ImageView {
        val subimg = ImageView(this)
        subimg.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoaderUtils.displayBanner(subimg, imgUrl)
        return subimg
    }

    /**
     * Toggles between the retake panel and the take-photo panel depending on whether the selected
     * item has images. Take-photo is made INVISIBLE rather than GONE, so it keeps its space. The
     * counter reads mPictureIndex+1 over the count, e.g. index 1 of 3 shows 2/3, and is hidden for
     * a single photo. With no item selected nothing changes.
     */
    private fun showDefaultNote() {
        selectedItem?.let {
            val imgs = it.imgs
            if (CheckNull.checkNotNull(imgs)) {
                findViewById<LinearLayout>(R.id.ll_retake).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_take_photo).visibility = View.INVISIBLE
                if ((imgs?.size ?: 0) > 1) {
                    findViewById<TextView>(R.id.tv_count).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_count).text =
                        String.format("%s/%s", mPictureIndex + 1, imgs?.size ?: 0)
                } else {
                    findViewById<TextView>(R.id.tv_count).visibility = View.INVISIBLE
                }
                findViewById<TextView>(R.id.tv_take_more).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_retake).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_retake).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_take_photo).visibility = View.VISIBLE
            }
        }
    }

    /**
     * A take-more request consumes its flag here and skips the selection check. Any other request
     * needs a non-empty grid and a selected item, or it shows a toast and stops.
     */
    private fun takePhoto() {
        // 是否多拍一张图
        if (mIsTakeMore) {
            mIsTakeMore = false
        } else if (mPreCheckItemAdapter.data.isEmpty() || selectedItem == null) {
            this.showToast("请选择检测项！")
            return
        }

        // The item's marker definitions are copied into ImgMarkerModel objects for the capture
        // screen, which is started with the TAKE_PHOTO request code and the recId extra.
        selectedItem?.run {
            val imgRulers: ArrayList<ImgMarkerModel> = arrayListOf()
            imageMarkers?.forEach {
                val model = ImgMarkerModel()
                model.markerCode = it.markerCode
                model.markerName = it.markerName
                model.markerValue = it.markerValue
                model.color = it.color
                imgRulers.add(model)
            }
            TakeCaptureActivityV2.startActivityForResult(
                this@PreCheckItemActivity, displayName, imgRulers, false,
                true,
                true,
                true,
                TAKE_PHOTO,
                true,
                intent.getStringExtra("recId")
            )
        }
    }

    /**
     * Uploads the local photo at url behind a loading indicator. The first callback shows the
     * message it receives, and the second runs with the uploaded URL. Both callbacks delete the
     * local file afterwards, on a worker thread or directly depending on mChildThreadDelete.
     */
    private fun uploadImg(url: String, markerList: String) {
        loading()
        PreCheckHelper.getInstance().uploadImg(url, {
            dismissLoading()
            showToast(it)
            // After a failed normal shot the panels are refreshed. A failed retake leaves
            // mIsReTakePhoto set, so the next retake still targets the same photo.
            if (!mIsReTakePhoto) {
                showDefaultNote()
            }
            //删除拍照时保存在本地的照片
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(url, null)
            } else {
                FileUtils.deleteFile(url)
            }
        }) {
            dismissLoading()
            showToast("上传图片成功！")
            selectedItem?.run {
                //删除拍照时保存在本地的照片
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(url, null)
                } else {
                    FileUtils.deleteFile(url)
                }
                // Gives the item a list before a first photo is appended.
                if (CheckNull.checkNull(this.imgs)) {
                    this.imgs = arrayListOf()
                }
                this.imgs?.run {
                    if (mIsReTakePhoto) {
                        // A retake overwrites the picture at mPictureIndex, which the swipe
                        // handler keeps equal to the flipper's displayed child, so the picture on
                        // screen is the one replaced. The retake flag is cleared here, after a
                        // successful upload, and when a normal shot is started.
                        this[mPictureIndex].url = it
                        this[mPictureIndex].errorMarkers = markerList
                        mIsReTakePhoto = false
                        judgeItemStatus()
                    } else {
                        val ruler = ImgModel()
                        ruler.url = it
                        ruler.errorMarkers = markerList
                        this.add(ruler)
                        // Options are recomputed from the error markers when a picture is added
                        // or retaken.
                        judgeItemStatus()
                    }
                    // Recounts and returns to the first photo, e.g. 2 photos plus one new give a
                    // count of 2 and a counter of 1/3. mDataChange makes leaving ask to save.
                    mTakeMorePhotoCount = this.size - 1
                    mPictureIndex = 0
                    initImgView(this)
                    mDataChange = true
                    showDefaultNote()
                    mPreCheckItemAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * With a photo uploaded or deleted since opening, it leaves the save confirmation dialog to
     * the helper; otherwise it closes with the transparent transition.
     */
    private fun goBack() {
        if (mDataChange) {
            PreCheckHelper
                .getInstance()
                .saveConfirmDialog(this)
        } else {
            this.finishTransparent()
        }
    }

    /**
     * Rebuilds the flipper's children from the list in order. A null list leaves the flipper as it
     * is, an empty one clears it, and a null URL is passed on as an empty string.
     */
    private fun initImgView(index: List<ImgModel>?) {
        index?.run {
            if (this.isNotEmpty()) {
                findViewById<MyViewFlipper>(R.id.img_preview).removeAllViews()
                this.forEach {
                    findViewById<MyViewFlipper>(R.id.img_preview).addView(
                        getImageView(
                            it.url ?: ""
                        )
                    )
                }
            } else {
                findViewById<MyViewFlipper>(R.id.img_preview).removeAllViews()
            }
        }
    }

    /**
     * Removes the photo currently shown, recomputes the item's options, and redraws from the first
     * photo.
     */
    private fun deletePic() {
        selectedItem?.run {
            val img: ArrayList<ImgModel> = if (CheckNull.checkNull(this.imgs)) {
                arrayListOf()
            } else {
                this.imgs ?: arrayListOf()
            }
            // The index is checked against the size, so a missing photo removes nothing.
            // mDataChange is still set below.
            if (mPictureIndex < img.size) {
                img.removeAt(mPictureIndex)
                judgeItemStatus()
            }
            mPreCheckItemAdapter.notifyDataSetChanged()
            // E.g. 3 photos while viewing the second: it is removed, 2 remain, the count becomes 1
            // and the counter shows 1/2.
            mTakeMorePhotoCount = if (img.size != 0) img.size - 1 else 0
            mPictureIndex = 0
            initImgView(img)
            showDefaultNote()
            mDataChange = true
        }
    }

    /**
     * Retake sets the retake flag, take-photo clears it, and take-more raises the photo count,
     * clears retake and sets the take-more flag so takePhoto skips its selection check. All three
     * ask for camera and storage permission first and do nothing if it is refused.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_retake -> {
                mIsReTakePhoto = true
                PermissionRequestHelper.requestCameraStorage(this, object : IPermissionCallBack {
                    override fun onHasPermission() {
                        takePhoto()
                    }

                    override fun onUserCancelPermission(vararg permission: String?) {}
                })
            }
            R.id.ll_take_photo -> {
                mIsReTakePhoto = false
                PermissionRequestHelper.requestCameraStorage(this, object : IPermissionCallBack {
                    override fun onHasPermission() {
                        takePhoto()
                    }

                    override fun onUserCancelPermission(vararg permission: String?) {}
                })
            }
            R.id.tv_take_more -> {
                mTakeMorePhotoCount += 1
                mIsTakeMore = true
                mIsReTakePhoto = false
                PermissionRequestHelper.requestCameraStorage(this, object : IPermissionCallBack {
                    override fun onHasPermission() {
                        takePhoto()
                    }

                    override fun onUserCancelPermission(vararg permission: String?) {}
                })
            }
            R.id.tv_delete -> {
                deletePic()
            }
            // Submits every grid item with the three intent ids, using an empty string for any
            // missing extra, and closes the page once the helper's callback runs.
            R.id.btn_submit -> {
                PreCheckHelper.getInstance()
                    .savePreCheck(
                        this,
                        mPreCheckItemAdapter.data,
                        intent.getStringExtra("checkId") ?: "",
                        intent.getStringExtra("stepId") ?: "",
                        intent.getStringExtra("recId") ?: ""
                    ) {
                        this.finishTransparent()
                    }
            }
        }
        //神策
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 过滤错误标志图片，通过过滤图片实时得到选项
     */
    private fun judgeItemStatus() {
        // Recomputes the selected item's chosen options from the error markers of its photos; it
        // does nothing when no item is selected.
        selectedItem?.applyChooseOptionsByImgMarkers()
    }

    /**
     * The back key press is consumed and routed through goBack; all other keys go to the base
     * class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A permission grant for request code 5 resumes the photo flow.
     */
    override fun permissionAllowed(requestCode: Int, permissions: Array<out String>?) {
        super.permissionAllowed(requestCode, permissions)
        if (requestCode == 5) {
            takePhoto()
        }
    }

    /**
     * Only results for TAKE_PHOTO that carry data are handled, and resultCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == TAKE_PHOTO) {
            val filePath = data.getStringExtra("photo_path")
            //图片标志
            val markerList = data.getIntegerArrayListExtra("markerList")
            filePath?.run {
                // Marker codes are joined with commas, e.g. [3, 7] becomes "3,7", and a missing
                // list becomes an empty string; without a photo_path nothing is uploaded.
                val markerListString = markerList?.joinToString(",") ?: ""
                uploadImg(this, markerListString)
            }
        }
    }

    companion object {
        /**
         * Request code shared by takePhoto and onActivityResult to recognise the capture screen's
         * result.
         */
        const val TAKE_PHOTO = 10002
        /**
         * Opens this page with the checkId, stepId and recId extras that getData, takePhoto and
         * submit read. A null activity starts nothing.
         */
        fun startActivity(
            activity: Activity?,
            checkId: String,
            stepId: String,
            recId: String
        ) {
            activity?.startActivity(
                Intent(activity, PreCheckItemActivity::class.java)
                    .putExtra("checkId", checkId)
                    .putExtra("stepId", stepId)
                    .putExtra("recId", recId)
            )
            CustomUtils.openTransparent(activity)
        }
    }
}
