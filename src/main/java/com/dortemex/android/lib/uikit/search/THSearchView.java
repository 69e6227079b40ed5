/*
 * Search box built in code: a rounded gray row holding a single-line EditText and a clear mark. A
 * TextWatcher shows the mark only while there is text. The keyboard search action or Enter hands
 * the trimmed text to OnSearchActionListener, and tapping the mark empties the field before
 * calling the clear listener. Both listeners are optional and can be set at any time.
 */
package com.dortemex.android.lib.uikit.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * 搜索框：输入框加清除按钮。键盘搜索键回调 OnSearchActionListener；清除按钮清空文字后回调清除监听。
 */
public class THSearchView extends LinearLayout {

    private final EditText mEtSearch;
    private final THTextView mTvClear;
    /**
     * May stay null; the search key is still consumed when it does.
     */
    private OnSearchActionListener mOnSearchActionListener;
    private View.OnClickListener mClearClickListener;

    public THSearchView(Context context) {
        this(context, null);
    }

    public THSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = THUiKitDensityUtil.dp2px(12);
        setPadding(padding, 0, padding, 0);
        // An 18dp radius on the 36dp-high field with no vertical padding gives fully rounded ends.
        setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(18), THColor.getInstance().getGray100(), 0, 0));

        mEtSearch = new EditText(context);
        mEtSearch.setBackground(null);
        mEtSearch.setSingleLine(true);
        mEtSearch.setHint("搜索");
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Some keyboards send Enter as a key event instead of the search action; the event is
            // null for plain IME actions. Checking ACTION_DOWN keeps a key press from firing once
            // on down and again on up.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (mOnSearchActionListener != null) {
                    mOnSearchActionListener.onSearch(getSearchText());
                }
                // Marks the action handled even when no listener is set.
                return true;
            }
            return false;
        });
        // Zero width with weight 1 lets the field take all the space the clear mark leaves.
        addView(mEtSearch, new LayoutParams(0, THUiKitDensityUtil.dp2px(36), 1f));

        mTvClear = new THTextView(context);
        mTvClear.setText("✕");
        mTvClear.setTextColor(THColor.getInstance().getGray400());
        // Hidden at first because the field starts empty.
        mTvClear.setVisibility(GONE);
        mTvClear.setOnClickListener(v -> {
            // Clearing fires the TextWatcher, which hides the mark before the clear listener runs.
            mEtSearch.setText("");
            if (mClearClickListener != null) {
                mClearClickListener.onClick(v);
            }
        });
        addView(mTvClear);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including programmatic setText, so the mark's visibility
                // always matches the field.
                mTvClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public String getSearchText() {
        // Trimmed, so input of only whitespace yields an empty string.
        return mEtSearch.getText().toString().trim();
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        mOnSearchActionListener = listener;
    }

    public void setClearClickListener(View.OnClickListener listener) {
        mClearClickListener = listener;
    }

    /**
     * 搜索回调，参数为当前输入（已去首尾空白）。
     */
    public interface OnSearchActionListener {
        void onSearch(String searchInfo);
    }
}
