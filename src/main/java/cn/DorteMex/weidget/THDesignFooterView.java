/*
 * A list footer with two rows, a Lottie loading animation with text and an end-of-list message, of
 * which isLoadingEnd shows one at a time. Texts, size and color come from XML attributes with
 * built-in defaults. setTextStyle pushes all of them onto both text views, so every setter stores
 * its value and then calls it again.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.airbnb.lottie.LottieAnimationView;

/**
 * description: 通用列表加载更多FooterView
 */
public class THDesignFooterView extends LinearLayout {

    /**
     * 12sp converted to pixels once per instance, used when footerTextSize is unset.
     */
    private final int DEFAULT_TEXT_SIZE;
    private final int DEFAULT_TEXT_COLOR;
    private Context context;

    private LottieAnimationView lav_loading;
    private LinearLayout ll_footer_loading_end;
    private LinearLayout ll_footer_loading;
    private THDesignTextView tv_loading_end_text;
    private THDesignTextView tv_loading_text;
    private LinearLayout ll_footer;

    private int mTextColor;
    /**
     * A pixel size, applied with COMPLEX_UNIT_PX so the value read by getDimensionPixelSize is not
     * scaled a second time.
     */
    private int mTextSize;
    private String mFooterLoadingText = "加载中...";
    private String mFooterLoadingEndText = "嗷呜，已经到底了";

    public THDesignFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.THDesignFooterView);
        DEFAULT_TEXT_SIZE = DensityUtils.sp2px(context, 12);
        DEFAULT_TEXT_COLOR = ContextCompat.getColor(context, R.color.ued_blackblue4);
        try {
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignFooterView_footerTextSize, DEFAULT_TEXT_SIZE);
            mTextColor = typedArray.getColor(R.styleable.THDesignFooterView_footerTextColor, DEFAULT_TEXT_COLOR);
            // The built-in text is kept when the attribute is absent and getString returns null.
            if (typedArray.getString(R.styleable.THDesignFooterView_footerLoadingText) != null) {
                mFooterLoadingText = typedArray.getString(R.styleable.THDesignFooterView_footerLoadingText);
            }
            if (typedArray.getString(R.styleable.THDesignFooterView_footerLoadingEndText) != null) {
                mFooterLoadingEndText = typedArray.getString(R.styleable.THDesignFooterView_footerLoadingEndText);
            }
        } finally {
            typedArray.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        inflateView(context);
        initStyle();
    }

    private void inflateView(Context context) {
        View footerView = inflate(context, R.layout.layout_design_footer, this);
        ll_footer = footerView.findViewById(R.id.ll_footer);
        ll_footer_loading_end = footerView.findViewById(R.id.ll_footer_loading_end);
        ll_footer_loading = footerView.findViewById(R.id.ll_footer_loading);
        tv_loading_end_text = footerView.findViewById(R.id.tv_loading_end_text);
        tv_loading_text = footerView.findViewById(R.id.tv_loading_text);
        lav_loading = footerView.findViewById(R.id.lav_loading);
    }

    /**
     * 更新组件刷新状态
     *
     * @param isLastPage
     */
    public void isLoadingEnd(boolean isLastPage) {
        // On the last page the end message replaces the loading row and the animation is paused
        // and cancelled; otherwise the loading row returns and the animation plays again.
        if (isLastPage) {
            ll_footer_loading_end.setVisibility(VISIBLE);
            ll_footer_loading.setVisibility(GONE);
            lav_loading.pauseAnimation();
            lav_loading.cancelAnimation();
        } else {
            ll_footer_loading_end.setVisibility(GONE);
            ll_footer_loading.setVisibility(VISIBLE);
            lav_loading.playAnimation();
        }
    }

    /**
     * Hides or shows the whole footer content, independent of the loading or end state set by
     * isLoadingEnd.
     */
    public void isLayoutShow(boolean isShow) {
        if (isShow) {
            ll_footer.setVisibility(VISIBLE);
        } else {
            ll_footer.setVisibility(GONE);
        }
    }

    private void initStyle() {
        setTextStyle();
    }

    public void setTextStyle() {
        tv_loading_end_text.setText(mFooterLoadingEndText);
        // Both text views share one size and one color, so any change restyles the loading row and
        // the end row together.
        tv_loading_end_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tv_loading_end_text.setTextColor(mTextColor);
        tv_loading_text.setText(mFooterLoadingText);
        tv_loading_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tv_loading_text.setTextColor(mTextColor);
    }

    /**
     * 设置文字字体颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        if (this.mTextColor == textColor) {
            return;
        }
        this.mTextColor = textColor;
        setTextStyle();
    }

    /**
     * 设置文字字体大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // Expects pixels rather than sp, because setTextStyle applies the value in pixels; an
        // unchanged size returns early without restyling.
        if (this.mTextSize == textSize) {
            return;
        }
        this.mTextSize = textSize;
        setTextStyle();
    }

    /**
     * 更新文案
     *
     * @param loadingText
     * @param loadingEndText
     */
    public void setFooterText(String loadingText, String loadingEndText) {
        // Both texts are replaced together and both views are restyled in one pass.
        this.mFooterLoadingText = loadingText;
        this.mFooterLoadingEndText = loadingEndText;
        setTextStyle();
    }
}
