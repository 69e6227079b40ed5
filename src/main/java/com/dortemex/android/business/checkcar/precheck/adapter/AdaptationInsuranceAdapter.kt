/*
 * Binds a list of insurance companies into rows of adaptation_item_insurance_company and shows
 * only each company's name. A null item leaves the recycled row's text unchanged, and the id,
 * phone and icon fields are not used here.
 */
package com.dortemex.android.business.checkcar.precheck.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.InsuranceCompanyListModel

/**
 * @描述：适配的保险公司
 */
class AdaptationInsuranceAdapter : BaseQuickAdapter<InsuranceCompanyListModel, BaseViewHolder>(R.layout.adaptation_item_insurance_company) {
    override fun convert(helper: BaseViewHolder, item: InsuranceCompanyListModel?) {
        item?.let {
            helper.setText(R.id.item_insurance_company_name, it.insuranceCompanyName)
        }
    }
}
