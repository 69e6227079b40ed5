/*
 * Hosts a web page in the same way as the bottom container, without the panel sizing, title or
 * close button. Router extras are injected into the public fields. onCreate then picks one of two
 * start-up paths by BusinessWebInit.isZhuQueYUN(), setting pageId, intent extras and a preLoad
 * call. The same check picks the page name and how activity results reach the fragments.
 * Permission results go to one registered PermissionCallback.
 */
package com.dortemex.android.business.web.main.ew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.web.initconfig.BusinessWebInit
import com.dortemex.android.business.web.main.utils.PickerImageUtil
import com.dortemex.android.lib.picker.imagepicker.ImagePicker
import com.dortemex.android.lib.util.SoftKeyBoardFixerForFullScreen
import com.dortemex.android.lib.util.log.LogUtil

/**
 *
 * 通用container
 *
 */
class CommonEWActivity : BaseEWActivity() {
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
    /**
     * Not injected. It becomes "businessManage" only for id "shop-standard", and getPageName then
     * prefers it to id.
     */
    var name: String? = null


    override fun onCreate(saveBundle: Bundle?) {
        // This path creates the base class before injecting, so bizId is read only after
        // injection. A null bizId means no preLoad.
        if (BusinessWebInit.isZhuQueYUN()) {
            super.onCreate(saveBundle)
            RouterHelper.inject(this)
            SoftKeyBoardFixerForFullScreen.assistActivity(this)
            bizId?.let {
                intent.putExtra("bizId", bizId)
                preLoad(it)
            }
            pageId = "bizId:$bizId,ewRouter:$ewRouter"
        } else {
            // The other path injects and sets pageCode first, so both are in place before
            // super.onCreate runs.
            RouterHelper.inject(this)
            if (TextUtils.equals("shop-standard", id)) name = "businessManage"
            try {
                // Keeps the text before the first "?", e.g. "order/list?id=7" gives "order/list".
                path?.let { pageCode = it.split("?")[0] }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            super.onCreate(saveBundle)
            SoftKeyBoardFixerForFullScreen.assistActivity(this)
            // pageId records id under the bizId label, e.g. "bizId:shop-standard,path:null" when
            // no path was routed.
            pageId = "bizId:$id,path:$path"
            intent.putExtra("debugUrl", debugUrl)
            // Without an id, preLoad gets an empty string and no url or path extras are added.
            id?.let {
                intent.putExtra("url", id)
                intent.putExtra("path", path)
                preLoad(it)
            } ?: preLoad("")

        }
    }

    /**
     * Falls back to the base page name when the preferred fields are null. The preferred field is
     * bizId in ZhuQueYUN mode, otherwise name and then id.
     */
    override fun getPageName(): String {
        return if (BusinessWebInit.isZhuQueYUN()) bizId ?: super.getPageName() else name
                ?: id ?: super.getPageName()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("commonEwActivity onActivityResult requestCode = $requestCode")
        // Results reach every attached fragment. With none attached, only the base class handles
        // them.
        if (supportFragmentManager.fragments.size > 0) {

            val fragmentList = supportFragmentManager.fragments
            if (BusinessWebInit.isZhuQueYUN()) {
                for (fragment in fragmentList) {
                    // result 1004 for request 6760 is passed on to fragments as RESULT_OK
                    if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == PickerImageUtil.IMAGE_PICKER) {
                        fragment.onActivityResult(requestCode, Activity.RESULT_OK, data)
                    } else {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            } else {
                // Here every result pair goes through unchanged, the picker case included.
                for (fragment in fragmentList) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }


    /**
     * Reports true to the registered callback, if any, after the base handling. requestCode is not
     * forwarded.
     */
    override fun permissionAllowed(requestCode: Int, permissions: Array<String?>) {
        super.permissionAllowed(requestCode, permissions)
        mPermissionCallback?.apply {
            mPermissionCallback?.let {
                permissionCallback(true)
            }
        }
    }

    /**
     * Works like permissionAllowed but reports false.
     */
    override fun permissionDenied(requestCode: Int, permissions: Array<String?>) {
        super.permissionDenied(requestCode, permissions)
        mPermissionCallback?.apply {
            mPermissionCallback?.let {
                permissionCallback(false)
            }
        }
    }

    /**
     * Only one callback is kept, and a new one replaces the old. It is not cleared after use.
     */
    fun setPermissionCallback(permissionCallback: PermissionCallback) {
        mPermissionCallback = permissionCallback
    }

    private var mPermissionCallback: PermissionCallback? = null

    interface PermissionCallback {
        fun permissionCallback(isAllow: Boolean)
    }

}
