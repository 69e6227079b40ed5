/*
 * Serializable holder of a title, content text and dialog code, all nullable.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

class CheckProcessModel : Serializable {
    var content: String? = null//内容
    var title: String? = null//标题
    var dialogCode: String? = null//弹窗code
}
