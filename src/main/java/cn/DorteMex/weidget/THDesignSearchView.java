/*
 * A search bar that inflates its layout into itself and reads its settings from XML attributes,
 * then routes every EditText event to one OnEditEventListener. The constructor has a fixed order:
 * attributes first, because inflateView and initEditEvent read isEditable; then inflation; then
 * event wiring; then hint and text. When the field is editable, a TextWatcher keeps editText and
 * the delete button in step with the field. It also reports whether the change came from
 * setEditText through the shared isSetEditText flag. When the field is not editable, touches
 * become onTouchEditView calls. The IME search action and the submit and cancel buttons feed
 * submit and cancel.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.ClickUtils;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * <p>
 * 搜索框组件<br>
 * 支持自定义右侧视图<br>
 * <ul>
 *   <li>设置右侧动态按钮：可以直接调用addCustomView添加一个自定义的View<pre>{@code searchView.addCustomView(btn);}</pre>
 * </ul>
 */
public class THDesignSearchView extends FrameLayout {

    /**默认的上边距*/
    private static final int DEFAULT_PADDING_TOP = 6;
    /**默认的下边距*/
    private static final int DEFAULT_PADDING_BOTTOM = 6;

    /**编辑框*/
    private EditText searchEt;
    /**编辑框事件监听器*/
    private OnEditEventListener searchEditListener;
    /**编辑框的默认提示语*/
    private String editHint;

    /**删除按钮*/
    private TextView searchDelete;

    /**右侧提交按钮*/
    private THDesignButtonView searchSubmit;
    /**右侧取消文本按钮*/
    private THDesignTextView searchCancel;
    /**右侧自定义View区域*/
    private FrameLayout searchRightCustom;

    /**当前编辑框文字*/
    private String editText;
    /**是否是代码设置*/
    private boolean isSetEditText;
    /**是否可编辑, 默认可编辑*/
    private boolean isEditable;


    /**
     * 输入框事件监听
     */
    public interface OnEditEventListener {

        /**
         * 输入框用来编辑文字的事件<br>
         * 只有在输入框可编辑时才会执行
         *@param editText     输入框的文字
         *@param isSetText    是否是代码设置(true)|通过EditText监听(false)
         */
        void onTextChanged(String editText, boolean isSetText);

        /**
         * 输入框文字确认的事件
         * @return 如果需要拦截事件交由监听者处理，请返回true
         */
        boolean submit(String editText, String tips);

        /**
         * 输入框文字取消的事件
         */
        void cancel(String editText);

        /**
         * 输入框不可编辑时的点击事件
         */
        void onTouchEditView();

    }

    /**
     * 二次封装输入监听器
     */
    public abstract static class CustomEditEventListener implements OnEditEventListener{

        /**
         * Every callback here is a no-op, so subclasses override only what they need. Because
         * submit returns false, the IME search action is not consumed unless the subclass
         * overrides it.
         */
        @Override
        public void onTextChanged(String editText, boolean isSetEditText) {}

        @Override
        public boolean submit(String editText, String tips) {return false;}

        @Override
        public void cancel(String editText) {}

        @Override
        public void onTouchEditView() {}
    }

    public THDesignSearchView(Context context) {
        this(context,null);
    }

    public THDesignSearchView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Attributes must be read before inflateView and initEditEvent run, because both of them
     * branch on isEditable.
     */
    public THDesignSearchView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.THDesignSearchView);
        int padding_top = DensityUtils.dip2px(context, DEFAULT_PADDING_TOP);
        int padding_bottom = DensityUtils.dip2px(context, DEFAULT_PADDING_BOTTOM);
        int type;
        try {
            // The type selects the right-side area: 0 shows nothing, 1 shows the submit button, 2
            // shows the cancel text and 3 shows the custom container.
            type = a.getInt(R.styleable.THDesignSearchView_searchButtonRight, 0);
            padding_top = a.getDimensionPixelSize(R.styleable.THDesignSearchView_searchPaddingTop, padding_top);
            padding_bottom = a.getDimensionPixelSize(R.styleable.THDesignSearchView_searchPaddingBottom, padding_bottom);
            editHint = a.getString(R.styleable.THDesignSearchView_searchEditHint);
            editText = a.getString(R.styleable.THDesignSearchView_searchEditText);
            isEditable = a.getBoolean(R.styleable.THDesignSearchView_searchEditable, true);

        } finally {
            a.recycle();
        }
        // Only vertical padding is applied, and it defaults to 6dp on each side after conversion
        // to pixels.
        setPadding(0, padding_top, 0, padding_bottom);
        // Inflation must come before initEditEvent and the setters below, since they all
        // dereference the found child views.
        inflateView(context);
        initEditEvent();
        setEditHint(editHint);
        // This runs after the watcher is installed, so in editable mode the attribute text reaches
        // the listener with isSetText true. No listener can be set this early, though, so only
        // editText and the delete button are updated.
        setEditText(editText);
        switch (type) {
            case 0: // 无按钮
                searchSubmit.setVisibility(GONE);
                searchCancel.setVisibility(GONE);
                searchRightCustom.setVisibility(GONE);
                break;
            case 1: // 主按钮
                searchSubmit.setVisibility(View.VISIBLE);
                searchCancel.setVisibility(GONE);
                searchRightCustom.setVisibility(GONE);
                break;
            case 2: // 次要按钮
                searchSubmit.setVisibility(View.GONE);
                searchCancel.setVisibility(View.VISIBLE);
                searchRightCustom.setVisibility(GONE);
                break;
            case 3: // 自定义
                searchSubmit.setVisibility(View.GONE);
                searchCancel.setVisibility(View.GONE);
                searchRightCustom.setVisibility(View.VISIBLE);
                break;
            // Any other value leaves the right-side views at whatever visibility the layout gives
            // them.
            default:
                break;


        }

    }


    private void inflateView(Context context){
        // The layout is attached with this view as the parent, so rootView is this FrameLayout and
        // the lookups search the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_search, this);
        searchEt = rootView.findViewById(R.id.search_et);
        // A non-editable field hides its cursor so that it looks like a tappable bar.
        searchEt.setCursorVisible(isEditable);
        searchDelete = rootView.findViewById(R.id.search_delete);
        searchSubmit = rootView.findViewById(R.id.search_ensure);
        searchCancel = rootView.findViewById(R.id.search_cancel);
        searchRightCustom = rootView.findViewById(R.id.search_custom);
    }

    private void initEditEvent(){
        if (isEditable){
            searchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The text is read back from the field instead of from s. This keeps the
                    // editText field equal to what is on screen for later reads.
                    editText = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(editText)){
                        searchDelete.setVisibility(VISIBLE);
                    }else {
                        searchDelete.setVisibility(GONE);
                    }
                    // isSetEditText is true only when setEditText set it just before a synchronous
                    // setText. It is reset right after reporting, so later keystrokes report
                    // false.
                    if (searchEditListener!=null)searchEditListener.onTextChanged(editText, isSetEditText);
                    isSetEditText = false;
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            searchDelete.setOnClickListener(v -> {
                // Clearing goes through setText, so the watcher fires. It hides the delete button
                // and reports an empty string with isSetText false.
                searchEt.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The keyboard follows focus. Gaining focus shows it, and losing it, for example
            // through lostEditFocus on detach, hides it.
            searchEt.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            });
        }else {
            //不可编辑
            searchEt.setOnTouchListener((v, event) -> {
                // ClickUtils.isFastClick filters rapid repeat taps, so a burst of touches produces
                // a single onTouchEditView call.
                if(!ClickUtils.isFastClick()&&searchEditListener!=null){
                    searchEditListener.onTouchEditView();
                }
                // Returning true consumes every touch, so the EditText never handles it itself and
                // cannot take focus or open the keyboard from a tap.
                return true;
            });
        }

        //用于键盘状态下的"搜索"按钮的监听
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is handled. The listener's return value decides whether the
            // IME action counts as consumed; with no listener it does not.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                return searchEditListener != null && searchEditListener.submit(
                        searchEt.getText().toString(), editHint
                );
            }
            return false;
        });
        searchSubmit.setOnClickListener(v -> {
            if (searchEditListener!=null){
                // The current hint is passed as tips alongside the text. The listener's return
                // value is ignored here.
                searchEditListener.submit(searchEt.getText().toString(), editHint);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        searchCancel.setOnClickListener(v -> {
            if (searchEditListener != null) {
                searchEditListener.cancel(searchEt.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method is only asked to show once it reports active and the field exists.
        if (imm.isActive() && searchEt!=null) {
            imm.showSoftInput(searchEt, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && searchEt!=null) {
            // Without a window token, for example when the view is not attached, there is no
            // window to hide the keyboard from, so the call is skipped.
            if (searchEt.getWindowToken()!=null){
                imm.hideSoftInputFromWindow(searchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 设置编辑框中的文字<br>
     * 会设置 {@link #isSetEditText} 为true
     * @param editText
     */
    public void setEditText(String editText){
        this.editText = editText;
        isSetEditText = true;
        // Null or empty input is written as an empty string, while the editText field keeps the
        // raw value, which may be null.
        searchEt.setText(TextUtils.isEmpty(editText)?"":editText);
        // The cursor is moved to the end of the new text. For "abc", the selection becomes index
        // 3.
        if (isEditable)searchEt.setSelection(searchEt.getText().toString().length());
    }

    public void setEditHint(String editHint){
        this.editHint = editHint;
        searchEt.setHint(TextUtils.isEmpty(editHint)?"":editHint);
    }

    /**
     * 请求EditText的焦点
     */
    public void requestEditFocus(){
        // Focusability is restored first, because lostEditFocus and onDetachedFromWindow switch it
        // off and requestFocus would fail while it is off.
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        searchEt.findFocus();
    }

    /**
     * 丢失焦点
     */
    public void lostEditFocus(){
        // Making the field unfocusable drops its current focus, which fires the focus listener and
        // hides the keyboard in editable mode.
        searchEt.setFocusable(false);
    }

    /**
     * 添加自定义按钮(最多一个)<br>
     * 右侧自定义区域隐藏时不添加
     * @param customView
     */
    public void addCustomView(View customView){
        // This only works when the right side is in custom mode (type 3) or was made visible some
        // other way. An existing child is removed, so at most one custom view is kept.
        if (searchRightCustom.getVisibility() == GONE)return;
        searchRightCustom.removeAllViews();
        searchRightCustom.addView(customView);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns focusability back on, since onDetachedFromWindow turns it off.
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Focus is dropped before detaching so that the keyboard is hidden while the window token
        // still exists.
        lostEditFocus();
        super.onDetachedFromWindow();
    }

    /**
     * 设置输入框监听事件
     * @param searchEditListener
     */
    public void setSearchEditListener(OnEditEventListener searchEditListener) {
        this.searchEditListener = searchEditListener;
    }

}
