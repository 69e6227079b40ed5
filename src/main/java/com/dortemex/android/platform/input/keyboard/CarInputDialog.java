/*
 * Shows a screen-wide popup keyboard made of two grids: a number grid fed by numsArray, and a
 * character grid whose CharsAdapter switches between the province and character arrays. INPUT_TYPE
 * picks which grids are visible and which array the character grid shows, and setView applies that
 * choice. The constructor starts in mode 0, and setINPUT_TYPE is the only way to change modes
 * later. Each key tap passes the key text and the current INPUT_TYPE to the OnSelectListener, and
 * a delete tap passes only the type. The confirm view forwards its click to an optional
 * okOnClickListener.
 */
package com.dortemex.android.platform.input.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.group.MGridView;
import com.dortemex.android.platform.input.R;

public class CarInputDialog extends PopupWindow {

    /**
     * Holds the one adapter whose array setView swaps. Its click handler reads the array back
     * through this field, so a tap always uses the array set most recently.
     */
    private final CharsAdapter charsAdapter;

    public interface OnSelectListener {
        void onSelect(String s, int type);

        void onDelete(int type);
    }

    /**
     * The three arrays are loaded from resources once in the constructor and never reassigned.
     */
    private final String[] provinceArray;
    private final String[] charsArray;
    private final String[] numsArray;

    private MGridView mgv_num;
    private MGridView mgv_chars;
    private LinearLayout ll_anniu;
    private TextView tv_sure;
    private ImageView iv_delete;
    private final Activity mActivity;
    /**
     * Called on every key tap and delete tap.
     */
    private OnSelectListener mOnSelectListener;
    /**
     * 0 shows numbers plus characters, 1 shows provinces only and 2 shows characters only. Any
     * other value falls through the switch in setView and leaves the views as they were. The
     * current value is sent with every tap.
     */
    private int INPUT_TYPE = 0;


    /**
     * The click handler reads this field when the view is clicked, so the listener can be set
     * before or after the popup is shown.
     */
    public void setOkOnClickListener(View.OnClickListener okOnClickListener) {
        this.okOnClickListener = okOnClickListener;
    }

    private View.OnClickListener okOnClickListener;

    /**
     * The views and arrays must be in place before the adapters are built. setView needs
     * charsAdapter, so it has to run after the adapters are created.
     */
    public CarInputDialog(Activity activity, OnSelectListener onSelectListener) {
        super(activity);
        // 获取布局文件
        View menuView = LayoutInflater.from(activity).inflate(R.layout.platform_input_dialog_car_input, null);
        setContentView(menuView);
        mOnSelectListener = onSelectListener;
        mActivity = activity;
        mgv_num = menuView.findViewById(R.id.mgv_num);
        mgv_chars = menuView.findViewById(R.id.mgv_chars);
        ll_anniu = menuView.findViewById(R.id.ll_anniu);
        tv_sure = menuView.findViewById(R.id.tv_sure);
        iv_delete = menuView.findViewById(R.id.iv_delete);
        provinceArray = activity.getResources().getStringArray(R.array.platform_input_provinces);
        charsArray = activity.getResources().getStringArray(R.array.platform_input_chars);
        numsArray = activity.getResources().getStringArray(R.array.platform_input_nums);
        NumAdapter numAdapter = new NumAdapter(activity);
        // Starts with the province array, but setView in mode 0 replaces it with charsArray before
        // anything is shown.
        charsAdapter = new CharsAdapter(activity, provinceArray);
        mgv_chars.setAdapter(charsAdapter);
        mgv_num.setAdapter(numAdapter);
        setProperty();
        setView();
        setListener();
    }

    /**
     * Null or empty text is ignored, so the label from the layout stays.
     */
    public void setSureText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tv_sure.setText(text);
        }
    }

    /**
     * Width is the default display width, height wraps the content, and the background is a fully
     * transparent colour (ARGB 0).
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
     * Delete reports the mode active at click time, so the listener can tell which kind of
     * character to remove.
     */
    private void setListener() {
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSelectListener.onDelete(INPUT_TYPE);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm action is optional; if no listener is set, a tap does nothing.
                if (okOnClickListener != null) {
                    okOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * For example, setINPUT_TYPE(1) hides the number grid and fills the character grid with
     * provinceArray. setINPUT_TYPE(2) keeps the number grid hidden but switches the character grid
     * to charsArray.
     */
    private void setView() {
        switch (INPUT_TYPE) {
            case 2:
                mgv_num.setVisibility(View.GONE);
                mgv_chars.setVisibility(View.VISIBLE);
                ll_anniu.setVisibility(View.VISIBLE);
                // setChars does not notify by itself. Without notifyDataSetChanged the grid would
                // keep showing the old keys.
                charsAdapter.setChars(charsArray);
                charsAdapter.notifyDataSetChanged();
                break;
            case 1:
                mgv_num.setVisibility(View.GONE);
                mgv_chars.setVisibility(View.VISIBLE);
                ll_anniu.setVisibility(View.VISIBLE);
                charsAdapter.setChars(provinceArray);
                charsAdapter.notifyDataSetChanged();
                break;
            case 0:
                mgv_num.setVisibility(View.VISIBLE);
                mgv_chars.setVisibility(View.VISIBLE);
                ll_anniu.setVisibility(View.VISIBLE);
                charsAdapter.setChars(charsArray);
                charsAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Every mode in setView makes ll_anniu visible again, so a later setINPUT_TYPE call undoes
     * this.
     */
    public void hideBottom() {
        ll_anniu.setVisibility(View.GONE);
    }

    /**
     * Stored as the row view's tag so recycled views skip findViewById.
     */
    private static class ViewHolder {
        TextView tv_text;
    }

    /**
     * Lays out the number keys as square cells sized to ten across the screen.
     */
    private class NumAdapter extends BaseAdapter {
        ViewGroup.LayoutParams params;

        NumAdapter(Activity activity) {
            // For example, a 1080px-wide screen at density 2 makes 4.5dp equal 9px, so (1080 − 9)
            // / 10 = 107px per side, using integer division.
            int roundW = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 4.5f)) / 10;
            LogUtil.e("宽度：" + roundW);
            params = new AbsListView.LayoutParams(roundW, roundW);
        }

        @Override
        public int getCount() {
            return numsArray.length;
        }

        @Override
        public Object getItem(int position) {
            return numsArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mActivity.getLayoutInflater().inflate(R.layout.platform_input_item_carplate, null);
                holder.tv_text = view.findViewById(R.id.tv_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_text.setText(numsArray[i]);
            holder.tv_text.setLayoutParams(params);
            holder.tv_text.setGravity(Gravity.CENTER);
            holder.tv_text.setOnClickListener(view1 -> {
                mOnSelectListener.onSelect(numsArray[i], INPUT_TYPE);
            });
            return view;
        }
    }

    private class CharsAdapter extends BaseAdapter {

        String[] mChars;
        ViewGroup.LayoutParams params;

        CharsAdapter(Activity activity, String[] chars) {
            mChars = chars;
            // Nine cells fill the width. For example, at 1080px and density 2, 4dp is 8px, so 1072
            // / 9 = 119px per side.
            int roundW = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 4f)) / 9;
            LogUtil.e("宽度：" + roundW);
            params = new AbsListView.LayoutParams(roundW, roundW);
        }

        @Override
        public int getCount() {
            return mChars.length;
        }

        @Override
        public Object getItem(int position) {
            return mChars[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mActivity.getLayoutInflater().inflate(R.layout.platform_input_item_carplate, null);
                holder.tv_text = view.findViewById(R.id.tv_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_text.setText(mChars[i]);
            holder.tv_text.setLayoutParams(params);
            holder.tv_text.setGravity(Gravity.CENTER);
            // The array is read again at tap time through charsAdapter, which is this same
            // adapter. The length check drops a tap whose position is past the end of the array
            // now in use.
            holder.tv_text.setOnClickListener(view1 -> {
                if (i < charsAdapter.getChars().length) {
                    mOnSelectListener.onSelect(charsAdapter.getChars()[i], INPUT_TYPE);
                }
            });
            return view;
        }

        /**
         * Callers must call notifyDataSetChanged afterwards, as setView does.
         */
        void setChars(String[] chars) {
            mChars = chars;
        }

        String[] getChars() {
            return mChars;
        }
    }

    /**
     * Stores the mode and immediately refreshes the visible grids and the character set.
     */
    public void setINPUT_TYPE(int type) {
        INPUT_TYPE = type;
        setView();
    }
}
