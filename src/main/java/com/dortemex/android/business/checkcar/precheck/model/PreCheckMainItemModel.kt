/*
 * Describes one step on the pre-check main screen: its id, display name, type, whether it can be
 * clicked, whether it is done or edited, and optional tips. lineNum and the nullable lineLeft and
 * lineRight flags tell the view where to draw connector lines between steps.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

class PreCheckMainItemModel : Serializable {

    /**
     * 步骤Id
     */
    var stepId: String? = null

    /**
     * stepName，名字，用于展示
     */
    var stepDisplayName: String? = null

    /**
     * 分类 type
     */
    var type: String? = null

    /**
     * 是否可以点击，true能，false不能
     */
    var canClick: Boolean = false

    /**
     * 是否已检查
     */
    var hasDone: Boolean = false

    /**
     * 是否编辑
     */
    var hasEdit: Boolean = false

    /**
     * 展示文案，非必填字段
     */
    var tips: String? = null

    /**
     * 该项编号
     */
    var keyName: String? = ""

    /**
     * 绘制序列
     */
    var lineNum: Int? = 0

    /**
     * 连接线的状态：true要画，false不画
     */
    var lineLeft: Boolean? = false

    /**
     * 连接线的状态：true要画，false不画
     */
    var lineRight: Boolean? = false

    /**
     * 是否展示上次检查异常提示
     */
    var showLastCheckErrorHint: Boolean = false
}
