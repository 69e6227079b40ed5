/*
 * Plays a message's audio from URLs through MediaPlayer: an optional hint clip first, then the
 * content clip. It records played message ids in SharedPreferences so the same message is not
 * replayed. play() checks the id, resets any current playback through stopInternal(), builds a
 * PlayTask and hands one URL to playAudio(). When a hint completes, fails or loses focus,
 * playAudio() is called again for the content URL, while the end of a content clip clears the
 * task. The player, focus listener, task and isPlaying flag are shared fields that every callback
 * reads and resets.
 */
package com.dortemex.android.platform.web.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 音频URL播放器单例类
 * 支持播放URL音频，带焦点管理和播放记录功能
 * 基于SharedPreferences实现持久化的播放记录管理
 * 自动播放：有提示音时先播放提示音，提示音结束后自动播放内容音频
 */
public class AudioUrlPlayer {
    private static final String TAG = "AudioUrlPlayer";
    /**
     * Created lazily and stays null until getInstance receives a non-null context; release() does
     * not clear it, so the same object is returned afterwards.
     */
    private static AudioUrlPlayer instance;
    private Context mContext;
    private AudioManager audioManager;
    /**
     * The player for the clip in progress; the focus callbacks read this field rather than a
     * captured local, so they act on whichever player is current when focus changes.
     */
    private MediaPlayer currentMediaPlayer;
    /**
     * Kept so releaseCurrentPlayer can abandon focus with the same listener object that requested
     * it.
     */
    private AudioManager.OnAudioFocusChangeListener currentFocusListener;
    
    // SharedPreferences相关
    private SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "audio_url_player_prefs";
    /**
     * Stored as one string set; ids pile up across app runs until clearPlayedHistory removes the
     * key.
     */
    private static final String KEY_PLAYED_MESSAGE_IDS = "played_message_ids";
    
    // 状态管理
    private boolean isPlaying = false;
    /**
     * Non-null from play() until the last clip finishes, fails or loses focus; the callbacks use
     * it to find the content URL after a hint.
     */
    private PlayTask currentTask;
    
    
    /**
     * 播放任务封装类
     */
    private static class PlayTask {
        String messageId;
        String hintUrl;      // 提示音
        String contentUrl;   // 内容音频
        /**
         * Tracks which of the two clips is current; play() sets it and each hint-to-content switch
         * sets it to false.
         */
        boolean isPlayingHint;
        
        PlayTask(String messageId, String hintUrl, String contentUrl) {
            this.messageId = messageId;
            this.hintUrl = hintUrl;
            this.contentUrl = contentUrl;
            this.isPlayingHint = false;
        }
    }
    
    /**
     * 私有构造方法
     */
    private AudioUrlPlayer(Context context) {
        // With a null context, which only getNullInstance passes, all three fields stay null.
        if (context != null){
            // Holding the application context means the singleton does not keep an Activity alive.
            this.mContext = context.getApplicationContext();
            this.audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            this.sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }
    
    /**
     * 检查messageId是否已播放过
     * @param messageId 消息唯一标识
     * @return true-已播放过，false-未播放过
     */
    private boolean hasPlayed(String messageId) {
        // An id that fails CheckNull counts as never played, so such a call plays every time and
        // is never recorded.
        if (!CheckNull.checkNotNull(messageId)) {
            return false;
        }
        
        if (sharedPreferences == null) {
            LogUtil.e(TAG, "SharedPreferences为空，无法检查播放状态");
            return false;
        }
        
        Set<String> playedIds = sharedPreferences.getStringSet(KEY_PLAYED_MESSAGE_IDS, new HashSet<>());
        boolean played = playedIds.contains(messageId);
        LogUtil.e(TAG, "检查消息是否已播放 - messageId: " + messageId + ", 结果: " + played);
        return played;
    }
    
    /**
     * 标记messageId为已播放
     * @param messageId 消息唯一标识
     */
    private void markAsPlayed(String messageId) {
        if (!CheckNull.checkNotNull(messageId)) {
            return;
        }
        
        if (sharedPreferences == null) {
            LogUtil.e(TAG, "SharedPreferences为空，无法标记播放状态");
            return;
        }
        
        // The set returned by getStringSet must not be modified, so a copy is edited. Re-adding an
        // id leaves the count unchanged: the hint and content clips of message m1 both reach this
        // method, and the total stays 1.
        Set<String> playedIds = new HashSet<>(sharedPreferences.getStringSet(KEY_PLAYED_MESSAGE_IDS, new HashSet<>()));
        playedIds.add(messageId);
        
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new set, so an immediate hasPlayed sees it.
        sharedPreferences.edit().putStringSet(KEY_PLAYED_MESSAGE_IDS, playedIds).apply();
        LogUtil.e(TAG, "标记消息已播放 - messageId: " + messageId + ", 总数: " + playedIds.size());
    }
    
    /**
     * 获取单例实例
     * @param context 上下文
     * @return AudioUrlPlayer实例
     */
    public static AudioUrlPlayer getInstance(Context context) {
        // With no singleton yet and no context, a fresh no-op object is returned and not stored,
        // so a later call that has a context still builds the real instance.
        if (instance == null && context == null) {
            LogUtil.e(TAG, "Context is null, cannot create instance");
            return getNullInstance();
        }
        if (instance == null) {
            // The second null check inside the lock keeps two threads from both constructing; a
            // context passed after the first creation is ignored.
            synchronized (AudioUrlPlayer.class) {
                if (instance == null) {
                    instance = new AudioUrlPlayer(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 播放音频
     * @param messageId 消息唯一标识，用于避免重复播放
     * @param hintUrl 提示音URL，可为null
     * @param contentUrl 内容音频URL，必传
     */
    public void play(String messageId, String hintUrl, String contentUrl) {
        // 校验参数
        if (!CheckNull.checkNotNull(contentUrl)) {
            LogUtil.e(TAG, "内容音频URL为空，无法播放");
            return;
        }
        
        // Null after release() has run, so from then on play() returns here.
        if (audioManager == null) {
            LogUtil.e(TAG, "AudioManager为空，无法播放");
            return;
        }
        
        // 检查是否已播放过
        if (hasPlayed(messageId)) {
            LogUtil.e(TAG, "消息已播放过，跳过播放 - messageId: " + messageId);
            return;
        }
        
        LogUtil.e(TAG, "开始播放 - messageId: " + messageId + ", 提示音: " + (hintUrl != null ? "有" : "无") + ", 内容音频: " + contentUrl);
        
        // 停止当前播放
        stopInternal();
        
        // 创建新的播放任务
        currentTask = new PlayTask(messageId, hintUrl, contentUrl);
        
        // 决定先播放哪个音频
        if (CheckNull.checkNotNull(hintUrl)) {
            // 有提示音，先播放提示音
            currentTask.isPlayingHint = true;
            // Example: play("m1", hint, content) starts the hint here; its completion starts
            // content, and content's completion clears the task and isPlaying.
            playAudio(hintUrl, true);
        } else {
            // 没有提示音，直接播放内容音频
            currentTask.isPlayingHint = false;
            playAudio(contentUrl, false);
        }
    }
    
    /**
     * 通用的音频播放方法
     * @param audioUrl 音频URL
     * @param isHint 是否为提示音
     */
    private void playAudio(String audioUrl, boolean isHint) {
        String audioType = isHint ? "提示音" : "内容音频";
        LogUtil.e(TAG, "开始播放" + audioType + ": " + audioUrl);
        
        // A new player for each clip; the previous one must already be released, because this
        // overwrites the field.
        currentMediaPlayer = new MediaPlayer();
        
        // 设置音频焦点监听器
        currentFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                LogUtil.e(TAG, audioType + " - 音频焦点变化: " + focusChange);
                switch (focusChange) {
                    // Resumes a player paused by a transient loss and restores full volume after
                    // ducking.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        LogUtil.e(TAG, audioType + " - 重新获得音频焦点");
                        if (currentMediaPlayer != null) {
                            try {
                                if (!currentMediaPlayer.isPlaying()) {
                                    currentMediaPlayer.start();
                                }
                                currentMediaPlayer.setVolume(1.0f, 1.0f);
                            } catch (Exception e) {
                                LogUtil.e(TAG, audioType + " - 恢复播放失败: " + e.getMessage());
                            }
                        }
                        break;
                    // Stops and frees the player and abandons focus; a hint then moves on to the
                    // content clip, which requests focus again, while a content clip ends the
                    // task.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        LogUtil.e(TAG, audioType + " - 永久失去音频焦点");
                        try {
                            if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
                                currentMediaPlayer.stop();
                            }
                            releaseCurrentPlayer();
                        } catch (Exception e) {
                            LogUtil.e(TAG, audioType + " - 停止播放失败: " + e.getMessage());
                        }
                        // 提示音失去焦点时，继续播放内容音频
                        if (isHint && currentTask != null && CheckNull.checkNotNull(currentTask.contentUrl)) {
                            LogUtil.e(TAG, "提示音失去焦点，尝试播放内容音频");
                            currentTask.isPlayingHint = false;
                            playAudio(currentTask.contentUrl, false);
                        } else {
                            isPlaying = false;
                            currentTask = null;
                            LogUtil.e(TAG, "内容音频失去焦点，结束播放");
                        }
                        break;
                    // Pauses, then at once re-requests transient focus with the same listener; if
                    // that is granted, playback resumes immediately, otherwise it stays paused
                    // until a later GAIN.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        LogUtil.e(TAG, audioType + " - 临时失去音频焦点，尝试重新获取");
                        if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
                            try {
                                currentMediaPlayer.pause();
                            } catch (Exception e) {
                                LogUtil.e(TAG, audioType + " - 暂停失败: " + e.getMessage());
                            }
                        }
                        
                        int newResult = audioManager.requestAudioFocus(this,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        if (newResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            LogUtil.e(TAG, audioType + " - 重新获取音频焦点成功");
                            try {
                                if (currentMediaPlayer != null && !currentMediaPlayer.isPlaying()) {
                                    currentMediaPlayer.start();
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, audioType + " - 恢复播放失败: " + e.getMessage());
                            }
                        } else {
                            LogUtil.e(TAG, audioType + " - 重新获取音频焦点失败");
                        }
                        break;
                    // Ducks to 30% volume; the GAIN case puts it back to 1.0.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        LogUtil.e(TAG, audioType + " - 需要降低音量播放");
                        if (currentMediaPlayer != null) {
                            try {
                                currentMediaPlayer.setVolume(0.3f, 0.3f);
                            } catch (Exception e) {
                                LogUtil.e(TAG, audioType + " - 降低音量失败: " + e.getMessage());
                            }
                        }
                        break;
                }
            }
        };
        
        // 请求音频焦点
        int result = audioManager.requestAudioFocus(currentFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // On denial nothing is prepared; a hint moves on to the content clip, which asks for focus
        // again, and a content clip ends the task.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.e(TAG, audioType + " - 无法获取音频焦点");
            handlePlayError(isHint);
            return;
        }
        
        LogUtil.e(TAG, audioType + " - 成功获取音频焦点");
        
        try {
            currentMediaPlayer.setDataSource(audioUrl);
            // Runs once prepareAsync has finished. The id is recorded before start(), so a clip
            // that fails after preparing still counts as played; isPlaying turns true only here.
            currentMediaPlayer.setOnPreparedListener(mp -> {
                // 音频准备完成，标记为已播放
                if (currentTask != null && CheckNull.checkNotNull(currentTask.messageId)) {
                    markAsPlayed(currentTask.messageId);
                }
                isPlaying = true;
                mp.start();
                LogUtil.e(TAG, audioType + " - 开始播放");
            });
            // Released before any next playAudio call, since that call overwrites the shared
            // player and listener fields; the isHint captured for this clip decides whether
            // content follows.
            currentMediaPlayer.setOnCompletionListener(mp -> {
                LogUtil.e(TAG, audioType + " - 播放完成");
                releaseCurrentPlayer();
                
                // 如果提示音播放完成，自动播放内容音频
                if (isHint && currentTask != null && CheckNull.checkNotNull(currentTask.contentUrl)) {
                    currentTask.isPlayingHint = false;
                    playAudio(currentTask.contentUrl, false);
                } else {
                    // 所有音频播放完成
                    isPlaying = false;
                    currentTask = null;
                    LogUtil.e(TAG, "所有音频播放完成");
                }
            });
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener and the content clip is not started twice.
            currentMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                LogUtil.e(TAG, audioType + " - 播放错误: " + what + "/" + extra);
                releaseCurrentPlayer();
                // 播放错误时，如果是提示音，尝试播放内容音频
                handlePlayError(isHint);
                return true;
            });
            // Preparation runs off the calling thread; the listeners above carry the flow on from
            // here.
            currentMediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtil.e(TAG, audioType + " - 播放失败: " + e.getMessage());
            releaseCurrentPlayer();
            handlePlayError(isHint);
        } catch (Exception e) {
            LogUtil.e(TAG, audioType + " - 未知错误: " + e.getMessage());
            releaseCurrentPlayer();
            handlePlayError(isHint);
        }
    }
    
    /**
     * 处理播放错误，决定是否继续播放内容音频
     */
    private void handlePlayError(boolean isHint) {
        // Only a hint whose task still has a content URL moves on; a failed content clip, or a
        // hint whose task was already cleared, ends playback.
        if (isHint && currentTask != null && CheckNull.checkNotNull(currentTask.contentUrl)) {
            LogUtil.e(TAG, "提示音播放失败，尝试播放内容音频");
            currentTask.isPlayingHint = false;
            playAudio(currentTask.contentUrl, false);
        } else {
            isPlaying = false;
            currentTask = null;
            LogUtil.e(TAG, "播放失败，结束播放");
        }
    }
    
    /**
     * 释放当前播放器
     */
    private void releaseCurrentPlayer() {
        // Exceptions from stop or release are logged and the field is still cleared, so a broken
        // player is not reused.
        if (currentMediaPlayer != null) {
            try {
                if (currentMediaPlayer.isPlaying()) {
                    currentMediaPlayer.stop();
                }
                currentMediaPlayer.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "释放MediaPlayer失败: " + e.getMessage());
            }
            currentMediaPlayer = null;
        }
        
        if (currentFocusListener != null && audioManager != null) {
            audioManager.abandonAudioFocus(currentFocusListener);
            currentFocusListener = null;
        }
    }
    
    /**
     * 内部停止播放方法
     */
    private void stopInternal() {
        // Any leftover piece of state triggers a full reset; when all four are clear it returns
        // without logging, so stop() does nothing when idle.
        if (isPlaying || currentMediaPlayer != null || currentFocusListener != null || currentTask != null) {
            LogUtil.e(TAG, "停止当前播放");
            releaseCurrentPlayer();
            isPlaying = false;
            currentTask = null;
        }
    }
    
    /**
     * 停止当前播放（对外接口）
     */
    public void stop() {
        LogUtil.e(TAG, "外部调用停止播放");
        stopInternal();
    }
    
    /**
     * 获取当前是否正在播放
     * @return true-正在播放，false-未播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }
    
    /**
     * 释放资源
     */
    public void release() {
        LogUtil.e(TAG, "释放资源");
        stopInternal();
        
        // 清理引用（但不清空播放历史，保留持久化数据）
        mContext = null;
        // The object stays the singleton after this, but play() returns at its AudioManager check
        // and the history methods do nothing.
        audioManager = null;
        sharedPreferences = null;
    }
    
    /**
     * 清除所有播放记录
     */
    public void clearPlayedHistory() {
        if (sharedPreferences != null) {
            // With the key gone every id counts as unplayed, and getPlayedCount returns 0.
            sharedPreferences.edit().remove(KEY_PLAYED_MESSAGE_IDS).apply();
            LogUtil.e(TAG, "已清除所有播放记录");
        }
    }
    
    /**
     * 获取已播放消息数量
     * @return 已播放消息数量
     */
    public int getPlayedCount() {
        if (sharedPreferences == null) {
            return 0;
        }
        Set<String> playedIds = sharedPreferences.getStringSet(KEY_PLAYED_MESSAGE_IDS, new HashSet<>());
        // Counts distinct ids, so a message whose hint and content clips were both prepared adds
        // 1.
        return playedIds.size();
    }
    
    /**
     * 获取空实例（用于异常情况）
     * @return 空的AudioUrlPlayer实例
     */
    private static AudioUrlPlayer getNullInstance() {
        // 创建一个空的播放器实例
        return new AudioUrlPlayer(null) {
            // Every public instance method is overridden to log or return a neutral value, so
            // callers can use this object without null checks even though its fields are all null.
            @Override
            public void play(String messageId, String hintUrl, String contentUrl) {
                LogUtil.e(TAG, "AudioUrlPlayer未初始化，play方法被忽略");
            }
            
            @Override
            public void stop() {
                LogUtil.e(TAG, "AudioUrlPlayer未初始化，stop方法被忽略");
            }
            
            @Override
            public void release() {
                LogUtil.e(TAG, "AudioUrlPlayer未初始化，release方法被忽略");
            }
            
            @Override
            public void clearPlayedHistory() {
                LogUtil.e(TAG, "AudioUrlPlayer未初始化，clearPlayedHistory方法被忽略");
            }
            
            @Override
            public boolean isPlaying() {
                return false;
            }
            
            @Override
            public int getPlayedCount() {
                return 0;
            }
        };
    }
}
