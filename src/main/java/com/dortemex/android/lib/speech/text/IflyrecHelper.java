/*
 * Wraps the platform SpeechRecognizer for hold-to-talk input. initVoice must run first: it creates
 * the recognizer and ties its destruction to the activity's. A press posts recordTask on the
 * main-thread handler, and after RECORD_DELAY_MS that task calls startRecord if canRecord is still
 * true. The nested Listener passes the start and end of speech to the SpeechListener. It clears
 * recording on an error or a result, and inserts the top result at the cursor. canRecord is
 * checked both when listening starts and when the result arrives, so clearing it between the two
 * discards the text.
 */
package com.dortemex.android.lib.speech.text;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Press-and-hold dictation into an EditText, on the phone's speech recognizer: {@link #startRecordTask}
 * starts listening shortly after the press, {@link #cancelRecord} ends the audio (the text that was
 * heard is still put in), and a press released early is dropped with {@link #setCanRecord}(false) and
 * {@link #cancelRecordTask}.
 */
public class IflyrecHelper {

    private static final String TAG = "IflyrecHelper";
    /** how long a press is held before listening starts */
    static final long RECORD_DELAY_MS = 500;

    /**
     * When the speaker starts and stops.
     */
    public interface SpeechListener {
        void onBeginOfSpeech();

        void onEndOfSpeech();
    }

    private final Context context;
    private final EditText editText;
    /** the name the caller dictates under */
    private final String appTag;
    /**
     * Bound to the main looper, so the delayed start and its cancellation run on the UI thread
     * whichever thread calls startRecordTask; SpeechRecognizer calls must be made there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable kept in a field, so removeCallbacks can find and cancel exactly the task
     * that was posted.
     */
    private final Runnable recordTask = this::startRecord;
    private SpeechRecognizer recognizer;
    private SpeechListener speechListener;
    /**
     * Read by startRecord and by insert; volatile because it may be set from a thread other than
     * the one reading it.
     */
    private volatile boolean canRecord;
    /**
     * True from startListening until cancelRecord, an error, a result or the activity's
     * destruction.
     */
    private volatile boolean recording;

    public IflyrecHelper(Context context, EditText editText, String appTag) {
        this.context = context;
        this.editText = editText;
        this.appTag = appTag;
    }

    /**
     * Makes the recognizer (on the main thread, before the first press).
     */
    public void initVoice(Activity activity) {
        // A second initVoice destroys the previous recognizer before replacing it.
        if (recognizer != null) {
            recognizer.destroy();
        }
        // With a null activity, no destroy hook is registered, so only a later initVoice destroys
        // this recognizer.
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity != null ? activity : context);
        recognizer.setRecognitionListener(new Listener());
        if (activity != null) {
            releaseOnDestroy(activity, recognizer);
        }
    }

    /**
     * Registers application-wide callbacks that ignore every activity but the given one. When that
     * activity is destroyed, the callbacks unregister themselves and destroy the recognizer they
     * were created for.
     */
    private void releaseOnDestroy(final Activity activity, final SpeechRecognizer created) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                // Clears the helper's state only while this recognizer is still the current one; a
                // newer one from a later initVoice is left alone.
                if (recognizer == created) {
                    // Drops a pending start, so nothing begins listening after the activity is
                    // gone.
                    handler.removeCallbacks(recordTask);
                    recording = false;
                    recognizer = null;
                }
                created.destroy();
            }
        });
    }

    public SpeechListener getSpeechListener() {
        return speechListener;
    }

    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * @param canRecord false drops what the current press records
     */
    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    /**
     * Removing first keeps at most one pending start, so a repeated press restarts the wait
     * instead of stacking; for example, presses at 0 and 300 ms start listening at 800 ms.
     */
    public void startRecordTask() {
        handler.removeCallbacks(recordTask);
        handler.postDelayed(recordTask, RECORD_DELAY_MS);
    }

    /**
     * Affects only a start that has not fired yet; a recognizer that is already listening keeps
     * going.
     */
    public void cancelRecordTask() {
        handler.removeCallbacks(recordTask);
    }

    /**
     * Ends the recording; what was heard is still recognised (and put in unless the press was dropped).
     */
    public void cancelRecord() {
        // stopListening ends the audio but still lets the recognizer deliver onResults, which is
        // why the text heard so far is inserted.
        recording = false;
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /**
     * Runs on the main looper when the delay ends. It returns without listening if the press was
     * dropped, or if there is no recognizer (before initVoice or after the activity was
     * destroyed).
     */
    private void startRecord() {
        if (!canRecord || recognizer == null) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Requests free-form dictation in Mandarin (zh-CN).
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        // Set before startListening, so isRecording is already true when the request is made.
        recording = true;
        recognizer.startListening(intent);
    }

    /**
     * Inserts at the selection start, clamped to 0..length. getSelectionStart returns -1 when
     * there is no cursor, so the text then goes at 0. A result that arrives after canRecord was
     * cleared is dropped.
     */
    private void insert(String text) {
        if (!canRecord || editText == null || text == null || text.isEmpty()) {
            return;
        }
        Editable editable = editText.getText();
        int at = Math.max(editText.getSelectionStart(), 0);
        editable.insert(Math.min(at, editable.length()), text);
    }

    /**
     * Handles only speech start and end, errors and final results; partial results, volume and raw
     * buffers are ignored.
     */
    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            if (speechListener != null) {
                speechListener.onBeginOfSpeech();
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            if (speechListener != null) {
                speechListener.onEndOfSpeech();
            }
        }

        @Override
        public void onError(int error) {
            // An error ends the session without touching the text; only the error code is logged,
            // under appTag.
            recording = false;
            Log.i(TAG, appTag + " recognition error " + error);
        }

        @Override
        public void onResults(Bundle results) {
            recording = false;
            // Takes the first candidate, which the recognizer ranks most likely; a null bundle or
            // an empty list inserts nothing.
            ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts != null && !texts.isEmpty()) {
                insert(texts.get(0));
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
