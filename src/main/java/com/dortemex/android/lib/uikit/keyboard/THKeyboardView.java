/*
 * Builds a key list for the chosen keyboard type and feeds it to THKeyboardCommonAdapter inside a
 * 10-span grid RecyclerView. A span lookup makes item types 3 and above two columns wide. Child
 * clicks are routed by item type to the listener's onDelete, onConfirm or onSelect. The adapter's
 * touch callback drives showPreview, which opens a PopupWindow with a THKeyPopView above the
 * pressed key and dismisses it on release. The constructor starts on the province keyboard.
 */
package com.dortemex.android.lib.uikit.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.keyboard.adapter.THKeyboardCommonAdapter;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardCommonModel;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 车牌/VIN 键盘：省份简称键盘，或数字加字母键盘（VIN 同车牌布局）。forbidKeys 中的键置灰不可点。
 * 每行 10 列，删除和确认键各占 2 列；按下字母、数字键时在键上方显示放大预览。
 */
public class THKeyboardView extends LinearLayout {

    /**
     * Keys flow into rows of 10 columns. On the alphanumeric keyboard: 10 digits fill row one, 20
     * letters fill rows two and three, then 6 letters plus delete (2) and confirm (2) make exactly
     * 10 in row four.
     */
    private static final int SPAN = 10;
    private static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
            "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋",
            "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁",
            "琼", "使", "领", "学", "警", "港", "澳"};
    /**
     * These rows are concatenated in order, and the grid reflows them 10 per row. So "A" ends the
     * second row and "Z" ends the third, rather than matching these groupings.
     */
    private static final String[] LETTER_ROWS = {"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};

    /**
     * One adapter is reused for the view's whole life; setKeyboardType only swaps its data.
     */
    private final THKeyboardCommonAdapter mAdapter = new THKeyboardCommonAdapter();
    private OnKeyboardSelectListener mOnKeyboardSelectListener;
    /**
     * Holds the preview that is currently open, so the next touch event can dismiss it.
     */
    private PopupWindow mPreview;

    public THKeyboardView(Context context) {
        this(context, null);
    }

    public THKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(THColor.getInstance().getGray200());
        int padding = THUiKitDensityUtil.dp2px(4);
        setPadding(padding, padding, padding, padding);

        RecyclerView recyclerView = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                THKeyboardCommonModel item = mAdapter.getItem(position);
                // Positions with no item count as one column. Types 3 and above (delete, confirm,
                // placeholder) take two.
                return item != null && item.getItemType() >= 3 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, swapping key sets redraws at once instead of animating the
        // changes.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            THKeyboardCommonModel item = mAdapter.getItem(position);
            // Without a listener, clicks are dropped entirely.
            if (item == null || mOnKeyboardSelectListener == null) {
                return;
            }
            switch (item.getItemType()) {
                case 3:
                    mOnKeyboardSelectListener.onDelete(view);
                    break;
                case 4:
                    mOnKeyboardSelectListener.onConfirm(view);
                    break;
                case 5:
                    break;
                default:
                    // Forbidden keys were built with enable false, so their clicks stop here.
                    // Delete and confirm are routed before this check and always fire.
                    if (item.isEnable()) {
                        mOnKeyboardSelectListener.onSelect(view, item.getShowText());
                    }
                    break;
            }
        });
        // The adapter reports each key touch with the key view and whether it is a press.
        mAdapter.setOnCommonKeyboardTouch(this::showPreview);
        // Starts on the province layout with nothing forbidden. A listener attached later sees
        // this same layout.
        setKeyboardType(THKeyboardType.KEYBOARD_PROVINCE, null);
    }

    /**
     * 切换键盘类型，forbidKeys 为不可点的键（可为 null）。
     */
    public void setKeyboardType(THKeyboardType type, String[] forbidKeys) {
        // A null forbidKeys becomes an empty list, so no key is disabled. Matching uses exact
        // string equality on each key's text.
        List<String> forbid = forbidKeys == null ? new ArrayList<>() : Arrays.asList(forbidKeys);
        List<THKeyboardCommonModel> keys = new ArrayList<>();
        // Any other type, including KEYBOARD_VIN and KEYBOARD_CARPLATE, gets the digit-and-letter
        // layout.
        if (type == THKeyboardType.KEYBOARD_PROVINCE) {
            for (String province : PROVINCES) {
                keys.add(new THKeyboardCommonModel(province, 1, !forbid.contains(province), true));
            }
            // The delete key has empty text, so showPreview never opens a preview for it.
            keys.add(new THKeyboardCommonModel("", 3, true, true));
        } else {
            for (int i = 1; i <= 10; i++) {
                // i % 10 turns 10 into 0, giving the order 1 2 3 4 5 6 7 8 9 0.
                String digit = String.valueOf(i % 10);
                keys.add(new THKeyboardCommonModel(digit, 0, !forbid.contains(digit), true));
            }
            for (String row : LETTER_ROWS) {
                for (char c : row.toCharArray()) {
                    String letter = String.valueOf(c);
                    keys.add(new THKeyboardCommonModel(letter, 1, !forbid.contains(letter), true));
                }
            }
            keys.add(new THKeyboardCommonModel("", 3, true, true));
        }
        // The confirm key is appended for every type, and its label comes from a string resource.
        keys.add(new THKeyboardCommonModel(getContext().getString(R.string.uikit_keyboard_confirm), 4, true, true));
        // Replaces the adapter's entire list, so the previous keyboard's keys are gone.
        mAdapter.setNewData(keys);
    }

    public void setOnKeyboardSelectListener(OnKeyboardSelectListener listener) {
        mOnKeyboardSelectListener = listener;
    }

    private void showPreview(View key, boolean isDown) {
        // A release, a non-text view, a disabled key or an empty label each close any open preview
        // and stop here. This is how lifting the finger removes the preview.
        if (!isDown || !(key instanceof THTextView) || !key.isEnabled() || ((THTextView) key).getText().length() == 0) {
            if (mPreview != null) {
                mPreview.dismiss();
                mPreview = null;
            }
            return;
        }
        int[] location = new int[2];
        key.getLocationInWindow(location);
        // The popup is 1.5 times the key width and twice its height; a 100×120 key gives 150×240.
        int width = key.getWidth() * 3 / 2;
        int height = key.getHeight() * 2;
        // LEFT applies when the key starts within one key width of the window's left edge. RIGHT
        // applies when key left plus popup width passes the root width: in a 1080px root, a key at
        // x=1000 gives 1150 > 1080.
        THKeyBgView.KeyboardPopDirection direction = location[0] < key.getWidth() ? THKeyBgView.KeyboardPopDirection.LEFT
                : location[0] + width > getRootView().getWidth() ? THKeyBgView.KeyboardPopDirection.RIGHT
                : THKeyBgView.KeyboardPopDirection.CENTER;
        THKeyPopView popView = new THKeyPopView(getContext());
        // Passing the real key width lets the popup draw its stem as wide as the key.
        popView.changeView(key.getWidth(), direction, ((THTextView) key).getText().toString(), true);
        mPreview = new PopupWindow(popView, width, height);
        // LEFT aligns the popup's left edge with the key, and RIGHT aligns the right edges
        // (1000+100-150=950). CENTER centers the popup over the key: x=500 gives 475.
        int x = direction == THKeyBgView.KeyboardPopDirection.LEFT ? location[0]
                : direction == THKeyBgView.KeyboardPopDirection.RIGHT ? location[0] + key.getWidth() - width
                : location[0] - (width - key.getWidth()) / 2;
        // The popup's bottom lines up with the key's bottom, so the stem covers the key and the
        // bubble sits above it. For example, key top 800, height 120 and popup 240 give y=680.
        mPreview.showAtLocation(this, Gravity.NO_GRAVITY, x, location[1] + key.getHeight() - height);
    }

    /**
     * 键盘回调
     */
    public interface OnKeyboardSelectListener {
        /**
         * key is the pressed key's text: a digit, a letter or a province character.
         */
        void onSelect(View v, String key);

        void onDelete(View v);

        void onClear(View v);

        void onConfirm(View v);

        void onClose(View v);
    }
}
