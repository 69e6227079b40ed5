package com.dortemex.android.business.checkcar.precheck2.inter

import android.content.Intent
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel

/**
 * Description  检查详情
 *
 */
interface ICheckDetail {
    //更新版本显示
    fun updateVersionView()

    //更新质检项内容
    fun updateItemContent(itemModel: PreCheckItemModel, stepId: String?, checkId: String?, recId: String?)

    //验证输入结果信息并保存
    fun checkContent()

    //验证输入结果信息并保存
    fun saveCheck(checkId:String?, stepId:String?, recId:String?, saveBack:(()-> Unit)?)

    //处理图片反馈
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?)

    //更新质检项内容 扩展 plateNoRegion
    fun updateItemContent(itemModel: PreCheckItemModel, stepId: String?, checkId: String?, recId: String?,plateNoRegion:String?)
}
