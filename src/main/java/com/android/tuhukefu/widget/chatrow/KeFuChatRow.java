/*
 * Base view for one chat message row in a list driven by a BaseAdapter. The constructor inflates
 * the subclass layout through onInflateView, finds the shared child views by id, then lets the
 * subclass find its own views through onFindViewById. Each bind goes through setUpView, which
 * stores the message, position and listeners, fills the shared parts (time stamp, sender nickname,
 * read marks, feedback bar), calls the subclass onSetUpView and then attaches click handlers.
 * Status changes arrive through updateView, which posts onViewUpdate to the UI thread.
 */
package com.android.tuhukefu.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuUserInfo;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.utils.DateFormatUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.utils.SafeToastInCenterUtils;
import com.hyphenate.util.DateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.Date;

public abstract class KeFuChatRow extends LinearLayout {

    protected static final String TAG = KeFuChatRow.class.getSimpleName();

    protected Context context;
    protected LayoutInflater inflater;
    protected KeFuMessage message;
    /**
     * Index of this row in the adapter; setUpBaseView reads the item at position - 1 to decide on
     * the time stamp, so it must match the adapter's order.
     */
    protected int position;
    protected BaseAdapter adapter;
    protected Activity activity;
    protected TextView timeStampView;
    protected ImageView statusView;
    protected View bubbleLayout;

    protected TextView usernickView;

    protected TextView ackedView;
    protected TextView deliveredView;
    
    protected ProgressBar progressBar;

    /**
     * Feedback bar shown under received text messages; showCaiAndZanSelectedView swaps the
     * selected and unselected groups, and caiView and zanView are the two buttons that set status
     * 1 or 2.
     */
    protected LinearLayout caiAndZanView;
    protected ViewGroup caiAndZanSelectedView, caiAndZanUnselectedView, zanView, caiView;

    /**
     * Set in setUpView and may be null; when null the feedback buttons only track the click and
     * bubble clicks go straight to itemActionCallback.
     */
    protected KeFuMessageItemClickListener itemClickListener;
    protected TextView percentageView;

    public KeFuMessageItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public KeFuChatRow(Context cont, KeFuMessage message, int position, BaseAdapter adapter) {
        super(cont);
        this.context = cont;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        // The context must be an Activity or this cast throws ClassCastException; the Activity is
        // needed for runOnUiThread and for the feedback toast.
        activity = ((Activity) context);
        inflater = LayoutInflater.from(context);

        // Subclass hooks run from this super constructor, so subclass fields set in onFindViewById
        // must not have field initializers, or those would overwrite the found views once the
        // subclass constructor continues.
        initView();
    }

    /**
     * May be called from a background thread; onViewUpdate always runs on the Activity's UI
     * thread, where views may be touched.
     */
    public void updateView(final KeFuMessage msg) {
        // UI线程
        activity.runOnUiThread(new Runnable() {
            public void run() {
                onViewUpdate(msg);
            }
        });
    }

    /**
     * onInflateView must run first because every findViewById below searches the children it adds;
     * an id absent from the subclass layout leaves its field null, which is why later code
     * null-checks these views.
     */
    private void initView() {
        onInflateView();
        timeStampView = findViewById(R.id.timestamp);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = findViewById(R.id.tv_userid);

        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        ackedView = findViewById(R.id.tv_ack);
        deliveredView = findViewById(R.id.tv_delivered);

        caiAndZanView = findViewById(R.id.ll_cai_and_zan);
        caiAndZanSelectedView = findViewById(R.id.ll_selected);
        caiAndZanUnselectedView = findViewById(R.id.ll_unselected);
        caiView = findViewById(R.id.ll_cai);
        zanView = findViewById(R.id.ll_zan);

        onFindViewById();
    }

    /**
     * 设置相关数据
     */
    public void setUpView(KeFuMessage message, int position, KeFuMessageItemClickListener itemClickListener,
                          KeFuChatRowActionCallback itemActionCallback) {
        // The adapter may rebind this row, so message and position are replaced on each bind and
        // every callback below reads these fields rather than the constructor values.
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.itemActionCallback = itemActionCallback;

        // Base views are filled before the subclass content, and click handlers are attached last.
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        TextView timestamp = findViewById(R.id.timestamp);
        if (timestamp != null) {
            // The first row always shows its time; a later row hides it when
            // DateUtils.isCloseEnough finds the previous message's time near this one, so a burst
            // of messages gets a single stamp, and a null previous item shows the stamp.
            if (position == 0) {
                String timeStr = DateFormatUtils.getFormatDateString(new Date(message.getMsgTime()));
                timestamp.setText(timeStr);
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                KeFuMessage prevMessage = (KeFuMessage) adapter.getItem(position - 1);
                if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    String timeStr = DateFormatUtils.getFormatDateString(new Date(message.getMsgTime()));
                    timestamp.setText(timeStr);
                    timestamp.setVisibility(View.VISIBLE);
                }
            }
        }
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfo();
        if (usernickView != null) {
            // Sent messages show no nickname.
            if (message.getDirect() == KeFuMessage.Direct.SEND) {
                usernickView.setVisibility(View.GONE);
            } else {
                usernickView.setVisibility(View.VISIBLE);
                final String imUsername = message.getFrom();
                // A message from the current agent in KeFuInfo uses that agent's nickname
                // directly; the name match ignores case.
                if (keFuInfo != null && !TextUtils.isEmpty(imUsername) && imUsername.equalsIgnoreCase(keFuInfo.getImUsername())) {
                    loadAvatar(imUsername, keFuInfo.getAvatarUrl());
                    usernickView.setText(keFuInfo.getImNickname());
                } else {
                    // Other senders come from the user-info cache; on a miss the info is fetched,
                    // cached and then shown.
                    KeFuUserInfo keFuUserInfo = KeFuCache.getInstance().getUserInfoByKeFuName(message.getFrom());
                    if (null == keFuUserInfo) {
                        KeFuClient.getInstance().getImUserInfo(imUsername, new ResultCallback<ApiResponseBean<KeFuUserInfo>>() {
                            @Override
                            public void onSuccess(ApiResponseBean<KeFuUserInfo> data) {
                                if (usernickView == null) {
                                    return;
                                }
                                if (data != null && data.isSuccess() && data.getResult() != null) {
                                    KeFuCache.getInstance().putUserInfo(imUsername, data.getResult());
                                    // The row may have been rebound while the request was pending;
                                    // the result is always cached but shown only if the row still
                                    // holds a message from the same sender.
                                    if (!TextUtils.equals(imUsername, message.getFrom())) {
                                        return;
                                    }
                                    loadAvatar(imUsername, data.getResult().getImUserAvatarUrl());
                                    usernickView.setText(data.getResult().getDisplayName());
                                } else if (TextUtils.equals(imUsername, message.getFrom())) {
                                    // On an empty or unsuccessful result, or on failure below, the
                                    // nickname is hidden, again only if the row still belongs to
                                    // this sender.
                                    usernickView.setVisibility(GONE);
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                if (usernickView == null || !TextUtils.equals(imUsername, message.getFrom())) {
                                    return;
                                }
                                usernickView.setVisibility(GONE);
                            }
                        });
                    } else {
                        loadAvatar(imUsername, keFuUserInfo.getImUserAvatarUrl());
                        usernickView.setText(keFuUserInfo.getDisplayName());
                    }
                }
            }
        }
        // Read marks appear only when KeFuInfo enables them: an acked message hides the delivered
        // mark and shows a grey 已读, otherwise a red 未读 is shown.
        if (keFuInfo != null && keFuInfo.isShowReadMsg() && ackedView != null) {
            if (message.isAcked()) {
                if (deliveredView != null) {
                    deliveredView.setVisibility(View.INVISIBLE);
                }
                ackedView.setText("已读");
                ackedView.setTextColor(Color.parseColor("#999999"));
                ackedView.setVisibility(View.VISIBLE);
            } else {
                ackedView.setText("未读");
                ackedView.setTextColor(Color.parseColor("#DF3348"));
                ackedView.setVisibility(View.VISIBLE);
            }
        }

        if (caiAndZanView != null) {
            // Shown only for received text messages that KeFuMessageHelper flags; the bar starts
            // from the message's stored status without a toast.
            if (message.getDirect() == KeFuMessage.Direct.RECEIVE &&
                    message.getType() == KeFuMessage.Type.TXT && KeFuMessageHelper.getIsShowCaiAndZan(message)) {
                showCaiAndZanSelectedView(false);
                caiAndZanView.setVisibility(View.VISIBLE);
                // When the message has no dynamicForm value and the bar sits in a RelativeLayout,
                // it is widened to the bubble's maximum width.
                if (caiAndZanView.getLayoutParams() instanceof RelativeLayout.LayoutParams
                        && TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "dynamicForm"))) {
                    ((RelativeLayout.LayoutParams) caiAndZanView.getLayoutParams()).width = KeFuCommonUtils.getBubbleMaxWidth(context);
                }
            } else {
                caiAndZanView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the message's feedback status to the bar: 0 shows the two buttons, 1 shows the selected
     * cai icon in blue, 2 the selected zan icon in orange-red, and any other value leaves
     * visibility unchanged. showToast is true only after a user click.
     */
    protected void showCaiAndZanSelectedView(boolean showToast) {
        ImageView ivSelectedIcon = this.findViewById(R.id.iv_selected);
        TextView tvSelectedText = this.findViewById(R.id.tv_selected);
        switch (message.getCaiAndZanStatus()) {
            case 0:
                caiAndZanSelectedView.setVisibility(View.GONE);
                caiAndZanUnselectedView.setVisibility(View.VISIBLE);
                break;
            case 1:
                caiAndZanSelectedView.setVisibility(View.VISIBLE);
                caiAndZanUnselectedView.setVisibility(View.GONE);
                tvSelectedText.setTextColor(Color.parseColor("#73B9FF"));
                ivSelectedIcon.setImageResource(R.drawable.kefu_bottom_cai_selected);
                break;
            case 2:
                caiAndZanSelectedView.setVisibility(View.VISIBLE);
                caiAndZanUnselectedView.setVisibility(View.GONE);
                tvSelectedText.setTextColor(Color.parseColor("#FF8170"));
                ivSelectedIcon.setImageResource(R.drawable.kefu_bottom_zan_selected);
                break;
        }
        if (showToast) {
            SafeToastInCenterUtils.show(activity, context.getResources().getString(R.string.tip_msg_feedback), Toast.LENGTH_LONG);
        }
    }

    /**
     * Must inflate the row's layout into this view; called once from the constructor.
     */
    protected abstract void onInflateView();

    /**
     * Called once from the constructor after the shared views are found.
     */
    protected abstract void onFindViewById();

    /**
     * Called on each setUpView after the shared parts are filled and before click handlers are
     * attached.
     */
    protected abstract void onSetUpView();

    /**
     * Called on the UI thread through updateView with the message whose status changed.
     */
    protected abstract void onViewUpdate(KeFuMessage msg);

    private KeFuChatRowActionCallback itemActionCallback;

    private synchronized void loadAvatar(String imUsername, String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
    }

    /**
     * set callback of bubble when click
     */
    public static interface KeFuChatRowActionCallback {

        /**
         * Called from this row's onDetachedFromWindow before the view's own detach handling.
         */
        void onDetachedFromWindow();

        void onBubbleClick(KeFuMessage message);

        void onResendClick(KeFuMessage message);
    }

    @Override
    protected void onDetachedFromWindow() {
        // itemActionCallback is only set in setUpView, so a row must be bound before it is
        // detached from its window.
        itemActionCallback.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // A true return means the list's listener handled the click, so
                        // itemActionCallback is skipped; the click is tracked on both paths.
                        if (itemClickListener.onBubbleClick(message)) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            // 事件被聊天窗获取了，则这里不执行点击事件
                            return;
                        }
                    }

                    if (itemActionCallback != null) {
                        itemActionCallback.onBubbleClick(message);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The status icon is the one shown on a failed send, so tapping it asks for a resend.
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemActionCallback != null) {
                        itemActionCallback.onResendClick(message);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (caiView != null) {
            caiView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The status is stored on the message before the listener runs, so
                        // onCommentClick sees 1 with false for cai; zan below stores 2 with true.
                        message.setCaiAndZanStatus(1);
                        itemClickListener.onCommentClick(message, false);
                        showCaiAndZanSelectedView(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (zanView != null) {
            zanView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        message.setCaiAndZanStatus(2);
                        itemClickListener.onCommentClick(message, true);
                        showCaiAndZanSelectedView(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
