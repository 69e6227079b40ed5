/*
 * Shows one pre-check item's sub-items for a car inspection: a list of checks, a zoomable car-part
 * diagram and a two-column grid of the sub-items that carry abnormal photos. updateItemContent
 * fills the list at once, then after a 300 ms delay wires the diagram's click handler, pushes each
 * sub-item into the diagram on a background thread and fills the grid back on the main thread.
 * Photo deletions from the diagram or the grid go through doDeleteAbnormalImg, which edits the
 * model, saves it, then refreshes the diagram, list and grid, or puts the photos back if the save
 * fails. Two flags, read from arguments and saved state, choose between the old and new layouts,
 * and updateVersionView flips between them.
 */
package com.dortemex.android.business.checkcar.precheck2.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.business.checkcar.precheck2.PreCheckCameraActivity
import com.dortemex.android.business.checkcar.precheck2.PreCheckEditExceptionActivity
import com.dortemex.android.business.checkcar.precheck2.PreCheckViewPhotoActivity
import com.dortemex.android.business.checkcar.precheck2.adapter.InnerCheckExceptionImageListAdapter
import com.dortemex.android.business.checkcar.precheck2.adapter.InnerCheckListAdapter
import com.dortemex.android.business.checkcar.precheck2.view.CarCheckBaseView
import com.dortemex.android.business.checkcar.zoomlayout.ZoomLayout
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.android.ContextHolder
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.sensor.bury.SensorBuryData

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * None of the view fields below is assigned in this class; subclasses set them. Every use goes
 * through ?., so a field left null only switches off the part that uses it.
 */
abstract class CarCheckBaseFragment : PreCheckBaseFragment() {

    protected var carBaseView: CarCheckBaseView? = null

    // 异常图片分组
    protected var groupExceptionImage: View? = null

    // 异常图片列表
    protected var rvExceptionImage: RecyclerView? = null

    // 检查项列表适配器
    internal var innerCheckListAdapter: InnerCheckListAdapter? = null

    // 异常图片列表适配器
    internal var innerCheckExceptionImageListAdapter: InnerCheckExceptionImageListAdapter? = null

    protected var zlLayout: ZoomLayout? = null
    protected var tvAdd: TextView? = null
    protected var tvMinus: TextView? = null

    /**
     * Copy of a model's images taken just before a delete. The save-failure callback in
     * doDeleteAbnormalImg copies it back. It is one shared field, so the callback restores
     * whatever the latest delete stored.
     */
    internal var tempDeleteImgList: ArrayList<PreCheckItemModel.ImgModel>? = null

    /**
     * Both flags are exposed to subclasses through the protected accessors below and to the base
     * class through getCanChangeVersion and getIsNewVersion. onSaveInstanceState saves them under
     * "canChangeVersion" and "newVersion".
     */
    private var bCanChangeVersion = false
    private var newVersion = false

    protected fun getBCanChangeVersion(): Boolean {
        return bCanChangeVersion
    }

    protected fun setBCanChangeVersion(bCanChangeVersion: Boolean) {
        this.bCanChangeVersion = bCanChangeVersion
    }

    protected fun getNewVersion(): Boolean {
        return newVersion
    }

    protected fun setNewVersion(newVersion: Boolean) {
        this.newVersion = newVersion
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView runs after onCreate, so values read here replace the ones restored there. A
        // missing key reads as false.
        if (arguments != null) {
            bCanChangeVersion = arguments!!.getBoolean("canChangeVersion")
            newVersion = arguments!!.getBoolean("newVersion")
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        if (saveBundle != null) {
            try {
                if (saveBundle.containsKey("canChangeVersion")) {
                    bCanChangeVersion = saveBundle.getBoolean("canChangeVersion")
                }
                if (saveBundle.containsKey("newVersion")) {
                    newVersion = saveBundle.getBoolean("newVersion")
                }

                // Copies the restored values into the arguments bundle, creating one if there is
                // none. onCreateView later reads "newVersion" back from it.
                if (arguments == null) {
                    val bundle = Bundle()
                    bundle.putBoolean("bCanChangeVersion", bCanChangeVersion)
                    bundle.putBoolean("newVersion", newVersion)
                    arguments = bundle
                } else {
                    arguments!!.putBoolean("bCanChangeVersion", bCanChangeVersion)
                    arguments!!.putBoolean("newVersion", newVersion)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initData() {

    }

    /**
     * Writes the keys that onCreate looks for when the fragment is recreated.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBoolean("canChangeVersion", getCanChangeVersion())
        bundle.putBoolean("newVersion", getIsNewVersion())
    }

    @SuppressLint("CheckResult")
    override fun updateItemContent(
        itemModel: PreCheckItemModel?,
        stepId: String?,
        checkId: String,
        recId: String?
    ) {
        // Delegates to the longer overload with an empty plateNoRegion.
        updateItemContent(itemModel, stepId, checkId, recId, "")
    }

    @SuppressLint("CheckResult")
    override fun updateItemContent(
        itemModel: PreCheckItemModel?,
        stepId: String?,
        checkId: String,
        recId: String?,
        plateNoRegion: String?
    ) {
        // The ids are stored before the null check, so later launches and saves use the newest ids
        // even when no item is passed.
        this.stepId = stepId
        this.checkId = checkId
        this.recId = recId

        if (itemModel == null) {
            return
        }

        // A nonzero lastCheckTotal flags the adapter and shows the alert banner. The banner text
        // includes the item's display name and that count. When the count is 0, the banner is
        // hidden.
        innerCheckListAdapter?.setIsLastException(itemModel.lastCheckTotal != 0)
        innerCheckListAdapter?.setNewData(itemModel.children)
        requireView().findViewById<QMUIRoundLinearLayout>(R.id.alert_container)?.visibility =
            if (itemModel.lastCheckTotal == 0) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.alert_info)?.text = "老顾客来啦～${itemModel.displayName}中上次有 ${itemModel.lastCheckTotal} 项异常，上滑查看"

        // Only the subscriber at the end of the chain calls finishLoadView, so the loading view
        // stays until a pipeline runs to completion.
        showLoadingView()

        /**
         * 延迟 300 毫秒后在主线程初始化车部位视图
         */
        mDisposable?.let {
            // Drops a pipeline left from an earlier call, so two chains never fill the diagram and
            // grid at once.
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // delay() moves the work off the main thread, so initCarBaseView is sent back to the main
        // thread. Each child is then passed to the diagram on a new thread, and the list is handed
        // to the main thread. Example: 5 children, 2 with abnormal photos, gives 5 diagram updates
        // and a grid of 2.
        mDisposable = Observable.just(1)
            .delay(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                initCarBaseView()
            }
            .observeOn(Schedulers.newThread())
            .flatMap {
                // A null children list becomes an empty one, so toList still emits an empty list
                // and the subscriber hides the grid group.
                Observable.fromIterable(itemModel.children ?: arrayListOf())
            }
            .doOnNext {
                // This pass uses index -1. doDeleteAbnormalImg instead passes the part's
                // oldVersionIndex, or -1 when that is null.
                carBaseView?.setCarParModelCheckItem(
                    it.keyName,
                    -1,
                    it,
                    true
                )
            }
            .filter {
                /**
                 *  子内容中包含异常的合并到列表
                 */
                it.hasAbnormalImgs()
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                carBaseView?.updateSpecView()
                // The exception group is shown only when CheckNull accepts the collected list, and
                // the grid gets the same list either way.
                if (CheckNull.checkNotNull(list)) {
                    groupExceptionImage?.visibility = View.VISIBLE
                } else {
                    groupExceptionImage?.visibility = View.GONE
                }
                innerCheckExceptionImageListAdapter?.setNewData(list)
                // The chain has already finished. Nulling the field lets the next call and
                // onDestroyView skip the dispose.
                mDisposable?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                    }
                }
                mDisposable = null
                finishLoadView()
            }
    }

    open fun initCarBaseView() {
        // deleteImg true asks to delete all photos of the part. Otherwise, a part that already has
        // photos opens the viewer and one with none opens the camera. Either way, nothing happens
        // when model.itemModel is null.
        carBaseView?.setCarPartClickListener { partKey, model, deleteImg ->
            if (deleteImg) {
                // 做事件统计
                model.itemModel?.let {
                    // deletePositionImage keeps its default of -1, so confirming removes every
                    // photo of the part.
                    showDeleteAbnormalDialog(it, partKey, model.oldVersionIndex)
                    SensorBuryData.trackClickElement("del_all_abnormal_img", buryPageUrl, getBuryPrefix() + "车部位 - 删除" + model.partName + "所有照片", "")
                }
            } else {
                model.itemModel?.let {
                    if (CheckNull.checkNotNull(it.imgs)) {
                        // 做事件统计
                        SensorBuryData.trackClickElement("modify_abnormal_picture", buryPageUrl, getBuryPrefix() + model.partName + "预览异常照片", "")
                        // The last argument is the starting photo index; 0 opens the first photo.
                        PreCheckViewPhotoActivity.startPreCheckCameraActivity(activity, model.itemModel, checkId, stepId, recId, 0)
                    } else {
                        // 做事件统计
                        SensorBuryData.trackClickElement("take_abnormal_picture", buryPageUrl, getBuryPrefix() + model.partName + "拍照", "")
                        PreCheckCameraActivity.startPreCheckCameraActivity(activity, model.itemModel, checkId, stepId, recId, 0)
                    }
                }
            }
        }
    }

    override fun checkContent() {

    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun saveCheck(checkId: String, stepId: String, recId: String, saveBack: () -> Unit) {

        // saveBack is called only from the save callback, so when the adapter or its data is null
        // the caller gets no callback at all.
        val list = innerCheckListAdapter?.data
        if (list != null) {
            PreCheckHelper.getInstance().savePreCheck(
                activity, list, checkId, stepId,
                2,
                recId
            ) {
                saveBack.invoke()
            }
        }
    }

    override fun initViews(context: Context, root: View) {
        // Runs first and uses requireView, so initViews needs the fragment's view to exist. It
        // also logs a switch event, including on this first call.
        handleVersionView()
        mEmptyView = requireView().findViewById<QMUIEmptyView>(R.id.empty_view)

        // init recycler view
        requireView().findViewById<RecyclerView>(R.id.inner_check_list)?.layoutManager =
            LinearLayoutManager(activity)
        innerCheckListAdapter = InnerCheckListAdapter()
        // init recycler view - after init layoutManager
        requireView().findViewById<RecyclerView>(R.id.inner_check_list)?.adapter =
            innerCheckListAdapter

        innerCheckListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_bciicl_take_photo) {
                val actContext = activity

                if (actContext != null) {
                    // The item comes from the adapter's data at the clicked position and is passed
                    // as is, null included, to the edit screen.
                    val item = innerCheckListAdapter?.data?.get(position)
                    PreCheckEditExceptionActivity.startActivity(
                        actContext,
                        item,
                        checkId,
                        stepId,
                        recId
                    )
                }
            }
        }

        // Each grid cell is one sub-item, showing up to two photos, with buttons for viewing or
        // deleting each and a button for deleting all.
        rvExceptionImage?.layoutManager = GridLayoutManager(activity, 2)
        innerCheckExceptionImageListAdapter = InnerCheckExceptionImageListAdapter()
        rvExceptionImage?.adapter = innerCheckExceptionImageListAdapter
        innerCheckExceptionImageListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (position > -1 && position < (innerCheckExceptionImageListAdapter?.data?.size
                    ?: 0)
            ) {
                val model = innerCheckExceptionImageListAdapter?.data?.get(position)
                    ?: return@setOnItemChildClickListener
                val actContext = activity
                when (view.id) {
                    /**
                     * 删除该异常项的所有异常照片
                     */
                    R.id.tv_delete -> {
                        SensorBuryData.trackClickElement("del_all_abnormal_img", buryPageUrl, getBuryPrefix() + "预览 - 删除" + model.displayName + "所有照片", "")
                        // Unlike the diagram path, deleting all photos here skips the confirmation
                        // dialog. -1 as the photo index removes every photo, and -1 as
                        // oldVersionIndex makes the list refresh in full.
                        doDeleteAbnormalImg(model, -1, model.keyName, -1)
                    }
                    /**
                     * 点击显示图片
                     */
                    R.id.iv_exception_image_one -> {

                        PreCheckViewPhotoActivity.startPreCheckCameraActivity(
                            actContext,
                            model,
                            checkId,
                            stepId,
                            recId,
                            0
                        )
                    }
                    /**
                     * 删除单张异常图片
                     */
                    R.id.fl_exception_image_delete_one -> {
                        SensorBuryData.trackClickElement("del_single_abnormal_img", buryPageUrl, getBuryPrefix() + "预览 - 删除" + model.displayName + "单张照片", "")
                        // Index 0 removes only the first photo of this cell; the other photos
                        // stay.
                        doDeleteAbnormalImg(model, 0, model.keyName, -1)
                    }
                    /**
                     * 点击显示图片
                     */
                    R.id.iv_exception_image_two -> {

                        PreCheckViewPhotoActivity.startPreCheckCameraActivity(
                            actContext,
                            model,
                            checkId,
                            stepId,
                            recId,
                            1
                        )
                    }
                    /**
                     * 删除单张异常图片
                     */
                    R.id.fl_exception_image_delete_two -> {
                        SensorBuryData.trackClickElement("del_single_abnormal_img", buryPageUrl, getBuryPrefix() + "预览 - 删除" + model.displayName + "单张照片", "")
                        // Index 1 removes only the second photo of this cell.
                        doDeleteAbnormalImg(model, 1, model.keyName, -1)
                    }
                }
            }
        }

        // Sets the starting state of the zoom buttons: enabled in color 363D4D while zooming is
        // still possible that way, otherwise disabled in color BAC1CF. Example: current 1.0 with
        // min 1.0 disables minus, and enables plus when max is above 1.0.
        zlLayout?.let {
            if (it.currentZoom < it.maxZoom) {
                tvAdd?.isEnabled = true
                tvAdd?.setTextColor(
                    ContextCompat.getColor(
                        ContextHolder.getContext(),
                        R.color.business_check_car_color_363D4D
                    )
                )
            } else {
                tvAdd?.isEnabled = false
                tvAdd?.setTextColor(
                    ContextCompat.getColor(
                        ContextHolder.getContext(),
                        R.color.business_check_car_color_BAC1CF
                    )
                )
            }
            if (it.currentZoom > it.minZoom) {
                tvMinus?.isEnabled = true
                tvMinus?.setTextColor(
                    ContextCompat.getColor(
                        ContextHolder.getContext(),
                        R.color.business_check_car_color_363D4D
                    )
                )
            } else {
                tvMinus?.isEnabled = false
                tvMinus?.setTextColor(
                    ContextCompat.getColor(
                        ContextHolder.getContext(),
                        R.color.business_check_car_color_BAC1CF
                    )
                )
            }
        }
    }

    /**
     * Recomputes the item's chosen options from its image markers after photos change.
     */
    private fun judgeItemStatus(preCheckItem: PreCheckItemModel?, noError: Boolean) {
        preCheckItem?.applyChooseOptionsByImgMarkers()
    }

    /**
     * 删除异常图片
     */
    private fun showDeleteAbnormalDialog(itemModel: PreCheckItemModel?, partKey: String?, oldVersionIndex: Int?, deletePositionImage: Int = -1) {
        // Shows nothing when there is no item or no hosting activity.
        if (itemModel == null) {
            return
        }

        val actContext = activity ?: return
        THDialogHelper.showDialog(actContext,
                "提示",
                "确认删除该部位记录的照片吗？",
                "确定",
                {
                    doDeleteAbnormalImg(itemModel, deletePositionImage, partKey, oldVersionIndex)
                    it?.dismiss()
                },
                "取消",
                {
                    it?.dismiss()
                }
        )
    }

    private fun doDeleteAbnormalImg(model: PreCheckItemModel, deletePositionImage: Int, partKey: String?, oldVersionIndex: Int?) {
        // Snapshots the images before any removal, so the failure callback can restore the exact
        // previous list.
        if (tempDeleteImgList == null) {
            tempDeleteImgList = ArrayList()
        } else {
            tempDeleteImgList?.clear()
        }

        if (CheckNull.checkNotNull(model.imgs)) tempDeleteImgList?.addAll(model.imgs!!)

        // A negative index removes all photos; 0 or more removes only the photo at that index.
        // Example: imgs [a, b] with index 1 leaves [a], and the snapshot holds [a, b].
        if (deletePositionImage < 0) {
            /**
             *  清除所有异常标记
             */
            model.clearAllImgs()
        } else {
            /**
             *  只移除 当前点位的异常标记，其他点位需要保留
             */
            model.removeAbnormalImgAt(deletePositionImage)
        }

        // Without an activity the method returns here, after the model's images were already
        // changed and without saving or refreshing anything.
        val actContext = activity ?: return
        judgeItemStatus(model, CheckNull.checkNull(model.imgs))

        // The first lambda runs after a successful save, the second after a failed one. The flag
        // passed is CheckNull.checkNull of the remaining images, the same value judgeItemStatus
        // received.
        PreCheckHelper.getInstance().saveSingleCheck(
                actContext,
                model,
                CheckNull.checkNull(model.imgs),
                checkId,
                stepId,
                {
                    /**
                     * Notify Car View
                     */
                    carBaseView?.setCarParModelCheckItem(
                            partKey,
                            oldVersionIndex ?: -1,
                            model,
                            true
                    )
                    /**
                     * Notify RV View
                     */

                    if (oldVersionIndex == null || oldVersionIndex < 0 || oldVersionIndex >= (innerCheckListAdapter?.data?.size
                                    ?: 0)) {
                        /**
                         * here invalid index
                         */
                        innerCheckListAdapter?.notifyDataSetChanged()
                    } else {
                        // Only an index inside the list refreshes a single row. null, negative or
                        // too-large indexes, such as the -1 from grid deletes, refresh the whole
                        // list.
                        innerCheckListAdapter?.notifyItemChanged(oldVersionIndex)
                    }

                    // A model left with no abnormal photos must leave the grid, so the grid is
                    // rebuilt from the list data with the same filter updateItemContent uses.
                    // Otherwise the rows stay the same and only need redrawing.
                    if (!model.hasAbnormalImgs()) {
                        /**
                         * No exception image refresh total imgs
                         */
                        innerCheckListAdapter?.data?.let { list ->
                            val filterList = list.filter {
                                /**
                                 *  子内容中包含异常的合并到列表
                                 */
                                it.hasAbnormalImgs()
                            }
                            if (CheckNull.checkNotNull(filterList)) {
                                groupExceptionImage?.visibility = View.VISIBLE
                            } else {
                                groupExceptionImage?.visibility = View.GONE
                            }
                            innerCheckExceptionImageListAdapter?.setNewData(filterList)
                        }
                    } else {
                        innerCheckExceptionImageListAdapter?.notifyDataSetChanged()
                    }
                },
                {
                    // Save failed: the model's images are replaced with the snapshot, and both
                    // lists are redrawn. The diagram is not updated here.
                    if (model.imgs == null) {
                        model.imgs = ArrayList()
                    } else {
                        model.imgs?.clear()
                    }

                    // Restoration copies nothing when CheckNull rejects the snapshot, leaving imgs
                    // as an empty list.
                    if (CheckNull.checkNotNull(tempDeleteImgList)) {
                        model.imgs?.addAll(tempDeleteImgList!!)
                    }

                    if (oldVersionIndex == null || oldVersionIndex < 0 || oldVersionIndex >= (innerCheckListAdapter?.data?.size
                                    ?: 0)) {
                        /**
                         * here invalid index
                         */
                        innerCheckListAdapter?.notifyDataSetChanged()
                    } else {
                        innerCheckListAdapter?.notifyItemChanged(oldVersionIndex)
                    }
                    innerCheckExceptionImageListAdapter?.notifyDataSetChanged()
                }
        )
    }

    override fun updateVersionView() {
        super.updateVersionView()
        // Flips the flag after the base class has handled the switch, then shows the matching
        // layout.
        this.newVersion = !this.newVersion
        handleVersionView()
    }

    private fun handleVersionView() {
        // Exactly one of the two layouts is visible. A tracking event is logged on every call,
        // including the first one from initViews.
        if (newVersion) {
            requireView().findViewById<View>(R.id.layout_old_version)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_new_version)?.visibility = View.VISIBLE

            // 做事件统计
            SensorBuryData.trackClickElement("switch_precheck_click", buryPageUrl, getBuryPrefix() + "切回新版", "")
        } else {
            requireView().findViewById<View>(R.id.layout_old_version)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layout_new_version)?.visibility = View.GONE

            // 做事件统计
            SensorBuryData.trackClickElement("switch_precheck_click", buryPageUrl, getBuryPrefix() + "切回旧版", "")
        }
    }

    override fun onDestroyView() {
        // The adapter is detached while the view still exists, before super tears it down.
        requireView().findViewById<RecyclerView>(R.id.inner_check_list)?.adapter = null

        // Stops a pending pipeline so its delayed callbacks never touch views after they are
        // destroyed.
        mDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        mDisposable = null

        super.onDestroyView()
    }

    /**
     * Read by onSaveInstanceState, so these overrides decide what survives recreation.
     */
    override fun getCanChangeVersion(): Boolean {
        return bCanChangeVersion
    }

    override fun getIsNewVersion(): Boolean {
        return newVersion
    }

    override fun bindListener() {
        zlLayout?.setZoomLayoutGestureListener(object : ZoomLayout.ZoomLayoutGestureListener {
            // The elvis operator binds tighter than <, so a null zlLayout compares the scale with
            // 0f. The button states follow the same rule as in initViews.
            override fun onScale(scale: Float) {
                // 可放大的比例
                if (scale < zlLayout?.maxZoom ?: 0f) {
                    tvAdd?.isEnabled = true
                    tvAdd?.setTextColor(
                        ContextCompat.getColor(
                            ContextHolder.getContext(),
                            R.color.business_check_car_color_363D4D
                        )
                    )
                } else {
                    tvAdd?.isEnabled = false
                    tvAdd?.setTextColor(
                        ContextCompat.getColor(
                            ContextHolder.getContext(),
                            R.color.business_check_car_color_BAC1CF
                        )
                    )
                }
                // 可缩小的比例
                if (scale > zlLayout?.minZoom ?: 0f) {
                    tvMinus?.isEnabled = true
                    tvMinus?.setTextColor(
                        ContextCompat.getColor(
                            ContextHolder.getContext(),
                            R.color.business_check_car_color_363D4D
                        )
                    )
                } else {
                    tvMinus?.isEnabled = false
                    tvMinus?.setTextColor(
                        ContextCompat.getColor(
                            ContextHolder.getContext(),
                            R.color.business_check_car_color_BAC1CF
                        )
                    )
                }
            }

            override fun onDoubleTap() {
            }

            override fun onScrollBegin() {
            }
        })
        tvAdd?.setOnClickListener {
            // Steps the zoom by scaleStep, capped at maxZoom and centered on the layout's middle.
            // Example: current 2.8 with max 3.0 gives 3.1 > 3.0, so 3.0. The Double sum is
            // converted to Float.
            val scale = zlLayout?.currentZoom ?: 0f
            if (scale < zlLayout?.maxZoom ?: 0f) {
                val newScale = (if (scale + scaleStep > zlLayout?.maxZoom ?: 0f) zlLayout?.maxZoom
                    ?: 0f else scale + scaleStep).toFloat()
                zlLayout?.setScale(
                    newScale,
                    (zlLayout?.width ?: 0) / 2,
                    (zlLayout?.height ?: 0) / 2,
                    true
                )

                // 做事件统计
                SensorBuryData.trackClickElement("zoom_scale_add", buryPageUrl, getBuryPrefix() + "放大", "")
            }
        }
        tvMinus?.setOnClickListener {
            val scale = zlLayout?.currentZoom ?: 0f
            if (scale > zlLayout?.minZoom ?: 0f) {
                // Steps down by scaleStep, floored at minZoom. Example: current 1.2 with min 1.0
                // gives 0.9 < 1.0, so 1.0.
                val newScale = (if (scale - scaleStep < zlLayout?.minZoom ?: 0f) zlLayout?.minZoom
                    ?: 0f else scale - scaleStep).toFloat()
                zlLayout?.setScale(
                    newScale,
                    (zlLayout?.width ?: 0) / 2,
                    (zlLayout?.height ?: 0) / 2,
                    true
                )

                // 做事件统计
                SensorBuryData.trackClickElement("zoom_scale_minus", buryPageUrl, getBuryPrefix() + "缩小", "")
            }
        }
    }

    /**
     * Each tracking label in this class begins with this prefix.
     */
    abstract fun getBuryPrefix(): String

    /**
     * 做数据统计用的
     */
    private val buryPageUrl: String = "/welcome/preCheck"

    /**
     * Set by updateItemContent and passed along when opening the camera, viewer and edit screens
     * and when saving single items. saveCheck uses its own parameters instead.
     */
    private var stepId: String? = ""
    private var checkId: String? = ""
    private var recId: String? = ""

    /**
     * Holds the delayed pipeline from updateItemContent. It is null when no pipeline is pending.
     */
    private var mDisposable: Disposable? = null
    /**
     * Zoom change per button press. It is a Double, which is why new scales are converted to
     * Float.
     */
    private val scaleStep = 0.3

}
