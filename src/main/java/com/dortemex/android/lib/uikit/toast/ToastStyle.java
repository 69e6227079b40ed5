/*
 * Builds the view shown for a toast from ToastParams by inflating a fixed layout, filling an icon,
 * a main text and an additional text, and giving the container a rounded R.color.black60
 * background. It keeps no state, so each createView call returns a newly inflated view.
 */
package com.dortemex.android.lib.uikit.toast;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.config.IToastStyle;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

public class ToastStyle implements IToastStyle<View> {
    @Override
    public View createView(Context context, ToastParams toastParams) {
        // Inflating through the application context ties the view to that context rather than the
        // caller's, and with a null parent the view comes back unattached.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.uikit_tuhu_layout_toast, null);
        LinearLayout llToast = view.findViewById(R.id.ll_utlt_toast);
        THTextView tvIcon = view.findViewById(R.id.tv_utlt_toast_icon);
        THTextView tvText = view.findViewById(android.R.id.message);
        THTextView tvTextExtend = view.findViewById(R.id.tv_utlt_toast_text_extend);
        // Each of the three text views is shown only when its ToastParams field passes
        // checkNotNull; otherwise it is set to GONE so it takes no space in the layout.
        if (THUiKitCheckUtil.checkNotNull(toastParams.icon)) {
            tvIcon.setText(toastParams.icon);
            tvIcon.setVisibility(View.VISIBLE);
        } else {
            tvIcon.setVisibility(View.GONE);
        }
        if (THUiKitCheckUtil.checkNotNull(toastParams.text)) {
            tvText.setText(toastParams.text);
            tvText.setVisibility(View.VISIBLE);
            Log.i("THToast", "ToastStyle: createView: toastText = " + toastParams.text);
        } else {
            tvText.setVisibility(View.GONE);
        }
        if (THUiKitCheckUtil.checkNotNull(toastParams.additionalText)) {
            tvTextExtend.setText(toastParams.additionalText);
            tvTextExtend.setVisibility(View.VISIBLE);
            Log.i("THToast", "ToastStyle: createView: toastAdditionalText = " + toastParams.additionalText);
        } else {
            tvTextExtend.setVisibility(View.GONE);
        }
        // The background is built in code on every call, with 8dp corners converted to pixels and
        // a fill from R.color.black60, and it replaces any background the layout gives the
        // container.
        llToast.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(8f), context.getResources().getColor(R.color.black60), 0, 0));
        return view;
    }
}
