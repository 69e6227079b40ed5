/*
 * Renders one snackbar from THDesignSnackbar.Params by inflating a fixed layout into this
 * LinearLayout and filling in its icon, image, texts, button and colours. setParams must run
 * before the view is shown, because it inflates the layout and binds the child references used by
 * initContent and the click handlers. dismiss hides the view and posts its removal from the
 * parent. The bar consumes touches so they do not reach the views underneath.
 */
package cn.DorteMex.weidget

import android.app.Activity
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.DorteMex.designlibrary.R
import cn.DorteMex.utils.DensityUtils

class THDesignSnackbarView @JvmOverloads constructor(context : Activity,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    private var mSnackbar: LinearLayout? = null
    private var mIconSnackTip: THDesignIconFontTextView? = null
    private var mImgSnackTip: ImageView? = null
    private var mTvSnackMainTitle: THDesignTextView? = null
    private var mTvSnackSubTitle: THDesignTextView? = null
    private var mBtnSnackAction: THDesignButtonView? = null
    private var mIconSnackClose: THDesignIconFontTextView? = null


    /**
     * Called once by THDesignSnackbar's init. Each call inflates the layout again and adds another
     * copy as a child.
     */
    fun setParams(params: THDesignSnackbar.Params) {
        //初始化View
        initViews()
        //设置文案
        initContent(params)
    }

    private fun initViews() {
        //inflate Snackbar布局
        inflate(context, R.layout.layout_design_snackbar, this)
        // 设置 THDesignSnackbarView add 到 activity之后的显示位置，底部显示
        // 通常这里的判断都是true
        if (getChildAt(0).layoutParams is LayoutParams) {
            // Child 0 is the root of the inflated layout, and BOTTOM gravity places it at the
            // bottom of this LinearLayout.
            val layoutParams = getChildAt(0).layoutParams
                    ?: throw NullPointerException("null cannot be cast to non-null type android.widget.LinearLayout.LayoutParams")
            val childLlp = layoutParams as LayoutParams
            childLlp.gravity = Gravity.BOTTOM
        }

        // 可以从布局中findViewById
        mSnackbar = findViewById(R.id.ll_snackbar)
        mIconSnackTip = findViewById(R.id.icon_snackbar_tip)
        mImgSnackTip = findViewById(R.id.img_snackbar_tip)
        mTvSnackMainTitle = findViewById(R.id.tv_snackbar_main_title)
        mTvSnackSubTitle = findViewById(R.id.tv_snackbar_sub_title)
        mBtnSnackAction = findViewById(R.id.btn_snackbar_action)
        mIconSnackClose = findViewById(R.id.icon_snackbar_close)
        // The listener is set on the bar, not on this whole view, so touches outside the bar are
        // not consumed by it.
        mSnackbar?.setOnTouchListener(this)
    }
    private fun initContent(params: THDesignSnackbar.Params) {
        // 根据params创建内容
        val lp = mSnackbar?.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.widget.LinearLayout.LayoutParams")
        val layoutParams = lp as LayoutParams
        layoutParams.bottomMargin = DensityUtils.dip2px(context, params.bottomMargin)
        // The modified params are assigned back so the view is laid out again with the new bottom
        // margin.
        mSnackbar?.layoutParams = layoutParams
        // 图标
        if (params.iconResId != 0 && mIconSnackTip != null) {
            mIconSnackTip?.visibility = View.VISIBLE
            mIconSnackTip?.text = resources.getString(params.iconResId)
        }else {
            mIconSnackTip?.visibility = View.GONE
        }
        // 图片
        if (params.imageResId != 0 && mImgSnackTip != null) {
            mImgSnackTip?.visibility = View.VISIBLE
            mImgSnackTip?.setImageResource(params.imageResId)
        }else {
            mImgSnackTip?.visibility = View.GONE
        }
        // 主文字
        val mainTitle = if (!TextUtils.isEmpty(params.mainText) && mTvSnackMainTitle != null) params.mainText else ""
        mTvSnackMainTitle?.text = mainTitle

        // 副文字
        val subTitle = if (!TextUtils.isEmpty(params.subText) && mTvSnackSubTitle != null) params.subText else ""
        mTvSnackSubTitle?.text = subTitle
        // button
        if (!TextUtils.isEmpty(params.buttonText) && mBtnSnackAction != null) {
            mBtnSnackAction?.visibility = View.VISIBLE
            mBtnSnackAction?.setText(params.buttonText)
        }else {
            mBtnSnackAction?.visibility = View.GONE
        }
        // 文字颜色
        if (params.mainTextColor != 0) {
            // Colour fields hold colour resource ids, and a zero skips this call so the layout's
            // own colour stays.
            mTvSnackMainTitle?.setTextColor(resources.getColor(params.mainTextColor))
        }
        if (params.subTextColor != 0) {
            mTvSnackSubTitle?.setTextColor(resources.getColor(params.subTextColor))
        }
        // 背景色
        if (params.backgroundColor != 0) {
            mSnackbar?.setBackgroundColor(resources.getColor(params.backgroundColor))
        }

        mIconSnackClose?.setOnClickListener {
            // Closing only hides the bar. This view stays attached to its parent until dismiss
            // runs, so THDesignSnackbar.show will not add it again in the meantime.
            mSnackbar?.visibility = View.GONE
        }
        // 按钮点击
        mBtnSnackAction?.setOnClickListener {
            // listener is read at click time, not captured when the view is built.
            params.listener?.onClick()
        }
    }

    fun dismiss() {
        // getHandler returns null while the view is not attached to a window, and in that case the
        // removal is still posted.
        if (handler == null) {
            removeFromParent()
            return
        }
        // This drops callbacks and messages on the view's handler whose token is this view. The
        // view is then hidden at once, so it disappears before the posted removal runs.
        handler.removeCallbacksAndMessages(this)
        visibility = View.GONE
        removeFromParent()
    }

    private fun removeFromParent() {
        // Posting defers the removal, so a caller walking the parent's children, as
        // THDesignSnackbar.removeFromParent does, never sees the list change mid-loop. Any
        // exception thrown by the removal is swallowed.
        post {
            try {
                if (parent != null) {
                    (parent as ViewGroup).removeView(this)
                }
            } catch (e : Exception) {
                //ignore
            }
        }
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // 用于拦截触摸事件，防止透传到下面的控件
        return true
    }
}
