/*
 * Horizontal layout that shows a phone number in display form next to an optional tap target,
 * either a text tag or an image. Tapping reports to an ICallPhoneListener or dials through
 * IPlatformToolService. The constructor copies the styled attributes into fields and init builds
 * the children from them. Every phone setter updates the text and then judgeShowStatus hides the
 * whole view while the stored number is empty.
 */
package com.dortemex.android.platform.tool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.service.IPlatformToolService;

/**
 * 隐私号拨打电话
 */
public class HidePhoneView extends LinearLayout {
    private Context mContext;

    private String phoneNo;

    private String textStyle;

    private String btnText;

    private String cusUserId;

    private String pageName;


    /**
     * Defaults to platform_tool_gray33 when the attribute is absent; btnTextColor uses the same
     * default.
     */
    private int textColor;


    private boolean showBtn;

    private Drawable btDrawable;

    private TextView tvPhoneNo;

    private ICallPhoneListener callPhoneListener;

    private TagView tagView;

    /**
     * Raw hpv_gravity attribute: 0 gives centre, 1 gives end, and any other value gives start; see
     * init.
     */
    private int gravity;

    private ImageView ivBt;

    /**
     * 是否是 作为订单详情 的销售来电使用
     * true 只负责展示销售手机号、查询按钮 和触发回调，不负责实际拨号
     * false 兼容旧版本，负责实际向渠道拨号，同时兼容回调
     */
    private boolean isOrderDetail;

    /**
     * 是否需要背景
     */
    private boolean btnNeedBg;

    private int btnTextColor;

    /**
     * Passing null attrs applies every attribute default: the button is shown, it has a
     * background, and the content is centred.
     */
    public HidePhoneView(Context context) {
        this(context, null);

    }

    public HidePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.HidePhoneView);
        phoneNo = mTypedArray.getString(R.styleable.HidePhoneView_phoneNo);
        textStyle = mTypedArray.getString(R.styleable.HidePhoneView_textStyle);
        btnText = mTypedArray.getString(R.styleable.HidePhoneView_btnText);
        showBtn = mTypedArray.getBoolean(R.styleable.HidePhoneView_showBtn, true);
        btDrawable = mTypedArray.getDrawable(R.styleable.HidePhoneView_btDrawable);
        textColor = mTypedArray.getColor(R.styleable.HidePhoneView_hidePhoneViewTextColor, ContextCompat.getColor(mContext, R.color.platform_tool_gray33));
        gravity = mTypedArray.getInt(R.styleable.HidePhoneView_hpv_gravity, 0);
        btnNeedBg = mTypedArray.getBoolean(R.styleable.HidePhoneView_btnNeedBg, true);
        btnTextColor = mTypedArray.getColor(R.styleable.HidePhoneView_btnTextColor, ContextCompat.getColor(mContext, R.color.platform_tool_gray33));
        // The values were already copied into fields, so the array can be recycled before init
        // reads them.
        mTypedArray.recycle();
        init();
    }

    public void setBtnTextColor(int btnTextColor) {
        this.btnTextColor = btnTextColor;
        if (tagView != null) {
            tagView.setTagTextColor(btnTextColor);
        }
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Example: hpv_gravity 1 maps to Gravity.END, so with CENTER_VERTICAL the number and
        // button sit vertically centred at the end of the row.
        int gravity_cc = 0;
        switch (gravity) {
            case 0:
                gravity_cc = Gravity.CENTER;
                break;
            case 1:
                gravity_cc = Gravity.END;
                break;
            default:
                gravity_cc = Gravity.START;
                break;
        }
        setGravity(Gravity.CENTER_VERTICAL|gravity_cc);
        tvPhoneNo = new TextView(mContext);
        // textStyle "bold" applies fake bold to both the number and, further down, the button
        // text; any other value leaves normal weight.
        if (!TextUtils.isEmpty(textStyle) && textStyle.equals("bold")) {
            tvPhoneNo.getPaint().setFakeBoldText(true);
        }
        tvPhoneNo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvPhoneNo.setText(changeMobile(phoneNo));
        tvPhoneNo.setTextColor(textColor);
        addView(tvPhoneNo);
        Space spSpace = new Space(mContext);
        // Fixed 8 dp gap between the number and the tap target.
        spSpace.setLayoutParams(new LayoutParams(DensityUtils.dip2px(8), LayoutParams.WRAP_CONTENT));
        addView(spSpace);
        // With showBtn false, an image is added only if btDrawable is set; otherwise there is no
        // tap target. In both cases tagView stays null, so the button setters below only update
        // their fields.
        if (showBtn) {
            tagView = new TagView(mContext);

            // The bordered style uses a 2 dp corner, a gray stroke, a #F7F7F7 fill, padding and 10
            // sp text; without a background the text is 14 sp.
            if (btnNeedBg) {
                tagView.setCornerRadius(DensityUtils.dip2px(2));
                tagView.setStrokeWidth(1);
                tagView.setTagStrokeColor(ContextCompat.getColor(mContext, R.color.platform_tool_gray_99));
                tagView.setBackgroundNormalColor(Color.parseColor("#F7F7F7"));
                tagView.setPadding(DensityUtils.dip2px(4), DensityUtils.dip2px(2), DensityUtils.dip2px(4), DensityUtils.dip2px(2));
                tagView.setTextSize(10);
            } else {
                tagView.setTextSize(14);
            }
            if (!TextUtils.isEmpty(textStyle) && textStyle.equals("bold")) {
                tagView.getPaint().setFakeBoldText(true);
            }
            // An empty or missing btnText falls back to the label "查看".
            tagView.setText(TextUtils.isEmpty(btnText) ? "查看" : btnText);
            tagView.setTagTextColor(btnTextColor);
            addView(tagView);
            // With isOrderDetail true the tag only notifies the listener and never dials, even
            // when no listener is set. With it false the tag always dials through the service and
            // ignores the listener.
            tagView.setOnClickListener(view -> {
                if (isOrderDetail) {
                    if (callPhoneListener != null) {
                        callPhoneListener.onCallPhone();
                    }
                } else {
                    callPhone();
                }
                // Tracking runs after either branch, so every tap is reported.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            if (CheckNull.checkNotNull(btDrawable)) {
                ivBt = new ImageView(mContext);
                ivBt.setImageDrawable(btDrawable);
                ivBt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                addView(ivBt);
                // The image button is not driven by isOrderDetail: a set listener takes priority,
                // and without one it dials through the service.
                ivBt.setOnClickListener(view -> {
                    if (callPhoneListener != null) {
                        callPhoneListener.onCallPhone();
                    } else {
                        callPhone();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
        }
        judgeShowStatus();
    }

    /**
     * Numbers accepted by isHKOrMCPhone are shown formatted with a leading "+"; all others go
     * through CustomUtils.hidePhone.
     */
    private String changeMobile(String phone) {
        if (StringUtil.isHKOrMCPhone(phone)) {
            return "+" + StringUtil.formatPhoneNoShow(phone);
        }
        return CustomUtils.hidePhone(phone);
    }

    public void setCallPhoneListener(ICallPhoneListener callPhoneListener) {
        this.callPhoneListener = callPhoneListener;
    }

    private void callPhone() {
        // The service is looked up at each tap and receives the current pageName, cusUserId and
        // phoneNo, so these must be set before the user taps.
        THServiceManager.get(IPlatformToolService.class).callPhone(mContext, pageName, cusUserId, phoneNo);
    }


    /**
     * Read only at tap time, so it can be changed after the view is built.
     */
    public void isOrderDetail(boolean isOrderDetail) {
        this.isOrderDetail = isOrderDetail;
    }

    public void setPrefixAndPhoneNo(String prefix, String phoneNo) {
        this.phoneNo = phoneNo;
        // The prefix is shown in front of the display form of the number, while phoneNo stores the
        // number without the prefix.
        tvPhoneNo.setText(String.format("%s%s", prefix, changeMobile(phoneNo)));

        judgeShowStatus();
    }

    /**
     * 隐私号：加密号、明文号、掩码号。有掩码号时展示掩码号；拨号由调用方用加密号走隐私号（isOrderDetail + ICallPhoneListener）。
     */
    public void setPrefixAndPhoneNo(String prefix, String encryptPhoneNo, String phoneNo, String maskPhoneNo) {
        // The stored number falls back to the encrypted one when the plain number is empty, but
        // the text uses the mask or else the plain number. Example: plain "", mask "", encrypted
        // "E1" stores "E1", keeps the view visible, and shows changeMobile("") after the prefix.
        this.phoneNo = TextUtils.isEmpty(phoneNo) ? encryptPhoneNo : phoneNo;
        tvPhoneNo.setText(prefix + (TextUtils.isEmpty(maskPhoneNo) ? changeMobile(phoneNo) : maskPhoneNo));

        judgeShowStatus();
    }

    public void setPhoneNo(String encryptPhoneNo, String phoneNo, String maskPhoneNo) {
        // Same as the four-argument form with an empty prefix.
        setPrefixAndPhoneNo("", encryptPhoneNo, phoneNo, maskPhoneNo);
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        tvPhoneNo.setText(changeMobile(phoneNo));

        judgeShowStatus();
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getCusUserId() {
        return cusUserId;
    }

    public void setCusUserId(String cusUserId) {
        this.cusUserId = cusUserId;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
        // An empty label is ignored on screen, and the tag keeps its previous text.
        if (!TextUtils.isEmpty(btnText) && tagView != null) {
            tagView.setText(btnText);
        }
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
        // Only toggles an existing tag. If the view was built with showBtn false, no tag exists,
        // so turning it on later shows nothing.
        if (tagView != null) {
            tagView.setVisibility(showBtn ? VISIBLE : GONE);
        }
    }

    private void judgeShowStatus() {
        // A null or empty stored number hides the whole row, button included.
        if (TextUtils.isEmpty(phoneNo)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Receives taps in place of dialing: always from the image button when set, and from the text
     * tag only when isOrderDetail is true.
     */
    public interface ICallPhoneListener {

        void onCallPhone();
    }
}
