/*
 * Shows a screen-wide popup numeric keypad whose grid is built from the fixed twelve-entry nums
 * array. Each cell inflates both a text button and an image delete button, and getView shows only
 * one of them depending on the entry. Text taps send the digit to onSelect, or call
 * onFinishedInput for the "ok" entry. Image taps call onDelete only on the "delete" entry. Unlike
 * CarInputDialog, no input type is tracked or passed to the listener.
 */
package com.dortemex.android.platform.input.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dortemex.android.lib.widget.group.MGridView;
import com.dortemex.android.platform.input.R;

public class NumberInputDialog extends PopupWindow {

    /**
     * "delete" and "ok" are markers that getView matches by value. The delete cell shows an icon,
     * and the ok cell shows a fixed label instead of this text.
     */
    private String[] nums = new String[]{"1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "delete", "0", "ok"};

    /**
     * Receives digits, delete presses and the finish action. Each call carries only the key text,
     * or nothing.
     */
    public interface OnSelectListener {
        void onSelect(String s);

        void onDelete();

        void onFinishedInput();
    }

    private Activity mActivity;
    private OnSelectListener mOnSelectListener;


    /**
     * The grid adapter is attached before setProperty sizes the window, and it reads nums and
     * mActivity directly.
     */
    public NumberInputDialog(Activity activity, final OnSelectListener onSelectListener) {
        super(activity);
        // 获取布局文件
        View menuView = LayoutInflater.from(activity).inflate(R.layout.platform_input_dialog_number_input, null);
        setContentView(menuView);
        mOnSelectListener = onSelectListener;
        mActivity = activity;
        MGridView mgv_num = menuView.findViewById(R.id.mgv_num);
        NumAdapter numAdapter = new NumAdapter();
        mgv_num.setAdapter(numAdapter);
        setProperty();
    }

    /**
     * Same window setup as CarInputDialog: display width, wrapped height and a transparent
     * background.
     */
    private void setProperty() {
        /* 设置动画样式 */
        this.setAnimationStyle(R.style.PlatForm_Input_CarInputDialogStyle);
        /* 设置显示窗口宽度：屏幕宽度*/
        this.setWidth(((WindowManager) (mActivity.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth());
        /* 窗口显示高度：自适应内容*/
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Every cell carries both buttons; visibility decides which one the user sees.
     */
    private static class ViewHolder {
        Button bt_text;
        ImageButton bt_delete;
    }

    private class NumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nums.length;
        }

        @Override
        public Object getItem(int position) {
            return nums[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Both listeners are reattached on every bind, so a recycled cell always acts for its
         * current position.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mActivity.getLayoutInflater().inflate(R.layout.platform_input_item_num_keyboard, null);
                holder.bt_text = view.findViewById(R.id.bt_text);
                holder.bt_delete = view.findViewById(R.id.bt_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.bt_text.setGravity(Gravity.CENTER);
            holder.bt_text.setOnClickListener(v -> {
                // The "ok" entry finishes input instead of being sent as a character.
                if (TextUtils.equals(nums[i], "ok")) {
                    mOnSelectListener.onFinishedInput();
                } else {
                    mOnSelectListener.onSelect(nums[i]);
                }
            });

            holder.bt_delete.setOnClickListener(view12 -> {
                // Only the delete cell reacts, so tapping the image button on any other cell does
                // nothing.
                if (TextUtils.equals(nums[i], "delete")) {
                    mOnSelectListener.onDelete();
                }
            });
            //删除键只显示删除图标
            if (nums[i].equals("delete")) {
                holder.bt_delete.setVisibility(View.VISIBLE);
                holder.bt_text.setVisibility(View.GONE);
            } else if (nums[i].equals("ok")) {
                holder.bt_delete.setVisibility(View.GONE);
                holder.bt_text.setVisibility(View.VISIBLE);
                holder.bt_text.setBackgroundResource(R.drawable.platform_widget_bg_num_keyboard_ok_normal);
                holder.bt_text.setTextColor(Color.parseColor("#ffffff"));
                holder.bt_text.setText("确定");
                holder.bt_text.setTextSize(20f);

            } else {
                // Digits show their own text on the normal key background at the larger size.
                holder.bt_text.setText(nums[i]);
                holder.bt_delete.setVisibility(View.GONE);
                holder.bt_text.setVisibility(View.VISIBLE);
                holder.bt_text.setBackgroundResource(R.drawable.platform_input_selector_num_keyboard_bg);
                holder.bt_text.setTextColor(Color.parseColor("#000000"));
                holder.bt_text.setTextSize(24f);
            }
            return view;
        }
    }
}
