package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

/**
 * @描述：适配的保险公司
 */
class InsuranceCompanyListModel : Serializable {
    /**
     * 保险公司id
     */
    var insuranceCompanyId: Int = 0
    /**
     * 保险公司名称
     */
    var insuranceCompanyName: String = ""
    /**
     * 电话
     */
    var insuranceCompanyTel: String? = null
    /**
     * 图标地址
     */
    var icon: String? = null
}
