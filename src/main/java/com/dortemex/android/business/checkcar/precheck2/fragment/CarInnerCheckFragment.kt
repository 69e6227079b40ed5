/*
 * Builds the interior-check screen on top of CarCheckBaseFragment, following the same steps as the
 * exterior screen. It stores the zoom layout, zoom buttons and exception-image views in inherited
 * fields before the base setup runs. It inflates a ViewStub to get a CarInteriorBaseView as the
 * car drawing view. It differs from the exterior screen only in its layout, its tracking prefix
 * and its view type. Callers create it through newInstance, which sets the version flags.
 */
package com.dortemex.android.business.checkcar.precheck2.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck2.view.CarInteriorBaseView
import com.dortemex.android.business.checkcar.zoomlayout.ZoomLayout
import com.dortemex.android.platform.widget.textview.TuhuIconFontTextView

class CarInnerCheckFragment : CarCheckBaseFragment() {

    override fun initViews(context: Context, root: View) {
        // Lookups use requireView(), so the fragment's view must already exist. The fields are
        // assigned before super.initViews, so the base implementation sees them set.
        zlLayout = requireView().findViewById<ZoomLayout>(R.id.zl_layout)
        tvAdd = requireView().findViewById<TuhuIconFontTextView>(R.id.tv_add)
        tvMinus = requireView().findViewById<TuhuIconFontTextView>(R.id.tv_minus)
        groupExceptionImage = requireView().findViewById<Group>(R.id.group_exception_image)
        rvExceptionImage = requireView().findViewById<RecyclerView>(R.id.rv_exception_image_list)
        super.initViews(context, root)
    }

    override fun initCarBaseView() {
        try {
            val viewStub: ViewStub? = requireView().findViewById(R.id.view_stub_car_exterior_base_view)
            // Once the stub has been inflated it leaves the hierarchy, so a repeat call finds null
            // and skips all setup. Any exception thrown during inflation is swallowed.
            viewStub?.let {
                val inflatedView = it.inflate()
                if (inflatedView != null) {
                    // The car view is looked up from the whole fragment view rather than from the
                    // inflated subtree. This works because the inflated layout takes the stub's
                    // place in the hierarchy.
                    carBaseView = requireView().findViewById<CarInteriorBaseView>(R.id.car_exterior_base_view)
                    super.initCarBaseView()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.business_checkcar_fragment_inner_check_container
    }

    override fun getBuryPrefix(): String {
        return "内饰 - "
    }

    companion object {
        /**
         * The same two flags go into the arguments Bundle and are also applied directly through
         * the setters.
         */
        fun newInstance(canChangeVersion: Boolean, newVersion: Boolean): CarInnerCheckFragment {
            val args = Bundle()
            args.putBoolean("canChangeVersion", canChangeVersion)
            args.putBoolean("newVersion", newVersion)
            val fragment = CarInnerCheckFragment().apply {
                arguments = args
            }
            fragment.setBCanChangeVersion(canChangeVersion)
            fragment.setNewVersion(newVersion)
            return fragment
        }
    }
}
