/*
 * Shows a title, an optional message and a vertical RecyclerView of buttons built from the list
 * given to setButtons. bindData builds a fresh adapter, then shows or hides the title and message
 * depending on whether they are empty. A tap on an item's btn child passes the dialog and that
 * item to the listener. The dialog itself is not dismissed on a tap.
 */
package com.dortemex.android.platform.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.UuidUtil;
import com.dortemex.android.platform.dialog.adapter.MultiCheckDialogButtonAdapter;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

import java.util.List;

/**
 * 多按钮dialog
 */
public class THMultiCheckButtonDialog<T> extends BaseDialog {
    private TextView tv_dialog_title;
    private TextView tv_dialog_msg;
    private MultiCheckDialogButtonAdapter mMultiCheckDialogButtonAdapter;
    private List<T> multiCheckButtonModels;
    private String title, msg;
    private ButtonClickListener mButtonClickListener;

    /**
     * Width is 70% of the screen width, read through the application context; for example, 1080px
     * gives 756px. Height -2 equals WRAP_CONTENT.
     */
    public static <T> THMultiCheckButtonDialog<T> newInstance() {
        THMultiCheckButtonDialog<T> dialog = new THMultiCheckButtonDialog();
        dialog.configs(
                -1,//LayoutGrevity
                R.layout.platform_dialog_layout_multi_check_dialog,//ResLayoutId
                (int) (ScreenUtils.getScreenWidth(UuidUtil.getApplicationContext()) * 0.7),//LayoutWidth
                -2,//LayoutHeight
                LayoutIndexs.Center,//LayoutIndex
                null);//animations
        return dialog;
    }

    /**
     * A new adapter is created on every bind and fed, through setNewData, the list stored by
     * setButtons, so setButtons must be called before binding.
     */
    private void init(ViewHolder holder) {
        tv_dialog_title = holder.getTextView(R.id.tv_dialog_title);
        tv_dialog_msg = holder.getTextView(R.id.tv_dialog_msg);
        RecyclerView rv_buttons = (RecyclerView) holder.getView(R.id.rv_buttons);
        rv_buttons.setLayoutManager(new LinearLayoutManager(rv_buttons.getContext()));
        rv_buttons.setAdapter(mMultiCheckDialogButtonAdapter = new MultiCheckDialogButtonAdapter());
        mMultiCheckDialogButtonAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Clicks on other child views, or clicks with no listener set, are ignored; negative
            // positions and null items are skipped.
            if (view.getId() == R.id.btn && mButtonClickListener != null) {
                if (position >= 0) {
                    Object data = mMultiCheckDialogButtonAdapter.getData().get(position);
                    if (data != null) {
                        // Items must be MultiCheckButtonModel instances for this cast; the
                        // helper's bound T extends MultiCheckButtonModel ensures this.
                        mButtonClickListener.onSelect(THMultiCheckButtonDialog.this, (MultiCheckButtonModel) data);
                    }
                }
            }
        });
        mMultiCheckDialogButtonAdapter.setNewData(multiCheckButtonModels);
    }

    public THMultiCheckButtonDialog<T> setTitle(String title) {
        this.title = title;
        return this;
    }

    public THMultiCheckButtonDialog<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public THMultiCheckButtonDialog<T> setButtons(List<T> multiCheckButtonModels) {
        this.multiCheckButtonModels = multiCheckButtonModels;
        return this;
    }

    /**
     * Unlike THCommonDialog, this applies cancelability immediately instead of storing it for
     * bindData.
     */
    public THMultiCheckButtonDialog<T> setCancel(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public THMultiCheckButtonDialog<T> setButtonClickListener(ButtonClickListener l) {
        this.mButtonClickListener = l;
        return this;
    }

    @Override
    protected void bindData(ViewHolder holder) {
        init(holder);
        if (TextUtils.isEmpty(title)) {
            tv_dialog_title.setVisibility(View.GONE);
        } else {
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_dialog_title.setText(title);
        }

        if (TextUtils.isEmpty(msg)) {
            tv_dialog_msg.setVisibility(View.GONE);
        } else {
            tv_dialog_msg.setVisibility(View.VISIBLE);
            tv_dialog_msg.setText(msg);
        }
    }

    /**
     * The method-level type parameter is independent of the dialog's T.
     */
    public interface ButtonClickListener {
        <T extends MultiCheckButtonModel> void onSelect(BaseDialog baseDialog, T item);
    }
}
