/*
 * Full-screen page that shows one example image, loaded from the "exampleImageUrl" string extra,
 * under a transparent status bar. Its back text closes the page.
 */
package com.dortemex.android.business.checkcar.takephoto

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.uikit.textview.THTextView
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil

class ExampleImagePreviewActivity : TuhuShopBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_example_image_preview)
        val ivExampleImage = findViewById<ImageView>(R.id.iv_aeip_example_image)
        val tvBackTv = findViewById<THTextView>(R.id.tv_aeip_back_text)
        val vStatusBar = findViewById<View>(R.id.v_aeip_status_bar)
        // Colors the status-bar placeholder view transparent so the page content shows behind it.
        TitleBarUtil.setTitleBarColor(this, vStatusBar, R.color.th_color_transparent, false)
        // This is null when the caller sends no such extra, and the null is passed on to the image
        // loader unchanged.
        val exampleImageUrl = intent.getStringExtra("exampleImageUrl")
        // The safe calls skip a step when the layout lacks that view, instead of crashing.
        ivExampleImage?.let {
            ImageLoaderUtils.displayIcon(it, exampleImageUrl)
        }
        tvBackTv?.let {
            it.setOnClickListener {
                finish()
            }
        }
    }
}
