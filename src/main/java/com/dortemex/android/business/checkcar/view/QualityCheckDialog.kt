/*
 * Shows a bottom dialog warning about wheel rotation, in one of two variants chosen by the
 * companion flag isQualityPage, which newInstance sets. The non-quality variant shows a close icon
 * and a two-button CommonReportBottomView whose taps go to HasChangeTirePos. The quality variant
 * hides the close icon and shows one acknowledge button whose tap goes to HasKnownTireChange.
 * Callers register these callbacks through the chained setters. If no callback is set, a tap only
 * records analytics. The flag is shared by all instances, so the most recent newInstance call
 * decides the variant of any dialog bound after it.
 */
package com.dortemex.android.business.checkcar.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.lib.dialog.base.BaseDialog
import com.dortemex.android.lib.dialog.base.ViewHolder
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.widget.RoundImageView

class QualityCheckDialog: BaseDialog() {
    private var carTireChangePosition: HasChangeTirePos? = null
    private var knownTireChange: HasKnownTireChange? = null
    override fun bindData(viewHolder: ViewHolder?) {
        // A null flag also takes the else branch, so only an explicit false gives the non-quality
        // variant.
        if (isQualityPage == false) {
            ImageLoaderUtils.displayIcon(
                getView()!!.findViewById<RoundImageView>(R.id.alert_img),
                "https://img4.images.example/orgrimmar/9282/UsTNVOPn0aqqAOp3WF3KVw_w1029_h570.png"
            )
            getView()!!.findViewById<TextView>(R.id.alert_text).text = "如果执行车轮换位操作，请别忘记紧固和质检，否则会出安全事故。"
            getView()!!.findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            getView()!!.findViewById<View>(R.id.oneButtonLayout).visibility = View.GONE
            getView()!!.findViewById<CommonReportBottomView>(R.id.crb_bottom).visibility = View.VISIBLE
            // This overload does not touch the divider, so its visibility stays as the layout
            // declares it.
            getView()!!.findViewById<CommonReportBottomView>(R.id.crb_bottom).initView(
                "已执行车轮换位",
                {
                    // The left button reports true and the right button, below, reports false; the
                    // View passed is the tapped button.
                    carTireChangePosition?.execCarChangePosition(it,true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                },
                "未执行车轮换位",
                {
                    carTireChangePosition?.execCarChangePosition(it,false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                })
        } else {
            ImageLoaderUtils.displayIcon(
                getView()!!.findViewById<RoundImageView>(R.id.alert_img),
                "https://img4.images.example/orgrimmar/7267/7L4QagBnqPKm7WnYLRBl1g_w1029_h570.png"
            )
            getView()!!.findViewById<TextView>(R.id.alert_text).text = "请和施工技师确认拆卸过的车轮数量，并进行质检紧固车轮螺栓，建议对四轮进行全部质检。"
            // With ivClose gone, the close listener attached below cannot be triggered in this
            // variant, so the dialog has no close icon here.
            getView()!!.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
            getView()!!.findViewById<View>(R.id.oneButtonLayout).visibility = View.VISIBLE
            getView()!!.findViewById<CommonReportBottomView>(R.id.crb_bottom).visibility = View.GONE
            getView()!!.findViewById<QMUIRoundButton>(R.id.qrb_one).text = "我已知悉车轮换位"
            getView()!!.findViewById<QMUIRoundButton>(R.id.qrb_one).setOnClickListener {
                knownTireChange?.hasKnown()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        // Attached after the branch, so it applies in both variants.
        getView()!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            this.dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    interface HasKnownTireChange {
        fun hasKnown()
    }

    interface HasChangeTirePos {
        fun execCarChangePosition(v:View,hasChangeTirePos: Boolean)
    }

    /**
     * Returns this as BaseDialog, so chaining setKnownTireChange after it needs a cast back to
     * QualityCheckDialog.
     */
    fun execCarChangePosition(carTireChangePos: HasChangeTirePos): BaseDialog {
        this.carTireChangePosition = carTireChangePos
        return this
    }

    fun setKnownTireChange(knownTireChange: HasKnownTireChange): BaseDialog {
        this.knownTireChange = knownTireChange
        return this
    }

    companion object{
        /**
         * Set only by newInstance and read in bindData; it is not saved with the instance.
         */
        var isQualityPage: Boolean? = null

        /**
         * The flag is assigned before the dialog is built, because bindData reads it later; the
         * dialog is configured with the safe-alert layout and the Bottom layout index.
         */
        fun newInstance(context: Context,isQuality:Boolean): QualityCheckDialog {
            isQualityPage = isQuality
            var qualityCheckDialog = QualityCheckDialog()
            qualityCheckDialog.configs(
                -1,
                R.layout.business_checkcar_qualitycheck_safe_alert_dialog,
                -1,
                -2,
                BaseDialog.LayoutIndexs.Bottom,
                null
            )
            return qualityCheckDialog
        }
    }
}
