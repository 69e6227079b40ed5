/*
 * Drives IflyrecHelper against Robolectric's shadow speech recognizer and checks two cases: a
 * press released before the main looper runs never starts recognition, and a held press appends
 * the recognized text after the field's existing text. The shadow is fetched only after initVoice,
 * and each startRecordTask is preceded by setCanRecord(true). The second test feeds
 * VoiceJsonParser well-formed and malformed JSON and checks what each parse returns.
 */
package com.dortemex.android.lib.speech.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IflyrecHelperTest {

    /**
     * Builds a results Bundle shaped like a recognizer callback, with a single candidate string
     * under RESULTS_RECOGNITION; the ArrayList copy is needed because putStringArrayList takes an
     * ArrayList and List.of is neither mutable nor one.
     */
    private static Bundle heard(String text) {
        Bundle results = new Bundle();
        ArrayList<String> texts = new ArrayList<>(List.of(text));
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, texts);
        return results;
    }

    @Test
    public void heldPressIsDictatedIntoTheFieldAndAShortTapIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setText("检查:");
        // The cursor sits at the end, so the dictated text is expected to be appended there: "检查:"
        // plus "刹车异响" gives "检查:刹车异响".
        field.setSelection(field.length());
        IflyrecHelper helper = new IflyrecHelper(activity, field, "tuhu_shop");
        helper.initVoice(activity);
        List<String> events = new ArrayList<>();
        helper.setSpeechListener(new IflyrecHelper.SpeechListener() {
            @Override public void onBeginOfSpeech() { events.add("begin"); }
            @Override public void onEndOfSpeech() { events.add("end"); }
        });
        ShadowSpeechRecognizer recognizer = Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        // Short tap: recording is allowed, started, then disallowed and cancelled before the
        // looper runs, so the one-second idle finds nothing to start and the recognizer never
        // receives an intent.
        helper.setCanRecord(true);
        helper.startRecordTask();
        helper.setCanRecord(false);
        helper.cancelRecordTask();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(recognizer.getLastRecognizerIntent());

        helper.setCanRecord(true);
        helper.startRecordTask();
        // Idling the looper lets the pending start run, so the helper reports it is recording.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(helper.isRecording());
        // End of speech arrives before cancelRecord and results after it; the test expects only
        // "end" in the events, no longer recording, and the late result still written into the
        // field.
        recognizer.triggerOnEndOfSpeech();
        helper.cancelRecord();
        recognizer.triggerOnResults(heard("刹车异响"));

        assertFalse(helper.isRecording());
        assertEquals(List.of("end"), events);
        assertEquals("检查:刹车异响", field.getText().toString());
    }

    @Test
    public void dictationAndTranslationResultsAreRead() {
        // Only the first "w" of each "cw" list is used, so the alternative "金天" is ignored and
        // "今天" plus "天气好" gives "今天天气好".
        assertEquals("今天天气好", VoiceJsonParser.parseIatResult(
                "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"今天\",\"sc\":0},{\"w\":\"金天\"}]},{\"cw\":[{\"w\":\"天气好\"}]}]}"));
        // Malformed input yields an empty string rather than an exception.
        assertEquals("", VoiceJsonParser.parseIatResult("not json"));
        // The named key is read from the "trans_result" object; when that object is absent the
        // result is null.
        assertEquals("hello", VoiceJsonParser.parseTransResult("{\"trans_result\":{\"src\":\"你好\",\"dst\":\"hello\"}}", "dst"));
        assertNull(VoiceJsonParser.parseTransResult("{\"sn\":1}", "src"));
    }
}
