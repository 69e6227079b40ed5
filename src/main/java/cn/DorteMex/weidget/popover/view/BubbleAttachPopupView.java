/*
 * Shows subclass-supplied content inside a rounded, filled bubble that pops up below an anchor
 * view. The first show inflates the subclass layout into this view and calls onCreate once; later
 * shows reuse both the inflated content and one PopupWindow. isShow and dismiss both check that
 * window, so they are no-ops until show has run once.
 */
package cn.DorteMex.weidget.popover.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;

/**
 * A dark rounded bubble attached under an anchor view. The subclass gives the layout
 * (getImplLayoutId) and binds it in onCreate, which runs once, on the first show.
 */
public abstract class BubbleAttachPopupView extends FrameLayout {

    /**
     * One drawable is kept as this view's background, so corner changes from setArrowRadius apply
     * to what is already on screen.
     */
    private final GradientDrawable bubble = new GradientDrawable();
    private PopupWindow popupWindow;
    /**
     * Guards inflation and onCreate so they happen once, however often show is called.
     */
    private boolean created;

    public BubbleAttachPopupView(Context context) {
        super(context);
        // The fill colour is fixed at construction; only the corner radius can change later.
        bubble.setColor(ContextCompat.getColor(context, R.color.ued_blackblue9));
        setBackground(bubble);
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    /**
     * Corner radius of the bubble, in px.
     */
    public void setArrowRadius(int radius) {
        bubble.setCornerRadius(radius);
    }

    public void show(View atView) {
        if (!created) {
            // Inflation attaches the layout to this view, which is why it must not repeat on later
            // shows.
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
            created = true;
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background keeps the bubble drawing visible and, with outside touch
            // enabled, lets a tap outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        }
        // Places the popup with its top-left at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(atView);
    }

    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        // Skips the call when the popup was never shown or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
