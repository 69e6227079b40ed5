/*
 * Holds the top-level state of one pre-check sheet: its checkId, the steps and buttons shown on
 * the main screen, the customer and car summary, whether it was submitted, both signature image
 * URLs and whether the customer refused to sign. The step and button lists default to empty rather
 * than null.
 */
package com.dortemex.android.business.checkcar.precheck.model

import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo
import java.io.Serializable

class PreCheckMainModel : Serializable {

    /**
     * 预检单id
     */
    var checkId: String = ""

    /**
     * 改版标记，false:老版本  true：新版本（需要切换）
     */
    var switchNewFlag: Boolean = false

    /**
     * 检查步骤集合
     */
    var checkSteps: List<PreCheckMainItemModel> = ArrayList()

    /**
     * 客户信息
     */
    var userAndCarInfo: UserCarSimpleInfo? = null

    /**
     * 按钮集合
     */
    var buttons: List<PreCheckMainButtonModel> = ArrayList()

    /**
     * 是否提交
     */
    var hasSubmitted: Boolean = false

    /**
     * 顾问签字图片
     */
    var checkPersonSignUrl: String? = null

    /**
     * 客户签字图片
     */
    var customerSignUrl: String? = null

    /**
     * 客户是否拒绝签字，true拒签，false未拒签
     */
    var customerRefuse: Boolean = false
}
