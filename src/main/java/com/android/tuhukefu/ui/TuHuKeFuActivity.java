/*
 * Builds a ListView in code and feeds it from an in-memory message list that only addMessage
 * grows. onCreate reads the SDK key and KeFuParams from the intent. The inner adapter picks each
 * row's type from message attributes, recycling TextViews for plain text and KeFuChatRow
 * subclasses for cards. Rows report taps to itemClickListener, which forwards link taps to
 * KeFuManager's URL callback, and to actionCallback, whose hooks are empty in this screen.
 */
package com.android.tuhukefu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.common.KeFuConstant;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowAdaptive;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowBillSelectCard;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowChangeGroupHint;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen: the conversation with the SDK key's agents, each message shown as its card row
 * (fitment card, bill-select card, group-change hint, else plain text). Links in cards go to the
 * app's {@link com.android.tuhukefu.callback.UrlMessageClickCallback}.
 */
public class TuHuKeFuActivity extends Activity {
    /**
     * TuHuKeFuLoginActivity copies all of its extras into this screen's intent, so callers can put
     * these keys on the login intent instead.
     */
    public static final String EXTRA_SDK_KEY = "sdkKey";
    public static final String EXTRA_PARAMS = "keFuParams";

    /**
     * The adapter reads this list directly; each message's list position is its index here.
     */
    private final List<KeFuMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private String sdkKey;
    private KeFuParams keFuParams;

    /**
     * Passed into every card row through setUpView, so taps inside cards end up here.
     */
    private final KeFuMessageItemClickListener itemClickListener = new KeFuMessageItemClickListener() {
        @Override
        public boolean onBubbleClick(KeFuMessage message) {
            // Returning false reports the tap as not handled.
            return false;
        }

        @Override
        public void onCommentClick(KeFuMessage message, boolean isZan) {
            // Only redraws the list so rows can show the vote state; nothing is sent from here.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUrlClick(String url) {
            // KeFuManager's callback is null until the app sets one; in that case link taps are
            // dropped.
            if (KeFuManager.getInstance().getUrlMessageClickCallback() != null) {
                KeFuManager.getInstance().getUrlMessageClickCallback().onClick(url);
            }
        }
    };

    /**
     * Every hook is empty, so detach, bubble taps and resend taps in card rows have no effect in
     * this screen.
     */
    private final KeFuChatRow.KeFuChatRowActionCallback actionCallback = new KeFuChatRow.KeFuChatRowActionCallback() {
        @Override
        public void onDetachedFromWindow() {
        }

        @Override
        public void onBubbleClick(KeFuMessage message) {
        }

        @Override
        public void onResendClick(KeFuMessage message) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkKey = getIntent().getStringExtra(EXTRA_SDK_KEY);
        // getSerializableExtra gives null when the extra is absent; a value of another type would
        // fail this cast with ClassCastException.
        keFuParams = (KeFuParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        ListView listView = new ListView(this);
        // A fixed id lets the framework save and restore the list's view state, such as its scroll
        // position, with the hierarchy.
        listView.setId(android.R.id.list);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    public String getSdkKey() { return sdkKey; }

    public KeFuParams getKeFuParams() { return keFuParams; }

    /** Adds a message to the conversation. */
    public void addMessage(KeFuMessage message) {
        // The list is appended first and the adapter is told afterwards; ListView expects this
        // change on the main thread.
        messages.add(message);
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {
        /**
         * ListView uses these values as indexes into its recycle bins, so they must stay within 0
         * to getViewTypeCount() minus 1.
         */
        private static final int TYPE_TEXT = 0, TYPE_ADAPTIVE = 1, TYPE_BILL_SELECT = 2, TYPE_CHANGE_GROUP = 3;

        @Override
        public int getCount() { return messages.size(); }

        @Override
        public Object getItem(int position) { return messages.get(position); }

        /**
         * Ids are just positions, so they change whenever the list's order does.
         */
        @Override
        public long getItemId(int position) { return position; }

        /**
         * Must equal the number of type constants; adding a row type means raising this count as
         * well.
         */
        @Override
        public int getViewTypeCount() { return 4; }

        @Override
        public int getItemViewType(int position) {
            // The checks run in a fixed order, so the first non-empty attribute wins: a message
            // carrying both an adapter card and a bill-select card shows as TYPE_ADAPTIVE.
            KeFuMessage m = messages.get(position);
            if (!KeFuCommonUtils.getMessageStringValue(m, KeFuConstant.ATTRIBUTE_KEY_ADAPTER_CARD).isEmpty()) {
                return TYPE_ADAPTIVE;
            }
            if (!KeFuCommonUtils.getMessageStringValue(m, KeFuConstant.ATTRIBUTE_KEY_BILL_SELECT_CARD).isEmpty()) {
                return TYPE_BILL_SELECT;
            }
            if (!KeFuCommonUtils.getMessageStringValue(m, KeFuConstant.ATTRIBUTE_KEY_CHANGE_GROUP_HINT).isEmpty()) {
                return TYPE_CHANGE_GROUP;
            }
            return TYPE_TEXT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeFuMessage m = messages.get(position);
            // The attributes are read a second time here, because the type decides both reuse and
            // which row class is built.
            int type = getItemViewType(position);
            if (type == TYPE_TEXT) {
                // ListView only recycles views of the same type; the instanceof check also turns a
                // null convertView into a new TextView.
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(TuHuKeFuActivity.this);
                tv.setText(m.getContent());
                return tv;
            }
            KeFuChatRow row;
            // A recycled row keeps the card subclass of its type; only new rows get the message
            // through their constructor.
            if (convertView instanceof KeFuChatRow) {
                row = (KeFuChatRow) convertView;
            } else if (type == TYPE_ADAPTIVE) {
                row = new KeFuChatRowAdaptive(TuHuKeFuActivity.this, m, position, this);
            } else if (type == TYPE_BILL_SELECT) {
                row = new KeFuChatRowBillSelectCard(TuHuKeFuActivity.this, m, position, this);
            } else {
                row = new KeFuChatRowChangeGroupHint(TuHuKeFuActivity.this, m, position, this);
            }
            // Runs for both new and recycled rows, binding the current message, position and
            // listeners.
            row.setUpView(m, position, itemClickListener, actionCallback);
            return row;
        }
    }
}
