/*
 * Shows a bottom sheet that lists map apps for navigation plus a cancel row, and reports the
 * tapped row to a callback supplied by the caller. Callers build it with newInstance, then call
 * setData with the activity, the install-check flag and the callback. bindData builds the list
 * from those values, so setData has to come before it. Rows are NavigateOptionModel items drawn by
 * NavigateOptionAdapter. On a tap, the dialog dismisses itself and then passes true and the row's
 * NavigateMapType code to the callback.
 */
package com.dortemex.android.platform.web.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.web.R;
import com.dortemex.android.platform.web.utils.CheckAppExistUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigateDialog extends BaseDialog {

    public static NavigateDialog newInstance() {
        NavigateDialog dialog = new NavigateDialog();
        // Configures the instance with the navigation dialog layout and bottom placement; setData
        // still has to be called on the returned dialog.
        dialog.configs(-1, R.layout.platform_web_layout_navigation_dialog, -1, -2, BaseDialog.LayoutIndexs.Bottom, null);
        return dialog;
    }

    private Context mContext;

    /**
     * 回调选中的地图类型
     */
    public interface IDispatchTwoResultCallback<T, R> {
        void callback(T t, R r);
    }

    /**
     * Receives (true, code) for every recognised tap and is never called with false here. It is
     * not null-checked, so it must be set before any row can be tapped.
     */
    private IDispatchTwoResultCallback<Boolean, String> dialogListener;
    private NavigateOptionAdapter navigateOptionAdapter;
    private LinearLayout ll_root_layout;

    public void setData(Activity mContext, boolean isNeedCheckInstallApp, IDispatchTwoResultCallback<Boolean, String> dialogListener) {
        this.mContext = mContext;
        this.dialogListener = dialogListener;
        this.isNeedCheckInstallApp = isNeedCheckInstallApp;
    }

    private void initViewData(ViewHolder holder) {
        RecyclerView view = (RecyclerView) holder.getView(R.id.rv_view);
        ll_root_layout = (LinearLayout) holder.getView(R.id.ll_root_layout);
        view.setLayoutManager(new LinearLayoutManager(mContext));
        navigateOptionAdapter = new NavigateOptionAdapter();
        view.setAdapter(navigateOptionAdapter);
        // Re-reads the adapter's current data on each tap and bounds-checks the position, so a
        // position of -1 or one past the end is ignored rather than indexing out of range.
        navigateOptionAdapter.setOnItemClickListener((adapter, view1, position) -> {
            List<NavigateOptionModel> data = navigateOptionAdapter.getData();
            if (position > -1 && position < data.size()) {
                NavigateOptionModel navigateOptionModel = data.get(position);
                if (navigateOptionModel != null) {
                    String buttonCode = navigateOptionModel.getButtonCode();
                    if (CheckNull.checkNotNull(buttonCode)) {
                        // A String switch throws on null, so the code must pass the check above
                        // first. Any code other than the three constants matches no case and
                        // leaves the dialog open with no callback.
                        switch (buttonCode) {
                            case NavigateMapType.MAP_TYPE_CANCEL:
                                // Dismisses before notifying, so the callback runs with the dialog
                                // already closing. Cancel is reported through the same callback as
                                // a map choice, still with true.
                                dismissAllowingStateLoss();
                                dialogListener.callback(true, NavigateMapType.MAP_TYPE_CANCEL);
                                break;
                            case NavigateMapType.MAP_TYPE_BAI_DU:
                                dismissAllowingStateLoss();
                                dialogListener.callback(true, NavigateMapType.MAP_TYPE_BAI_DU);
                                break;
                            case NavigateMapType.MAP_TYPE_GAO_DE:
                                dismissAllowingStateLoss();
                                dialogListener.callback(true, NavigateMapType.MAP_TYPE_GAO_DE);
                                break;
                        }
                    }
                }
            }
        });
        // mContext was stored from setData's Activity parameter, so this cast holds. The list is
        // filled only after the adapter and click listener exist.
        initNavigateOptions((Activity) mContext);
    }

    // 百度地图
    private static final String BAI_DU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";
    // 高德地图
    private static final String GAO_DE_MAP_PACKAGE_NAME = "com.autonavi.minimap";
    /**
     * Set only through setData. When false, both map rows are listed without asking the device
     * what is installed.
     */
    private boolean isNeedCheckInstallApp = false;

    private void initNavigateOptions(Activity activity) {
        if (CheckNull.checkNull(activity)) {
            LogUtil.e("地图导航-初始化数据列表-activity参数为null，抛出异常");
            return;
        }
        List<NavigateOptionModel> list = new ArrayList<>();
        // Each map row is added when checking is off or when its package passes
        // CheckAppExistUtils.isAppAvailable. For example, with checking on and only the package in
        // GAO_DE_MAP_PACKAGE_NAME installed, the list is that map row, then cancel. With neither
        // package installed, only the cancel row remains.
        if (!isNeedCheckInstallApp || CheckAppExistUtils.isAppAvailable(activity, BAI_DU_MAP_PACKAGE_NAME)) {
            //百度地图
            NavigateOptionModel option_bai_du_map = new NavigateOptionModel();
            option_bai_du_map.setButtonCode(NavigateMapType.MAP_TYPE_BAI_DU);
            option_bai_du_map.setButtonName("百度地图");
            option_bai_du_map.setButtonColor(ContextCompat.getColor(activity, R.color.platform_web_0A0F1A));
            list.add(option_bai_du_map);
        }
        if (!isNeedCheckInstallApp || CheckAppExistUtils.isAppAvailable(activity, GAO_DE_MAP_PACKAGE_NAME)) {
            // 高德地图
            NavigateOptionModel option_gao_de_map = new NavigateOptionModel();
            option_gao_de_map.setButtonCode(NavigateMapType.MAP_TYPE_GAO_DE);
            option_gao_de_map.setButtonName("高德地图");
            option_gao_de_map.setButtonColor(ContextCompat.getColor(activity, R.color.platform_web_0A0F1A));
            list.add(option_gao_de_map);
        }
        // 取消
        NavigateOptionModel option_cancel = new NavigateOptionModel();
        option_cancel.setButtonCode(NavigateMapType.MAP_TYPE_CANCEL);
        option_cancel.setButtonName("取消");
        option_cancel.setButtonColor(ContextCompat.getColor(activity, R.color.platform_web_666F80));
        list.add(option_cancel);
        navigateOptionAdapter.setNewData(list);
    }

    @Override
    public void bindData(ViewHolder holder) {
        // A null holder skips all setup, so no adapter is created and no list is built.
        if (holder != null) {
            initViewData(holder);
        }
    }
}
