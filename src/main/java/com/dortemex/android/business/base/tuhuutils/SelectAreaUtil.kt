/*
 * Shows a bottom popup with two area codes, 86 and 852. Tapping one passes the code to the
 * caller's callback, closes the popup and, unless needSaveState is false, stores it in shared
 * preferences. getDefaultArea reads that stored value back, so the choice saved by saveDefaultArea
 * becomes the next default. Both preference helpers live on the companion object, so they can be
 * called without an instance.
 */
package com.dortemex.android.business.base.tuhuutils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.base.BaseApplication
import com.dortemex.android.business.base.R
import com.dortemex.android.lib.uikit.cell.THSingleCellView
import com.dortemex.android.lib.uikit.popup.THBottomPopup
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType
import com.dortemex.android.lib.util.PreferenceUtil

class SelectAreaUtil {

    /**
     * 只有86，852两个地区
     * @param needSaveState 是否需要记录用户的选择地区，下次进入根据缓存展示
     * @param selectAreaCallback 点击某个地区的回调事件
     */
    @JvmOverloads
    fun showSelectAreaPop(activity: Activity?, selectAreaCallback: (Long) -> Unit, needSaveState: Boolean = true) {
        // A null activity makes the whole call do nothing: no popup is shown and the callback is
        // never invoked.
        if (activity != null) {
            val bottomPopup = THBottomPopup()
            val popupView: View = LayoutInflater.from(activity).inflate(R.layout.business_base_select_area_list, null)
            val cv86: THSingleCellView = popupView.findViewById(R.id.cv_86)
            val cv852: THSingleCellView = popupView.findViewById(R.id.cv_852)
            cv86.setOnClickListener {
                // The callback runs before the value is saved, so a callback that calls
                // getDefaultArea still gets the previous choice.
                selectAreaCallback.invoke(86L)
                // The isShowing guard keeps dismiss from being called on a popup that is already
                // closed.
                if (bottomPopup.isShowing) {
                    bottomPopup.dismiss()
                }
                if (needSaveState) {
                    saveDefaultArea(86L)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            cv852.setOnClickListener {
                selectAreaCallback.invoke(852L)
                if (bottomPopup.isShowing) {
                    bottomPopup.dismiss()
                }
                if (needSaveState) {
                    saveDefaultArea(852L)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            bottomPopup.setTitleType(THBottomPopupTitleType.TEXT)
            bottomPopup.setTitleText("请选择地区")
            bottomPopup.setRightBtnType(THBottomPopupRightBtnType.CROSS)
            // The close cross only dismisses the popup; it neither invokes the callback nor saves
            // an area.
            bottomPopup.setRightBtnClick {
                if (bottomPopup.isShowing) {
                    bottomPopup.dismiss()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            bottomPopup.setCustomView(popupView);
            bottomPopup.setBottomPopupHeightPercent(0.4);
            bottomPopup.show(activity)
        }
    }

    companion object {

        // 用户选择地区存到这个sp
        private const val USER_SELECT_AREA_SP = "user_select_area_default"

        /**
         * 首次进入默认是86，再次进入展示上次用户选中的地区
         */
        fun getDefaultArea(): Long {
            // A missing key yields 86, and any stored value of zero or below is also mapped to 86.
            // For example, a stored -1 returns 86, while a stored 852 is returned unchanged.
            val selectArea = PreferenceUtil.getLong(BaseApplication.getInstance(), USER_SELECT_AREA_SP, 86L)
            return if (selectArea == 0L || selectArea < 0) {
                86L
            } else {
                selectArea
            }
        }

        fun saveDefaultArea(selectArea: Long) {
            try {
                // Write failures are caught and printed, so the caller gets no signal that the
                // save failed.
                PreferenceUtil.setLong(BaseApplication.getInstance(), USER_SELECT_AREA_SP, selectArea)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }
}
