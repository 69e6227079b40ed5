/*
 * Bottom-sheet activity whose panel is 80% of the screen height, with a title and a close button,
 * hosting a CommonH5Fragment for the "url" extra. Activity results and permission outcomes are
 * forwarded to that fragment. The back key goes, in order, through the global disable flag, an
 * optional listener, then the fragment's own back navigation. Page tracking data is supplied
 * through IAutoTracker.
 */
package com.dortemex.android.business.web.main.h5

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.alibaba.fastjson.JSONArray
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.lib.permission.onresult.PermissionUtil
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack
import com.dortemex.android.lib.track.pageview.IAutoTracker
import com.dortemex.android.lib.track.pageview.TrackPage
import com.dortemex.android.lib.track.pageview.lifecycle.PageLifecycle
import com.dortemex.android.lib.uikit.textview.THTextView
import com.dortemex.android.lib.util.log.LogUtil

import org.json.JSONObject

/**
 * description: 底部容器，里面加载CommonH5Fragment
 */
class H5BottomContainerActivity : TuhuShopBaseActivity(), IAutoTracker {

    //webview对应的WebViewFragment
    private var containerFragment: CommonH5Fragment? = null
    // 用于区分不同的webview返回的时候做不同的处理
    private var onBackKeyDownListener: OnBackKeyDownListener? = null

    /**
     * Null until setTrackPage is called.
     */
    private var trackPage: TrackPage? = null
    /**
     * The same instance is returned on every getTrackProperties call, so changes made to it
     * persist.
     */
    private val mPageTrackPublicProperties = JSONObject()
    /**
     * The url extra or an empty string, used as the fallback for getScreenUrl and currentWebUrl.
     */
    private var webViewUrl: String = ""

    /**
     * When set, the back key calls onBack instead of fragment navigation, and the activity does
     * not finish.
     */
    interface OnBackKeyDownListener {
        fun onBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.business_web_activity_web_view_bottom_container)
        // For example, a 2000 px tall screen gives a 1600 px panel, with toInt truncating any
        // fraction.
        val height = (resources.displayMetrics.heightPixels * 0.8).toInt()
        val qmuiRoundLinearLayout = this.findViewById<QMUIRoundLinearLayout>(R.id.qrlLayout)
        val layoutParams = qmuiRoundLinearLayout.layoutParams
        layoutParams.height = height
        // Null when there are no extras or no "url" key. In that case no fragment is added and
        // onKeyDown falls through to default handling.
        val url = intent.extras?.getString("url")

        val title = intent.extras?.getString("title")
        findViewById<THTextView>(R.id.tvTitleText).text = title
        val btnCloseView = findViewById<THTextView>(R.id.tvBtnRight) as View
        // Closes the whole sheet regardless of the web history.
        btnCloseView.setOnClickListener {
            finish()
        }

        webViewUrl = url ?: ""
        if (null != url) {
            containerFragment = CommonH5Fragment.newInstance(url) as CommonH5Fragment?
            val transaction = supportFragmentManager.beginTransaction()
            // The !! throws if newInstance returned null.
            transaction.add(R.id.fl_container, containerFragment!!).commit()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        containerFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Request code 5 skips PermissionUtil. The fragment is told RESULT_OK with null data
        // whatever grantResults holds.
        if (requestCode == 5) {
            containerFragment?.onActivityResult(requestCode, Activity.RESULT_OK, null)
        } else {
            // Other codes are resolved by PermissionUtil into the permissionAllowed or
            // permissionDenied calls below.
            PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, object : IPermissionRequestResultCallBack {
                override fun permissionsAllowed(requestCode: Int, permissions: Array<String>) {
                    permissionAllowed(requestCode, permissions)
                }

                override fun permissionsDenied(requestCode: Int, permissions: Array<String>) {
                    permissionDenied(requestCode, permissions)
                }
            })
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Only logged; the fragment is not informed.
     */
    override fun permissionAllowed(requestCode: Int, permissions: Array<String>) {
        LogUtil.i("permissionAllowed = " + JSONArray.toJSONString(permissions))
    }

    override fun permissionDenied(requestCode: Int, permissions: Array<String>) {
        LogUtil.e("permissionDenied = " + JSONArray.toJSONString(permissions))
        containerFragment?.permissionDenied(requestCode, permissions)
    }


    /**
     * 默认按返回键返回(安卓)
     */
    override fun onBackPressed() {
        // LanHuGlobal.isDefaultBackDisabled is shared global state, and while it is true a back
        // press is ignored.
        if (!LanHuGlobal.isDefaultBackDisabled) {
            super.onBackPressed()
        }
    }


    /**
     * H5或者RN按返回键返回
     *
     * @param keyCode 按键值
     * @param event   按键事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && null != containerFragment) {
            if (LanHuGlobal.isDefaultBackDisabled) {//禁止返回，上层容器直接拦截
                return true
            }
            if (null != onBackKeyDownListener) {//按需继续再分发
                onBackKeyDownListener!!.onBack()//非回调不让退出
            } else if (!containerFragment!!.backAndFinishActivity()) {//webview不能后退则退出
                finish()
            }
            // Consuming the key stops the default back handling from also running.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Replaces any earlier listener; passing null restores fragment-driven back handling.
     */
    fun addOnKeyDownListener(onBackListener: OnBackKeyDownListener?) {
        onBackKeyDownListener = onBackListener
    }

    fun getOnKeyDownListener(): OnBackKeyDownListener? {
        return onBackKeyDownListener
    }

    /**
     * Starts as an empty string, not null, so getScreenUrl returns "" until setScreenUrl is
     * called. The webViewUrl fallback applies only when this is null.
     */
    private var screenUrl: String? = ""


    override fun getScreenUrl(): String {
        return screenUrl ?: webViewUrl
    }

    fun setScreenUrl(screenUrl: String) {
        this.screenUrl = screenUrl
    }

    override fun getTrackProperties(): JSONObject? {
        return mPageTrackPublicProperties
    }

    override fun getTrackBundle(): Bundle? {
        return null
    }

    override fun getTrackPage(): TrackPage {
        // With no page set, a new TrackPage is built on each call, so changes made to it are not
        // kept.
        return trackPage ?: TrackPage()
    }

    override fun setTrackPage(trackPage: TrackPage?) {
        this.trackPage = trackPage
    }

    override fun getPageLifecycle(): PageLifecycle? {
        return null
    }

    /**
     * 获取当前的WebUrl
     *
     * @return currentWebUrl
     */
    val currentWebUrl: String
        get() {
            // The fragment's mUrl is preferred; the intent url is used only when no fragment was
            // created.
            containerFragment?.let { return it.mUrl }
            return webViewUrl
        }

}
