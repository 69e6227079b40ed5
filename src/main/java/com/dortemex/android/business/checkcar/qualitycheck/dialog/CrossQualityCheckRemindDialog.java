/*
 * Shows a bottom sheet that walks the user through a list of quality check reminders, one page at
 * a time, and reports when the last one is confirmed. setData supplies the reminders and the ids,
 * and it must run before the dialog binds its views, because bindData builds one fragment per
 * reminder from that list. Each fragment's next action either moves the pager and the title
 * forward or, on the last page, calls the saved callback and closes the dialog. Pos holds the
 * index of the shown page between these steps.
 */
package com.dortemex.android.business.checkcar.qualitycheck.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter.CrossQualityCheckRemindPagerAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckInfoModel;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.CrossQualityCheckCallBackListener;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.CrossQualityCheckRemindListener;
import com.dortemex.android.business.checkcar.qualitycheck.fragment.CrossQualityCheckRemindFragment;
import com.dortemex.android.business.checkcar.view.NoTouchViewPager;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 质检人员弹窗
 */
public class CrossQualityCheckRemindDialog extends BaseDialog {
    /**
     * Index of the page on screen. It starts at 0, so the first reminder's title is shown on bind,
     * and only doNextRemind moves it forward.
     */
    private int Pos                  = 0;//便于临时保存当前是第几个，方便刷新
    private String checkId;
    private String type;
    private CrossQualityCheckCallBackListener callBackListener = null; // 回传质检人员的回调
    private Activity activity;
    private TextView tv_dialog_title;//弹窗title
    private ImageView iv_close;//关闭按钮
    private NoTouchViewPager content_page;
    private List<CrossQualityCheckInfoModel> crossQualityCheckInfoModels;

    /**
     * 设置回传质检人员的回调
     *
     * @param callBackListener
     */
    public void setCallBackListener(CrossQualityCheckCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * 设置弹窗数据
     *
     * @param activity
     */
    public void setData(Activity activity, String checkId, String type, List<CrossQualityCheckInfoModel> crossQualityCheckInfoModels) {
        this.activity = activity;
        this.checkId = checkId;
        this.type = type;
        this.crossQualityCheckInfoModels = crossQualityCheckInfoModels;
    }

    /**
     * Height is 80% of screen height, truncated by the int cast: a 2001 px screen gives 1600 px.
     * The sheet is anchored at the bottom.
     */
    public static CrossQualityCheckRemindDialog newInstance() {
        CrossQualityCheckRemindDialog dialog = new CrossQualityCheckRemindDialog();
        Bundle bundle = new Bundle();
        dialog.configs(
                -1,
                R.layout.dialog_cross_quality_check_remind,
                -1,
                (int) (ScreenUtils.getScreenHeight(UuidUtil.getApplicationContext()) * 0.8),
                BaseDialog.LayoutIndexs.Bottom,
                bundle
        );
        return dialog;
    }

    @Override
    protected void bindData(ViewHolder viewHolder) {
        initView(viewHolder);
    }

    /**
     * 更新标题
     *
     * @param model
     */
    private void reFreshTitleView(CrossQualityCheckInfoModel model) {
        tv_dialog_title.setText(model.getTitle());
        // The close button shows only for reminders that allow closing. A reminder that can't be
        // closed can only be left through its own next action.
        iv_close.setVisibility(model.isCanClose() ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化视图
     */
    private void initView(ViewHolder viewHolder) {
        tv_dialog_title = viewHolder.getTextView(R.id.tv_dialog_title);
        iv_close = viewHolder.getImageView(R.id.cross_quality_ivClose);
        iv_close.setOnClickListener(v -> {

            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        content_page = (NoTouchViewPager) viewHolder.getView(R.id.cross_quality_content_page);
        content_page.setOffscreenPageLimit(2);
        List<CrossQualityCheckRemindFragment> fragments = new ArrayList<>();
        if (crossQualityCheckInfoModels != null) {
            final int size = crossQualityCheckInfoModels.size();
            // Reads the model at Pos, so a non-null but empty list would throw here.
            // CrossQualityDialog shows this dialog only with at least one reminder.
            reFreshTitleView(crossQualityCheckInfoModels.get(Pos));
            for (int i = 0; i < size; i++) {
                CrossQualityCheckRemindFragment fragment = new CrossQualityCheckRemindFragment();
                // Each fragment gets its own index i, which it hands back to doNextRemind as
                // position.
                fragment.setData(crossQualityCheckInfoModels.get(i), checkId, type, i);
                fragment.setRemindListener(new CrossQualityCheckRemindListener() {
                    @Override
                    public void doNextRemind(int position) {
                        // With three reminders, position 0 moves to page 1, and position 1 moves
                        // to page 2 and updates the title. Position 2 is the last page and ends
                        // the flow.
                        if (position < size - 1) {
                            Pos = position + 1;
                            content_page.setCurrentItem(Pos);
                            reFreshTitleView(crossQualityCheckInfoModels.get(Pos));
                        } else {
                            // The callback must be set before the last page is confirmed, since it
                            // is called without a null check.
                            callBackListener.doSaveCheckPerson();
                            // 确定之后，设置回传值
                            dismiss();
                        }
                    }
                });
                fragments.add(fragment);
            }
            // Child fragments need the dialog to be attached, so the pager gets its adapter only
            // then.
            if (getActivity() != null) {
                content_page.setAdapter(new CrossQualityCheckRemindPagerAdapter(getChildFragmentManager(), fragments));
            }
        }
    }

}
