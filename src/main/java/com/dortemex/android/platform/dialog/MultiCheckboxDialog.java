/*
 * Wraps a QMUIBottomSheet that lists selectable items from a caller-supplied BaseQuickAdapter,
 * with notice text, confirm and cancel buttons, and an optional free-text "other" field. The
 * constructor builds the whole sheet once through initPop. Later calls fill in the notice, and the
 * hint, value, length limit and counter of the other field. Item taps, confirm and cancel go to
 * the OnFinishSelect callback, which must then dismiss the sheet itself; without a callback the
 * buttons simply dismiss it. When hasOther is set, tapping the last item opens the keyboard on the
 * other field and tapping any other item hides it.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.toast.NotifyMsgHelper;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

/**
 * 多选单元素弹窗
 */
public class MultiCheckboxDialog {
    RecyclerView recyclerView;
    ButtonBgUi bt_cancel;
    TextView tv_notice;
    LinearLayout ll_other;
    TextView tv_dialog_title;
    EditText et_reason;
    /**
     * Whether the other field is shown. setOtherHint and setOtherValue do nothing when it is
     * false.
     */
    boolean hasOther;
    private QMUIBottomSheet popup;
    /**
     * Fetched lazily by showKeyBoard and null until then, so hideKeyBoard does nothing before the
     * keyboard has been shown once.
     */
    private InputMethodManager imm;
    private Activity mActivity;
    TextView tv_limit;

    public MultiCheckboxDialog(Activity activity, String title, String confirm, String cancel,boolean hasOther, BaseQuickAdapter adapter, OnFinishSelect dialogClick) {
        // Defaults displayLeft to false, which selects the right-aligned confirm layout.
        this(activity, title,false, confirm, cancel,hasOther, adapter, dialogClick);
    }

    public MultiCheckboxDialog(Activity activity, String title,boolean displayLeft, String confirm, String cancel,boolean hasOther, BaseQuickAdapter adapter, OnFinishSelect dialogClick) {
        this.mActivity = activity;
        initPop(activity, title,displayLeft ,confirm, cancel,hasOther, adapter, dialogClick);
    }

    public boolean isHasOther() {
        return hasOther;
    }

    private void initPop(Activity activity, String title,boolean displayLeft, String confirm, String cancel,boolean hasOther, BaseQuickAdapter adapter, OnFinishSelect dialogClick) {
        this.hasOther=hasOther;
        // Builds the sheet only when none exists yet; in this class that happens once, from the
        // constructor.
        if (popup == null) {
            popup = new QMUIBottomSheet(activity);
            View view;
            // displayLeft chooses between two layouts, and both must define every view id looked
            // up below.
            if(displayLeft){
                 view =  activity.getLayoutInflater().inflate(R.layout.platform_dialog_multi_check_left_confirm, null);
            }  else {
                 view =  activity.getLayoutInflater().inflate(R.layout.platform_dialog_multi_check_right_comfirm, null);
            }

            tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
            tv_notice = (TextView) view.findViewById(R.id.tv_notice);
            tv_limit = (TextView) view.findViewById(R.id.tv_limit);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            ll_other = (LinearLayout) view.findViewById(R.id.ll_other);
            et_reason = (EditText) view.findViewById(R.id.et_reason);
            tv_dialog_title.setText(title);

            if (adapter != null) {
                // Vertical scrolling is switched off in the list's layout manager, so the list
                // itself does not scroll.
                recyclerView.setLayoutManager(new LinearLayoutManager(mActivity) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                recyclerView.setAdapter(adapter);
                adapter.bindToRecyclerView(recyclerView);
                adapter.disableLoadMoreIfNotFullPage();
                // Keyboard handling runs before the caller's callback. The last item is the other
                // entry: with 4 items, position 3 shows the keyboard and positions 0 to 2 hide it.
                // The check uses the hasOther parameter captured here, not the field.
                adapter.setOnItemClickListener((adapter1, view1, position) -> {
                    if (hasOther) {
                        if (adapter1.getData() != null && adapter1.getData().size() - 1 == position) {
                            showKeyBoard();
                        } else {
                            hideKeyBoard();
                        }
                    }
                    if (dialogClick != null) {
                        dialogClick.onItemClick(adapter1, view1, position);
                    }
                });
            }

            bt_cancel = (ButtonBgUi) view.findViewById(R.id.bt_cancel);
            // An empty or null cancel label hides the button; setText below still runs on it.
            if (TextUtils.isEmpty(cancel)) {
                bt_cancel.setVisibility(View.GONE);
            }
            ButtonBgUi btn_confirm = (ButtonBgUi) view.findViewById(R.id.btn_confirm);
            if (hasOther) {
                ll_other.setVisibility(View.VISIBLE);
            } else {
                ll_other.setVisibility(View.GONE);
            }


            bt_cancel.setText(cancel);
            btn_confirm.setText(confirm);
            // With a callback present the sheet stays open, and the callback receives this dialog
            // so it can decide when to dismiss.
            bt_cancel.setOnClickListener(v -> {
                if (dialogClick != null) {
                    dialogClick.cancel(this);
                } else {
                    dismissDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            btn_confirm.setOnClickListener(v -> {
                if (dialogClick != null) {
                    dialogClick.confirm(this);
                } else {
                    dismissDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            popup.setContentView(view);
        }

    }


    public void setNotice(String notice) {
        if (TextUtils.isEmpty(notice)) {
            tv_notice.setVisibility(View.GONE);
        } else {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(notice);
        }
    }

    /**
     * Limits the other field to maxLen characters, shows the toast text when an input gets cut,
     * and keeps the counter label current. Each call replaces the filter array but adds one more
     * text watcher.
     */
    public void setOtherMaxLength(int maxLen, String toast) {
        et_reason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                /**
                 * 最大长度和输入框的长度相减
                 */
                int keep = maxLen - (dest.length() - (dend - dstart));
                int destBegin = end - start;
                if (keep < destBegin) {
                    NotifyMsgHelper.showInfo(et_reason.getContext(), toast);
                }
                // With no room left the insertion is rejected. When there is enough room,
                // returning null keeps the source unchanged.
                if (keep <= 0) {
                    return "";
                } else if (keep >= destBegin) {
                    return null; //keep original
                } else {
                    keep += start;
                    // Steps back one character so a high surrogate is not kept without its low
                    // half. If that leaves nothing to insert, the insertion is dropped.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep + start);
                }
            }
        }});

        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows current length over the limit, for example 3/50. It is not
                // updated when maxLen is 0 or less.
                if (maxLen > 0) {
                    tv_limit.setText(s.length() + "/" + maxLen);
                }
            }
        });
    if (maxLen > 0) {
            tv_limit.setText("0/" + maxLen);
        }

    }

    public void setOtherHint(String hint) {
        // Applies only when the other field is shown; otherwise the call is ignored.
        if (isHasOther()) {
            et_reason.setHint(hint);
        }
    }

    /**
     * 设置其他显示值
     */
    public void setOtherValue(String otherReaseon) {
        if (isHasOther()) {
            if (otherReaseon != null) {
                et_reason.setText(otherReaseon);
                // Moves the cursor to the end of the preset text.
                et_reason.setSelection(otherReaseon.length());
            }
        }
    }

    /***
     * 获取自己填写的理由
     */
    public String getOtherReaseon() {
        // Returns the field's text even when hasOther is false.
        return et_reason.getText().toString();
    }

    /**
     * 取消按钮隐藏
     */
    public void hideCancelButton() {
        if (bt_cancel != null) {
            bt_cancel.setVisibility(View.GONE);
        }
    }


    public void showDialog() {
        // The isShowing checks here and in dismissDialog make repeated calls have no effect.
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
    }

    public void dismissDialog() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void showKeyBoard() {
        if (imm == null) {
            imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        et_reason.setEnabled(true);
        et_reason.requestFocus();
        // showSoftInput is attempted only when the manager reports an active view. SHOW_FORCED
        // asks the keyboard to open even though no touch on the field requested it.
        if (imm.isActive()) {
            imm.showSoftInput(et_reason, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideKeyBoard() {
        // Focus is cleared only when the keyboard is actually hidden here.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(et_reason.getWindowToken(), 0); //隐藏键盘
            et_reason.clearFocus();
        }
    }

    //点击回调
    public interface OnFinishSelect {
        void cancel(MultiCheckboxDialog pop);

        void confirm(MultiCheckboxDialog pop);

        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
