/*
 * Binds the rows of a battery-parameter form inside one routine-check item. Each
 * CheckItemOptionList is either a numeric input row (type 3) or a drop-down row (type 2), and user
 * edits are written straight back into those option objects. When a drop-down choice is confirmed,
 * or the keyboard closes on an input, every row is checked with checkIsValid. If all rows pass,
 * createRequestData bundles their keys and values into a MANUAL check request sent through
 * OnlineCheckHelper. The returned SmartDeviceCheckResult goes through
 * handleSmartDeviceCheckResult, which may show a nominal-value dialog, reports to the
 * UpdateCheckState listener and asks the host operation to reload the option show config and
 * refresh the parent row.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.OnlineCheckRoutineCheckV2Activity;
import com.dortemex.android.business.checkcar.online2.edittext.EditTextInputImpl;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.inputfilter.OnlineCheckOptionInputFilter;
import com.dortemex.android.business.checkcar.online2.inter.IOnlineCheckRoutineOperation;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBatteryOptionShowConfigRequestModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckDetailModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;
import com.dortemex.android.business.checkcar.online2.model.battery.InputNumConfig;
import com.dortemex.android.business.checkcar.online2.model.battery.scanrequest.CheckRequestModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanrequest.InputOptionList;
import com.dortemex.android.business.checkcar.online2.model.battery.scanrequest.ManualInputInfo;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.CheckIdentifyErrorModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.button.THTextButton;
import com.dortemex.android.lib.uikit.picker.scrollpicker.THScrollPicker;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.lib.widget.group.frameLayout.KeyboardListenFrameLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓄电池参数输入Adapter
 */

public class OnlineCheckBatteryParamsAdapter extends BaseMultiItemQuickAdapter<CheckItemOptionList, BaseViewHolder> {

    /**
     * Position of the parent row in the outer list. It is handed to refreshRecyclerView after a
     * new option show config loads, so it must match the row that owns this adapter.
     */
    private int mAncestralPosition;
    /**
     * When false, every photo control in the input rows is hidden, whatever each option's
     * needPhoto value is.
     */
    private boolean mIsNeedPhoto = false;
    /**
     * Scan mode shows input values as read-only text instead of the editable frame and drops the
     * input filters. Drop-down rows use their scan-styled value view instead of the plain one.
     */
    private boolean mIsScanData = false;
    /**
     * Matched by image scene type against each input row's option key. A match replaces the
     * take-photo buttons with the view-photo link.
     */
    private List<OnlineImageScreenInfoModel> mErrorImageInfoList = new ArrayList<>();
    /**
     * Receives each processed check result, or null when a request fails, plus a notice after each
     * handled keyboard close.
     */
    private UpdateCheckState updateCheckState;
    /**
     * Parent option model. It supplies the item sv, option type and option sv for the show-config
     * request, and its error image lists are pruned when a result arrives.
     * getBatteryOptionShowConfig dereferences it, so it must be set before any result is handled.
     */
    private OnlineRoutineCheckOptionModel mOnlineRoutineCheckOptionModel;
    /**
     * These three ids feed createRequestData, which returns null unless all are present. mItemSv
     * is also passed to onlineCheckBeforeUpdate before any edit, and mCheckId also goes into the
     * show-config request.
     */
    private String mItemSv;
    private String mCheckId;
    private String mRecId;
    private String mItemSerialNumber;
    /**
     * Parent detail item, forwarded unchanged to the host's getBatteryOptionShowConfig.
     */
    private OnlineRoutineCheckDetailModel ancestralItem;
    /**
     * Set true when a keyboard close finds every row valid, false when some row fails. It stays
     * unchanged when the close is debounced or the value is below the minimum.
     */
    private boolean isValueValidCanRequest;

    /**
     * Registers the layout for each row type. convert binds only types 3 (input) and 2
     * (drop-down), so each option must report one of these.
     */
    public OnlineCheckBatteryParamsAdapter(List<CheckItemOptionList> data, int ancestralPosition, IOnlineCheckRoutineOperation operation) {
        super(data);
        this.mOperation = operation;
        this.mAncestralPosition = ancestralPosition;
        addItemType(3, R.layout.business_check_car_item_online_battery_input);
        addItemType(2, R.layout.business_check_car_item_online_battery_drop_down);
    }

    /**
     * Host callbacks used for the pre-edit gate, the nominal-value dialog, recording the result
     * id, the show-config request and the parent refresh.
     */
    private final IOnlineCheckRoutineOperation mOperation;

    public void setUpdateCheckState(UpdateCheckState updateCheckState) {
        this.updateCheckState = updateCheckState;
    }


    public String getmCheckId() {
        return mCheckId;
    }

    public void setmCheckId(String mCheckId) {
        this.mCheckId = mCheckId;
    }

    public String getmItemSv() {
        return mItemSv;
    }

    public void setmItemSv(String mItemSv) {
        this.mItemSv = mItemSv;
    }

    public String getmRecId() {
        return mRecId;
    }

    public void setmRecId(String mRecId) {
        this.mRecId = mRecId;
    }

    public void setIsNeedPhoto(boolean isNeedPhoto) {
        mIsNeedPhoto = isNeedPhoto;
    }

    public void setIsScanData(boolean isScanData) {
        mIsScanData = isScanData;
    }

    public void setErrorImageInfoList(List<OnlineImageScreenInfoModel> errorImageInfoList) {
        mErrorImageInfoList = errorImageInfoList;
    }

    public void setItemSerialNumber(String itemSerialNumber) {
        mItemSerialNumber = itemSerialNumber;
    }

    /**
     * Compared with Message.what in the keyboard-close request. Any other value is treated as a
     * failure and reported as update(null).
     */
    public static final int FLAG_SUCCESS = 1;

    public static final int FLAG_FAILTURE = 0;

    public void setOnlineRoutineCheckOptionModel(OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel) {
        this.mOnlineRoutineCheckOptionModel = onlineRoutineCheckOptionModel;
    }
    public void setAncestralItem(OnlineRoutineCheckDetailModel ancestralItem) {
        this.ancestralItem = ancestralItem;
    }
    @Override
    protected void convert(BaseViewHolder helper, CheckItemOptionList item) {
        // Dispatches on view type. A holder of any other type is left unbound.
        if (helper.getItemViewType() == 3) {
            convertInputView(helper, item);

        } else if (helper.getItemViewType() == 2) {
            convertDropDownView(helper, item);
        }
    }

    /**
     * A drop-down row shows either the chosen description or a placeholder. A tap, once the host's
     * pre-edit check passes, opens a single-column picker whose confirmation writes the choice
     * back and may trigger a check request.
     */
    private void convertDropDownView(BaseViewHolder helper, CheckItemOptionList item) {
        if (CheckNull.checkNotNull(item.getOptionName())) {
            helper.setText(R.id.tv_bcciobdd_battery_check_item_name, item.getOptionName());
        }
        // Exactly one of the two value views is visible, chosen by mIsScanData. Both views receive
        // the same text and color below.
        helper.setGone(R.id.tv_bcciobdd_battery_check_item_value, !mIsScanData);
        helper.setGone(R.id.tv_bcciobdd_battery_check_item_value_scan, mIsScanData);
        if (CheckNull.checkNotNull(item.getOptionValueDesc())) {
            helper.setTextColor(R.id.tv_bcciobdd_battery_check_item_value, Color.parseColor("#FF0A0F1A"));
            helper.setText(R.id.tv_bcciobdd_battery_check_item_value, item.getOptionValueDesc());

            helper.setTextColor(R.id.tv_bcciobdd_battery_check_item_value_scan, Color.parseColor("#FF0A0F1A"));
            helper.setText(R.id.tv_bcciobdd_battery_check_item_value_scan, item.getOptionValueDesc());

        } else {
            // With no chosen description, the placeholder uses the red color resource once a
            // nominal-value operation is recorded on the option, and a fixed color otherwise. A
            // missing placeholder falls back to a built-in prompt.
            helper.setTextColor(R.id.tv_bcciobdd_battery_check_item_value, CheckNull.checkNotNull(item.getBatteryNormalValidOperate()) ? ContextCompat.getColor(mContext, R.color.red500) : Color.parseColor("#FF8B93A3"));
            helper.setText(R.id.tv_bcciobdd_battery_check_item_value, CheckNull.checkNotNull(item) && CheckNull.checkNotNull(item.getPlaceHolder()) ? item.getPlaceHolder() : "请选择能力标准");

            helper.setTextColor(R.id.tv_bcciobdd_battery_check_item_value_scan, CheckNull.checkNotNull(item.getBatteryNormalValidOperate()) ? ContextCompat.getColor(mContext, R.color.red500) : Color.parseColor("#FF8B93A3"));
            helper.setText(R.id.tv_bcciobdd_battery_check_item_value_scan, CheckNull.checkNotNull(item) && CheckNull.checkNotNull(item.getPlaceHolder()) ? item.getPlaceHolder() : "请选择能力标准");
        }
        boolean optionEditable = item.isOptionEditable();
        // The arrow's visibility follows optionEditable, which also decides whether a tap does
        // anything.
        helper.setGone(R.id.tv_bcciobdd_battery_check_item_arrow, optionEditable);
        View.OnClickListener onClickListener = v -> {
            // Non-editable rows still log the click for analytics but open nothing.
            if (!item.isOptionEditable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The first argument is true here and false in the input rows' call. The dialog flag
            // is reset whatever the status, and only a true status opens the picker.
            mOperation.onlineCheckBeforeUpdate(true,
                    false,
                    "inputText",
                    "", mItemSv, mOnlineRoutineCheckOptionModel, status -> {
                        OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                        if (status) {
                            if (CheckNull.checkNotNull(item) && CheckNull.checkNotNull(item.getDropDownValues())) {
                                // titles and values are built as parallel lists so the chosen
                                // title's index finds its value. For dropDownValues
                                // [(A,"a"),(B,"b")], picking "B" gives idx 1 and optionValue "b".
                                List<String> titles = new ArrayList<>();
                                List<String> values = new ArrayList<>();
                                for (int i = 0; i < item.getDropDownValues().size(); i++) {
                                    titles.add(item.getDropDownValues().get(i).getName());
                                    values.add(item.getDropDownValues().get(i).getValue());
                                }
                                List<List<String>> data = new ArrayList<>();
                                data.add(titles);
                                THScrollPicker thScrollPicker = new THScrollPicker(mContext);
                                thScrollPicker.setNotLinkData(data);
                                thScrollPicker.setTitleText("请选择" + item.getOptionName());
                                thScrollPicker.setLeftBtnType(THBottomPopupLeftBtnType.TEXT);
                                thScrollPicker.setLeftBtnClick(v2 -> {
                                    thScrollPicker.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v2);
                                });
                                thScrollPicker.setRightBtnType(THBottomPopupRightBtnType.TEXT);
                                thScrollPicker.setRightBtnClick(v2 -> {
                                    if (CheckNull.checkNotNull(thScrollPicker) && CheckNull.checkNotNull(thScrollPicker.getResult())) {
                                        thScrollPicker.dismiss();
                                        // indexOf returns the first match, so duplicate names
                                        // always resolve to the first entry's value.
                                        int idx = titles.indexOf(thScrollPicker.getResult());
                                        if (values.size() > idx) {
                                            item.setOptionValue(values.get(idx));
                                        }
                                        // The description is set even when no value was stored.
                                        // The row is then rebound so the new text and color
                                        // appear.
                                        item.setOptionValueDesc(thScrollPicker.getResult());
                                        notifyItemChanged(helper.getAdapterPosition());
                                        // Every row, not only this one, must pass checkIsValid
                                        // before a request is built. Otherwise the choice is kept
                                        // locally and nothing is sent.
                                        boolean isValid = checkAllInputItemsContentIsValid(getData());
                                        if (isValid) {
                                            CheckRequestModel checkRequestModel = createRequestData(getmCheckId(), getmRecId(), getmItemSv());
                                            if (mContext instanceof OnlineCheckRoutineCheckV2Activity) {
                                                OnlineCheckHelper.getInstance().getCheckResult((OnlineCheckRoutineCheckV2Activity) mContext, checkRequestModel, new Handler.Callback() {
                                                    @Override
                                                    public boolean handleMessage(Message msg) {
                                                        // msg.obj is passed on as it is, without checking
                                                        // msg.what. A null object therefore takes the null
                                                        // branch of handleSmartDeviceCheckResult and only
                                                        // reaches update.
                                                        SmartDeviceCheckResult result = (SmartDeviceCheckResult) msg.obj;
                                                        handleSmartDeviceCheckResult(result);
                                                        return false;
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v2);
                                });
                                // The picker is shown only when the adapter's context is an
                                // Activity.
                                if (mContext instanceof Activity) {
                                    thScrollPicker.show((Activity) mContext);
                                }
                            }
                        }
                    });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };


        // The listener sits on the whole row container, so a tap anywhere on the row opens the
        // picker.
        helper.getView(R.id.ll_bcciobdd_online_battery_drop_down).setOnClickListener(onClickListener);
    }

    /**
     * Works in two stages. First it removes the existing "bootAbilityValue" error photo from the
     * parent option model. Then it either asks the user about a nominal-value error or reports the
     * result directly, and each reporting path reloads the option show config with the result id.
     */
    private void handleSmartDeviceCheckResult(SmartDeviceCheckResult result) {
        if(result != null){
            if (mOnlineRoutineCheckOptionModel != null) {
                // Only the first entry with scene type "bootAbilityValue" is removed, together
                // with the entry at the same index in getErrorImageList, treating the two lists as
                // parallel by index. The break ends the loop right after removal, so shifted
                // indexes are never visited.
                List<OnlineImageScreenInfoModel> errorImageInfoList = mOnlineRoutineCheckOptionModel.getErrorImageInfoList();
                if (CheckNull.checkNotNull(errorImageInfoList)) {
                    for (int i = 0; i < errorImageInfoList.size(); i++) {
                        OnlineImageScreenInfoModel model = errorImageInfoList.get(i);
                        if ("bootAbilityValue".equals(model.getImageSceneType())) {
                            errorImageInfoList.remove(i);
                            List<String> errorList = mOnlineRoutineCheckOptionModel.getErrorImageList();
                            if (CheckNull.checkNotNull(errorList) && errorList.size() > i) {
                                errorList.remove(i);
                            }
                            break;
                        }
                    }
                }
            }

            // The first non-null error whose code is NOMINAL_VALID_ERROR decides the branch. Other
            // error codes are ignored here.
            CheckIdentifyErrorModel errorModel = null;
            List<CheckIdentifyErrorModel> errorModels = result.getCheckIdentifyErrorInfos();
            if (CheckNull.checkNotNull(errorModels)) {
                for (CheckIdentifyErrorModel v : errorModels) {
                    if (v != null && TextUtils.equals(v.getCheckIdentifyErrorCode(), "NOMINAL_VALID_ERROR")) {
                        errorModel = v;
                        break;
                    }
                }
            }

            if (errorModel != null) {
                int position = -1;
                CheckItemOptionList itemOptionList = null;
                // The dialog needs the position, key and photo-editability of the
                // "bootAbilityValue" row. If no such row exists, this branch neither calls update
                // nor reloads the config.
                if (CheckNull.checkNotNull(mData)) {
                    for (int i = 0; i < mData.size(); i++) {
                        CheckItemOptionList v = mData.get(i);
                        if (v != null && TextUtils.equals(v.getOptionKey(), "bootAbilityValue")) {
                            itemOptionList = v;
                            position = i;
                            break;
                        }
                    }
                }
                if (itemOptionList != null) {
                    int finalPosition = position;
                    // The callback stores the user's operation on the result before calling
                    // update. When not confirmed, the id and check status are cleared afterwards
                    // and the config is reloaded with an empty id.
                    mOperation.showNormalValidDialog(mOnlineRoutineCheckOptionModel, finalPosition, itemOptionList.getOptionKey(), itemOptionList.isOptionPhotoEditable(), errorModel, result.getCommonCheckResultList(), (operate, confirmed) -> {
                        result.setBatteryNormalValidOperate(operate);
                        if (CheckNull.checkNotNull(updateCheckState)) {
                            updateCheckState.update(result);
                        }
                        if (!confirmed) {
                            result.setId("");
                            result.setCheckStatus("");
                        }
                        getBatteryOptionShowConfig(confirmed ? result.getId() : "");
                    });
                }
            } else {
                // Without a registered listener, this path neither reports the result nor reloads
                // the config.
                if (CheckNull.checkNotNull(updateCheckState)) {
                    updateCheckState.update(result);
                    getBatteryOptionShowConfig(result.getId());
                }
            }
        }else{
            // A null result is forwarded to the listener as null, with no config reload.
            if (CheckNull.checkNotNull(updateCheckState)) {
                updateCheckState.update(result);
            }
        }
    }

    /**
     * Records the result id on the host first, then requests the option show config for the parent
     * option as a MANUAL choice. When the host signals completion, the parent row at
     * mAncestralPosition is refreshed. An empty id is passed through unchanged.
     */
    private void getBatteryOptionShowConfig(String id) {
        mOperation.setBatteryResultId(id);
        OnlineCheckBatteryOptionShowConfigRequestModel onlineCheckBatteryOptionShowConfigRequestModel = new OnlineCheckBatteryOptionShowConfigRequestModel();
        onlineCheckBatteryOptionShowConfigRequestModel.setCheckId(mCheckId);
        onlineCheckBatteryOptionShowConfigRequestModel.setItemSv(mOnlineRoutineCheckOptionModel.getItemSv());
        onlineCheckBatteryOptionShowConfigRequestModel.setChooseOptionResultOperateType("MANUAL");
        onlineCheckBatteryOptionShowConfigRequestModel.setChooseOptionType(mOnlineRoutineCheckOptionModel.getOptionType());
        onlineCheckBatteryOptionShowConfigRequestModel.setChooseOptionSv(mOnlineRoutineCheckOptionModel.getOptionSv());
        // The operate type is read back from the request model, so the two values always match.
        mOperation.getBatteryOptionShowConfig(onlineCheckBatteryOptionShowConfigRequestModel.getChooseOptionResultOperateType(), onlineCheckBatteryOptionShowConfigRequestModel, ancestralItem, () -> {
            mOperation.refreshRecyclerView(true,mAncestralPosition);
        });
    }

    /**
     * 添加输入框
     *
     * @param baseViewHolder helper
     */
    private void convertInputView(BaseViewHolder baseViewHolder, CheckItemOptionList item) {
        // Binds an input row in this order: photo controls, hint and filters from the option's
        // number config, focus and edit gating, listeners, and finally the stored value and
        // enabled state.
        if (CheckNull.checkNotNull(item.getOptionName())) {
            baseViewHolder.setText(R.id.tv_bcciobi_battery_check_item_name, item.getOptionName());
        }
        final THButton photo = baseViewHolder.getView(R.id.btn_bcciobi_must_take_photo);
        final THTextButton n_photo = baseViewHolder.getView(R.id.tb_bcciobi_choose_take_photo);
        final THTextView viewPhoto = baseViewHolder.getView(R.id.tv_bcciobi_view_photo);
        n_photo.setGravity(Gravity.CENTER);
        // Taps on the photo controls are reported through the adapter's item child click mechanism
        // rather than handled in this method.
        baseViewHolder.addOnClickListener(R.id.btn_bcciobi_must_take_photo);
        baseViewHolder.addOnClickListener(R.id.tb_bcciobi_choose_take_photo);
        baseViewHolder.addOnClickListener(R.id.tv_bcciobi_view_photo);
        boolean optionEditable = item.isOptionEditable();
        boolean optionPhotoEditable = item.isOptionPhotoEditable();
        // The photo buttons follow isOptionPhotoEditable, independently of whether the value
        // itself is editable.
        photo.setEnabled(optionPhotoEditable);
        n_photo.setEnabled(optionPhotoEditable);
        photo.setButtonEnable(optionPhotoEditable);
        n_photo.setButtonEnabled(optionPhotoEditable);
        OnlineImageScreenInfoModel imageScreenInfoModel = null;
        // Finds the first non-null error image whose scene type equals this row's option key. A
        // null list or key skips the search and leaves the model null.
        if (CheckNull.checkNotNull(mErrorImageInfoList)
                && CheckNull.checkNotNull(item.getOptionKey())) {
            for (OnlineImageScreenInfoModel temp : mErrorImageInfoList) {
                if (CheckNull.checkNotNull(temp)) {
                    if (TextUtils.equals(temp.getImageSceneType(), item.getOptionKey())) {
                        imageScreenInfoModel = temp;
                        break;
                    }
                }
            }
        }
        // An existing error image shows only the view link. Otherwise needPhoto 1 shows the
        // required button and 0 the optional text button. Any other value leaves the required
        // button INVISIBLE, so it still takes its layout space while showing nothing.
        if (mIsNeedPhoto) {
            if (CheckNull.checkNotNull(imageScreenInfoModel)) {
                photo.setVisibility(View.GONE);
                n_photo.setVisibility(View.GONE);
                viewPhoto.setVisibility(View.VISIBLE);
            } else {
                if (item.getNeedPhoto() == 1) {
                    photo.setVisibility(View.VISIBLE);
                    n_photo.setVisibility(View.GONE);
                    viewPhoto.setVisibility(View.GONE);
                } else if (item.getNeedPhoto() == 0) {
                    photo.setVisibility(View.GONE);
                    n_photo.setVisibility(View.VISIBLE);
                    viewPhoto.setVisibility(View.GONE);
                } else {
                    photo.setVisibility(View.INVISIBLE);
                    n_photo.setVisibility(View.GONE);
                    viewPhoto.setVisibility(View.GONE);
                }

            }
        } else {
            photo.setVisibility(View.GONE);
            n_photo.setVisibility(View.GONE);
            viewPhoto.setVisibility(View.GONE);
        }
        final EditTextInputImpl editText = baseViewHolder.getView(R.id.et_bcciobi_battery_check_item);
        // minNum stays null when there is no number config, which turns off the minimum check on
        // keyboard close.
        String minNum = null;
        if (item.getOptionRule() != null) {
            InputNumConfig inputNumConfig = item.getOptionRule().getInputNumConfig();
            if (inputNumConfig != null) {
                minNum = inputNumConfig.getMin();
                String maxNum = inputNumConfig.getMax();
                String maxLength = inputNumConfig.getMaxLength();
                // The hint and filters are set only when both min and max exist. The hint switches
                // to the error string resource once a nominal-value operation is recorded on the
                // option.
                if (CheckNull.checkNotNull(maxNum) && CheckNull.checkNotNull(minNum)) {

                    CharSequence charSequence = CheckNull.checkNotNull(item.getBatteryNormalValidOperate())
                            ? StringUtil.fromHtml(mContext
                            .getString(R.string.business_check_car_check_input_num_hint_with_region_error, minNum, maxNum))
                            : StringUtil.fromHtml(mContext
                            .getString(R.string.business_check_car_check_input_num_hint_with_region, minNum, maxNum));

                    editText.setHint(charSequence);
                    // Scan data is read-only, so the filters are cleared. Otherwise the option
                    // filter is built from max parsed as a double, plus a length filter when
                    // maxLength is given. A max that Double.parseDouble cannot parse throws here,
                    // during binding.
                    if (mIsScanData) {
                        InputFilter[] strictFilters = new InputFilter[]{};
                        editText.setFilters(strictFilters);
                    } else if (CheckNull.checkNotNull(maxLength)) {
                        InputFilter[] strictFilters = new InputFilter[]{new OnlineCheckOptionInputFilter(Double.parseDouble(maxNum)),
                                new InputFilter.LengthFilter(com.dortemex.android.business.checkcar.precheck2.util.jkstring.StringUtil.stringToInt(maxLength))};
                        editText.setFilters(strictFilters);
                    } else {
                        InputFilter[] strictFilters = new InputFilter[]{new OnlineCheckOptionInputFilter(Double.parseDouble(maxNum))};
                        editText.setFilters(strictFilters);
                    }
                }
                // The unit is set whenever a number config exists, even without min and max.
                baseViewHolder.setText(R.id.tv_bcciobi_battery_check_item_unit, item.getOptionUnit());
            } else {
                // With a rule but no number config, the name set above is blanked along with the
                // unit, and the filters are cleared.
                baseViewHolder.setText(R.id.tv_bcciobi_battery_check_item_name, "");
                baseViewHolder.setText(R.id.tv_bcciobi_battery_check_item_unit, "");
                InputFilter[] strictFilters = new InputFilter[]{};
                editText.setFilters(strictFilters);
            }
        }

        // Focus follows the option's isFocuable flag, which onFocusChanged keeps in sync, so focus
        // is restored when the row is rebound.
        if (item.isFocuable()) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
        editText.setHasPointerLength(false);
        // The position is stored again on each bind, because a holder can be reused for another
        // row.
        editText.setPosition(baseViewHolder.getAdapterPosition());
        final KeyboardListenFrameLayout fl_bcciobi_battery_check_item = baseViewHolder.getView(R.id.fl_bcciobi_battery_check_item);
        // In scan mode, the static value text replaces the editable frame, and the placeholder
        // view's visibility follows scan mode as well.
        baseViewHolder.setGone(R.id.tv_bcciobi_battery_check_item_place, mIsScanData);
        if (mIsScanData) {
            baseViewHolder.setTextColor(R.id.tv_bcciobi_battery_check_item_unit, ContextCompat.getColor(mContext, R.color.gray400));
        } else {
            baseViewHolder.setTextColor(R.id.tv_bcciobi_battery_check_item_unit, ContextCompat.getColor(mContext, R.color.gray600));
        }
        baseViewHolder.setGone(R.id.tv_bcciobi_battery_check_item_scan_data, mIsScanData);
        baseViewHolder.setGone(R.id.fl_bcciobi_battery_check_item, !mIsScanData);
        // Each bind starts with the field unfocusable. A tap turns into typing only after the
        // host's pre-edit check passes in the click listener below.
        changeEditTextStatus(editText, false);
        // Copied into a final local so the keyboard listener captures this bind's minimum.
        final String finalMinNum = minNum;
        editText.setOnClickListener(v -> {
            // When the check passes, the field becomes focusable and takes focus. The soft
            // keyboard is requested only if the input method manager reports itself active.
            mOperation.onlineCheckBeforeUpdate(false,
                    false,
                    "inputText",
                    "", mItemSv, mOnlineRoutineCheckOptionModel, status -> {
                        OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                        if (status) {
                            changeEditTextStatus(editText, true);
                            editText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (CheckNull.checkNotNull(imm) && imm.isActive()) {
                                imm.showSoftInput(editText, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        }
                    });

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        editText.setOnStateListener(new EditTextInputImpl.OnStateListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {

            }

            @Override
            public void onExtractedText(ExtractedText token) {

            }

            // While focused, the frame's keyboard listener is attached so closing the keyboard
            // submits the current text. Losing focus detaches it and makes the field unfocusable
            // again, so a later tap goes through the pre-edit check.
            @Override
            public void onFocusChanged(boolean focus) {
                if (focus) {
                    item.setFocuable(true);
                    fl_bcciobi_battery_check_item.setOnKeyboardStateChangedListener(state -> {
                        if (state == -2) {
                            // 键盘已收起处理
                            handleInputCompleteValue(baseViewHolder, item, editText.getTextString(), finalMinNum);
                        }
                    });
                } else {
                    item.setFocuable(false);
                    fl_bcciobi_battery_check_item.setOnKeyboardStateChangedListener(null);
                    changeEditTextStatus(editText, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Copies the text into the option when it differs from a stored value, or when no
                // value is stored yet. createRequestData later reads this value.
                if (CheckNull.checkNotNull(text) && CheckNull.checkNotNull(item.getOptionValue()) && !TextUtils.equals(text, item.getOptionValue())) {
                    item.setOptionValue(text.toString());
                } else if (CheckNull.checkNull(item.getOptionValue())) {
                    item.setOptionValue(text.toString());
                }
            }
        });

        // The scan text is cleared first, so a reused holder does not keep another row's value
        // when this option has none.
        baseViewHolder.setText(R.id.tv_bcciobi_battery_check_item_scan_data, "");
        if (CheckNull.checkNotNull(item.getOptionValue())) {
            editText.setText(item.getOptionValue());
            baseViewHolder.setText(R.id.tv_bcciobi_battery_check_item_scan_data, item.getOptionValue());
        } else {
            editText.setText("");
        }
        // This must run after changeEditTextStatus, which always enables the field. For a
        // non-editable option, this final call disables it.
        editText.setEnabled(optionEditable);
    }

    private void changeEditTextStatus(EditTextInputImpl editText, boolean enable) {
        // Keeps the field enabled and clickable so taps always reach the click listener, and
        // toggles only focusability. With enable false, a tap cannot place the cursor.
        editText.setEnabled(true);
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setClickable(true);
    }

    /**
     * Key passed to FastDoubleClickUtils to debounce keyboard-close submissions.
     */
    public static final int KEYBOARD_NET_DATA = 4884;

    /**
     * Runs when the keyboard closes on a focused input, and repeat closes within 1000 ms are
     * ignored. A value below the row's minimum returns before any request or keyBoardDown. For
     * example, min "10" and input "9.5" compare as -1 and stop here, while "10" or "10.0" pass.
     */
    private void handleInputCompleteValue(BaseViewHolder helper, CheckItemOptionList item, String inputValue, String itemMinNum) {
        if (FastDoubleClickUtils.isFastDoubleClick(KEYBOARD_NET_DATA, 1000L)) {
            return;
        }
        // If either string is empty, or BigDecimal cannot parse one of them, the minimum check is
        // skipped and validation runs anyway.
        if (!TextUtils.isEmpty(itemMinNum) && !TextUtils.isEmpty(inputValue)) {
            try {
                BigDecimal minBigDecimal = new BigDecimal(itemMinNum);
                BigDecimal currentBigDecimal = new BigDecimal(inputValue);
                if (currentBigDecimal.compareTo(minBigDecimal) < 0) {
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Validity is judged over every row, so editing one row can send a request built from all
        // the current values.
        boolean isValid = checkAllInputItemsContentIsValid(getData());
        if (isValid) {
            // 设置可以进行数据请求
            isValueValidCanRequest = true;
            CheckRequestModel checkRequestModel = createRequestData(getmCheckId(), getmRecId(), getmItemSv());
            if (mContext instanceof OnlineCheckRoutineCheckV2Activity) {
                OnlineCheckHelper.getInstance().getCheckResult((OnlineCheckRoutineCheckV2Activity) mContext, checkRequestModel, message -> {
                    // Only FLAG_SUCCESS with a non-null result and a registered listener reaches
                    // handleSmartDeviceCheckResult. Any other what value is reported as
                    // update(null).
                    if (message.what == FLAG_SUCCESS) {
                        SmartDeviceCheckResult result = (SmartDeviceCheckResult) message.obj;
                        if (CheckNull.checkNotNull(result) && CheckNull.checkNotNull(updateCheckState)) {
                            handleSmartDeviceCheckResult(result);
                        }
                    } else {
                        updateCheckState.update(null);
                    }
                    return false;
                });
            }
        } else {
            isValueValidCanRequest = false;
        }

        // The listener is told about the keyboard close whether or not a request was sent.
        if (CheckNull.checkNotNull(updateCheckState)) {
            updateCheckState.keyBoardDown();
        }
    }

    private boolean checkAllInputItemsContentIsValid(List<CheckItemOptionList> list) {
        // Stops at the first row whose checkIsValid fails. An empty list counts as valid.
        boolean isValid = true;
        for (int i = 0; i < list.size(); i++) {
            CheckItemOptionList temp = list.get(i);
            if (!temp.checkIsValid()) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * 创建智分请求数据
     */
    private CheckRequestModel createRequestData(String checkId, String recId, String itemSv) {
        // Builds a MANUAL request that lists every non-null row as a key/value pair in adapter
        // order. A key or value stays unset where the option's is null by CheckNull. Returns null
        // when any id or the data list is missing, for example before setmRecId is called.
        if (CheckNull.checkNotNull(checkId) && CheckNull.checkNotNull(recId) && CheckNull.checkNotNull(itemSv)
                && CheckNull.checkNotNull(getData())) {
            CheckRequestModel requestModel = null;
            ArrayList<InputOptionList> inputOptionListList = new ArrayList<>();
            CheckRequestModel checkRequestModel = new CheckRequestModel();
            checkRequestModel.setCheckId(checkId);
            checkRequestModel.setRecId(recId);
            checkRequestModel.setItemSv(itemSv);

            ManualInputInfo manualInputInfo = new ManualInputInfo();

            for (CheckItemOptionList item : getData()) {
                if (CheckNull.checkNotNull(item)) {
                    InputOptionList inputOptionList = new InputOptionList();
                    if (CheckNull.checkNotNull(item.getOptionKey())) {
                        inputOptionList.setOptionKey(item.getOptionKey());
                    }
                    if (CheckNull.checkNotNull(item.getOptionValue())) {
                        inputOptionList.setOptionValue(item.getOptionValue());
                    }
                    inputOptionListList.add(inputOptionList);
                }
            }

            checkRequestModel.setOperateType("MANUAL");
            manualInputInfo.setInputOptionList(inputOptionListList);
            checkRequestModel.setManualInputInfo(manualInputInfo);
            requestModel = checkRequestModel;
            return requestModel;
        }
        return null;
    }

    /**
     * Owner callback. update receives each processed check result or null. keyBoardDown follows
     * each keyboard close that gets past the debounce and the minimum check.
     */
    public interface UpdateCheckState {
        void update(SmartDeviceCheckResult result);

        void keyBoardDown();
    }
}
