/*
 * Test screen that reads an address from a text field and opens it in an enhanced web view when
 * the button is pressed. With BusinessWebInit.isZhuQueYUN() true, the raw input goes after a
 * zhuque ew route and is handed to EwUtils.handleEW. Otherwise an http address is URL-encoded into
 * the debugUrl parameter of a tuhushop route, and input already containing the enhancedWebView
 * path is routed unchanged. All other input is rejected with a toast.
 */
package com.dortemex.android.business.web.main.ew.test

import android.os.Bundle

import androidx.appcompat.widget.AppCompatEditText

import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.web.initconfig.BusinessWebInit
import com.dortemex.android.business.web.main.ew.EwUtils
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.widget.textview.ButtonBgUi

import java.net.URLEncoder

class EWTestActivity : TuhuShopBaseActivity() {
    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(R.layout.business_web_activity_ew_test)
        setTitleBarColor(findViewById(R.id.status_bar), R.color.th_color_white)

        findViewById<ButtonBgUi>(R.id.btStartTest).setOnClickListener {
            val tvUrl: AppCompatEditText? = findViewById(R.id.etUrl)
            val url = tvUrl?.text?.toString();

            if (CheckNull.checkNull(url)) {
                showToast("请输入地址")
                return@setOnClickListener
            }

            if (BusinessWebInit.isZhuQueYUN()) {
                // The input is appended without encoding, so its own query characters become part
                // of this route's query.
                val ewUrl = "zhuque:///web/ew?${url}"
                EwUtils.handleEW(this@EWTestActivity, ewUrl)
            } else {
                if (url?.startsWith("http") == true) {
                    RouterHelper.goActivityByRouter("tuhushop:///common/enhancedWebView?debugUrl=${URLEncoder.encode(url, "UTF-8")}")
                } else if (url?.contains("/common/enhancedWebView") == true) {
                    RouterHelper.goActivityByRouter(url)
                } else {
                    showToast("输入的地址不符合规则")
                }
            }
        }
    }

}
