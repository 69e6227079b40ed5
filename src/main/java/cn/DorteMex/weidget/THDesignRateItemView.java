/*
 * Survey row that pairs a title with a star row and a hint text naming the chosen level. init
 * inflates the layout into this view and registers a rating listener on the star row. That
 * listener picks the hint and the star drawables from the whole part of the rating, then passes
 * the raw rating on to the outside listener. The initial score from the attributes and later
 * setScore calls go through the star row's setStar, so they reach the same listener as taps do.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.DorteMex.designlibrary.R;

/**
 * 评价条目view
 */
public class THDesignRateItemView extends LinearLayout {

    private Context context;

    private TextView tvTitle;

    private TextView tvResult;

    private THDesignRate rbSurvey;

    private OnRateChangeListener rateChangeListener;

    private String title;

    /**
     * Indexed by the whole rating minus one, so it must hold five entries for ratings 1 to 5.
     */
    private String[] resultHints = {"非常不满意", "不满意", "一般", "满意", "非常满意"};

    private int score;

    public THDesignRateItemView(Context context) {
        this(context, null);
    }

    public THDesignRateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public THDesignRateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignRateItemView);
        try {
            title = typedArray.getString(R.styleable.THDesignRateItemView_title);
            score = typedArray.getInt(R.styleable.THDesignRateItemView_score, 0);
        } finally {
            typedArray.recycle();
        }
        init(context);
    }

    public void setResultHints(String[] resultHints) {
        // Only the length is checked; the hint already shown is not refreshed until the next
        // rating change.
        if (resultHints.length != 5) {
            throw new IllegalArgumentException("resultHints length is 5");
        }
        this.resultHints = resultHints;
    }

    public void setRateChangeListener(OnRateChangeListener rateChangeListener) {
        this.rateChangeListener = rateChangeListener;
    }

    /**
     * Stores the score and applies scores 1 to 5 to the star row.
     */
    public void setScore(int score) {
        this.score = score;
        // Through setStar this fires the rating listener, which updates the hint and notifies
        // rateChangeListener just as a tap would.
        if (score > 0 && score < 6) {
            rbSurvey.setStar(score);
        }
        postInvalidate();
    }

    /**
     * Stores the title and shows it in the title view.
     */
    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
        postInvalidate();
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children to this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_design_rate_view, this);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvResult = (TextView) view.findViewById(R.id.tv_result);
        rbSurvey = (THDesignRate) view.findViewById(R.id.rb_survey);
        rbSurvey.setOnRatingChangeListener(new THDesignRate.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Only the whole part counts: 4.5 selects the fourth hint. Ratings below 1 match
                // no case, so the hint stays as it was while the outer listener is still notified.
                int ratingCountInt = (int) ratingCount;
                switch (ratingCountInt) {
                    case 1:
                        // The star row calls this listener before repainting, so these drawables
                        // apply to the rating being set.
                        setProgressDrawable(getResources().getDrawable(R.drawable.design_rate_star_selected), getResources().getDrawable(R.drawable.design_rate_star_no_selected));
                        tvResult.setText(resultHints[0]);
                        tvResult.setVisibility(VISIBLE);
                        break;
                    case 2:
                        setProgressDrawable(getResources().getDrawable(R.drawable.design_rate_star_selected), getResources().getDrawable(R.drawable.design_rate_star_no_selected));
                        tvResult.setText(resultHints[1]);
                        tvResult.setVisibility(VISIBLE);
                        break;
                    case 3:
                        setProgressDrawable(getResources().getDrawable(R.drawable.design_rate_star_selected), getResources().getDrawable(R.drawable.design_rate_star_no_selected));
                        tvResult.setText(resultHints[2]);
                        tvResult.setVisibility(VISIBLE);
                        break;
                    case 4:
                        setProgressDrawable(getResources().getDrawable(R.drawable.design_rate_star_selected), getResources().getDrawable(R.drawable.design_rate_star_no_selected));
                        tvResult.setText(resultHints[3]);
                        tvResult.setVisibility(VISIBLE);
                        break;
                    case 5:
                        // At 5 the empty drawable is also the selected one, so every star shows as
                        // selected.
                        setProgressDrawable(getResources().getDrawable(R.drawable.design_rate_star_selected), getResources().getDrawable(R.drawable.design_rate_star_selected));
                        tvResult.setText(resultHints[4]);
                        tvResult.setVisibility(VISIBLE);
                        break;
                }
                if (rateChangeListener != null) {
                    rateChangeListener.onRateChange(ratingCount);
                }
            }
        });
        // Applied after the listener is registered so the initial score also shows its hint;
        // rateChangeListener is still null at this point.
        if (score > 0 && score < 6) {
            rbSurvey.setStar(score);
        }
        tvTitle.setText(title);
    }

    /**
     * Only swaps the drawables stored in the star row; the stars repaint on its next setStar.
     */
    private void setProgressDrawable(Drawable drawable, Drawable cacheDrawable) {
        rbSurvey.setStarFillDrawable(drawable);
        rbSurvey.setStarEmptyDrawable(cacheDrawable);
    }

    public interface OnRateChangeListener {

        void onRateChange(float ratingCount);
    }
}
