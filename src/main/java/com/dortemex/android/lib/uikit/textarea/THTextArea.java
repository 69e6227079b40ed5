/*
 * Multi-line text input that also detects the soft keyboard. It wraps an EditText configured in
 * code, at least three lines, top-left gravity and a gray rounded background, and exposes its text
 * and cursor. A global layout listener, registered while the view is attached, compares the
 * window's visible frame against the root view height and reports only changes of keyboard state.
 */
package com.dortemex.android.lib.uikit.textarea;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * 多行输入框。软键盘弹出/收起时回调 OnKeyboardStateChangedListener（KEYBOARD_STATE_SHOW / HIDE），
 * 以窗口可见区域高度变化超过屏幕四分之一判断。
 */
public class THTextArea extends FrameLayout {

    /** 软键盘已弹出 */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /** 软键盘已收起 */
    public static final int KEYBOARD_STATE_HIDE = -2;

    /**
     * Created in the constructor and never replaced, so the getters and setters always refer to
     * the same field.
     */
    private final EditText mEditText;
    private OnKeyboardStateChangedListener mListener;
    /**
     * Last reported keyboard state; it starts false, so the first callback can only be a show.
     */
    private boolean mKeyboardShown;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = () -> {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        // Treats the root view's height as the screen height; it is 0 before layout, which the
        // next line guards against.
        int screenHeight = getRootView().getHeight();
        // The keyboard counts as shown when more than a quarter of the height is hidden below the
        // visible frame. For a 2000 px root with visible.bottom 1200, 800 > 500 gives shown; with
        // visible.bottom 1900, 100 is not above 500, so it is hidden.
        boolean shown = screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4;
        // Layout passes fire often; comparing with the stored state means the listener is called
        // only on a real change.
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                mListener.onKeyboardStateChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
            }
        }
    };

    public THTextArea(Context context) {
        this(context, null);
    }

    public THTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setMinLines(3);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditText.setTextColor(THColor.getInstance().getGray700());
        int padding = THUiKitDensityUtil.dp2px(12);
        mEditText.setPadding(padding, padding, padding, padding);
        mEditText.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(4), THColor.getInstance().getGray100(), 0, 0));
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 当前输入的文字 */
    public String getEditText() {
        return mEditText.getText().toString();
    }

    public void setEditText(String text) {
        mEditText.setText(text);
    }

    /** 光标位置，越界时放到末尾 */
    public void setEditTextSelection(int index) {
        // Clamps to 0 through the current text length, so setEditTextSelection(99) on a
        // 5-character text puts the cursor at 5 and a negative index puts it at 0.
        mEditText.setSelection(Math.max(0, Math.min(index, mEditText.length())));
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the observer does not keep calling this
        // view after it leaves the window.
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * 软键盘状态回调，state 为 KEYBOARD_STATE_SHOW 或 KEYBOARD_STATE_HIDE。
     */
    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
