/*
 * Shows an avatar image, cropped to a circle by default, with an optional stroke border. The
 * constructor reads the attributes once: a dp size preset, the circle flag, the border color and
 * the border width. Measuring uses the preset unless both dimensions are exact. onSizeChanged
 * fixes the radius that onDraw uses both to clip the image and to place the border. setBorderColor
 * updates the shared border paint and redraws the view.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

/**
 * @Description 头像
 */

public class THDesignAvatarView extends AppCompatImageView {

    /**
     * Side length in dp, used when the parent does not give an exact width and height.
     */
    private @SizeType
    int avatarSizeType;

    /**
     * Source retention means only lint and the compiler check this; the XML value read with getInt
     * is not checked at runtime.
     */
    @IntDef({SizeType.SIZE_20, SizeType.SIZE_24, SizeType.SIZE_32, SizeType.SIZE_40,
            SizeType.SIZE_48, SizeType.SIZE_56, SizeType.SIZE_64})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeType {
        int SIZE_20 = 20;
        int SIZE_24 = 24;
        int SIZE_32 = 32;
        int SIZE_40 = 40;
        int SIZE_48 = 48;
        int SIZE_56 = 56;
        int SIZE_64 = 64;
    }

    // 圆形
    private boolean asCircle;

    // 边框颜色
    private int borderColor;

    // 边框宽度
    private float borderWidth;

    // 圆环path
    private Path borderPath = new Path();
    private Paint borderPaint = null;

    /**
     * Reused clip path, reset on each draw so that onDraw allocates nothing.
     */
    private Path path = new Path();

    // 圆形的半径
    private float radius = 0;

    public THDesignAvatarView(Context context) {
        this(context, null);
    }

    public THDesignAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        borderColor = 0;
        borderWidth = 0;
        avatarSizeType = SizeType.SIZE_32;
        asCircle = true;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.THDesignAvatarView);
        avatarSizeType = a.getInt(R.styleable.THDesignAvatarView_avatarSizeType, SizeType.SIZE_32);
        asCircle = a.getBoolean(R.styleable.THDesignAvatarView_asCircle, true);
        borderColor = a.getColor(R.styleable.THDesignAvatarView_borderColor, 0);
        // The default border is 0.5dp in pixels, so the border width is positive even when XML
        // omits it. Its default color 0 is fully transparent ARGB.
        float defaultWidth = DensityUtils.dip2px(context, 0.5f)*1f;
        borderWidth = a.getDimension(R.styleable.THDesignAvatarView_borderWidth, defaultWidth);
        a.recycle();

        setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The superclass has already applied any src attribute, so the default avatar is used only
        // when none was set.
        if (getDrawable()==null){
            setImageResource(R.drawable.icon_avatar_default);
        }

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        updateBorderPaint();
    }

    private void updateBorderPaint() {
        // The constructor calls this only after creating the paint, but setBorderColor can reach
        // it at any time.
        if(borderPaint==null) return;
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change sets the radius, because afterwards the radius is positive.
        // Example: 120x100 gives a radius of 50, and a later resize keeps 50.
        if(asCircle && radius<=0){
            radius = Math.min(w,h)*1f/2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);

        // Exact sizes are honoured, except that a circle becomes a square of the smaller side:
        // 100x80 becomes 80x80.
        if (widthMeasureMode==MeasureSpec.EXACTLY && heightMeasureMode ==MeasureSpec.EXACTLY){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            if (asCircle && width>0 && height>0 && width!=height){
                int size = Math.min(width, height);
                setMeasuredDimension(size, size);
            }else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        }else {
            // If either dimension is wrap_content or unspecified, the dp preset is used for both
            // sides. For example, SIZE_40 gives a 40dp square converted to pixels.
            int size = DensityUtils.dip2px(getContext(), avatarSizeType*1f);
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //1、裁切圆形
        if (asCircle && radius>0){
            //绘制头像裁切圆
            path.reset();
            borderPath.reset();
            // The clip circle is centred at (radius, radius), which is the view centre when the
            // view is measured square.
            path.addCircle(radius, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }

        //2、绘制图形
        super.onDraw(canvas);

        //3、 绘制边线
        if (borderWidth > 0 && borderPaint!=null) {
            if (asCircle) {
                // The stroke is centred on its circle, so shrinking the circle by half the stroke
                // width keeps the stroke inside the clip. For example, a radius of 50 and a width
                // of 2 draw at 49, covering 48 to 50.
                float rPaint = radius - borderWidth / 2f;
                canvas.drawCircle(radius, radius, rPaint, borderPaint);
            }else {
                canvas.drawPath(borderPath, borderPaint);
            }
        }
    }


    /**
     * 设置边框颜色
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updateBorderPaint();
        // Changing the paint alone does not redraw the view, so invalidate is needed.
        invalidate();
    }

}
