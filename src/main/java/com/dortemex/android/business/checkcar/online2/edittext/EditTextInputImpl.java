package com.dortemex.android.business.checkcar.online2.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 检查项输入框：把选区、文字、提取文字和焦点的变化交给 OnStateListener；
 * hasPointerLength 为 true 时获得焦点后光标移到文字末尾。
 */
public class EditTextInputImpl extends AppCompatEditText {

    public interface OnStateListener {
        void onSelectionChanged(int selStart, int selEnd);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void onExtractedText(ExtractedText extractedText);

        void onFocusChanged(boolean isFocused);
    }

    private OnStateListener mOnStateListener;
    private boolean mHasPointerLength;
    /** 所在列表行 */
    private int mPosition = -1;

    public EditTextInputImpl(Context context) {
        super(context);
    }

    public EditTextInputImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextInputImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateListener(OnStateListener listener) {
        mOnStateListener = listener;
    }

    public void setHasPointerLength(boolean hasPointerLength) {
        mHasPointerLength = hasPointerLength;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mOnStateListener != null) {
            mOnStateListener.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mOnStateListener != null) {
            mOnStateListener.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    @Override
    public boolean extractText(ExtractedTextRequest request, ExtractedText outText) {
        boolean extracted = super.extractText(request, outText);
        if (extracted && mOnStateListener != null) {
            mOnStateListener.onExtractedText(outText);
        }
        return extracted;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && mHasPointerLength && getText() != null) {
            setSelection(getText().length());
        }
        if (mOnStateListener != null) {
            mOnStateListener.onFocusChanged(focused);
        }
    }
}
