/*
 * Shows a bottom-anchored rating dialog with five score faces, up to six toggleable labels, a
 * remark box and a submit button. newInstance passes the presenter a lambda that builds the dialog
 * from a fetched CommentConfigBean and shares the presenter and activity with it. bindData
 * collects the views into index-aligned lists, ordered from very bad to very good, that line up
 * with the config's model list and the two drawable lists. Tapping a face marks one ModelInfo
 * selected and refreshUI redraws everything from the config. Label taps flip LabelInfo flags in
 * that same config object, and getRemark and getCommentConfigBean expose the results.
 */
package com.dortemex.android.business.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.dialog.model.CommentConfigBean;
import com.dortemex.android.business.base.dialog.model.LabelInfo;
import com.dortemex.android.business.base.dialog.model.ModelInfo;
import com.dortemex.android.business.base.dialog.present.THEvaluateDialogPresent;
import com.dortemex.android.business.base.dialog.viewmodel.THEvaluateView;
import com.dortemex.android.business.base.inter.IShowDialogCallback;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Describe 通用评价弹窗
 */
public class THEvaluateDialog extends BaseDialog implements THEvaluateView {

    /**
     * Set only inside the newInstance lambda and used by the close and submit handlers.
     */
    THEvaluateDialogPresent thEvaluateDialogPresent;

    /**
     * The activity passed to newInstance, used for input-method calls, the window soft-input mode
     * and presenter calls.
     */
    Activity mContext;

    //评论配置类
    private CommentConfigBean mCommentConfigBean;
    /**
     * Faces and captions held in the same index order (very bad, bad, no say, good, very good), so
     * position n matches model n and drawable n.
     */
    private List<ImageView> iv_list;
    private List<TextView> tv_list;
    private TextView tv_label, tv_comment_title,tv_remark_num;
    private LinearLayout ll_label,ll_label_content,ll_evaluate;
    private RelativeLayout rl_edittext;
    private EditText et_remark;
    private Button bt_sumbit;

    //存储了选中和没选中的图片资源整型
    private List<Integer> selectImageList, unSelectImageList;

    //Label标签信息
    private HashMap<TextView, LabelInfo> mSelectTextViewMap;

    //展示Label信息的TextView
    private List<TextView> tv_label_content_list;

    /**
     * Private, so instances come only from the newInstance lambda, which sets the config, activity
     * and presenter.
     */
    private THEvaluateDialog() {
    }

    /**
     * @Describe 通用评论弹窗调用方法
     */
    public static void newInstance(Activity activity,String applicationCode, IShowDialogCallback iShowDialogCallback) {

        // Returns without calling the presenter, so the callback is never reached for an empty
        // code or a null activity.
        if(TextUtils.isEmpty(applicationCode) || activity ==null){
            return;
        }
        THEvaluateDialogPresent present = new THEvaluateDialogPresent();
        // The lambda gets the fetched config and returns a dialog built with the evaluate layout,
        // anchored to the bottom, with no extra bundle.
        present.getEvaluateDialogConfig(activity,applicationCode, iShowDialogCallback, (CommentConfigBean commentConfigBean) -> {
            THEvaluateDialog dilog = new THEvaluateDialog();
            dilog.configs(RelativeLayout.LayoutParams.MATCH_PARENT,
                    R.layout.business_base_dialog_evaluate,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    LayoutIndexs.Bottom,
                    null);
            dilog.setCommentConfigBean(commentConfigBean);
            dilog.mContext = activity;
            dilog.thEvaluateDialogPresent = present;
            return dilog;
        });

    }

    @Override
    public void bindData(ViewHolder viewHolder) {
        // With a null holder no views are bound and the lists stay null.
        if (viewHolder != null) {
            initViewData(viewHolder);
        }
    }

    private void initViewData(ViewHolder viewHolder) {
        iv_list = new ArrayList<>();
        tv_list = new ArrayList<>();
        ImageView iv_close = viewHolder.getView(R.id.iv_close);
        tv_comment_title = viewHolder.getView(R.id.tv_comment_title);
        // The presenter is told about the close, with the config's application code, before the
        // dialog is dismissed.
        iv_close.setOnClickListener(view -> {
            thEvaluateDialogPresent.closeEvaluateDialog(mContext, mCommentConfigBean.getApplicationCode());
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ImageView iv_verygood = viewHolder.getView(R.id.iv_verygood);
        iv_verygood.setOnClickListener(mOnClickListener);
        ImageView iv_bad = viewHolder.getView(R.id.iv_bad);
        iv_bad.setOnClickListener(mOnClickListener);
        ImageView iv_good = viewHolder.getView(R.id.iv_good);
        iv_good.setOnClickListener(mOnClickListener);
        ImageView iv_verybad = viewHolder.getView(R.id.iv_verybad);
        iv_verybad.setOnClickListener(mOnClickListener);
        ImageView iv_no_say = viewHolder.getView(R.id.iv_no_say);
        iv_no_say.setOnClickListener(mOnClickListener);
        ll_label = viewHolder.getView(R.id.ll_label);
        ll_label_content = viewHolder.getView(R.id.ll_label_content);
        // This add order sets the index mapping that refreshUI and the face click listener rely
        // on; it must match tv_list and both drawable lists.
        iv_list.add(iv_verybad);
        iv_list.add(iv_bad);
        iv_list.add(iv_no_say);
        iv_list.add(iv_good);
        iv_list.add(iv_verygood);

        TextView tv_verygood = viewHolder.getView(R.id.tv_verygood);
        TextView tv_bad = viewHolder.getView(R.id.tv_bad);
        TextView tv_good = viewHolder.getView(R.id.tv_good);
        TextView tv_verybad = viewHolder.getView(R.id.tv_verybad);
        TextView tv_no_say = viewHolder.getView(R.id.tv_no_say);
        tv_list.add(tv_verybad);
        tv_list.add(tv_bad);
        tv_list.add(tv_no_say);
        tv_list.add(tv_good);
        tv_list.add(tv_verygood);

        // Six fixed label slots; refreshUI never shows more than six labels.
        tv_label_content_list = new ArrayList<>();
        tv_label_content_list.add(viewHolder.getView(R.id.tv_label_content_1));
        tv_label_content_list.add(viewHolder.getView(R.id.tv_label_content_2));
        tv_label_content_list.add(viewHolder.getView(R.id.tv_label_content_3));
        tv_label_content_list.add(viewHolder.getView(R.id.tv_label_content_4));
        tv_label_content_list.add(viewHolder.getView(R.id.tv_label_content_5));
        tv_label_content_list.add(viewHolder.getView(R.id.tv_label_content_6));
        tv_label = viewHolder.getView(R.id.tv_label);

        et_remark = viewHolder.getView(R.id.et_remark);
        tv_remark_num = viewHolder.getView(R.id.tv_remark_num);
        bt_sumbit = viewHolder.getView(R.id.bt_sumbit);
        rl_edittext = viewHolder.getView(R.id.rl_edittext);
        ll_evaluate = viewHolder.getView(R.id.ll_evaluate);
        // Tapping the dialog body hides the keyboard through the remark container's window token.
        ll_evaluate.setOnClickListener(v->{
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rl_edittext.getWindowToken(), 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Focuses the remark box and forces the keyboard up; any failure is reported to the
        // usability tracker instead of being thrown.
        rl_edittext.setOnClickListener(view -> {
            try {
                et_remark.requestFocus();
                mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodManager systemInputService = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                systemInputService.showSoftInput(et_remark, InputMethodManager.SHOW_FORCED);
                systemInputService.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } catch (Exception e) {
                THServiceManager.<ITrackUsabilityDispatch>get(ITrackUsabilityDispatch.class).trackCodeError(e, "弹出软件盘异常");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //文字改变时的监听
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter is capped for display only: 250 characters still show "200/200", and
                // this watcher does not trim the text.
                int length = editable.toString().length();
                int editLength = Math.min(length, 200);
                tv_remark_num.setText(editLength+"/200");
            }
        });

        // Submitting is left entirely to the presenter.
        bt_sumbit.setOnClickListener(v -> {
            thEvaluateDialogPresent.addComment(mContext);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // initData must run before refreshUI, which reads the drawable lists and the label map.
        initData();
        refreshUI();
    }

    /**
     * 禁止弹窗的取消功能
     */
    @Override
    public void setCancelable(boolean cancel) {
        // Ignores the argument and always passes false, so the dialog can only be closed from its
        // own controls.
        super.setCancelable(false);
    }

    /**
     * 初始化集合数据
     */
    private void initData() {
        //存储了选中和没选中的图片资源整型
        selectImageList = new ArrayList<>();
        // Drawables are listed in the same order as iv_list, so the index of a face picks its
        // selected or unselected image.
        unSelectImageList = new ArrayList<>();
        mSelectTextViewMap = new HashMap<>();
        selectImageList.add(R.drawable.business_base_very_bad_select);
        selectImageList.add(R.drawable.business_base_bad_select);
        selectImageList.add(R.drawable.business_base_no_say_select);
        selectImageList.add(R.drawable.business_base_goods_select);
        selectImageList.add(R.drawable.business_base_very_good_select);

        unSelectImageList.add(R.drawable.business_base_very_bad_no_select);
        unSelectImageList.add(R.drawable.business_base_bad_no_select);
        unSelectImageList.add(R.drawable.business_base_no_say_no_select);
        unSelectImageList.add(R.drawable.business_base_goods_no_select);
        unSelectImageList.add(R.drawable.business_base_very_good_no_select);
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // With no config, nothing is filled in and the layout keeps its default visibility.
        if(mCommentConfigBean==null){
            return ;
        }
        tv_comment_title.setText(mCommentConfigBean.getCommentTitle());
        List<ModelInfo> scoreList = mCommentConfigBean.getModelInfoList();
        if (scoreList != null) {
            // listSize counts the non-null, unselected models that are drawn. With five models and
            // none selected it ends at 5, which equals the list size, so the label, remark and
            // submit sections get hidden. With one selected it ends at 4 and they stay visible. A
            // skipped entry also keeps the count below the size.
            int listSize = 0;
            for (int position = 0; position < scoreList.size(); position++) {
                ModelInfo scoreTextInfo = scoreList.get(position);
                // Skips null models and any positions beyond the five faces.
                if(scoreTextInfo==null||position>=tv_list.size()||position>=iv_list.size()){
                    continue;
                }
                TextView textView = tv_list.get(position);
                ImageView imageView = iv_list.get(position);
                //没有选中的情况下
                int resounceId = unSelectImageList.get(position);
                listSize++;
                //选中的情况下,在这实现label标签的功能，做展示和绑定点击事件
                if (scoreTextInfo.isSelected()) {
                    // A selected model cancels its own increment, so any selection stops the hide
                    // branch below.
                    listSize--;
                    ll_label_content.setVisibility(View.VISIBLE);
                    ll_label.setVisibility(View.VISIBLE);
                    rl_edittext.setVisibility(View.VISIBLE);
                    bt_sumbit.setVisibility(View.VISIBLE);
                    resounceId = selectImageList.get(position);
                    tv_label.setText(scoreTextInfo.getLabelTip());
                    List<LabelInfo> labelInfos = scoreTextInfo.getLabelInfoList();
                    if(labelInfos!=null){
                        // Shows at most six labels. With four labels, slots 4 and 5 become
                        // INVISIBLE, which keeps their space in the layout.
                        int minListSize = Math.min(labelInfos.size(),6);
                        if(minListSize<6){
                            for(int i = minListSize;i<6;i++){
                                tv_label_content_list.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        for (int indexInside = 0; indexInside < minListSize; indexInside++) {//目前label按正常流程6个
                            LabelInfo mLableInfo = labelInfos.get(indexInside);
                            TextView textView1 = tv_label_content_list.get(indexInside);
                            textView1.setVisibility(View.VISIBLE);
                            textView1.setText(labelInfos.get(indexInside).getDesc());
                            setLabelInfoSelect(textView1,mLableInfo.isSelected());
                            // The listener finds its LabelInfo through the map and flips the flag
                            // on that config object in place, so the next reader of the config
                            // sees the change.
                            textView1.setOnClickListener(view->{
                                LabelInfo mSelectLableInfo = mSelectTextViewMap.get(view);
                                if(mSelectLableInfo!=null){
                                    mSelectLableInfo.setSelected(!mSelectLableInfo.isSelected());
                                    setLabelInfoSelect((TextView) view,mSelectLableInfo.isSelected());
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });
                            // Keyed by the slot's TextView, so redrawing replaces each slot's
                            // entry with the label last drawn into it. The map is never cleared.
                            mSelectTextViewMap.put(textView1,mLableInfo);
                        }
                    }
                    // The caption of the selected face is black and the others are gray.
                    textView.setTextColor(getResources().getColor(R.color.th_color_black));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.th_color_666F80));
                }

                imageView.setImageResource(resounceId);
                textView.setText(scoreTextInfo.getScoreDesc());
            }
            if(listSize==scoreList.size()){//当集合中没有任何地方被点击过，就直接隐藏
                ll_label_content.setVisibility(View.GONE);
                ll_label.setVisibility(View.GONE);
                rl_edittext.setVisibility(View.GONE);
                bt_sumbit.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * @Describe 是否被选中
     */
    private void setLabelInfoSelect(TextView textView, boolean select) {
        // Bold is faked on the view's paint rather than by changing the typeface.
        TextPaint paint = textView.getPaint();
        if(select){
            textView.setTextColor(getResources().getColor(R.color.th_color_305DF0));
            paint.setFakeBoldText(true);
        }else {
            textView.setTextColor(getResources().getColor(R.color.th_color_363D4D));
            paint.setFakeBoldText(false);
        }
    }

    /**
     * View点击事件监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Marks only the model at the tapped face's index as selected and clears the rest, so
            // at most one score is selected. Earlier label flags are left as they were. Any
            // exception, such as a null config, is reported as a backend data error and the redraw
            // is skipped.
            try {
                List<ModelInfo> scoreList = mCommentConfigBean.getModelInfoList();
                for (int position = 0; position < iv_list.size(); position++) {
                    ImageView imageView = iv_list.get(position);
                    //遍历所有的ImageView，设置对应评分的选中状态
                    if(scoreList==null||scoreList.size()<=position){
                        continue;
                    }
                    ModelInfo scoreTextInfo = scoreList.get(position);
                    if (imageView == v) {
                        scoreTextInfo.setSelected(true);
                    } else {
                        scoreTextInfo.setSelected(false);
                    }
                }
                refreshUI();
            }catch (Exception e){
                THServiceManager.<ITrackUsabilityDispatch>get(ITrackUsabilityDispatch.class).trackCodeError(e, "通用评价弹窗后端返回数据异常");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 获取附加内容
     */
    @Override
    public String getRemark() {
        // Returns an empty string until the views are bound.
        if (et_remark != null) {
            return et_remark.getText().toString();
        }
        return "";
    }

    /**
     * Returns the same object the UI changes, so face and label choices are read straight from it.
     */
    @Override
    public CommentConfigBean getCommentConfigBean() {
        return mCommentConfigBean;
    }

    private void setCommentConfigBean(CommentConfigBean mCommentConfigBean) {
        this.mCommentConfigBean = mCommentConfigBean;
    }
}
