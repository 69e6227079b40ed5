/*
 * Queues spoken announcements and plays them one at a time through a shared helper. Text items are
 * spoken by the speech synthesizer, audio items are streamed by MediaPlayer, and either kind may
 * first play a short hint sound. The head of voiceCache is the item now playing: the public
 * playVoice and playContentVoice methods append and start playback only when the queue was empty,
 * and a finished, failed or skipped item leads to playNextVoice or playNextVoiceForContentVoice,
 * which drop the head and dispatch the next item by whether it has a content audio URL.
 * MediaPlayer playback holds transient audio focus on the music stream, and outcomes are reported
 * to an analytics service found through THServiceManager, or logged when none is registered.
 */
package com.dortemex.android.platform.web.tts;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.web.inter.ISensorBuryTtsDataService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared player, reached through getInstance. Its queue and current player are plain fields
 * read and written by the public methods and by the player and synthesizer callbacks.
 */
public class VoiceBroadcastHelper {

    /**
     * Set once by the first getInstance call that has a context; the static volume listener
     * methods do nothing while it is null.
     */
    private static VoiceBroadcastHelper instance;
    private Context mContext;
    private SpeechSynthesizer mTts;
    private AudioManager audioManager;
    private ContentObserver volumeObserver;
    // The hint or content audio now playing and its focus listener, so that stopPlaying ends it.
    private MediaPlayer currentMediaPlayer;
    private AudioManager.OnAudioFocusChangeListener currentFocusListener;

    /**
     * Read only by setParam. At this initial value "cloud", the cloud voice, speed, pitch and
     * volume parameters are applied.
     */
    private String mEngineType = "cloud";
    /**
     * FIFO of pending items whose index 0 is the one playing. Items are removed only from the
     * front, by the two playNext methods, or all at once by stopPlaying.
     */
    private List<VoiceModel> voiceCache = new ArrayList<>();

    /**
     * With a null context (the substitute from getNullInstance), mContext, audioManager and mTts
     * all stay null. Later calls then fall through their null checks instead of playing.
     */
    private VoiceBroadcastHelper(Context context) {
        if (context != null) {
            // The application context is kept rather than the given one, so the long-lived
            // singleton does not hold on to an Activity.
            this.mContext = context.getApplicationContext();
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            initTts();
        }
    }

    /**
     * Returns the stored singleton if one exists, and ignores the context argument in that case.
     * Otherwise it builds and stores one from the context.
     */
    public static VoiceBroadcastHelper getInstance(Context context) {
        if (instance == null && context == null) {
            LogUtil.e("VoiceBroadcastHelper","Context is null, cannot create instance");
            // The substitute is not stored in instance, so a later call with a real context still
            // creates the real singleton. Each null-context call before that gets a fresh
            // substitute.
            return getNullInstance();
        }

        if (instance == null) {
            instance = new VoiceBroadcastHelper(context);
        }

        return instance;
    }

    /**
     * Assigns mTts from createSynthesizer. The callback only logs a non-zero init code.
     * playTextContent calls this again when mTts is null, for example after release.
     */
    private void initTts() {
        mTts = SpeechSynthesizer.createSynthesizer(mContext, code -> {
            if (code != 0) {
                LogUtil.e("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        });
    }

    /**
     * 播放文本内容，先播放提示音（如果有），然后播放文本
     */
    private void playTextAndHint() {
        // Empty queue means nothing to start. This happens after stopPlaying clears the list.
        if (voiceCache.isEmpty()) {
            return;
        }

        final VoiceModel model = voiceCache.get(0);
        // The hint needs audioManager for its focus request, so without one the hint is skipped
        // and the text is spoken at once.
        if (CheckNull.checkNotNull(model.getHintUrl()) && audioManager != null) {
            playHintSound(model);
        } else {
            // 直接播放文本
            playTextContent(model);
        }
    }

    /**
     * 播放内容音频，先播放提示音（如果有），然后播放内容音频
     */
    private void playHintAndContentVoice() {
        if (voiceCache.isEmpty()) {
            return;
        }

        final VoiceModel model = voiceCache.get(0);
        // Same dispatch as playTextAndHint, but the item after the hint is content audio instead
        // of synthesized text.
        if (CheckNull.checkNotNull(model.getHintUrl()) && audioManager != null) {
            playHintSoundForContentVoice(model);
        } else {
            // 直接播放内容音频
            playContentVoice(model);
        }
    }

    /**
     * 播放提示音，然后播放内容音频
     */
    private void playHintSoundForContentVoice(VoiceModel voiceModel) {
        // A new player is made for each hint. Only the latest one is kept in currentMediaPlayer.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // One-element holder so the completion, error and catch paths below can pass this same
        // listener to abandonAudioFocus.
        final AudioManager.OnAudioFocusChangeListener[] focusChangeListener = new AudioManager.OnAudioFocusChangeListener[1];

        focusChangeListener[0] = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                LogUtil.e("MediaPlayerHintForContent", "音频焦点变化: " + focusChange);

                // Focus events for this hint player only. Inside the anonymous class, this is the
                // listener itself, which is why abandonAudioFocus(this) and
                // requestAudioFocus(this, ...) refer to the same registration.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        LogUtil.e("MediaPlayerHintForContent", "重新获得音频焦点");
                        try {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // On permanent loss the hint is cut short, but the item is not dropped: the
                    // content audio still starts, and it makes its own focus request.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        LogUtil.e("MediaPlayerHintForContent", "永久失去音频焦点，停止播放");
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.release();
                            audioManager.abandonAudioFocus(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 永久失去焦点时播放内容音频
                        playContentVoice(voiceModel);
                        break;

                    // On a transient loss, focus is asked for again at once. If it is granted,
                    // playback is started again if it stopped; if it is refused, the player is
                    // left as it is until a later focus event.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        LogUtil.e("MediaPlayerHintForContent", "临时失去音频焦点，尝试重新获取");
                        // 临时失去焦点时，尝试重新获取焦点并继续播放
                        int result = audioManager.requestAudioFocus(this,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            LogUtil.e("MediaPlayerHintForContent", "重新获取音频焦点成功");
                            try {
                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.e("MediaPlayerHintForContent", "重新获取音频焦点失败");
                        }
                        break;

                    // Ducking lowers both channels to 0.3; a later AUDIOFOCUS_GAIN sets them back
                    // to 1.0.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        LogUtil.e("MediaPlayerHintForContent", "需要降低音量播放");
                        try {
                            mediaPlayer.setVolume(0.3f, 0.3f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // 请求音频焦点
        int result = audioManager.requestAudioFocus(
                focusChangeListener[0],
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        );

        // If focus is refused, the hint is skipped, and the player created above is never prepared
        // or stored.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.e("MediaPlayerHintForContent", "无法获取临时音频焦点");
            // 如果无法获取焦点，直接播放内容音频
            playContentVoice(voiceModel);
            return;
        }

        LogUtil.e("MediaPlayerHintForContent", "成功获取临时音频焦点");
        // Recorded only after focus is granted, so stopPlaying abandons focus only for a listener
        // that holds it.
        currentMediaPlayer = mediaPlayer;
        currentFocusListener = focusChangeListener[0];

        try {
            // setDataSource can throw IOException, which goes to the catch below. In that case no
            // listener below has been set yet, and prepareAsync is never reached.
            mediaPlayer.setDataSource(voiceModel.getHintUrl());

            // Preparation is asynchronous, so start happens in this callback rather than right
            // after prepareAsync.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                LogUtil.e("MediaPlayerHintForContent", "提示音开始播放");
            });

            // The normal end of the hint: it releases the player and its focus before the content
            // audio asks for focus of its own.
            mediaPlayer.setOnCompletionListener(mp -> {
                LogUtil.e("MediaPlayerHintForContent", "播放完成，释放临时音频焦点");
                mp.release();
                audioManager.abandonAudioFocus(focusChangeListener[0]);
                // 提示音播放完成后播放内容音频
                playContentVoice(voiceModel);
            });

            // Returning true marks the error as handled. The content audio then still plays, so a
            // bad hint URL does not drop the item.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                LogUtil.e("MediaPlayerHintForContent", "提示音播放错误释放临时音频焦点: " + what + "/" + extra);
                mp.release();
                audioManager.abandonAudioFocus(focusChangeListener[0]);
                // 错误时也播放内容音频
                playContentVoice(voiceModel);
                return true;
            });

            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            // Same cleanup and hand-off as the error listener, so a failing hint still leads to
            // the content audio.
            LogUtil.e("MediaPlayerHintForContent", "提示音播放失败catch: " + e.getMessage());
            mediaPlayer.release();
            audioManager.abandonAudioFocus(focusChangeListener[0]);
            playContentVoice(voiceModel);
        }
    }

    /**
     * 播放提示音，提示音播放完后播放文本内容
     */
    private void playHintSound(VoiceModel voiceModel) {
        // Mirrors playHintSoundForContentVoice step for step, but every path after the hint leads
        // to playTextContent instead of playContentVoice.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        final AudioManager.OnAudioFocusChangeListener[] focusChangeListener = new AudioManager.OnAudioFocusChangeListener[1];

        focusChangeListener[0] = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                LogUtil.e("MediaPlayerHint", "音频焦点变化: " + focusChange);

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // 重新获得焦点
                        LogUtil.e("MediaPlayerHint", "重新获得音频焦点");
                        // 如果之前因为失去焦点暂停了，现在可以恢复播放
                        try {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                            // 恢复音量
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // As in the content variant, a permanent loss ends the hint and moves on to
                    // speaking the text rather than skipping the item.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // 永久失去焦点：停止播放并释放资源
                        LogUtil.e("MediaPlayerHint", "永久失去音频焦点，停止播放");
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.release();
                            audioManager.abandonAudioFocus(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 永久失去焦点时播放文本内容
                        playTextContent(voiceModel);
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // 临时失去焦点：尝试重新获取焦点并继续播放
                        LogUtil.e("MediaPlayerHint", "临时失去音频焦点，尝试重新获取");
                        int result = audioManager.requestAudioFocus(this,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            LogUtil.e("MediaPlayerHint", "重新获取音频焦点成功");
                            try {
                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.e("MediaPlayerHint", "重新获取音频焦点失败");
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // 可以降低音量播放
                        LogUtil.e("MediaPlayerHint", "需要降低音量播放");
                        try {
                            mediaPlayer.setVolume(0.3f, 0.3f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // 请求音频焦点
        int result = audioManager.requestAudioFocus(
                focusChangeListener[0],
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        );

        // Refused focus skips only the hint; the text is still spoken.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.e("MediaPlayerHint", "无法获取临时音频焦点");
            // 如果无法获取焦点，直接播放文本内容
            playTextContent(voiceModel);
            return;
        }

        LogUtil.e("MediaPlayerHint", "成功获取临时音频焦点");
        // Kept so stopPlaying can release a hint that is still playing; once the hint completes,
        // the field still points at the released player.
        currentMediaPlayer = mediaPlayer;
        currentFocusListener = focusChangeListener[0];

        try {
            mediaPlayer.setDataSource(voiceModel.getHintUrl());

            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                LogUtil.e("MediaPlayerHint", "提示音开始播放");
            });

            mediaPlayer.setOnCompletionListener(mp -> {
                LogUtil.e("MediaPlayerHint", "播放完成，释放临时音频焦点");
                mp.release();
                audioManager.abandonAudioFocus(focusChangeListener[0]);
                // 提示音播放完成后播放文本内容
                playTextContent(voiceModel);
            });

            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                LogUtil.e("MediaPlayerHint", "提示音播放错误释放临时音频焦点: " + what + "/" + extra);
                mp.release();
                audioManager.abandonAudioFocus(focusChangeListener[0]);
                // 错误时也播放文本内容
                playTextContent(voiceModel);
                return true;
            });

            // The rest happens in the callbacks: prepared starts playback, then completion or
            // error hands over to playTextContent.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtil.e("MediaPlayerHint", "提示音播放失败catch: " + e.getMessage());
            mediaPlayer.release();
            audioManager.abandonAudioFocus(focusChangeListener[0]);
            playTextContent(voiceModel);
        }
    }

    /**
     * 播放文本内容
     */
    private void playTextContent(VoiceModel model) {
        // An item without text, for example one queued with only a hint, is dropped through
        // playNextVoice after its hint has played.
        if (CheckNull.checkNotNull(model.getContent())) {
            // mTts is null after release() or if creation failed. One re-init is tried; if it
            // still fails, the item is skipped so the queue keeps moving.
            if (mTts == null) {
                LogUtil.e("VoiceBroadcastHelper", "TTS引擎为null，尝试重新初始化");
                initTts();
                if (mTts == null) {
                    LogUtil.e("VoiceBroadcastHelper", "TTS引擎重新初始化失败，跳过当前播放");
                    playNextVoice();
                    return;
                }
            }

            // setParam runs before each item, so the parameters always match mEngineType at the
            // time of speaking.
            setParam();
            // startSpeaking returns at once with a start code. Completion arrives later through
            // onCompleted, which is where the queue moves on; the other callbacks are left empty.
            int code = mTts.startSpeaking(model.getContent(), new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {
                    LogUtil.e("VoiceBroadcastHelper", "文本播放开始");
                }

                @Override
                public void onSpeakPaused() {
                }

                @Override
                public void onSpeakResumed() {
                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos,
                                             String info) {
                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {
                }

                @Override
                public void onCompleted(SpeechError error) {
                    LogUtil.e("VoiceBroadcastHelper", "文本播放完成");
                    // A null error means success. Code 0 with the success text is then reported;
                    // otherwise the engine's code and description are reported, as in "Code:
                    // 0，Description:播放成功".
                    int code = error != null ? error.getErrorCode() : 0;
                    String des = error != null ? error.getErrorDescription() : "播放成功";

                    //此处用于神策埋点
                    ISensorBuryTtsDataService service = THServiceManager.get(ISensorBuryTtsDataService.class);
                    // The tracking service is looked up on each completion. When it is not
                    // registered, the same message is only logged and the queue still moves on.
                    if (service != null) {
                        service.trackShowElement("voice_broadcast_completed", "/voice/broadcast", "Code: " + code + "，Description:" + des, String.valueOf(code));
                    } else {
                        LogUtil.e("voice_broadcast_completed: Code: " + code + "，Description:" + des);
                    }
                    playNextVoice();
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                }
            });

            // A non-zero start code means onCompleted will not be relied on for this item, so it
            // is skipped here.
            if (code != 0) {
                LogUtil.e("语音合成启动失败,错误码: " + code);
                playNextVoice();
            }
        } else {
            LogUtil.e("VoiceBroadcastHelper", "文本内容为空，跳过播放");
            playNextVoice();
        }
    }

    /**
     * 播放内容音频
     */
    private void playContentVoice(VoiceModel model) {
        // Missing URL or missing audioManager both skip the item through
        // playNextVoiceForContentVoice, so the queue keeps moving. This is also how the
        // null-context substitute drops content audio items.
        if (!CheckNull.checkNotNull(model.getContentVoiceUrl())) {
            LogUtil.e("VoiceBroadcastHelper", "内容音频URL为空，跳过播放");
            playNextVoiceForContentVoice();
            return;
        }

        if (audioManager == null) {
            LogUtil.e("VoiceBroadcastHelper", "AudioManager为空，无法播放内容音频");
            playNextVoiceForContentVoice();
            return;
        }

        // Same per-player focus pattern as the hint players. Here, however, a permanent loss skips
        // the whole item instead of handing over to another sound.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        final AudioManager.OnAudioFocusChangeListener[] focusChangeListener = new AudioManager.OnAudioFocusChangeListener[1];

        focusChangeListener[0] = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                LogUtil.e("MediaPlayerContent", "音频焦点变化: " + focusChange);

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // 重新获得焦点
                        LogUtil.e("MediaPlayerContent", "重新获得音频焦点");
                        // 如果之前因为失去焦点暂停了，现在可以恢复播放
                        try {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                            // 恢复音量
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Permanent loss ends this item: the player is released, focus is given up,
                    // and the next queued item starts.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // 永久失去焦点：停止播放并释放资源
                        LogUtil.e("MediaPlayerContent", "永久失去音频焦点，停止播放");
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.release();
                            audioManager.abandonAudioFocus(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 永久失去焦点时跳过当前音频
                        playNextVoiceForContentVoice();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // 临时失去焦点：尝试重新获取焦点并继续播放
                        LogUtil.e("MediaPlayerContent", "临时失去音频焦点，尝试重新获取");
                        int result = audioManager.requestAudioFocus(this,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            LogUtil.e("MediaPlayerContent", "重新获取音频焦点成功");
                            try {
                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.e("MediaPlayerContent", "重新获取音频焦点失败");
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // 可以降低音量播放
                        LogUtil.e("MediaPlayerContent", "需要降低音量播放");
                        try {
                            mediaPlayer.setVolume(0.3f, 0.3f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // 请求音频焦点
        int result = audioManager.requestAudioFocus(
                focusChangeListener[0],
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        );

        // Without focus, the content audio is not played at all, and the item is dropped.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.e("MediaPlayerContent", "无法获取临时音频焦点");
            // 如果无法获取焦点，跳过当前音频
            playNextVoiceForContentVoice();
            return;
        }

        LogUtil.e("MediaPlayerContent", "成功获取临时音频焦点");
        // Replaces any hint player recorded earlier for the same item; the hint player was already
        // released by its own completion or error path.
        currentMediaPlayer = mediaPlayer;
        currentFocusListener = focusChangeListener[0];

        try {
            mediaPlayer.setDataSource(model.getContentVoiceUrl());

            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                LogUtil.e("MediaPlayerContent", "内容音频开始播放");
            });

            // Success path: release the player and its focus, report completion with code "0",
            // then advance the queue.
            mediaPlayer.setOnCompletionListener(mp -> {
                LogUtil.e("MediaPlayerContent", "内容音频播放完成，释放临时音频焦点");
                mp.release();
                audioManager.abandonAudioFocus(focusChangeListener[0]);

                // 此处用于神策埋点
                ISensorBuryTtsDataService service = THServiceManager.get(ISensorBuryTtsDataService.class);
                if (service != null) {
                    service.trackShowElement("content_voice_broadcast_completed", "/voice/broadcast", "内容音频播放完成", "0");
                } else {
                    LogUtil.e("content_voice_broadcast_completed: 内容音频播放完成");
                }

                playNextVoiceForContentVoice();
            });

            // Reports what/extra to tracking with what as the code, then skips. Returning true
            // stops MediaPlayer from calling the completion listener afterwards.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                LogUtil.e("MediaPlayerContent", "内容音频播放错误释放临时音频焦点: " + what + "/" + extra);
                mp.release();
                audioManager.abandonAudioFocus(focusChangeListener[0]);

                // 埋点错误信息
                ISensorBuryTtsDataService service = THServiceManager.get(ISensorBuryTtsDataService.class);
                if (service != null) {
                    service.trackShowElement("content_voice_broadcast_error", "/voice/broadcast",
                            "播放错误: " + what + "/" + extra, String.valueOf(what));
                } else {
                    LogUtil.e("content_voice_broadcast_error: 播放错误: " + what + "/" + extra);
                }

                playNextVoiceForContentVoice();
                return true;
            });

            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Only setDataSource can throw here. The report uses code "-1" so it stands apart from
            // MediaPlayer error codes.
            LogUtil.e("MediaPlayerContent", "内容音频播放失败catch: " + e.getMessage());
            mediaPlayer.release();
            audioManager.abandonAudioFocus(focusChangeListener[0]);

            // 埋点异常信息
            ISensorBuryTtsDataService service = THServiceManager.get(ISensorBuryTtsDataService.class);
            if (service != null) {
                service.trackShowElement("content_voice_broadcast_exception", "/voice/broadcast",
                        "播放异常: " + e.getMessage(), "-1");
            } else {
                LogUtil.e("content_voice_broadcast_exception: 播放异常: " + e.getMessage());
            }

            playNextVoiceForContentVoice(); // 失败时跳过当前音频
        }
    }

    /**
     * 播放内容音频后播放下一个
     */
    private void playNextVoiceForContentVoice() {
        // The content voice counterpart of playNextVoice. The next head is played by its own kind:
        // an item with a content audio URL as content audio, any other as text.
        if (!voiceCache.isEmpty()) {
            voiceCache.remove(0);
        }
        // Example: queue [audio A, text B]. When A ends, A is removed, and B has no content URL,
        // so playTextAndHint speaks B, with B's hint first if it has one.
        if (!voiceCache.isEmpty() && CheckNull.checkNotNull(voiceCache.get(0).getContentVoiceUrl())) {
            playHintAndContentVoice();
        } else if (!voiceCache.isEmpty()) {
            playTextAndHint();
        } else {
            LogUtil.e("VoiceBroadcastHelper", "所有内容音频播放完成");
        }
    }

    /**
     * Drops the finished head and plays the next item by its kind. Every end of a text item,
     * whether success, empty content, engine failure or hint failure, must reach here, or the
     * queue stops.
     * Both isEmpty checks matter: after stopPlaying clears the list, a late callback must not call
     * remove(0) on an empty list.
     */
    private void playNextVoice() {
        if (!voiceCache.isEmpty()) {
            voiceCache.remove(0);
        }
        // Example: queue [text A, audio B, text C]. When A completes, the list becomes [audio B,
        // text C]; B has a content URL, so playHintAndContentVoice plays B.
        if (!voiceCache.isEmpty() && CheckNull.checkNotNull(voiceCache.get(0).getContentVoiceUrl())) {
            playHintAndContentVoice();
        } else if (!voiceCache.isEmpty()) {
            playTextAndHint();
        } else {
            LogUtil.e("VoiceBroadcastHelper", "所有语音播放完成");
        }
    }

    /**
     * Clearing the queue first means that when the synthesizer's completion callback runs, it
     * finds nothing left to play. A hint or content audio still playing is released with its
     * focus, so its completion listener never runs.
     */
    public void stopPlaying() {
        voiceCache.clear();
        if (mTts != null) {
            mTts.stopSpeaking();
        }
        if (currentMediaPlayer != null) {
            // currentFocusListener is the listener stored along with this player, so the focus
            // given up is the one that player asked for.
            currentMediaPlayer.release();
            audioManager.abandonAudioFocus(currentFocusListener);
            currentMediaPlayer = null;
        }
    }

    /**
     * Stops everything, then destroys the synthesizer. The singleton itself stays stored, and a
     * later text item rebuilds mTts through the re-init in playTextContent.
     */
    public void release() {
        stopPlaying();
        if (mTts != null) {
            mTts.destroy();
            mTts = null;
        }
    }

    /**
     * Sets the synthesizer parameters before each utterance. It returns early without change if
     * mTts or mContext is null.
     */
    private void setParam() {
        if (mTts == null) {
            LogUtil.e("VoiceBroadcastHelper", "TTS-setParam对象为空，无法设置参数");
            return;
        }

        if (mContext == null) {
            LogUtil.e("VoiceBroadcastHelper", "mContext-setParam对象为空，无法设置参数");
            return;
        }

        // Clears parameters set before, so values from the other engine branch do not carry over.
        mTts.setParameter("params", null);

        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("tts_data_notify", "1");
            mTts.setParameter("voice_name", "xiaoyan");
            mTts.setParameter("speed", "50");
            mTts.setParameter("pitch", "50");
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }

        // "3" is the numeric value of AudioManager.STREAM_MUSIC, the same stream the MediaPlayer
        // focus requests use.
        mTts.setParameter("stream_type", "3");
        // The synthesizer is told not to take audio focus itself. Focus in this class is requested
        // only around the hint and content MediaPlayer sounds.
        mTts.setParameter("request_audio_focus", "false");
        mTts.setParameter("audio_format", "pcm");
        // Each utterance is saved to this same path under the app's files directory.
        mTts.setParameter("tts_audio_path", mContext.getFilesDir() + "/msc/tts.pcm");
    }

    /**
     * Queues a text item with no hint.
     */
    public void playVoice(String content) {
        VoiceModel model = new VoiceModel();
        model.setContent(content);
        voiceCache.add(model);
        // A size of 1 after the add means the queue was empty and nothing is playing, so playback
        // starts here. Example: with one item playing, the add makes size 2, and the new item
        // waits until playNextVoice reaches it.
        if(voiceCache.size() <= 1){
            playTextAndHint();
        }
    }

    /**
     * Like playVoice(String), but the hint at hintVoiceUrl plays before the text when audioManager
     * is present.
     */
    public void playVoice(String content, String hintVoiceUrl) {
        VoiceModel model = new VoiceModel();
        model.setContent(content);
        model.setHintUrl(hintVoiceUrl);
        voiceCache.add(model);
        if(voiceCache.size() <= 1){
            playTextAndHint();
        }
    }

    /**
     * Queues a content audio item. Later dispatch by playNext relies on its content URL to choose
     * the audio path.
     */
    public void playContentVoice(String contentVoiceUrl) {
        VoiceModel model = new VoiceModel();
        model.setContentVoiceUrl(contentVoiceUrl);
        voiceCache.add(model);
        if(voiceCache.size() <= 1){
            playHintAndContentVoice();
        }
    }

    /**
     * Content audio with a hint; the hint plays first, and any failure of the hint still leads to
     * the content audio.
     */
    public void playContentVoice(String contentVoiceUrl, String hintVoiceUrl) {
        VoiceModel model = new VoiceModel();
        model.setContentVoiceUrl(contentVoiceUrl);
        model.setHintUrl(hintVoiceUrl);
        voiceCache.add(model);
        if(voiceCache.size() <= 1){
            playHintAndContentVoice();
        }
    }

    /**
     * 获取当前系统的音量值
     * @return 音量值
     */
    public int getCurrentVoiceValue() {
        // -1 marks that no AudioManager is available; otherwise the current music stream volume
        // index is returned.
        if (audioManager == null) {
            return -1;
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 注册音量变化监听
     * @param contentObserver
     */
    private void registerVolumeListenerInternal(ContentObserver contentObserver) {
        // The observer is registered on all of Settings.System with descendants, so it fires on
        // any system setting change, not only volume. The observer's own code must check what
        // changed.
        if (mContext != null) {
            this.volumeObserver = contentObserver;
            // 注册内容观察者，监听系统设置变化（包括音量）
            mContext.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI,
                    true,
                    volumeObserver
            );
        }
    }

    /**
     * 解除注册音量变化监听
     */
    private void unregisterVolumeListenerInternal() {
        // Removes only the observer stored by the last register call, and clears the field so a
        // second call does nothing.
        if (volumeObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        }
    }

    /**
     * 注册音量变化监听（静态方法，方便调用）
     */
    public static void registerVolumeListener(ContentObserver contentObserver) {
        // Forwards only when the real singleton exists; a substitute from getNullInstance is never
        // stored, so it is never reached here.
        if (instance != null) {
            instance.registerVolumeListenerInternal(contentObserver);
        }
    }

    /**
     * 解除音量变化监听（静态方法，方便调用）
     */
    public static void unregisterVolumeListener() {
        if (instance != null) {
            instance.unregisterVolumeListenerInternal();
        }
    }

    /**
     * Builds an instance with a null context whose overridden methods only log. It does not
     * override playContentVoice, so content audio items are queued and then dropped through the
     * null audioManager check.
     */
    private static VoiceBroadcastHelper getNullInstance() {
        return new VoiceBroadcastHelper(null) {
            @Override
            public void playVoice(String content) {
                LogUtil.e("VoiceBroadcastHelper","Helper not initialized, playVoice ignored");
            }

            @Override
            public void playVoice(String content, String hintVoiceUrl) {
                LogUtil.e("VoiceBroadcastHelper","Helper not initialized, playVoice ignored");
            }

            @Override
            public void stopPlaying() {
                LogUtil.e("VoiceBroadcastHelper","Helper not initialized, stopPlaying ignored");
            }

            @Override
            public void release() {
                LogUtil.e("VoiceBroadcastHelper","Helper not initialized, release ignored");
            }

            @Override
            public int getCurrentVoiceValue() {
                LogUtil.e("VoiceBroadcastHelper", "Helper not initialized, getCurrentVoiceValue returns 0");
                return -1;
            }
        };
    }
}
