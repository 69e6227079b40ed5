/*
 * A quantity stepper with three display states. STATUS_INIT shows only an image plus button,
 * STATUS_DEFAULT shows an "x<n>" label and STATUS_EDIT shows a minus, count and plus row. Clicks
 * never change the quantity on their own: minus and plus only call OperateQuantityListener. The
 * caller then has to push the new value back through setQuantity or intStepperStatus, which are
 * the only paths that set currentQuantity. Each time a quantity is shown, changeOperateViewStatus
 * enables or greys out the minus and plus buttons against the optional limits, where -1 means no
 * limit. The constructor reads the attributes, inflates, starts at quantity 0 and then wires the
 * clicks.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.DorteMex.designlibrary.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 加减按钮
 */
public class THDesignStepperView extends FrameLayout {
    private static final String TAG = "THDesignStepperView";
    /**
     * This is the value shown in the edit row when the image plus button is tapped; it defaults to
     * 1.
     */
    private int initStepValue = 1;// 初始步长

    private boolean limitMinus;// 是否减号限制
    /**
     * The minimum quantity; -1 means no minimum, even when limitMinus is true.
     */
    private int limitMinusQuantity;// 减号的限制值

    private boolean limitPlus;// 是否加号限制
    /**
     * The maximum quantity; -1 means no maximum, even when limitPlus is true.
     */
    private int limitPlusQuantity;// 加号的限制值

    /**
     * When true, a quantity of 0 or less is shown as the image plus button (STATUS_INIT) instead
     * of the "x0" label.
     */
    private boolean needInitStatus;// 是否需要初始化
    private int currentQuantity;// 当前数量

    private TextView tv_stepper_minus;// 减号
    private TextView tv_stepper_plus;// 加号
    private TextView tv_stepper_count;// x1 的内容标签

    private ImageView iv_stepper_plus;// 添加加号按钮

    private LinearLayout ll_stepper_edit_count;// 包含 减号 加号 和输入框
    private TextView tv_stepper_edit_count;// 编辑数量的内容，如:1

    private OperateQuantityListener operateQuantityListener;

    private StepperStatus stepperStatus = StepperStatus.STATUS_INIT;

    public THDesignStepperView(Context context) {
        this(context, null);
    }

    public THDesignStepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignStepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignStepperView);
        limitMinus = typedArray.getBoolean(R.styleable.THDesignStepperView_limitMinus, false);
        limitMinusQuantity = typedArray.getInt(R.styleable.THDesignStepperView_limitMinusQuantity, -1);
        limitPlus = typedArray.getBoolean(R.styleable.THDesignStepperView_limitPlus, false);
        limitPlusQuantity = typedArray.getInt(R.styleable.THDesignStepperView_limitPlusQuantity, -1);
        needInitStatus = typedArray.getBoolean(R.styleable.THDesignStepperView_needInitStatus, false);
        // The limits must be loaded before initViewStatus, because the first
        // changeOperateViewStatus call already checks them.
        typedArray.recycle();

        init();
        initViewStatus();
        handleClick();
    }

    public void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_design_stepper, this, true);
        tv_stepper_count = (TextView) v.findViewById(R.id.tv_stepper_count);
        tv_stepper_minus = (TextView) v.findViewById(R.id.tv_stepper_minus);
        tv_stepper_plus = (TextView) v.findViewById(R.id.tv_stepper_plus);

        iv_stepper_plus = (ImageView) v.findViewById(R.id.iv_stepper_plus);

        ll_stepper_edit_count = (LinearLayout) v.findViewById(R.id.ll_stepper_edit_count);
        tv_stepper_edit_count = (TextView) v.findViewById(R.id.tv_stepper_edit_count);
    }


    /**
     * 初始化view的状态
     */
    private void initViewStatus() {
        // The stepper always starts at quantity 0. With needInitStatus false this gives the "x0"
        // label; with true it gives the image plus button.
        intStepperStatus(0);
    }

    /**
     * 点击事件合集
     */
    private void handleClick() {

        /**
         * 内容为 x1 的标签 tv_stepper_count 点击后
         * 切换到内容为 1 的 tv_stepper_edit_count
         */
        tv_stepper_count.setOnClickListener(v -> {
            // The edit row is refreshed from currentQuantity and the minus and plus states are
            // rechecked before it is shown.
            tv_stepper_edit_count.setText("" + currentQuantity);
            changeStatus(StepperStatus.STATUS_EDIT);
            changeOperateViewStatus(currentQuantity);
            if (operateQuantityListener == null) {
                Log.e(TAG, "default operation need listener");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;

            }
            operateQuantityListener.defaultOperation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        /**
         * 初始化图片加号按钮的点击效果
         */
        iv_stepper_plus.setOnClickListener(v -> {
            // Only the displayed count and button states use initStepValue here. currentQuantity
            // is left unchanged until the listener calls setQuantity.
            tv_stepper_edit_count.setText("" + initStepValue);
            changeStatus(StepperStatus.STATUS_EDIT);
            changeOperateViewStatus(initStepValue);
            if (operateQuantityListener == null) {
                Log.e(TAG, "initial operation need listener");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            operateQuantityListener.initialOperation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        /**
         * 减号的点击监听
         */
        tv_stepper_minus.setOnClickListener(v -> {
            // With a minimum of 1 and currentQuantity 1, nothing is called, so the click has no
            // effect. With currentQuantity 3, minusOperation runs. Without a usable limit, every
            // click is forwarded.
            if (limitMinus && limitMinusQuantity != -1) {// 限制了最小值 并且指定了最小值
                if (currentQuantity > limitMinusQuantity) {// 如果比指定的最小值大
                    if (operateQuantityListener == null) {
                        Log.e(TAG, "minus operation need listener");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    operateQuantityListener.minusOperation();
                }
            } else {
                if (operateQuantityListener == null) {
                    Log.e(TAG, "minus operation need listener");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                operateQuantityListener.minusOperation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        /**
         * 加号的点击监听
         */
        tv_stepper_plus.setOnClickListener(v -> {
            // With a maximum of 10, minusOperation's counterpart plusOperation runs only while
            // currentQuantity is 9 or less. The check uses the stored quantity, not the displayed
            // text.
            if (limitPlus && limitPlusQuantity != -1) {// 限制最大值 并且指定了最大值
                if (currentQuantity < limitPlusQuantity) {// 如果小于指定的最大值
                    if (operateQuantityListener == null) {
                        Log.e(TAG, "minus operation need listener");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    operateQuantityListener.plusOperation();
                }
            } else {
                if (operateQuantityListener == null) {
                    Log.e(TAG, "minus operation need listener");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                operateQuantityListener.plusOperation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }


    /**
     * 从外面初始化步进器的状态，步进器初始化或者内容为0的时候 引导加购默认显示
     */
    public void intStepperStatus(int quantity) {
        StepperStatus status = needInitStatus ? StepperStatus.STATUS_INIT : StepperStatus.STATUS_DEFAULT;
        // Any positive quantity forces STATUS_DEFAULT. For example, 3 shows "x3", and 0 falls back
        // to INIT or DEFAULT according to needInitStatus.
        intStepperStatus(quantity > 0 ? StepperStatus.STATUS_DEFAULT : status, quantity);
    }

    /**
     * Both labels, the stored quantity, the visible state and the button states are updated
     * together, so callers get a consistent view in one call.
     */
    public void intStepperStatus(StepperStatus status, int quantity) {
        tv_stepper_count.setText("x" + quantity);
        tv_stepper_edit_count.setText("" + quantity);
        currentQuantity = quantity;
        changeStatus(status);
        changeOperateViewStatus(quantity);
    }

    /**
     * 直接根据传入的量修改量
     *
     * @param quantity 数量
     */
    public void setQuantity(int quantity) {
        // The "x<n>" label and the visible state stay as they are; only the edit count and the
        // button states follow the new value.
        currentQuantity = quantity;
        tv_stepper_edit_count.setText("" + quantity);
        changeOperateViewStatus(quantity);
    }

    /**
     * This is called after every quantity change so that each button is disabled and greyed
     * (colour ued_blackblue4) exactly when its limit is hit, and enabled with ued_blackblue7
     * otherwise.
     */
    private void changeOperateViewStatus(int quantity) {
        if (triggerLimitMinus(quantity)) {
            tv_stepper_minus.setEnabled(false);
            tv_stepper_minus.setTextColor(getContext().getResources().getColor(R.color.ued_blackblue4));
        } else {
            tv_stepper_minus.setEnabled(true);
            tv_stepper_minus.setTextColor(getContext().getResources().getColor(R.color.ued_blackblue7));
        }

        if (triggerLimitPlus(quantity)) {
            tv_stepper_plus.setEnabled(false);
            tv_stepper_plus.setTextColor(getContext().getResources().getColor(R.color.ued_blackblue4));
        } else {
            tv_stepper_plus.setEnabled(true);
            tv_stepper_plus.setTextColor(getContext().getResources().getColor(R.color.ued_blackblue7));
        }
    }

    /**
     * 判断是否触发了限制减号的条件
     *
     * @param quantity
     * @return
     */
    private boolean triggerLimitMinus(int quantity) {
        // Minus is blocked only when the quantity equals the minimum exactly. With a minimum of 1,
        // a quantity of 1 disables it, but 0 does not.
        return limitMinus ? (limitMinusQuantity != -1 ? quantity == limitMinusQuantity : false) : false;
    }

    /**
     * 判断是否触发了限制加号的条件
     *
     * @param quantity
     * @return
     */
    private boolean triggerLimitPlus(int quantity) {
        // Plus is blocked at or above the maximum. With a maximum of 10, both 10 and 12 disable
        // it.
        return limitPlus ? (limitPlusQuantity != -1 ? quantity >= limitPlusQuantity : false) : false;
    }

    /**
     * 如果有需要设置 外面需要调用的时候可以自己调
     */
    public void setInitStepValue(int initStepValue) {
        this.initStepValue = initStepValue;
    }

    /**
     * Changing a limit does not refresh the buttons; the new value applies from the next quantity
     * update or click.
     */
    public void setLimitMinusQuantity(int limitMinusQuantity) {
        this.limitMinusQuantity = limitMinusQuantity;
    }

    public void setLimitPlusQuantity(int limitPlusQuantity) {
        this.limitPlusQuantity = limitPlusQuantity;
    }

    /**
     * 改变其内置的状态(初始化、默认、编辑)
     *
     * @param stepperStatus
     */
    public void changeStatus(StepperStatus stepperStatus) {
        // Only one of the three areas is visible at a time; the other two are set to GONE.
        this.stepperStatus = stepperStatus;
        switch (stepperStatus) {
            case STATUS_INIT:
                ll_stepper_edit_count.setVisibility(View.GONE);
                tv_stepper_count.setVisibility(View.GONE);
                iv_stepper_plus.setVisibility(View.VISIBLE);
                break;
            case STATUS_DEFAULT:
                ll_stepper_edit_count.setVisibility(View.GONE);
                tv_stepper_count.setVisibility(View.VISIBLE);
                iv_stepper_plus.setVisibility(View.GONE);
                break;
            case STATUS_EDIT:
                ll_stepper_edit_count.setVisibility(View.VISIBLE);
                tv_stepper_count.setVisibility(View.GONE);
                iv_stepper_plus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The stepper stores one listener only, and setting a new one replaces the previous one.
     */
    public void setOperationQuantityListener(OperateQuantityListener operateQuantityListener) {
        this.operateQuantityListener = operateQuantityListener;
    }

    public interface OperateQuantityListener {
        /**
         * The init and default callbacks have empty defaults. Minus and plus have none, so every
         * implementation has to handle them.
         */
        default void initialOperation() {

        }// 初始化按钮的点击效果

        default void defaultOperation() {

        }// 默认状态下可编辑数量的点击效果

        void minusOperation();// 减号点击效果

        void plusOperation();// 加号点击效果
    }

    public enum StepperStatus {
        STATUS_INIT,
        STATUS_DEFAULT,
        STATUS_EDIT
    }

}
