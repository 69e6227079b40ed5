/*
 * Tracks one upload's lifecycle and the OkHttp Call currently running for it, so another thread
 * can cancel the upload. UploadNetWorkImpl registers and unregisters calls through addCall and
 * removeCall, and the mark methods record the outcome. Every write happens under the object's
 * lock, while state is volatile so the query methods read it without locking.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.lib.util.log.LogUtil;

import okhttp3.Call;

public class UploadTask {
    public enum UploadState {
        IDLE,        // 空闲
        UPLOADING,   // 上传中
        COMPLETED,   // 完成
        FAILED,      // 失败
        CANCELLED    // 已取消
    }

    // 上传状态
    private volatile UploadState state = UploadState.IDLE;
    // 当前进行中的OkHttp Call
    private Call activeCall;
    // 取消任务
    public void cancel() {
        synchronized (this) {
            // A FAILED task can still be cancelled and then moves to CANCELLED.
            if (state == UploadState.COMPLETED || state == UploadState.CANCELLED) {
                LogUtil.e("已完成或已取消，无需再次取消");
                return;
            }
            state = UploadState.CANCELLED;
            if (activeCall != null && !activeCall.isCanceled()) {
                activeCall.cancel();
            }
            activeCall = null;
        }
    }
    // 查询任务是否被取消
    public boolean isCancelled() {
        return state == UploadState.CANCELLED;
    }

    // 获取上传状态
    public UploadState getState() {
        return state;
    }

    // 判断是否正在上传
    public boolean isUploading() {
        return state == UploadState.UPLOADING;
    }

    // 判断是否已完成(成功/失败/取消)
    public boolean isFinished() {
        return state == UploadState.COMPLETED || state == UploadState.FAILED ||
                state == UploadState.CANCELLED;
    }

    // 供内部设置Call(仅包内可见)
    void addCall(Call call) {
        synchronized (this) {
            // Covers cancel() running before the call was registered: the new call is stopped at
            // once and the task stays CANCELLED.
            if (isCancelled()) {
                if (call != null) {
                    call.cancel();
                }
                return;
            }
            this.activeCall = call;
            this.state = UploadState.UPLOADING;
        }
    }

    // 供内部移除Call(仅包内可见)
    void removeCall(Call call) {
        synchronized (this) {
            // Compared by identity, so a late finish of an older call cannot clear a newer one.
            if (this.activeCall == call) {
                this.activeCall = null;
            }
        }
    }

    // 设置任务完成
    public void markCompleted() {
        synchronized (this) {
            // CANCELLED is final: a later completion or failure report does not overwrite it.
            if (!isCancelled()) {
                this.state = UploadState.COMPLETED;
            }
            this.activeCall = null;
        }
    }

    // 设置任务失败
    public void markFailed() {
        synchronized (this) {
            if (!isCancelled()) {
                this.state = UploadState.FAILED;
            }
            this.activeCall = null;
        }
    }

}
