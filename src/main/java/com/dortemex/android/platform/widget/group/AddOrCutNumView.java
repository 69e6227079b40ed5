/*
 * A quantity stepper: a minus button, a number field and a plus button, styled from XML attributes
 * and kept within minNum..maxNum. The field num holds the current count. Button clicks change it
 * through addOrCutNum, and typed text changes it through the TextWatcher, which clamps
 * out-of-range input. Both paths call setButtonAble to swap the button icons. Listeners hear each
 * click, each change, and a settled value, which comes at once after a click when the field is not
 * editable, or 800 ms after the last edit when it is. setEnable(false) pins both bounds to 1 and
 * keeps the old ones for re-enabling.
 */
package com.dortemex.android.platform.widget.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.toast.NotifyMsgHelper;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.platform.widget.R;

/**
 * 增减数量独立组件
 *
 */
public class AddOrCutNumView extends RelativeLayout {

    private Context mContext;
    private ImageView iv_add;
    private ImageView iv_reduce;
    private EditText et_number;
    private OnAddOrCutListener addOrCutListener;
    private OnNumChangeListener mOnNumChangeListener;
    private OnAfterNumChangeListener mOnAfterNumChangeListener;
    private boolean bEditEnable = false;
    /**
     * The constructor replaces this with jkMaxNum, or 9999 when that attribute is absent.
     */
    private int maxNum = 99999;
    private int minNum = 1;
    private int num = 1;
    /**
     * The bounds in use before setEnable(false) held both at 1; null while nothing is kept.
     */
    private Integer enabledMaxNum;
    private Integer enabledMinNum;
    /**
     * Created on the thread that builds the view, so delayRun is posted back to that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * Posted by afterTextChanged, it reports num as it stands when it runs, not when it was
     * posted.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (mOnAfterNumChangeListener != null) {
                mOnAfterNumChangeListener.afterChangeNum(num);
            }
        }
    };
    private boolean isEnable = true;
    int reduceImg;
    int reduceImgUnEnable;
    int plusImg;
    int plusImgUnEnable;

    public AddOrCutNumView(Context context) {
        this(context, null);
    }

    public AddOrCutNumView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        TypedArray ta = mContext.obtainStyledAttributes(attr, R.styleable.AddOrCutNumView);
        int iconWidth = ta.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkWidth, 40);
        int iconHeight = ta.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkHeight, 40);
        int etW = ta.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkMinInputWidth, 52);
        int textColor = ta.getColor(R.styleable.AddOrCutNumView_jkInputColor, Color.parseColor("#27313e"));
        int bgColor = ta.getColor(R.styleable.AddOrCutNumView_jkBgColor, Color.parseColor("#FFFFFFFF"));
        int strokeColor = ta.getColor(R.styleable.AddOrCutNumView_jkStrokeColor, Color.parseColor("#D9D9D9"));
        int strokeWidth = ta.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkStrokeWidth,1);
        int strokeRadius = ta.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkRadius, 0);
        reduceImg = ta.getResourceId(R.styleable.AddOrCutNumView_jkReduceImg, R.drawable.platform_widget_cut_num_icon_cut_enable);
        reduceImgUnEnable = ta.getResourceId(R.styleable.AddOrCutNumView_jkReduceImgUnEnable, R.drawable.platform_widget_cut_num_icon_cut_disable);
        plusImg = ta.getResourceId(R.styleable.AddOrCutNumView_jkPlusImg, R.drawable.platform_widget_cut_num_icon_add_enable);
        plusImgUnEnable = ta.getResourceId(R.styleable.AddOrCutNumView_jkPlusImgUnEnable, R.drawable.platform_widget_cut_num_icon_add_disable);
        // A text size left at the default 16 is used as-is; any other pixel size is converted with
        // DensityUtils.px2dp before setTextSize, which reads scaled units.
        int size = getSize(ta.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkTextSize, 16), 16);
        maxNum = ta.getInt(R.styleable.AddOrCutNumView_jkMaxNum, 9999);
        minNum = ta.getInt(R.styleable.AddOrCutNumView_jkMinNum, 1);
        isEnable = ta.getBoolean(R.styleable.AddOrCutNumView_jkInitState, true);
        bEditEnable = ta.getBoolean(R.styleable.AddOrCutNumView_jkEditable, false);
        ta.recycle();

        // Index 0 has rounded left corners for the minus button, index 2 rounded right corners for
        // the plus button, and index 1 square corners for the field between them.
        GradientDrawable gd[] = createBgPic(bgColor, strokeRadius, strokeColor, strokeWidth);

        LayoutInflater.from(context).inflate(R.layout.platform_widget_layout_add_cut_num, this, true);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setBackground(gd[2]);
        iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
        iv_reduce.setBackground(gd[0]);
        ViewGroup.LayoutParams lyp_plus = iv_reduce.getLayoutParams();
        lyp_plus.width = iconWidth;
        lyp_plus.height = iconHeight;
        lyp_plus = iv_add.getLayoutParams();
        lyp_plus.width = iconWidth;
        lyp_plus.height = iconHeight;
        et_number = (EditText) findViewById(R.id.et_number);
        et_number.setBackground(gd[1]);
        et_number.setMinWidth(etW);
        et_number.setTextColor(textColor);
        et_number.setTextSize(size);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) et_number.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Negative margins of one stroke width slide the field under the buttons' borders, so a 1
        // px stroke is drawn once where they meet instead of doubled.
        lp.leftMargin = -strokeWidth;
        lp.rightMargin = -strokeWidth;
        lp.height = iconHeight;

        iv_reduce.setOnClickListener(v -> {
            addOrCutNum(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        iv_add.setOnClickListener(v -> {
            addOrCutNum(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // An empty field sets num to 1, or to minNum when that is larger, and leaves the text empty.
                    if (et_number.getText().toString().length() == 0) {
                        num = Math.max(1, minNum);
                        setButtonAble();
                    } else if (Integer.parseInt(et_number.getText().toString()) < minNum) {
                        NotifyMsgHelper.showInfo(mContext, "不能小于最小数量" + minNum);
                        setNum(minNum);
                        setButtonAble();
                    } else if (Integer.parseInt(et_number.getText().toString()) > maxNum) {
                        // When maxNum is negative the oversized value is left in the field and num
                        // keeps its earlier value.
                        if (maxNum >= 0) {
                            NotifyMsgHelper.showInfo(mContext, "不能大于最大数量" + maxNum);
                            setNum(maxNum);
                            setButtonAble();
                        }
                    } else {
                        num = Integer.parseInt(et_number.getText().toString());
                        setButtonAble();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    NotifyMsgHelper.showInfo(mContext, "不能小于最小数量" + minNum);
                    num = minNum;
                    setNum(num);
                }
                // This watcher also runs for programmatic setText, so with editing on a button
                // click reports here, while addOrCutNum reports directly only when editing is off.
                // Either way a click notifies once.
                if (bEditEnable && mOnNumChangeListener != null)
                    mOnNumChangeListener.changeNum(num);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A debounce: each change cancels the pending delayRun and reposts it, so
                // afterChangeNum fires once, 800 ms after the last edit.
                if (bEditEnable && mOnAfterNumChangeListener != null) {
                    if (delayRun != null) {
                        // 每次editText有变化的时候，则移除上次发出的延迟线程
                        handler.removeCallbacks(delayRun);
                    }
                    handler.postDelayed(delayRun, 800);
                }
            }
        });
        setButtonAble();
    }

    /**
     * Ignored while the view is disabled, so a disabled stepper cannot be made editable. setEnable
     * itself does not change the field's enabled state.
     */
    public void setEditAble(boolean flag) {
        if (isEnable) {
            bEditEnable = flag;
            et_number.setEnabled(flag);
        }
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * Only stores the bound; num and the button icons are not checked against it until the next
     * click, edit or setEnable.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }

    /**
     * 设置为不可编辑
     *
     * @param isEnable
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
        // Disabling overwrites both bounds with 1 and keeps the earlier ones, which enabling
        // brings back.
        if (!isEnable) {
            // The null check keeps the first saved bounds through repeated disables; e.g. with
            // bounds 1..50, disabling twice still restores 1..50. Bounds set while disabled are
            // replaced on enable.
            if (enabledMaxNum == null) {
                enabledMaxNum = maxNum;
                enabledMinNum = minNum;
            }
            setMaxNum(1);
            setMinNum(1);
        } else if (enabledMaxNum != null) {
            setMaxNum(enabledMaxNum);
            setMinNum(enabledMinNum);
            enabledMaxNum = enabledMinNum = null;
        }
        setButtonAble();
    }

    public String getNum() {
        return String.valueOf(num);
    }

    /**
     * The text change goes through the watcher, which may clamp the value or show a message. The
     * cursor moves to the end, e.g. position 3 for 120.
     */
    public void setNum(int number) {
        num = number;
        et_number.setText(String.valueOf(number));
        et_number.setSelection(String.valueOf(num).length());
    }

    /**
     * Null or unparsable input falls back to 1. The field is rewritten only when the value differs
     * from num, so an equal value fires no watcher or listener.
     */
    public void setNum(String number) {
        int n = 1;
        try {
            n = Integer.parseInt(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (num != n) {
            num = n;
            et_number.setText(String.valueOf(n));
            et_number.setSelection(String.valueOf(num).length());
        }
    }

    public void setOnAddOrCutListener(OnAddOrCutListener listener) {
        this.addOrCutListener = listener;
    }

    /**
     * Each click moves num by one inside the bounds. At a bound it shows a message and leaves num
     * alone. addClick and reduceClick run after num changes but before the field text is updated.
     */
    private void addOrCutNum(boolean isAdd) {
        if (!isEnable) {
            NotifyMsgHelper.showInfo(mContext, "不可编辑数量");
            return;
        }
        if (isAdd) {
            // Uses >= and <= so a count already past a bound, after setMaxNum or setMinNum
            // narrowed it, still cannot step further out.
            if (num >= maxNum) {
                NotifyMsgHelper.showInfo(mContext, "已达到最大数量");
                setButtonAble();
                return;
            }
            num++;
            if (addOrCutListener != null)
                addOrCutListener.addClick();
        } else {
            if (num <= minNum) {
                NotifyMsgHelper.showInfo(mContext, "已达到最小数量");
                setButtonAble();
                return;
            }
            num--;
            if (addOrCutListener != null)
                addOrCutListener.reduceClick();
        }
        setButtonAble();
        // Setting the text runs the watcher, which re-parses and may re-clamp the new count.
        et_number.setText(String.valueOf(num));
        if (!bEditEnable) {
            if (mOnNumChangeListener != null)
                mOnNumChangeListener.changeNum(num);
            if (mOnAfterNumChangeListener != null)
                mOnAfterNumChangeListener.afterChangeNum(num);
        }
    }

    private void setButtonAble() {
        // Each icon greys out when num equals its bound or the view is disabled.
        if (num != maxNum && isEnable)
            iv_add.setImageResource(plusImg);
        else
            iv_add.setImageResource(plusImgUnEnable);
        if (num != minNum && isEnable)
            iv_reduce.setImageResource(reduceImg);
        else
            iv_reduce.setImageResource(reduceImgUnEnable);
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        mOnNumChangeListener = listener;
    }

    public void setOnAfterNumChangeListener(OnAfterNumChangeListener listener) {
        mOnAfterNumChangeListener = listener;
    }

    private int getSize(int size, int defaultSize) {
        if (size == defaultSize)
            return size;
        else
            return (int) DensityUtils.px2dp(mContext, size);
    }

    private GradientDrawable createShape(int color, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadii(radii);
        gd.setColor(color);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * Radii go in pairs per corner, in the order top-left, top-right, bottom-right, bottom-left,
     * so the first array rounds only the two left corners.
     */
    private GradientDrawable[] createBgPic(int color, int round, int strokeColor, int strokeWidth) {
        GradientDrawable gd[] = new GradientDrawable[3];
        float[] radii = {round, round, 0, 0, 0, 0, round, round};
        gd[0] = createShape(color, radii, strokeWidth, strokeColor);
        radii = new float[]{0, 0, round, round, round, round, 0, 0};
        gd[2] = createShape(color, radii, strokeWidth, strokeColor);
        radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        gd[1] = createShape(color, radii, strokeWidth, strokeColor);
        return gd;
    }

    public interface OnAddOrCutListener {
        void addClick();

        void reduceClick();
    }

    public interface OnNumChangeListener {
        void changeNum(int n);
    }

    public interface OnAfterNumChangeListener {
        void afterChangeNum(int n);
    }
}
