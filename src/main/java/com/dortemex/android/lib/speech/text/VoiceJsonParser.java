/*
 * Static helpers that pull text out of the engine's JSON with org.json. Neither method throws:
 * malformed input is printed and turned into an empty or null result.
 */
package com.dortemex.android.lib.speech.text;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the speech engine's JSON results.
 */
public class VoiceJsonParser {

    /**
     * The words of a dictation result, {"ws":[{"cw":[{"w":"..."}]}, ...]}: the first candidate of each
     * word, joined ("" when the text is not such a result).
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // Stops at the first malformed word and keeps the text gathered so far; for example,
            // if the third word lacks "cw", the first two words are returned.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * One side of a translation result, {"trans_result":{"src":"...","dst":"..."}}: key is "src" or
     * "dst" (null when there is none).
     */
    public static String parseTransResult(String json, String key) {
        try {
            JSONObject trans = new JSONObject(json).optJSONObject("trans_result");
            // has() separates a missing key, which gives null, from a present one; optString turns
            // a non-string value into its string form.
            return trans == null || !trans.has(key) ? null : trans.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
