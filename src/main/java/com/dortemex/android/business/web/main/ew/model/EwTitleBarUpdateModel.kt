/*
 * Serializable settings for a title bar update. By default the bar and back button are shown, it
 * uses the light style and there is no title, colour or extra button.
 */
package com.dortemex.android.business.web.main.ew.model

import java.io.Serializable

/**
 * App TitleBar 更新数据
 */
class EwTitleBarUpdateModel : Serializable {

    var isVisible: Boolean = true

    var isBackVisible: Boolean = true

    var title: String? = null

    var isDark: Boolean = false

    var navBarColor: String? = null

    /**
     * btnName, btnImg and btnAction together describe one optional extra button.
     */
    var btnName: String? = null
    var btnImg: String? = null
    var btnAction: String? = null

}
