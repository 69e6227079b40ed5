/*
 * Vertical container for an RN page. It inflates activity_new_rn_container, pads itself below the
 * status bar, and wires its back and reload controls to an RNActivityContainerDelegate. The error
 * area holds a default image loaded with Glide, a tip text and a reload button. hideTitleAndTip
 * and showTitleAndTip switch the title, tip and button together, and applyErrorButtonStyle
 * overrides the button's text, colours and image. Clicks made before setDelegate are only reported
 * to the click tracker.
 */
package com.dortemex.rn.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.rn.R;
import com.dortemex.rn.container.RNContainerErrorButtonStyle;

public class ReactActivityContainerView extends LinearLayout {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvTip;
    private TextView tv_reload;
    private ImageView mIvError;
    private RNActivityContainerDelegate mContainerDelegate;
    /**
     * Default error image URL, loaded in initView until a style supplies another image.
     */
    private String RNErrorTiger = "https://img1.cdn.example/orgrimmar/7944/DOZo6zFi43gNJh0MlCXYrg_w480_h324.png";


    public ReactActivityContainerView(Context context) {
        this(context, null);
    }

    public ReactActivityContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactActivityContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout directly into this view, so findViewById in initView finds its
        // children.
        inflate(context, R.layout.activity_new_rn_container, this);
        setOrientation(LinearLayout.VERTICAL);
        // The top padding equals the status bar height, so the title is not drawn under the bar.
        setPadding(0, getStatusBarHeight(), 0, 0);
        initView();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimen. A missing resource yields id 0, so the
        // padding becomes 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView() {
        mIvBack = findViewById(R.id.rn_back);
        mTvTitle = findViewById(R.id.rn_tv_title);
        mTvTip = findViewById(R.id.rn_error_tip);
        tv_reload = findViewById(R.id.tv_reload);
        mIvError = findViewById(R.id.iv_error);
        // A click always reaches the delegate first, if one is set, and is then reported to the
        // SensorsData click tracker.
        tv_reload.setOnClickListener(v -> {
            if (mContainerDelegate != null) {
                mContainerDelegate.onReload();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContainerDelegate != null) {
                    mContainerDelegate.onLeftClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Loads the default image asynchronously. applyErrorButtonStyle may replace it with a
        // resource or another URL.
        Glide.with(this).load(RNErrorTiger).into(mIvError);
    }


    /**
     * INVISIBLE keeps the space these views take, so the layout does not shift when they are shown
     * again.
     */
    public void hideTitleAndTip() {
        mTvTitle.setVisibility(INVISIBLE);
        mTvTip.setVisibility(INVISIBLE);
        tv_reload.setVisibility(INVISIBLE);
    }

    public void showTitleAndTip() {
        mTvTitle.setVisibility(VISIBLE);
        mTvTip.setVisibility(VISIBLE);
        tv_reload.setVisibility(VISIBLE);
    }

    public void setTipContent(String tip) {
        mTvTip.setText(tip);
    }

    public void applyErrorButtonStyle(RNContainerErrorButtonStyle buttonStyle) {
        if (buttonStyle == null) {
            return;
        }

        // Null or empty text keeps the button label from the layout.
        if (!TextUtils.isEmpty(buttonStyle.getButtonText())) {
            tv_reload.setText(buttonStyle.getButtonText());
        }

        Integer textColor = parseColor(buttonStyle.getButtonTextColor());
        if (textColor != null) {
            tv_reload.setTextColor(textColor);
        }

        Integer buttonColor = parseColor(buttonStyle.getButtonColor());
        if (buttonColor != null) {
            // Tints the existing background rather than replacing it, so its shape is kept.
            ViewCompat.setBackgroundTintList(tv_reload, ColorStateList.valueOf(buttonColor));
        }

        // The resource id wins. The URL is used only when the id is 0 and the URL is non-empty.
        if (buttonStyle.getIconResId() != 0) {
            mIvError.setImageResource(buttonStyle.getIconResId());
        } else if (!TextUtils.isEmpty(buttonStyle.getIconUrl())) {
            Glide.with(this).load(buttonStyle.getIconUrl()).into(mIvError);
        }
    }

    /**
     * Returns null for empty text or text Color.parseColor rejects. For example, "#1A2B3C" gives a
     * colour int, while "12345" throws and yields null, leaving that colour unchanged.
     */
    private Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }

        try {
            return Color.parseColor(color);
        } catch (Exception ignored) {
            return null;
        }
    }

    public void setDelegate(RNActivityContainerDelegate delegate) {
        mContainerDelegate = delegate;
    }
}
