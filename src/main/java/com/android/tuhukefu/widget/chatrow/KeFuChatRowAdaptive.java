/*
 * Row for a received adaptation card: the JSON under the message's adapterCard value is parsed
 * into an AdapterCardBean and shown as a fit or no-fit label, vehicle, product image, name and
 * optional price. Tapping the content area passes the card's app URL to the item click listener.
 * Send-status changes toggle the progress bar and the failure icon.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tuhukefu.bean.AdapterCardBean;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

public class KeFuChatRowAdaptive extends KeFuChatRow {

    private TextView tv_adaptive_result;
    private TextView tv_car;
    private ImageView iv_goods;
    private TextView tv_goods_name;
    private TextView tv_goodsprice;
    private TextView tv_goodsprice_hint;
    private View rl_content;

    public KeFuChatRowAdaptive(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_received_adaptive, this);
    }

    @Override
    protected void onFindViewById() {
        tv_adaptive_result = findViewById(R.id.tv_adaptive_result);
        tv_car = findViewById(R.id.tv_car);
        iv_goods = findViewById(R.id.iv_goods);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goodsprice = findViewById(R.id.tv_goodsprice);
        tv_goodsprice_hint = findViewById(R.id.tv_goodsprice_hint);
        rl_content = findViewById(R.id.rl_content);
    }

    @Override
    public void onSetUpView() {
        // When deserialize gives null the method returns before touching any view, so the row
        // keeps whatever it showed before.
        final AdapterCardBean adapterCardBean = JsonUtils.deserialize(KeFuCommonUtils.getMessageStringValue(message, "adapterCard"), AdapterCardBean.class);
        if (adapterCardBean == null) {
            return;
        }
        // A match shows a green 适配, anything else a red 不适配.
        if (adapterCardBean.isAdaptive()) {
            tv_adaptive_result.setText("适配");
            tv_adaptive_result.setTextColor(Color.parseColor("#0AC467"));
        } else {
            tv_adaptive_result.setText("不适配");
            tv_adaptive_result.setTextColor(Color.parseColor("#FF270A"));
        }
        tv_car.setText(adapterCardBean.getVehicle());
        // The product image is drawn with corners rounded by 4.0.
        KeFuImageLoaderUtils.displayWithCorner(context, iv_goods, adapterCardBean.getImageurl(), 4.0f);
        tv_goods_name.setText(adapterCardBean.getName());
        // Price and its hint appear only when a price string exists and isShowPrice is set; a
        // takePrice of 199 shows as ¥199.
        if (!TextUtils.isEmpty(adapterCardBean.getTakePrice()) && adapterCardBean.isShowPrice()) {
            tv_goodsprice.setVisibility(VISIBLE);
            tv_goodsprice_hint.setVisibility(VISIBLE);
            tv_goodsprice.setText(String.format("¥%s", adapterCardBean.getTakePrice()));
        } else {
            tv_goodsprice.setVisibility(GONE);
            tv_goodsprice_hint.setVisibility(GONE);
        }
        // The content click handler is attached only when the view, a listener and a non-empty app
        // URL all exist.
        if (rl_content != null && itemClickListener != null && !TextUtils.isEmpty(adapterCardBean.getAppUrl())) {
            rl_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onUrlClick(adapterCardBean.getAppUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // CREATE and INPROGRESS show the spinner, SUCCESS hides both spinner and status icon, FAIL
        // shows only the status icon; other statuses change nothing.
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

    /**
     * Showing the status icon is what lets the user tap it to resend through
     * KeFuChatRowActionCallback.onResendClick.
     */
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
