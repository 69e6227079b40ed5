/*
 * Draws itself, and its only state is the opened flag, which starts false. A click goes through
 * performClick, which flips the flag, asks for a redraw and calls the listener. onDraw then paints
 * a pill track, red when on and grey when off, with a white thumb at the matching end.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

/**
 * On/off switch: a tap flips it and tells the listener open() or close().
 */
public class THDesignSwitchView extends View {

    public interface THSwitchStateChangeListener {
        void open();

        void close();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    private THSwitchStateChangeListener stateChangeListener;

    public THDesignSwitchView(Context context) {
        this(context, null);
    }

    public THDesignSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that taps reach performClick.
        setClickable(true);
    }

    public void setStateChangeListener(THSwitchStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public boolean performClick() {
        // The flag flips before the listener runs, so isOpened() inside open() or close() already
        // reads the new state.
        opened = !opened;
        invalidate();
        if (stateChangeListener != null) {
            if (opened) {
                stateChangeListener.open();
            } else {
                stateChangeListener.close();
            }
        }
        // super.performClick then calls any OnClickListener set on the view.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 44 by 24 dp unless the parent's spec forces another size.
        setMeasuredDimension(resolveSize(DensityUtils.dip2px(getContext(), 44), widthMeasureSpec),
                resolveSize(DensityUtils.dip2px(getContext(), 24), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(ContextCompat.getColor(getContext(), opened ? R.color.ued_red6 : R.color.ued_blackblue3));
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // The thumb sits 2dp inside the track: at 24dp and density 2, h is 48 and the radius is 24
        // - 4 = 20px.
        float radius = h / 2 - DensityUtils.dip2px(getContext(), 2);
        float cx = opened ? getWidth() - h / 2 : h / 2;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.ued_white));
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
