/*
 * Collects a customer's spoken or typed description of the car for one pre-check step, and stores
 * it as the text value of the first option of the first child of the loaded PreCheckItemModel. The
 * text can come from typing, from tapping preset phrases, or from press-and-hold dictation through
 * the iFlytek SpeechRecognizer or its RecognizerDialog. onCreate sets up the title bar, the phrase
 * grid, the recognizer and the touch handler, then getData loads the model. Once loaded, a
 * TextWatcher pushes every edit into the model, and submit saves the model through PreCheckHelper.
 * Several private flags are shared by the touch listener, the delayed runnable and the permission
 * callbacks: mHasPermission, mIsRequestPermission, mIsCanRecord and isRecording.
 */
package com.dortemex.android.business.checkcar.precheck

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.ui.RecognizerDialog
import com.iflytek.cloud.ui.RecognizerDialogListener
import com.iflytek.sunflower.FlowerCollector
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.adapter.CustomerDepictionAdapter
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.PreCheckCustomerDepictionCommon
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.speech.text.VoiceJsonParser
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.GlobalHandler
import com.dortemex.android.lib.util.PreferenceUtil
import com.dortemex.android.lib.util.android.CustomUtils
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements View.OnClickListener itself, and only the submit button is routed to onClick.
 */
class PreCheckCustomerDesActivityV2 : TuhuShopBaseActivity(), View.OnClickListener {
    /**
     * 语音听写对象
     */
    private var mIat: SpeechRecognizer? = null


    /**
     * 引擎类型
     */
    private val mEngineType = "cloud"

    /**
     * Re-read from preferences in each setParam call; the result listeners use it to choose
     * between printTransResult and printResult.
     */
    private var mTranslateEnable = false
    /**
     * Return code of the last direct startListening call; 0 means it started.
     */
    private var ret = 0
    /**
     * Set by setTextValue; goBack uses it to choose between a save-confirm dialog and closing at
     * once.
     */
    private var mDataChange = false

    /**
     * Stays null until the getData callback runs, so submitting before then does nothing.
     */
    private var mPreCheckItemModel: PreCheckItemModel? = null
    /**
     * Lazy so that findViewById runs only after setContentView in onCreate has inflated the title
     * bar view.
     */
    private val mTitleBarViewController: TitleBarViewController by lazy { TitleBarViewController(findViewById<View>(R.id.view_title_bar_ref)) }

    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(R.layout.activity_order_arrive_precheck_v2_customer_depiction)
        // The layout must be set first, because initTitleBar and initView look up views in it.
        initTitleBar()
        initView()
        getData()
    }

    private fun initTitleBar() {
        mTitleBarViewController.ll_back.visibility = View.VISIBLE
        mTitleBarViewController.ll_back.setOnClickListener { view ->
            goBack()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white)
    }


    /**
     * The recognizer and the dialog share mInitListener for init codes. On an exception, mIat can
     * stay null, and startRecord then shows a toast instead of recording.
     */
    private fun initVoice() {

        try {
            mIat = SpeechRecognizer.createRecognizer(applicationContext, mInitListener)
            mIatDialog = RecognizerDialog(this, mInitListener)
        } catch (e: Exception) {
            e.printStackTrace()
            if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
            }
        }

    }

    private fun initView() {

        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setBackgroundColor(ContextCompat.getColor(this, R.color.th_lanhu_head_colors))

        // Preset phrases for the two-column grid; isUsed only changes how a tile is drawn, and
        // tapping a used tile still appends its text again.
        val list = listOf(PreCheckCustomerDepictionCommon("前后轮调下位"),
                PreCheckCustomerDepictionCommon("发动机有异响"),
                PreCheckCustomerDepictionCommon("油耗高"),
                PreCheckCustomerDepictionCommon("提速慢、加速无力"),
                PreCheckCustomerDepictionCommon("发动机怠速不稳、抖动"),
                PreCheckCustomerDepictionCommon("检查刹车片"))
        val mPreCheckCustomerDepictionAdapter = CustomerDepictionAdapter(list)
        // Appends the tapped phrase to the field. An empty field gets the phrase alone, text
        // ending in "。" gets it directly, and other text gets it after "、". For example, "油耗高"
        // plus "检查刹车片" becomes "油耗高、检查刹车片".
        mPreCheckCustomerDepictionAdapter.setOnItemClickListener { _, _, position ->
            if (!list[position].isUsed) {
                list[position].isUsed = true
                mPreCheckCustomerDepictionAdapter.notifyItemChanged(position)
            }
            if (findViewById<EditText>(R.id.et_customer_depiction).text.isNotEmpty()) {
                if (findViewById<EditText>(R.id.et_customer_depiction).text.toString().endsWith("。")) {
                    findViewById<EditText>(R.id.et_customer_depiction).text.append(list[position].narration)
                } else {
                    findViewById<EditText>(R.id.et_customer_depiction).text.append("、" + list[position].narration)
                }
            } else {
                findViewById<EditText>(R.id.et_customer_depiction).setText(list[position].narration)
            }
            // Moves the caret to the end so that the next typed or appended text follows the
            // inserted phrase.
            findViewById<EditText>(R.id.et_customer_depiction).setSelection(findViewById<EditText>(R.id.et_customer_depiction).length())
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mPreCheckCustomerDepictionAdapter

        // Runs before the touch listener is installed, so the recognizer exists by the first
        // press.
        initVoice()

        // Press-and-hold recording: holding for 1200 ms starts dictation through the runnable, and
        // releasing stops it.
        findViewById<LinearLayout>(R.id.ll_record).setOnTouchListener(object : View.OnTouchListener {
            var pressTime: Long = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The first touch without permission starts one request; the flag stops later move
                // and up events from requesting again until a callback clears it.
                if (!mHasPermission && !mIsRequestPermission) {
                    mIsRequestPermission = true
                    requestPermissions()
                }

                if (mHasPermission) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Arms mIsCanRecord and schedules the runnable; a release within 1200
                            // ms cancels both.
                            pressTime = System.currentTimeMillis()
                            mIsCanRecord = true
                            GlobalHandler.getHandler().postDelayed(runnable, 1200)
                        }
                        MotionEvent.ACTION_UP -> {
                            // pressTime now holds the hold duration. A release at 800 ms removes
                            // the runnable, so nothing records. A release at 1500 ms comes after
                            // the runnable set isRecording, so cancelRecord stops listening.
                            pressTime = System.currentTimeMillis() - pressTime
                            if (pressTime < 1200) {
                                mIsCanRecord = false
                                GlobalHandler.getHandler().removeCallbacks(runnable)
                                LogUtil.i("不进行录音")
                            }
                            if (isRecording) {
                                LogUtil.i(" 取消录音 ")
                                cancelRecord()
                            }
                        }
                        else -> {
                        }
                    }
                }
                // Consumes every event so that the view keeps receiving the ACTION_UP that ends
                // the hold.
                return true
            }
        })
    }

    /**
     * Returns null when the model, its children, the first child's options or the first option is
     * missing.
     */
    private fun getTextValue(): String? {
        return mPreCheckItemModel?.children?.firstOrNull()?.options?.firstOrNull()?.textValue
    }

    private fun setTextValue(text: String) {
        // Compares with the value held just before this write, not with the value first loaded, so
        // the flag reflects only the latest change.
        mDataChange = !TextUtils.equals(getTextValue(), text)
        // If any link in the chain is null, the text is not stored and only the flag changes.
        mPreCheckItemModel?.children?.firstOrNull()?.options?.firstOrNull()?.textValue = text
    }

    /**
     * 申请权限
     */
    private fun requestPermissions() {
        try {
            // From API 33 the request is for audio recording and media audio; older versions ask
            // for external storage read/write plus audio recording.
            val requestList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf("android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_AUDIO")
            } else {
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
            }
            PermissionRequestHelper.request(
                    this,
                    requestList,
                    8006,
                    "该操作需要录音、存储、读写权限",
                    object : IPermissionCallBack {
                        // Only this callback sets mHasPermission, so recording begins on a later
                        // press, not the one that triggered the request.
                        override fun onHasPermission() { // 有权限，在这里处理你的正常业务
                            mIsRequestPermission = false
                            mHasPermission = true
                        }

                        // Clears only the in-progress flag, so the next touch asks again.
                        override fun onUserCancelPermission(vararg permission: String?) {
                            mIsRequestPermission = false
                            LogUtil.i("onUserCancelPermission = ${JSON.toJSONString(permission)}")
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
            }
        }
    }

    private var mIsRequestPermission = false
    private var mHasPermission = false

    /**
     * Clears the in-progress flag after the base class handles the result, so a later touch can
     * request again.
     */
    override fun permissionAllowed(requestCode: Int, permissions: Array<String>) {
        super.permissionAllowed(requestCode, permissions)
        mIsRequestPermission = false
    }

    /**
     * Same reset on denial, so the request is repeated on the next touch.
     */
    override fun permissionDenied(requestCode: Int, permissions: Array<String>) {
        super.permissionDenied(requestCode, permissions)
        mIsRequestPermission = false
    }

    /**
     * Sends the hardware back key through goBack, so unsaved changes get the confirm dialog
     * instead of closing silently.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                // Saves the model's children under the ids from the launch intent, with missing
                // extras sent as empty strings, and closes only in the save callback.
                mPreCheckItemModel?.let { list ->
                    PreCheckHelper.getInstance().savePreCheck(this,
                            list.children!! as MutableList<PreCheckItemModel>,
                            intent.getStringExtra("checkId") ?: "",
                            intent.getStringExtra("stepId") ?: "",
                            intent.getStringExtra("recId") ?: "") {
                        finishTransparent()
                    }
                }
            }
            else -> {

            }
        }

        // Reports every click, including ids that match no branch, to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Loads the item for the checkId and stepId extras. Everything that depends on the model,
     * including the text watcher, is set up inside the callback.
     */
    private fun getData() {
        PreCheckHelper.getInstance()
                .getItemData(this,
                        intent.getStringExtra("checkId"),
                        intent.getStringExtra("stepId")) {
                    mPreCheckItemModel = it
                    mTitleBarViewController.title.text = mPreCheckItemModel?.displayName

                    // The watcher is added before the initial setText, so loading the stored text
                    // also passes through setTextValue.
                    findViewById<EditText>(R.id.et_customer_depiction).addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                        }

                        override fun afterTextChanged(s: Editable) {
                            // Centers an empty field and left-aligns it once it has text.
                            if (s.isEmpty()) {
                                findViewById<EditText>(R.id.et_customer_depiction).gravity = Gravity.CENTER
                            } else {
                                findViewById<EditText>(R.id.et_customer_depiction).gravity = Gravity.START
                            }

                            // Writes every edit straight into the model; typing, phrase taps and
                            // dictation all go through here.
                            setTextValue(s.toString())
                        }
                    })

                    // Fills the field with the stored value; a null value leaves the field empty.
                    findViewById<EditText>(R.id.et_customer_depiction).setText(getTextValue())
                }

    }


    /**
     * 设置参数
     */
    private fun setParam() {
        // 清空参数
        mIat!!.setParameter("params", null)
        // 设置听写引擎
        mIat!!.setParameter("engine_type", mEngineType)

        // 设置返回结果格式
        mIat!!.setParameter("result_type", "json")

        // Read on every recording, so a changed translate preference applies to the next session
        // and to how its results are shown.
        mTranslateEnable = PreferenceUtil.getBoolean(this, getString(R.string.lib_speech_text_pref_key_translate), false)

        if (mTranslateEnable) {
            LogUtil.i("translate enable")
            mIat!!.setParameter("asr_sch", "1")
            mIat!!.setParameter("addcap", "translate")
            mIat!!.setParameter("trssrc", "its")
        }
        // Any value other than "en_us" is taken as Chinese, with the preference used as the
        // accent; the default "mandarin" gives language zh_cn and accent mandarin.
        var lag = PreferenceUtil.getString(this, "iat_language_preference", "mandarin")
        if (lag == "en_us") {
            // 设置语言
            mIat!!.setParameter("language", "en_us")
            // 设置语言区域
            mIat!!.setParameter("accent", null)

            // With translation on, English speech is translated to Chinese.
            if (mTranslateEnable) {
                mIat!!.setParameter("orilang", "en")
                mIat!!.setParameter("translang", "cn")
            }
        } else {
            // 设置语言
            mIat!!.setParameter("language", "zh_cn")
            // 设置语言区域
            mIat!!.setParameter("accent", lag)

            // With translation on, Chinese speech is translated to English.
            if (mTranslateEnable) {
                mIat!!.setParameter("orilang", "cn")
                mIat!!.setParameter("translang", "en")
            }
        }

        // 设置语音前端点
        mIat!!.setParameter(
                "vad_bos",
                PreferenceUtil.getString(
                        this, "iat_vadbos_preference", "4000"
                )
        )

        // 设置语音后端点
        mIat!!.setParameter(
                "vad_eos",
                PreferenceUtil.getString(
                        this, "iat_vadeos_preference", "1000"
                )
        )

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat!!.setParameter(
                "asr_ptt",
                PreferenceUtil.getString(
                        this, "iat_punc_preference", "1"
                )
        )

        // 设置音频保存格式和路径
        mIat!!.setParameter("audio_format", "wav")
        // The recorded audio is written as WAV under the app folder returned by FileUtils, at
        // msc/iat.wav.
        mIat!!.setParameter(
                "asr_audio_path",
                FileUtils.getFolderBaseUrl(this) + "/msc/iat.wav"
        )
    }

    /**
     * Turns one recognizer result into text and appends it with the same joining rules as the
     * phrase tiles.
     */
    private fun printResult(results: RecognizerResult) {
        val text = VoiceJsonParser.parseIatResult(results.resultString)

        LogUtil.i("printResult：1 $text")
        LogUtil.i("printResult：2 ${findViewById<EditText>(R.id.et_customer_depiction).text}")
        LogUtil.i("printResult：3 ${results.resultString}")

        // 读取json结果中的sn字段
        try {
            // The sn value is not kept; this step only logs and reports a result string that is
            // not valid JSON.
            JSONObject(results.resultString).optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
            if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
            }
        }

        // Joining rules: text ending in "。" gets the result directly, and a result that is only
        // "。" is added without a separator. Otherwise "、" comes first, so "发动机有异响" plus "油耗高"
        // becomes "发动机有异响、油耗高".
        if (findViewById<EditText>(R.id.et_customer_depiction).text?.isNotEmpty() == true) {
            if (findViewById<EditText>(R.id.et_customer_depiction).text.toString().endsWith("。")) {
                findViewById<EditText>(R.id.et_customer_depiction).text.append(text)
            } else {
                if (TextUtils.equals("。", text)) {
                    findViewById<EditText>(R.id.et_customer_depiction).text.append(text)
                } else {
                    findViewById<EditText>(R.id.et_customer_depiction).text.append("、" + text)
                }

            }
        } else {
            findViewById<EditText>(R.id.et_customer_depiction).setText(text)
        }
        findViewById<EditText>(R.id.et_customer_depiction).setSelection(findViewById<EditText>(R.id.et_customer_depiction).length())
    }

    /**
     * 显示翻译结果（src、dst）
     */
    private fun printTransResult(results: RecognizerResult) {
        // Both the translated text (dst) and the source text (src) must be present. When they are,
        // the whole field is replaced with both rather than appended to.
        val trans = VoiceJsonParser.parseTransResult(results.resultString, "dst")
        val oris = VoiceJsonParser.parseTransResult(results.resultString, "src")
        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
            showToast("解析结果失败，请确认是否已开通翻译功能。")
        } else {
            findViewById<EditText>(R.id.et_customer_depiction).setText("原始语言:\n${oris}\n目标语言:\n$trans")
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed only while the context is still valid, and before
        // super.onDestroy.
        if (!isInvalidContext()) {
            if (null != mIatDialog) {
                if (mIatDialog!!.isShowing) {
                    mIatDialog!!.dismiss()
                }
            }
        }
        super.onDestroy()
        // Cancels any session and then destroys the recognizer.
        if (null != mIat) {
            // 退出时释放连接
            mIat!!.cancel()
            mIat!!.destroy()
        }
    }

    override fun onResume() {
        // Page tracking runs under a fixed page name, with onPageStart here paired with onPageEnd
        // in onPause.
        FlowerCollector.onResume(this)
        FlowerCollector.onPageStart("PreCheckCustomerDepictionActivity")
        super.onResume()
    }

    override fun onPause() {
        FlowerCollector.onPageEnd("PreCheckCustomerDepictionActivity")
        FlowerCollector.onPause(this)
        super.onPause()
    }

    /**
     * 听写监听器。
     */
    private val mRecognizerListener = object : RecognizerListener {
        // Used only by the direct startListening path, when the dictation dialog is turned off.
        override fun onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showToast("开始说话")
        }

        override fun onError(error: SpeechError) { // 发生错误时回调
            // For error code 14002 while translation is on, the message adds a hint to check that
            // translation is enabled.
            if (mTranslateEnable && error.errorCode == 14002) {
                showToast(
                        ("${error.getPlainDescription(true)} 请确认是否已开通翻译功能".trimIndent())
                )
            } else {
                showToast(error.getPlainDescription(true))
            }
        }

        override fun onEndOfSpeech() { // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showToast("结束说话")
        }

        // Each result, partial or final, is passed on, so several results in one session are
        // appended in turn; isLast only changes the log line.
        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            LogUtil.i("onResult ${results.resultString}")
            if (mTranslateEnable) {
                printTransResult(results)
            } else {
                printResult(results)
            }

            if (isLast) {
                LogUtil.i("isLast = true ${results.resultString}")
            } else {
                LogUtil.i("isLast = false ${results.resultString}")
            }
        }

        // Shows a toast on every volume callback while speech is being captured.
        override fun onVolumeChanged(volume: Int, data: ByteArray) {
            showToast("当前正在说话，音量大小：$volume")
            LogUtil.i("返回音频数据：" + data.size)
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle) {
        }
    }


    /**
     * 长按一段时间后开始录音
     */
    var runnable = Runnable {
        // Runs 1200 ms after ACTION_DOWN. It records only if the finger was not lifted early and
        // no session is running, which prevents a second start.
        if (mIsCanRecord && !isRecording) {
            LogUtil.i(" 开始录音 ")
            try {
                startRecord()
            } catch (e: Exception) {
                e.printStackTrace()
                if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
                }
            }

        }
    }

    /**
     * 开始录音
     */
    private fun startRecord() {
        // mIat is null when initVoice failed.
        if (null == mIat) {
            showToast("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化")
            return
        }
        FlowerCollector.onEvent(this, "iat_recognize")
        // isRecording is set before the parameters are applied, so an early release still calls
        // cancelRecord.
        isRecording = true
        setParam()
        val isShowDialog = PreferenceUtil.getBoolean(
                this, getString(R.string.lib_speech_text_pref_key_iat_show), true
        )
        // The preference defaults to true, so the dialog is used unless the user has turned it
        // off.
        if (isShowDialog) {

            try {
                // The dialog listener is attached before each show, and a dialog that is already
                // showing is not shown again.
                mIatDialog?.let {
                    // 显示听写对话框
                    it.setListener(mRecognizerDialogListener)
                    if (!isInvalidContext()) {
                        if (!it.isShowing) {
                            mIatDialog?.show()
                        }
                    }
                }
                showToast(getString(R.string.lib_speech_text_text_begin))
            } catch (e: Exception) {
                e.printStackTrace()
                if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
                }
            }
        } else { // 不显示听写对话框
            // The direct path reports results through mRecognizerListener, and a nonzero return is
            // shown as an error code.
            ret = mIat!!.startListening(mRecognizerListener)
            if (ret != 0) {
                showToast("听写失败,错误码：$ret")
            } else {
                showToast(getString(R.string.lib_speech_text_text_begin))
            }
        }
    }

    private fun cancelRecord() {
        // Clearing the flag lets the next long press start a new session.
        isRecording = false
        mIat!!.stopListening()
        showToast("停止听写")
    }

    /**
     * 初始化监听器。
     */
    private val mInitListener = InitListener { code ->
        LogUtil.e("SpeechRecognizer init() code = $code")
        // A nonzero init code is shown to the user; recording can still be tried later.
        if (code != 0) {
            showToast("初始化失败，错误码：$code")
        }
    }

    /**
     * 听写UI监听器
     */
    private val mRecognizerDialogListener = object : RecognizerDialogListener {
        // Uses the same routing as mRecognizerListener, so dialog and direct results fill the
        // field the same way.
        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            if (mTranslateEnable) {
                printTransResult(results)
            } else {
                printResult(results)
            }
        }

        /**
         * 识别回调错误.
         */
        override fun onError(error: SpeechError) {
            if (mTranslateEnable && error.errorCode == 14002) {
                showToast(
                        ("${error.getPlainDescription(true)}请确认是否已开通翻译功能".trimIndent())
                )
            } else {
                showToast(error.getPlainDescription(true))
            }
        }
    }

    /**
     * Set by startRecord and cleared by cancelRecord; the release handler and the runnable both
     * check it.
     */
    private var isRecording = false
    private var mIatDialog: RecognizerDialog? = null
    /**
     * Cleared by a release under 1200 ms, which stops the pending runnable from starting a
     * recording.
     */
    private var mIsCanRecord = false

    private fun goBack() {
        // Shows the save-confirm dialog if the last edit changed the stored text; otherwise closes
        // at once.
        if (mDataChange) {
            PreCheckHelper.getInstance().saveConfirmDialog(this)
        } else {
            finishTransparent()
        }
    }

    companion object {
        /**
         * Puts checkId, stepId and recId in the extras that getData and onClick read back.
         * openTransparent is called after the start request.
         */
        fun startActivity(activity: Activity?, checkId: String, stepId: String, recId: String?) {
            activity?.apply {
                val intent = Intent(this, PreCheckCustomerDesActivityV2::class.java)
                intent.putExtra("checkId", checkId)
                intent.putExtra("stepId", stepId)
                intent.putExtra("recId", recId)
                startActivity(intent)
            }
            CustomUtils.openTransparent(activity)
        }
    }
}
