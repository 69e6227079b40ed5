/*
 * Shows a bottom-anchored list of second-level check options where the user toggles selections,
 * then confirms or cancels. Callers set the data, ids, one-level content and listeners, and
 * bindData hands the list to the adapter and wires all clicks. Selecting an unselected option goes
 * through a popup from OnlineCheckHelper, and only its positive callback sets the model's
 * isLocalSelected flag; deselecting clears it at once. Guiding-tip animations are started through
 * GuidingTipUtils on taps and on scroll, collected in activeAnimators, and cancelled in onDestroy.
 */
package com.dortemex.android.business.checkcar.online2.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckShowSelectOptionsDialogAdapter;
import com.dortemex.android.business.checkcar.online2.helper.GuidingTipUtils;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OnlineCheckSelectOptionsDialog extends BaseDialog {
    /**
     * Option models whose isLocalSelected, isLocalGuidingTipAppeared and isLocalExpended flags are
     * changed in place by the click handlers. The list is read only when bindData runs, so setData
     * has to be called before the dialog binds.
     */
    private List<OnlineRoutineCheckOptionModel> data;
    private ActionListener actionListener;

    /**
     * Called by the confirm button just before dismiss. It passes nothing, so the chosen options
     * are read from the models' isLocalSelected flags.
     */
    public interface ActionListener {

        void updateData();
    }

    private CancelListener cancelListener;

    /**
     * Called by the cancel button just before dismiss. Toggles already made on the models are not
     * reverted by the cancel handler.
     */
    public interface CancelListener {

        void updateData();
    }

    private String mRecId;
    private String mCheckId;
    /**
     * Passed unchanged to the Flutter popup that is shown for options carrying a tip.
     */
    private String mOneLevelOptionContent;
    private boolean mOverSellCheck;
    /**
     * Animators started for this dialog. The list is handed to every GuidingTipUtils trigger call,
     * and onDestroy cancels the running ones and empties it.
     */
    private List<ObjectAnimator> activeAnimators = new ArrayList<>();

    public void setOneLevelOptionContent(String oneLevelOptionContent) {
        mOneLevelOptionContent = oneLevelOptionContent;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Binds the options layout to the bottom position. The list must be set before bindData runs.
     * The id and flag setters are read later, whenever a click or scroll happens.
     */
    public static OnlineCheckSelectOptionsDialog newInstance() {
        OnlineCheckSelectOptionsDialog dialog = new OnlineCheckSelectOptionsDialog();
        dialog.configs(-1, R.layout.business_check_car_item_online_check_dialog_select_options, -1, -2,
                LayoutIndexs.Bottom, null);
        return dialog;
    }

    public void setData(List<OnlineRoutineCheckOptionModel> data) {
        this.data = data;
    }

    public void setCheckId(String checkId) {
        mCheckId = checkId;
    }

    public void setRecId(String recId) {
        mRecId = recId;
    }

    public void setOverSellCheck(boolean isOverSellCheck) {
        mOverSellCheck = isOverSellCheck;
    }

    @Override
    protected void bindData(final ViewHolder view) {
        if (view == null) {
            return;
        }

        RecyclerView rvOptions = (RecyclerView) view.getView(R.id.rv_options);
        RecyclerView.ItemAnimator itemAnimator = rvOptions.getItemAnimator();

        // With a zero change duration, notifyItemChanged redraws a toggled row at once instead of
        // cross-fading the old and new views.
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        // Cancel notifies its listener first, then closes; the Sensors Analytics auto-track call
        // records the click after dismiss.
        view.getView(R.id.tv_cancel).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.updateData();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        view.getView(R.id.tv_confirm).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.updateData();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The count check keeps a repeated bind on the same RecyclerView from adding another
        // 8-unit bottom spacing per item.
        if (rvOptions.getItemDecorationCount() == 0) {
            rvOptions.addItemDecoration(new XSpacesItemDecoration(8.0F, Decoration.BOTTOM));
        }

        rvOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        OnlineCheckShowSelectOptionsDialogAdapter onlineCheckShowSelectOptionsDialogAdapter = new OnlineCheckShowSelectOptionsDialogAdapter();
        onlineCheckShowSelectOptionsDialogAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // Ignores stale positions, such as -1 or an index past the current list size.
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            OnlineRoutineCheckOptionModel model = (OnlineRoutineCheckOptionModel) adapter.getData().get(position);
            if (model == null) {
                return;
            }
            // Row tap: a selected row is deselected immediately, while an unselected row is
            // selected only after a popup confirms it.
            if (view1.getId() == R.id.cl_bcciocso_root_layout) {
                if (model.isLocalSelected()) {
                    if (model.getGuidingTip() != null && model.getGuidingTip().isDisplay()) {
                        // For an 'unselected' tip, this deselecting tap is the trigger, so the
                        // animation is posted and runs only if the tip has not appeared yet. For a
                        // 'selected' tip, the appeared flag is reset so the tip can animate again
                        // on the next selection.
                        switch (model.getGuidingTip().getTriggerActionType()) {
                            case "unselected":
                                // Posting defers the view lookup until after the queued rebind.
                                // Both views are null-checked because the row may not be laid out
                                // at that moment.
                                rvOptions.post(() -> {
                                    ConstraintLayout clBcgtlGuidingTipLayout = (ConstraintLayout) adapter.getViewByPosition(rvOptions, position, R.id.cl_bcciocso_guiding_tip_layout);
                                    View viewBcgtlSweepingAnimation = adapter.getViewByPosition(rvOptions, position, R.id.view_bcgtl_sweeping_animation);
                                    if (clBcgtlGuidingTipLayout != null && viewBcgtlSweepingAnimation != null) {
                                        if (!model.isLocalGuidingTipAppeared()) {
                                            GuidingTipUtils.triggerAnimationWhenVisible(clBcgtlGuidingTipLayout, viewBcgtlSweepingAnimation,
                                                    mRecId, mCheckId, model, getContext(), activeAnimators, mOverSellCheck);
                                        }
                                    }
                                });
                                break;
                            case "selected":
                                model.setLocalGuidingTipAppeared(false);
                                break;
                            default:
                                LogUtil.i("二级选项选中后，引导提示触发类型没命中");
                                break;
                        }
                    }
                    // In this branch isLocalSelected is true, so this clears it.
                    model.setLocalSelected(!model.isLocalSelected());
                    adapter.notifyItemChanged(position);
                } else {
                    // Options with a tip get the Flutter popup and the others get the native one.
                    // Each callback clears the helper's showing flag before acting on the answer.
                    if (model.getTip() != null) {
                        OnlineCheckHelper.getInstance().showFlutterPopMessageDialog(
                                getActivity(), model, mCheckId, clickOk -> {
                                    OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                                    if (clickOk) {
                                        model.setLocalSelected(!model.isLocalSelected());
                                        adapter.notifyItemChanged(position);
                                    } else {
                                        // On a negative answer, the whole dialog closes when
                                        // OnlineCheckHelper.isClose() is false and no option in
                                        // the list is selected. For example, with three options
                                        // none selected, declining the first closes the dialog.
                                        if (!OnlineCheckHelper.getInstance().isClose()) {
                                            boolean hasSelectedValue = false;
                                            for (int i1 = 0; i1 < adapter.getData().size(); i1++) {
                                                if (((OnlineRoutineCheckOptionModel) adapter.getData().get(i1)).isLocalSelected()) {
                                                    hasSelectedValue = true;
                                                    break;
                                                }
                                            }
                                            if (!hasSelectedValue) {
                                                dismiss();
                                            }
                                        }
                                    }
                                }, 2, mOneLevelOptionContent, mOverSellCheck);
                    } else {
                        OnlineCheckHelper.getInstance().showPopMessageDialog(getActivity(), model, (sure) -> {
                            OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                            if (sure) {
                                model.setLocalSelected(!model.isLocalSelected());
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }

                    // This block runs right after the popup is requested, not after it is
                    // answered. A 'selected' tip can therefore start animating even if the user
                    // later declines.
                    if (model.getGuidingTip() != null && model.getGuidingTip().isDisplay()) {
                        switch (model.getGuidingTip().getTriggerActionType()) {
                            case "unselected":
                                model.setLocalGuidingTipAppeared(false);
                                break;
                            case "selected":
                                rvOptions.post(() -> {
                                    ConstraintLayout clBcgtlGuidingTipLayout = (ConstraintLayout) adapter.getViewByPosition(rvOptions, position, R.id.cl_bcciocso_guiding_tip_layout);
                                    View viewBcgtlSweepingAnimation = adapter.getViewByPosition(rvOptions, position, R.id.view_bcgtl_sweeping_animation);
                                    if (clBcgtlGuidingTipLayout != null && viewBcgtlSweepingAnimation != null) {
                                        if (!model.isLocalGuidingTipAppeared()) {
                                            GuidingTipUtils.triggerAnimationWhenVisible(clBcgtlGuidingTipLayout, viewBcgtlSweepingAnimation,
                                                    mRecId, mCheckId, model, getContext(), activeAnimators, mOverSellCheck);
                                        }
                                    }
                                });
                                break;
                            default:
                                LogUtil.i("二级选项选中后，引导提示触发类型没命中");
                                break;
                        }
                    }
                }
            }
            // Tapping the tip area or its expand icon only ever expands the row; an already
            // expanded row is left unchanged.
            if (view1.getId() == R.id.cl_bcciocso_guiding_tip_layout
                    || view1.getId() == R.id.tv_bcgtl_expand_icon) {
                if (!model.isLocalExpended()) {
                    model.setLocalExpended(!model.isLocalExpended());
                    adapter.notifyItemChanged(position);
                }
            }
        });
        rvOptions.setAdapter(onlineCheckShowSelectOptionsDialogAdapter);
        onlineCheckShowSelectOptionsDialogAdapter.setNewData(data);
        // On every scroll, each visible row whose tip has not yet appeared gets a trigger call.
        // For example, with first visible 3, last visible 6 and four items, only position 3 is
        // checked, because the loop is also bounded by the list size. The i >= 0 test skips the -1
        // reported when nothing is visible.
        rvOptions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                List<OnlineRoutineCheckOptionModel> dataList = onlineCheckShowSelectOptionsDialogAdapter.getData();
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    if (i >= 0 && i < dataList.size() && dataList.get(i) != null && !dataList.get(i).isLocalGuidingTipAppeared()) {
                        View itemView = layoutManager.findViewByPosition(i);
                        if (itemView != null) {
                            ConstraintLayout clGuidingTip = itemView.findViewById(R.id.cl_bcciocso_guiding_tip_layout);
                            View viewSweeping = itemView.findViewById(R.id.view_bcgtl_sweeping_animation);
                            GuidingTipUtils.triggerAnimationWhenVisible(clGuidingTip, viewSweeping, mRecId,
                                    mCheckId, dataList.get(i), OnlineCheckSelectOptionsDialog.this.getContext(),
                                    activeAnimators, mOverSellCheck);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the option list and to the confirm listener.
        if (data != null) {
            data = null;
        }
        if (actionListener != null) {
            actionListener = null;
        }
        // Cancels animators still running so they stop updating tip views after the dialog is
        // destroyed, then empties the list.
        for (ObjectAnimator activeAnimator : activeAnimators) {
            if (activeAnimator != null && activeAnimator.isRunning()) {
                activeAnimator.cancel();
            }
        }
        activeAnimators.clear();
    }
}
