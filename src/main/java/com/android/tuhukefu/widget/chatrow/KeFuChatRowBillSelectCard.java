/*
 * Row for a received bill selection card parsed from the message's billSelectCard value. It shows
 * a tip text, falling back to the message content, and an optional link with a divider that passes
 * the card's jump URL to the item click listener. Send-status changes toggle the progress bar and
 * failure icon as in the adaptation card row.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.BillSelectCardBean;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

public class KeFuChatRowBillSelectCard extends KeFuChatRow {

    /**
     * 提示文案
     */
    private TextView tvTipText;

    /**
     * 链接文案
     */
    private TextView tvLinkText;

    /**
     * 分割线
     */
    private View viewDivider;

    public KeFuChatRowBillSelectCard(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_received_bill_select_card, this);
    }

    @Override
    protected void onFindViewById() {
        tvTipText = findViewById(R.id.tv_tip_text);
        tvLinkText = findViewById(R.id.tv_link_text);
        viewDivider = findViewById(R.id.view_divider);
    }

    @Override
    public void onSetUpView() {
        // A null card returns before any view is touched.
        final BillSelectCardBean cardBean = JsonUtils.deserialize(KeFuCommonUtils.getMessageStringValue(message, "billSelectCard"), BillSelectCardBean.class);
        if(cardBean == null) {
            return;
        }
        String tipText = cardBean.getTipText();
        // An empty card tip falls back to the message body; if both are empty the tip view is
        // hidden.
        if(TextUtils.isEmpty(tipText)) {
            tipText = message.getContent();
        }
        if(!TextUtils.isEmpty(tipText)){
            tvTipText.setText(tipText);
            tvTipText.setVisibility(View.VISIBLE);
        } else {
            tvTipText.setVisibility(View.GONE);
        }

        String title = cardBean.getLinkText();
        final String url = cardBean.getJumpUrl();
        // The link text and divider are shown or hidden together, depending only on whether a link
        // title exists.
        if(!TextUtils.isEmpty(title)){
            tvLinkText.setText(title);
            tvLinkText.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
            // Without a URL or listener the handler is set to null, so a rebound row cannot open
            // an earlier card's link.
            if(!TextUtils.isEmpty(url) && itemClickListener != null) {
                tvLinkText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onUrlClick(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                tvLinkText.setOnClickListener(null);
            }
        } else {
            tvLinkText.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
            tvLinkText.setOnClickListener(null);
        }
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // CREATE and INPROGRESS show the spinner, SUCCESS hides both views, FAIL shows the status
        // icon for resend.
        switch (msg.getStatus()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    private void onMessageCreate() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageSuccess() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }

    }

    private void onMessageError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    private void onMessageInProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }
}
