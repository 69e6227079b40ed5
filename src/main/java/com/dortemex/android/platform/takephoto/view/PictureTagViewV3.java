/*
 * Builds a photo tag from an inflated layout: a colored dot beside a bordered label with a name
 * and an optional delete text. Callers build it with a starting Direction, then use initTag for
 * name and color, hideDelete for the delete text and setDotClickListener for taps on the dot.
 * directionChange flips the row between left-to-right and right-to-left and keeps the direction
 * field in step with the layout. Each dot tap is passed to the current listener, if any, and then
 * reported to SensorsDataAutoTrackHelper.
 */
package com.dortemex.android.platform.takephoto.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.platform.takephoto.R;

public class PictureTagViewV3 extends RelativeLayout {
    private static final int ViewWidth = 80;
    private Context context;
    private LinearLayout ll_tag;
    private QMUIRoundButton qrb_dot;
    private QMUIRoundLinearLayout qrl_text;
    private TextView tv_name, tv_delete;
    private String color;
    private Direction direction = Direction.Left;
    /**
     * Set through setDotClickListener and read only when the dot is tapped.
     */
    private View.OnClickListener mDotClickListener;

    /**
     * A Right tag starts mirrored, as directionChange leaves it: the row runs right to left and the
     * delete label reads "删除｜".
     */
    public PictureTagViewV3(Context context, Direction direction) {
        super(context);
        this.context = context;
        this.direction = direction;
        // initViews must run first: ll_tag and tv_delete stay null until it finds them, and the
        // Right branch below uses both.
        initViews();
        if (direction == Direction.Right) {
            ll_tag.setLayoutDirection(ViewGroup.LAYOUT_DIRECTION_RTL);
            tv_delete.setText("删除｜");
        }
    }

    public void setDirection(Direction direction) {
        // Only records the value; the layout direction and delete text stay as they are, and the
        // next directionChange flips from this new value.
        this.direction = direction;
    }

    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.platform_take_photo_picturetagview_v3, this, true);
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        qrb_dot = (QMUIRoundButton) findViewById(R.id.qrb_dot);
        qrl_text = (QMUIRoundLinearLayout) findViewById(R.id.qrl_text);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // The listener is read at tap time, so setDotClickListener works before or after this
        // point; with none set only the tracking call runs.
        qrb_dot.setOnClickListener(v -> {
            if (mDotClickListener != null) {
                mDotClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void initTag(String name, String color) {
        // When CheckNull.checkNull reports the color, the default string is used; Color.parseColor
        // throws IllegalArgumentException for any string it cannot parse.
        if (CheckNull.checkNull(color)) {
            color = "#ff7f00";
        }
        // The casts below need both backgrounds to be QMUIRoundButtonDrawable instances; the dot
        // is filled with the color and the label gets a 1 dp stroke of it.
        tv_name.setText(name);
        ((QMUIRoundButtonDrawable) qrb_dot.getBackground()).setBgData(ColorStateList.valueOf(Color.parseColor(color)));
        ((QMUIRoundButtonDrawable) qrl_text.getBackground()).setStrokeData(DensityUtils.dip2px(1), ColorStateList.valueOf(Color.parseColor(color)));
    }

    /**
     * true shows the delete text; false makes it GONE, so it takes no space in the row.
     */
    public void hideDelete(boolean show) {
        if (show) {
            tv_delete.setVisibility(VISIBLE);
        } else {
            tv_delete.setVisibility(GONE);

        }
    }

    public void directionChange() {
        // Each call toggles, so two calls restore the start: Left becomes Right with RTL and the
        // bar after the word, Right becomes Left with LTR and the bar before it.
        switch (direction) {
            case Left:
                direction = Direction.Right;
                ll_tag.setLayoutDirection(ViewGroup.LAYOUT_DIRECTION_RTL);
                tv_delete.setText("删除｜");
                break;
            case Right:
                direction = Direction.Left;
                ll_tag.setLayoutDirection(ViewGroup.LAYOUT_DIRECTION_LTR);
                tv_delete.setText("｜删除");
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding while tracking goes on.
     */
    public void setDotClickListener(OnClickListener onClickListener) {
        this.mDotClickListener = onClickListener;
    }

    public Direction getDirection() {
        return direction;
    }

    public static int getViewHeight() {
        return DensityUtils.dip2px(40);
    }

    public static int getViewWidth() {
        return ViewWidth;
    }


    public enum Direction {
        Left, Right
    }
}
