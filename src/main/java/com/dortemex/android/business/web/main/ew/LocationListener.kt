/*
 * Sends a location fix or a location failure back to the bridge caller. In both cases, only when
 * BusinessWebInit.isZhuQueYUN() is true and the activity is a TuhuShopBaseActivity, it sets that
 * activity's show-no-permission-dialog flag to true.
 */
package com.dortemex.android.business.web.main.ew

import android.util.ArrayMap

import androidx.fragment.app.FragmentActivity

import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.web.initconfig.BusinessWebInit
import com.dortemex.android.lib.location.LocationModel

class LocationListener(
    private val callback: JBCallback,
    private val module: BaseEwModule,
    private val activity: FragmentActivity
) :
    LocationModel.LocationFinishListener {
    override fun onLocationOK(
        city: String,
        locationProvince: String,
        district: String,
        lat: String,
        lng: String
    ) {
        // The capacity of 7 matches the seven keys put below; describe and address come from
        // LocationModel's shared fields, not from this callback's parameters.
        val map = ArrayMap<String, Any?>(7)
        map["latitude"]=lat
        map["longitude"]=lng
        map["province"]=locationProvince
        map["city"]=city
        map["district"]=district
        map["describe"]= LocationModel.DESCRIBE
        map["address"]=LocationModel.AddStr
        // The reply goes out before the activity flag is set.
        callback.apply(module.defaultCallBackJson(true, "", map))
        if (BusinessWebInit.isZhuQueYUN()) {
        if (activity is TuhuShopBaseActivity) {
            activity.setIsShowNoPermissionDialog(true)
            }
        }
    }

    override fun onLocationError() {
        callback.apply(module.defaultCallBackJson(false, "定位失败,无法获取权限", Any()))
        if (BusinessWebInit.isZhuQueYUN()) {
        if (activity is TuhuShopBaseActivity) {
            activity.setIsShowNoPermissionDialog(true)
            }
        }
    }

}
