/*
 * Binds one technician row in a quick-adapter list: the employee name, an "ID:<id>" label, an
 * optional status badge, a licence tag, a tips icon, a tip on the logged-in user's own row, and
 * dimmed text for rows that cannot be picked. Each item is bound on its own in convert, and the
 * adapter keeps no selection state.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;

public class CrossQualityTechItemAdapter extends BaseQuickAdapter<QualityDispatchModel, BaseViewHolder> {

    public CrossQualityTechItemAdapter() {
        super(R.layout.check_car_item_quality_cross_tech_info);
    }


    @Override
    protected void convert(BaseViewHolder helper, QualityDispatchModel item) {
        helper.setText(R.id.tv_title, item.getEmployeeName());
        // Formats the id into the label, e.g. id 1024 gives "ID:1024".
        helper.setText(R.id.tv_id, String.format("ID:%s", item.getEmployeeId()));

        // Every toggle below sets both the shown and the hidden state, so a recycled row never
        // keeps the previous item's badge, tag or icon.
        if (!TextUtils.isEmpty(item.getStatusName())) {
            helper.setVisible(R.id.round_status, true);
            helper.setText(R.id.round_status, item.getStatusName());
        } else {
            helper.setVisible(R.id.round_status, false);
        }

        if (item.isWithDriverLicence()) {
            helper.getView(R.id.tv_have_drive_license).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_have_drive_license).setVisibility(View.GONE);
        }
        // The tips icon appears only for an item that has a dialog and is not choosable; a
        // choosable item hides it even when it has a dialog.
        if (item.getDialog() != null && !item.isCanChoose()) {
            helper.getView(R.id.iv_tips).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_tips).setVisibility(View.GONE);
        }

        // Compares with the logged-in employee's id taken from the service registry, so only the
        // current user's own row shows the tip.
        if (item.getEmployeeId() == THServiceManager.get(ILoginDispatch.class).getEmployeeId()) {
            helper.setVisible(R.id.tv_tips, true);
        } else {
            helper.setVisible(R.id.tv_tips, false);
        }
        // Rows that are both choosable and enabled get the plain colors; all others get the same
        // RGB with a 0x55 alpha prefix (#AARRGGBB), so their text is drawn translucent.
        if (item.isCanChoose() && item.isEnable()) {
            helper.setTextColor(R.id.tv_title, Color.parseColor("#111F36"));
            helper.setTextColor(R.id.tv_id, Color.parseColor("#969CA6"));
        } else {
            helper.setTextColor(R.id.tv_title, Color.parseColor("#55111F36"));
            helper.setTextColor(R.id.tv_id, Color.parseColor("#55969CA6"));
        }

    }
}
