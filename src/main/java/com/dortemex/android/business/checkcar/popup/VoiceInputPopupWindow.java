/*
 * A full-width, 170dp-tall popup for voice input. Its microphone image forwards touches to the
 * caller's listener, while the caller sets the status text through initState() and
 * updateSpeechTime().
 */
package com.dortemex.android.business.checkcar.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.util.DensityUtils;

public class VoiceInputPopupWindow extends PopupWindow {
    TextView tv_state;
    ImageView iv_voice;

    public VoiceInputPopupWindow(Activity activity,  View.OnTouchListener onTouchListener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_qpl_voice_input_popupwindow,null);
        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtils.dip2px(170));
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        setAnimationStyle(R.anim.business_checkcar_push_top_in);
        // Gives the popup a semi-transparent black background behind its content.
        setBackgroundDrawable(new ColorDrawable(0xa0000000));
        tv_state = view.findViewById(R.id.tv_state);
        iv_voice = view.findViewById(R.id.iv_voice);
        // Recording is driven entirely by the caller's listener, and this class only relays the
        // touches.
        iv_voice.setOnTouchListener(onTouchListener);

    }
    /**
     * Puts back the hold-to-record prompt, replacing any elapsed-time text.
     */
    public void initState(){
        if (tv_state != null) {
            tv_state.setText("长按录音");
        }
    }

    /**
     * Shows the string as given, so the caller is responsible for formatting the elapsed time.
     */
    public void updateSpeechTime(String speechTime){
        if (tv_state != null) {
            tv_state.setText(speechTime);
        }
    }
}
