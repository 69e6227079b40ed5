/*
 * A stateless helper that switches the visibility of an EditText and its companion views in
 * response to clicks, focus changes and text changes. It keeps no fields, so callers pass the
 * views on every call. A click on the layout swaps the "edit" placeholder view for the input and
 * then focuses it. Losing focus with empty text swaps them back. The delete view, and in the pwd
 * variants the pwd view, is shown only while the input holds text, and the focus handlers also
 * require focus.
 */
package com.dortemex.android.platform.widget.group.inputeditlayout;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortemex.android.lib.util.InputMethodUtils;

public class InputEditLayoutHelper {

    /**
     * 点击布局时隐藏添加控件，显示输入框并弹出软键盘
     *
     * @param input 输入框
     * @param edit  添加控件
     */
    public void onEditLayoutClick(final EditText input, View edit) {
        // This acts only while the input is hidden, so a click while the input is already visible
        // changes nothing.
        if (input.getVisibility() == View.GONE) {
            edit.setVisibility(View.GONE);
            input.setVisibility(View.VISIBLE);
            // Focus and the keyboard request are posted to run later, after the current click
            // handling returns and the new visibility has been applied.
            input.post(new Runnable() {
                @Override
                public void run() {
                    input.requestFocus();
                    InputMethodUtils.showSoftInput(input.getContext(),input);
                }
            });

        }
    }

    /**
     * 点击外观之外展示 pwd/delete 添加控件
     *
     * @param input   输入框
     * @param pwd     显示密码按钮
     * @param delete  删除按钮
     */
    public void onEditLayoutClickByPwdAddition(EditText input, View pwd, View delete) {
        // Only input is null-checked; pwd and delete must be non-null whenever the input has text.
        if (input == null) {
            return;
        }

        boolean haveText =  !TextUtils.isEmpty(input.getText());

        if (!haveText) {
            return;
        }

        // These calls only ever turn the buttons on; hiding them is left to the focus and
        // text-change handlers.
        if (pwd.getVisibility() == View.GONE) {
            pwd.setVisibility(View.VISIBLE);
        }

        if (delete.getVisibility() == View.GONE) {
            delete.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 点击外观之外展示 delete 添加控件
     *
     * @param input   输入框
     * @param delete  删除按钮
     */
    public void onEditLayoutClickByDeleteAddition(EditText input, View delete) {
        if (input == null) {
            return;
        }

        // A null or zero-length Editable counts as no text, so nothing is shown.
        boolean haveText =  !TextUtils.isEmpty(input.getText());

        if (!haveText) {
            return;
        }

        if (delete.getVisibility() == View.GONE) {
            delete.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 处理输入框 focus
     *
     * @param hasFocus 是否有焦点
     * @param input    输入框
     * @param edit     添加控件
     */
    public void onEditFocusChanged(boolean hasFocus,final EditText input, View edit) {
        // The placeholder stays hidden while the input is focused or holds text; only an empty,
        // unfocused input collapses back to the placeholder.
        if (hasFocus || !TextUtils.isEmpty(input.getText())) {
            edit.setVisibility(View.GONE);
        } else {
            input.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        }
        // The new focus state is forwarded to the input as a window focus change, whichever branch
        // ran.
        input.dispatchWindowFocusChanged(hasFocus);
    }

    /**
     * 处理输入框 focus
     *
     * @param hasFocus 是否有焦点
     * @param input    输入框
     * @param pwd   pwd
     * @param delete 删除按钮
     */
    public void onEditFocusChangedByPwdAddition(boolean hasFocus,final EditText input, View pwd, View delete) {
        // On gaining focus, delete appears only if text is present; an empty input leaves it as it
        // was.
        if (hasFocus) {
            boolean haveText =  !TextUtils.isEmpty(input.getText());
            if (!haveText) {
               return;
            }

            if (delete != null && delete.getVisibility() == View.GONE) {
                delete.setVisibility(View.VISIBLE);
            }

        } else {
            boolean haveText =  !TextUtils.isEmpty(input.getText());

            if (!haveText && pwd != null && pwd.getVisibility() == View.GONE) {
                // 密码按钮此处不做处理
            }

            // Losing focus hides delete whether or not text remains, and pwd's visibility is never
            // changed here.
            if (delete != null && delete.getVisibility() == View.VISIBLE) {
                delete.setVisibility(View.GONE);
            }


        }
    }

    /**
     * 处理输入框 focus
     *
     * @param hasFocus 是否有焦点
     * @param input    输入框
     * @param delete 删除按钮
     */
    public void onEditFocusChangedByDeleteAddition(boolean hasFocus,final EditText input, View delete) {
        if (hasFocus) {
            boolean haveText =  !TextUtils.isEmpty(input.getText());
            if (!haveText) {
                return;
            }

            if (delete != null && delete.getVisibility() == View.GONE) {
                delete.setVisibility(View.VISIBLE);
            }

        } else {

            // The blur branch does not check the text, so delete is always hidden when focus goes.
            if (delete != null && delete.getVisibility() == View.VISIBLE) {
                delete.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Delete is shown for new text only when pwd is gone, the input is unfocused and delete is
     * gone. It is hidden for cleared text only when pwd is visible, the input is unfocused and
     * delete is visible. In every other case nothing changes.
     */
    public void onEditTextChangedByPwdAddtion(boolean haveText,View pwd,boolean hasFocus,View delete){
        if (haveText){

            if (pwd.getVisibility() == View.GONE && !hasFocus  && delete.getVisibility()==View.GONE){
                delete.setVisibility(View.VISIBLE);
            }

        }else{

            if (pwd.getVisibility() == View.VISIBLE && !hasFocus && delete.getVisibility()==View.VISIBLE){
                delete.setVisibility(View.GONE);
            }

        }


    }


    /**
     * Delete visibility simply follows haveText; each branch checks the current state first, so
     * repeated calls with the same value do nothing.
     */
    public void onEditTextChangedByDeleteAddtion(boolean haveText,View delete){
        if (haveText){

            if (delete.getVisibility() == View.GONE){
                delete.setVisibility(View.VISIBLE);
            }

        }else{

            if (delete.getVisibility() == View.VISIBLE){
                delete.setVisibility(View.GONE);
            }

        }


    }




}
