/*
 * Binds each check item of an online vehicle check into a row showing its title, recommendation
 * tag, standards text, a notice bar and a nested, non-scrolling option list run by
 * OnlineCheckOperateV2Adapter. Option clicks, photo icons, guiding tips, tech support, battery
 * scan and checkbox taps in the nested list all come back to listeners set here. Selection changes
 * and battery scans first call operation.onlineCheckBeforeUpdate, and only when its callback
 * allows them are the option and item models changed and the row refreshed through operation.
 * Flags and ids set on this adapter (highlight mode, user-defined mode, scan button, recId,
 * checkId) are read or copied into nested adapters at bind time, so they must be set before rows
 * bind. The nested adapter reports input edits back through onInputOptionViewUpdate, which
 * recomputes the item status and redraws its notice bar.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.inter.IOnlineCheckOptionsStatusChanged;
import com.dortemex.android.business.checkcar.online2.inter.IOnlineCheckRoutineOperation;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBatteryOptionShowConfigAlertMessageModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBatteryOptionShowConfigModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBatteryOptionShowConfigRequestModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckDetailModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.business.checkcar.online2.model.TechSupportModel;
import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;
import com.dortemex.android.lib.uikit.noticebar.THNoticeBar;
import com.dortemex.android.lib.uikit.noticebar.THNoticeBarType;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.List;
import java.util.Objects;

/**
 * Desc：上检检查项适配器
 */
public class OnlineCheckRoutineCheckV2Adapter extends BaseQuickAdapter<OnlineRoutineCheckDetailModel, BaseViewHolder> implements IOnlineCheckOptionsStatusChanged {

    /**
     * 依赖接口
     */
    private final IOnlineCheckRoutineOperation operation;
    /**
     * When true, showStatusView chooses the notice bar from the item's local completion status,
     * with warnings for unfinished items, missing photos or missing descriptions. When false, only
     * tooltip, alert or overselling text can appear.
     */
    private boolean needShowHighLight;//需要高亮提醒

    /**
     * Copied into every nested adapter on bind. It also sends option row clicks to the manual-add
     * screen instead of the select/unselect flow.
     */
    private boolean userDefine;//是否是自定义检查项列表
    /**
     * Read in convert together with item.isContainStorageBatteryOption(), so a change only shows
     * on rows bound afterwards.
     */
    private boolean mShowBatteryScanBtn;//显示电池性能扫码按钮

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, and the scroll nudge after a selection is skipped.
     */
    private RecyclerView mParentRecyclerView; // 外层 RecyclerView，选项变化后滚动一下以刷新显示

    /**
     * Passed into each nested adapter on bind. Changing it later does not reach adapters that are
     * already built.
     */
    private String recId;
    /**
     * Passed into each nested adapter and also written into the battery show-config request sent
     * when a battery checkbox is selected.
     */
    private String checkId;

    /**
     * Stays null unless operation is also a Context. One instance is handed to every nested
     * adapter, so all rows share the same mask drawable.
     */
    private GradientDrawable mGradientDrawable;

    /**
     * Takes effect on the next bind of each row; already bound rows keep their current scan button
     * visibility.
     */
    public void setShowBatteryScanBtn(boolean showBatteryScanBtn) {
        mShowBatteryScanBtn = showBatteryScanBtn;
    }

    /**
     * 构建上检检查项列表的 Adapter
     */
    public OnlineCheckRoutineCheckV2Adapter(IOnlineCheckRoutineOperation operation) {
        // Every row inflates the same item layout, which holds the title, tags, notice bar and the
        // nested options RecyclerView.
        super(R.layout.business_check_car_item_online_routine_item_v2);
        this.operation = operation;
        // Converting 4dp to pixels needs display metrics, so the gradient is only built when
        // operation can act as a Context; otherwise nested adapters receive null.
        if (operation instanceof Context) {
            // 文本遮罩渐变色初始化
            Context context = (Context) operation;
            // Four colour stops, drawn left to right across the text mask.
            mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#33DAFFED"), Color.parseColor("#80D5F4F2"), Color.parseColor("#B3C8DBFF"), Color.parseColor("#1AE6D3FF")});
            // Places the gradient centre 43% of the way across and halfway down.
            mGradientDrawable.setGradientCenter(0.43f, 0.5f);
            mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            // The radii array holds x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two bottom corners are rounded. At a density of 3.0 the
            // radius is 12px.
            mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        }
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    /**
     * Receives clicks on the button of a battery alert in the notice bar, along with that alert's
     * button model. If no listener is set, the button still shows but its clicks do nothing.
     */
    public void setOnNoticeBarButtonClickListener(OnNoticeBarButtonClickListener onNoticeBarButtonClickListener) {
        mOnNoticeBarButtonClickListener = onNoticeBarButtonClickListener;
    }

    private OnNoticeBarButtonClickListener mOnNoticeBarButtonClickListener;

    /**
     * 构建外面一层 RecyclerView 的 Adapter
     */
    public OnlineCheckRoutineCheckV2Adapter(IOnlineCheckRoutineOperation operation, RecyclerView parentRecyclerView) {
        // Same setup as the one-argument constructor, plus keeping the outer list for the scroll
        // nudge.
        super(R.layout.business_check_car_item_online_routine_item_v2);
        this.operation = operation;
        if (operation instanceof Context) {
            // 文本遮罩渐变色初始化
            Context context = (Context) operation;
            mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#33DAFFED"), Color.parseColor("#80D5F4F2"), Color.parseColor("#B3C8DBFF"), Color.parseColor("#1AE6D3FF")});
            mGradientDrawable.setGradientCenter(0.43f, 0.5f);
            mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        }
        // The option-click callback posts a one-pixel scroll on this list after a change to make
        // it redraw.
        mParentRecyclerView = parentRecyclerView;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineRoutineCheckDetailModel item) {
        // Done first so the notice bar and exception tag match the item's current local status
        // before the rest of the row is filled.
        showStatusView(helper, item);
        helper.setText(R.id.tv_title, item.getDisplayName());
        // BaseViewHolder.setGone shows the view when the flag is true, so the delete button
        // appears only for items that are not required.
        helper.setGone(R.id.tb_delete, !item.isRequired());
        // The row-level scan button needs both a storage battery option in the item and the
        // adapter-wide flag.
        helper.setGone(R.id.tbtn_bccioriv2_scan_code, item.isContainStorageBatteryOption() && mShowBatteryScanBtn);
        View inspectionStandardsLineView = helper.getView(R.id.view_inspection_standards_line);
        // Kept so the divider's height can be shortened below when the item has no check method.
        ViewGroup.LayoutParams lineLp = inspectionStandardsLineView.getLayoutParams();

        // 指定推荐标签
        if (!TextUtils.isEmpty(item.getRecommendDesc())) {
            helper.setText(R.id.tag_recommended_tag, item.getRecommendPrefix());
            // Fallback colour, used when the recommend colour is null or not a colour
            // Color.parseColor accepts; that call then throws, and the error goes to the usability
            // tracker if that service is registered.
            int color = Color.parseColor("#FF8A00");
            try {
                color = Color.parseColor(item.getRecommendColor());
            } catch (Exception e) {
                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                }
            }
            TagView recommendTagView = helper.getView(R.id.tag_recommended_tag);
            // The same colour is given for all three states, so the tag looks the same whether
            // pressed or not.
            recommendTagView.setStateBackgroundColor(color, color, color);

            TagView recommendReasonView = helper.getView(R.id.tag_recommended_reason);
            recommendReasonView.setStrokeColor(color, color, color);
            recommendReasonView.setTextColor(color, color, color);
        }

        // The whole recommendation group shows only when a description exists, even if the prefix
        // is empty.
        helper.setGone(R.id.group_recommended, !TextUtils.isEmpty(item.getRecommendDesc()));
        // Text is set even when the group is hidden. Tag colours are only updated when a
        // description exists.
        helper.setText(R.id.tag_recommended_reason, item.getRecommendDesc());
        // 指定标准
        helper.setGone(R.id.tv_anomaly_interpretation, !TextUtils.isEmpty(item.getErrorExplanation()));
        // The explanation is formatted into a string resource and parsed as HTML, so markup in the
        // resource or the value gets styled.
        helper.setText(R.id.tv_anomaly_interpretation, StringUtil.fromHtml(mContext.getString(R.string.business_check_car_battery_anomaly_interpretation, item.getErrorExplanation())));
        helper.setGone(R.id.tv_inspection_standards, !TextUtils.isEmpty(item.getCheckStandard()));
        helper.setText(R.id.tv_inspection_standards, StringUtil.fromHtml(mContext.getString(R.string.business_check_car_check_standard, item.getCheckStandard())));
        helper.setGone(R.id.tb_inspection_method, !TextUtils.isEmpty(item.getCheckMethod()));//查看检查方法
        // With no check method, the button is hidden and the divider under the standards is set to
        // 8dp.
        if (TextUtils.isEmpty(item.getCheckMethod())) {
            lineLp.height = DensityUtils.dp2px(mContext, 8);
            inspectionStandardsLineView.setLayoutParams(lineLp);
        }

        RecyclerView optionsRecyclerView = helper.getView(R.id.rv_routine_items);
        // 关闭条目变更动画
        RecyclerView.ItemAnimator animator = optionsRecyclerView.getItemAnimator();
        if (animator != null) {
            // A zero change duration stops the cross-fade when notifyItemChanged redraws one
            // option, for example after expanding a guiding tip.
            animator.setChangeDuration(0);
        }
        // A new nested adapter is built on every bind. It keeps this row's adapter position as its
        // ancestral position, plus the holder and the shared gradient, so its listeners are built
        // fresh each time.
        OnlineCheckOperateV2Adapter checkOperateAdapter = new OnlineCheckOperateV2Adapter(operation,
                helper.getAdapterPosition(), helper, item.getDisplayName(), item.getCheckItemOptionList(), mGradientDrawable);
        checkOperateAdapter.setParentItem(item);
        checkOperateAdapter.setUserDefine(userDefine);//是否是自定义检查项
        checkOperateAdapter.setCheckOptionsStatusChanged(this);
        checkOperateAdapter.setCheckId(getCheckId());
        checkOperateAdapter.setItemSv(item.getItemSv());
        checkOperateAdapter.setRecId(getRecId());
        checkOperateAdapter.setOnItemClickListener((adapter, view, position) -> {
            /*
             * Desc：点击上检检查项
             * parameters：[adapter, view, position]
             * return：void
             */
            OnlineCheckOperateV2Adapter operateAdapter = (OnlineCheckOperateV2Adapter) adapter;
            // Clicks can arrive for a position that no longer exists after the nested data
            // changed, so out-of-range positions are dropped.
            if (position < 0 || position >= operateAdapter.getData().size()) {
                return;
            }

            OnlineRoutineCheckOptionModel model = operateAdapter.getData().get(position);
            // Storage battery options are handled only through their checkbox and scan child
            // views, so a row click on them does nothing.
            if ("STORAGE_BATTERY".equals(model.getOptionType())) {
                // 蓄电池状态扫描项点击时不处理
                return;
            }
            //获取项的序号
            int childPosition = operateAdapter.getAncestralPosition();
            // The ancestral position was captured at bind time, so it is checked again against the
            // outer list, which may have shrunk since.
            if (childPosition < 0 || childPosition >= getData().size()) {
                return;
            }
            //获取询问项
            OnlineRoutineCheckDetailModel checkItem = getData().get(childPosition);
            if (checkItem == null || model == null) {
                return;
            }
            if (!model.isEnable()) {
                return;
            }

            // In user-defined mode a click opens the manual-add screen for this option instead of
            // toggling it.
            if (userDefine) {
                //自定义检查项
                this.operation.goOnlineCheckManualAddActivity(checkItem.getDisplayName(), checkItem.getItemId(), model, helper.getAdapterPosition());
                return;
            }
            //拒绝一律阻断
            this.operation.onlineCheckBeforeUpdate(true, false, model.isChosen() ? "unselect" : "select", model.getOptionSv(), checkItem.getItemSv(), model, isAllow -> {
                // The dialog-showing flag is cleared first, whatever the result. When isAllow is
                // false nothing in the models changes, but the flutter-dialog flag is still reset
                // at the end.
                OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                if (isAllow) {
                    boolean isJumpTop = false;
                    // A chosen option is being unselected, and an unchosen one is being selected.
                    if (model.isChosen()) {
                        // 取消选中时，隐藏由选中触发的指导提示
                        if (model.getGuidingTip() != null && Objects.equals(model.getGuidingTip().getTriggerActionType(), "selected")) {
                            // A guiding tip triggered by selection is hidden again when its option
                            // is unselected. A tip with another trigger type stays as it is.
                            model.setLocalGuidingTipAppeared(false);
                        }
                        // 通知状态变化
                        model.clearChosenOption();
                        // Recomputes the item's local completion and chosen status from its
                        // options, which showStatusView reads on the next bind.
                        checkItem.updateRoutineCheckLocalStatus();
                    } else {
                        // 选中时，隐藏由取消选中触发的指导提示
                        if (model.getGuidingTip() != null && Objects.equals(model.getGuidingTip().getTriggerActionType(), "unselected")) {
                            // The reverse case: tips triggered by unselection are hidden when the
                            // option becomes selected.
                            model.setLocalGuidingTipAppeared(false);
                        }
                        // Selecting a battery option clears every other option of the same item.
                        // For example, with options A, B and C, selecting B clears A and C. The
                        // item's error explanation is also reset to empty.
                        if (model.isContainStorageBatteryOption()) {
                            if (CheckNull.checkNotNull(model.getOptionId()) && CheckNull.checkNotNull(checkItem) && CheckNull.checkNotNull(checkItem.getCheckItemOptionList())) {
                                for (OnlineRoutineCheckOptionModel checkItemOption : checkItem.getCheckItemOptionList()) {
                                    if (!model.getOptionId().equals(checkItemOption.getOptionId())) {
                                        checkItemOption.clearChosenOption();
                                    }
                                }
                                // 在选中选项时候清空其他的细项
                                checkItem.setErrorExplanation("");

                                checkItem.updateRoutineCheckLocalStatus();
                            }
                        }
                        // listItemType 为 2 时弹出选项选择框
                        if (model.getListItemType() == 2) {
                            operation.showSelectOptionsDialog(model, checkItem, childPosition);
                        } else {
                            // 先清除其他状态的选项
                            checkItem.clearDiffStatusOptions(model.getStatus(), model.getListItemType());
                            // 通知状态变化
                            model.setChosen(true);
                            checkItem.updateRoutineCheckLocalStatus();
                            // A photo is requested right away when the option needs one (needPhoto
                            // 1), the flutter-dialog flag is set and the type is not 3. Otherwise
                            // the auto-redirect setting is checked next.
                            if (CheckNull.checkNotNull(model.getNeedPhoto()) && model.getNeedPhoto() == 1 && OnlineCheckHelper.getInstance().isFlutterDialog() && model.getListItemType() != 3) {
                                operation.takePhoto(model, "", childPosition);
                            } else if (OnlineCheckHelper.getInstance().isItemAutoRedirectOpen()) {
                                // 点击正常自动跳转
                                if (model.getNeedPhoto() == 1 && model.getListItemType() != 3) {
                                    operation.takePhoto(model, "", childPosition);
                                } else if (model.getCheckIsNormalStatus() && model.getNeedPhoto() == 2 && model.getListItemType() != 3) {
                                    // Marks the jump so the scroll nudge below is skipped, since
                                    // the list is moving anyway.
                                    isJumpTop = true;
                                    operation.jumpToNextUnCompleteItem();
                                }
                            }
                        }
                    }
                    // 更新本项显示
                    operation.refreshRecyclerView(true, childPosition);

                    // Runs for select and unselect alike after the refresh of this row, unless the
                    // list is jumping.
                    if (!isJumpTop) {
                        // 外层列表滚动一下以刷新显示
                        if (mParentRecyclerView != null) {
                            // Posted so it runs after the refresh has been queued. Scrolling by
                            // one pixel makes the outer list lay out and redraw its visible rows.
                            mParentRecyclerView.post(() -> mParentRecyclerView.scrollBy(0, 1));
                        }
                    }
                }
                // Reset on every callback, allowed or not, so the next option click starts without
                // the flutter-dialog path.
                OnlineCheckHelper.getInstance().setFlutterDialog(false);
            });
        });
        checkOperateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            /*
             * Desc：仅可用的状态，可点击拍照图标进入图片采集
             * parameters：[adapter, view, position]
             * return：void
             */
            if (view.getId() == R.id.include_take_photo) {
                // Taking a photo works only on enabled options. The view-photo branch below opens
                // the same screen even for disabled options.
                if (position >= 0 && position < adapter.getData().size()) {
                    if (adapter.getData().get(position) instanceof OnlineRoutineCheckOptionModel) {
                        OnlineRoutineCheckOptionModel model = (OnlineRoutineCheckOptionModel) adapter.getData().get(position);
                        if (model.isEnable()) {
                            operation.takePhoto(model, item.getItemSerialNumber(), helper.getAdapterPosition());
                        }
                    }
                }
            } else if (view.getId() == R.id.include_view_photo) {
                if (position >= 0 && position < adapter.getData().size()) {
                    if (adapter.getData().get(position) instanceof OnlineRoutineCheckOptionModel) {
                        OnlineRoutineCheckOptionModel model = (OnlineRoutineCheckOptionModel) adapter.getData().get(position);
                        // Passes the item's serial number and this row's position so the photo
                        // screen can report back to the right item.
                        operation.takePhoto(model, item.getItemSerialNumber(), helper.getAdapterPosition());
                    }
                }
            } else if (view.getId() == R.id.cl_bcciocc_guiding_tip_layout || view.getId() == R.id.tv_bcgtl_expand_icon || view.getId() == R.id.cl_bccioccwco_guiding_tip_layout || view.getId() == R.id.cl_bcciocci_guiding_tip_layout) {
                // 指导提示气泡卡片点击 展开气泡文本
                if (position >= 0 && position < adapter.getData().size()) {
                    if (adapter.getData().get(position) instanceof OnlineRoutineCheckOptionModel) {
                        OnlineRoutineCheckOptionModel optionModel = (OnlineRoutineCheckOptionModel) adapter.getData().get(position);
                        // Only a collapsed tip reacts: it becomes expanded and only that option is
                        // redrawn. Tapping an already expanded tip does nothing.
                        if (!optionModel.isLocalExpended()) {
                            optionModel.setLocalExpended(!optionModel.isLocalExpended());
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            } else if (view.getId() == R.id.thb_tech_support) {
                // 技术支持
                if (position >= 0 && position < adapter.getData().size()) {
                    if (adapter.getData().get(position) instanceof OnlineRoutineCheckOptionModel) {
                        // The click is tracked before the support list is checked, so it is
                        // counted even when no link follows.
                        SensorBuryData.trackClickElement("tech_support_btn_click", "/onlineCheckV2/detail", "上检详情页 - 技术支持按钮", "clickElement");
                        OnlineRoutineCheckOptionModel optionModel = (OnlineRoutineCheckOptionModel) adapter.getData().get(position);
                        List<TechSupportModel> techSupportList = optionModel.getTechSupportList();
                        if (CheckNull.checkNotNull(techSupportList)) {
                            // Only the first tech support entry is used. Its link is passed on
                            // only when it is present.
                            TechSupportModel techSupport = techSupportList.get(0);
                            if (techSupport != null) {
                                String jumpUrl = techSupport.getJumpLinkUrl();
                                if (CheckNull.checkNotNull(jumpUrl)) {
                                    operation.checkRightForQuestion(jumpUrl);
                                }
                            }
                        }
                    }
                }
            } else if (view.getId() == R.id.btn_bccitocsb_scan_code) {
                // 蓄电池-扫一扫
                if (FastClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (position >= 0 && position < adapter.getData().size()) {
                    SensorBuryData.trackClickElement("battery_scan_click", "/onlineCheckV2/batteryScan", "上检-蓄电池性能-扫一扫", "clickElement");

                    // The pre-update check runs with action "batteryScan" and no option sv. The
                    // option at the tapped position is passed as the target.
                    operation.onlineCheckBeforeUpdate(true, false, "batteryScan", "", item.getItemSv(), (OnlineRoutineCheckOptionModel) adapter.getData().get(position), isAllow -> {
                        OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                        if (!isAllow) {
                            return;
                        }
                        // The option is read again inside the callback, and the item is attached
                        // to it so the scan result can update the item later.
                        OnlineRoutineCheckOptionModel optionModel = (OnlineRoutineCheckOptionModel) adapter.getData().get(position);
                        optionModel.setOnlineRoutineCheckDetailModel(item);
                        operation.doScan(optionModel, item.getItemSv(), helper.getAdapterPosition());
                    });
                }
            } else if (view.getId() == R.id.tv_bccitocsb_battery_view_photo || view.getId() == R.id.btn_bccitocsb_battery_take_photo) {
                if (position >= 0 && position < adapter.getData().size()) {
                    if (adapter.getData().get(position) instanceof OnlineRoutineCheckOptionModel) {
                        OnlineRoutineCheckOptionModel model = (OnlineRoutineCheckOptionModel) adapter.getData().get(position);
                        //是否是异常照片
                        boolean isError = false;
                        String errorUrl = "";
                        boolean scanEnable = false;//是否允许重新扫码
                        // The error photo is the first entry whose scene type is empty. Its url is
                        // what the viewer shows.
                        if (CheckNull.checkNotNull(model.getErrorImageInfoList())) {
                            for (OnlineImageScreenInfoModel imageInfoModel : model.getErrorImageInfoList()) {
                                if (CheckNull.checkNotNull(imageInfoModel) && CheckNull.checkNull(imageInfoModel.getImageSceneType())) {
                                    isError = true;
                                    errorUrl = imageInfoModel.getUrl();
                                    break;
                                }
                            }
                        }
                        OnlineCheckBatteryOptionShowConfigModel batteryOptionShowConfig = model.getLocalBatteryOptionShowConfig();
                        boolean isScanValidTime = false;//蓄电池类型选项和非蓄电池类型选项是否都展示

                        // True only when the show config asks for both battery-type and
                        // non-battery-type options at once.
                        isScanValidTime = CheckNull.checkNotNull(batteryOptionShowConfig) && batteryOptionShowConfig.isShowBatteryTypeOptionFlag() && batteryOptionShowConfig.isShowNotBatteryTypeOptionFlag();

                        scanEnable = CheckNull.checkNotNull(batteryOptionShowConfig) && batteryOptionShowConfig.isScanEnableFlag();
                        // View-and-rescan opens only when the last result came from a scan, the
                        // config does not show both option kinds and an error photo exists.
                        // Otherwise the plain battery photo screen opens.
                        if (CheckNull.checkNotNull(model.getSmartDeviceCheckResult()) && "SCAN".equals(model.getSmartDeviceCheckResult().getOperateType())
                                && !isScanValidTime && isError) {//有扫码结果且有异常照片时，查看照片并可重新扫码
                            operation.viewAndScanImageForBattery(item.getItemSv(), item.getItemSerialNumber(), this, helper.getAdapterPosition(), errorUrl, scanEnable);
                        } else {
                            if (view.getId() == R.id.btn_bccitocsb_battery_take_photo) {
                                SensorBuryData.trackClickElement("battery_item_car_plate_photograph", "/onlineCheckV2/batteryScan", "上检-蓄电池性能-题目拍照", "clickElement");
                            }
                            // Repeat shots are allowed unless a config keyed "batteryItemCarPlate"
                            // says otherwise. When several match, the last one wins; only
                            // photoEditableStatus 1 allows repeats.
                            boolean isRepeatableTakePhoto = true;//默认能重复拍照，以最后一个匹配的配置为准
                            if (CheckNull.checkNotNull(model.getLocalOptionConfigs())) {
                                for (CheckItemOptionList checkItemOptionList : model.getLocalOptionConfigs()) {
                                    if ("batteryItemCarPlate".equals(checkItemOptionList.getOptionKey())) {
                                        isRepeatableTakePhoto = checkItemOptionList.getPhotoEditableStatus() == 1;
                                    }
                                }
                            }
                            operation.batteryTakePhoto(model, helper.getAdapterPosition(), "batteryItemCarPlate", isRepeatableTakePhoto, false);
                        }
                    }
                }
            } else if (view.getId() == R.id.view_bccitocsb_check_box_click) {
                // 点击选项 CheckBox 切换选中状态
                OnlineCheckOperateV2Adapter operateAdapter = (OnlineCheckOperateV2Adapter) adapter;
                // Same guards as the row click: a valid option position, a valid outer row, a
                // non-null item and option, and an enabled option.
                if (position < 0 || position >= operateAdapter.getData().size()) {
                    return;
                }

                OnlineRoutineCheckOptionModel model = operateAdapter.getData().get(position);
                //获取项的序号
                int childPosition = operateAdapter.getAncestralPosition();
                if (childPosition < 0 || childPosition >= getData().size()) {
                    return;
                }
                //获取询问项
                OnlineRoutineCheckDetailModel checkItem = getData().get(childPosition);
                if (checkItem == null || model == null) {
                    return;
                }
                if (!model.isEnable()) {
                    return;
                }
                // A manual tap replaces any device result type with MANUAL before the check runs,
                // even if the check later refuses the change.
                if (model.getSmartDeviceCheckResult() != null) {
                    model.getSmartDeviceCheckResult().setOperateType("MANUAL");
                }
                //拒绝一律阻断
                this.operation.onlineCheckBeforeUpdate(true, false, model.isChosen() ? "unselect" : "select", model.getOptionSv(), item.getItemSv(), (OnlineRoutineCheckOptionModel) adapter.getData().get(position), isAllow -> {
                    OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                    if (!isAllow) {
                        return;
                    }
                    // Checked again inside the callback because the option may have been disabled
                    // while the check was pending.
                    if (!model.isEnable()) {
                        return;
                    }
                    // The checkbox flips the chosen flag directly, unlike the row click, which
                    // clears or sets it.
                    model.setChosen(!model.isChosen());
                    if (model.isChosen()) {
                        // As with the row click, choosing a battery option clears the item's other
                        // options, but here the error explanation is kept.
                        if (model.isContainStorageBatteryOption()) {
                            if (CheckNull.checkNotNull(model.getOptionId()) && CheckNull.checkNotNull(checkItem) && CheckNull.checkNotNull(checkItem.getCheckItemOptionList())) {
                                for (OnlineRoutineCheckOptionModel checkItemOption : checkItem.getCheckItemOptionList()) {
                                    if (!model.getOptionId().equals(checkItemOption.getOptionId())) {
                                        checkItemOption.clearChosenOption();
                                    }
                                }
                                checkItem.updateRoutineCheckLocalStatus();
                            }
                        }
                        // After a selection, the show config for the chosen option is fetched with
                        // operate type MANUAL. The row is refreshed only once that request calls
                        // back.
                        OnlineCheckBatteryOptionShowConfigRequestModel batteryOptionShowConfigRequestModel = new OnlineCheckBatteryOptionShowConfigRequestModel();
                        batteryOptionShowConfigRequestModel.setCheckId(checkId);
                        batteryOptionShowConfigRequestModel.setItemSv(model.getItemSv());
                        batteryOptionShowConfigRequestModel.setChooseOptionResultOperateType("MANUAL");
                        batteryOptionShowConfigRequestModel.setChooseOptionType(model.getOptionType());
                        batteryOptionShowConfigRequestModel.setChooseOptionSv(model.getOptionSv());
                        operation.getBatteryOptionShowConfig(batteryOptionShowConfigRequestModel.getChooseOptionResultOperateType(), batteryOptionShowConfigRequestModel, checkItem, () -> operation.refreshRecyclerView(true, childPosition));
                    } else {
                        // Unchecking needs no new config, so the row is refreshed at once.
                        operation.refreshRecyclerView(true, childPosition);
                    }

                });
            }
        });
        // Recycled rows keep their decorations, so the 8-unit bottom spacing is added only once,
        // not on every bind.
        if (optionsRecyclerView.getItemDecorationCount() == 0) {
            XSpacesItemDecoration decoration = new XSpacesItemDecoration(8, Decoration.BOTTOM);
            optionsRecyclerView.addItemDecoration(decoration);
        }
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {

            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is turned off so the nested list shows all its options and
                // only the outer list scrolls.
                return false;
            }

        });
        optionsRecyclerView.setAdapter(checkOperateAdapter);
        // The data is set after the adapter is attached. The list is the item's own option list,
        // so the models the nested adapter changes are the ones the item reads.
        checkOperateAdapter.setNewData(item.getCheckItemOptionList());

        // These three child clicks go to whatever item-child listener the host sets on this
        // adapter, not to the nested listeners above.
        helper.addOnClickListener(R.id.tb_delete);//删除
        helper.addOnClickListener(R.id.tb_inspection_method);//跳转到查看检查方法
        helper.addOnClickListener(R.id.tbtn_bccioriv2_scan_code);//扫一扫
    }

    /**
     * 设置检查项目中的提示栏和异常标签
     */
    private void showStatusView(BaseViewHolder helper, OnlineRoutineCheckDetailModel item) {
        // Called from convert and from onInputOptionViewUpdate, so it must fully reset the bar for
        // each state it handles.
        THNoticeBar noticeBar = helper.getView(R.id.tb_bccioriv2_notice_bar);
        // The item keeps the expanded state, so a recycled row restores it. The click listener
        // below writes it back whenever the user toggles the bar.
        noticeBar.setIsExpand(item.isTipExpand());
        noticeBar.setNoticeBarCollapsibleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setTipExpand(noticeBar.isExpand());
            }
        });
        //判断是否提示栏需要高亮提醒
        if (needShowHighLight) {
            // Local status codes set by updateRoutineCheckLocalStatus: -4 incomplete, -3 photos
            // missing, -2 description missing, -1 input missing, 0 and 1 handled like the
            // non-highlight path.
            switch (item.getLocalCompleteStatus()) {
                case -4:
                    // Under -4, a battery item with alert content and an empty option list shows
                    // that alert and its optional button. Any other -4 item shows the generic
                    // please-complete warning.
                    if (item.isContainStorageBatteryOption() && CheckNull.checkNotNull(item.getLocalAlertMessage()) && CheckNull.checkNotNull(item.getLocalAlertMessage().getContent()) && CheckNull.checkNull(item.getCheckItemOptionList())) {
                        helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                        noticeBar.setNoticeBarType(THNoticeBarType.WARNING);
                        noticeBar.setNoticeBarCollapsible(false, 99);//不能折叠
                        noticeBar.setNoticeBarText(item.getLocalAlertMessage().getContent());
                        final OnlineCheckBatteryOptionShowConfigAlertMessageModel.BatteryAlertButtonModel buttonModel = item.getLocalAlertMessage().getButton();
                        // With no button name the button text is cleared, and the listener set by
                        // an earlier bind is not replaced.
                        if (CheckNull.checkNotNull(buttonModel) && CheckNull.checkNotNull(buttonModel.getName())) {
                            noticeBar.setNoticeBarButtonText(buttonModel.getName());
                            noticeBar.setNoticeBarButtonClickListener(v -> {
                                if (CheckNull.checkNotNull(mOnNoticeBarButtonClickListener)) {
                                    mOnNoticeBarButtonClickListener.onClick(v, buttonModel);
                                }
                            });
                        } else {
                            noticeBar.setNoticeBarButtonText("");
                        }
                    } else {
                        helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                        noticeBar.setNoticeBarType(THNoticeBarType.WARNING);
                        noticeBar.setIsExpand(false);
                        noticeBar.setNoticeBarText(mContext.getString(R.string.business_check_car_please_complete_the_check));
                        noticeBar.setNoticeBarButtonText("");
                    }
                    break;
                // Same priority as the non-highlight branch: tooltip text first, then alert
                // content, then overselling text.
                case 0:
                case 1:
                    if (CheckNull.checkNotNull(item.getLocalItemToolTipText())) {
                        helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                        noticeBar.setNoticeBarType(THNoticeBarType.TIPS);
                        noticeBar.setNoticeBarText(item.getLocalItemToolTipText());
                        noticeBar.setNoticeBarButtonText("");
                        noticeBar.setNoticeBarCollapsible(true, 2);
                    } else if (CheckNull.checkNotNull(item.getLocalAlertMessage()) && CheckNull.checkNotNull(item.getLocalAlertMessage().getContent())) {
                        helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                        noticeBar.setNoticeBarType(THNoticeBarType.WARNING);
                        noticeBar.setNoticeBarCollapsible(false, 99);//不能折叠
                        noticeBar.setNoticeBarText(item.getLocalAlertMessage().getContent());
                        final OnlineCheckBatteryOptionShowConfigAlertMessageModel.BatteryAlertButtonModel buttonModel = item.getLocalAlertMessage().getButton();
                        if (CheckNull.checkNotNull(buttonModel) && CheckNull.checkNotNull(buttonModel.getName())) {
                            noticeBar.setNoticeBarButtonText(buttonModel.getName());
                            noticeBar.setNoticeBarButtonClickListener(v -> {
                                if (CheckNull.checkNotNull(mOnNoticeBarButtonClickListener)) {
                                    mOnNoticeBarButtonClickListener.onClick(v, buttonModel);
                                }
                            });
                        } else {
                            noticeBar.setNoticeBarButtonText("");
                        }
                    } else {
                        // The overselling bar shows only when that text is present. Otherwise it
                        // is hidden.
                        helper.setGone(R.id.tb_bccioriv2_notice_bar, CheckNull.checkNotNull(item.getOversellingText()));
                        noticeBar.setNoticeBarType(THNoticeBarType.TIPS);
                        noticeBar.setNoticeBarText(item.getOversellingText());
                        noticeBar.setNoticeBarButtonText("");
                        noticeBar.setNoticeBarCollapsible(true, 2);
                    }
                    break;
                case -3: // 需要拍照和照片数量不够提示
                    helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                    noticeBar.setNoticeBarType(THNoticeBarType.WARNING);
                    noticeBar.setIsExpand(false);
                    noticeBar.setNoticeBarButtonText("");
                    // A custom limit hint, when present, replaces the default please-take-photo
                    // text.
                    if (CheckNull.checkNotNull(item.getLocalLimitPicturesHint())) {
                        noticeBar.setNoticeBarText(item.getLocalLimitPicturesHint());
                    } else {
                        noticeBar.setNoticeBarText(mContext.getString(R.string.business_check_car_please_take_photo));
                    }
                    break;
                case -2: // 需要填写异常描述提示
                    helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                    noticeBar.setNoticeBarType(THNoticeBarType.WARNING);
                    noticeBar.setIsExpand(false);
                    noticeBar.setNoticeBarButtonText("");
                    noticeBar.setNoticeBarText(mContext.getString(R.string.business_check_car_please_enter));
                    break;
                case -1: // 提示填写
                    helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                    noticeBar.setNoticeBarType(THNoticeBarType.WARNING);
                    noticeBar.setIsExpand(false);
                    noticeBar.setNoticeBarButtonText("");
                    noticeBar.setNoticeBarText(mContext.getString(R.string.business_check_car_please_fill_out));
                    break;
                // Any other status leaves the notice bar as it is.
                default:
                    // 其他状态不处理提示栏
                    break;
            }
        } else {
            // Tooltip text wins over an alert. The alert wins over overselling text.
            if (CheckNull.checkNotNull(item.getLocalItemToolTipText())) {
                helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                noticeBar.setNoticeBarType(THNoticeBarType.TIPS);
                noticeBar.setNoticeBarText(item.getLocalItemToolTipText());
                noticeBar.setNoticeBarButtonText("");
                noticeBar.setNoticeBarCollapsible(true, 2);
            } else if (CheckNull.checkNotNull(item.getLocalAlertMessage()) && CheckNull.checkNotNull(item.getLocalAlertMessage().getContent())) {
                helper.setGone(R.id.tb_bccioriv2_notice_bar, true);
                noticeBar.setNoticeBarType(THNoticeBarType.WARNING);
                noticeBar.setNoticeBarCollapsible(false, 99);//不能折叠
                noticeBar.setNoticeBarText(item.getLocalAlertMessage().getContent());
                final OnlineCheckBatteryOptionShowConfigAlertMessageModel.BatteryAlertButtonModel buttonModel = item.getLocalAlertMessage().getButton();
                if (CheckNull.checkNotNull(buttonModel) && CheckNull.checkNotNull(buttonModel.getName())) {
                    noticeBar.setNoticeBarButtonText(buttonModel.getName());
                    noticeBar.setNoticeBarButtonClickListener(v -> {
                        if (CheckNull.checkNotNull(mOnNoticeBarButtonClickListener)) {
                            mOnNoticeBarButtonClickListener.onClick(v, buttonModel);
                        }
                    });
                } else {
                    noticeBar.setNoticeBarButtonText("");
                }
            } else {
                helper.setGone(R.id.tb_bccioriv2_notice_bar, CheckNull.checkNotNull(item.getOversellingText()));
                noticeBar.setNoticeBarType(THNoticeBarType.TIPS);
                noticeBar.setNoticeBarText(item.getOversellingText());
                noticeBar.setNoticeBarButtonText("");
                noticeBar.setNoticeBarCollapsible(true, 2);
            }
        }
        //判断上检项是否是异常状态
        helper.setGone(R.id.tag_exception, item.getLocalChosenOptionStatus() == 1);
    }

    /**
     * Read in showStatusView on each bind, so it takes effect as rows are bound or refreshed.
     */
    public void setNeedShowHighLight(boolean needShowHighLight) {
        this.needShowHighLight = needShowHighLight;
    }

    public boolean isUserDefine() {
        return userDefine;
    }

    /**
     * Copied into nested adapters on bind, and also read in the row-click listener when a click
     * happens.
     */
    public void setUserDefine(boolean userDefine) {
        this.userDefine = userDefine;
    }


    /**
     * Called by the nested adapter after an option's input changes, with the holder and outer
     * position it was created with.
     */
    @Override
    public void onInputOptionViewUpdate(BaseViewHolder helper, int parentPosition) {
        // 更新检查项状态并刷新提示栏
        if (parentPosition < 0 || parentPosition >= getData().size()) {
            // 父列表存在性判断
            return;
        }

        // The item's status is recomputed before the bar is redrawn, so the bar reflects the new
        // input. Then operation refreshes the header for this position.
        final OnlineRoutineCheckDetailModel item = getData().get(parentPosition);
        if (item != null) {
            item.updateRoutineCheckLocalStatus();
            showStatusView(helper, item);
            operation.refreshHeadRecyclerView(true, parentPosition);
        }

    }

    /**
     * Receives the view and the battery alert button model when a notice bar button is pressed.
     */
    public interface OnNoticeBarButtonClickListener {
        void onClick(View view, OnlineCheckBatteryOptionShowConfigAlertMessageModel.BatteryAlertButtonModel buttonModel);
    }
}
