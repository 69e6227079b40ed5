/*
 * Image model for work order uploads that implements IViewPicAbstractModel so a picture viewer can
 * read it. It holds a local url and a network url, and the isNetUrl flag chooses which one
 * identifies the image. The overloaded setNetUrl takes either the address or the flag.
 */
package com.dortemex.flutter.thf_libbase_plugin

import android.text.TextUtils
import com.dortemex.android.platform.tool.inter.IViewPicAbstractModel
import java.io.Serializable

/**
 * 工单上传图片模式
 */
class ShopServiceApplyImg() : Serializable, IViewPicAbstractModel {
    var type: String? = null
    private var netUrl: String? = null
    private var isNetUrl = false
    private var url: String? = null
    override fun getTitle(): String {
        return ""
    }

    /**
     * The !! throws when netUrl was never set, and equals catches that.
     */
    fun getNetUrl(): String {
        return netUrl!!
    }

    override fun setNetUrl(netUrl: String?) {
        this.netUrl = netUrl
    }

    override fun getUrl(): String {
        return url!!
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    override fun isNetUrl(): Boolean {
        return isNetUrl
    }

    override fun setNetUrl(isNetUrl: Boolean) {
        this.isNetUrl = isNetUrl
    }

    override fun getShowImageUrl(): String? {
        // Prefers url. With url empty, isNetUrl true and netUrl "a", it gives "a". With url empty
        // and the flag false, it gives the empty url.
        return if (TextUtils.isEmpty(url) && isNetUrl) netUrl else url
    }

    override fun getDisplayName(): String {
        return ""
    }

    /**
     * Compares by netUrl when this object's flag is set, and by url otherwise; the other object's
     * flag is not checked. If the needed field is null on either side, the !! throws and the
     * comparison falls back to Any's reference equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other is ShopServiceApplyImg) {
            try {
                return if (isNetUrl) {
                    getNetUrl() == other.getNetUrl()
                } else getUrl() == other.getUrl()
            } catch (e: Exception) {
                e.printStackTrace()
                return super.equals(other)
            }
        }
        return false
    }

}
