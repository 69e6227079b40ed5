/*
 * Shows a bottom-style popup with a length-limited text field, a hold-to-talk icon and a status
 * label that becomes a running timer while speech is detected. Pressing the icon first requests
 * audio and storage permissions, and only then starts an IflyrecHelper recording tied to the text
 * field. Releasing the icon cancels the recording and stops the timer. The helper's speech
 * listener starts counting ticks on speech begin and resets the label on speech end. Confirm hands
 * the field's text to the callback, and every dismiss stops the timer.
 */
package com.dortemex.android.business.web.view

import android.Manifest
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.speech.text.IflyrecHelper
import com.dortemex.android.lib.util.CountDownUtil
import com.dortemex.android.lib.util.log.LogUtil

class VoiceInputPopupWindowV2(
    val activity: Activity,
    val maxLength: Int,
    val confirm: (content:String) -> Unit
) : PopupWindow(activity) {

    /**
     * Built on first use; onBeginOfSpeech adds a tick listener to it, and stopAll runs on release,
     * on end of speech and on dismiss.
     */
    private val countDownUtil: CountDownUtil by lazy {
        CountDownUtil(activity, 1000)
    }
    /**
     * Holds the press-start timestamp after ACTION_DOWN, then is overwritten with the held
     * duration on ACTION_UP.
     */
    private var pressTime: Long = 0
    /**
     * Tick count since speech began; it is reset to 0 in onBeginOfSpeech and formatted by
     * countTimer.
     */
    var time = 0


    init {
        initView()
    }

    fun initView() {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.popupwindow_voice_input_for_h5, null)
        contentView = view

        width = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.anim.business_web_push_top_in
        setBackgroundDrawable(ColorDrawable(0x60000000))
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN

        val et_project_name: EditText = view.findViewById(R.id.et_project_name)
        // A maxLength of 0 falls back to 100 characters; for example, 0 gives 100 and 50 gives 50.
        et_project_name.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(maxLength.takeIf { it != 0 } ?: 100)
        )
        val tv_state: TextView = view.findViewById(R.id.tv_state)
        tv_state.text = "长按录音"


        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The callback receives the text before the popup closes.
            confirm(et_project_name.text.toString())
            dismiss()
        }

        val iv_voice: ImageView = view.findViewById(R.id.iv_voice)
        val iflyrecHelper: IflyrecHelper = initTools(tv_state, et_project_name)

        // Returning true consumes every event, so the icon keeps receiving the later ACTION_UP
        // after ACTION_DOWN.
        iv_voice.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 按下後要做的動作
                checkPermission {
                    // The timestamp and recording start only inside the permission success
                    // callback, so a denied request leaves both untouched.
                    LogUtil.i("按下")
                    pressTime = System.currentTimeMillis();
                    iflyrecHelper.setCanRecord(true)
                    iflyrecHelper.startRecordTask()
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                // 鬆開後要做的動作
                LogUtil.i("松手")
                // For example, a press at 10000 ms and a release at 10800 ms gives 800, which is
                // under 1200, so the pending record task is cancelled.
                pressTime = System.currentTimeMillis() - pressTime;
                if (pressTime < 1200) {
                    iflyrecHelper.setCanRecord(false);
                    iflyrecHelper.cancelRecordTask();
                }
                // This runs regardless of the duration check, so release always stops a recording
                // that is still running.
                if (iflyrecHelper.isRecording()) {
                    LogUtil.i(" 取消录音 ");
                    iflyrecHelper.cancelRecord(); // 取消录音
                }
                countDownUtil.stopAll()
                tv_state.text = "长按录音"
            }
            true //這個不能忘  處理完觸摸事件後要記得return true
        }
    }

    private fun initTools(tv_state: TextView, et_project_name: EditText): IflyrecHelper {
        val iflyrecHelper = IflyrecHelper(activity, et_project_name, "tuhu_shop")
        iflyrecHelper.initVoice(activity)
        iflyrecHelper.speechListener = object : IflyrecHelper.SpeechListener {
            override fun onBeginOfSpeech() {
                tv_state.text = "00:00"
                time = 0
                // Each tick bumps time and posts the label update to the UI thread, skipping it
                // once the popup is no longer showing.
                countDownUtil.addTimeListener {
                    time++
                    activity.runOnUiThread {
                        if (isShowing) tv_state.text = countTimer(time)
                    }
                }
            }

            override fun onEndOfSpeech() {
                // Speech end mirrors the release handling: any recording is cancelled, the ticks
                // stop and the label is reset.
                if (iflyrecHelper.isRecording()) {
                    LogUtil.i(" 取消录音 ");
                    iflyrecHelper.cancelRecord(); // 取消录音
                }
                countDownUtil.stopAll()
                tv_state.text = "长按录音"
            }
        }
        return iflyrecHelper
    }

    /**
     * Above 3600 the format is hours:minutes:seconds, so 3725 becomes "01:02:05"; otherwise it is
     * minutes:seconds, so 125 becomes "02:05", and exactly 3600 gives "00:00".
     */
    fun countTimer(countTime: Int): String {
        val sb = StringBuilder()
        return if (countTime > 60 * 60) {
            val hour = countTime / 3600
            val min = countTime % 3600 / 60
            val second = countTime % 60
            sb.append(formatTime(hour)).append(":").append(formatTime(min)).append(":").append(
                formatTime(
                    second
                )
            ).toString()
        } else {
            val min = countTime % 3600 / 60
            val second = countTime % 60
            sb.append(formatTime(min)).append(":").append(formatTime(second)).toString()
        }
    }

    private fun formatTime(num: Int): String {
        // Pads single digits with a leading zero: 7 becomes "07", while 12 stays "12".
        return if (num < 10)
            StringBuilder().append("0").append(num).toString()
        else
            num.toString()
    }

    override fun dismiss() {
        super.dismiss()
        // Stops ticking after the window closes, whether the close came from cancel, confirm or an
        // outside touch.
        countDownUtil.stopAll()
    }

    private fun checkPermission(success: () -> Unit) {
        // API 33 and later ask for the media read permissions plus RECORD_AUDIO; older versions
        // ask for external storage read and write plus RECORD_AUDIO.
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.RECORD_AUDIO
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
        }
        PermissionRequestHelper.request(
            activity,
            permissions,
            8006,
            "该操作需要录音、存储、读写权限",
            object : IPermissionCallBack {
                override fun onHasPermission() {
                    success()
                }

                // A refusal is only logged, so success never runs and no recording begins.
                override fun onUserCancelPermission(vararg permission: String?) {
                    LogUtil.d("拒绝")
                }
            })
    }

}
