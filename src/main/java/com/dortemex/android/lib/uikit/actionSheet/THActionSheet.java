/*
 * Builds and shows a bottom action sheet: a list of buttons, an optional title and an optional
 * cancel button inside a THBottomPopup. The constructor inflates the layout and wires the cancel
 * button. Setters record options and return this so calls can be chained. show() applies those
 * options to the views, creates a THActionSheetListAdapter over the button list and shows the
 * popup in a FragmentActivity. Content and style setters therefore take effect only on the next
 * show(), while the popup-behaviour setters pass straight to the popup. The notify methods reach
 * the list only after show() has created the adapter, and after onDestroy every popup call does
 * nothing.
 */
package com.dortemex.android.lib.uikit.actionSheet;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.List;

/**
 * 底部ActionSheet
 */
public class THActionSheet {

    private final String TAG = "THActionSheet";

    private Context mContext;
    private THBottomPopup mBottomPopup;
    private LinearLayout mView;
    private RecyclerView mRvList;
    private View mViewCancelMargin;
    private THTextView mTvCancel;
    private THTextView tv_utlas_title;
    private View view_utlas_title_margin_bottom;

    private int mDividerLineMargin = 0;

    private List<THActionSheetModel> mButtonList;
    private THActionSheetListAdapter.THActionSheetClickListener mButtonClickListener;
    private THActionSheetListAdapter mActionSheetListAdapter;

    private boolean mShowCancelBtn = true;
    private View.OnClickListener mCancelClickListener;
    /**
     * Default gap of 8 dp, converted to pixels when the object is built.
     */
    private int mCancelMarginTop = THUiKitDensityUtil.dp2px(8);
    private String mTitleText;

    public THActionSheet(Context context) {
        mBottomPopup = new THBottomPopup();
        // The popup gets no title of its own because the sheet's layout carries its own title
        // view.
        mBottomPopup.setTitleType(THBottomPopupTitleType.NONE);
        mContext = context;

        //初始化 View
        mView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_action_sheet, null);
        mRvList = mView.findViewById(R.id.rv_utlas_list);
        mViewCancelMargin = mView.findViewById(R.id.view_utlas_cancel_margin_top);
        mTvCancel = mView.findViewById(R.id.tv_utlas_btn_cancel);
        tv_utlas_title = mView.findViewById(R.id.tv_utlas_title);
        view_utlas_title_margin_bottom = mView.findViewById(R.id.view_utlas_title_margin_bottom);

        //添加监听
        mTvCancel.setOnClickListener(view -> {
            // Only the caller's listener runs; the sheet itself does not dismiss the popup here.
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    /**
     * 设置点击外部是否可消失
     */
    public THActionSheet setBottomPopupCanceledOnTouchOutside(boolean cancel) {
        // The popup is null after onDestroy, so calls made after that are ignored.
        if (mBottomPopup != null) {
            mBottomPopup.setBottomPopupCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /**
     * 设置返回键是否可消失
     */
    public THActionSheet setBottomPopupCancelable(boolean cancelable) {
        if (mBottomPopup != null) {
            mBottomPopup.setBottomPopupCancelable(cancelable);
        }
        return this;
    }

    public THActionSheet setBottomPopupOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (mBottomPopup != null) {
            mBottomPopup.setBottomPopupOnDismissListener(dismissListener);
        }
        return this;
    }

    public THActionSheet setBottomPopupOnShowListener(DialogInterface.OnShowListener showListener) {
        if (mBottomPopup != null) {
            mBottomPopup.setBottomPopupOnShowListener(showListener);
        }
        return this;
    }

    public void onDestroy() {
        if (mBottomPopup == null) {
            return;
        }
        // Only drops the reference; a popup that is showing is not dismissed here.
        mBottomPopup = null;
    }

    public void dismiss(){
        if (mBottomPopup != null) {
            mBottomPopup.dismiss();
        }
    }

    /**
     * 显示
     */
    public void show() {
        // Each unmet requirement logs and returns without showing; in practice setButtonList must
        // have received a non-null list first.
        if (mContext == null) {
            Log.e(TAG, "show: mContext is null");
            return;
        }
        if (mBottomPopup == null) {
            Log.e(TAG, "show: mBottomPopup is null");
            return;
        }
        if (mRvList == null) {
            Log.e(TAG, "show: mRvList is null");
            return;
        }
        if (mViewCancelMargin == null) {
            Log.e(TAG, "show: mViewCancelMargin is null");
            return;
        }
        if (mButtonList == null) {
            Log.e(TAG, "show: mButtonList is null");
            return;
        }
        // THBottomPopup.show takes a FragmentActivity, so a plain Context or Activity cannot show
        // the sheet.
        if (!(mContext instanceof FragmentActivity)) {
            Log.e(TAG, "show: activity is not FragmentActivity");
            return;
        }
        if (tv_utlas_title == null) {
            Log.e(TAG, "show: tv_utlas_title is null");
            return;
        }
        if (view_utlas_title_margin_bottom == null) {
            Log.e(TAG, "show: view_utlas_title_margin_bottom is null");
            return;
        }

        //是否显示取消按钮
        mViewCancelMargin.setVisibility(mShowCancelBtn ? View.VISIBLE : View.GONE);
        mTvCancel.setVisibility(mShowCancelBtn ? View.VISIBLE : View.GONE);

        //标题
        if (THUiKitCheckUtil.checkNotNull(mTitleText)) {
            tv_utlas_title.setText(mTitleText);
            tv_utlas_title.setVisibility(View.VISIBLE);
            view_utlas_title_margin_bottom.setVisibility(View.VISIBLE);
        } else {
            tv_utlas_title.setVisibility(View.GONE);
            view_utlas_title_margin_bottom.setVisibility(View.GONE);
        }

        //设置取消按钮与上面间隔
        LinearLayout.LayoutParams vParams = (LinearLayout.LayoutParams) mViewCancelMargin.getLayoutParams();
        vParams.height = mCancelMarginTop;
        mViewCancelMargin.setLayoutParams(vParams);

        //初始化 RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(linearLayoutManager);
        // With no item animator, notifyItemChanged redraws a row without the default change
        // animation.
        mRvList.setItemAnimator(null);
        // The adapter keeps the List object it is given, so changes made to that list followed by
        // notifyDataSetChanged show up.
        mActionSheetListAdapter = new THActionSheetListAdapter(mButtonList);
        mActionSheetListAdapter.setOnClickListener(mButtonClickListener);
        mActionSheetListAdapter.setDividerLineMargin(mDividerLineMargin);
        mRvList.setAdapter(mActionSheetListAdapter);

        //popup设置自定义View
        mBottomPopup.setCustomView(mView);
        //显示
        mBottomPopup.show((FragmentActivity) mContext);
    }

    /**
     * Does nothing before the first show(), because the adapter does not exist yet.
     */
    public void notifyDataSetChanged() {
        if (mActionSheetListAdapter != null) {
            mActionSheetListAdapter.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int index) {
        if (mActionSheetListAdapter != null) {
            mActionSheetListAdapter.notifyItemChanged(index);
        }
    }

    /**
     * 设置集合 必须在show前调用 否则显示有问题
     */
    public THActionSheet setButtonList(List<THActionSheetModel> buttonList) {
        // A null list is ignored and any earlier list is kept.
        if (buttonList == null) {
            Log.e(TAG, "setButtonList: buttonList is null");
            return this;
        }
        mButtonList = buttonList;
        return this;
    }

    /**
     * 设置监听
     */
    public THActionSheet setButtonClickListener(THActionSheetListAdapter.THActionSheetClickListener listener) {
        mButtonClickListener = listener;
        return this;
    }

    /**
     * 设置取消按钮监听
     */
    public THActionSheet setCancelClickListener(View.OnClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
        return this;
    }

    /**
     * 设置分割线边距
     */
    public THActionSheet setDividerLineMargin(int margin) {
        // The margin is given in dp and stored in pixels, for example setDividerLineMargin(16)
        // stores dp2px(16).
        mDividerLineMargin = THUiKitDensityUtil.dp2px(margin);
        return this;
    }

    /**
     * 是否显示取消按钮
     */
    public THActionSheet setShowCancelBtn(boolean showCancelBtn) {
        mShowCancelBtn = showCancelBtn;
        return this;
    }

    /**
     * 设置取消按钮与上面间隔
     */
    public THActionSheet setCancelMarginTop(int marginTop) {
        // Also given in dp and stored in pixels; it is applied to the margin view's height in
        // show().
        mCancelMarginTop = THUiKitDensityUtil.dp2px(marginTop);
        return this;
    }

    /**
     * 设置标题 默认无标题
     */
    public THActionSheet setTitleText(String titleText) {
        mTitleText = titleText;
        return this;
    }

}
