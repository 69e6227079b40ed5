/*
 * A dismissible notice banner that inflates layout_notify and shows a status icon, a message and
 * an optional action button, colored by status. Construction starts it in SUCCESS. By default the
 * close icon hides the whole view and reports the click to the Sensors Data auto-track helper. The
 * setters return this for chaining, and setContent settles the content height after layout, once
 * the line count is known.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class THDesignNotifyView extends FrameLayout {

    public enum NotifyStatus {
        SUCCESS,
        WARNING,
        ERROR,
    }

    // 成功 错误 警告 状态图标
    private THDesignIconFontTextView mIconLeftIcon;

    // 关闭按钮
    private THDesignIconFontTextView mIconTvClose;

    // 整个content
    private LinearLayoutCompat mLlContent;

    // 提示内容
    private TextView mTvContent;

    // 提示按钮
    private TextView mTvBtn;

    public THDesignNotifyView(@NonNull Context context) {
        this(context, null);
    }

    public THDesignNotifyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignNotifyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_notify, this);
        mLlContent = findViewById(R.id.ll_content);
        mIconLeftIcon = findViewById(R.id.notify_icon);
        mIconTvClose = findViewById(R.id.notify_close);
        mTvContent = findViewById(R.id.notify_content);
        mTvBtn = findViewById(R.id.btn_setting);

        // Default close handler: it hides the whole banner and records the click.
        mIconTvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                THDesignNotifyView.this.setVisibility(GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 默认设置为成功状态
        setStatus(NotifyStatus.SUCCESS);
    }

    /**
     * 功能描述：设置提示内容<br>
     * 注意：内容为单行时，内容区域高度固定为36dp<br>
     *
     * @param content {@link String}<br>
     **/
    public THDesignNotifyView setContent(String content) {
        mTvContent.setText(content);
        // Posted because getLineCount is only meaningful after the text has been laid out. One
        // line fixes the content at 36dp, and more lines let it wrap. The new FrameLayout params
        // replace the ones from the layout, including any margins or gravity they had.
        post(new Runnable() {
            public void run() {
                if (mTvContent.getLineCount() == 1) {
                    mLlContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 36)));
                } else {
                    mLlContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }

        });
        return this;
    }

    /**
     * 功能描述：设置内容及字体大小
     *
     * @param content     {@link String}<br>
     * @param contentSize 内容字体大小（sp）<br>
     **/
    public THDesignNotifyView setContent(String content, float contentSize) {
        // setTextSize(float) uses sp. It runs before setContent so that the posted line count
        // reflects the new size.
        mTvContent.setTextSize(contentSize);
        setContent(content);
        return this;
    }

    /**
     * 功能描述：按钮文本
     *
     * @param contentBtn 按钮文本<br>
     **/
    public THDesignNotifyView setBtnText(String contentBtn) {
        // Changes only the text; only setBtn makes the button visible.
        mTvBtn.setText(contentBtn);
        return this;
    }

    /**
     * 功能描述：按钮点击
     *
     * @param contentBtn 按钮文本<br>
     * @param listener   监听事件 <br>
     **/
    public THDesignNotifyView setBtn(String contentBtn, OnClickListener listener) {
        mTvBtn.setVisibility(VISIBLE);
        setBtnText(contentBtn);
        mTvBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * 功能描述：关闭按钮
     * 注意：默认点击关闭时隐藏控件，设置后替换默认行为<br>
     *
     * @param listener 点击关闭监听<br>
     **/
    public THDesignNotifyView setCloseClickListener(OnClickListener listener) {
        // Replaces the default handler, so the banner no longer hides itself or records the click
        // unless the new listener does so.
        mIconTvClose.setOnClickListener(listener);
        return this;
    }

    /**
     * 功能描述：设置状态
     *
     * @param status 状态:成功 错误 警告 ：{@link NotifyStatus}<br>
     **/
    public THDesignNotifyView setStatus(NotifyStatus status) {
        // Each status sets the background, the icon glyph, the icon color and the text color
        // together, leaving the button untouched. A null status throws when the switch reads it.
        switch (status) {
            case SUCCESS:
                mLlContent.setBackgroundColor(getResources().getColor(R.color.ued_green1));
                mIconLeftIcon.setText(getResources().getString(R.string.icon_font_xe801));
                mIconLeftIcon.setTextColor(getResources().getColor(R.color.ued_green6));
                mTvContent.setTextColor(getResources().getColor(R.color.ued_green7));
                break;
            case WARNING:
                mLlContent.setBackgroundColor(getResources().getColor(R.color.ued_yellow1));
                mIconLeftIcon.setText(getResources().getString(R.string.icon_font_xe6c4));
                mIconLeftIcon.setTextColor(getResources().getColor(R.color.ued_yellow9));
                mTvContent.setTextColor(getResources().getColor(R.color.ued_yellow9));
                break;
            case ERROR:
                mLlContent.setBackgroundColor(getResources().getColor(R.color.ued_red1));
                mIconLeftIcon.setText(getResources().getString(R.string.icon_font_xe69c));
                mIconLeftIcon.setTextColor(getResources().getColor(R.color.ued_red6));
                mTvContent.setTextColor(getResources().getColor(R.color.ued_red6));
                break;
            default:
                break;
        }
        return this;
    }

}
