/*
 * Builds a vertical form row entirely in code. The row holds a content line with an optional left
 * label and a hint text view, plus a single-line EditText that starts hidden over the same area.
 * Up to three iconfont glyph views sit on the right: drop-down, password show/hide checkbox and
 * delete. Below the content line come an optional thin underline checkbox and a bottom hint text.
 * XML attributes are read once in getParameters into fields, and initCustomEditView uses those
 * fields to decide which child views exist and how they anchor to each other through fixed
 * android.R.id ids. initActionListener then wires clicks, focus changes and text changes, passing
 * the edit and right-side views to InputEditLayoutHelper and forwarding events to the single
 * EditChangedListener and IEditDropDownListener.
 */
package com.dortemex.android.platform.widget.group.inputeditlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.InputMethodUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.widget.R;

// 自定义的UI上的一个input_edit_layout（右侧提示）:右侧提示文字可以是文本或者ttf字体图标，按钮可以下拉选择，也可以删除输入内容
public class InputEditLayout extends LinearLayout {

    /**
     * Horizontal padding of the content row in pixels, applied in initView; the row's top and
     * bottom padding stay 0.
     */
    private int mLayoutPaddingLeft = 0;
    private int mLayoutPaddingRight = 0;

    private EditText mEdit;
    /**
     * Used directly as a pixel height in the edit box's RelativeLayout params, so without the
     * editHeight attribute the box is a raw 25 px high.
     */
    private int mEditHeight = 25;
    /**
     * All text sizes are applied with COMPLEX_UNIT_PX, so attribute dimensions arrive already in
     * pixels and the defaults of 15 and 16 are pixels too.
     */
    private float mEditTextSize = 15;
    private TextView mEditHintTextView;
    private float mEditHintTextSize = 16;

    /**
     * Show/hide password toggle, created only when both mIsEditPwdType and mIsShowPwdTypeText are
     * true.
     */
    private CheckBox mNotSeePwdCheck;
    /**
     * Underline below the content row, built only when needLine is true, which is why every user
     * checks it for null.
     */
    private CheckBox mSelectLineCheck;

    private float mBottomHintTextSize = 16;

    private float mLabelTextSize = 15;

    private String mEditHintText;
    private String      mBottomHintText;


    private String      mLabelText;
    private TextView    mLabelTextV;

    /**
     * Raw code from the inputType attribute (default 1), turned into an EditorInfo class by
     * setInputType(EditText).
     */
    private int         mInputType;
    private int         mEditTextColor = Color.BLACK;
    private int         mEditHintTextColor = Color.GRAY;
    private int         mBottomHintTextColor = Color.GRAY;
    private int         mLabelTextColor = Color.parseColor("#27313E");
    /**
     * Height of the content row; the context-only constructor sets WRAP_CONTENT, and the attribute
     * constructors take the layoutHeight dimension instead.
     */
    private int         mLayoutHeight;
    private int         mBottomHintPaddingLeft = 0;

    private InputEditLayoutHelper mHelper;
    private boolean             mIsEditPwdType = false;
    private boolean             mIsActionDone = false; //是否统一按键为完成

    /**
     * Limit used by setText's cursor check, where 0 means no limit; only setMaxLength also
     * installs a LengthFilter on the edit box.
     */
    private int             mMaxLength;

    /**
     * Read only in password mode, so a true value always comes with mIsEditPwdType and a created
     * mNotSeePwdCheck.
     */
    private boolean             mIsShowPwdTypeText = false;
    private int                 mPwdTypeTextSize;
    /**
     * Created only when mIsShowDeleteText is true; tapping it empties the edit box.
     */
    private TextView            mDeleteTextView; //忘记密码、删除 控件


    private TextView            mDropDownTextView;
    private boolean             mIsShowDeleteText = false; //是否需要显示删除文字
    private int                 mDeleteTextSize;
    /**
     * The content fields hold string resource ids passed to setText(int) and drawn as glyphs
     * through the iconfont typeface.
     */
    private int                 mDeleteTextContent;

    private boolean             mIsShowDropDownText = false; //是否需要显示下拉文字
    private int                 mDropDownTextSize;
    private int                 mDropDownTextContent;
    private int                 mDropDownTextColor = Color.GRAY;
    /**
     * Only one drop-down listener is kept; a later setEditDropDownListener call replaces it.
     */
    private IEditDropDownListener mIDropDownListener;

    private int                 mPwdTypeTextOpenContent;
    private int                 mPwdTypeTextCloseContent;
    private int                 mPwdTypeTextColor = Color.GRAY;
    private int                 mDeleteTextColor = Color.GRAY;

    private TextView mBottomText;
    private boolean needLine = true;
    /**
     * Background resource of the underline checkbox, overridable through the selectLineBg
     * attribute.
     */
    private int     mSelectLineBg = R.drawable.platform_widget_input_edit_line_selector;

    private EditChangedListener mEditChangedListener;
    /**
     * Set by the show/hide toggle and handed to the helper on the next afterTextChanged, which
     * then clears it, so it covers at most one text change.
     */
    private boolean forcePwdDeleteHandle = false;

    /**
     * With no attributes every field keeps its default, so only the edit box, hint view, underline
     * and bottom hint are built; the helper is created here because getParameters is skipped.
     */
    public InputEditLayout(Context context) {
        super(context);
        mLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mHelper = new InputEditLayoutHelper();
        initView(context);
    }

    /**
     * Attributes are parsed before initView because the view build reads the parsed flags;
     * getParameters also creates the helper.
     */
    public InputEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getParameters(context,attrs);
        initView(context);
    }


    public InputEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getParameters(context,attrs);
        initView(context);
    }

    /**
     * Copies each InputEditLayout attribute into its field, falling back to the field's current
     * value, and must finish before any child view is created. Feature-specific settings are read
     * only under their flags, so with a flag off the related fields keep their initializer values.
     */
    private void getParameters(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputEditLayout);
        mLayoutHeight = (int) typedArray.getDimension(R.styleable.InputEditLayout_layoutHeight, mLayoutHeight); //整个layout的高度
        mLayoutPaddingLeft = (int) typedArray.getDimension(R.styleable.InputEditLayout_layoutPaddingLeft, mLayoutPaddingLeft);
        mLayoutPaddingRight = (int) typedArray.getDimension(R.styleable.InputEditLayout_layoutPaddingRight, mLayoutPaddingRight);
        mEditHeight = (int) typedArray.getDimension(R.styleable.InputEditLayout_editHeight, mEditHeight);
        mEditTextColor = typedArray.getColor(R.styleable.InputEditLayout_editColor,mEditTextColor);
        mEditTextSize = typedArray.getDimension(R.styleable.InputEditLayout_editSize,mEditTextSize);
        mEditHintText   = typedArray.getString(R.styleable.InputEditLayout_editHintText);
        mEditHintTextSize = typedArray.getDimension(R.styleable.InputEditLayout_editHintTextSize,mEditHintTextSize);
        mEditHintTextColor = typedArray.getColor(R.styleable.InputEditLayout_editHintTextColor,mEditHintTextColor);
        mIsShowDropDownText = typedArray.getBoolean(R.styleable.InputEditLayout_bShowDropDownView, mIsShowDropDownText);
        mIsEditPwdType      = typedArray.getBoolean(R.styleable.InputEditLayout_bEditPwdType, mIsEditPwdType);
        mIsShowDeleteText = typedArray.getBoolean(R.styleable.InputEditLayout_bShowDeleteView, mIsShowDeleteText);
        mIsActionDone     = typedArray.getBoolean(R.styleable.InputEditLayout_editActionDone,mIsActionDone);

        //输入类型
        mInputType        = typedArray.getInt(R.styleable.InputEditLayout_inputType, 1);
        if(mIsShowDropDownText){
            mDropDownTextSize = (int) typedArray.getDimension(R.styleable.InputEditLayout_dropDownTextSize,mDeleteTextSize);
            mDropDownTextContent = typedArray.getResourceId(R.styleable.InputEditLayout_dropDownTextContent,mDeleteTextContent);
            mDropDownTextColor =  typedArray.getColor(R.styleable.InputEditLayout_dropDownTextColor,mDropDownTextColor);
        }
        // In password mode the delete settings are read even when bShowDeleteView is off, but the
        // delete view itself is still built only when mIsShowDeleteText is true.
        if(mIsEditPwdType){
            mIsShowPwdTypeText = typedArray.getBoolean(R.styleable.InputEditLayout_bShowPwdTypeView, mIsShowPwdTypeText);
            mPwdTypeTextSize = (int) typedArray.getDimension(R.styleable.InputEditLayout_pwdTypeTextSize,mPwdTypeTextSize);
            // The two glyphs fall back to each other: with only the close id set, open takes the
            // close id; with only the open id set, close copies the open id read on this line.
            mPwdTypeTextOpenContent = typedArray.getResourceId(R.styleable.InputEditLayout_pwdTypeTextOpenContent,typedArray.getResourceId(R.styleable.InputEditLayout_pwdTypeTextCloseContent,mPwdTypeTextCloseContent));
            mPwdTypeTextCloseContent = typedArray.getResourceId(R.styleable.InputEditLayout_pwdTypeTextCloseContent,mPwdTypeTextOpenContent);
            mPwdTypeTextColor =  typedArray.getColor(R.styleable.InputEditLayout_pwdTypeTextColor,mPwdTypeTextColor);

            mDeleteTextSize = (int) typedArray.getDimension(R.styleable.InputEditLayout_deleteTextSize,mDeleteTextSize);
            mDeleteTextContent = typedArray.getResourceId(R.styleable.InputEditLayout_deleteTextContent,mDeleteTextContent);
            mDeleteTextColor =  typedArray.getColor(R.styleable.InputEditLayout_deleteTextColor,mDeleteTextColor);
        } else {
            if(mIsShowDeleteText){
                mDeleteTextSize = (int) typedArray.getDimension(R.styleable.InputEditLayout_deleteTextSize,mDeleteTextSize);
                mDeleteTextContent = typedArray.getResourceId(R.styleable.InputEditLayout_deleteTextContent,mDeleteTextContent);
                mDeleteTextColor =  typedArray.getColor(R.styleable.InputEditLayout_deleteTextColor,mDeleteTextColor);
            }
        }
        mSelectLineBg = typedArray.getResourceId(R.styleable.InputEditLayout_selectLineBg,mSelectLineBg);
        needLine = typedArray.getBoolean(R.styleable.InputEditLayout_needLine,needLine);

        //底部提示文字
        mBottomHintText = typedArray.getString(R.styleable.InputEditLayout_bottomHintText);
        mBottomHintTextColor = typedArray.getInt(R.styleable.InputEditLayout_bottomHintTextColor, mBottomHintTextColor);
        mBottomHintTextSize = typedArray.getDimension(R.styleable.InputEditLayout_bottomHintTextSize, mBottomHintTextSize);
        mBottomHintPaddingLeft = (int) typedArray.getDimension(R.styleable.InputEditLayout_bottomHintPaddingLeft, mBottomHintPaddingLeft);

        //标题的配置
        mLabelText = typedArray.getString(R.styleable.InputEditLayout_labelText);
        mLabelTextColor = typedArray.getColor(R.styleable.InputEditLayout_labelTextColor,mLabelTextColor);
        mLabelTextSize = typedArray.getDimension(R.styleable.InputEditLayout_labelTextSize,mLabelTextSize);

        mMaxLength = typedArray.getInt(R.styleable.InputEditLayout_maxLength, mMaxLength);

        // The TypedArray is released here, so no attribute can be read after this point.
        typedArray.recycle();
        mHelper = new InputEditLayoutHelper();
    }

    /**
     * Order matters: the content row is added and filled first, then the optional underline and
     * the bottom hint go below it. Listeners are attached last because initActionListener
     * dereferences the views created above.
     */
    private void initView(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout content = new RelativeLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mLayoutHeight);
        content.setLayoutParams(param);
        content.setPadding(mLayoutPaddingLeft,0,mLayoutPaddingRight,0);

        addView(content);
        initCustomEditView(context,content);

        // The underline height comes from DensityUtils.dip2px(1); because the checkbox is not
        // clickable, its checked state changes only through isShowBottomHintAndLine and
        // setmBottomHintTextColor.
        LinearLayout.LayoutParams selectLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(1));
        if(needLine){
            mSelectLineCheck = new CheckBox(context);
            mSelectLineCheck.setId(android.R.id.mask);
            mSelectLineCheck.setLayoutParams(selectLineParams);
            mSelectLineCheck.setBackgroundResource(mSelectLineBg);
            // A transparent button drawable hides the check mark, so only the background resource
            // is drawn.
            mSelectLineCheck.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            mSelectLineCheck.setClickable(false);

            addView(mSelectLineCheck);
        }

        mBottomText = new TextView(context);
        // The bottom hint starts hidden and the underline unchecked; this call must follow the
        // mBottomText assignment because it dereferences it.
        isShowBottomHintAndLine(false);
        mBottomText.setId(android.R.id.text2);
        LinearLayout.LayoutParams bottomHintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 5 here is a raw pixel top padding, not a dimension resource.
        mBottomText.setPadding(mBottomHintPaddingLeft,5,0,0);
        mBottomText.setLayoutParams(bottomHintParams);
        mBottomText.setBackgroundResource(android.R.color.transparent);
        mBottomText.setText(mBottomHintText);
        mBottomText.setTextColor(mBottomHintTextColor);
        mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomHintTextSize);

        addView(mBottomText);

        initActionListener(content);
    }

    // 属性值：1 文本，2 电话，3 密码，其他为数字
    private void setInputType(EditText mEdit) {
        // Any code outside 1 to 3, including 0 or a negative value, falls through to
        // TYPE_CLASS_NUMBER.
        int inputType;
        switch (mInputType){
            case 1:
                inputType = EditorInfo.TYPE_CLASS_TEXT;
                break;
            case 2:
                inputType = EditorInfo.TYPE_CLASS_PHONE;
                break;
            case 3:
                // Code 3 masks the text through the transformation method as well as through the
                // password input variation.
                mEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                inputType = EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            default:
                inputType = EditorInfo.TYPE_CLASS_NUMBER;
                break;
        }
        mEdit.setInputType(inputType);
    }

    private void initActionListener(final View contentV) {
        // One listener serves the hint, delete and drop-down views and tells them apart by
        // identity; a tap from any other view only reaches the tracking call.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == mEditHintTextView){
                    // A tap on the hint area first hands the edit box and hint view to the helper;
                    // after that, password mode takes precedence over delete mode for the
                    // right-side views.
                    mHelper.onEditLayoutClick(mEdit,mEditHintTextView);

                    if(mIsEditPwdType){
                        mHelper.onEditLayoutClickByPwdAddition(mEdit,mNotSeePwdCheck,mDeleteTextView);
                    } else if(mIsShowDeleteText){
                        mHelper.onEditLayoutClickByDeleteAddition(mEdit,mDeleteTextView);
                    }
                } else if(v == mDeleteTextView) {
                    // Clearing the text also fires the internal TextWatcher with empty text before
                    // the delete view is hidden here.
                    mEdit.setText("");
                    mDeleteTextView.setVisibility(GONE);
                } else if(v == mDropDownTextView){
                    if(mIDropDownListener != null){
                        // The listener receives the whole layout rather than the tapped glyph
                        // view.
                        mIDropDownListener.onClick(InputEditLayout.this);
                    }
                }
                // Every click through this listener is passed to
                // SensorsDataAutoTrackHelper.trackViewOnClick, whichever branch ran.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };


        mEditHintTextView.setOnClickListener(clickListener);
        // The drop-down and delete views exist only under these same flags, so the guards keep
        // setOnClickListener off views that were never built.
        if(mIsShowDropDownText){
            mDropDownTextView.setOnClickListener(clickListener);
        }
        if(mIsShowDeleteText){
            mDeleteTextView.setOnClickListener(clickListener);
        }

        mEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On each focus change the helper handles the edit box and hint first, then the
                // EditChangedListener gets onFocus or onLoseFocus. Last, password mode (or else
                // delete mode) passes the right-side views to the helper.
                mHelper.onEditFocusChanged(hasFocus,mEdit,mEditHintTextView);
                if(hasFocus){
                    if(mEditChangedListener != null){
                        mEditChangedListener.onFocus();
                    }
                } else {
                    if(mEditChangedListener != null){
                        mEditChangedListener.onLoseFocus();
                    }
                }

                if(mIsEditPwdType){ //有类型的
                    mHelper.onEditFocusChangedByPwdAddition(hasFocus,mEdit,mNotSeePwdCheck,mDeleteTextView);
                } else if(mIsShowDeleteText) {
                    mHelper.onEditFocusChangedByDeleteAddition(hasFocus,mEdit,mDeleteTextView);
                }
            }
        });

        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats both null and zero-length text as empty.
                boolean isNotNull = !TextUtils.isEmpty(s);

                if(mIsEditPwdType){
                    // The password branch wins over delete mode, matching the click and focus
                    // handlers.
                    mHelper.onEditTextChangedByPwdAddtion(isNotNull,mNotSeePwdCheck,forcePwdDeleteHandle,mDeleteTextView);
                } else if(mIsShowDeleteText){
                    mHelper.onEditTextChangedByDeleteAddtion(isNotNull,mDeleteTextView);
                }
                // Reset after every text change, so a show/hide toggle affects only the next
                // change.
                forcePwdDeleteHandle = false;
                //编辑输入框输入完毕，回调
                if(mEditChangedListener != null){
                    // The listener gets the full current text after every change, including clears
                    // from the delete view and calls to setText.
                    mEditChangedListener.onAfterTextChanged(s.toString());
                }
            }
        });


        // Registered only when the checkbox exists: mIsShowPwdTypeText is read only in password
        // mode, and that same combination creates the checkbox.
        if(mIsShowPwdTypeText){
            mNotSeePwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Marks the toggle for the helper's next afterTextChanged call; the watcher
                    // clears the flag after that call.
                    forcePwdDeleteHandle = true;

                    if(isChecked){ //选中时明文显示密码
                        mNotSeePwdCheck.setText(mPwdTypeTextOpenContent);
                        mEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        mNotSeePwdCheck.setText(mPwdTypeTextCloseContent);
                        mEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    // Puts the cursor back at the end of the text after the transformation change.
                    mEdit.setSelection(mEdit.getText().length());
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        }

    }

    private void initCustomEditView(final Context context, RelativeLayout contentV) {
        // 设置字体
        Typeface typeface = Typeface.createFromAsset(ContextHolder.getContext().getAssets(), "fonts/iconfont.ttf");

        if(!TextUtils.isEmpty(mLabelText)){ //有label 的编辑框
            mLabelTextV = new TextView(context);
            // Fixed android.R.id ids anchor the RelativeLayout rules below: title for the label,
            // icon for the drop-down, checkbox for the toggle, text1 for delete and edit for the
            // edit box.
            mLabelTextV.setId(android.R.id.title);
            RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            labelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLabelTextV.setGravity(Gravity.CENTER_VERTICAL);

            mLabelTextV.setLayoutParams(labelParam);
            mLabelTextV.setText(mLabelText);
            mLabelTextV.setTextColor(mLabelTextColor);
            mLabelTextV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelTextSize);

            contentV.addView(mLabelTextV);
        }

        //提示信息
        mEditHintTextView = new TextView(context);
        // The hint view spans the whole row, or the space right of the label with a 30-dip gap,
        // and lies under the edit box, which is added later over the same area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if(!TextUtils.isEmpty(mLabelText)){ //有label 的编辑框
            params.addRule(RelativeLayout.RIGHT_OF, android.R.id.title);
            params.leftMargin = DensityUtils.dip2px(30);
        }
        mEditHintTextView.setLayoutParams(params);
        mEditHintTextView.setGravity(Gravity.CENTER_VERTICAL);
        mEditHintTextView.setBackgroundResource(android.R.color.transparent);
        mEditHintTextView.setText(mEditHintText);
        mEditHintTextView.setTextColor(mEditHintTextColor);
        mEditHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditHintTextSize);
        contentV.addView(mEditHintTextView);


        // Right-side views stack from the right edge inward: drop-down, then the show/hide
        // checkbox, then delete, each anchored to whichever neighbour was built.
        if(mIsShowDropDownText){
            mDropDownTextView = new TextView(context);
            mDropDownTextView.setId(android.R.id.icon);
            mDropDownTextView.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams sumParam = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            sumParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mDropDownTextView.setLayoutParams(sumParam);
            mDropDownTextView.setText(mDropDownTextContent);
            mDropDownTextView.setTextColor(mDropDownTextColor);
            mDropDownTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDropDownTextSize);
            mDropDownTextView.setTypeface(typeface); // 设置iconfont字体
            contentV.addView(mDropDownTextView);
        }

        if(mIsEditPwdType && mIsShowPwdTypeText){ //如果是密码类型且有是否显示密码的操作，加个可选择框
            mNotSeePwdCheck = new CheckBox(context);
            mNotSeePwdCheck.setId(android.R.id.checkbox);
            mNotSeePwdCheck.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // With a drop-down present, the checkbox sits left of it with a 10 px left and 30 px
            // right margin; otherwise it takes the right edge itself.
            if(mIsShowDropDownText){
                checkParams.addRule(RelativeLayout.LEFT_OF, android.R.id.icon);
                checkParams.setMargins(10,0,30,0); //右边空余30
            } else {
                checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            mNotSeePwdCheck.setLayoutParams(checkParams);
            mNotSeePwdCheck.setText(mPwdTypeTextCloseContent);
            mNotSeePwdCheck.setTextColor(mPwdTypeTextColor);
            mNotSeePwdCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPwdTypeTextSize);
            mNotSeePwdCheck.setTypeface(typeface); // 设置iconfont字体
            mNotSeePwdCheck.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

            contentV.addView(mNotSeePwdCheck);
        }

        if(mIsShowDeleteText){ //显示删除的文字
            mDeleteTextView = new TextView(context);
            mDeleteTextView.setId(android.R.id.text1);
            // Hidden at creation; setDeleteTextVisibility and the helper calls in the listeners
            // receive this view afterwards.
            mDeleteTextView.setVisibility(GONE);
            mDeleteTextView.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The delete view goes left of the checkbox when it exists, else left of the
            // drop-down, else at the right edge. For example, password mode with both toggle and
            // drop-down gives, from the right, drop-down, checkbox, delete.
            if(mIsEditPwdType && mIsShowPwdTypeText){
                deleteParams.addRule(RelativeLayout.LEFT_OF, android.R.id.checkbox);
                deleteParams.setMargins(10,0,30,0); //右边空余30
            } else if (mIsShowDropDownText) {
                deleteParams.addRule(RelativeLayout.LEFT_OF, android.R.id.icon);
                deleteParams.setMargins(10,0,30,0); //右边空余30
            } else {
                deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);

            mDeleteTextView.setLayoutParams(deleteParams);
            mDeleteTextView.setText(mDeleteTextContent);
            mDeleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDeleteTextSize);
            mDeleteTextView.setTypeface(typeface); // 设置iconfont字体
            mDeleteTextView.setTextColor(mDeleteTextColor);

            contentV.addView(mDeleteTextView);
        }

        // Passing android.R.attr.editTextStyle keeps the standard EditText style even though no
        // attribute set is given.
        mEdit = new AppCompatEditText(context, null, android.R.attr.editTextStyle);
        mEdit.setId(android.R.id.edit);
        // Starts hidden so the hint view shows; setText with non-empty text makes it visible.
        mEdit.setVisibility(GONE);
        mEdit.setSingleLine(true);
        setInputType(mEdit);

        RelativeLayout.LayoutParams editParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, mEditHeight);

        editParam.setMargins(0, 0, 0, 0);
        if(mIsEditPwdType){ //编辑框类型为密码时
            mEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }

        // The edit box stops left of the innermost right-side view; delete already sits left of
        // the checkbox or drop-down, so anchoring to it alone is enough when it exists.
        if(mIsShowDeleteText){ //显示删除文字时，编辑框在删除文字左边
            editParam.addRule(RelativeLayout.LEFT_OF,android.R.id.text1);
        } else if(mIsShowPwdTypeText){
            editParam.addRule(RelativeLayout.LEFT_OF,android.R.id.checkbox);
        } else if(mIsShowDropDownText){
            editParam.addRule(RelativeLayout.LEFT_OF,android.R.id.icon);
        }
        if(!TextUtils.isEmpty(mLabelText)){ //有label 的编辑框
            editParam.addRule(RelativeLayout.RIGHT_OF, android.R.id.title);
            editParam.leftMargin = DensityUtils.dip2px(30);
        }
        editParam.addRule(RelativeLayout.CENTER_VERTICAL);

        mEdit.setLayoutParams(editParam);
        mEdit.setBackgroundColor(Color.TRANSPARENT);
        mEdit.setEllipsize(TextUtils.TruncateAt.END);
        if(mIsActionDone){
            mEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else { //默认是下一步
            mEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        mEdit.setTextColor(mEditTextColor);
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditTextSize);

        // Added last, the edit box draws above the hint view it overlaps.
        contentV.addView(mEdit);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        InputMethodUtils.hideSoftInput(getContext(), getFocusedChild());
    }

    /**
     * Returns the inner edit box, which every constructor creates, so callers can configure it
     * directly.
     */
    public EditText getEditText(){
        return mEdit;
    }

    /**
     * Does nothing unless the layout was built with bShowDropDownView; resId is a string resource
     * drawn in the iconfont.
     */
    public void setDropDownText(int resId){
        if(mDropDownTextView != null){
            mDropDownTextView.setText(resId);
        }
    }

    /**
     * 设置删除按钮是否显示
     * @param status
     */
    public void setDeleteTextVisibility(boolean status) {
        // Does nothing when the delete view was never created; a later delete tap hides the view
        // again regardless of this call.
        if(mDeleteTextView!=null){
            if(status){
                mDeleteTextView.setVisibility(VISIBLE);
            }else {
                mDeleteTextView.setVisibility(GONE);
            }
        }

    }

    // 获得文本
    public String getText() {
        // mEdit is assigned during construction, so the empty-string fallback is not reached once
        // a constructor has finished.
        if (mEdit != null) {
            return mEdit.getText().toString();
        }
        return "";
    }

    /**
     * 设置文本
     *
     * @param text
     */
    public void setText(String text) {
        // Non-empty text swaps the hint for the visible edit box and sets the text, which runs the
        // TextWatchers. It then requests focus, which can run the focus handler and onFocus.
        if (!TextUtils.isEmpty(text)) {
            mEditHintTextView.setVisibility(GONE);
            mEdit.setVisibility(VISIBLE);
            mEdit.setText(text);
            mEdit.requestFocus();

            int length = text.length();
            // The cursor goes to the end only when no limit is set or the text fits. For example,
            // with setMaxLength(11) and 13 characters the LengthFilter keeps 11, so
            // setSelection(13) would point past the end and is skipped.
            if (mMaxLength == 0) {
                mEdit.setSelection(length);
            } else if (length <= mMaxLength) {
                mEdit.setSelection(length);
            }
        } else {
            // Empty or null text shows the hint again, clears the edit box and drops focus from
            // this layout, then makes the layout itself focusable, including in touch mode. The
            // edit box keeps its current visibility.
            mEditHintTextView.setVisibility(VISIBLE);
            mEdit.setText(text);
            this.clearFocus();
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
        }
    }

    /**
     * 底部hint字体颜色
     * @param color
     */
    public void setmBottomHintTextColor(int color,boolean isNeedSelectLine) {
        // Stores and applies the colour, and the flag checks or unchecks the underline when it
        // exists; the bottom text's visibility is left unchanged.
        this.mBottomHintTextColor = color;
        mBottomText.setTextColor(color);
        if(isNeedSelectLine){
            if (mSelectLineCheck != null) {
                mSelectLineCheck.setChecked(true);
            }
        }else{
            if (mSelectLineCheck != null) {
                mSelectLineCheck.setChecked(false);
            }
        }
    }

    /**
     * 设置是否显示底部提示语
     */
    public void isShowBottomHint(boolean checked) {
        // Changes only the bottom text; the underline state stays as it was.
        if(checked){
            mBottomText.setVisibility(VISIBLE);
        }else{
            mBottomText.setVisibility(GONE);
        }
    }

    /**
     * 设置是否显示底部提示语及选中底线
     */
    public void isShowBottomHintAndLine(boolean checked) {
        // Sets the bottom text visibility and the underline checked state together; the underline
        // part is skipped when needLine was false.
        if(checked){
            mBottomText.setVisibility(VISIBLE);
            if (mSelectLineCheck != null) {
                mSelectLineCheck.setChecked(true);
            }
        }else{
            mBottomText.setVisibility(GONE);
            if (mSelectLineCheck != null) {
                mSelectLineCheck.setChecked(false);
            }
        }
    }

    /**
     * 为输入框增加监听器
     * @param watcher
     */
    public void addTextChangedListener(TextWatcher watcher) {
        // Adds the watcher alongside the internal one registered in initActionListener, which
        // keeps running.
        mEdit.addTextChangedListener(watcher);
    }

    /**
     * 设置最大长度
     *
     * @param maxLength
     */
    public void setMaxLength(int maxLength) {
        // Replaces any existing input filters with a single LengthFilter and keeps mMaxLength in
        // step for setText's cursor check.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mMaxLength = maxLength;
    }

    /**
     * 给整个输入框设置输入类型
     * @param inputType
     */
    public void setInputType(int inputType) {
        // Sets the raw EditorInfo type directly, bypassing the 1/2/3 code mapping and leaving the
        // transformation method unchanged.
        mEdit.setInputType(inputType);
    }


    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks because
     * every call site checks for null.
     */
    public void setEditFocusChangedListener(EditChangedListener editChangedListener){
        mEditChangedListener = editChangedListener;
    }

    public void setEditDropDownListener(IEditDropDownListener dropDownListener){
        mIDropDownListener = dropDownListener;
    }

    /**
     * Changes only the stored value and the hint view text; the edit box is not touched.
     */
    public void setEditHintText(String text){
        this.mEditHintText = text;
        mEditHintTextView.setText(text);
    }
}
