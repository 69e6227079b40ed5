/*
 * Serializable bean holding a text content plus two audio URLs, a hint clip and a content clip,
 * the same pair that AudioUrlPlayer.play accepts; it has only getters and setters.
 */
package com.dortemex.android.platform.web.tts;

import java.io.Serializable;

public class VoiceModel implements Serializable {

    private String contentVoiceUrl;

    private String hintUrl;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHintUrl() {
        return hintUrl;
    }

    public void setHintUrl(String hintUrl) {
        this.hintUrl = hintUrl;
    }

    public String getContentVoiceUrl() {
        return contentVoiceUrl;
    }

    public void setContentVoiceUrl(String contentVoiceUrl) {
        this.contentVoiceUrl = contentVoiceUrl;
    }
}
