/*
 * Binds insurance company rows that show the company name and a checked or unchecked icon chosen
 * from isCheck. A null item binds nothing, and the row keeps its previous content.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck2.model.InsuranceCompanyListModel

class InsuranceCompanyAdapter : BaseQuickAdapter<InsuranceCompanyListModel, BaseViewHolder>(R.layout.business_checkcar_item_insurance_company) {
    override fun convert(helper: BaseViewHolder, item: InsuranceCompanyListModel?) {
        item?.let {
            helper.setText(R.id.item_insurance_company_name, it.insuranceCompanyName)
            // Both states set the icon explicitly, so a recycled row never keeps the other state.
            if(it.isCheck) helper.setImageResource(R.id.iv_check, R.drawable.ic_check)
            else helper.setImageResource(R.id.iv_check, R.drawable.ic_no_check)
        }
    }
}
