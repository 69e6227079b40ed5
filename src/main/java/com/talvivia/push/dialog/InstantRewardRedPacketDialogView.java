/*
 * Shows a push dialog with a reward title, amount and description taken from a push extras map,
 * plus a close control and a check control. initView wires the two click handlers, and the check
 * handler opens jumpUrl through the router before dismissing. setData copies four extras into
 * fields, then looks up and fills the text views. It therefore relies on the views from
 * viewLayoutId already being present.
 */
package com.talvivia.push.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.talvivia.R;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.lib.uikit.push.view.PushDialogBaseView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;

import java.util.HashMap;

public class InstantRewardRedPacketDialogView extends PushDialogBaseView {

    private THTextView tvIrrpTitle;
    private THTextView tvIrrpAmount;
    private THTextView tvIrrpRewardContent;
    private View viewIrrpClose;
    private LinearLayout llIrrpCheck;

    /**
     * These start empty, but setData overwrites them with whatever the map holds, including null
     * for a missing key.
     */
    private String mTitle = "";
    private String mAmount = "";
    private String mRewardContent = "";
    private String mUrl;


    public InstantRewardRedPacketDialogView(Context context) {
        super(context);
    }

    public InstantRewardRedPacketDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantRewardRedPacketDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int viewLayoutId() {
        return R.layout.scm_dialog_instant_reward_red_packet;
    }

    @Override
    public void initView() {

        viewIrrpClose = findViewById(R.id.view_irrp_close);
        llIrrpCheck = findViewById(R.id.ll_irrp_check);

        viewIrrpClose.setOnClickListener(v->{
            mPushDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Navigation happens only when the context is an Activity and a URL was supplied. The
        // dialog is dismissed either way.
        llIrrpCheck.setOnClickListener(v->{
            if(mContext instanceof Activity && CheckNull.checkNotNull(mUrl)){
                RouterHelper.goAnyActivityByRouterUrl((Activity)mContext,mUrl);
            }
            if(CheckNull.checkNotNull(mPushDialog)){
                mPushDialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The text views are looked up on each call rather than in initView, and only setData calls
     * this.
     */
    private void updateView(){
        tvIrrpTitle = findViewById(R.id.tv_irrp_title);
        tvIrrpAmount = findViewById(R.id.tv_irrp_amount);
        tvIrrpRewardContent = findViewById(R.id.tv_irrp_reward_content);

        tvIrrpTitle.setText(mTitle);
        tvIrrpAmount.setText(mAmount);
        tvIrrpRewardContent.setText(mRewardContent);
    }

    public void setData(HashMap<String, String> extras) {

        // The keys rewardTitle, rewardAmount, rewardContent and jumpUrl are read as given. A
        // missing key leaves the matching field null.
        mTitle = extras.get("rewardTitle");
        mAmount = extras.get("rewardAmount");
        mRewardContent = extras.get("rewardContent");
        mUrl = extras.get("jumpUrl");

        updateView();
    }
}
