/*
 * Builds a bottom snackbar from a Params set filled by the nested Builder, and attaches it to an
 * activity's content view. Builder setters all write into one Params object. create passes that
 * object to the private constructor, whose init builds a THDesignSnackbarView and hands it the
 * Params. show then adds that view to android.R.id.content unless it already has a parent. An
 * instance made with null params has no view of its own and only serves to clear existing snackbar
 * views. Because dismiss sets context to null, a later show throws NullPointerException.
 */
package cn.DorteMex.weidget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class THDesignSnackbar private constructor(context: Activity,
                                           params: Params?) {

    private var context: Activity? = context
    private var snackbarView: THDesignSnackbarView? = null
    private var params: Params? = null

    init {
        // With null params, snackbarView is still null at this point, so dismiss matches any
        // THDesignSnackbarView child instead of one particular view.
        if (params == null) {
            //删除多余的Snackbar
            dismiss()
        }
        if (params != null) {
            this.snackbarView = THDesignSnackbarView(context, null, 0)
            this.params = params
            snackbarView?.setParams(params)
        }
    }

    fun show() {
        val decorView = context?.window?.decorView
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup")
        val layout = (decorView as ViewGroup).findViewById<ViewGroup>(android.R.id.content)
        if (snackbarView?.parent == null) {
            addTHDesignSnackbarView(layout, snackbarView)
        }
    }

    /**
     * Clears this instance's own view, or, for the null-params instance, the snackbar views found
     * in the activity. It checks both the decor view and the content view. Once context is null,
     * later calls do nothing.
     */
    fun dismiss() {
        context?.let {
            val decorView: ViewGroup = (it.window?.decorView
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup")) as ViewGroup
            val layout = decorView.findViewById<ViewGroup>(android.R.id.content)
            removeFromParent(decorView)
            removeFromParent(layout)
            context = null
        }
    }

    private fun removeFromParent(parent: ViewGroup) {
        val count = parent.childCount
        if (count <= 0) return
        // Only the first matching child in each parent is dismissed. The view's own removal is
        // posted, so this parent's child list does not change during the loop.
        for (i in 0 until count) {
            val childView = parent.getChildAt(i)
            if (childView is THDesignSnackbarView && (snackbarView == null || childView === snackbarView)) {
                childView.dismiss()
                break
            }
        }
    }

    private fun addTHDesignSnackbarView(view: ViewGroup, snackbarView : THDesignSnackbarView?) {
        if (snackbarView?.parent != null) {
            return
        }
        val childView: View? = snackbarView
        // addView with no index appends the view as the last child of the content view, so it is
        // drawn above the other children.
        view.removeView(childView)
        view.addView(childView)
    }

    fun getView() : View? {
        return snackbarView
    }

    companion object {
        fun build(activity: Activity): Builder {
            return Builder(activity)
        }
        fun dismiss(activity: Activity) {
            // The new instance is thrown away; its init block does the removal.
            THDesignSnackbar(activity, null)
        }
    }

    /**
     * A zero in any resource or colour field means unset. The view then hides that part, or keeps
     * the layout's own colour.
     */
    class Params {
        // 显示图标
        var iconResId = 0
        // 显示图片
        var imageResId = 0
        // 主文字
        var mainText: String? = null
        // 副文字
        var subText: String? = null
        // 按钮文字
        var buttonText: String? = null
        // 主文字颜色
        var mainTextColor = 0
        // 副文字颜色
        var subTextColor = 0
        // 背景
        var backgroundColor = 0
        // 距离底部边距(选填)
        var bottomMargin = 0
        // 监听按钮点击事件
        var listener: THDesignSnackButtonClickListener? = null

    }

    interface THDesignSnackButtonClickListener {
        fun onClick()
    }

    class Builder (private val context: Activity) {

        /**
         * Every create call on this Builder shares this one Params object. The view copies most
         * fields once when it is built, but it reads listener only when the button is clicked, so
         * a listener set after show still fires.
         */
        private val params: Params = Params()
        /**
         * 提供快速设置 snackbar 显示图标的方法，可选
         * 不设置该属性，则当前条不显示图标
         */
        fun setIcon(@StringRes iconResId: Int): Builder {
            this.params.iconResId = iconResId
            return this
        }

        /**
         * 提供快速设置 snackbar 显示图像的方法，可选
         * 不设置该属性，则不显示图片
         */
        fun setImage(@DrawableRes imageResId: Int): Builder {
            this.params.imageResId = imageResId
            return this
        }
        /**
         * 设置主文案
         */
        fun setMainText(mainText: String?): Builder {
            this.params.mainText = mainText
            return this
        }
        /**
         * 设置副文案，可选
         */
        fun setSubText(subText: String?): Builder {
            this.params.subText = subText
            return this
        }

        /**
         * 设置按钮文字，可选
         * 不设置该属性，则不显示按钮（关闭按钮可自行点击隐藏）
         */
        fun setButtonText(buttonText: String?): Builder {
            this.params.buttonText = buttonText
            return this
        }

        /**
         * 设置文字颜色(选填)
         */
        fun setMainTextColor(@ColorRes mainTextColor: Int): Builder {
            this.params.mainTextColor = mainTextColor
            return this
        }

        /**
         * 设置文字颜色(选填)
         */
        fun setSubTextColor(@ColorRes subTextColor: Int): Builder {
            this.params.subTextColor = subTextColor
            return this
        }

        /**
         * 设置背景(选填)
         */
        fun setBackgroundColor(@ColorRes backgroundColor: Int): Builder {
            this.params.backgroundColor = backgroundColor
            return this
        }
        /**
         * 设置距离底部距离
         */
        fun setBottomMargin(bottomMargin: Int): Builder {
            // The view passes this value through DensityUtils.dip2px before setting it as the
            // bar's bottom margin.
            this.params.bottomMargin = bottomMargin
            return this
        }

        /**
         * 设置按钮点击监听(选填)
         */
        fun setTHDesignSnackButtonClickListener(listener: THDesignSnackButtonClickListener): Builder {
            this.params.listener = listener
            return this
        }

        fun create() =  THDesignSnackbar(context, params)

        /**
         * Each call builds a new snackbar, so calling show twice on the same Builder adds a second
         * view.
         */
        fun show(): THDesignSnackbar {
            val snackbar = create()
            snackbar.show()
            return snackbar
        }
    }
}
