/*
 * Acts as a pass-through screen that starts a scan chosen by the "imageType" extra and returns the
 * scanned text to its caller. onCreate opens either the barcode scanner or the routed VIN screen
 * for a result. onActivityResult then reads "code" or "vin", depending on the request code, and
 * returns it under "scanResult". Any other type shows a toast and closes after two seconds.
 */
package com.dortemex.android.business.web.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent

import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.lib.util.FastClickUtils
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity

class HandleImgRecognitionActivity : TuhuShopBaseActivity() {

    /**
     * Stays empty when there are no extras, which sends onCreate to the unsupported branch.
     */
    private var imageType = ""

    companion object {
        /**
         * Request codes tell onActivityResult which extra key, "code" or "vin", holds the result.
         */
        private const val CODE_SCAN = 6000
        private const val VIN_SCAN = 6001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.extras != null)
            imageType = intent.extras!!.getString("imageType", "")
        if (imageType == "barCode") {
            //扫码
            startActivityForResult(Intent(this, ScanCodeActivity::class.java), CODE_SCAN)
            openTransparent()
        } else if (imageType == "vin") {
            // A second launch in quick succession closes this screen without opening the VIN
            // route.
            if (FastClickUtils.isFastDoubleClick()) {
                finishTransparent()
                return
            }
            val bundle = Bundle()
            bundle.putBoolean("needConfirm", false)
            RouterHelper.goActivityByRouterWithBundle(
                this,
                "/selectCar/vINBeginScan",
                bundle,
                VIN_SCAN
            )
            openTransparent()
        } else {
            showToast("暂不支持该类型识别")
            Handler().postDelayed({
                finishTransparent()
            }, 2000)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                // On success the data Intent must be non-null; if its extras are missing, the
                // screen closes without setting a result.
                if (data!!.extras == null) {
                    finishTransparent()
                    return
                }
                var resultData = ""
                // An unmatched request code leaves resultData empty, and it is still returned with
                // RESULT_OK.
                when (requestCode) {
                    CODE_SCAN -> {
                        resultData = data.extras!!.getString("code", "")
                    }
                    VIN_SCAN -> {
                        resultData = data.extras!!.getString("vin", "")
                    }
                }
                val intent = Intent()
                intent.putExtra("scanResult", resultData)
                setResult(RESULT_OK, intent)
                finishTransparent()
            }
            Activity.RESULT_CANCELED -> {
                //result canceled
                setResult(Activity.RESULT_CANCELED, Intent())
                finishTransparent()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes this screen, and the key event is still passed on to the superclass.
        if (event.keyCode === KeyEvent.KEYCODE_BACK) {
            finishTransparent()
        }
        return super.onKeyDown(keyCode, event)
    }
}
