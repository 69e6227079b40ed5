/*
 * A horizontal row of mInputLength one-character ImeDelBugFixedEditText boxes that acts as a
 * single code entry. Only one box is focusable at a time: unableEditText makes every box
 * unfocusable, and then forceInputViewGetFocus enables just the target. A shared TextWatcher
 * copies the boxes into contentArr after each edit and moves focus to the first empty box. Once
 * every box is filled, it hides the keyboard and passes the joined text to listener.onComplete.
 * The delete-key callback clears the last filled box, and contentArr is saved and restored with
 * the view's instance state.
 */
package com.dortemex.android.platform.widget.group.inputview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.widget.ImeDelBugFixedEditText;
import com.dortemex.android.platform.widget.R;

public class VerificationCodeInput extends LinearLayout implements View.OnClickListener {

    /**
     * Box i is both child index i and viewArr[i], so backFocus (which walks the children) and
     * focus (which walks viewArr) see the same order.
     */
    private ImeDelBugFixedEditText[] viewArr;
    /**
     * Holds one entry per box, with null for an empty box rather than "". It is read by
     * getContent.
     */
    private String[] contentArr;
    private ColorStateList textColor;
    private int textSize = 20;
    private int mInputVMargin = 0;
    /**
     * initAttrs overwrites both margins with the attribute value, or 0 when unset.
     */
    private int mInputHMargin = 14;
    private static final int DEFAULT_TEXT_SIZE = 20;
    private static final int DEFAULT_LENGTH = 4;
    private int mInputLength;
    private int mInputType;
    private VerifyCodeInputListener listener;
    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initAttrs must run first because it sizes viewArr and contentArr, which initViews fills.
        initAttrs(context, attrs, defStyle);
        initViews(context);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInput,defStyle,0);

        textColor = array.getColorStateList(R.styleable.VerificationCodeInput_textColor);
        if(textColor == null){
            textColor = ColorStateList.valueOf(getResources().getColor(android.R.color.primary_text_light));
        }
        // The value -1 marks an absent attribute; in that case textSize keeps its default of 20
        // sp.
        int textSizePx = array.getDimensionPixelSize(R.styleable.VerificationCodeInput_textSize, -1);
        if(textSizePx != -1){
            textSize = DensityUtils.px2sp2(context,textSizePx);
        }
        // inflaterViews always writes viewArr[0], so the length must be at least 1.
        mInputLength = array.getInt(R.styleable.VerificationCodeInput_inputLength, DEFAULT_LENGTH);
        // The codes are 1 for text, 2 for phone and 3 for password; any other value, including the
        // unset default 0, gives a number keyboard, as setCustomAttr shows.
        mInputType = array.getInt(R.styleable.VerificationCodeInput_inputType, 0);
        mInputHMargin =(int) array.getDimension(R.styleable.VerificationCodeInput_inputHMargin,0);

        mInputVMargin = (int)array.getDimension(R.styleable.VerificationCodeInput_inputVMargin,0);

        array.recycle();

        contentArr = new String[mInputLength];
        viewArr = new ImeDelBugFixedEditText[mInputLength];
    }

    private void initViews(Context context){
        setShowDividers(SHOW_DIVIDER_NONE);//不显示分割线
        setOrientation(HORIZONTAL);//设置为水平布局
        setClickable(true);
        inflaterViews(context);
    }

    private void inflaterViews(Context context){
        ImeDelBugFixedEditText editText = new ImeDelBugFixedEditText(context, null, android.R.attr.editTextStyle);
        // A width of 0 with weight 1 gives every box an equal share of the row's width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        editText.setLayoutParams(params);
        editText.setId(0);
        setCustomAttr(editText);
        addView(editText, 0);//该赋值方式在keyDel事件中有用
        viewArr[0]=editText;

        for (int i = 1; i < mInputLength; i++) {
            editText = new ImeDelBugFixedEditText(context, null, android.R.attr.editTextStyle);
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // Only boxes after the first get the left margin, so it forms the gap between
            // neighbours.
            params.leftMargin = mInputHMargin;
            params.gravity = Gravity.CENTER;
            editText.setClickable(false);
            editText.setCursorVisible(false);
            setCustomAttr(editText);
            editText.setLayoutParams(params);
            editText.setId(i);
            addView(editText, i);//该赋值方式在keyDel事件中有用
            viewArr[i]=editText;
        }

        // After this, every box is unfocusable except the first, which receives focus and the
        // cursor.
        unableEditText();
        forceInputViewGetFocus(viewArr[0]);
    }
    @SuppressLint("NewApi")
    private void setCustomAttr(ImeDelBugFixedEditText editText){
        if(textColor != null){
            editText.setTextColor(textColor);
        }

        editText.setTextSize(textSize);
        editText.setGravity(Gravity.CENTER);
        // The length filter caps each box at one character, so in afterTextChanged a non-empty box
        // always holds exactly one.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
        int inputTypeVal = 0;
        switch (mInputType){
            case 1:
                inputTypeVal = InputType.TYPE_CLASS_TEXT;
                break;
            case 2:
                inputTypeVal = InputType.TYPE_CLASS_PHONE;
                break;
            case 3:
                editText.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                inputTypeVal = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                break;
                default:
                    inputTypeVal = InputType.TYPE_CLASS_NUMBER;
                    break;
        }

        editText.setInputType(inputTypeVal);
        editText.setEms(1);
        editText.setBackgroundResource(R.drawable.platform_widget_verification_code_edit_bg);
        // Every box shares the same delete, text and click listeners. The layout also registers
        // itself, so taps between boxes reach onClick too.
        editText.setDelKeyEventListener(onDelKeyEventListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnClickListener(this);
        setOnClickListener(this);
    }

    private ImeDelBugFixedEditText.OnDelKeyEventListener onDelKeyEventListener = () -> backFocus();


    /**
     * Scans from the last box back to find the last filled one, focuses it, and then clears it.
     * Example: with boxes "1","2","","" it clears box 1. The resulting empty afterTextChanged only
     * updates contentArr, so focus stays put and the listener is not called.
     */
    private void backFocus(){
        int count = getChildCount();
        EditText editText;
        for (int i = count-1; i >=0; i--) {
            editText = (EditText) getChildAt(i);
            if( editText.getText().length()==1){
                unableEditText();
                forceInputViewGetFocus(editText);
                editText.setText("");
                break;
            }
        }
    }

   /**
    * Focuses the first empty box, for example box 1 for "1","","","". If the loop finds none,
    * editText ends as the filled last box. The second step then refocuses that box with the cursor
    * after its character.
    */
   private void focus(){
        int count = mInputLength;
        ImeDelBugFixedEditText editText = null;
        for (int i = 0; i < count; i++) {
            editText =  viewArr[i];
            if(editText.getText().length() < 1){
                unableEditText();
                forceInputViewGetFocus(editText);
                break;
            }
        }
        // After a break, editText is empty, so this block runs only when every box is filled.
        if(editText != null && editText.getText().length() >= 1){
            editText =  viewArr[count - 1];
            editText.setSelection(editText.getText().length());
            unableEditText();
            forceInputViewGetFocus(editText);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the boxes are switched; the layout's own enabled state is left unchanged.
        for (ImeDelBugFixedEditText ime:viewArr){
            ime.setEnabled(enabled);
            ime.setClickable(enabled);
            ime.setFocusable(enabled);
        }
    }

    private void unableEditText(){
        for (ImeDelBugFixedEditText ime:viewArr){
            ime.setCursorVisible(false);
            ime.setFocusable(false);
        }
    }
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sync runs before the length check, so deletions still update contentArr.
            syncContent();
            // Only non-empty edits move focus or check for completion.
            if(s.length() > 0){
                focus();
               notifyTextChanged();
            }
        }
    };

    private void syncContent(){
        for (int i = 0; i < mInputLength; i++) {
            String text = viewArr[i].getText().toString();
            contentArr[i] = TextUtils.isEmpty(text) ? null : text;
        }
    }

    /**
     * Joins the boxes in order and stops at the first empty one. Completion needs a listener;
     * without one, nothing happens even when every box is filled.
     */
    private void notifyTextChanged(){
        StringBuilder builder = new StringBuilder();
        boolean complete = true;
        for (int i = 0;i<mInputLength;i++){
            String text=viewArr[i].getText().toString();
            if(TextUtils.isEmpty(text)){
                complete = false;
                break;
            }
            builder.append(text);
        }
        if(complete){
            if(listener!=null){
                // Making the layout itself focusable gives focus somewhere to go when the last box
                // clears it.
                setFocusableInTouchMode(true);
                setFocusable(true);
                setClickable(true);
               final ImeDelBugFixedEditText editText = viewArr[mInputLength - 1];
                editText.setCursorVisible(false);
                editText.clearFocus();
                InputMethodManager inputMethodManager =  ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(),0);
                listener.onComplete(builder.toString());
            }
        }

    }
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        // Stores contentArr, which typing, setContent and clearContent write, alongside the
        // superclass state.
        bundle.putStringArray("contentArr", contentArr);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle){
            Bundle bundle = (Bundle) state;
            contentArr = bundle.getStringArray("contentArr");
            state = bundle.getParcelable("instanceState");
            // The watcher is detached while the boxes are refilled, so the restore does not move
            // focus or fire onComplete. getContent is evaluated before setContent clears
            // contentArr, so the joined text survives.
            clearTextWatcher();
            setContent(getContent());
            addTextWatcher();
        }
        super.onRestoreInstanceState(state);
    }
    public void clearTextWatcher(){
        for (int i = 0; i < mInputLength; i++) {
            viewArr[i].removeTextChangedListener(textWatcher);
        }
    }

    public void addTextWatcher(){
        for (int i = 0; i < mInputLength; i++) {
            viewArr[i].addTextChangedListener(textWatcher);
        }
    }

    /**
     * Null entries are skipped, so {"1",null,"3",null} gives "13".
     */
    public String getContent(){
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contentArr.length; i++) {
            String val = contentArr[i];
            if(val != null){
                builder.append(val);
            }
        }
        return builder.toString();
    }

    public void clearContent(){
        for (int i = 0; i < contentArr.length; i++) {
            contentArr[i] = null;
            viewArr[i].setText(null);
        }
    }
    /**
     * Clears every box first; an empty or null content leaves the boxes blank. Extra characters
     * are dropped, so "123456" into 4 boxes gives "1234". Each setText reaches the text watcher
     * when it is attached, which may move focus or fire onComplete.
     */
    public void setContent(String content){
        clearContent();
        if(TextUtils.isEmpty(content)){
            return;
        }
        char[] valChars = content.toCharArray();
        for (int i = 0; i < valChars.length; i++) {
            if(i < contentArr.length){
                contentArr[i] = "" +valChars[i];
                viewArr[i].setText(contentArr[i]);
            }else{
                break;
            }
        }
    }
    public void setChangedListener(VerifyCodeInputListener listener){
        this.listener = listener;

    }
    /**
     * 强制获取焦点
     * @param editText 输入框
     */
    private void forceInputViewGetFocus(EditText editText){
        if(editText== null){
            return;
        }
        editText.setClickable(true);
        editText.setFocusable(true);
        editText.setCursorVisible(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE));
        // The keyboard is requested only when InputMethodManager.isActive() reports false.
        if(!imm.isActive()){
            imm.showSoftInput(editText, 0);
        }

    }


    @Override
    public void onClick(View v) {

       // Any tap on a box or on the layout sends focus to the first empty box, or to the last box
       // when all are filled.
       focus();
       SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
