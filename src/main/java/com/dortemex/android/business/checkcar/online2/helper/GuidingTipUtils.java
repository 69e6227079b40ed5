/*
 * Drives the guiding-tip row of an online check option: it estimates how many lines the tip text
 * wraps to, shows a "more" icon when the collapsed text needs more than two lines, and, once the
 * row is really on screen, posts a save-record request and may play a sliding overlay animation.
 * The line count is cached on the option model, with -1 meaning not yet measured, so each model is
 * measured only once. Which rows have already animated is remembered across sessions in a
 * comma-separated preference string, capped at 1000 keys. Callers own the animator list passed in
 * and can cancel its entries, which hides the overlay again.
 */
package com.dortemex.android.business.checkcar.online2.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.widget.textview.TuhuIconFontTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线检测 - 指导性提示工具
 *
 */
public class GuidingTipUtils {


    /**
     * 处理指导性提示的全文或收起
     */
    public static void adjustHintTextAndIcon(Context context, THTextView tvTipText, TuhuIconFontTextView ivTipMore, OnlineRoutineCheckOptionModel bean, String realTechAbnormalReasonVersion){
        // An expanded model gets unlimited lines and no icon, whatever the text length.
        if(bean.isLocalExpended()){
            tvTipText.setMaxLines(Integer.MAX_VALUE);
            ivTipMore.setVisibility(View.GONE);
        }else {
            // -1 marks an unmeasured model; storing the count avoids building a new StaticLayout
            // on every bind, and this path needs the model to carry a guiding tip.
            if(bean.getLocalHintTextLines() == -1){
                int lines = GuidingTipUtils.getTextOverLines(context,bean.getGuidingTip().getTipText(),tvTipText,realTechAbnormalReasonVersion);
                bean.setLocalHintTextLines(lines);
            }
            // The icon shows only for more than two lines: a measured count of 3 shows it, a count
            // of 2 hides it.
            if(bean.getLocalHintTextLines() > 2){
                ivTipMore.setVisibility(View.VISIBLE);
            }else {
                ivTipMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 触发全文 && 回显动效
     * @param isFactoryMasterVersion 为true时使用over_sell选项的记录接口
     */
    public static void triggerAnimationWhenVisible(ConstraintLayout rootCL,View aboutFullTextCL,
                                                    String hintText,String checkId,OnlineRoutineCheckOptionModel bean,
                                                   Context context, List<ObjectAnimator> overlayAnimList,boolean isFactoryMasterVersion){
        // Without these views or the model there is nothing to measure or animate, so it logs and
        // returns before posting anything.
        if(rootCL == null || aboutFullTextCL == null || bean == null){
            LogUtil.i("上检二级引导提示动效控件为null");
            return;
        }
        // Posting defers the check until after the pending layout pass, so the visible rect and
        // the widths used by the animation reflect the laid-out views.
        rootCL.post(() -> {
            Rect rootVisibleRect = new Rect();
            // getGlobalVisibleRect returns false when no part of the root is on screen; then
            // nothing is recorded or animated.
            boolean isVisibleOnScreen = rootCL.getGlobalVisibleRect(rootVisibleRect);
            if (isVisibleOnScreen) {
                LogUtil.i("hintText:"+hintText);

                // The record is sent every time the row is found visible; only the animation is
                // limited by the preference check below.
                saveGuidingTipRecord(checkId, bean,context,isFactoryMasterVersion);
                bean.setLocalGuidingTipAppeared(true);
                // The key ties the once-only animation to this option, the logged-in technician
                // and the exact hint text, so a different technician or changed text animates
                // again.
                String checkKey = bean.getOptionSerialNumber() + THServiceManager.get(ILoginDispatch.class).getTechId() + hintText;
                // isShowGuidingTipAnimation both tests and stores the key, so the animation plays
                // only the first time a key is seen.
                if (isShowGuidingTipAnimation(checkKey,context)) {
                    startOverlayAnimation(rootCL, aboutFullTextCL,overlayAnimList);
                }
            }
        });
    }

    /**
     * Slides the overlay from the left edge of the root to its right edge: translationX runs from
     * 0 to the root width minus the view width, so a 400 px root and a 100 px view move 300 px. A
     * 1000 ms duration with repeat count 2 gives three passes, each restarting from 0.
     */
    public static void startOverlayAnimation(ConstraintLayout rootCL, View view,List<ObjectAnimator> overlayAnimList) {
        view.setVisibility(View.VISIBLE);
         ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, rootCL.getWidth() - view.getWidth());
        animator.setDuration(1000);
        animator.setRepeatCount(2);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Ending and cancelling both hide the view and drop the listener, so the overlay never
        // stays visible after the animation stops, whether it finished or the caller cancelled it
        // through overlayAnimList.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                 view.setVisibility(View.GONE);
                 animator.removeAllListeners();
            }
        });
        // Added before start so whoever holds the list can cancel the running animation.
        overlayAnimList.add(animator);
        animator.start();
    }


    /**
     * 保存指导性提示日志
     */
    private static void saveGuidingTipRecord(String checkId,OnlineRoutineCheckOptionModel optionModel,Context context,boolean isFactoryMasterVersion){
        Map<String,String> map = new HashMap<>();
        map.put("checkId",checkId);
        // The tip fields and optionSv are sent only when the model has a guiding tip; otherwise
        // the body carries checkId alone.
        if(optionModel.getGuidingTip() != null){
            map.put("tipType",optionModel.getGuidingTip().getTipType());
            map.put("displayConditionCode",optionModel.getGuidingTip().getDisplayConditionCode());
            map.put("optionSv",optionModel.getOptionSv());
        }

        String path;
        // The flag selects one of two resource paths, joined to the shop gateway host to form the
        // URL.
        if(isFactoryMasterVersion){
            path = context.getResources().getString(R.string.business_check_car_online_over_sell_option_guiding_tip_save_record);
        }else {
            path = context.getResources().getString(R.string.business_check_car_online_option_guiding_tip_save_record);
        }
        String url = LanHuGlobal.getShopGateWayHost() + path;

        // The context is cast to Activity, so callers must pass an Activity; the result is only
        // logged and nothing is retried.
        THHttpPlatFormRequest.builder((Activity) context,url)
                .loading(false)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        // Only a true result is logged; false produces no log.
                        if(aBoolean){
                            LogUtil.i("引导提示save-record接口请求成功");
                        }
                    }

                    @Override
                    public void failed(int i, String s, String s1) {
                        LogUtil.i("引导提示save-record接口请求失败");
                    }
                })
                .build().postBody(map);
    }


    /**
     * 判断当前条目是否展示过引导提示动画
     */
    private static boolean isShowGuidingTipAnimation(String checkKey, Context context) {
        // Starts as true and turns false only when the key is already stored.
        boolean result = true;
        // 获取之前已经展示动画的CheckKey
        String animCheckKeyStr = PreferenceUtil.getString(context, "cache_guiding_tip_animation_key", "");
        // An empty store means no row has animated yet, so this key becomes the whole stored
        // string and the animation is allowed.
        if (TextUtils.isEmpty(animCheckKeyStr)) {
            // 之前没有任何条目展示过动画，直接返回true，并将此CheckKey作为第一个数据加入缓存文件
            PreferenceUtil.setString(context, "cache_guiding_tip_animation_key", checkKey);
            return result;
        }
        // Membership is an exact match against each comma-separated entry.
        String[] animCheckKeyArr = animCheckKeyStr.split(",");
        if (Arrays.asList(animCheckKeyArr).contains(checkKey)) {
            // 该条目曾经展示过动画，不再展示
            result = false;
        } else {
            // 该条目之前没有展示过动画，需要将此CheckKey加入缓存文件
            if (animCheckKeyArr.length >= 1000) {
                // 如果此字符串记录的条目达到1000个，删除最前面一个再拼接
                int index = animCheckKeyStr.indexOf(",");
                // Drops the oldest key, the text up to the first comma, before appending; "a,b,c"
                // becomes "b,c,d" when d is added, so a full list stays at 1000 keys.
                String tempStr = index != -1 ? animCheckKeyStr.substring(index + 1) : animCheckKeyStr;
                animCheckKeyStr = tempStr + "," + checkKey;
            } else {
                // 如果此字符串记录的条目不足1000个，则直接拼接新的CheckKey
                animCheckKeyStr = animCheckKeyStr + "," + checkKey;
            }
            // 存入sp
            PreferenceUtil.setString(context, "cache_guiding_tip_animation_key", animCheckKeyStr);
        }
        return result;
    }

    /**
     * 计算指导性提示文本超过几行
     */
    public static int getTextOverLines(Context context, String tipText, THTextView tvTipText,String realTechAbnormalReasonVersion){
        // Lays the text out with the view's own paint and line spacing at a width derived from the
        // screen rather than the view's measured width, so the count does not depend on the view
        // having been measured yet.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        //获取不同适配版本的节点约束宽度，并计算当前折行数
        float constraintEndSpaceInDp ;
        // Version "1" subtracts 92 dp instead of 68 dp; at density 3 on a 1080 px screen that
        // leaves 804 px instead of 876 px.
        boolean isAdaptVW1930or2047_version = TextUtils.equals(realTechAbnormalReasonVersion,"1");
        if(isAdaptVW1930or2047_version){
            constraintEndSpaceInDp = 68 + 24;
        }else {
            constraintEndSpaceInDp = 68;
        }
        int contentWidth = screenWidth - DensityUtils.dip2px(constraintEndSpaceInDp);
        TextPaint tempTextPaint = tvTipText.getPaint();
        StaticLayout tempStaticLayout = new StaticLayout(tipText, tempTextPaint, contentWidth,
                Layout.Alignment.ALIGN_NORMAL,
                tvTipText.getLineSpacingMultiplier(),
                tvTipText.getLineSpacingExtra(), false);
        int tempLineCount = tempStaticLayout.getLineCount();
        // The result is the number of lines the text wraps to at that width, compared against 2 by
        // adjustHintTextAndIcon.
        return Math.max(tempLineCount,0);
    }
}
