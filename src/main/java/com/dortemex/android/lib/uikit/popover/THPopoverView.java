/*
 * Builds a popover as a LinearLayout that holds a triangle ArrowView and a rounded bubble. The
 * constructor fills the bubble once, and setPopoverArrowPosition then places the arrow before or
 * after it. Bubble content is chosen in order: a custom view wins, then a menu list shown in a
 * RecyclerView through THPopoverMenuAdapter, otherwise a row of optional icon, text and optional
 * close mark, with up to two buttons below it. The arrow and bubble share mBackgroundColor.
 * ArrowView reads mArrowPosition at draw time, so the triangle's direction always follows the last
 * position set.
 */
package com.dortemex.android.lib.uikit.popover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.List;

/**
 * 气泡内容：一个指向锚点的三角箭头加圆角气泡。气泡里依次是：自定义 view，或菜单列表，
 * 或「图标 + 文字 + 关闭」一行，以及可选的左右两个按钮。padding 等为 -1 时取默认 12dp。
 */
public class THPopoverView extends LinearLayout {

    /**
     * Arrow size in dp, across and along the bubble edge it points from. For LEFT and RIGHT the
     * two are swapped, so the 12dp side runs vertically.
     */
    private static final int ARROW_WIDTH_DP = 12;
    private static final int ARROW_HEIGHT_DP = 6;

    private final ArrowView mArrowView;
    private final LinearLayout mBubble;
    /**
     * Used by both the bubble background and the arrow paint, so the two read as one shape.
     */
    private final int mBackgroundColor;
    /**
     * Already in pixels, and applied as a left margin only for TOP_LEFT and BOTTOM_LEFT;
     * mArrowMarginRight likewise applies only to the *_RIGHT positions.
     */
    private final int mArrowMarginLeft;
    private final int mArrowMarginRight;
    /**
     * Written only by setPopoverArrowPosition and never null after the constructor, which the
     * switch in ArrowView.onDraw relies on.
     */
    private THPopoverArrowPosition mArrowPosition;

    public THPopoverView(Context context, String popoverText, String leftButtonText, String rightButtonText,
                         String popoverIcon, boolean isShowCloseIcon, THPopoverArrowPosition popoverArrowPosition,
                         int backgroundColor, View.OnClickListener leftButtonClickListener,
                         View.OnClickListener rightButtonClickListener, View.OnClickListener closeClickListener,
                         int padding, int paddingStart, int paddingEnd, int paddingTop, int paddingBottom, int maxWidth,
                         List<THPopoverListModel> menuList, OnPopoverMenuItemClickListener onPopoverMenuItemClickListener,
                         THFontStyle textFontStyle, int textLineHeight, int textSize, int textColor,
                         int arrowMarginRight, int arrowMarginLeft, View customView, boolean showLine,
                         int menuItemTextColor, int menuItemIconColor) {
        super(context);
        // A passed color of 0 counts as unset and falls back to gray700, so a color whose int
        // value is 0 cannot be chosen here.
        mBackgroundColor = backgroundColor != 0 ? backgroundColor : THColor.getInstance().getGray700();
        mArrowMarginLeft = THUiKitDensityUtil.dp2px(arrowMarginLeft);
        mArrowMarginRight = THUiKitDensityUtil.dp2px(arrowMarginRight);
        mArrowView = new ArrowView(context);

        mBubble = new LinearLayout(context);
        mBubble.setOrientation(VERTICAL);
        mBubble.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(8), mBackgroundColor, 0, 0));
        int def = THUiKitDensityUtil.dp2px(12);
        // Each side uses its own value when it is >= 0, else the all-sides value when that is >=
        // 0, else 12dp. Example: padding -1 and paddingTop 0 give a top of 0 and 12dp on the other
        // sides. Passed values are used as pixels as given.
        int all = padding >= 0 ? padding : def;
        mBubble.setPadding(paddingStart >= 0 ? paddingStart : all, paddingTop >= 0 ? paddingTop : all,
                paddingEnd >= 0 ? paddingEnd : all, paddingBottom >= 0 ? paddingBottom : all);

        if (customView != null) {
            // A view can have only one parent, so it is detached from any earlier one; otherwise
            // addView would throw IllegalStateException.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            mBubble.addView(customView);
        } else if (THUiKitCheckUtil.checkNotNull(menuList)) {
            // Menu mode applies when checkNotNull accepts the list. Item clicks are handed to the
            // adapter together with onPopoverMenuItemClickListener.
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            THPopoverMenuAdapter adapter = new THPopoverMenuAdapter(menuList, onPopoverMenuItemClickListener);
            adapter.setTextColor(menuItemTextColor);
            adapter.setIconColor(menuItemIconColor);
            recyclerView.setAdapter(adapter);
            if (showLine) {
                // Divider decoration is added only when showLine is set.
                recyclerView.addItemDecoration(new THPopoverItemDecoration(1));
            }
            mBubble.addView(recyclerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The icon is icon-font text in its own THTextView, with a 4dp gap before the message.
            if (THUiKitCheckUtil.checkNotNull(popoverIcon)) {
                THTextView icon = new THTextView(context);
                icon.setText(popoverIcon);
                icon.setTextColor(textColor);
                icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                icon.setPadding(0, 0, THUiKitDensityUtil.dp2px(4), 0);
                row.addView(icon);
            }
            THTextView text = new THTextView(context);
            text.setText(popoverText);
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            text.setCustomFontStyle(textFontStyle);
            text.setCustomLineHeight(textLineHeight);
            // Subtracts the bubble's resolved horizontal padding so the text plus padding stays
            // within maxWidth. Example: maxWidth 600px with 36px each side caps the text at 528px.
            text.setMaxWidth(maxWidth - mBubble.getPaddingLeft() - mBubble.getPaddingRight());
            // Zero width with weight 1 lets the message take the space left over by the icon and
            // the close mark.
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            if (isShowCloseIcon) {
                THTextView close = new THTextView(context);
                close.setText("✕");
                close.setTextColor(textColor);
                close.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                close.setPadding(THUiKitDensityUtil.dp2px(8), 0, 0, 0);
                // The close mark only calls closeClickListener; nothing in this class hides the
                // popover itself.
                close.setOnClickListener(closeClickListener);
                row.addView(close);
            }
            mBubble.addView(row);
            // The strip appears only when at least one label is present. addButton skips an empty
            // label, so a single button sits alone at the end.
            if (THUiKitCheckUtil.checkNotNull(leftButtonText) || THUiKitCheckUtil.checkNotNull(rightButtonText)) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(HORIZONTAL);
                buttons.setGravity(Gravity.END);
                buttons.setPadding(0, THUiKitDensityUtil.dp2px(8), 0, 0);
                addButton(buttons, leftButtonText, textColor, leftButtonClickListener);
                addButton(buttons, rightButtonText, textColor, rightButtonClickListener);
                mBubble.addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        // Must run last: it is what adds mArrowView and mBubble to this layout, and ArrowView
        // needs mArrowPosition set before it draws.
        setPopoverArrowPosition(popoverArrowPosition);
    }

    /**
     * Adds one outlined 14sp button with 12dp by 4dp padding and an 8dp left gap. It returns
     * without adding anything when checkNull accepts the text.
     */
    private void addButton(LinearLayout buttons, String text, int textColor, View.OnClickListener listener) {
        if (THUiKitCheckUtil.checkNull(text)) {
            return;
        }
        THTextView button = new THTextView(getContext());
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int h = THUiKitDensityUtil.dp2px(12);
        button.setPadding(h, THUiKitDensityUtil.dp2px(4), h, THUiKitDensityUtil.dp2px(4));
        button.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(4), 0, 1, textColor));
        button.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = THUiKitDensityUtil.dp2px(8);
        buttons.addView(button, params);
    }

    /**
     * 按箭头位置重排：TOP_* 箭头在气泡上方，BOTTOM_* 在下方，LEFT/RIGHT 在左右两侧。
     */
    public void setPopoverArrowPosition(THPopoverArrowPosition position) {
        // A null position falls back to TOP_LEFT.
        mArrowPosition = position == null ? THPopoverArrowPosition.TOP_LEFT : position;
        // Removes the arrow and bubble first, so a repeat call re-orders them instead of adding
        // duplicates; the bubble keeps its content.
        removeAllViews();
        // LEFT and RIGHT put the arrow beside the bubble in a horizontal row; every other position
        // stacks them vertically.
        boolean horizontal = mArrowPosition == THPopoverArrowPosition.LEFT || mArrowPosition == THPopoverArrowPosition.RIGHT;
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        int aw = THUiKitDensityUtil.dp2px(ARROW_WIDTH_DP);
        int ah = THUiKitDensityUtil.dp2px(ARROW_HEIGHT_DP);
        // The size swaps with orientation: a top or bottom arrow is 12dp wide by 6dp tall, and a
        // side arrow is 6dp wide by 12dp tall.
        LayoutParams arrowParams = horizontal ? new LayoutParams(ah, aw) : new LayoutParams(aw, ah);
        // Gravity places the arrow along the bubble edge. Corner positions use START or END plus
        // their margin, and TOP_CENTER, BOTTOM_CENTER, LEFT and RIGHT are centered.
        switch (mArrowPosition) {
            case TOP_LEFT:
            case BOTTOM_LEFT:
                arrowParams.gravity = Gravity.START;
                arrowParams.leftMargin = mArrowMarginLeft;
                break;
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
                arrowParams.gravity = Gravity.END;
                arrowParams.rightMargin = mArrowMarginRight;
                break;
            default:
                arrowParams.gravity = Gravity.CENTER;
                break;
        }
        // The arrow goes before the bubble when it points up or left, and after it when it points
        // down or right.
        boolean arrowFirst = mArrowPosition == THPopoverArrowPosition.TOP_LEFT || mArrowPosition == THPopoverArrowPosition.TOP_CENTER
                || mArrowPosition == THPopoverArrowPosition.TOP_RIGHT || mArrowPosition == THPopoverArrowPosition.LEFT;
        if (arrowFirst) {
            addView(mArrowView, arrowParams);
            addView(mBubble);
        } else {
            addView(mBubble);
            addView(mArrowView, arrowParams);
        }
        // Forces a redraw so the triangle turns to the new direction even when its size is
        // unchanged.
        mArrowView.invalidate();
    }

    /**
     * 菜单项点击
     */
    public interface OnPopoverMenuItemClickListener {
        void onMenuItemClick(int position, String itemCode, THPopoverListModel model);
    }

    /** 三角箭头，尖端指向锚点 */
    private class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        ArrowView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills a triangle whose base lies on the side touching the bubble and whose tip is at
            // the middle of the opposite side. Example: BOTTOM_* at 36 by 18px has its base from
            // (0,0) to (36,0) and its tip at (18,18).
            int w = getWidth();
            int h = getHeight();
            mPath.reset();
            switch (mArrowPosition) {
                case BOTTOM_LEFT:
                case BOTTOM_CENTER:
                case BOTTOM_RIGHT:
                    mPath.moveTo(0, 0);
                    mPath.lineTo(w, 0);
                    mPath.lineTo(w / 2f, h);
                    break;
                case LEFT:
                    mPath.moveTo(w, 0);
                    mPath.lineTo(w, h);
                    mPath.lineTo(0, h / 2f);
                    break;
                case RIGHT:
                    mPath.moveTo(0, 0);
                    mPath.lineTo(0, h);
                    mPath.lineTo(w, h / 2f);
                    break;
                // Covers the TOP_* positions: the base runs along the bottom edge and the tip is
                // at the top center.
                default:
                    mPath.moveTo(0, h);
                    mPath.lineTo(w, h);
                    mPath.lineTo(w / 2f, 0);
                    break;
            }
            mPath.close();
            // Read on every draw from the field shared with the bubble.
            mPaint.setColor(mBackgroundColor);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
