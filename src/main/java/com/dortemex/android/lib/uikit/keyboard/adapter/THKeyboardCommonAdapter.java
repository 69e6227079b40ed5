/*
 * Binds the shared keyboard's keys into a RecyclerView through BaseMultiItemQuickAdapter, choosing
 * a layout by each model's item type: 0 is number, 1 and 2 are letter, 3 is delete, and 4 and 5
 * are confirm. convert fills each key from its model and sets this adapter as the touch listener
 * on number, letter and delete keys. onTouch lowers a key on press and raises it on release,
 * forwarding both events to the OnCommonKeyboardTouch given to setOnCommonKeyboardTouch. Clicks
 * are reported separately through the base adapter's child click listeners, registered by id in
 * convert.
 */
package com.dortemex.android.lib.uikit.keyboard.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardCommonModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * @describe ：用于展示公用按键adapter
 */
public class THKeyboardCommonAdapter extends BaseMultiItemQuickAdapter<THKeyboardCommonModel, BaseViewHolder> implements View.OnTouchListener {

    /**
     * 点击事件监听
     */
    private OnCommonKeyboardTouch mOnCommonKeyboardTouch;

    public THKeyboardCommonAdapter() {
        // Starts with no data; items arrive later through the base adapter, and each model's item
        // type selects one of the layouts registered below.
        super(null);
        addItemType(0, R.layout.uikit_tuhu_item_keyboard_common_number);
        addItemType(1, R.layout.uikit_tuhu_item_keyboard_common_letter);
        addItemType(2, R.layout.uikit_tuhu_item_keyboard_common_letter);
        addItemType(3, R.layout.uikit_tuhu_item_keyboard_common_delete);
        addItemType(4, R.layout.uikit_tuhu_item_keyboard_common_confirm);
        addItemType(5, R.layout.uikit_tuhu_item_keyboard_common_confirm);
    }

    @Override
    protected void convert(BaseViewHolder helper, THKeyboardCommonModel item) {
        // Number and letter keys share one path and differ only in the text view id looked up. A
        // disabled key loses its 3dp elevation and turns gray100 instead of gray600, so it looks
        // flat.
        switch (helper.getItemViewType()) {
            case 1:
            case 0:
                THTextView letter;
                if (helper.getItemViewType() == 0) {
                    letter = helper.getView(R.id.tv_utikcn_common_number_item);
                } else {
                    letter = helper.getView(R.id.tv_utikcl_common_letter_item);
                }
                letter.setEnabled(item.isEnable());
                letter.setElevation(item.isEnable() ? THUiKitDensityUtil.dp2px(3) : 0f);
                letter.setTextColor(item.isEnable() ? THColor.getInstance().getGray600() : THColor.getInstance().getGray100());
                letter.setText(item.getShowText());
                letter.setOnTouchListener(this);
                break;
            // Type 2 uses the letter layout and the same binding as type 1.
            case 2:
                THTextView letterItem = helper.getView(R.id.tv_utikcl_common_letter_item);
                letterItem.setEnabled(item.isEnable());
                letterItem.setElevation(item.isEnable() ? THUiKitDensityUtil.dp2px(3) : 0f);
                letterItem.setTextColor(item.isEnable() ? THColor.getInstance().getGray600() : THColor.getInstance().getGray100());
                letterItem.setText(item.getShowText());
                letterItem.setOnTouchListener(this);
                break;
            case 3:
                THTextView delete = helper.getView(R.id.tv_utikcd_common_delete_item);
                delete.setOnTouchListener(this);
                break;
            // Type 5 keeps the confirm layout but hides its button, leaving an empty slot of the
            // same size.
            case 5:
                helper.setVisible(R.id.btn_utikcc_common_confirm_item, false);
                break;
            case 4:
                THButton confirm = helper.getView(R.id.btn_utikcc_common_confirm_item);
                confirm.setText(item.getShowText());
                // INVISIBLE keeps the slot in place even when the model hides the confirm button.
                confirm.setVisibility(item.isVisible() ? View.VISIBLE : View.INVISIBLE);
                break;
        }
        // All four ids are registered on every key type, whatever its layout. The touch listeners
        // above drive the pressed look, and these drive the click.
        helper.addOnClickListener(R.id.btn_utikcc_common_confirm_item);
        helper.addOnClickListener(R.id.tv_utikcl_common_letter_item);
        helper.addOnClickListener(R.id.tv_utikcn_common_number_item);
        helper.addOnClickListener(R.id.tv_utikcd_common_delete_item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.tv_utikcl_common_letter_item
                || id == R.id.tv_utikcn_common_number_item
                || id == R.id.tv_utikcd_common_delete_item) {
            // Only press and release are handled: down drops the key to 0 elevation and up
            // restores the 3dp that convert gives an enabled key. Other actions, such as moves,
            // change nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setElevation(0f);
                    if (mOnCommonKeyboardTouch != null) {
                        mOnCommonKeyboardTouch.onTouch(v, true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    v.setElevation(THUiKitDensityUtil.dp2px(3));
                    if (mOnCommonKeyboardTouch != null) {
                        mOnCommonKeyboardTouch.onTouch(v, false);
                    }
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs, and with it the click listeners registered in convert.
        return false;
    }

    /**
     * 设置触摸事件
     *
     * @param onCommonKeyboardTouch
     */
    public void setOnCommonKeyboardTouch(OnCommonKeyboardTouch onCommonKeyboardTouch) {
        mOnCommonKeyboardTouch = onCommonKeyboardTouch;
    }

    public interface OnCommonKeyboardTouch {
        /**
         * 触摸事件监听
         *
         * @param v
         * @param isDown：是否按下
         */
        void onTouch(View v, boolean isDown);
    }
}
