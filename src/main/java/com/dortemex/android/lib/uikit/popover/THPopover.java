/*
 * Shows a PopupWindow whose content is a THPopoverView, placed next to an anchor view according to
 * an arrow position. THPopoverBuilder collects the options and their defaults, and build() passes
 * them to the private constructor. The constructor wraps the close and menu-item callbacks so the
 * window dismisses itself before forwarding them. show() may first flip the arrow between top and
 * bottom when the popover would not fit vertically, then turns the final arrow position into x/y
 * offsets for showAsDropDown, using the content's measured size. A flipped position is stored in
 * the field and pushed to the view, so it carries over into later show() calls.
 */
package com.dortemex.android.lib.uikit.popover;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;

import java.util.List;

public class THPopover extends PopupWindow {
    /**
     * Upper bound on the measured width used in the horizontal offset math; the builder's default
     * is 335dp in pixels.
     */
    private int mMaxWidth;
    /**
     * Current arrow position; show() reads it to pick offsets, and verifyPopoverPosition() may
     * overwrite it with its vertical mirror.
     */
    private THPopoverArrowPosition mPopoverArrowPosition;
    private THPopoverView mTHPopoverView;
    /**
     * When false, show() skips the fit check and never flips the arrow.
     */
    private boolean mNeedVerifyPopoverPosition;
    private String TAG = getClass().getName();

    private THPopover(Context context, String popoverText, String leftButtonText, String rightButtonText,
                      String popoverIcon, boolean isShowCloseIcon, THPopoverArrowPosition popoverArrowPosition,
                      int backgroundColor, View.OnClickListener leftButtonClickListener,
                      View.OnClickListener rightButtonClickListener, View.OnClickListener closeClickListener,
                      int padding, int paddingStart, int paddingEnd, int paddingTop, int paddingBottom, int maxWidth,
                      List<THPopoverListModel> menuList, THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener,
                      THFontStyle textFontStyle, int textLineHeight, int textSize, int textColor,
                      int arrowMarginRight, int arrowMarginLeft, View customView, boolean showLine,
                      int menuItemTextColor, int menuItemIconColor, boolean needVerifyPopoverPosition) {
        // Both dimensions wrap content, so the window size follows the THPopoverView measurement.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mMaxWidth = maxWidth;
        this.mNeedVerifyPopoverPosition = needVerifyPopoverPosition;
        // Close handler handed to the view: it dismisses first, then calls the caller's close
        // listener if one was set, then reports the click to the analytics auto-track helper.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // Menu click wrapper: it dismisses the window before forwarding position, item code and
        // model, so callers don't have to dismiss it themselves.
        THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener1 = new THPopoverView.OnPopoverMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, String itemCode, THPopoverListModel model) {
                if (isShowing()) {
                    dismiss();
                }
                if (onPopoverMenuItemClickListener != null) {
                    onPopoverMenuItemClickListener.onMenuItemClick(position, itemCode, model);
                }
            }
        };
        this.mPopoverArrowPosition = popoverArrowPosition;
        mTHPopoverView = new THPopoverView(context, popoverText, leftButtonText, rightButtonText, popoverIcon,
                isShowCloseIcon, popoverArrowPosition, backgroundColor, leftButtonClickListener,
                rightButtonClickListener, onClickListener, padding, paddingStart, paddingEnd, paddingTop,
                paddingBottom, maxWidth, menuList, onPopoverMenuItemClickListener1, textFontStyle, textLineHeight,
                textSize, textColor, arrowMarginRight, arrowMarginLeft, customView,showLine,menuItemTextColor,menuItemIconColor);
        setContentView(mTHPopoverView);
        // A focusable PopupWindow takes key input such as back; when a close icon is shown, the
        // window is left unfocusable.
        setFocusable(!isShowCloseIcon);
    }

    /**
     * Measures the content with a 0 spec, which is UNSPECIFIED mode, to get its natural height;
     * unlike the width, this value is not clamped, and each call measures again.
     */
    private int getMeasureHeight() {
        getContentView().measure(0, 0);
        int popoverHeight = getContentView().getMeasuredHeight();
        Log.d(TAG, "popoverHeight = " + popoverHeight);
        return popoverHeight;
    }

    /**
     * Natural width from an UNSPECIFIED measure, clamped to mMaxWidth; for example, 900px of
     * content with a max of 800 gives 800.
     */
    private int getMeasuredWidth() {
        getContentView().measure(0, 0);
        int popoverWidth = getContentView().getMeasuredWidth();
        popoverWidth = Math.min(popoverWidth, mMaxWidth);
        Log.d(TAG, "popoverWidth = " + popoverWidth);
        return popoverWidth;
    }

    public static THPopoverBuilder builder(Context context) {
        return new THPopoverBuilder(context);
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * Offsets are relative to showAsDropDown's default spot, where the popover's top-left sits at
     * the anchor's bottom-left; the caller's offsets are added on top. Calls made while the window
     * is already showing are ignored.
     */
    public void show(View anchor, int xOffSet, int yOffSet) {
        if (isShowing()) {
            return;
        }
        int offsetX = xOffSet;
        int offsetY = yOffSet;
        // Only vertical arrow positions are checked for fit; LEFT and RIGHT keep their side
        // whatever the space.
        if (mPopoverArrowPosition != THPopoverArrowPosition.LEFT && mPopoverArrowPosition != THPopoverArrowPosition.RIGHT) {
            offsetY = verifyPopoverPosition(anchor, offsetY);
        }
        // Uses the position after any flip above. TOP_LEFT has no case, so the popover stays
        // left-aligned under the anchor with just the given offsets.
        switch (mPopoverArrowPosition) {
            // Puts the popover right of the anchor and centers it vertically on it. With anchor
            // height 40 and popover height 100, y = -40 + 20 - 50 = -70, which puts the popover's
            // center 20px below the anchor's top, at the anchor's center. The raw yOffSet is used
            // because no flip applies here.
            case LEFT:
                offsetX = xOffSet + anchor.getWidth();
                offsetY = yOffSet + (-anchor.getHeight() + anchor.getHeight() / 2) - getMeasureHeight() / 2;
                break;
            case RIGHT:
                // Puts the popover left of the anchor: shifting x back by the popover width brings
                // its right edge to the anchor's left edge.
                offsetX = xOffSet + (-getMeasuredWidth());
                offsetY = yOffSet + (-anchor.getHeight() + anchor.getHeight() / 2) - getMeasureHeight() / 2;
                break;
            case TOP_CENTER:
                // Centers horizontally under the anchor: an anchor 100 wide and a popover 300 wide
                // give x = -150 + 50 = -100.
                offsetX = xOffSet + (-getMeasuredWidth() / 2 + anchor.getWidth() / 2);
                break;
            case TOP_RIGHT:
                // Aligns the popover's right edge with the anchor's right edge.
                offsetX = xOffSet + (anchor.getWidth() - getMeasuredWidth());
                break;
            case BOTTOM_LEFT:
                // Bottom positions place the popover above the anchor: moving up by the anchor
                // height reaches the anchor's top, and moving up by the popover height as well
                // puts the popover's bottom there. These cases build on the possibly negated
                // offsetY.
                offsetY = offsetY + (-anchor.getHeight() - getMeasureHeight());
                break;
            case BOTTOM_CENTER:
                offsetX = xOffSet + (-getMeasuredWidth() / 2 + anchor.getWidth() / 2);
                offsetY = offsetY + (-anchor.getHeight() - getMeasureHeight());
                break;
            case BOTTOM_RIGHT:
                offsetX = xOffSet + (anchor.getWidth() - getMeasuredWidth());
                offsetY = offsetY + (-anchor.getHeight() - getMeasureHeight());
                break;
        }
        Log.e(TAG, "showTHPopover: x:" + offsetX + ", y:" + offsetY);
        showAsDropDown(anchor, offsetX, offsetY);
    }

    /**
     * Returns the y offset to use. When the fit check fails, it swaps the arrow to its vertical
     * mirror, updates the view's arrow and negates the offset, so a gap keeps its size on the
     * other side. For example, a bottom-arrow popover with yOffSet -8 (8px above the anchor)
     * becomes a top-arrow one with +8 (8px below it).
     */
    private int verifyPopoverPosition(View anchor, int offsetY) {
        // True for the positions that put the popover above the anchor.
        boolean upArrowFlag = mPopoverArrowPosition == THPopoverArrowPosition.BOTTOM_CENTER ||
                mPopoverArrowPosition == THPopoverArrowPosition.BOTTOM_RIGHT ||
                mPopoverArrowPosition == THPopoverArrowPosition.BOTTOM_LEFT;
        if (mNeedVerifyPopoverPosition) {
            if (needChangeVertical(anchor, offsetY, upArrowFlag)) {
                mPopoverArrowPosition = changeArrowPosition();
                if (mTHPopoverView != null) {
                    mTHPopoverView.setPopoverArrowPosition(mPopoverArrowPosition);
                }
                //取反
                return -offsetY;
            }
        }
        return offsetY;
    }

    /**
     * Maps a position to its top/bottom mirror with the same horizontal alignment; anything not
     * listed, including TOP_LEFT, maps to BOTTOM_LEFT.
     */
    private THPopoverArrowPosition changeArrowPosition() {
        switch (mPopoverArrowPosition) {
            case BOTTOM_LEFT:
                return THPopoverArrowPosition.TOP_LEFT;
            case BOTTOM_CENTER:
                return THPopoverArrowPosition.TOP_CENTER;
            case BOTTOM_RIGHT:
                return THPopoverArrowPosition.TOP_RIGHT;
            case TOP_RIGHT:
                return THPopoverArrowPosition.BOTTOM_RIGHT;
            case TOP_CENTER:
                return THPopoverArrowPosition.BOTTOM_CENTER;
            default:
                return THPopoverArrowPosition.BOTTOM_LEFT;
        }
    }


    /**
     * Decides whether the popover would leave the screen vertically; top is the anchor's y in the
     * window minus the status bar height. For positions above the anchor, it flips when the room
     * above (top + offsetY) is less than the popover height. Otherwise it flips when the popover's
     * bottom passes the screen height: top 1800, anchor 100, offset 0 and popover 200 give 2100 >
     * 2000 on a 2000px screen, so it flips.
     */
    private boolean needChangeVertical(View anchor, int offsetY, boolean upArrowFlag) {
        int[] location = new int[]{0, 0};
        anchor.getLocationInWindow(location);
        int statusHeight = THUiKitScreenUtil.getStatusHeight(anchor.getContext());
        int popoverHeight = getMeasureHeight();
        int anchorViewHeight = anchor.getMeasuredHeight();
        int screenHeight = THUiKitScreenUtil.getScreenHeight(anchor.getContext());
        int top = location[1] - statusHeight;
        Log.e(TAG, "THPopover - needChangeVertical: popoverHeight = "
                + popoverHeight + ", anchorViewHeight = "
                + anchorViewHeight + ", screenHeight = "
                + screenHeight + ", statusHeight = " + statusHeight + ", top = " + top);
        if (upArrowFlag) {
            return top + offsetY < popoverHeight;
        }
        return top + anchorViewHeight + offsetY + popoverHeight > screenHeight;
    }

    /**
     * THPopover - Builder
     */
    public static class THPopoverBuilder {
        /**
         * Unset texts, icon and listeners stay null and are passed as they are to THPopoverView.
         */
        private String popoverText;
        private String leftButtonText;
        private String rightButtonText;
        private String popoverIcon;
        private boolean isCloseShow = false;
        private Context context;
        /**
         * The default arrow is TOP_LEFT, which shows the popover below the anchor, left-aligned.
         */
        private THPopoverArrowPosition popoverArrowPosition = THPopoverArrowPosition.TOP_LEFT;
        private int backgroundColor = 0;
        private View.OnClickListener leftButtonClickListener;
        private View.OnClickListener rightButtonClickListener;
        private View.OnClickListener closeClickListener = null;
        private List<THPopoverListModel> menuList;
        private THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener;
        /**
         * On by default, so show() may flip the arrow unless the caller turns this off.
         */
        private boolean needVerifyPopoverPosition = true;
        private View customView;

        /**
         * Paddings default to -1 and are forwarded unchanged; how THPopoverView treats -1 is up to
         * that view.
         */
        private int padding = -1;
        private int paddingStart = -1;
        private int paddingEnd = -1;
        private int paddingTop = -1;
        private int paddingBottom = -1;
        /**
         * The default maximum width is 335dp converted to pixels; it also caps the width used in
         * show()'s offsets.
         */
        private int maxWidth = THUiKitDensityUtil.dp2px(335);
        private THFontStyle textFontStyle = THFontStyle.TYPEFACE_DEFAULT;
        private int textLineHeight = 22;
        private int textSize = 14;
        private int textColor = THColor.getInstance().getWhite100();
        private int arrowMarginRight = 12;
        private int arrowMarginLeft = 12;
        private boolean showLine = true;
        private int menuItemTextColor = THColor.getInstance().getWhite100();
        private int menuItemIconColor = THColor.getInstance().getWhite100();


        private THPopoverBuilder(Context context) {
            this.context = context;
        }

        public THPopoverBuilder popoverText(String popoverText) {
            this.popoverText = popoverText;
            return this;
        }

        public THPopoverBuilder leftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public THPopoverBuilder rightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public THPopoverBuilder popoverIcon(String popoverIcon) {
            this.popoverIcon = popoverIcon;
            return this;
        }

        public THPopoverBuilder isCloseShow(boolean isCloseShow) {
            this.isCloseShow = isCloseShow;
            return this;
        }

        public THPopoverBuilder popoverArrowPosition(
                THPopoverArrowPosition popoverArrowPosition) {
            this.popoverArrowPosition = popoverArrowPosition;
            return this;
        }

        public THPopoverBuilder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public THPopoverBuilder leftButtonClickListener(
                View.OnClickListener leftButtonClickListener) {
            this.leftButtonClickListener = leftButtonClickListener;
            return this;
        }

        public THPopoverBuilder rightButtonClickListener(
                View.OnClickListener rightButtonClickListener) {
            this.rightButtonClickListener = rightButtonClickListener;
            return this;
        }

        public THPopoverBuilder closeClickListener(View.OnClickListener closeClickListener) {
            this.closeClickListener = closeClickListener;
            return this;
        }

        public THPopoverBuilder padding(int padding) {
            this.padding = padding;
            return this;
        }

        public THPopoverBuilder paddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }

        public THPopoverBuilder paddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }

        public THPopoverBuilder paddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public THPopoverBuilder paddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public THPopoverBuilder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public THPopoverBuilder menuList(List<THPopoverListModel> menuList) {
            this.menuList = menuList;
            return this;
        }

        public THPopoverBuilder onPopoverMenuItemClickListener(THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener) {
            this.onPopoverMenuItemClickListener = onPopoverMenuItemClickListener;
            return this;
        }

        public THPopoverBuilder textFontStyle(THFontStyle textFontStyle) {
            this.textFontStyle = textFontStyle;
            return this;
        }

        public THPopoverBuilder textLineHeight(int textLineHeight) {
            this.textLineHeight = textLineHeight;
            return this;
        }

        public THPopoverBuilder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public THPopoverBuilder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * 需要验证魔窗位置
         *
         * @param needVerifyPopoverPosition default = true
         */
        public THPopoverBuilder needVerifyPopoverPosition(boolean needVerifyPopoverPosition) {
            this.needVerifyPopoverPosition = needVerifyPopoverPosition;
            return this;
        }


        public THPopoverBuilder arrowMarginRight(int arrowMarginRight) {
            this.arrowMarginRight = arrowMarginRight;
            return this;
        }

        public THPopoverBuilder arrowMarginLeft(int arrowMarginLeft) {
            this.arrowMarginLeft = arrowMarginLeft;
            return this;
        }

        public THPopoverBuilder menuItemTextColor(int menuItemTextColor) {
            this.menuItemTextColor = menuItemTextColor;
            return this;
        }

        public THPopoverBuilder menuItemIconColor(int menuItemIconColor) {
            this.menuItemIconColor = menuItemIconColor;
            return this;
        }

        public THPopoverBuilder showLine(boolean showLine) {
            this.showLine = showLine;
            return this;
        }

        public THPopoverBuilder customView(View customView) {
            this.customView = customView;
            return this;
        }

        public THPopover build() {
            // Only the context is required; build() throws a RuntimeException when it is null, and
            // any option not set keeps its default.
            if (context == null) {
                throw new RuntimeException("context cannot be null!");
            }
            // Each build() makes a new THPopover and THPopoverView from the builder's current
            // values, so one builder can produce several popovers.
            return new THPopover(context, popoverText, leftButtonText, rightButtonText,
                    popoverIcon, isCloseShow, popoverArrowPosition, backgroundColor,
                    leftButtonClickListener, rightButtonClickListener, closeClickListener,
                    padding, paddingStart, paddingEnd, paddingTop, paddingBottom, maxWidth,
                    menuList, onPopoverMenuItemClickListener, textFontStyle, textLineHeight, textSize,
                    textColor, arrowMarginRight, arrowMarginLeft, customView,showLine,menuItemTextColor,
                    menuItemIconColor,needVerifyPopoverPosition);
        }
    }

}
