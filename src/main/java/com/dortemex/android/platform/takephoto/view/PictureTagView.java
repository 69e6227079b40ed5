/*
 * A tag view inflated from a layout whose two TextViews trade roles, one holding the label text
 * and the other a small yellow dot. directionChange swaps text, color, background and layout
 * params between them and toggles the direction, hiding the delete area each time. The static size
 * accessors give fixed dimensions that PictureTagLayoutV2 uses to place tags.
 */
package com.dortemex.android.platform.takephoto.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.platform.takephoto.R;

public class PictureTagView extends RelativeLayout {

    private TextView tvPictureTagLabel;
    private TextView tv_dot;
    private LinearLayout ll_delete;
    /**
     * Fixed sizes used by PictureTagLayoutV2.addLab as pixel margins for placement; they are not
     * measured from the inflated layout.
     */
    private static final int ViewWidth = 80;
    private static final int ViewHeight = 50;

    public enum Direction {Left, Right}

    private Direction direction = Direction.Left;
    private String color;
    /**
     * Assigned in the constructor before initViews, which inflates the layout through it.
     */
    private Context context;

    /**
     * Both params objects are reused on every flip; each call resets their margins before
     * assigning them to whichever view now holds the text or the dot.
     */
    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(10),DensityUtils.dip2px(10));

    public PictureTagView(Context context, Direction direction) {
        super(context);
        this.context = context;
        this.direction = direction;
        initViews();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * 初始化view
     */
    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.platform_take_photo_picturetagview, this, true);
        tvPictureTagLabel = (TextView) findViewById(R.id.tvPictureTagLabel);
        tv_dot = (TextView) findViewById(R.id.tv_dot);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
    }

    /**
     * Going from Left to Right, tv_dot takes the label's text and color with a dip2px(10) left
     * margin, and tvPictureTagLabel becomes the empty dot with a right margin; Right to Left
     * mirrors this. Since text is copied across, two calls restore the first arrangement.
     */
    public void directionChange() {
        ll_delete.setVisibility(View.GONE);
        switch (direction) {
            case Left:
                direction = Direction.Right;
                tv_dot.setText(tvPictureTagLabel.getText());
                tv_dot.setBackground(null);
                tv_dot.setTextColor(tvPictureTagLabel.getCurrentTextColor());
                tvParams.setMargins(DensityUtils.dip2px(10), 0, 0, 0);
                tv_dot.setLayoutParams(tvParams);
                tvPictureTagLabel.setText("");
                tvPictureTagLabel.setBackgroundResource(R.drawable.platform_take_photo_dot_yellow_bg);
                dotParams.setMargins(0, 0, DensityUtils.dip2px(10), 0);
                tvPictureTagLabel.setLayoutParams(dotParams);
                break;
            case Right:
                direction = Direction.Left;
                tvPictureTagLabel.setText(tv_dot.getText());
                tvPictureTagLabel.setBackground(null);
                tvPictureTagLabel.setTextColor(tv_dot.getCurrentTextColor());
                tvParams.setMargins(0, 0, DensityUtils.dip2px(10), 0);
                tvPictureTagLabel.setLayoutParams(tvParams);
                tv_dot.setText("");
                tv_dot.setBackgroundResource(R.drawable.platform_take_photo_dot_yellow_bg);
                dotParams.setMargins(DensityUtils.dip2px(10), 0, 0, 0);
                tv_dot.setLayoutParams(dotParams);
                break;
        }
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public static int getViewHeight() {
        return ViewHeight;
    }

    public static int getViewWidth() {
        return ViewWidth;
    }
}
