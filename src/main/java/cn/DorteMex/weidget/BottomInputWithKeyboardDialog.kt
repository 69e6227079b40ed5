/*
 * Shows a full-screen dialog with a single-line input bar pinned to the bottom, and opens the soft
 * keyboard after a short delay. Typed text is filtered to letters, digits and CJK ideographs and
 * uppercased. The confirm button's state follows the trimmed length, and submission accepts only 7
 * or 8 characters. A window-insets listener grows the input bar by the keyboard height and closes
 * the dialog when the keyboard goes from shown to hidden. Every dismiss call ends in onDismissed,
 * so a successful submit reports onInputDone first and then onDismissed.
 */
package cn.DorteMex.weidget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.DorteMex.designlibrary.R
import cn.DorteMex.utils.DensityUtils
import cn.DorteMex.weidget.TuhuToastNew.THDesignToast

class BottomInputWithKeyboardDialog(
    context: Context,
    private val listener: OnInputDialogListener,
    private val inputText: String? = null,
    private val hintText: String? = null
) : Dialog(context, R.style.THDesignActionSheetDialogAnimation) {

    interface OnInputDialogListener {
        fun onInputDone(result: String)
        fun onDismissed()
    }

    private lateinit var overlay: View
    private lateinit var inputBar: LinearLayout
    private lateinit var inputView: EditText
    private lateinit var btnConfirm: THDesignButtonView

    /**
     * Set only once the IME has been seen visible, so the hidden state before the keyboard first
     * opens does not close the dialog.
     */
    private var keyboardVisible = false
    private var inputContent = ""
    /**
     * Base bar height in pixels. It is never reassigned, and the keyboard inset is added on top of
     * it while the IME is visible.
     */
    private var originalInputBarHeight: Int = DensityUtils.dip2px(context, 56f)  // 默认高度

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_design_bottom_input_dialog)



        inputBar = findViewById(R.id.input_bar_container)
        inputView = findViewById(R.id.edit_input_content)
        btnConfirm = findViewById(R.id.btn_confirm)
        overlay = findViewById(R.id.transparent_overlay1)

        if (!hintText.isNullOrEmpty()) {
            inputView.hint = hintText
        }
        if (!inputText.isNullOrEmpty()) {
            inputView.setText(inputText)
            inputView.setSelection(inputText.length) // 光标置于末尾
        }

        // 点击透明区域：收起键盘并关闭
        overlay.setOnClickListener {
            hideKeyboard()
            dismiss()
        }

        // 点击 inputBar 不关闭
        inputBar.setOnClickListener { /* 拦截事件，不响应 */ }




        // 确认按钮点击事件
        btnConfirm.setOnClickListener { trySubmitInput() }

        // 软键盘“完成”按钮提交
        inputView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                trySubmitInput()
                true
            } else false
        }

        // 限制输入：只允许字母、数字和汉字，并自动转为大写
        inputView.filters = arrayOf(InputFilter { source, start, end, _, _, _ ->
            val result = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                // 仅允许字母、数字和汉字(\u4e00-\u9fa5)，其他字符过滤掉
                if (c.isLetterOrDigit() || c.code in 0x4E00..0x9FA5) {
                    result.append(c.uppercaseChar())  // 小写字母自动转大写
                }
            }
            result.toString()
        })

        // 输入变化时更新按钮可用状态
        inputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                inputContent = s?.toString()?.trim().orEmpty()
                // State 0 once the trimmed text reaches 7 characters, otherwise 1. The button
                // state has no upper limit, but trySubmitInput still rejects anything over 8.
                btnConfirm.setState(if (inputContent.length >= 7) 0 else 1)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The window is non-null here because setContentView has already run on this dialog.
        val rootView = window!!.decorView

        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            // 获取软键盘高度
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // 获取导航栏高度
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            var bottomInset = imeInsets.bottom
            val navBarHeight = navInsets.bottom

            val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

            if (isKeyboardVisible) {
                if (bottomInset > 0) {
                    // The navigation bar height is removed only when the IME inset is clearly
                    // larger than it. For example, IME 900 and nav 120 gives 900 > 180, so the
                    // inset becomes 780.
                    if (navBarHeight > 0 && bottomInset > navBarHeight * 1.5f) {
                        bottomInset -= navBarHeight
                    }

                    // Height and bottom padding both include the inset, so the visible row keeps
                    // its base height above the keyboard. At 168 px base, the height is 168 + 780
                    // = 948.
                    val totalHeight = originalInputBarHeight + bottomInset

                    val params = inputBar.layoutParams
                    // Layout params are reassigned only on a change, so repeated inset dispatches
                    // with the same values do not request a new layout.
                    if (params.height != totalHeight) {
                        params.height = totalHeight
                        inputBar.layoutParams = params
                    }

                    inputBar.setPadding(
                        inputBar.paddingLeft,
                        inputBar.paddingTop,
                        inputBar.paddingRight,
                        bottomInset
                    )
                } else {
                    // The IME is reported visible but with no inset, so the bar falls back to its
                    // base size.
                    val params = inputBar.layoutParams
                    if (params.height != originalInputBarHeight) {
                        params.height = originalInputBarHeight
                        inputBar.layoutParams = params
                    }
                    inputBar.setPadding(inputBar.paddingLeft, inputBar.paddingTop, inputBar.paddingRight, 0)
                }
                if (!keyboardVisible) {
                    keyboardVisible = true
                }
            } else {
                // 键盘隐藏
                val params = inputBar.layoutParams
                if (params.height != originalInputBarHeight) {
                    params.height = originalInputBarHeight
                    inputBar.layoutParams = params
                }
                inputBar.setPadding(
                    inputBar.paddingLeft,
                    inputBar.paddingTop,
                    inputBar.paddingRight,
                    0
                )
                // Dismisses only on a visible-to-hidden transition, for example when the user
                // closes the keyboard with the back gesture.
                if (keyboardVisible) {
                    keyboardVisible = false
                    dismiss()
                }
            }

            // Insets are returned unconsumed, so child views still receive them.
            insets
        }


        // 延迟展示键盘
        inputView.postDelayed({
            // Runs 150 ms after onCreate on the view's queue, so focus and the keyboard request
            // happen after show() has sized the window.
            inputView.requestFocus()
            showKeyboard()
        }, 150L)
    }

    /** 尝试提交输入内容，如符合条件则提交，否则提示错误 */
    private fun trySubmitInput() {
        val result = inputView.text?.toString()?.trim().orEmpty()
        // Counts the trimmed text. Six characters or nine characters both fall to the error toast,
        // and the dialog stays open.
        if (result.length in 7..8) {
            hideKeyboard()
            dismissWithResult()
        } else {
            THDesignToast.Builder()
                .setContext(context)
                .setTextColor(R.color.ued_white)
                .setMessage("请输入正确的车牌号")
                .build()
        }
    }

    override fun show() {
        // The window attributes are set after super.show(). MATCH_PARENT lets the overlay cover
        // everything above the bar, and ADJUST_RESIZE makes the window resize when the keyboard
        // opens.
        super.show()
        window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the input's window token, so the call has effect only while the input view is
        // attached.
        imm.hideSoftInputFromWindow(inputView.windowToken, 0)
    }

    private fun dismissWithResult() {
        val input = inputView.text.toString().trim()
        // The callback gets the trimmed text, and dismiss() then adds the onDismissed callback
        // after it.
        listener.onInputDone(input)
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        // Reached from the overlay tap, the keyboard-hide path, submission and any outside dismiss
        // call, so onDismissed can follow onInputDone.
        listener.onDismissed()
    }
}
