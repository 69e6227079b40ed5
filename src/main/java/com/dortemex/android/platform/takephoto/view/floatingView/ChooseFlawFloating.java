/*
 * Shows a panel for choosing defects that slides up from below the screen and back down, using
 * BaseFloatinglayer's shared state: Resource_View, mAnimatorList, mFloatingCallBack and the
 * isAnimating and isShowed flags. findView must run before setIntentData, because it creates the
 * defectValue list and the FlawAdapter that setIntentData fills and refreshes. Tapping img_left
 * clears every check point selection and then slides the panel away.
 */
package com.dortemex.android.platform.takephoto.view.floatingView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.widget.floatinglayer.BaseFloatinglayer;
import com.dortemex.android.platform.takephoto.R;
import com.dortemex.android.platform.takephoto.model.CheckPointDetailBean;
import com.dortemex.android.platform.takephoto.model.DefectPointDetailBean;
import com.dortemex.android.platform.takephoto.view.floatingView.adapter.FlawAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择缺陷
 */
public class ChooseFlawFloating extends BaseFloatinglayer implements View.OnClickListener {

    private ImageView img_left;
    private RecyclerView rv_flaw;
    private FlawAdapter adapter;
    /**
     * The list given to FlawAdapter; setIntentData and resetData change this same object rather
     * than replacing it.
     */
    private List<DefectPointDetailBean> defectValue;

    public ChooseFlawFloating(Context context, int rv_t) {
        super(context, rv_t);
    }

    @Override
    public void OpenShow() {
        // Returns while a slide runs or the panel is already up, so repeated taps can't start
        // overlapping animations.
        if (isAnimating || isShowed) return;
        isAnimating = true;
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Made visible before the slide so the panel is seen moving from one screen height below
        // its place up to offset 0 over 300 ms.
        Resource_View.setVisibility(View.VISIBLE);
        ObjectAnimator mOpenAnimator = ObjectAnimator.ofFloat(Resource_View,
                View.TRANSLATION_Y,
                ScreenUtils.getScreenHeight(mContext), 0);
        // mAnimatorList is shared by opening and closing, so it is cleared before this run's
        // animator goes in.
        mAnimatorList.clear();

        Collections.addAll(mAnimatorList, mOpenAnimator);
        mAnimatorSet.playTogether(mAnimatorList);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (mFloatingCallBack != null) {
                    mFloatingCallBack.OpenStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFloatingCallBack != null) {
                    mFloatingCallBack.OpenEnd();
                }
                isAnimating = false;
                isShowed = true;
            }

            // On cancel the panel is not marked shown, so a later OpenShow can run again.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (mFloatingCallBack != null) {
                    mFloatingCallBack.OpenEnd();
                }
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }

    @Override
    public void CloseHide() {
        if (isAnimating || !isShowed) return;
        isAnimating = true;
        // isShowed drops as the close begins, and isAnimating alone blocks OpenShow until the
        // slide ends.
        isShowed = false;
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator mCloseAnimator = ObjectAnimator.ofFloat(Resource_View,
                View.TRANSLATION_Y,
                0, ScreenUtils.getScreenHeight(mContext));
        mAnimatorList.clear();

        Collections.addAll(mAnimatorList, mCloseAnimator);
        mAnimatorSet.playTogether(mAnimatorList);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (mFloatingCallBack != null) {
                    mFloatingCallBack.CloseStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE only after the slide ends, so the panel stays visible while it moves off.
                Resource_View.setVisibility(View.GONE);
                isAnimating = false;
                if (mFloatingCallBack != null) {
                    mFloatingCallBack.CloseEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimatorSet.start();

    }

    @Override
    public void findView(ViewGroup view) {
        img_left = view.findViewById(R.id.img_left);
        img_left.setOnClickListener(this);

        rv_flaw = view.findViewById(R.id.rv_flaw);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_flaw.setLayoutManager(mLinearLayoutManager);
        defectValue = new ArrayList<>();
        adapter = new FlawAdapter(mContext, defectValue, R.layout.platform_take_photo_item_flaw_group);
        rv_flaw.setAdapter(adapter);
    }

    @Override
    public void Hide() {
        // Jumps straight to the closed state with no animation or callbacks, placing the panel one
        // screen height down and clearing both flags.
        Resource_View.setTranslationY(ScreenUtils.getScreenHeight(mContext));
        Resource_View.setVisibility(View.GONE);
        isAnimating = false;
        isShowed = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_left) {
            // Selections are cleared before the close starts, so the panel reopens with nothing
            // selected.
            resetData();
            CloseHide();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets isSelected to false on every check point of every defect in defectValue, skipping null
     * check point lists and null entries; a null or empty list changes nothing.
     */
    public void resetData() {
        if (defectValue != null) {
            for (int i = 0; i < defectValue.size(); i++) {
                DefectPointDetailBean defectPointDetailBean = defectValue.get(i);
                List<CheckPointDetailBean> checkPointDetail = defectPointDetailBean.getCheckPointDetail();

                if (checkPointDetail != null) {
                    for (int i1 = 0; i1 < checkPointDetail.size(); i1++) {
                        CheckPointDetailBean checkPointDetailBean = checkPointDetail.get(i1);
                        if (checkPointDetailBean != null && checkPointDetailBean.isIsSelected()) {
                            checkPointDetailBean.setIsSelected(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setIntentData(Intent intent) {
        // Cleared first so no old defects remain; if the "flaw" extra is absent the list stays
        // empty and the adapter is still refreshed.
        defectValue.clear();
        // If the extra is not a List, this cast throws ClassCastException.
        List<DefectPointDetailBean> flaw = (List<DefectPointDetailBean>) intent.getSerializableExtra("flaw");
        if (flaw != null) {
            defectValue.addAll(flaw);
        }
        adapter.notifyDataSetChanged();
    }
}
