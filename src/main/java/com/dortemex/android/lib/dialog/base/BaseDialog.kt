/*
 * Stores a dialog's layout, size, gravity, animation and theme as ints in the fragment arguments,
 * then reads them back at each lifecycle step. configs fills the arguments before showing.
 * onCreate picks the theme, onCreateView sets window flags and inflates the layout, and
 * onViewCreated builds a ViewHolder for the subclass's bindData. onStart then sizes the window.
 * The platform cancel flags are forced off, so back/escape keys and touches on the decor view
 * dismiss only after setCancelable(true). show posts to a Handler, gets the activity through
 * DialogInit and commits the fragment, while ViewHolder caches views found by id.
 */
package com.dortemex.android.lib.dialog.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.WindowManager.BadTokenException
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.example.lib_dialog.R
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.dortemex.android.lib.util.log.LogUtil

/**
 * 基础弹框，继承与DialogFragment，把DialogFragment的部分功能进行封装，简化调用步骤
 * 使用方法：
 * 1、弹窗需要继承该类，并用按需修改可以父类中的方法
 */
abstract class BaseDialog : DialogFragment(), View.OnTouchListener {

    /**
     * Keys under which configs writes its Bundle; onCreate, dialogConfig and onStart read the same
     * keys back, so both sides must change together.
     */
    companion object {

        /**
         * arguments 中使用的键
         */
        const val ANIMSTYLE = "animStyle"
        const val CANCELABLE = "cancelable"
        const val LAYOUTID = "layoutId"
        const val HEIGHT = "height"
        const val WIDTH = "width"
        const val GRAVITY = "gravity"
        const val DATA = "otherData"
        const val STYLE = "style"

    }


    /**
     * Filled from LAYOUTID inside dialogConfig during onCreateView; while it stays 0, onCreateView
     * returns an empty View instead of inflating.
     */
    private var layoutId: Int = 0

    /**
     * 显示弹窗时使用的 Fragment tag
     */
    @Suppress("LeakingThis")
    private var mTag: String = this::class.java.name.toString()

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the dialog;
     * both show overloads post through it, so showing happens on a later pass of that loop.
     */
    private val handle = Handler()

    /**
     * 页面创建完成后触发 主要是相关逻辑的处理
     * @param viewHolder 返回 用户操作View的对象
     */
    protected abstract fun bindData(viewHolder: ViewHolder?)

    /**
     * 设置弹窗关闭的监听
     */
    fun setOnDismissListener(dismissListener: OnDismissListener) {
        // A later call replaces the earlier listener; dismiss and dismissAlways call it before
        // removing the fragment.
        this.dismissListener = dismissListener
    }

    private var dismissListener: OnDismissListener? = null

    /**
     * @param animId    弹窗的动画的样式
     * @param layoutId  弹窗的布局的样式
     * @param width     弹窗的宽度
     * @param height    弹窗的高度
     * @param lp        @see LayoutIndexs 可以为中央，可以为底部
     * @param otherData Bundle 其他自定义数据 默认为空Bundle
     */
    fun configs(
        /*
         * 弹窗动画*/
        @StyleRes animId: Int = -1,
        /*
         * 弹窗布局*/
        @LayoutRes layoutId: Int,
        /*
         * 弹窗的宽度*/
        width: Int = -1,
        /*
         * 弹窗的长度*/
        height: Int = -1,
        /*
         * 弹窗的位置*/
        lp: LayoutIndexs = LayoutIndexs.Bottom,
        /*
         * 弹窗的其他自定义处理数据*/
        otherData: Bundle? = Bundle()) {
        DialogInit.dialogInit.dialogLogger?.getLogger("BaseDialog", "configs::配置就绪")
        // The arguments are replaced wholesale, so values from an earlier configs call are lost;
        // with no STYLE key, onCreate falls back to Lib_Dialog_BaseFragmentDialog. Example:
        // configs(layoutId = x) stores ANIMSTYLE -1, WIDTH/HEIGHT -1 and GRAVITY BOTTOM or
        // CENTER_HORIZONTAL.
        val dialogConfig = Bundle()
        dialogConfig.putInt(ANIMSTYLE, animId)
        // lp.type() yields the entry's gravity; for Bottom, dialogConfig later matches this exact
        // value to force the bottom-to-top animation.
        dialogConfig.putInt(GRAVITY, lp.type())
        dialogConfig.putInt(LAYOUTID, layoutId)
        dialogConfig.putInt(HEIGHT, height)
        dialogConfig.putInt(WIDTH, width)
        // A null otherData leaves DATA absent, so the otherData property reads null after
        // dialogConfig.
        otherData?.let { dialogConfig.putBundle(DATA, otherData) }
        this.arguments = dialogConfig
    }


    /**
     * 配置了样式的 因为使用的地方可能会写入自己的样式
     */
    fun configs(
            /*
             * 弹窗动画*/
            @StyleRes animId: Int = -1,
            /*
             * 弹窗布局*/
            @LayoutRes layoutId: Int,
            /*
             * 弹窗的宽度*/
            width: Int = -1,
            /*
             * 弹窗的长度*/
            height: Int = -1,
            /*
             * 弹窗的位置*/
            lp: LayoutIndexs = LayoutIndexs.Bottom,
            /*
             * 弹窗的其他自定义处理数据*/
            otherData: Bundle? = Bundle(),
            /*
             * 弹窗的样式*/
            @StyleRes style: Int = -1) {
        DialogInit.dialogInit.dialogLogger?.getLogger("BaseDialog", "configs::配置就绪::样式可配置")
        val dialogConfig = Bundle()
        dialogConfig.putInt(ANIMSTYLE, animId)
        // -1 is written explicitly here, and onCreate treats it the same as a missing key.
        dialogConfig.putInt(STYLE, style)
        dialogConfig.putInt(GRAVITY, lp.type())
        dialogConfig.putInt(LAYOUTID, layoutId)
        dialogConfig.putInt(HEIGHT, height)
        dialogConfig.putInt(WIDTH, width)
        otherData?.let { dialogConfig.putBundle(DATA, otherData) }
        this.arguments = dialogConfig
    }

    /**
     * Fragment 所在的 Activity 创建完成后调用
     * before onStart()
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DialogInit.dialogInit.dialogLogger?.getLogger("BaseDialog", "onActivityCreated->调用")

        // showsDialog is false only for the superclass call, so DialogFragment skips its own
        // dialog setup; this method sets the content view, owner activity and saved state itself,
        // then restores the flag.
        val isShow = showsDialog
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = isShow

        if (view != null) {
            try {
                if (view?.parent != null) {
                    throw IllegalStateException(
                        "DialogFragment can not be attached to a container view"
                    )
                }
            } catch (e: IllegalStateException) {
            }
            // The fragment's inflated view becomes the dialog content; this runs after
            // dialogConfig's requestFeature, which must precede it.
            dialog?.setContentView(view!!)
        }

        val activity = activity
        if (activity != null)
            dialog?.setOwnerActivity(this.activity!!)
        // The platform flags stay off so the system never cancels by itself; back key and outside
        // touches go through the key listener and onTouch, which read mCancelable instead.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        if (dialog!!.window != null) {
            val approve = dialog!!.window!!.decorView
            // Touches on the decor view that no child consumes reach onTouch.
            approve?.setOnTouchListener(this)
        }
        // Back and escape always return true, so default handling never closes the dialog; it
        // dismisses only when mCancelable and the showsDialog value captured above were both true.
        // Other keys pass through.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->

            var result = false
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {

                if (mCancelable && isShow)
                    dismiss()
                result = true
            } else {
                result = false
            }
            result
        }

        if (savedInstanceState != null) {
            // The dialog state is restored here by hand because the superclass skipped it while
            // showsDialog was false.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            dialogState?.let { dialog?.onRestoreInstanceState(it) }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogInit.dialogInit.dialogLogger?.getLogger("BaseDialog", "onCreate->调用")
        val bundle = this.arguments
        // With arguments, a missing or -1 STYLE selects the library theme, otherwise the stored
        // style; without arguments neither branch runs and DialogFragment's default style stays.
        if (bundle != null && -1 == bundle.getInt(STYLE, -1)) {
            this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Lib_Dialog_BaseFragmentDialog)
        } else if (bundle != null) {
            this.setStyle(DialogFragment.STYLE_NORMAL, bundle.getInt(STYLE, -1))
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DialogInit.dialogInit.dialogLogger?.getLogger("BaseDialog", "onCreateView->调用")
        // Reads the arguments into layoutId, so it must run before the inflate below.
        dialogConfig()

        // attachToRoot is false; the view is placed into the dialog later by onActivityCreated.
        return if (layoutId == 0) View(inflater.context) else inflater.inflate(layoutId, container, false)
    }

    private var viewHolder: ViewHolder? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogInit.dialogInit.dialogLogger?.getLogger("BaseDialog", "onViewCreated->调用")
        // With no arguments, bindData is never called and the dialog is dismissed right after its
        // view exists; otherwise initView's holder is kept for onDestroy and handed to bindData.
        var isNull = false;
        arguments?.let {
            viewHolder = initView(view)
            viewHolder?.let { bindData(viewHolder!!) }
        } ?: kotlin.run { isNull = true }

        if (isNull) {
            dismissAllowingStateLoss()
        }
        // Reports view creation to the analytics tracker.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)

    }

    override fun onStart() {

        DialogInit.dialogInit.dialogLogger?.getLogger("BaseDialog", "onStart->调用")

        // -1 in the arguments means "keep MATCH_PARENT". Example: configs(width = 600) leaves
        // HEIGHT -1, so setLayout(600, MATCH_PARENT). Values are pixels; passing MATCH_PARENT (-1)
        // equals the default.
        var firstHeight = ViewGroup.LayoutParams.MATCH_PARENT
        var firstWidth = ViewGroup.LayoutParams.MATCH_PARENT
        if (dialog?.window != null) {
            if (arguments != null && (arguments!!.getInt(HEIGHT, -1)) != -1) {
                firstHeight = arguments!!.getInt(HEIGHT)
            }
            if (arguments != null && (arguments!!.getInt(WIDTH, -1)) != -1) {
                firstWidth = arguments!!.getInt(WIDTH)
            }

            dialog?.window?.setLayout(firstWidth, firstHeight)
        }
        // super.onStart shows the dialog window; a BadTokenException is printed and logged only
        // when DialogInit has a logger.
        try {
            super.onStart()
        } catch (e: BadTokenException) {
            DialogInit.dialogInit.dialogLogger?.let {
                e.printStackTrace()

                it.getLogger("BaseDialog", e.toString())
            }
        } catch (e: IllegalStateException) {
        }
    }

    private var mStyle = -1
    @StyleRes
    private var defaultStyle = R.style.Lib_Dialog_BaseFragmentDialog

    /**
     * 获取弹窗的其他数据
     */
    var otherData: Bundle? = null
        get
        private set

    /**
     * 给用户提供view的绑定
     */
    open fun initView(view: View): ViewHolder {
        // Subclasses override this to return their own ViewHolder subclass; the result goes to
        // bindData.
        return ViewHolder(view.context, view)
    }


    /*设置背景 去除阴影 读取动画、位置和布局配置*/
    private fun dialogConfig() {
        DialogInit.dialogInit.dialogLogger?.getLogger("BaseDialog", "dialogConfig：：调用")
        // The title feature is requested before onActivityCreated sets the content view.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // window is the attributes object; a zero dim amount is written into it.
        val window = dialog?.window?.attributes
        window?.dimAmount = 0f
        arguments?.let {

            otherData = it.getBundle(DATA)
            // ANIMSTYLE -1 keeps the theme's animation; GRAVITY is read with no default, so a
            // missing key gives 0.
            if (-1 != it.getInt(ANIMSTYLE, -1)) {
                window?.windowAnimations = it.getInt(ANIMSTYLE)
            }
            window?.gravity = it.getInt(GRAVITY)

            if (-1 != it.getInt(LAYOUTID, -1)) {
                layoutId = it.getInt(LAYOUTID)
            } else {
                Exception("layoutId can not be null!")
            }
            // Only the exact Bottom gravity matches, and it overwrites any ANIMSTYLE. Example:
            // configs(animId = a) with the default lp ends with Lib_Dialog_BottomToTopAnim, not a.
            when (window?.gravity) {
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL -> {
                    window?.windowAnimations = R.style.Lib_Dialog_BottomToTopAnim
                }
            }
        }
    }


    override fun dismiss() {
        // The listener fires even when the guarded dismissAllowingStateLoss below then does
        // nothing.
        dismissListener?.onDismiss(this)
        dismissAllowingStateLoss()
    }

    fun dismissAlways() {
        dismissListener?.onDismiss(this)
        // Calls the superclass directly, bypassing this class's isShowing guard.
        super.dismissAllowingStateLoss()
    }

    fun isShowing(): Boolean? {
        // b is true only when the fragment is not added, not visible and not removing. Returns
        // null with no dialog, else true if the dialog shows or b is false. Example: added but the
        // dialog hidden gives true.
        val b = !isAdded && !isVisible && !isRemoving
        return dialog?.let { return it.isShowing || !b }
    }


    /**
     * 使用默认的tag来显示dialog 这个要根据业务来调整 做优化
     */
    open fun show() {
        handle.post {
            // The show overloads skip only a true result; false or null (no dialog yet) proceed.
            if (isShowing() == true) return@post

            val activity: Activity? = DialogInit.dialogInit.actGetter?.act?.get()
            // These branches only log which link toward the activity was null; the check below
            // then fails and the last log line runs.
            if (activity == null) {
                val dialogActGetter = DialogInit.dialogInit.actGetter
                if (dialogActGetter == null) {
                    LogUtil.e("BaseDialog show dialogActGetter为null 引起的 activity为null")
                } else {

                    val referenceAct = dialogActGetter.act
                    if (referenceAct == null) {
                        LogUtil.e("BaseDialog show referenceAct为null 引起的 activity为null")
                    } else if (referenceAct.get() == null) {
                        LogUtil.e("BaseDialog show referenceAct.get()为null 引起的 activity为 null")
                    }
                }
            }
            if (activity is FragmentActivity && !activity.isFinishing && !activity.isDestroyed) {
                val fm = activity.supportFragmentManager
                try {
                    // Removing first clears any earlier instance of this fragment before show adds
                    // it under mTag; both commits are queued in this order.
                    fm.beginTransaction().remove(this).commit()
                } catch (e: Exception) {
                    LogUtil.e("BaseDialog show activity == " + activity.javaClass.name + " it.beginTransaction().remove Exception 为 " + e.message)
                }
                try {
                    show(fm, mTag)
                } catch (e: IllegalStateException) {
                    LogUtil.e("BaseDialog show activity == " + activity.javaClass.name + " IllegalStateException 为 " + e.message)
                } catch (e: WindowManager.BadTokenException) {
                    LogUtil.e("BaseDialog show activity == " + activity.javaClass.name + " WindowManager.BadTokenException 为 " + e.message)
                } catch (e: Exception) {
                    LogUtil.e("BaseDialog show activity == " + activity.javaClass.name + " Exception为 " + e.message)
                }
                return@post
            }
            LogUtil.e("BaseDialog show activity == " + activity?.javaClass?.name + " 无法弹出Dialog")
        }


    }

    /**
     * 使用tag来显示Dialog 要根据业务来作调整
     * @param tag String 标签
     * @param fm  FragmentManeger
     */
    fun show(tag: String, fm: FragmentManager) {
        // Unlike show(), no activity checks run; only IllegalStateException and BadTokenException
        // are caught, so other exceptions leave the posted runnable. The (tag, fm) order keeps it
        // apart from DialogFragment.show(fm, tag).
        handle.post {

            if (isShowing() == true) return@post
            try {
                show(fm, tag)
            } catch (e: IllegalStateException) {
                LogUtil.e("BaseDialog show tag activity == " + activity?.javaClass?.name + " IllegalStateException 为 " + e.message)

            } catch (e: BadTokenException) {
                LogUtil.e("BaseDialog show tag activity == " + activity?.javaClass?.name + " WindowManager.BadTokenException 为 " + e.message)

            }
        }
    }


    override fun dismissAllowingStateLoss() {
        // Every dismissal path except dismissAlways passes through this guard.
        if (isShowing() == true) {
            super.dismissAllowingStateLoss()
        }

    }


    override fun onDestroy() {
        // The holder is cleared before the superclass destroy.
        viewHolder?.clear()
        super.onDestroy()
    }


    /**
     * 是否点击dialog外部的地方 可以dismiss Dialog
     * 默认不允许
     * 如果要修改的话 setCancelable（）
     */
    private var mCancelable = false

    /**
     * Any touch event reaching the decor view, down, move or up, dismisses and is consumed when
     * cancelable and showing; otherwise false lets it pass on.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        try {
            if (mCancelable)
                if (dialog?.isShowing == true) {
                    dismiss()
                    return true
                }
        } catch (e: Exception) {

        }
        return false

    }

    /**
     * 可以修改能否取消的点击外部
     * @param cancelable Boolean
     */
    override fun setCancelable(cancelable: Boolean) {
        // Only the field changes; super.setCancelable is not called, so the onActivityCreated
        // flags stay off and the key listener and onTouch read mCancelable.
        this.mCancelable = cancelable
    }


    private var inputMethodManager: InputMethodManager? = null

    /**
     * 显示请求输入法
     */
    fun showInputMethod(editText: EditText?) {
        // The manager is cached, so hideSoftKeyBoard does nothing until this method has run once.
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    /**
     * 自动隐藏请求输入法
     */
    fun hideSoftKeyBoard() {
        // Uses the dialog's decor window token, so the keyboard hides only if tied to that window.
        inputMethodManager?.let {
            if (inputMethodManager!!.isActive) {
                it.hideSoftInputFromWindow(dialog?.window?.decorView?.windowToken, 0)
            }
        }
    }


    /**
     * These overrides call the superclass first, then report the same lifecycle change to the
     * analytics tracker.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }


    /**
     * 弹窗的位置设置，分为中央，底部，顶部
     */
    enum class LayoutIndexs(label: String, var positon: Int) {
        /**
         * Each entry's type() returns its positon, which configs stores under GRAVITY. positon is
         * a var, so changing it alters the gravity every later configs call stores for that entry.
         */
        Center("居中", Gravity.CENTER) {
            override fun type(): Int {
                return positon
            }
        } /*默认的居中*/,
        Bottom("底部", Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
            override fun type(): Int {
                return this.positon
            }
        } /*默认的底部*/,
        Top("顶部", Gravity.TOP) {
            override fun type(): Int {
                return this.positon
            }
        } /*默认的顶部*/;

        abstract fun type(): Int

    }

}

/*封装ViewHolder的目的 ：提供给用绑定绑定View的控件*/

/**
 * @param context Context
 * @param view View 传入view
 * @constructor 返回一个绑定View的ViewHolder 可以绑定 用户自己的逻辑显示的view
 */
open class ViewHolder(private var context: Context, view: View) :
    TransformsView(view) {

    /**
     * 注意view.findViewById
     * @param resId
     * @return
     */
    fun <T : View> getView(@IdRes resId: Int): T? {

        // Checks the views cache first; on a miss findViewById runs on view and a non-null result
        // is stored under resId, so later calls skip the search. Misses are not cached and are
        // searched again.
        val mView: View? = views[resId]
        var getView: View? = null

        if (mView != null) {
            getView = mView
        }

        if (getView == null) {
            getView = view?.findViewById(resId)
            getView?.let { views.put(resId, getView) }
        }

        return if (getView != null) {
            // The cast to T is unchecked, so a wrong T fails at the caller's use, not here.
            getView as T?
        } else null
    }
}
