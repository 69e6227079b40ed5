/*
 * A centered empty-state view that inflates a fixed layout of icon, title, content text and button
 * into itself and styles it from XML attributes. The constructor reads every attribute into
 * fields, then init inflates the layout and initStyle pushes those fields onto the child views, so
 * the views exist before any style is applied. The public setters update the same fields and
 * reapply the matching style method. The button forwards taps to a ClickDataListener that may be
 * set at any time.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * description: 公共的空数据组件
 */
public class THDesignEmptyView extends LinearLayout {

    /**
     * Integer constants used as values of the iconEmptyStyle attribute and of setIconStyle;
     * setEmptyIconStyle maps each one to a drawable.
     */
    public @interface StyleType {
        //文章
        int ARTICLE = 0;
        //送券活动
        int Gift = 1;
        //洗车
        int CARWASH = 2;
        //商品
        int CARPRODUCT = 3;
        //汽车款式
        int CARSTYLE = 4;
        //网络错误
        int NETWOORKERROR = 5;
    }

    /** 按钮点击事件监听 */
    public interface ClickDataListener {
        void clickButton();
    }

    /**
     * May stay null; the click handler checks it on every tap.
     */
    private ClickDataListener mListener;
    private final int DEFAULT_TEXT_SIZE;
    private final int DEFAULT_TITLE_COLOR;
    private final int DEFAULT_CONTENT_COLOR;
    /**
     * Converted once per instance from 180dp and used when viewMaxWidth is unset; the button
     * default below is 88dp, converted the same way.
     */
    private final int DEFAULT_ROOT_VIEW_WIDTH;
    private final int DEFAULT_BUTTON_WIDTH;
    private Context context;
    private LinearLayout emptyRootView;
    private ImageView icon_empty;
    private THDesignTextView txt_title;
    private THDesignTextView txt_content;
    private THDesignButtonView btn_empty;

    int styleType;
    private String txtTitle;
    private String txtContent;
    private boolean isButtonShow;
    private int mTitleColor;
    private int mContentColor;
    private String buttonText;
    private int viewMaxWidth;
    private int buttonWidth;

    public THDesignEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.THDesignEmptyView);
        // Defaults are computed before the try so the attribute reads inside it can use them as
        // fallbacks.
        DEFAULT_TEXT_SIZE = DensityUtils.sp2px(context, 14);
        DEFAULT_TITLE_COLOR = ContextCompat.getColor(context, R.color.ued_blackblue6);
        DEFAULT_CONTENT_COLOR = ContextCompat.getColor(context, R.color.ued_blackblue7);
        DEFAULT_ROOT_VIEW_WIDTH = DensityUtils.dip2px(context, 180);
        DEFAULT_BUTTON_WIDTH = DensityUtils.dip2px(context, 88);
        try {
            // An unset style attribute falls back to ARTICLE.
            styleType = typedArray.getInt(R.styleable.THDesignEmptyView_iconEmptyStyle,
                StyleType.ARTICLE);
            txtTitle = typedArray.getString(R.styleable.THDesignEmptyView_txtTitle);
            txtContent = typedArray.getString(R.styleable.THDesignEmptyView_txtContent);
            isButtonShow = typedArray.getBoolean(R.styleable.THDesignEmptyView_buttonShow, false);
            mTitleColor = typedArray.getColor(R.styleable.THDesignEmptyView_titleColor, DEFAULT_TITLE_COLOR);
            mContentColor = typedArray.getColor(R.styleable.THDesignEmptyView_contentColor, DEFAULT_CONTENT_COLOR);
            buttonText = typedArray.getString(R.styleable.THDesignEmptyView_buttonText);
            viewMaxWidth = typedArray.getDimensionPixelSize(R.styleable.THDesignEmptyView_viewMaxWidth, DEFAULT_ROOT_VIEW_WIDTH);
            buttonWidth = typedArray.getDimensionPixelSize(R.styleable.THDesignEmptyView_buttonWidth, DEFAULT_BUTTON_WIDTH);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
        // init needs every field set above, since initStyle reads them right after inflation.
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        inflateView(context);
        initStyle();
    }

    private void inflateView(Context context) {
        // Inflating with this as root attaches the layout as a child, so the child lookups below
        // search the newly added views.
        View emptyView = inflate(context, R.layout.layout_design_empty, this);
        emptyRootView = emptyView.findViewById(R.id.empty_root_view);
        icon_empty = emptyView.findViewById(R.id.icon_empty);
        txt_title = emptyView.findViewById(R.id.txt_title);
        txt_content = emptyView.findViewById(R.id.txt_content);
        btn_empty = emptyView.findViewById(R.id.btn_empty);
        btn_empty.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickButton();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
    }

    private void initStyle() {
        // Runs after inflateView, which assigns every child view used here.
        setEmptyIconStyle();
        setTitleTextStyle(txtTitle);
        setContentTextStyle(txtContent);
        setViewMaxWidth(viewMaxWidth);
        setButtonWidth(buttonWidth);
        btn_empty.setText(buttonText);
        // The button is hidden unless buttonShow was true in XML; its text may be null when
        // buttonText is unset.
        btn_empty.setVisibility(isButtonShow ? VISIBLE : GONE);
    }

    private void setTitleTextStyle(String txtTitle) {
        // An empty or null title hides the view; the color is applied only when text is shown,
        // which is why setTitleColor calls this method again.
        if (TextUtils.isEmpty(txtTitle)) {
            txt_title.setVisibility(GONE);
        } else {
            txt_title.setText(txtTitle);
            txt_title.setTextColor(mTitleColor);
            txt_title.setVisibility(VISIBLE);
        }
    }

    private void setContentTextStyle(String txtContent) {
        if (TextUtils.isEmpty(txtContent)) {
            txt_content.setVisibility(GONE);
        } else {
            txt_content.setText(txtContent);
            txt_content.setTextColor(mContentColor);
            txt_content.setVisibility(VISIBLE);
        }
    }

    private void setEmptyIconStyle() {
        switch (styleType) {
            case StyleType.ARTICLE:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_article));
                break;
            case StyleType.Gift:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_gift));
                break;
            case StyleType.CARWASH:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car_wash));
                break;
            case StyleType.CARPRODUCT:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car_product));
                break;
            case StyleType.CARSTYLE:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car));
                break;
            case StyleType.NETWOORKERROR:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.icon_empty_network_error));
                break;
            default:
                // Unknown style values fall back to the article icon, the same as ARTICLE.
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_article));
                break;
        }
    }

    /** 设置自定义图标 */
    public void setIconEmpty(Drawable drawable) {
        // The drawable stays until setIconStyle is called with a different style; a call with the
        // current style returns early and keeps this drawable.
        icon_empty.setImageDrawable(drawable);
    }

    /**
     * 设置空数据图标样式
     *
     * @param styleType
     */
    public void setIconStyle(@THDesignEmptyView.StyleType int styleType) {
        // An unchanged style returns early without reloading the drawable.
        if (this.styleType == styleType) {
            return;
        }
        this.styleType = styleType;
        setEmptyIconStyle();
    }

    public void setTitleText(String titleText) {
        this.txtTitle = titleText;
        setTitleTextStyle(txtTitle);
    }

    public void setTitleColor(int titleColor) {
        // An unchanged color returns early; otherwise the title style is reapplied with the stored
        // text.
        if (this.mTitleColor == titleColor) {
            return;
        }
        this.mTitleColor = titleColor;
        setTitleTextStyle(txtTitle);
    }

    public void setContentText(String contextText) {
        this.txtContent = contextText;
        setContentTextStyle(txtContent);
    }

    public void setContentColor(int contentColor) {
        if (this.mContentColor == contentColor) {
            return;
        }
        this.mContentColor = contentColor;
        // Reapplies the content style so the new color shows only when content text is present.
        setContentTextStyle(txtContent);
    }

    public void setButtonShow(boolean showOrNot) {
        this.isButtonShow = showOrNot;
        btn_empty.setVisibility(isButtonShow ? VISIBLE : GONE);
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        btn_empty.setText(buttonText);
    }

    public void setViewMaxWidth(int maxWidth) {
        this.viewMaxWidth = maxWidth;
        // New params replace whatever the inflated layout set on the root, keeping only a fixed
        // pixel width and content height; with no attribute this is 180dp in pixels.
        LinearLayout.LayoutParams maxWidthParams = new LinearLayout.LayoutParams(viewMaxWidth,
            LayoutParams.WRAP_CONTENT);
        emptyRootView.setLayoutParams(maxWidthParams);
    }

    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth =  buttonWidth;
        // Edits the width on the existing params object in place instead of assigning new params.
        btn_empty.getLayoutParams().width = buttonWidth;
    }

    public void setButtonListener(ClickDataListener listener) {
        // Replaces any previous listener; passing null makes taps only report tracking.
        this.mListener = listener;
    }
}
