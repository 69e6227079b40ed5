/*
 * Draws the overlay above a camera preview while a code is scanned. On the first draw after layout
 * it computes a square scan frame from the view size. It then shades everything outside that
 * frame. In scanning mode it draws corner marks, a line that moves down the frame, and candidate
 * points, then asks for another draw of the frame area after a short delay, which keeps the
 * animation running. drawResultBitmap and drawViewfinder switch between the result image and
 * scanning mode. Candidate points from addPossibleResultPoint are collected in a concurrent set,
 * and each draw swaps that set out.
 */
package com.dortemex.android.platform.scancode.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dortemex.android.lib.scancode.R;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

	/**
	 * Thickness in pixels of each corner bar. The bar's length is ScreenRate.
	 */
	private static final int CORNER_WIDTH = 5;
	/**
	 * Delay in milliseconds before the next redraw of the frame. This sets how often the scan line
	 * moves.
	 */
	private static final long ANIMATION_DELAY = 10L;
	/**
	 * Full alpha, used for the result bitmap and the fresh candidate points.
	 */
	private static final int OPAQUE = 0xFF;

	/**
	 * 每次刷新中间滑动线移动的距离
	 */
	private static final int SPEEN_DISTANCE = 5;

	/**
	 * 中间滑动线的最顶端位置
	 */
	private int slideTop;

	/**
	 * 中间滑动线的最底端位置
	 */
	private int slideBottom;

	private static final int TEXT_SIZE = 16;

	private static final int TEXT_PADDING_TOP = 30;
	/**
	 * 手机的屏幕密度
	 */
	private static float density;

	/**
	 * Length in pixels of each corner bar: 20dp scaled by the density, so 60px at density 3.
	 */
	private int ScreenRate;

	/**
	 * Null until the view has a non-zero size. After that it is computed once and reused.
	 */
	private Rect framingRect;

	/**
	 * 画笔对象的引用
	 */
	private Paint paint;

	/**
	 * 中间滑动线的宽度
	 */
	private static final int MIDDLE_LINE_WIDTH = 3;

	/**
	 * 中间滑动线的与扫描框水平间距
	 */
	private static final int MIDDLE_LINE_PADDING = 5;

	/**
	 * Shade for the area outside the frame while scanning. resultColor replaces it once a result
	 * bitmap is set.
	 */
	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	/**
	 * Points gathered since the last draw. onDraw replaces this set with an empty one whenever it
	 * draws them.
	 */
	private Collection<ResultPoint> possibleResultPoints;
	/**
	 * Points drawn in the previous frame, redrawn as smaller dots. Null until the first non-empty
	 * batch arrives.
	 */
	private Collection<ResultPoint> lastPossibleResultPoints;

	/**
	 * 识别成功后的结果图片
	 */
	private Bitmap resultBitmap;

	/**
	 * The density is stored in a static field, so every instance sees the value from the latest
	 * construction.
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 获取屏幕的密度
		density = context.getResources().getDisplayMetrics().density;

		// 将20dp转换成像素
		ScreenRate = (int) (20 * density);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.lib_scancode_viewfinder_mask);
		resultColor = resources.getColor(R.color.lib_scancode_result_view);
		resultPointColor = resources
				.getColor(R.color.lib_scancode_possible_result_points);
		// A copy-on-write set lets points be added while onDraw iterates, because its iterators
		// work on a snapshot.
		possibleResultPoints = new CopyOnWriteArraySet<ResultPoint>();
	}

	/**
	 * Computes the frame lazily because getWidth and getHeight are 0 before layout.
	 */
	private void initFramingRectIfNeeded() {
		if (framingRect != null) { // 已初始化，直接返回
			return;
		}
		int width = this.getWidth();
		int height = this.getHeight();
		// Before layout this leaves framingRect null, so onDraw draws nothing and retries on the
		// next call.
		if (width == 0 || height == 0) { // 长宽无效
			return;
		}
		// 计算二维码区域的大小
		int framingRectSize = width * 3 / 4;

		// With width 1080 and height 1920, the size is 810 and the left offset is 135. The top
		// offset is (1920-810)/3 = 370, giving Rect(135, 370, 945, 1180).
		int leftOffset = (width - framingRectSize) / 2;
		// 二维码区域偏上
		int topOffset = (height - framingRectSize) / 3;

		framingRect = new Rect(leftOffset, topOffset, leftOffset
				+ framingRectSize, topOffset + framingRectSize);

		// 初始化中间线滑动的最上边和最下边
		slideTop = framingRect.top;
		// The scan line restarts from slideTop. It wraps by checking frame.bottom, not
		// slideBottom.
		slideBottom = framingRect.bottom;
	}

	@Override
	public void onDraw(Canvas canvas) {
		initFramingRectIfNeeded();
		Rect frame = framingRect;
		if (frame == null) {
			return;
		}
		int width = this.getWidth();
		int height = this.getHeight();

		paint.setColor(resultBitmap != null ? resultColor : maskColor);

		// Four rectangles shade the areas above, left of, right of and below the frame. The +1
		// offsets leave the frame's right and bottom edge pixels unshaded.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// 如果二维码识别成功，就覆盖矩形区域并将结果绘制在上面，如果没识别成功，就绘制扫描线
		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			// The bitmap is drawn from the frame's top-left corner at its own size. It is not
			// scaled to the frame.
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			paint.setColor(getResources().getColor(
					R.color.lib_scancode_viewfinder_head_colors));

			// 左上角
			canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate,
					frame.top + CORNER_WIDTH, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH,
					frame.top + ScreenRate, paint);

			// 右上角
			canvas.drawRect(frame.right - ScreenRate, frame.top, frame.right,
					frame.top + CORNER_WIDTH, paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right,
					frame.top + ScreenRate, paint);

			// 左下角
			canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left
					+ ScreenRate, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - ScreenRate, frame.left
					+ CORNER_WIDTH, frame.bottom, paint);

			// 右下角
			canvas.drawRect(frame.right - ScreenRate, frame.bottom
					- CORNER_WIDTH, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom
					- ScreenRate, frame.right, frame.bottom, paint);

			// 绘制中间的线,每次刷新界面，中间的线往下移动SPEEN_DISTANCE
			slideTop += SPEEN_DISTANCE;
			// The line moves 5px per draw. With top 370 and bottom 1180, it reaches 1180 after 162
			// draws and jumps back to 370.
			if (slideTop >= frame.bottom) {
				slideTop = frame.top;
			}
			// The line is 3px thick, centred on slideTop (slideTop-1.5 to slideTop+1.5), and inset
			// 5px from each side of the frame.
			canvas.drawRect(frame.left + MIDDLE_LINE_PADDING, slideTop
					- (MIDDLE_LINE_WIDTH / 2.0f), frame.right
					- MIDDLE_LINE_PADDING, slideTop + (MIDDLE_LINE_WIDTH / 2.0f),
					paint);

			// Reads both fields into locals so this draw works on one consistent pair of sets
			// while the fields are replaced.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			int frameLeft = frame.left;
			int frameTop = frame.top;
			if (!currentPossible.isEmpty()) {
				// Points added from now on go into a new set. The batch drawn here becomes the
				// "last" set for the next draw.
				possibleResultPoints = new CopyOnWriteArraySet<ResultPoint>();
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);

				paint.setColor(resultPointColor);

				for (ResultPoint point : currentPossible) {
					// Point coordinates are offset by the frame's top-left corner, so they are
					// treated as relative to the frame.
					canvas.drawCircle(frameLeft + point.getX(), frameTop
							+ point.getY(), 6.0f, paint);
				}
			}

			if (currentLast != null) {
				paint.setAlpha(OPAQUE / 2);
				paint.setColor(resultPointColor);
				// The previous batch is drawn again with a smaller radius (3 instead of 6).
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frameLeft + point.getX(), frameTop
							+ point.getY(), 3.0f, paint);
				}
			}
			// Only the frame area is scheduled for redraw. The animation loop runs only in
			// scanning mode, so it stops after a result bitmap is drawn.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
					frame.right, frame.bottom);
		}
	}

	public void drawViewfinder() { // 绘制取景器外
		resultBitmap = null;
		// A full invalidate redraws the mask in the scanning colour and restarts the redraw loop.
		invalidate();
	}

	/**
	 * Draw a bitmap with the result points highlighted instead of the live
	 * scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 *            识别成功时，在已有的图片上绘制识别的结果
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		// The next onDraw shades the outside with resultColor and draws no further scan animation.
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// Reads the field once so a swap in onDraw cannot split the null check from the add. A
		// point equal to one already in the set is not added again.
		Collection<ResultPoint> points = possibleResultPoints;
		if (points != null) {
			points.add(point);
		}
	}
}
