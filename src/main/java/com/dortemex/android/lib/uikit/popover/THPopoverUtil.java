/*
 * Shows a popover beside a character range of a TextView. It does this by placing an invisible
 * View, sized to that range, in the activity's decor view and using it as the popover's anchor.
 * The offset version calls createAnchorViewForSpan, posts popover.show on the anchor, and for a
 * temporary anchor posts its removal 200 ms later. createAnchorViewForSpan maps the range to
 * layout pixels, shifts them by the TextView's window position, padding and scroll, and attaches
 * the sized anchor. It returns the TextView itself when there is no layout yet, and null on any
 * exception.
 */
package com.dortemex.android.lib.uikit.popover;

import android.app.Activity;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class THPopoverUtil {
    
    /**
     * 从 TextView 生成弹窗（带 Span 位置信息）
     */
    public static void showPopoverWithAnchorViewForSpan(Activity activity, THPopover popover, TextView textView, int startIndex, int endIndex) {
        // Passes 0 for both offsets, so both overloads share one implementation.
        showPopoverWithAnchorViewForSpan(activity, popover, textView, startIndex, endIndex, 0, 0);
    }

    /**
     * 带偏移的从 TextView 生成弹窗
     */
    public static void showPopoverWithAnchorViewForSpan(Activity activity, THPopover popover, TextView textView, int startIndex, int endIndex, int offsetX, int offsetY) {

        View anchorView = createAnchorViewForSpan(activity, textView, startIndex, endIndex);
        // A null anchor means creation threw, so no popover is shown.
        if (anchorView != null) { 

            // Posting defers show to a later main-thread message instead of calling it right after
            // the anchor was added to the decor view.
            anchorView.post(() -> {
                popover.show(anchorView, offsetX, offsetY);
            });
            // 只移除临时创建的锚点 View，不移除作为锚点返回的 TextView 本身
            if (anchorView != textView) {
                // The removal is queued after the show message and delayed 200 ms, so the popover
                // is placed while the anchor is still attached. Repeated calls then do not leave
                // invisible anchors piling up in the decor view.
                anchorView.postDelayed(() -> {
                    // Checking the parent makes this a no-op if the anchor was already detached.
                    if (anchorView != null && anchorView.getParent() != null) {
                        ((ViewGroup) anchorView.getParent()).removeView(anchorView);
                    }
                }, 200);
            }

        }

    }

    /**
     * 为 Span 创建锚点 View
     * 不修改原有 TextView，只创建一个虚假的锚点 View，使 Popover 能在正确位置显示
     */
    public static View createAnchorViewForSpan(Activity activity, TextView textView, int startIndex, int endIndex) {
        try {
            Log.d("AnchorView", "=== 开始创建锚点视图 ===");
            Log.d("AnchorView", "TextView: " + textView.getClass().getSimpleName());
            Log.d("AnchorView", "Span范围: [" + startIndex + ", " + endIndex + "]");
            
            // getLayout is null until the TextView has been laid out, so offsets cannot be mapped
            // to pixels yet. Returning the TextView anchors the popover to the whole view, and the
            // caller then skips the removal.
            Layout layout = textView.getLayout();
            if (layout == null) {
                Log.w("AnchorView", "TextView布局为空，返回TextView本身作为锚点");
                return textView; // 如果布局为空，返回 TextView 本身
            }

            Log.d("AnchorView", "TextView布局信息 - 总行数: " + layout.getLineCount() + ", 总字符数: " + layout.getText().length());

            // 获取这个span的行号和位置信息（相对于TextView内部）
            int startLineNumber = layout.getLineForOffset(startIndex);
            // Start and end offsets can fall on different lines when the span wraps; this line
            // range sets the vertical extent below.
            int endLineNumber = layout.getLineForOffset(endIndex);
            
            Log.d("AnchorView", "Span行信息 - 起始行: " + startLineNumber + ", 结束行: " + endLineNumber);

            // 获取 span 在 TextView 布局内的坐标
            float startX = layout.getPrimaryHorizontal(startIndex);
            float endX = layout.getPrimaryHorizontal(endIndex);
            float startY = layout.getLineTop(startLineNumber);
            // Top of the first line to bottom of the last line, so a span wrapping over two lines
            // gets the height of both.
            float endY = layout.getLineBottom(endLineNumber);

            Log.d("AnchorView", "Span原始坐标 - startX: " + startX + ", endX: " + endX + ", startY: " + startY + ", endY: " + endY);

            // 规整左右边界
            float left = Math.min(startX, endX);
            float right = Math.max(startX, endX);
            float top = startY;
            float bottom = endY;

            Log.d("AnchorView", "Span计算后坐标 - left: " + left + ", right: " + right + ", top: " + top + ", bottom: " + bottom);
            Log.d("AnchorView", "Span尺寸 - width: " + (right - left) + ", height: " + (bottom - top));

            // 创建不可见的锚点 View
            View anchorView = new View(activity);
            // An INVISIBLE View is not drawn but still takes part in layout, so it has a position
            // and size to anchor to.
            anchorView.setVisibility(View.INVISIBLE);
            Log.d("AnchorView", "创建锚点View");

            // 将锚点 View 坐标转换到窗口坐标系
            int[] textViewLocation = new int[2];
            textView.getLocationInWindow(textViewLocation);
            Log.d("AnchorView", "TextView在窗口中的位置 - x: " + textViewLocation[0] + ", y: " + textViewLocation[1]);
            Log.d("AnchorView", "TextView padding - left: " + textView.getPaddingLeft() + ", top: " + textView.getPaddingTop());
            Log.d("AnchorView", "TextView scroll - x: " + textView.getScrollX() + ", y: " + textView.getScrollY());

            // 计算绝对坐标
            float absoluteLeft = textViewLocation[0] + left + textView.getPaddingLeft() - textView.getScrollX();
            // Layout coordinates are relative to the text area, so each edge adds the window
            // position and padding and subtracts the scroll. For example, window x 40, left 120,
            // padding 16 and scrollX 0 give 176; window y 300, top 0 and padding 8 give 308.
            float absoluteTop = textViewLocation[1] + top + textView.getPaddingTop() - textView.getScrollY();
            float absoluteRight = textViewLocation[0] + right + textView.getPaddingLeft() - textView.getScrollX();
            float absoluteBottom = textViewLocation[1] + bottom + textView.getPaddingTop() - textView.getScrollY();

            Log.d("AnchorView", "Span绝对坐标计算:");
            Log.d("AnchorView", "  absoluteLeft = " + textViewLocation[0] + " + " + left + " + " + textView.getPaddingLeft() + " - " + textView.getScrollX() + " = " + absoluteLeft);
            Log.d("AnchorView", "  absoluteTop = " + textViewLocation[1] + " + " + top + " + " + textView.getPaddingTop() + " - " + textView.getScrollY() + " = " + absoluteTop);
            Log.d("AnchorView", "Span绝对位置 - left: " + absoluteLeft + ", top: " + absoluteTop + ", right: " + absoluteRight + ", bottom: " + absoluteBottom);

            // 创建 LayoutParams（确保最小尺寸)
            int width = Math.max((int) (absoluteRight - absoluteLeft), 1);
            // Sizes are truncated to int and raised to at least 1, so an empty span (start == end,
            // width 0) still gives a 1-pixel anchor.
            int height = Math.max((int) (absoluteBottom - absoluteTop), 1);
            Log.d("AnchorView", "锚点View尺寸 - width: " + width + ", height: " + height);

            // 使用 DecorView 作为容器，支持绝对定位
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

            // 创建 LayoutParams
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            // Plain ViewGroup.LayoutParams carry only width and height; the position comes from
            // setX/setY below.
            anchorView.setLayoutParams(layoutParams);

            // 添加到 DecorView
            decorView.addView(anchorView);
            Log.d("AnchorView", "锚点View已添加到DecorView，LayoutParams: " + width + "x" + height);

            // 使用 setX/setY 设置绝对位置
            anchorView.setX(absoluteLeft);
            // The window-based coordinates are applied directly as the anchor's x and y inside the
            // decor view.
            anchorView.setY(absoluteTop);

            Log.d("AnchorView", "锚点View最终位置 - x: " + absoluteLeft + ", y: " + absoluteTop);
            Log.d("AnchorView", "=== 锚点视图创建完成 ===");

            return anchorView;

        } catch (Exception e) {
            Log.e("AnchorView", "=== 锚点视图创建异常 ===", e);
            Log.e("AnchorView", "异常详情 - TextView: " + (textView != null ? textView.getClass().getSimpleName() : "null"));
            Log.e("AnchorView", "异常详情 - Span范围: [" + startIndex + ", " + endIndex + "]");
            // Null tells the caller to skip showing; the exception is only logged.
            return null;
        }
    }
}
