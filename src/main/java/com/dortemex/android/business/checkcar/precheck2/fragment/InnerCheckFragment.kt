/*
 * Fragment that lists a pre-check item's child entries and shows a banner when the customer's last
 * check had exceptions. initViews builds the list and its adapter. updateItemContent fills that
 * adapter and stores the step, check and record ids that the take-photo button passes to
 * PreCheckEditExceptionActivity. saveCheck later saves whatever data the adapter holds.
 */
package com.dortemex.android.business.checkcar.precheck2.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.business.checkcar.precheck2.PreCheckEditExceptionActivity
import com.dortemex.android.business.checkcar.precheck2.adapter.InnerCheckListAdapter

class InnerCheckFragment : PreCheckBaseFragment() {
    /**
     * Created in initViews; while it is null, updateItemContent and saveCheck leave the list
     * untouched.
     */
    private var innerCheckListAdapter: InnerCheckListAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.business_checkcar_fragment_inner_check
    }

    override fun initData() {
    }

    override fun initViews(context: Context?, root: View?) {
        requireView().findViewById<RecyclerView>(R.id.inner_check_list).layoutManager = LinearLayoutManager(activity)
        innerCheckListAdapter = InnerCheckListAdapter()
        requireView().findViewById<RecyclerView>(R.id.inner_check_list).adapter = innerCheckListAdapter
        // Only the take-photo child view reacts, and position indexes the adapter's current data.
        innerCheckListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_bciicl_take_photo) {
                activity?.let {
                    PreCheckEditExceptionActivity.startActivity(it, innerCheckListAdapter?.data?.get(position), checkId, stepId, recId)
                }
            }
        }
    }

    /**
     * These hold empty defaults until updateItemContent runs, so a photo click before that passes
     * empty ids.
     */
    private var stepId: String? = ""
    private var checkId: String = ""
    private var recId: String? = ""
    override fun updateItemContent(itemModel: PreCheckItemModel?, stepId: String?, checkId: String, recId: String?) {
        this.stepId = stepId
        this.checkId = checkId
        this.recId = recId
        itemModel?.let {
            // A non-zero lastCheckTotal, for example 3, flags the adapter and shows the banner,
            // while 0 hides it.
            innerCheckListAdapter?.setIsLastException(itemModel.lastCheckTotal != 0)
            innerCheckListAdapter?.setNewData(it.children)
            requireView().findViewById<QMUIRoundLinearLayout>(R.id.alert_container).visibility = if (itemModel.lastCheckTotal == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // The banner text is built from displayName and lastCheckTotal even when the banner is
            // hidden.
            requireView().findViewById<TextView>(R.id.alert_info).text = "老顾客来啦～" + itemModel.displayName + "中上次有 " + itemModel.lastCheckTotal + " 项异常，上滑查看"
        }
    }

    /**
     * Behaves the same as the four-argument form; plateno is not used.
     */
    override fun updateItemContent(itemModel: PreCheckItemModel?, stepId: String?, checkId: String, recId: String?,plateno: String?) {
        this.stepId = stepId
        this.checkId = checkId
        this.recId = recId
        itemModel?.let {
            innerCheckListAdapter?.setIsLastException(itemModel.lastCheckTotal != 0)
            innerCheckListAdapter?.setNewData(it.children)
            requireView().findViewById<QMUIRoundLinearLayout>(R.id.alert_container).visibility = if (itemModel.lastCheckTotal == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.alert_info).text = "老顾客来啦～" + itemModel.displayName + "中上次有 " + itemModel.lastCheckTotal + " 项异常，上滑查看"
        }
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun bindListener() {

    }

    override fun checkContent() {

    }

    override fun saveCheck(checkId: String, stepId: String, recId: String, saveBack: () -> Unit) {
        //此处是根据adapter的数据保存检测数据
        innerCheckListAdapter?.data?.let {
            PreCheckHelper.getInstance().savePreCheck(activity, it, checkId, stepId, 2, recId) {
                saveBack.invoke()
            }
        }
    }

    override fun onDestroyView() {
        // Detaches the adapter while the view can still be reached through requireView.
        requireView().findViewById<RecyclerView>(R.id.inner_check_list).adapter = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Attaches an empty argument Bundle; all item data arrives later through
         * updateItemContent.
         */
        fun newInstance(): InnerCheckFragment {
            var args = Bundle()
            var fragment = InnerCheckFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
