/*
 * Vertical mask layout that pins its content to the bottom and can cap the content's height.
 * setChildMaxHeight stores the cap and whether to force it, then relayouts;
 * measureChildWithMargins applies both to every child while a positive cap is set.
 */
package cn.DorteMex.weidget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Full-screen mask of THDesignBasePopupDialog holding the content at the bottom. A positive max
 * height caps the content; with isShowMaxHeight the content is given exactly that height.
 */
public class PopupRootView extends LinearLayout {

    private int childMaxHeight;
    private boolean isShowMaxHeight;

    public PopupRootView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Bottom gravity stacks the content against the lower edge, leaving the mask area above
        // it.
        setGravity(Gravity.BOTTOM);
    }

    /**
     * A cap of zero or less turns off both the cap and the forced height.
     */
    public void setChildMaxHeight(int maxHeight, boolean isShowMaxHeight) {
        this.childMaxHeight = maxHeight;
        this.isShowMaxHeight = isShowMaxHeight;
        // Forces a new measure pass so the new cap takes effect at once.
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        if (childMaxHeight > 0) {
            if (isShowMaxHeight) {
                // This changes the child's own layout params, so the fixed height stays even if
                // the cap is later cleared.
                child.getLayoutParams().height = childMaxHeight;
            }
            // AT_MOST lets shorter content keep its height: with a 600px cap, 400px content stays
            // 400px and 900px content is held to 600px.
            parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childMaxHeight, MeasureSpec.AT_MOST);
            // Resetting the used height keeps space taken by earlier children from shrinking the
            // cap.
            heightUsed = 0;
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }
}
