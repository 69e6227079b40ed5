package com.dortemex.android.business.checkcar.online2.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineRefuseMsgV2;

public class OnlineCheckSmsMsgAdapterV2 extends BaseQuickAdapter<OnlineRefuseMsgV2, BaseViewHolder> {
    private int checkedPos = -1;

    public int getCheckedPos() {
        return checkedPos;
    }

    public void setCheckedPos(int checkedPos) {
        this.checkedPos = checkedPos;
    }

    public OnlineCheckSmsMsgAdapterV2() {
        super(R.layout.item_online_check_refuse_msg);
    }


    /**
     * Created on the first bind and reused for every later row, so the font asset is read once per
     * adapter, not on every bind.
     */
    private Typeface fromAsset;

    @Override
    protected void convert(BaseViewHolder helper, OnlineRefuseMsgV2 item) {
        if (fromAsset == null) {
            fromAsset = Typeface.createFromAsset(helper.getConvertView().getContext().getAssets(), "fonts/iconfont.ttf");
        }
        TextView textView = helper.getView(R.id.tv_check_box);
        textView.setTypeface(fromAsset);
        helper.setText(R.id.tv_check, item.getDesc());
        // checkedPos -1 checks nothing. Icon and colour are set in both branches so recycled views
        // don't show stale state; setCheckedPos does not redraw anything.
        if (checkedPos == helper.getAdapterPosition()) {
            textView.setText(helper.getConvertView().getContext().getResources().getText(R.string.icon_font_checked));
            textView.setTextColor(helper.getConvertView().getContext().getResources().getColor(R.color.th_lanhu_head_colors));
        } else {
            textView.setText(helper.getConvertView().getContext().getResources().getText(R.string.icon_font_unchecked));
            textView.setTextColor(helper.getConvertView().getContext().getResources().getColor(R.color.button_bg_unEnabled));
        }
    }
}
