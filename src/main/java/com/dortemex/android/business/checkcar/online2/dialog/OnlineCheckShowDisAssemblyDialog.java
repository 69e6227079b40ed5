/*
 * Shows a centered, read-only list of strings with a single OK button that closes it. setData must
 * be called before bindData, which hands the list to a fresh adapter. onDestroy drops the list
 * reference before the base class tears down.
 */
package com.dortemex.android.business.checkcar.online2.dialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckShowDisAssemblyDialogAdapter;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.UuidUtil;

import java.util.List;

public class OnlineCheckShowDisAssemblyDialog extends BaseDialog {
    private List<String> data;

    public static OnlineCheckShowDisAssemblyDialog newInstance() {
        OnlineCheckShowDisAssemblyDialog dialog = new OnlineCheckShowDisAssemblyDialog();
        // Width is 80% of the screen width truncated to int; for example, a 1080 px screen gives
        // 864 px.
        dialog.configs(-1, R.layout.business_check_car_online_check_dis_assembly_dialog, (int) (ScreenUtils.getScreenWidth(UuidUtil.getApplicationContext()) * 0.8), -2,
                LayoutIndexs.Center, null);
        return dialog;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    protected void bindData(final ViewHolder view) {
        if (view == null) {
            return;
        }

        RecyclerView rvOptions = (RecyclerView) view.getView(R.id.rv_options);
        // OK only closes the dialog, then reports the click to Sensors Analytics auto-tracking.
        view.getView(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rvOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        OnlineCheckShowDisAssemblyDialogAdapter adapter = new OnlineCheckShowDisAssemblyDialogAdapter();
        rvOptions.setAdapter(adapter);
        // The field is read only here, so replacing it with setData after binding does not reach
        // the adapter.
        adapter.setNewData(data);
    }

    @Override
    public void onDestroy() {
        if (data != null) {
            data = null;
        }
        super.onDestroy();
    }
}
