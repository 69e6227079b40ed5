/*
 * Gives the POS payment screens a shared title bar and short toasts. A subclass calls initTitle
 * after its layout is set, so that findViewById can find the bar's views.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.mpos.R;

/**
 * Base of the POS payment screens: the title bar (title, back closes the screen, an optional right
 * action) and short notices.
 */
public class BasePayActivity extends FragmentActivity {

    /**
     * @param title         the bar's title
     * @param rightListener the right action, or null for none
     */
    protected void initTitle(String title, View.OnClickListener rightListener) {
        // Each view is looked up and null-checked, so a layout lacking one of these ids just skips
        // that part.
        TextView titleView = findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = findViewById(R.id.ll_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        View right = findViewById(R.id.tv_right);
        if (right != null) {
            // The right view's visibility follows the listener: null hides it and also clears any
            // earlier click action.
            right.setVisibility(rightListener == null ? View.GONE : View.VISIBLE);
            right.setOnClickListener(rightListener);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
