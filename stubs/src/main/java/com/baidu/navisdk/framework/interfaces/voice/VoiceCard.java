package com.baidu.navisdk.framework.interfaces.voice;

/**
 * Stand-in for the Baidu navigation SDK's VoiceCard (com.baidu.navisdk, not served): the voice
 * page's card that a voice fragment belongs to.
 */
public interface VoiceCard {
    /** shows the card (the fragment calls it once its view is made) */
    void postCard();
}
