// Stand-in for the iFlytek MSC SDK's dictation dialog (not served). With no microphone or engine
// here, a shown dialog hears nothing: it reports the SDK's "no speech" error (10118) and closes.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;
    private boolean showing;

    public RecognizerDialog(Context context, InitListener initListener) {
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        showing = true;
        handler.post(() -> {
            if (showing) {
                dismiss();
                if (listener != null) {
                    listener.onError(new SpeechError(10118, "您好像没有说话哦"));
                }
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
    }
}
