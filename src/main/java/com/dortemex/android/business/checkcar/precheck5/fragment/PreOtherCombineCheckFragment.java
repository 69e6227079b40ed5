/*
 * Shows the child items of one pre-check step in a list and lets the user go back a step, move on,
 * refuse the pre-check or finish it. The ids passed to newInstance are read from the arguments
 * once, when the root view is first built, and that view is kept and returned on later
 * onCreateView calls. On lazy load the step's item data is fetched through StandardPreCheckHelper
 * and a new adapter is built from its children. The adapter hands each item save back to
 * saveOtherSingleCheck, which passes it to the helper with the stored check and step ids.
 */
package com.dortemex.android.business.checkcar.precheck5.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck5.adapter.PreCheckCombineCheckAdapterV2;
import com.dortemex.android.business.checkcar.precheck5.helper.StandardPreCheckHelper;
import com.dortemex.android.business.checkcar.precheck5.inter.IPreCheckDetailOperate;
import com.dortemex.android.business.checkcar.precheck5.inter.IPreOtherCombineCheckOperate;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.widget.group.recyelerview.decoration.ItemDivider;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他项目检查模块页面
 */
public class PreOtherCombineCheckFragment extends PreBaseFragment implements IPreOtherCombineCheckOperate {

    /**
     * Root view kept across onCreateView calls; once it is non-null, inflation, argument reading
     * and listener binding are all skipped.
     */
    protected View view;

    private RecyclerView rvCheck;
    private View tbRefusePreCheck;
    /**
     * Disposed and set to null in onDestroyView if it is still active.
     */
    private Disposable mDisposable;
    /**
     * 埋点页面的地址
     */
    private final String buryPageUrl = "/welcome/preCheck";
    /**
     * The ids go into the arguments bundle, which the framework restores when it recreates the
     * fragment; the keys must match the ones read in onCreateView.
     */
    public static PreOtherCombineCheckFragment newInstance(String recId, String checkId, String stepId) {
        PreOtherCombineCheckFragment fragment = new PreOtherCombineCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recId", recId);
        bundle.putString("checkId", checkId);
        bundle.putString("stepId", stepId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaced by a new instance each time updateCheckingView receives non-null children.
     */
    private PreCheckCombineCheckAdapterV2 mPreCheckCombineCheckAdapterV2 = null;
    @Override
    public void onLoadFinished() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call inflates and reads the arguments, so ids and listeners are not reset
        // when the view is requested again.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.business_checkcar_fragment_pre_other_combine_check, null);
            Bundle bundle = getArguments();
            if (null != bundle) {
                // These fields are not declared here, so they come from PreBaseFragment.
                mRecId = bundle.getString("recId");
                mCheckId = bundle.getString("checkId");
                mStepId = bundle.getString("stepId");
            }
            // initView must run first because bindListener uses tbRefusePreCheck, which is only
            // assigned in initView; reversing the calls would throw a NullPointerException.
            initView();
            bindListener();
        }
        return view;
    }


    protected void initView() {
        rvCheck = view.findViewById(R.id.rv_check);
        rvCheck.addItemDecoration(new ItemDivider());
        rvCheck.setLayoutManager(new LinearLayoutManager(getContext()));
        tbRefusePreCheck = view.findViewById(R.id.tb_refuse_pre_check);
    }

    private void bindListener() {
        view.findViewById(R.id.tb_bottom_pre_operate).setOnClickListener(v -> {
            // The back request is sent only when the host activity implements
            // IPreCheckDetailOperate; otherwise the click is only tracked.
            if (getActivity() instanceof IPreCheckDetailOperate) {
                ((IPreCheckDetailOperate) getActivity()).backToPreStep(mStepId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.tb_bottom_next_operate).setOnClickListener(v -> {
            // Asks the helper to complete the current step; the final-confirmation dialog opens
            // only when the helper runs this callback.
            StandardPreCheckHelper.Companion.getInstance().completeCheckStep(getActivity(), mCheckId, mStepId, () -> {
                //全部完成
                showCompletePreCheckDialog();
                return null;
            });

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tbRefusePreCheck.setOnClickListener(v -> {
            //拒绝预检
            StandardPreCheckHelper.Companion.getInstance().showRefusePreCheckDialog(getActivity(), mCheckId);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Cancel only dismisses the dialog. Confirm dismisses it and asks the helper to confirm the
     * report, and in the helper's callback it opens the report and finishes the activity with
     * RESULT_OK.
     */
    private void showCompletePreCheckDialog() {
        List<THDialogButtonModel> dialogButtonModels = new ArrayList<>();
        dialogButtonModels.add(new THDialogButtonModel("取消", (dialog, model) -> {
            dialog.dismiss();
        }));
        dialogButtonModels.add(new THDialogButtonModel("完成预检", (dialog, model) -> {
            dialog.dismiss();
            StandardPreCheckHelper.Companion.getInstance().confirmCheckReport(getActivity(), mCheckId, () -> {
                StandardPreCheckHelper.Companion.getInstance().goPreCheckReport(getActivity(), mCheckId);
                // The callback may run after the fragment is detached, when getActivity() returns
                // null; this check keeps setResult and finish from running on null.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, null);
                    getActivity().finish();
                }
                return null;
            });
        }));
        new THDialog()
                .setTitleText("确认完成预检吗？")
                .setContentTextGravity(Gravity.LEFT)
                .setContentText("完成预检后，车辆信息、客户诉求将不允许修改，并且无法再次预检。")
                .setButtonList(dialogButtonModels)
                .show(getActivity());
    }


    @Override
    public void onDestroyView() {
        // Disposes a still-pending subscription so it cannot deliver into a destroyed view, then
        // clears the field so the next check finds nothing pending.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Each lazy load fetches again, with mStepId as the item id.
        getItemData(mRecId, mStepId);
    }

    /**
     * The request uses mCheckId and itemId, and is skipped while the fragment has no activity.
     */
    private void getItemData(String recId, String itemId) {
        if (getActivity() != null) {
            StandardPreCheckHelper.Companion.getInstance().getItemData(getActivity(), mCheckId, itemId, model -> {
                updateCheckingView(model);
                return null;
            });
        }
    }

    /**
     * If data or its children list is null, the current adapter and rows stay as they are.
     * Otherwise a new adapter replaces the old one; for example, data with 3 children gives a list
     * of 3 rows.
     */
    public void updateCheckingView(PreCheckItemModel data) {
        List<PreCheckItemModel> preCheckItemModelList = data != null ? data.getChildren() : null;
        if (preCheckItemModelList != null) {
            mPreCheckCombineCheckAdapterV2 = new PreCheckCombineCheckAdapterV2(preCheckItemModelList);
            // The method reference sends every item save from the adapter through
            // saveOtherSingleCheck.
            mPreCheckCombineCheckAdapterV2.setPreOtherCombineCheckOperate(this::saveOtherSingleCheck);
            //设置二级组合项二级单项子项点击事件
            if (mPreCheckCombineCheckAdapterV2 != null) {
                mPreCheckCombineCheckAdapterV2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                    }
                });
                rvCheck.setAdapter(mPreCheckCombineCheckAdapterV2);
                mPreCheckCombineCheckAdapterV2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void saveOtherSingleCheck(PreCheckItemModel itemModel, IDispatchNotResultCallback dispatchNotResultCallback, IDispatchNotResultCallback complete) {
        // Saves with the flag false and the current check and step ids. The helper's first
        // callback runs the caller's save callback and its second runs complete; both are
        // null-checked, so either may be passed as null.
        StandardPreCheckHelper.Companion.getInstance().saveSingleCheck(getActivity(), itemModel, false, mCheckId, mStepId, () -> {
            if (dispatchNotResultCallback != null) {
                dispatchNotResultCallback.callback();
            }
            return null;
        }, () -> {
            if (complete!=null){
                complete.callback();
            }
            return null;
        });
    }
}
