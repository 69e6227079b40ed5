/*
 * Base for drop-down panels. The constructor inflates the subclass layout into this frame and
 * hands it to initView. Subclasses then receive grouped data through setData and report selections
 * to the registered listener. The selection limit defaults to Integer.MAX_VALUE.
 */
package cn.DorteMex.weidget.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.DorteMex.weidget.dropdown.bean.DropDownGroupBean;

import java.util.List;

public abstract class THDesignDropDownContent extends FrameLayout {

    protected View mContentView;
    protected DropDownEventListener mEventListener;
    protected int mSelectedMaxNum = Integer.MAX_VALUE;

    public THDesignDropDownContent(@NonNull Context context) {
        this(context, null);
    }

    public THDesignDropDownContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignDropDownContent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside this super constructor, before subclass field initializers; a
        // subclass field assigned there must have no initializer, or that initializer would
        // overwrite it afterwards.
        mContentView = inflate(context, getLayoutResId(), this);
        initView(mContentView);
    }

    protected abstract void initView(View view);

    protected abstract int getLayoutResId();

    /**
     * 设置数据
     *
     * @param mData
     */
    public abstract void setData(List<DropDownGroupBean> mData);

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setEventListener(DropDownEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * 限定最大选择数量
     *
     * @param num
     */
    public void setSelectedMaxNum(int num) {
        this.mSelectedMaxNum = num;
    }

}
