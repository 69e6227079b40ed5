/*
 * A single tag label built from an inflated layout: a colored dot, a name box and a delete button
 * in one row. The row is mirrored for a right-facing tag. The constructor and directionChange keep
 * the direction field and ll_tag's layout direction in step; setDirection changes only the field.
 * The static getViewWidth and getViewHeight are what the parent layout uses to offset and clamp
 * new tags.
 */
package com.dortemex.android.business.checkcar.online2.takephoto.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;

public class OnlineExceptionPictureTagView extends RelativeLayout {
    public enum Direction {
        Left, Right
    }
    private Context context;
    //默认标签朝左
    private Direction direction = Direction.Left;

    private LinearLayout ll_tag;
    private QMUIRoundButton qrb_dot;
    private QMUIRoundLinearLayout qrl_text;
    private TextView tv_name;
    private TextView tv_delete;
    private String color;

    private boolean canDelete;

    /**
     * Returned as is by getViewWidth, with no density conversion, unlike the height.
     */
    private final static int ViewWidth = 80;

    public OnlineExceptionPictureTagView(Context context, Direction direction) {
        super(context);
        this.context = context;
        this.direction = direction;
        initViews();
        // Only Right changes the row to right-to-left; Left keeps the direction the inflated
        // layout gives.
        if (direction == Direction.Right) {
            ll_tag.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        }
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    protected void initViews() {
        // 更新标签视图
        LayoutInflater.from(context).inflate(R.layout.business_check_car_online_take_photo_picture_tag_view, this, true);
        ll_tag = findViewById(R.id.ll_tag);
        qrb_dot = findViewById(R.id.qrb_dot);
        qrl_text = findViewById(R.id.qrl_text);
        tv_name = findViewById(R.id.tv_name);
        tv_delete = findViewById(R.id.tv_delete);
        // 默认可删除
        canDelete  = true;

    }

    public void initTag(String title,String color) {
        tv_name.setText(title);//名称
        // A null color, or one Color.parseColor rejects such as "abc", leaves the dot's default
        // background. Parse errors and a background that is not a QMUIRoundButtonDrawable are
        // swallowed by the empty catch.
        if(CheckNull.checkNotNull(color)){
            try {
                int colorInt = Color.parseColor(color);
                QMUIRoundButtonDrawable qrbDrawable = (QMUIRoundButtonDrawable)qrb_dot.getBackground();
                qrbDrawable.setBgData(ColorStateList.valueOf(colorInt));
            } catch (Exception e) {
            }
        }
    }

    public void initTag(String title,String color,ColorStateList colorBg,ColorStateList strokeColorData) {
        tv_name.setText(title);//名称
        if(CheckNull.checkNotNull(color)){
            try {
                int colorInt = Color.parseColor(color);
                QMUIRoundButtonDrawable qrbDrawable = (QMUIRoundButtonDrawable)qrb_dot.getBackground();
                qrbDrawable.setBgData(ColorStateList.valueOf(colorInt));

            } catch (Exception e) {
            }
        }
        // Styled in its own try block, so a bad dot color still leaves the label's background and
        // 1 dp border applied.
        try {
            QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable)qrl_text.getBackground();
            background.setBgData(colorBg);
            background.setStrokeData(DensityUtils.dip2px(1),strokeColorData);
        } catch (Exception e) {
        }
    }


    /**
     * 是否显示删除按钮
     * @param isShowDeleteBt true：显示
     */
    public void hideDelete(boolean isShowDeleteBt) {
        // true shows the button and makes the tag deletable; false hides it with GONE and makes
        // clickDelete skip this tag.
        canDelete = isShowDeleteBt;
        tv_delete.setVisibility(isShowDeleteBt ? VISIBLE : GONE);
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    /**
     * 切换标签方向
     */
    public void directionChange() {
        // Flips both the stored direction and ll_tag's layout direction. The parent's delete-zone
        // check reads getDirection, so it follows the new side at once.
        switch (direction) {
            case Left:
                this.direction = Direction.Right;
                ll_tag.setLayoutDirection(LAYOUT_DIRECTION_RTL);
                break;
            case Right:
                this.direction = Direction.Left;
                ll_tag.setLayoutDirection(LAYOUT_DIRECTION_LTR);
                break;
        }
    }

    public Direction getDirection() {
        return direction;
    }

    public static int getViewHeight() {
        // Computed by DensityUtils.dip2px(40) on each call. The parent uses it to put a new tag's
        // bottom at the touch point and to keep the tag inside its height.
        return DensityUtils.dip2px(40);
    }

    public static int getViewWidth() {
        return ViewWidth;
    }
}
