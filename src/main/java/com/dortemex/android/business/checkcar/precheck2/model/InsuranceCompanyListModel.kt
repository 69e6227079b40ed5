package com.dortemex.android.business.checkcar.precheck2.model

import java.io.Serializable

/**
 *
 * 保险公司信息
 */
class InsuranceCompanyListModel(
    var insuranceCompanyName: String
):Serializable {
    /**
     * 保险公司主键id
     */
    var insuranceCompanyId = 0

    /**
     * 保险公司图标
     */
    var icon: String? = null

    /**
     * 保险公司电话
     */
    var insuranceCompanyTel: String? = null

    /**
     * 选中保险公司
     */
    var isCheck = false
}
