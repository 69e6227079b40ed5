/*
 * Binds the views of a shared title bar layout to public fields, so screens can set text, icons
 * and visibility on them directly. The constructor looks up each view by id in the given root. Any
 * id the layout lacks leaves its field null, so one controller serves layouts that include only
 * some of these views, and callers must null-check the fields they use. After the lookups it gives
 * the back area, the popup button area and the right-side text one shared pressed-state touch
 * listener.
 */
package com.dortemex.android.business.base.toolkit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;

import com.dortemex.android.business.base.R;
import com.dortemex.android.platform.tool.listener.DownColorTouchListener;

public class TitleBarViewController {

    public AppCompatImageView iv_redPoint;//消息未读红点
    public TextView tv_back_text;//标题栏返回文字
    /**
     * 返回按钮
     */
    public ImageView back;
    /**
     * 【返回】按钮背景区
     */
    public RelativeLayout ll_back;
    /**
     * 【标题】
     */
    public TextView title;

    /**
     * 【标题】附属图标
     */
    public ImageView iv_title_bar_icon;
    /**
     * 【弹出框】按钮
     */
    public ImageView popup_btn;
    /**
     * 【弹出框】背景区
     */
    public LinearLayout ll_popup_btn;
    /**
     * 附属右侧文字
     */
    public TextView tv;
    public TextView tv_ask;
    /**
     * 用于展示未读消息数量
     */
    public TextView tv_unread_num;
    /**
     * 除了【返回】按钮和【标题】文字之外，其他需要在页面右侧显示的按钮和背景区
     */
    public RelativeLayout view;
    /**
     * 间隔条
     */
    public View view_line;
    /**
     * 状态栏占位
     */
    public View status_bar;

    /**
     * 标题栏根布局
     */
    public View rootView;
    public LinearLayout ll_title;
    public ImageView iv_title;
    public TextView tv_extra_title;
    public FrameLayout container;

    public ToggleButton tb_switch;
    private int num = 0;

    /**
     * A null root leaves every field except rootView null and installs no touch listeners.
     */
    public TitleBarViewController(View view) {
        rootView = view;
        if (view == null) {
            return;
        }
        // findViewById returns null for ids missing from this layout, which is why
        // setTouchListener checks each view before using it.
        iv_redPoint = view.findViewById(R.id.iv_redPoint);
        tv_back_text = view.findViewById(R.id.tv_back_text);
        back = view.findViewById(R.id.back);
        ll_back = view.findViewById(R.id.ll_back);
        title = view.findViewById(R.id.title);
        iv_title_bar_icon = view.findViewById(R.id.iv_title_bar_icon);
        popup_btn = view.findViewById(R.id.popup_btn);
        ll_popup_btn = view.findViewById(R.id.ll_popup_btn);
        tv = view.findViewById(R.id.tv);
        tv_ask = view.findViewById(R.id.tv_ask);
        tv_unread_num = view.findViewById(R.id.tv_unread_num);
        tb_switch = view.findViewById(R.id.tb_switch);
        status_bar = view.findViewById(R.id.status_bar);
        // The constructor parameter is also named view, so this. is needed to set the right-side
        // area field instead of reassigning the root.
        this.view = view.findViewById(R.id.view);
        ll_title = view.findViewById(R.id.ll_title);
        iv_title = view.findViewById(R.id.iv_title);
        tv_extra_title = view.findViewById(R.id.tv_extra_title);
        view_line = view.findViewById(R.id.view_line);
        container = view.findViewById(R.id.container);
        // Listeners are attached only after all the lookups, because setTouchListener reads the
        // fields filled in above.
        setTouchListener();
    }

    private void setTouchListener() {

        // One listener instance, built from an ARGB color string, is shared by all three views.
        // Views absent from the layout are skipped.
        DownColorTouchListener downColorTouchListener = new DownColorTouchListener("#30171a25");
        if (ll_back != null) {
            ll_back.setOnTouchListener(downColorTouchListener);
        }
        if (ll_popup_btn != null) {
            ll_popup_btn.setOnTouchListener(downColorTouchListener);
        }
        if (tv != null) {
            tv.setOnTouchListener(downColorTouchListener);
        }
    }
}
