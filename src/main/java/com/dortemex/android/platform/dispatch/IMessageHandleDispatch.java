package com.dortemex.android.platform.dispatch;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

/**
 * Message, notice and task operations. Each async call reports back through an
 * IDispatchTwoResultCallback with a Boolean and a String result.
 */
public interface IMessageHandleDispatch {

    /**
     * 已读某一条消息
     *
     * @param messageType       int 消息类型
     * @param activity      activity
     * @param isShowLoadingView boolean:是否显示loading
     */

    void readMessage(int messageType, final Activity activity, boolean isShowLoadingView, boolean isNotifyServer, final IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * 开启H5 activity
     *
     * @param h5Url
     * @param fmShowLoginView
     */
    void openH5Activity(final Activity activity, String h5Url, boolean fmShowLoginView);


    /**
     * messageType is a String here, unlike the int taken by readMessage.
     */
    void doMessageOperations(Activity activity, String messageType, String messageTitle);

    /**
     * 联系客服
     *
     * @param activity
     */
    void contactService(Activity activity);

    /**
     * 下载Defalt消息
     *
     * @param activity:Activity
     * @param isShowLoadingView:Boolean
     * @param isNeedParseData:Boolean
     * @param callback
     */
    void getOnLineUnReadMessage(Activity activity, boolean isShowLoadingView,
                                boolean isNeedParseData,
                                final IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * 拉取在线消息盒子
     *
     * @param activity     activity
     * @param callback     callback
     */
    void queryMessageBox(Activity activity,
                         final IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * @param activity
     * @param isShowLoadingView
     * @param isNeedParseData
     * @param callback
     */
    void makeSureReadNotice(final String noticeID, int noticeType, Activity activity,
                            boolean isShowLoadingView, boolean isNeedParseData,
                            final IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * Overload without a notice id; the next overload also takes noticeID.
     */
    void readEmergencyNoticeActivity(boolean isSwitchActiivty,int noticeType, Activity activity,
                                     boolean isShowLoadingView, boolean isNeedParseData,
                                     final IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * Same as the overload above, with the noticeID of the notice to read added.
     */
    void readEmergencyNoticeActivity(boolean isSwitchActiivty, int noticeType,
                                     final String noticeID, Activity activity,
                                     boolean isShowLoadingView, boolean isNeedParseData,
                                     final IDispatchTwoResultCallback<Boolean, String> callback);


    /**
     * @param taskId   任务ID
     * @param activity 当前的界面
     * @param callback
     */
    void queryTask(String taskId, Activity activity,
                   final IDispatchTwoResultCallback<Boolean, String> callback);

    /**
     * 更新Task 状态
     *
     * @param taskID
     * @param status
     * @param activity
     * @param callback
     */
    void updateTaskStatus(String taskID, String status, Activity activity,
                          final IDispatchTwoResultCallback<Boolean, String> callback);

}
