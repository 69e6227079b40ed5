/*
 * Lists customer phone entries, at most one of them highlighted as selected. currentIndex is owned
 * by the caller through the getter and setter, and convert compares it with each row's adapter
 * position to pick the border colour and the tick icon. Each row's HidePhoneView gets a label,
 * encrypted, plain and masked numbers, and a call action that requests a virtual number through
 * ThPrivateNumberUtil.
 */
package com.dortemex.android.business.checkcar.threecheck.adapter;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.base.tuhuutils.ThPrivateNumberUtil;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.model.TakeSendCarPhoneModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.tool.widget.HidePhoneView;

public class TakeSendCarCustomerTelAdapter extends BaseQuickAdapter<TakeSendCarPhoneModel, BaseViewHolder> {


    /**
     * -1 matches no adapter position, so no row is highlighted; setting it does not redraw rows,
     * so the caller must notify the adapter.
     */
    private int currentIndex = -1;

    public TakeSendCarCustomerTelAdapter() {
        super(R.layout.item_take_send_car_customer_tel);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, TakeSendCarPhoneModel item) {
        final HidePhoneView hpvUserTel = (HidePhoneView) helper.getView(R.id.hpvUserTel);
        // phoneNumber is preferred and customerPhone is the fallback when CheckNull flags
        // phoneNumber.
        String recPhone = "";
        if (CheckNull.checkNull(item.getPhoneNumber())) {
            recPhone = item.getCustomerPhone();
        } else {
            recPhone = item.getPhoneNumber();
        }
        // The label is desc, or phoneDesc when desc is flagged, followed by two spaces before the
        // number.
        hpvUserTel.setPrefixAndPhoneNo((CheckNull.checkNull(item.getDesc()) ? item.getPhoneDesc() : item.getDesc()) + "  ", item.getUserEncryptTel(), recPhone, item.getUserMaskTel());
        hpvUserTel.setCusUserId("");
        hpvUserTel.setPageName("远程确认");
        hpvUserTel.isOrderDetail(true);

        // Copied into an effectively final local so the lambda below can capture it.
        String finalRecPhone = recPhone;
        hpvUserTel.setCallPhoneListener(()->{
            // The virtual-number request needs a FragmentActivity; with any other context, tapping
            // call does nothing.
            if (mContext instanceof FragmentActivity){
                new ThPrivateNumberUtil().getVirtualNumByDecrypt((FragmentActivity) mContext,item.getUserEncryptTel(), finalRecPhone,"",10);
            }
        });

        QMUIRoundLinearLayout qrl_item = helper.getView(R.id.qrl_item);

        // The cast relies on the layout giving this view a QMUIRoundButtonDrawable background.
        QMUIRoundButtonDrawable qmuiRoundButtonDrawable = (QMUIRoundButtonDrawable) qrl_item.getBackground();
        // The stroke width is 1 in both cases; only its colour and the icon change.
        if (currentIndex == helper.getAdapterPosition()) {
            qmuiRoundButtonDrawable.setStrokeData(1, ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.th_lanhu_head_colors));
            helper.setImageResource(R.id.iv_select, R.drawable.business_base_icon_selected);
        } else {
            qmuiRoundButtonDrawable.setStrokeData(1, ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.color_14000000));
            helper.setImageResource(R.id.iv_select, R.drawable.business_base_icon_unselect);
        }


    }
}
