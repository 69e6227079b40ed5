/*
 * Star rating row: the constructor inflates starCount star items into a horizontal layout and
 * draws the initial rating read from the designRateStarStep attribute. After construction, setStar
 * is the only method that changes the rating. It stores the value in starStep, notifies the
 * listener, then paints each star filled, empty or half. Taps compare the tapped index with the
 * index of the last filled star, derived from starStep; in Half mode a tap on that star toggles it
 * between half and full. The drawable and step setters only store values used by later setStar
 * calls or taps.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.DorteMex.designlibrary.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.math.BigDecimal;

/**
 * 星评
 */
public class THDesignRate extends LinearLayout {
    /**
     * Gates star taps only; the overridden setClickable stores it without changing the View's own
     * clickable state.
     */
    private boolean mClickable;
    /**
     * 每个星的大小
     */
    private float starImageSize;
    private float starPadding;

    private int starCount;
    /**
     * Current rating, e.g. 3.5; the tap handler reads it and every setStar call replaces it.
     */
    private float starStep;
    /**
     * Full ignores taps on the last filled star; Half lets such taps toggle a half star.
     */
    private StepSize stepSize;
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;
    private Drawable starHalfDrawable;
    private OnRatingChangeListener onRatingChangeListener;


    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.starHalfDrawable = starHalfDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * Only read when the stars are inflated in the constructor, so a later call leaves the
     * existing stars at their size.
     */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public float getStarStep() {
        return starStep;
    }

    public THDesignRate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignRate);
        starImageSize = typedArray.getDimension(R.styleable.THDesignRate_designRateStarImageSize, 20.0f);
        starPadding = typedArray.getDimension(R.styleable.THDesignRate_designRateStarPadding, 12.0f);
        // Initial rating, drawn by setStar at the end of the constructor.
        starStep = typedArray.getFloat(R.styleable.THDesignRate_designRateStarStep, 0.0f);
        // The same attribute gives both the initial rating and the step size. Values other than
        // the integers 0 and 1 fall back to Full, as when the attribute is absent.
        try {
            stepSize = StepSize.fromStep(typedArray.getInt(R.styleable.THDesignRate_designRateStarStep, 1));
        } catch (RuntimeException e) {
            stepSize = StepSize.Full;
        }
        starCount = typedArray.getInteger(R.styleable.THDesignRate_designRateStarCount, 5);
        starEmptyDrawable = typedArray.getDrawable(R.styleable.THDesignRate_designRateStarEmpty);
        starFillDrawable = typedArray.getDrawable(R.styleable.THDesignRate_designRateStarFill);
        starHalfDrawable = typedArray.getDrawable(R.styleable.THDesignRate_designRateStarHalf);
        mClickable = typedArray.getBoolean(R.styleable.THDesignRate_clickable, true);
        typedArray.recycle();
        for (int i = 0; i < starCount; i++) {
            View view = getStarImageView(i == starCount - 1);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_item);
            // A layout without the iv_item view ends construction here, so the remaining stars are
            // not added and the initial rating is not drawn.
            if (imageView == null) {
                return;
            }
            imageView.setImageDrawable(starEmptyDrawable);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // starStepInt ends as the index of the last filled or half star: 3.0 gives
                        // 2, 2.5 gives 2, and 0 gives -1, so any tap then fills up to the tapped
                        // star. The fraction is found in decimal from the float's string form.
                        int starStepInt = (int) starStep;
                        if (new BigDecimal(Float.toString(starStep)).subtract(new BigDecimal(Integer.toString(starStepInt))).floatValue() == 0) {
                            starStepInt--;
                        }

                        if (indexOfChild(v) > starStepInt) {
                            setStar(indexOfChild(v) + 1.0f);
                        } else if (indexOfChild(v) == starStepInt) {
                            // In Full mode a tap on the last filled star changes nothing, though
                            // the click is still reported to the tracking helper before returning.
                            if (stepSize == StepSize.Full) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // Compares drawable constant states to tell whether that star shows
                            // the half drawable. A half star becomes full and a full one drops to
                            // half: rating 3 tapped on the third star gives 2.5, and tapped again
                            // gives 3.
                            if (imageView.getDrawable().getCurrent().getConstantState() != null && imageView.getDrawable().getCurrent().getConstantState().equals(starHalfDrawable.getConstantState())) {
                                setStar(indexOfChild(v) + 1.0f);
                            } else {
                                setStar(indexOfChild(v) + 0.5f);
                            }
                        } else {
                            // Tapping a star below the last filled one sets the rating to end at
                            // the tapped star.
                            setStar(indexOfChild(v) + 1.0f);
                        }
                    }
                    // Reports the click to the analytics auto-track helper whether or not the
                    // rating changed.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            addView(view);
        }
        // The listener field is still null here, so this initial draw notifies nobody.
        setStar(starStep);
    }

    /**
     * 获取星星图片
     *
     * @param isLast 是否最后一个星星
     */
    private View getStarImageView(boolean isLast) {
        // Inflated without a parent. Size and margins are set on the inner image view, and the
        // last star gets no right margin so the row ends flush.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_design_rate_image, null);
        ImageView starImageView = (ImageView) itemView.findViewById(R.id.iv_item);
        LayoutParams lp = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        lp.setMargins(0, 0, isLast ? 0 : Math.round(starPadding), 0);
        starImageView.setLayoutParams(lp);
        starImageView.setAdjustViewBounds(true);
        starImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        starImageView.setImageDrawable(starEmptyDrawable);
        starImageView.setMinimumWidth(10);
        starImageView.setMaxHeight(10);
        return itemView;
    }


    /**
     * Precondition: count must lie between 0 and starCount, since getChildAt returns null past the
     * last star; a fractional count must be below starCount.
     */
    public void setStar(float count) {
        starStep = count;
        // The listener runs before the stars are repainted, so drawables it swaps in through the
        // setters are used by this same call.
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(count);
        }
        int fillStars = (int) count;

        BigDecimal starCountBigDecimal = new BigDecimal(Float.toString(count));

        // Any nonzero fraction shows a half star: 3.5 or 3.2 gives three filled stars and a half
        // star at index 3.
        float halfStars = starCountBigDecimal.subtract(new BigDecimal(Integer.toString(fillStars))).floatValue();

        for (int i = 0; i < fillStars; i++) {
            ImageView star = (ImageView) getChildAt(i).findViewById(R.id.iv_item);
            star.setImageDrawable(starFillDrawable);
        }

        for (int i = fillStars; i < starCount; i++) {
            ImageView star = (ImageView) getChildAt(i).findViewById(R.id.iv_item);
            star.setImageDrawable(starEmptyDrawable);
        }

        if (halfStars > 0) {
            ImageView star = (ImageView) getChildAt(fillStars).findViewById(R.id.iv_item);
            star.setImageDrawable(starHalfDrawable);
        }
    }

    public enum StepSize {

        Half(0), Full(1);

        int step;

        StepSize(int step) {
            this.step = step;
        }

        public static StepSize fromStep(int step) {
            for (StepSize stepSize : StepSize.values()) {
                if (stepSize.step == step) {
                    return stepSize;
                }
            }
            // Thrown for any step other than 0 or 1.
            throw new IllegalArgumentException();
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }
}
