/*
 * Builds a confirm-style dialog: callers chain setters that only store values in fields, and
 * bindData later copies them onto the views found in the inflated layout. Title, message and
 * negative button collapse when their text is empty, and a numeric message with no title gets a
 * larger font. Optional weights, colours and config objects then restyle the title, message and
 * buttons. A button click calls the supplied listener or, if there is none, dismisses the dialog,
 * and then reports the click to analytics. Setter values take effect only when bindData runs.
 */
package com.dortemex.android.platform.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.dialog.view.textview.AutoAdaptTextView;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.platform.dialog.config.MsgConfig;
import com.dortemex.android.platform.dialog.config.MsgConfig2;
import com.dortemex.android.platform.dialog.config.TitleConfig;

public class THCommonDialog extends BaseDialog {
    protected Context mContext;
    /**
     * Applied after the built-in message styling; any non-null value passes the first config
     * block, and a MsgConfig2 also passes the second.
     */
    private MsgConfig msgConfig;
    private TitleConfig titleConfig;
    /**
     * Zero keeps the layout's typeface; a nonzero value is a font weight on API 28+ and means
     * plain bold below that.
     */
    private int titleWeight;
    /**
     * Same rule as titleWeight, applied to both buttons at once.
     */
    private int PosAndNegBtnWeight;
    private String title, positiveButton, negativeButton;
    private ButtonClickListener posl, negl;
    private CharSequence msg;
    /**
     * Defaults to false, so the dialog is not cancelable unless setCancel(true) is called.
     */
    private boolean cancelable;
    /**
     * Holds either an Integer colour or a String for Color.parseColor; the int and String setters
     * share this field, so the last call wins.
     */
    private Object posButtonColor;
    private Object negButtonColor;

    private TextView tvTitle;
    protected TextView tvMsg;
    private View lineV;
    private Space gap ;
    private AutoAdaptTextView btNeg;
    private AutoAdaptTextView btPos;

    /**
     * Uses the common full-width layout; -1 and -2 for width and height equal the platform
     * MATCH_PARENT and WRAP_CONTENT values.
     */
    public static THCommonDialog newInstance() {
        THCommonDialog dialog = new THCommonDialog();
        dialog.configs(
                -1,//LayoutGrevity
                R.layout.platform_dialog_layout_th_dialog,//ResLayoutId
                -1,//LayoutWidth
                -2,//LayoutHeight
                LayoutIndexs.Center,//LayoutIndex
                null);//AnimationsStyle
        return dialog;
    }

    public THCommonDialog setTitleWeight(int titleWeight) {
        this.titleWeight = titleWeight;
        return this;
    }

    public THCommonDialog setPosAndNegBtnWeight(int weight) {
        this.PosAndNegBtnWeight = weight;
        return this;
    }

    public THCommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public THCommonDialog setPosButtonColor(int color) {
        this.posButtonColor = color;
        return this;
    }

    public THCommonDialog setNegButtonColor(int color) {
        this.negButtonColor = color;
        return this;
    }

    public THCommonDialog setPosButtonColor(String posButtonColor) {
        this.posButtonColor = posButtonColor;
        return this;
    }

    public THCommonDialog setNegButtonColor(String negButtonColor) {
        this.negButtonColor = negButtonColor;
        return this;
    }

    public THCommonDialog setMsg(CharSequence msg) {
        this.msg = msg;
        return this;
    }

    public THCommonDialog setPositiveButton(String positiveButton, ButtonClickListener posl) {
        this.positiveButton = positiveButton;
        this.posl = posl;
        return this;
    }

    public THCommonDialog setNegativeButton(String negativeButton, ButtonClickListener negl) {
        this.negativeButton = negativeButton;
        this.negl = negl;
        return this;
    }

    public THCommonDialog setCancel(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public THCommonDialog setTitleConfig(TitleConfig config) {
        this.titleConfig = config;
        return this;
    }
    public THCommonDialog setMsgConfig(MsgConfig config) {
        this.msgConfig = config;
        return this;
    }
    /**
     * Looks up every view first; the layout must contain all six ids, because the title, message,
     * gap, divider and buttons are used below without null checks, except in the weight block.
     */
    @Override
    protected void bindData(ViewHolder holder) {
        tvTitle = holder.getTextView(R.id.tvTitle);
        tvMsg = holder.getTextView(R.id.tvMsg);
        gap = (Space) holder.getView(R.id.gap);
        lineV = holder.getView(R.id.lineV);
        btNeg = (AutoAdaptTextView) holder.getView(R.id.btNeg);
        btPos = (AutoAdaptTextView) holder.getView(R.id.btPos);

        if (titleWeight != 0) {
            Typeface typeface;
            // Typeface.create with a weight needs API 28 and a weight from 1 to 1000; older
            // devices only get bold, so 500 asks for medium on API 28 but renders bold on API 27.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                typeface = Typeface.create(null, titleWeight, false);
            } else {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            }
            tvTitle.setTypeface(typeface);
        }

        if (PosAndNegBtnWeight != 0) {
            Typeface typeface;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                typeface = Typeface.create(null, PosAndNegBtnWeight, false);
            } else {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            }
            if (btPos != null) {
                btPos.setTypeface(typeface);
            }

            if (btNeg != null) {
                btNeg.setTypeface(typeface);
            }
        }

        // The config blocks below never touch the buttons, so these colours stay final; an
        // unrecognised colour string makes Color.parseColor throw.
        if (negButtonColor != null) {
            if (negButtonColor instanceof Integer) {
                btNeg.setTextColor((int) negButtonColor);
            } else if (negButtonColor instanceof String) {
                btNeg.setTextColor(Color.parseColor((String) negButtonColor));
            }
        }
        if (posButtonColor != null) {
            if (posButtonColor instanceof Integer) {
                btPos.setTextColor((int) posButtonColor);
            } else if (posButtonColor instanceof String) {
                btPos.setTextColor(Color.parseColor((String) posButtonColor));
            }
        }

        // With no title the Space keeps spacing at the top; the gap and the title are never shown
        // together.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            gap.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            gap.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
            //如果没有title且只有数字，使用大号字体显示
            if (tvTitle.getVisibility() == View.GONE && StringUtil.isDigit(msg.toString())) {
                // Reached with no title and a message that StringUtil.isDigit accepts; for
                // example, a null title and msg "123456" give 18sp, while any title gives 14sp. A
                // nonzero config size set later overrides both.
                tvMsg.setTextSize(18);
            } else {
                tvMsg.setTextSize(14);
            }
        }
        // An empty label keeps the layout's default text; the positive button is never hidden.
        if (!TextUtils.isEmpty(positiveButton)) {
            btPos.setText(positiveButton);
        }
        // With a listener, closing is left to that listener and only the fallback dismisses;
        // tracking runs after either path.
        btPos.setOnClickListener(v -> {
            if (posl != null) {
                posl.onClick(THCommonDialog.this);
            } else {
                dismissAllowingStateLoss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The divider goes with the negative button, leaving a lone positive button when no
        // negative text is given.
        if (TextUtils.isEmpty(negativeButton)) {
            lineV.setVisibility(View.GONE);
            btNeg.setVisibility(View.GONE);
        } else {
            lineV.setVisibility(View.VISIBLE);
            btNeg.setVisibility(View.VISIBLE);
            btNeg.setText(negativeButton);
        }
        btNeg.setOnClickListener(v -> {
            if (negl != null) {
                negl.onClick(THCommonDialog.this);
            } else {
                dismissAllowingStateLoss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Zero in align, color or size keeps the current value; nonzero values override the
        // visibility-time size and layout defaults.
        if (titleConfig != null) {
            if (titleConfig.align() != 0) {
                tvTitle.setTextAlignment(titleConfig.align());
            }
            if (titleConfig.color() != 0) {
                tvTitle.setTextColor(titleConfig.color());
            }
            if (titleConfig.size() != 0) {
                tvTitle.setTextSize(titleConfig.size());
            }
        }
        // This instanceof test is true for every non-null value of the field, so every config,
        // MsgConfig2 included, passes here. Below API 17 only centre, start and end alignment are
        // mapped to gravity.
        if (msgConfig != null && msgConfig instanceof MsgConfig) {
            if (msgConfig.align() != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    tvMsg.setTextAlignment(msgConfig.align());
                } else {
                    if (View.TEXT_ALIGNMENT_CENTER == msgConfig.align()) {
                        tvMsg.setGravity(Gravity.CENTER);
                    } else if (View.TEXT_ALIGNMENT_TEXT_START == msgConfig.align()) {
                        tvMsg.setGravity(Gravity.LEFT);
                    } else if (View.TEXT_ALIGNMENT_TEXT_END == msgConfig.align()) {
                        tvMsg.setGravity(Gravity.RIGHT);
                    }
                }
            }
            if (msgConfig.color() != 0) {
                tvMsg.setTextColor(msgConfig.color());
            }
            if (msgConfig.size() != 0) {
                tvMsg.setTextSize(msgConfig.size());
            }
        }
        // A MsgConfig2 repeats the styling, forces the message visible even when msg is empty, and
        // then receives tvMsg through view() for further changes.
        if (msgConfig != null && msgConfig instanceof MsgConfig2) {
            tvMsg.setVisibility(View.VISIBLE);
            if (msgConfig.align() != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    tvMsg.setTextAlignment(msgConfig.align());
                } else {
                    if (View.TEXT_ALIGNMENT_CENTER == msgConfig.align()) {
                        tvMsg.setGravity(Gravity.CENTER);
                    } else if (View.TEXT_ALIGNMENT_TEXT_START == msgConfig.align()) {
                        tvMsg.setGravity(Gravity.LEFT);
                    } else if (View.TEXT_ALIGNMENT_TEXT_END == msgConfig.align()) {
                        tvMsg.setGravity(Gravity.RIGHT);
                    }
                }
            }
            if (msgConfig.color() != 0) {
                tvMsg.setTextColor(msgConfig.color());
            }
            if (msgConfig.size() != 0) {
                tvMsg.setTextSize(msgConfig.size());
            }
            ((MsgConfig2) msgConfig).view(tvMsg);
        }
        // Applied at bind time, so a setCancel call made after binding does not reach the dialog
        // until bindData runs again.
        setCancelable(cancelable);
    }

    /**
     * Receives the dialog itself so the handler can dismiss it; nothing is dismissed automatically
     * when a listener is set.
     */
    public interface ButtonClickListener {
        void onClick(BaseDialog baseDialog);
    }
}
