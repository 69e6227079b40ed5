/*
 * Shows a full-width drop-down PopupWindow whose body is a THDesignDropDownContent subclass,
 * created by reflection and placed into the inflated container. The Builder creates the window and
 * the content, then passes the callback, the selection limit and the group data to it. That order
 * matters because the limit and data setters do nothing until content exists. The content reports
 * selections back through ensureSelectedList, which keeps the latest list, and the callback
 * receives that list both on confirm and on dismissals routed through the overridden dismiss.
 * showAsDropDown sizes the window to the space below its anchor.
 */
package cn.DorteMex.weidget.dropdown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.dropdown.bean.DropDownBaseBean;
import cn.DorteMex.weidget.dropdown.bean.DropDownGroupBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

///自定义PopupWindow,提供精确的层布局参数
public class THDesignDropDownPopupView extends PopupWindow
        implements DropDownEventListener {
    private Context mContext;
    private FrameLayout mContainer;

    /**
     * Created by replaceContentView; stays null when creation failed, in which case the limit and
     * data setters skip it and showAsDropDown shows nothing.
     */
    private THDesignDropDownContent mCurrentContent;


    private View mContentView;// 弹出内容视图

    private PopCallBack mPopCallBack;

    /**
     * Copy of the last list reported by the content; stays null until the first report, so dismiss
     * can hand null to the callback if the content never reported.
     */
    private List<DropDownBaseBean> mSelectedList;

    public THDesignDropDownPopupView(Context context) {
        super(context);
        this.mContext = context;
        mContentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_drop_down_menu, null);
        mContainer = mContentView.findViewById(R.id.container);
        // A tap that reaches the root view, rather than being handled inside the content, closes
        // the window and, through the overridden dismiss, delivers the last recorded selection.
        mContentView.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mContentView);
        setAnimationStyle(R.style.THDesignDropDown);
        // A non-null background together with focusable and outside-touchable lets touches outside
        // the window close it, which also runs the overridden dismiss.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    protected void replaceContentView(Class<? extends THDesignDropDownContent> dropDownContentClass) {
        // The container is emptied first, so if creation fails it stays empty and an open window
        // is closed; the listener is attached after adding, so the content's later reports reach
        // ensureSelectedList.
        mContainer.removeAllViews();
        mCurrentContent = getDropDownContent(dropDownContentClass);
        if (mCurrentContent == null) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }
        // addView throws if the view already has a parent, so it is detached from any previous
        // one; a freshly built instance has no parent and the instanceof check is false.
        if (mCurrentContent.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mCurrentContent.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        mContainer.addView(mCurrentContent);
        mCurrentContent.setEventListener(this);
    }

    /**
     * Requires a public constructor taking only a Context; any failure, such as a missing
     * constructor or an exception inside it, is printed and yields null.
     */
    private THDesignDropDownContent getDropDownContent(Class<? extends THDesignDropDownContent> dropDownContentClass) {
        THDesignDropDownContent dropDownContent = null;
        try {
            Constructor<? extends THDesignDropDownContent> constructor;
            constructor = dropDownContentClass.getConstructor(Context.class);
            dropDownContent = constructor.newInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dropDownContent;
    }


    protected void setPopCallBack(PopCallBack popCallBack) {
        mPopCallBack = popCallBack;
    }


    protected void setSelectedMaxNum(int maxNum) {
        if (mCurrentContent != null) {
            mCurrentContent.setSelectedMaxNum(maxNum);
        }
    }

    protected void setGroupDropDownBeanList(List<DropDownGroupBean> groupDropDownBeanList) {
        if (mCurrentContent != null) {
            mCurrentContent.setData(groupDropDownBeanList);
        }
    }

    @Override
    public void ensureSelectedList(List<DropDownBaseBean> selectedList, boolean selectOver) {
        // selectOver false only records the list (initial data, reset); true also delivers it and
        // closes. super.dismiss is used because the override would call onSelected a second time.
        mSelectedList = new ArrayList<>();
        if (selectedList != null) {
            mSelectedList.addAll(selectedList);
        }
        if (selectOver) {
            if (mPopCallBack != null) {
                mPopCallBack.onSelected(mSelectedList);
            }
            super.dismiss();
        }
    }


    @Override
    public void dismiss() {
        // Every close that goes through this override delivers the last recorded list, so closing
        // without confirming reports the selection as last reported rather than nothing.
        if (mPopCallBack != null) {
            mPopCallBack.onSelected(mSelectedList);
        }
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        int rawX = anchorLocation[0];
        int rawY = anchorLocation[1];
        int anchorHeight = anchor.getHeight();

        // Space from the anchor's bottom edge to the screen bottom: with a 2400 px screen and an
        // anchor at y 300 that is 120 px tall, the window gets 1980 px and the container 1188 px.
        // When the result is zero or negative, both heights are left unchanged.
        int popHeight = getScreenHeight() - anchorHeight - rawY;

        if (popHeight > 0) {
            setHeight(popHeight);
            // 内容是弹窗高度的60%
            mContainer.getLayoutParams().height = (int) (popHeight * 0.6f);
        }

        if (mCurrentContent != null) {
            super.showAsDropDown(anchor);
        }
    }

    private int getScreenHeight() {
        // Starts from the resources' metrics, then overwrites them with the display's real
        // metrics, which include system bar areas; if the reflective call fails, the resources'
        // height is returned.
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(mContext.getResources().getDisplayMetrics());
        Display defaultDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Method mGetRawH = null;
        try {
            mGetRawH = Display.class.getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRawH.invoke(defaultDisplay, metrics);
        } catch (Exception e) {
        }
        return metrics.heightPixels;
    }

    /**
     * Collects settings and applies them in onCreate; the limit defaults to Integer.MAX_VALUE, so
     * by default it never blocks a selection.
     */
    public static class Builder {
        Context mContext;
        Class<? extends THDesignDropDownContent> mContentViewClass;
        // 最多选择这么多个选项
        int mSelectedMaxNum = Integer.MAX_VALUE;
        List<DropDownGroupBean> mGroupDropDownBeanList;


        PopCallBack mPopCallBack;

        public Builder(Context context, @NonNull Class<? extends THDesignDropDownContent> contentViewClass) {
            mContext = context;
            mContentViewClass = contentViewClass;
        }

        public Builder setGroupDropDownBeanList(List<DropDownGroupBean> groupDropDownBeanList) {
            mGroupDropDownBeanList = groupDropDownBeanList;
            return this;
        }

        /**
         * Wraps a flat list as a single group with an empty title, so THDesignDropDownTags draws
         * no header for it. This and setGroupDropDownBeanList overwrite each other; the last call
         * wins.
         */
        public Builder setDropDownBeanList(List<DropDownBaseBean> dropDownBeanList) {
            DropDownGroupBean groupBean = new DropDownGroupBean() {
                @Override
                public List<? extends DropDownBaseBean> getBeanList() {
                    return dropDownBeanList;
                }

                @Override
                public String getGroupShowText() {
                    return "";
                }
            };

            mGroupDropDownBeanList = new ArrayList<>();
            mGroupDropDownBeanList.add(groupBean);
            return this;
        }

        public Builder setPopCallBack(PopCallBack callBack) {
            mPopCallBack = callBack;
            return this;
        }

        public Builder setSelectedMaxNum(int selectedMaxNum) {
            mSelectedMaxNum = selectedMaxNum;
            return this;
        }

        /**
         * Content must be created first, because setSelectedMaxNum and setGroupDropDownBeanList
         * only forward to existing content. The returned window is not shown; the caller must call
         * showAsDropDown.
         */
        public THDesignDropDownPopupView onCreate() {
            THDesignDropDownPopupView popupWindow = new THDesignDropDownPopupView(mContext);
            popupWindow.replaceContentView(mContentViewClass);
            popupWindow.setPopCallBack(mPopCallBack);
            popupWindow.setSelectedMaxNum(mSelectedMaxNum);
            popupWindow.setGroupDropDownBeanList(mGroupDropDownBeanList);
            return popupWindow;
        }

    }

    /**
     * Called on confirm and on dismissals through the override; the list is the copy made at the
     * content's last report.
     */
    public interface PopCallBack {
        void onSelected(List<DropDownBaseBean> selectedList);
    }

}
