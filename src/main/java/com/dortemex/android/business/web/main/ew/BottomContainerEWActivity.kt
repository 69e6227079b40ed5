/*
 * Hosts a web page in a bottom panel sized to 80% of the screen height, with a title and an
 * optional close button. Router extras are injected into the public fields. onCreate then turns
 * them into intent extras, pageId and a preLoad call, on one of two paths chosen by
 * BusinessWebInit.isZhuQueYUN(). getPageName and onActivityResult branch on the same check. Pages
 * get permission results by registering one PermissionCallback, which both permission hooks
 * notify.
 */
package com.dortemex.android.business.web.main.ew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.web.initconfig.BusinessWebInit
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.business.web.main.utils.PickerImageUtil
import com.dortemex.android.lib.picker.imagepicker.ImagePicker
import com.dortemex.android.lib.uikit.textview.THTextView
import com.dortemex.android.lib.util.SoftKeyBoardFixerForFullScreen
import com.dortemex.android.lib.util.log.LogUtil

/**
 *
 * 通用底部弹窗容器
 *
 */
class BottomContainerEWActivity : BaseEWActivity() {
    /**
     * Filled from the "id" intent extra by the ARouter injector. On the second onCreate path it
     * becomes the url extra and the preLoad argument.
     */
    @JvmField
    var id: String? = null
    @JvmField
    var bizId: String? = null
    @JvmField
    var ewRouter: String? = null
    @JvmField
    var path: String? = null
    @JvmField
    var debugUrl: String? = null
    @JvmField
    var title: String? = null
    @JvmField
    var closeBtn: String? = null
    /**
     * Not injected. It is set only to "businessManage" when id is "shop-standard", and getPageName
     * then prefers it.
     */
    var name: String? = null
    override fun onCreate(saveBundle: Bundle?) {
        // This path calls super.onCreate before injecting, so bizId and ewRouter are still null
        // while the base class is created.
        if (BusinessWebInit.isZhuQueYUN()) {
            super.onCreate(saveBundle)
            RouterHelper.inject(this)
            SoftKeyBoardFixerForFullScreen.assistActivity(this)
            // With no bizId, nothing is preloaded on this path.
            bizId?.let {
                intent.putExtra("bizId", bizId)
                preLoad(it)
            }
            pageId = "bizId:$bizId,ewRouter:$ewRouter"
        } else {
            // Here injection and pageCode come before super.onCreate, so both are already set
            // while the base class is created.
            RouterHelper.inject(this)
            if (TextUtils.equals("shop-standard", id)) name = "businessManage"
            try {
                // pageCode keeps only the part before the first "?", e.g. "shop/home?tab=1" gives
                // "shop/home". A path with no "?" is kept whole.
                path?.let { pageCode = it.split("?")[0] }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            super.onCreate(saveBundle)
            SoftKeyBoardFixerForFullScreen.assistActivity(this)
            pageId = "bizId:$id,path:$path"
            intent.putExtra("debugUrl", debugUrl)
            // A missing id still calls preLoad, with an empty string, and adds no url or path
            // extras.
            id?.let {
                intent.putExtra("url", id)
                intent.putExtra("path", path)
                preLoad(it)
            } ?: preLoad("")

        }
        val displayMetrics = resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        val layoutParams = findViewById<QMUIRoundLinearLayout>(R.id.qrlLayout).layoutParams
        // Sets the container's height to 80% of the screen, e.g. 2000 px gives 1600 px. toInt
        // drops any fraction.
        layoutParams.height = (screenHeight * 0.8).toInt()
        findViewById<THTextView>(R.id.tvTitleText).text = title
        // Only the exact value "close" hides the right button; null or any other value shows it.
        // Tapping it finishes the activity.
        if (TextUtils.equals(closeBtn, "close")) {
            findViewById<THTextView>(R.id.tvBtnRight).visibility = View.GONE
        } else {
            findViewById<THTextView>(R.id.tvBtnRight).visibility = View.VISIBLE
        }
        findViewById<THTextView>(R.id.tvBtnRight).setOnClickListener {
            finish()
        }
    }

    /**
     * In ZhuQueYUN mode bizId is used, otherwise name and then id. In both modes the base page
     * name is the last fallback.
     */
    override fun getPageName(): String {
        return if (BusinessWebInit.isZhuQueYUN()) bizId ?: super.getPageName() else name
                ?: id ?: super.getPageName()
    }


    override fun getLayoutId() = R.layout.business_web_activity_web_view_bottom_container
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("commonEwActivity onActivityResult requestCode = $requestCode")
        // Each attached fragment gets the result. With no fragments attached, only the base class
        // sees it.
        if (supportFragmentManager.fragments.size > 0) {
            val fragmentList = supportFragmentManager.fragments
            if (BusinessWebInit.isZhuQueYUN()) {
                for (fragment in fragmentList) {
                    // result 1004 for request 6760 is passed on to fragments as RESULT_OK
                    if(resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == PickerImageUtil.IMAGE_PICKER){
                        fragment.onActivityResult(requestCode, Activity.RESULT_OK, data)
                    }else{
                        // All other request and result pairs go through unchanged.
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            } else {
                for (fragment in fragmentList) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }

        }
    }

    /**
     * Calls the registered callback with true after the base handling. With no callback
     * registered, only the base handling runs. requestCode is not passed on, so one callback
     * serves every request.
     */
    override fun permissionAllowed(requestCode: Int, permissions: Array<String?>) {
        super.permissionAllowed(requestCode, permissions)
        mPermissionCallback?.apply {
            mPermissionCallback?.let { permissionCallback(true) }
        }
    }

    /**
     * Works like permissionAllowed but reports false.
     */
    override fun permissionDenied(requestCode: Int, permissions: Array<String?>) {
        super.permissionDenied(requestCode, permissions)
        mPermissionCallback?.apply {
            mPermissionCallback?.let { permissionCallback(false) }
        }
    }

    /**
     * Replaces any earlier callback. It is not cleared after firing, so it also receives later
     * permission results.
     */
    fun setPermissionCallback(permissionCallback: PermissionCallback) {
        mPermissionCallback = permissionCallback
    }

    private var mPermissionCallback: PermissionCallback? = null

    interface PermissionCallback {
        fun permissionCallback(isAllow: Boolean)
    }

}
