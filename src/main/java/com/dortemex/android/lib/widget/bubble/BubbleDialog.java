/*
 * Shows a content view inside a BubbleLayout in a borderless, undimmed dialog window, and places
 * that window next to the view given to setClickedView. addContentView and setBubbleLayout both
 * try to attach, which happens only once both exist. show() supplies a default bubble if none was
 * set, then computes the window position before showing. Placement reads screen positions, so the
 * clicked view must already be laid out; with no clicked view the window keeps the dialog's
 * default place. Position, offset and calBar take effect only at the next show().
 */
package com.dortemex.android.lib.widget.bubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A drop-down bubble shown under (Position.BOTTOM) or over (Position.TOP) the view that opened it,
 * its pointer aimed at that view's centre. calBar(true) counts the status bar in the placement;
 * offsetY moves it further.
 */
public class BubbleDialog extends Dialog {

    public enum Position {
        TOP,
        BOTTOM
    }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private Position position = Position.BOTTOM;
    private int offsetY;
    /**
     * When false, placement subtracts the top of the visible display frame from y; when true, the
     * raw screen y is used.
     */
    private boolean calBar;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // A transparent window background, so only the bubble's drawn shape shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setDimAmount(0f);
        }
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog addContentView(View view) {
        contentView = view;
        attach();
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout layout) {
        bubbleLayout = layout;
        attach();
        return this;
    }

    public BubbleDialog calBar(boolean calBar) {
        this.calBar = calBar;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    @Override
    public void show() {
        if (bubbleLayout == null) {
            bubbleLayout = new BubbleLayout(getContext());
            attach();
        }
        place();
        super.show();
    }

    private void attach() {
        if (bubbleLayout == null || contentView == null) {
            return;
        }
        // A view can have only one parent, so it is taken out of any earlier one first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Clearing first keeps the bubble holding only the latest content.
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(contentView);
        setContentView(bubbleLayout);
    }

    private void place() {
        Window window = getWindow();
        if (window == null || clickedView == null) {
            return;
        }
        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        int statusBar = 0;
        if (!calBar) {
            Rect frame = new Rect();
            clickedView.getWindowVisibleDisplayFrame(frame);
            statusBar = frame.top;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // MeasureSpec.UNSPECIFIED used as a whole spec means size 0 with no limit, so the bubble
        // takes its content's natural size.
        bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = bubbleLayout.getMeasuredWidth();
        int screenWidth = clickedView.getResources().getDisplayMetrics().widthPixels;
        int centerX = location[0] + clickedView.getWidth() / 2;
        // Centres the bubble on the clicked view, kept on screen. For example, screen 1080, bubble
        // 400 and centre 1000 give min(680, 800) = 680.
        params.x = Math.max(0, Math.min(screenWidth - width, centerX - width / 2));
        // The pointer's x relative to the bubble; in the example 1000 - 680 = 320, so the tip
        // still aims at the view even though the bubble moved.
        bubbleLayout.setLookPosition(centerX - params.x);
        if (position == Position.BOTTOM) {
            // Below: the clicked view's bottom edge plus offsetY.
            params.y = location[1] + clickedView.getHeight() - statusBar + offsetY;
        } else {
            // Above: the bubble's bottom meets the view's top, and offsetY lifts it further.
            params.y = location[1] - bubbleLayout.getMeasuredHeight() - statusBar - offsetY;
        }
        window.setAttributes(params);
    }
}
