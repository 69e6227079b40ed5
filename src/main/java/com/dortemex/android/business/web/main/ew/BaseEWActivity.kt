/*
 * Hosts an EW web page inside a fragment container. onCreate sets the layout and extends the
 * shared instance id in WebModuleHelper. preLoad then asks EWSDK to check the url; on completion
 * it builds an argument Bundle from the SDK config and the intent extras and attaches a single
 * BaseEWFragment. Back presses go through onKeyDown, which uses a companion-wide flag for the
 * first press and otherwise hands off to a registered INativeBackListener or to the fragment.
 * preLoad relies on onCreate having run, because showFragment needs the container view set by
 * setContentView.
 */
package com.dortemex.android.business.web.main.ew

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import cn.DorteMex.bridge.preload.PreLoadMonitor
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity
import cn.DorteMex.bridge.preload.ew.EwProduct
import cn.DorteMex.ew.arch.EWSDK
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.platform.web.inter.INativeBackListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

open class BaseEWActivity : TuhuShopBaseActivity() {

    /**
     * EW页面ID
     */
    var pageId: String? = null
    /**
     * Set only by showFragment. While it is null, back presses not taken by the first-back branch
     * fall through to super.
     */
    private var fragment: BaseEWFragment? = null
    private var onBackKeyDownListener: INativeBackListener? = null

    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(getLayoutId())
        createInstanceId()
    }

    fun preLoad(url: String) {
        WebModuleHelper.getInstance().setOpenPageTime(System.currentTimeMillis())
        EWSDK.getInstance().preLoadCheck(url, object : PreLoadMonitor() {
            override fun onComplete() {
                // Both SDK callbacks switch to the UI thread with runOnUiThread before touching
                // fragments or showing a toast.
                runOnUiThread {
                    val dataBundle: Bundle = copyConfigDate(EWSDK.getInstance().getEWConfig(), url)
                    showFragment(dataBundle)
                }
            }

            override fun onFailed(errorMsg: String) {
                LogUtil.e("BaseEWActivity preLoad onFailed error $errorMsg threadName = ${Thread.currentThread().name}")
                runOnUiThread { showToast("加载失败") }
            }
        })
    }

    open fun getLayoutId(): Int = R.layout.activity_ew_view_container

    /**
     * Builds a new config entity from the SDK config, with the H5 url replaced by the requested
     * one. configureMap is copied into a new HashMap, so later changes to the map do not reach the
     * SDK's own map.
     */
    private fun copyConfigDate(config: WebViewPlusConfigEntity, url: String): Bundle {
        val data = Bundle()
        val webViewPlusConfig = WebViewPlusConfigEntity()
        webViewPlusConfig.localPathUrl = config.localPathUrl
        webViewPlusConfig.localPath = config.localPath
        webViewPlusConfig.zipDownloadUrl = config.zipDownloadUrl
        webViewPlusConfig.zipMd5 = config.zipMd5
        webViewPlusConfig.setH5Url(url)
        webViewPlusConfig.setZipLastModified(config.zipLastModified)
        val map = if (CheckNull.checkNotNull(config.configureMap)) HashMap(config.configureMap) else HashMap()
        webViewPlusConfig.configureMap = map
        val ewCurrentStatus = EWSDK.getInstance().getEWCurrentStatus()
        // 状态为0时使用默认资源
        if (ewCurrentStatus == 0) {
            data.putBoolean("h5ResIsDefault", true)
        } else {
            data.putBoolean("h5ResIsDefault", false)
            // The zip details for this url are written into the activity intent, not into data.
            // They reach the Bundle only through putAll(intent.extras) at the end.
            if (map.containsKey(url)) {
                val product = map[url] as EwProduct?
                if (product != null) {
                    intent.putExtra("h5ZipRemoteUrl", product.url)
                    intent.putExtra("h5UnzipedSize", product.getZipLastModified())
                    intent.putExtra("h5ZipMD5", product.zipMd5)
                }
            }
        }
        data.putSerializable("WebViewPlusConfig", webViewPlusConfig)
        data.putString("localUrl", webViewPlusConfig.getLocalPathUrl())
        data.putString("instanceId", WebModuleHelper.getInstance().getInstanceId())
        // putAll runs last, so an intent extra with the same key overrides the values set above;
        // for example, an extra named "localUrl" wins.
        data.putAll(intent.extras)
        return data
    }

    private fun createInstanceId() {
        // Appends a yyyyMMddHHmmss timestamp and at most the last 10 characters of hashCode to the
        // current id. For example, "-2147483648" has 11 characters and is cut to "2147483648".
        // Because each call appends to the existing id, the id grows with every activity created.
        val currentTime = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val currentHashCode = hashCode().toString()
        WebModuleHelper.getInstance()
            .setInstanceId(if (TextUtils.isEmpty(currentHashCode) || currentHashCode.length <= 10) WebModuleHelper.getInstance().getInstanceId() + currentTime + currentHashCode else WebModuleHelper.getInstance().getInstanceId() + currentTime + currentHashCode.substring(currentHashCode.length - 10, currentHashCode.length))
    }

    private fun showFragment(bundle: Bundle?) {
        val tag = "comment"
        // Looking up the fragment tagged "comment" first means a second completed preload does not
        // add another fragment.
        fragment = supportFragmentManager.findFragmentByTag(tag) as BaseEWFragment?
        if (fragment == null) {
            fragment = BaseEWFragment()
            if (fragment?.isAdded == true)
                return
            fragment?.arguments = bundle
            val transaction = supportFragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved, but the change may then be lost when state is restored.
            transaction.replace(R.id.fl_container, fragment!!, tag).show(fragment!!)
                .commitAllowingStateLoss()
        }
    }

    fun addOnKeyDownListener(onBackListener: INativeBackListener?) {
        onBackKeyDownListener = onBackListener
    }

    fun getOnKeyDownListener(): INativeBackListener? {
        return onBackKeyDownListener
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var canGoBack = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isFirstBack lives in the companion object and is shared by every instance. The first
            // back press in any instance calls finishTransparent and returns true. After that,
            // back presses in all activities go to the else branch.
            if (isFirstBack) {
                finishTransparent()
                isFirstBack = false
                canGoBack = true
            } else {
                fragment?.let {
                    canGoBack = true
                    // With a listener registered, backPressed is called and true is returned.
                    // Otherwise the result of the fragment's backAndFinishActivity is returned.
                    return if (onBackKeyDownListener !== null) {
                        onBackKeyDownListener?.backPressed()
                        canGoBack
                    } else
                        it.backAndFinishActivity()
                }
            }
        }
        // Keys other than back, and a back press when no fragment exists yet, are passed on to
        // super.
        return if (canGoBack) canGoBack else super.onKeyDown(keyCode, event)
    }

    companion object {
        var isFirstBack = true
    }
}
