/*
 * Builds the exterior-check screen on top of CarCheckBaseFragment by supplying its container
 * layout and a tracking prefix. It stores the zoom layout, zoom buttons and exception-image views
 * in inherited fields. It then inflates a ViewStub to get the car drawing view and passes control
 * back to the base class. Callers create it through newInstance, so the version flags are set
 * before it is shown.
 */
package com.dortemex.android.business.checkcar.precheck2.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck2.view.CarExteriorBaseView
import com.dortemex.android.business.checkcar.zoomlayout.ZoomLayout
import com.dortemex.android.platform.widget.textview.TuhuIconFontTextView

/**
 * @describe:车外观检查
 *
 */
class CarExteriorCheckFragment : CarCheckBaseFragment() {

    override fun initViews(context: Context, root: View) {
        // Every lookup goes through requireView(), so this must run after the fragment's view
        // exists. The fields are filled before super.initViews, so they are already set when the
        // base implementation runs.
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
            // Once a ViewStub is inflated it is removed from the hierarchy, so a repeat call finds
            // null here and does nothing. Inflation failures are swallowed by the surrounding
            // catch.
            viewStub?.let {
                val inflatedView = it.inflate()
                if (inflatedView != null) {
                    // The car view is looked up inside the newly inflated subtree and stored in
                    // the inherited carBaseView field before super.initCarBaseView is called.
                    carBaseView = inflatedView.findViewById<CarExteriorBaseView>(R.id.car_exterior_base_view)
                    super.initCarBaseView()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.business_checkcar_fragment_exterior_appearance_check_container
    }

    override fun getBuryPrefix(): String {
        return "外观 - "
    }

    companion object {
        /**
         * Both flags are written into the arguments Bundle under the keys canChangeVersion and
         * newVersion, and are also passed straight to the fragment through its setters.
         */
        fun newInstance(canChangeVersion: Boolean, newVersion: Boolean): CarExteriorCheckFragment {
            val args = Bundle()
            args.putBoolean("canChangeVersion", canChangeVersion)
            args.putBoolean("newVersion", newVersion)
            val fragment = CarExteriorCheckFragment().apply {
                arguments = args
            }
            fragment.setBCanChangeVersion(canChangeVersion)
            fragment.setNewVersion(newVersion)
            return fragment
        }
    }
}
