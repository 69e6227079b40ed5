/*
 * Lays out a stack of `StickerItem`s over a background image and lets the user drag one at a time.
 * Items live in `bank` in insertion order, and `onDraw` calls each item's `draw` in that order, so
 * later items paint on top. A touch-down selects an item whose outline contains the point. Moves
 * then translate it only while its outline stays inside the image's display area. Lifting the
 * finger schedules the selected item's outline to hide after one second on the main thread. Call
 * `setImgWidth` and `setImgHeight` before `addBitImage`, since each new item copies them.
 */
package com.dortemex.android.lib.sticky.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.android.lib.log.BaseLogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class StickerView extends View {

    private static final String TAG = "StickerView";
    /**
     * Last touch position that was applied as a move. It is updated only when a move is accepted.
     */
    private float oldX, oldY;
    /**
     * Distance from the touch point to the top-left of the hit item's outline, used to predict
     * where the outline would land.
     */
    private float eventOffsetX;
    private float eventOffsetY;
    /**
     * Source of `bank` keys. Pre-increment makes the first key 1, and `clear()` does not reset it.
     */
    private int imageCount;
    private float imgHeight;
    private int imgWidth;
    private Paint rectPaint = new Paint();
    private LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private Point mPoint = new Point(0,0);
    private static int STATUS_IDLE = 0;
    private static int STATUS_MOVE = 1;
    private int currentStatus;
    private StickerItem currentItem;



    public StickerView(Context context) {
        super(context);
        init(context);
    }


    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        currentStatus = STATUS_IDLE;
        rectPaint.setColor(Color.RED);
        rectPaint.setAlpha(100);
    }


    /**
     * 添加一张新的贴图
     */
    public StickerItem addBitImage(Bitmap addBit) throws Exception {
        // Each new item becomes the selected one, with its outline visible, and the hide timer
        // restarts at one second.
        final StickerItem item = new StickerItem(getContext());
        item.setImgHeight(imgHeight);
        item.setImgWidth(imgWidth);
        item.init(addBit, this);
        if (currentItem != null) {
            currentItem.isDrawHelpTool = false;
        }
        currentItem = item;
        bank.put(++imageCount, item);
        invalidate();

        hideHandler.removeCallbacks(hideHelpBoxRunnable);
        hideHandler.postDelayed(hideHelpBoxRunnable, 1000);
        return item;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<Integer> ids = bank.keySet().iterator();
        while (ids.hasNext()) {
            bank.get(ids.next()).draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = super.onTouchEvent(event);

        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();

        switch (action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                hideHandler.removeCallbacks(hideHelpBoxRunnable);
                // The loop does not stop at the first hit. When stickers overlap, the last one in
                // insertion order wins, which matches the one painted on top.
                for (Integer id : bank.keySet()) {
                    StickerItem item = bank.get(id);
                    if (detectInItemContent(item, currentX, currentY)) {
                        if (currentItem != null) {
                            currentItem.isDrawHelpTool = false;
                        }
                        currentItem = item; // 设置为当前最新操作的Bitmap对象
                        currentItem.isDrawHelpTool = true;
                        currentStatus = STATUS_MOVE; // 进入触摸拖动状态
                        oldX = currentX;
                        oldY = currentY;

                        handle = true;
                    }
                }
                // A touch on empty space deselects the current item. It does so only when no drag
                // is in progress.
                if (!handle) {
                    if (currentItem != null && currentStatus == STATUS_IDLE) {
                        currentItem.isDrawHelpTool = false;
                        currentItem = null;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // `STATUS_MOVE` is set only together with a non-null `currentItem` on touch-down,
                // so `currentItem` is usable here.
                if (currentStatus == STATUS_MOVE) {
                    // The outline's would-be edges if its top-left followed the finger, keeping
                    // the grab offset.
                    float left = currentX - eventOffsetX;
                    float right = currentItem.helpBox.right - currentItem.helpBox.left - eventOffsetX + currentX;
                    float top = currentY - eventOffsetY;
                    float bottom = currentItem.helpBox.bottom + 80 - currentItem.helpBox.top - eventOffsetY
                            + currentY;
                    BaseLogUtil.e(TAG, left + "," + right + "," + top + "," + bottom);

                    boolean isOutScreen = false;
                    if ((left < currentItem.getDisplayX())
                            || (right > currentItem.getDisplayX() + currentItem.getDisplayWidth())) {
                        BaseLogUtil.e(TAG, "移动到图片外了");
                        isOutScreen = true;
                    }
                    if ((top < currentItem.getDisplayY())
                            || (bottom > currentItem.getDisplayY() + currentItem.getDisplayHeight())) {
                        BaseLogUtil.e(TAG, "移到图片外了");
                        isOutScreen = true;
                    }

                    // A rejected move leaves `oldX`/`oldY` unchanged. The next accepted move
                    // therefore applies the whole delta accumulated since the last accepted one.
                    if (!isOutScreen) {
                        // 获取当前贴图位置偏移量，并已处理该贴图
                        float offsetX = currentX - oldX;
                        float offsetY = currentY - oldY;
                        if (currentItem != null) {
                            currentItem.updatePos(offsetX, offsetY);
                            invalidate();
                        }
                        // 重设坐标
                        oldX = currentX;
                        oldY = currentY;
                    }
                }
                // Returning true for every move keeps this view receiving the rest of the gesture.
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentStatus = STATUS_IDLE;
                // The restarted timer hides the outline one second after the finger lifts, unless
                // a new touch-down cancels it first.
                handle = false;

                hideHandler.removeCallbacks(hideHelpBoxRunnable);
                hideHandler.postDelayed(hideHelpBoxRunnable, 1000);
                break;
        }
        return handle;
    }

    private boolean detectInItemContent(StickerItem item, float currentX, float currentY) {
        // Truncates the touch coordinates to whole pixels before the containment test, and the
        // offsets below are computed from those truncated values.
        mPoint.set((int) currentX, (int) currentY);
        boolean inside = item.helpBox.contains(mPoint.x, mPoint.y);
        // Keep the touch offset relative to the sticker that is actually hit
        if (inside) {
            eventOffsetX = mPoint.x - item.helpBox.left;
            eventOffsetY = mPoint.y - item.helpBox.top;
        }
        return inside;
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /**
     * Empties `bank` and redraws. `currentItem` and `imageCount` keep their values.
     */
    public void clear() {
        bank.clear();
        invalidate();
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    /**
     * Posts to the main looper so the runnable can safely touch the view and call `invalidate`.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper());
    private Runnable hideHelpBoxRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentItem != null) {
                currentItem.isDrawHelpTool = false;
                invalidate();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending hide so the runnable cannot run after the view has left the window.
        hideHandler.removeCallbacks(hideHelpBoxRunnable);
    }
}
