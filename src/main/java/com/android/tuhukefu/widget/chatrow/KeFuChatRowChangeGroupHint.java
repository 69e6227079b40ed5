/*
 * Row that shows the message content as a single hint line about moving to a group chat, and
 * ignores status updates.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.kefu.R;

/**
 * 转移群聊的显示行
 */
public class KeFuChatRowChangeGroupHint extends KeFuChatRow{
    public KeFuChatRowChangeGroupHint(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_change_group_hint_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.text_content);
    }

    /**
     * Set in onFindViewById during the super constructor; having no initializer keeps that value
     * afterwards.
     */
    private TextView contentView;

    @Override
    protected void onSetUpView() {
        contentView.setText(message.getContent());
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {

    }
}
