/*
 * Binds the option rows under one check item of an online car check, choosing one of four layouts
 * by view type: a plain choosable option, an option that lists its chosen sub-options, a numeric
 * input, and a battery module. Each bind reads the row's OnlineRoutineCheckOptionModel and sets
 * colors, texts, visibility and click targets. App channel 0 gets its own palette. User actions go
 * out through IOnlineCheckRoutineOperation and IOnlineCheckOptionsStatusChanged, always with
 * mAncestralPosition and, where needed, mParentViewHolder, so the outer list can redraw the right
 * parent row. Battery scan results are merged into the rule lists by refactorList, and a single
 * normal/exception bubble drop-down is shared by all rows.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.edittext.EditTextInputImpl;
import com.dortemex.android.business.checkcar.online2.helper.GuidingTipUtils;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.inputfilter.OnlineCheckOptionInputFilter;
import com.dortemex.android.business.checkcar.online2.inter.IOnlineCheckOptionsStatusChanged;
import com.dortemex.android.business.checkcar.online2.inter.IOnlineCheckRoutineOperation;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBatteryOptionShowConfigModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckDetailModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionNumConfigModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionRuleModel;
import com.dortemex.android.business.checkcar.online2.model.TechSupportModel;
import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;
import com.dortemex.android.business.checkcar.online2.model.battery.OnlineRoutineCheckBatteryOptionModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;
import com.dortemex.android.business.checkcar.view.widget.QMUIRoundConstraintLayout;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.choosebutton.THCheckBoxView;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.lib.widget.bubble.BubbleDialog;
import com.dortemex.android.lib.widget.bubble.BubbleLayout;
import com.dortemex.android.lib.widget.group.frameLayout.KeyboardListenFrameLayout;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.widget.textview.TuhuIconFontTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The data list holds the options of one parent detail item. Set recId, itemSv, checkId and
 * parentItem before rows are bound, because binding and click handlers read those fields.
 */
public class OnlineCheckOperateV2Adapter extends
        BaseMultiItemQuickAdapter<OnlineRoutineCheckOptionModel, BaseViewHolder> {

  /**
   * 选项集合的父节点
   */
  private final BaseViewHolder mParentViewHolder;
  /**
   * Position of the parent row in the outer list. It is passed back with every callback, so the
   * host refreshes that row and not this nested one.
   */
  private final int mAncestralPosition;
  /**
   * The host's operation callback. The sub-option photo clicks and the input tap call it without a
   * null check, so it has to be non-null for those rows.
   */
  private final IOnlineCheckRoutineOperation mOperation;
  /**
   * Optional listener. Every use is null-checked, so leaving it unset only skips the input-update
   * notifications.
   */
  private IOnlineCheckOptionsStatusChanged mCheckOptionsStatusChanged;

  /**
   * Created on the first initDropDownDialog call and reused by every later call from any row of
   * this adapter.
   */
  private BubbleDialog dropDownList;
  private OnlineCheckCarDropDowmAdapter onlineCheckCarDropDowmAdapter;
  /**
   * Cleared and refilled with the same two labels on each drop-down call. The same list object is
   * handed to the drop-down adapter once, so refilling it keeps that adapter's data current.
   */
  private ArrayList<String> dropDownDataList = new ArrayList<>();

  /**
   * Passed as-is to each battery parameter adapter on bind. itemSv is also sent with the pre-input
   * update request.
   */
  private String recId;
  private String itemSv;
  private String checkId;

  /**
   * May be null. Every use turns that into a null serial number or skips the write.
   */
  private OnlineRoutineCheckDetailModel parentItem;
  /**
   * One drawable instance set as the tech support background on every row that shows that block.
   */
  private GradientDrawable mGradientDrawable;

  public String getRecId() {
    return recId;
  }

  public void setRecId(String recId) {
    this.recId = recId;
  }

  public String getItemSv() {
    return itemSv;
  }

  public void setItemSv(String itemSv) {
    this.itemSv = itemSv;
  }

  public String getCheckId() {
    return checkId;
  }

  public void setCheckId(String checkId) {
    this.checkId = checkId;
  }

  public OnlineRoutineCheckDetailModel getParentItem() {
    return parentItem;
  }

  public void setParentItem(OnlineRoutineCheckDetailModel parentItem) {
    this.parentItem = parentItem;
  }

  /**
   * Registers item types 1 to 4 against their layouts. convert only renders these four types, so
   * the model's item type must return one of them.
   */
  OnlineCheckOperateV2Adapter(IOnlineCheckRoutineOperation mOperation,
      int ancestralPosition, BaseViewHolder parentViewHolder, String aParentItemSerialNumber, List<OnlineRoutineCheckOptionModel> data, GradientDrawable gradientDrawable) {
    super(data);
    mGradientDrawable = gradientDrawable;
    this.mOperation = mOperation;
    mAncestralPosition = ancestralPosition;
    mParentViewHolder = parentViewHolder;
    addItemType(1, R.layout.business_check_car_item_online_check_choose);
    addItemType(2, R.layout.business_check_car_item_online_check_choose_with_children_option);
    addItemType(3, R.layout.business_check_car_item_online_check_input);
    addItemType(4, R.layout.business_check_car_item_online_check_storage_battery);
  }

  /**
   * Routes each row to its renderer by view type. Any other type is left unbound here.
   */
  @Override
  protected void convert(BaseViewHolder holder, OnlineRoutineCheckOptionModel item) {
    if (holder.getItemViewType() == 1) {
      convertCheckView(holder, item);
    } else if (holder.getItemViewType() == 2) {
      convertPackageCheckView(holder, item);
    } else if (holder.getItemViewType() == 3) {
      convertInputView(holder, item);
    } else if (holder.getItemViewType() == 4) {
      convertStorageBatteryModule(holder, item);
    }
  }

  public int getAncestralPosition() {
    return mAncestralPosition;
  }

  /**
   * When true, plain options hide both photo buttons, hide the check box and show the "next" view
   * instead.
   */
  public boolean isUserDefine() {
    return userDefine;
  }

  public void setUserDefine(boolean userDefine) {
    this.userDefine = userDefine;
  }

  /**
   * Only read by convertCheckView. The input, package and battery renderers ignore it.
   */
  private boolean userDefine;

  public IOnlineCheckOptionsStatusChanged getCheckOptionsStatusChanged() {
    return mCheckOptionsStatusChanged;
  }

  /**
   * May be set or replaced at any time; it is read when each event fires, not captured at bind.
   */
  public void setCheckOptionsStatusChanged(IOnlineCheckOptionsStatusChanged aCheckOptionsStatusChanged) {
    mCheckOptionsStatusChanged = aCheckOptionsStatusChanged;
  }

  /**
   * 绘制子选项View
   */
  private void convertPackageCheckView(final BaseViewHolder holder,
      OnlineRoutineCheckOptionModel item) {
    // Both backgrounds are cast to QMUIRoundButtonDrawable, so the layout's root and inner views
    // must use QMUI round backgrounds or the cast throws.
    QMUIRoundLinearLayout item_root_layout = ((QMUIRoundLinearLayout) holder
        .getView(R.id.item_root_layout));
    QMUIRoundButtonDrawable itemRoundButtonDrawable = (QMUIRoundButtonDrawable) item_root_layout
        .getBackground();
    QMUIRoundConstraintLayout constraintLayout = holder.getView(R.id.qui_round_item_check);
    QMUIRoundButtonDrawable constraintLayoutDrawable = (QMUIRoundButtonDrawable) constraintLayout
        .getBackground();
    THTextView tvHintText = holder.getView(R.id.tv_bcgtl_hint_text);
    ConstraintLayout guidingTipLayout = holder.getView(R.id.cl_bccioccwco_guiding_tip_layout);
    TuhuIconFontTextView tvExpandIcon = holder.getView(R.id.tv_bcgtl_expand_icon);
    View viewSweepingAnimation = holder.getView(R.id.view_bcgtl_sweeping_animation);
    RecyclerView recyclerViewSubOptions = (RecyclerView) holder
        .getView(R.id.recycler_view_sub_check_options);
    // Vertical scrolling is turned off so the nested list never scrolls by itself and vertical
    // drags are left to the outer list.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };

    // A new child adapter and click listener are created on every bind. A recycled row therefore
    // never keeps children or handlers from the option it showed before.
    OnlineCheckChildOperateAdapter indexAdapter = new OnlineCheckChildOperateAdapter();
    recyclerViewSubOptions.setLayoutManager(linearLayoutManager);
    recyclerViewSubOptions.setAdapter(indexAdapter);
    THCheckBoxView checkBoxView = holder.getView(R.id.cbv_bccioccwco_check_box);
    checkBoxView.setButtonSelected(item.isChosen());
    checkBoxView.setEnable(item.isEnable());
    // Chosen rows get the highlighted fill and stroke and list only the chosen children, taken
    // from getChosenChildrenOptionList.
    if (item.isChosen()) {
      if (CheckCarInit.getInstance().getAppChannel() == 0) {
        constraintLayoutDrawable
            .setBgData(AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
        itemRoundButtonDrawable.setStrokeData(DensityUtils.dip2px(1),
            AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
      } else {
        constraintLayoutDrawable
            .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue50));
        itemRoundButtonDrawable.setStrokeData(DensityUtils.dip2px(1),
            AppCompatResources.getColorStateList(mContext, R.color.blue500));
      }

      List<OnlineRoutineCheckOptionModel> chosenChildrenOptionList = item
          .getChosenChildrenOptionList();
      indexAdapter.setNewData(chosenChildrenOptionList);
    } else {
      itemRoundButtonDrawable
          .setStrokeData(DensityUtils.dip2px(1), AppCompatResources.getColorStateList(mContext, R.color.gray200));
      constraintLayoutDrawable
          .setBgData(AppCompatResources.getColorStateList(mContext, R.color.white100));
      // Passing null empties the child list, so an unchosen package shows no sub-options.
      indexAdapter.setNewData(null);
    }
    // 是否显示引导提示文字
    if (item.getGuidingTip() != null && item.getGuidingTip().isDisplay()) {

      // The trigger type picks when the tip shows. For example, "selected" on an unchosen item
      // gives show = false and the tip is hidden. A trigger type other than the three cases also
      // leaves show false.
      boolean show = false;
      String triggerActionType = item.getGuidingTip().getTriggerActionType();
      switch (triggerActionType) {
        case "unselected":
          show = !item.isChosen();
          break;
        case "selected":
          show = item.isChosen();
          break;
        case "always":
          show = true;
          break;
      }

      if (show) {
        guidingTipLayout.setVisibility(View.VISIBLE);
        // The text is set before adjustHintTextAndIcon runs, so the adjustment works on the final
        // tip text.
        holder.setText(R.id.tv_bcgtl_hint_text, item.getGuidingTip().getTipText());
        // 调整文本和图标的位置
        GuidingTipUtils.adjustHintTextAndIcon(mContext, tvHintText, tvExpandIcon, item, "1");
      } else {
        guidingTipLayout.setVisibility(View.GONE);
      }

    } else {
      guidingTipLayout.setVisibility(View.GONE);
    }
    // 隐藏引导提示文字扫描动画
    viewSweepingAnimation.setVisibility(View.GONE);
    // The status tag is green when getCheckIsNormalStatus is true and red otherwise. No neutral
    // color is used for this view type.
    TagView tagViewCheckSaearchStatus = (TagView) holder.getView(R.id.tag_view_check_status);
    // 根据正常或者异常渲染状态标签背景
    if (item.getCheckIsNormalStatus()) {
      tagViewCheckSaearchStatus.setBackgroundNormalColor(THColor.getInstance().getGreen500());
      tagViewCheckSaearchStatus.setBackgroundColorPressed(THColor.getInstance().getGreen500());
    } else {
      tagViewCheckSaearchStatus.setBackgroundNormalColor(THColor.getInstance().getRed500());
      tagViewCheckSaearchStatus.setBackgroundColorPressed(THColor.getInstance().getRed500());
    }
    // 监听包含选项
    indexAdapter.setOnItemChildClickListener(
        (BaseQuickAdapter adapter, View view, int aPosition) -> {
          // Take-photo and view-photo taps on a child row both call mOperation.takePhoto with that
          // child, the parent's serial number (null without parentItem) and mAncestralPosition.
          // The bounds check skips positions outside the current child list.
          if (view.getId() == R.id.include_take_photo) {
            if (aPosition >= 0 && aPosition < adapter.getData().size()) {
              String parentSerialNumber = parentItem != null
                  ? parentItem.getItemSerialNumber()
                  : null;
              mOperation.takePhoto((OnlineRoutineCheckOptionModel) adapter.getData().get(aPosition),
                  parentSerialNumber, mAncestralPosition);
            }
          } else if (view.getId() == R.id.include_view_photo) {
            if (aPosition >= 0 && aPosition < adapter.getData().size()) {
              String parentSerialNumber = parentItem != null
                  ? parentItem.getItemSerialNumber()
                  : null;
              mOperation.takePhoto((OnlineRoutineCheckOptionModel) adapter.getData().get(aPosition),
                  parentSerialNumber, mAncestralPosition);
            }
          }
        });

    holder.setText(R.id.tv_check_name, item.getOptionContent());
    // These clicks reach the OnItemChildClickListener that the host sets on this adapter.
    holder.addOnClickListener(R.id.cl_bccioccwco_guiding_tip_layout);
    holder.addOnClickListener(R.id.tv_bcgtl_expand_icon);
  }

  /**
   * 正常选项View
   */
  private void convertCheckView(final BaseViewHolder holder, OnlineRoutineCheckOptionModel item) {
    // BaseViewHolder.setGone(id, visible) in this file shows the view when the flag is true and
    // sets GONE when it is false, so read every setGone call that way.
    QMUIRoundConstraintLayout quiRoundItemCheck = holder.getView(R.id.item_root_layout);
    QMUIRoundButtonDrawable qmuiRoundButtonDrawable = (QMUIRoundButtonDrawable) quiRoundItemCheck
        .getBackground();
    THCheckBoxView cbv_bcciocc_check_box = holder.getView(R.id.cbv_bcciocc_check_box);
    THTextView tvHintText = holder.getView(R.id.tv_bcgtl_hint_text);
    ConstraintLayout guidingTipLayout = holder.getView(R.id.cl_bcciocc_guiding_tip_layout);
    TuhuIconFontTextView tvExpandIcon = holder.getView(R.id.tv_bcgtl_expand_icon);
    View viewSweepingAnimation = holder.getView(R.id.view_bcgtl_sweeping_animation);
    // The check box mirrors the model. Taps are not handled here, so the model changes elsewhere
    // and the row is rebound.
    cbv_bcciocc_check_box.setButtonSelected(item.isChosen());
    cbv_bcciocc_check_box.setEnable(item.isEnable());
    if (item.isChosen()) {
      if (CheckCarInit.getInstance().getAppChannel() == 0) {
        qmuiRoundButtonDrawable.setBgData(
            AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
        qmuiRoundButtonDrawable.setStrokeData(DensityUtils.dip2px(1),
            AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
      } else {
        qmuiRoundButtonDrawable
            .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue50));
        qmuiRoundButtonDrawable
            .setStrokeData(DensityUtils.dip2px(1), AppCompatResources.getColorStateList(mContext, R.color.blue500));
      }
      // Once the option is chosen, the small "photo required" hint is hidden, because the photo
      // buttons below take its place.
      holder.setGone(R.id.tv_check_take_photo, false);

      if (userDefine) {
        // 用户自定义上检选项,不显示照片按钮
        holder.setGone(R.id.include_take_photo, false);
        holder.setGone(R.id.include_view_photo, false);
      } else {
        QMUIRoundLinearLayout includeTakePhoto = (QMUIRoundLinearLayout) holder
            .getView(R.id.include_take_photo);
        // True when any image info entry carries a scene type. Entries with a null or empty scene
        // type do not count.
        boolean errorImageInfo = false;
        if (CheckNull.checkNotNull(item.getErrorImageInfoList())) {
          for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : item
              .getErrorImageInfoList()) {
            if (CheckNull.checkNotNull(onlineImageScreenInfoModel.getImageSceneType())) {
              errorImageInfo = true;
              break;
            }
          }
        }
        // The view-photo button wins when the option contains a battery and has scene-tagged image
        // infos, or when it has any error image. Otherwise the take-photo button is drawn.
        if ((item.isContainStorageBatteryOption() && errorImageInfo) || CheckNull
            .checkNotNull(item.getErrorImageList())) {
          String s = "";
          // Battery options count every image info entry, tagged or not; other options count
          // errorImageList. For example, 3 infos with one tagged show "3".
          if (item.isContainStorageBatteryOption() && CheckNull.checkNotNull(item.getErrorImageInfoList())) {
            s = String.valueOf(item.getErrorImageInfoList().size());
          } else {
            s = String.valueOf(item.getErrorImageList().size());
          }

          holder.setText(R.id.tv_view_photo,
              mContext.getString(R.string.business_check_car_view_photo, s));
          QMUIRoundLinearLayout includeViewPhote = (QMUIRoundLinearLayout) holder
              .getView(R.id.include_view_photo);
          QMUIRoundButtonDrawable itemRoundButtonDrawable = (QMUIRoundButtonDrawable) includeViewPhote
              .getBackground();
          // A required photo (needPhoto 1) gets a solid fill with white text. Any other value gets
          // a light fill with primary-colored text, so getPrimaryColor must be a string
          // Color.parseColor accepts, such as "#RRGGBB".
          if (item.getNeedPhoto() == 1) {
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
              itemRoundButtonDrawable.setBgData(
                  AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
            } else {
              itemRoundButtonDrawable
                  .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue500));
            }
            holder.setTextColor(R.id.tv_view_photo,
                ContextCompat.getColor(mContext, R.color.white100));
          } else {
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
              itemRoundButtonDrawable.setBgData(
                  AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
            } else {
              itemRoundButtonDrawable
                  .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue50));
            }
            holder.setTextColor(R.id.tv_view_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
          }
          // View-photo and take-photo are exclusive: once photos exist, only the viewer is shown.
          holder.setGone(R.id.include_view_photo, true);
          holder.setGone(R.id.include_take_photo, false);
        } else {
          QMUIRoundButtonDrawable takePhotoRoundDrawable = (QMUIRoundButtonDrawable) includeTakePhoto
              .getBackground();
          // 是否必拍照
          if (item.getNeedPhoto() == 1) {
            holder.setText(R.id.tv_take_photo,
                mContext.getString(R.string.business_check_car_required_photo));
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
              // A disabled, required-photo option gets a paler fill but still shows the button.
              if (item.isEnable()) {
                takePhotoRoundDrawable.setBgData(
                    AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
              } else {
                takePhotoRoundDrawable
                    .setBgData(AppCompatResources.getColorStateList(mContext, R.color.red200));
              }
            } else {
              if (item.isEnable()) {
                takePhotoRoundDrawable
                    .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue500));
              } else {
                takePhotoRoundDrawable
                    .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue200));
              }
            }
            holder.setTextColor(R.id.tv_icon_font_take_photo,
                ContextCompat.getColor(mContext, R.color.white100));
            holder.setTextColor(R.id.tv_take_photo,
                ContextCompat.getColor(mContext, R.color.white100));
            holder.setGone(R.id.include_take_photo, true);
          } else if (item.getNeedPhoto() == 0) {
            holder.setText(R.id.tv_take_photo,
                mContext.getString(R.string.business_check_car_selection_take_photo));
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
              takePhotoRoundDrawable.setBgData(
                  AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
            } else {
              takePhotoRoundDrawable
                  .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue50));
            }
            holder.setTextColor(R.id.tv_icon_font_take_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
            holder.setTextColor(R.id.tv_take_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
            holder.setGone(R.id.include_take_photo, true);
          } else {
            holder.setGone(R.id.include_take_photo, false);
          }
          // With no photos yet, the view-photo button is always hidden.
          holder.setGone(R.id.include_view_photo, false);
        }
      }
    } else {
      // An unchosen row gets a white background, a gray stroke and no photo buttons.
      qmuiRoundButtonDrawable
          .setBgData(AppCompatResources.getColorStateList(mContext, R.color.white100));
      qmuiRoundButtonDrawable
          .setStrokeData(DensityUtils.dip2px(1), AppCompatResources.getColorStateList(mContext, R.color.gray200));
      //照片
      if (userDefine) {
        // 用户自定义上检选项,不显示照片按钮
        holder.setGone(R.id.tv_check_take_photo, false);
      } else {
        // The "photo required" hint shows on an unchosen row only when needPhoto is 1 and the
        // option is not user-defined.
        holder.setGone(R.id.tv_check_take_photo, item.getNeedPhoto() == 1);
      }
      // convertTechSupport runs right after this and can show the block again when its trigger is
      // "always".
      holder.setGone(R.id.tech_support_layout, false);
      holder.setGone(R.id.include_take_photo, false);
      holder.setGone(R.id.include_view_photo, false);
    }

    // 技术支持
    convertTechSupport(holder, item);

    // 是否显示引导文字
    if (item.getGuidingTip() != null && item.getGuidingTip().isDisplay()) {

      // Same trigger rules as the package view. The tip layout is hidden when the tip is missing,
      // not displayable, or its trigger does not match.
      boolean show = false;
      String triggerActionType = item.getGuidingTip().getTriggerActionType();
      switch (triggerActionType) {
        case "unselected":
          show = !item.isChosen();
          break;
        case "selected":
          show = item.isChosen();
          break;
        case "always":
          show = true;
          break;
      }

      if (show) {
        guidingTipLayout.setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_bcgtl_hint_text, item.getGuidingTip().getTipText());
        // 调整文本和图标的位置
        GuidingTipUtils.adjustHintTextAndIcon(mContext, tvHintText, tvExpandIcon, item, "1");
      } else {
        guidingTipLayout.setVisibility(View.GONE);
      }

    } else {
      guidingTipLayout.setVisibility(View.GONE);
    }
    // 隐藏引导提示文字扫描动画
    viewSweepingAnimation.setVisibility(View.GONE);
    // 用户自定义时隐藏选择框，显示下一步
    holder.setGone(R.id.cbv_bcciocc_check_box, !userDefine);
    // Exactly one of the check box and the next view is visible, chosen by userDefine.
    holder.setGone(R.id.tv_next, userDefine);
    // The tag color depends only on getCheckIsNormalStatus, whether or not the option is chosen.
    TagView tagViewCheckSaearchStatus = (TagView) holder.getView(R.id.tag_view_check_status);
    // 根据正常或者异常渲染状态标签背景
    if (item.getCheckIsNormalStatus()) {
      tagViewCheckSaearchStatus.setBackgroundNormalColor(THColor.getInstance().getGreen500());
      tagViewCheckSaearchStatus.setBackgroundColorPressed(THColor.getInstance().getGreen500());
    } else {
      tagViewCheckSaearchStatus.setBackgroundNormalColor(THColor.getInstance().getRed500());
      tagViewCheckSaearchStatus.setBackgroundColorPressed(THColor.getInstance().getRed500());
    }

    holder.setText(R.id.tv_check_name, item.getOptionContent());
    // Photo and tip taps go to the host's OnItemChildClickListener. The adapter itself never
    // handles them.
    holder.addOnClickListener(R.id.include_take_photo);
    holder.addOnClickListener(R.id.include_view_photo);
    holder.addOnClickListener(R.id.cl_bcciocc_guiding_tip_layout);
    holder.addOnClickListener(R.id.tv_bcgtl_expand_icon);
  }

  /**
   * 技术支持
   */
  private void convertTechSupport(BaseViewHolder holder, OnlineRoutineCheckOptionModel item) {
    // Only the first tech support entry is used. A null or empty list hides the block.
    TechSupportModel techSupportModel = null;
    List<TechSupportModel> techSupportList = item.getTechSupportList();
    if (CheckNull.checkNotNull(techSupportList)) {
      // 取集合中的第一个对象
      techSupportModel = techSupportList.get(0);
    }

    if (techSupportModel != null) {
      // "always" shows the block whatever the selection; any other trigger shows it only on a
      // chosen row. getTriggerActionType must be non-null because equals is called on it.
      boolean show = (techSupportModel.getTriggerActionType().equals("always"))
          ? true : item.isChosen();
      if (show) {
        // 设置图像，即技术支持的图标
        String avatarUrl = CheckNull.checkNotNull(techSupportModel.getAvatarUrl())
            ? techSupportModel.getAvatarUrl()
            : "https://img1.cdn.example/HzCn0-LK5wdY_KmBjT7HTg_w168_h126.png";
        // Without an avatar URL, a fixed default image address is loaded instead.
        ImageLoaderUtils.INSTANCE.displayHead(holder.getView(R.id.iv_tech_support_image), avatarUrl);
        // 技术支持按钮
        String buttonText = CheckNull.checkNotNull(techSupportModel.getButtonDesc())
            ? techSupportModel.getButtonDesc()
            : mContext.getString(R.string.business_check_car_online_check_tech_support_btn_text);
        THButton thButton = holder.getView(R.id.thb_tech_support);
        thButton.setText(buttonText);
        // 技术支持提示文字
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The scene name is bolded over its own characters, from 0 to its length, and the tip text
        // is appended with no separator. For example, "Tires" plus "check tread" renders
        // "Tirescheck tread" with the first 5 characters bold.
        String sceneName = techSupportModel.getSceneName();
        if (CheckNull.checkNotNull(sceneName)) {
          spannableStringBuilder.append(sceneName);
          spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, sceneName.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String tipDesc = techSupportModel.getTipDesc();
        if (CheckNull.checkNotNull(tipDesc)) {
          spannableStringBuilder.append(tipDesc);
        }
        holder.setText(R.id.tv_tech_support, spannableStringBuilder);
        // The button tap goes to the host's item child click listener.
        holder.addOnClickListener(R.id.thb_tech_support);
        View view = holder.getView(R.id.tech_support_layout);
        // The shared gradient drawable is set on this row's tech support layout.
        view.setBackground(mGradientDrawable);
        holder.setGone(R.id.tech_support_layout, true);
      } else {
        holder.setGone(R.id.tech_support_layout, false);
      }
    } else {
      holder.setGone(R.id.tech_support_layout, false);
    }
  }

  /**
   * 输入选项viewtype
   */
  private void convertInputView(final BaseViewHolder helper, OnlineRoutineCheckOptionModel item) {
    // showInputStatusView runs first, so colors, photo buttons and text match the model before
    // rules and listeners are attached.
    helper.setText(R.id.tv_check_name, item.getOptionContent());
    showInputStatusView(helper, item);
    EditTextInputImpl et_check_item = helper.getView(R.id.et_check_item);// EditText 输入框
    THTextView tvHintText = helper.getView(R.id.tv_bcgtl_hint_text);
    ConstraintLayout guidingTipLayout = helper
        .getView(R.id.cl_bcciocci_guiding_tip_layout);
    TuhuIconFontTextView tvExpandIcon = helper.getView(R.id.tv_bcgtl_expand_icon);
    View viewSweepingAnimation = helper.getView(R.id.view_bcgtl_sweeping_animation);
    // Kept for the focus-loss check. It stays null when the option has no numeric config, and that
    // skips the minimum check.
    String minValue = null;

    // 获取选项规则信息
    OnlineRoutineCheckOptionRuleModel itemOptionRuleModel = item.getOptionRule();
    {
      // With a numeric config, the label shows name, min and max in an HTML string, and input is
      // limited by a filter built from max. maxValue must parse as a double, e.g. "20" gives a
      // limit of 20.0.
      OnlineRoutineCheckOptionNumConfigModel optionNumConfigModel = itemOptionRuleModel != null
          ? itemOptionRuleModel.getInputNumConfig() : null;
      if (optionNumConfigModel != null) {
        minValue = optionNumConfigModel.getMin();
        String maxValue = optionNumConfigModel.getMax();
        Spanned from = StringUtil.fromHtml(mContext
            .getString(R.string.business_check_car_check_input_num_unit_name_with_region,
                optionNumConfigModel.getName(), minValue, maxValue));
        helper.setText(R.id.tv_check_item_name, from);
        InputFilter[] p = {new OnlineCheckOptionInputFilter(Double.parseDouble(maxValue))};
        et_check_item.setFilters(p);
        helper.setText(R.id.tv_check_item_unit,
            optionNumConfigModel.getUnit());
      } else {
        // Without a config, the labels are cleared and the filter array is emptied. This also
        // removes any filter a recycled EditText kept from an earlier row.
        helper.setText(R.id.tv_check_item_name, "");
        helper.setText(R.id.tv_check_item_unit, "");
        InputFilter[] p = {};
        et_check_item.setFilters(p);
      }
    }
    // 是否显示引导提示文字
    if (item.getGuidingTip() != null && item.getGuidingTip().isDisplay()) {

      // Same guiding-tip rule as the other option types.
      boolean show = false;
      String triggerActionType = item.getGuidingTip().getTriggerActionType();
      switch (triggerActionType) {
        case "unselected":
          show = !item.isChosen();
          break;
        case "selected":
          show = item.isChosen();
          break;
        case "always":
          show = true;
          break;
      }

      if (show) {
        guidingTipLayout.setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_bcgtl_hint_text, item.getGuidingTip().getTipText());
        // 调整文本和图标的位置
        GuidingTipUtils.adjustHintTextAndIcon(mContext, tvHintText, tvExpandIcon, item, "1");
      } else {
        guidingTipLayout.setVisibility(View.GONE);
      }

    } else {
      guidingTipLayout.setVisibility(View.GONE);
    }
    // 隐藏引导提示文字扫描动画
    viewSweepingAnimation.setVisibility(View.GONE);
    et_check_item.setHasPointerLength(true);
    // The adapter position is stored on the EditText at bind time, so it reflects this row as of
    // the last bind.
    et_check_item.setPosition(helper.getAdapterPosition());
    KeyboardListenFrameLayout keyboardListenLayout = helper.getView(R.id.fl_check_item);

    // The field starts non-focusable, so the first tap reaches the click listener below instead of
    // opening the keyboard; focus is granted only after the host approves.
    changeEditTextStatus(et_check_item, false);
    et_check_item.setOnClickListener(v -> {
      // A rapid second tap is tracked for analytics and then ignored.
      if (FastClickUtils.isFastDoubleClick()) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        return;
      }
      //输入之前先更新单子，看是否可以点击，可以输入
      mOperation.onlineCheckBeforeUpdate(false, true, "inputText", item.getOptionSv(), itemSv,
          item, isInput -> {
            // On the host's answer, the dialog flag is cleared. If input is allowed, the field
            // becomes focusable, takes focus and asks for the soft keyboard when the input method
            // is active.
            OnlineCheckHelper.getInstance().setIsShowingDialog(false);
            if (isInput) {
              InputMethodManager imm =
                  (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
              // 将EditText设置为可编辑状态，并且请求焦点，输入字符
              changeEditTextStatus(et_check_item, true);
              et_check_item.requestFocus();
              if (CheckNull.checkNotNull(imm)) {
                if (imm.isActive()) {
                  imm.showSoftInput(et_check_item, InputMethodManager.SHOW_IMPLICIT);
                }
              }
            }
          });
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });

    // A final copy is needed because the listener below captures it.
    String finalMinValue = minValue;
    et_check_item.setOnStateListener(new EditTextInputImpl.OnStateListener() {
      @Override
      public void onSelectionChanged(int selStart, int selEnd) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void onExtractedText(ExtractedText extractedText) {

      }

      @Override
      public void onFocusChanged(boolean isFocused) {
        // The first focus on an unchosen option marks it chosen. The redraw is posted so that its
        // setText on this EditText runs after the focus change has finished, and the parent is
        // notified.
        if (isFocused) {
          if (!item.isChosen()) {
            item.setChosen(true);
            et_check_item.post(() -> showInputStatusView(helper, item));
            if (mCheckOptionsStatusChanged != null) {
              mCheckOptionsStatusChanged
                  .onInputOptionViewUpdate(mParentViewHolder, mAncestralPosition);
            }
          }
          // Clearing focus when the keyboard closes sends control into the branch below, which
          // commits the typed value.
          keyboardListenLayout.setOnKeyboardStateChangedListener(state -> {
            // 键盘收起时清除焦点
            if (state == -2) {
              et_check_item.clearFocus();
            }
          });
        } else {
          // On focus loss, the keyboard listener is removed, the typed text is committed, and the
          // field is made non-focusable again, so the next tap goes through the pre-update check.
          keyboardListenLayout.setOnKeyboardStateChangedListener(null);
          handleInputCompleteValue(helper, item, et_check_item.getTextString(), finalMinValue);
          changeEditTextStatus(et_check_item, false);
        }
      }
    });

    helper.addOnClickListener(R.id.include_take_photo);
    helper.addOnClickListener(R.id.include_view_photo);
    helper.addOnClickListener(R.id.cl_bcciocc_guiding_tip_layout);
    helper.addOnClickListener(R.id.tv_bcgtl_expand_icon);
  }

  /**
   * The field stays enabled and clickable in both states, so taps always reach the click listener.
   * Only focusability is toggled.
   */
  private void changeEditTextStatus(EditTextInputImpl aEditText, boolean focusable) {
    aEditText.setEnabled(true);
    aEditText.setFocusable(focusable);
    aEditText.setFocusableInTouchMode(focusable);
    aEditText.setClickable(true);
  }

  /**
   * Commits typed text to the model. The text is checked against minValue, skipped if unchanged,
   * routed through a confirm dialog or a photo reset when the status would change while photos
   * exist, and otherwise applied directly.
   */
  private void handleInputCompleteValue(BaseViewHolder helper, OnlineRoutineCheckOptionModel item,
      String value, String minValue) {
    // A number below the minimum is rejected, e.g. min "10" with input "8.5" compares as -1. The
    // model keeps its old text and the redraw puts that text back in the field.
    if (!TextUtils.isEmpty(minValue) && !TextUtils.isEmpty(value)) {
      try {
        BigDecimal minBigDecimal = new BigDecimal(minValue);
        BigDecimal valueBigDecimal = new BigDecimal(value);
        int compareResult = valueBigDecimal.compareTo(minBigDecimal);
        if (compareResult < 0) {
          value = item.getTextValue();
          // 刷新数据
          showInputStatusView(helper, item);
          return;
        }
      } catch (Exception e) {
        if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
          THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
        }
      }
    }
    // Text equal to the stored value, including both null, changes nothing and sends no
    // notification.
    if (!TextUtils.equals(value, item.getTextValue())) {
      // The status is computed from the new value before anything is stored, so the old status is
      // still available for comparison.
      int inputNumStatus = item.getInputNumStatus(value);
      int optionStatus = item.getStatus();
      // The special handling applies only when error images exist, the status would change, and
      // the new value is not empty.
      if (CheckNull.checkNotNull(item.getErrorImageList()) && inputNumStatus != optionStatus
          && !TextUtils.isEmpty(value)) {
        // 需要照片的时候，并且改变状态
        if (item.getNeedPhoto() == 1) {
          // For a required photo, the host shows a confirm dialog and receives this adapter, the
          // holder, the value and the new status. The model is left unchanged here.
          if (mOperation != null) {
            //需要照片的时候，需要弹窗提示更改输入值
            mOperation.showInputStatusChangeConfirmDialog(mParentViewHolder, mAncestralPosition, this,
                helper, item, value,
                inputNumStatus);
          }
          return;
        } else if (item.getNeedPhoto() == 0) {
          // For an optional photo, the change is applied at once: the user is told photos are
          // cleared, value and status are stored, the images are dropped, the row is redrawn and
          // the parent is notified.
          ToastUtil.getInstance().showCenterToast(mContext,
              mContext.getString(R.string.business_check_car_online_check_clear_taken_photo));
          item.setTextValue(value);
          item.setStatus(inputNumStatus);
          item.clearImageInfo();
          showInputStatusView(helper, item);
          if (mCheckOptionsStatusChanged != null) {
            mCheckOptionsStatusChanged
                .onInputOptionViewUpdate(mParentViewHolder, mAncestralPosition);
          }
          return;
        }
      }
      // Normal path: store the value and status, redraw this row, then notify the parent so it can
      // refresh.
      item.setTextValue(value);
      item.setStatus(inputNumStatus);
      showInputStatusView(helper, item);
      if (mCheckOptionsStatusChanged != null) {
        mCheckOptionsStatusChanged
            .onInputOptionViewUpdate(mParentViewHolder, mAncestralPosition);
      }
    }
  }

  /**
   * 显示输入框及其附属View 的状态
   */
  public final void showInputStatusView(final BaseViewHolder helper,
      OnlineRoutineCheckOptionModel item) {
    // Returns without drawing when the holder or item is null. It is public, and the focus and
    // commit paths in this adapter also call it.
    if (helper == null || item == null) {
      return;
    }
    QMUIRoundLinearLayout quiRoundItemCheck = helper.getView(R.id.item_root_layout);
    QMUIRoundButtonDrawable roundButtonDrawable = (QMUIRoundButtonDrawable) quiRoundItemCheck
        .getBackground();
    QMUIRoundConstraintLayout constraintLayout = helper.getView(R.id.qui_round_item_check);
    QMUIRoundButtonDrawable constraintLayoutDrawable = (QMUIRoundButtonDrawable) constraintLayout
        .getBackground();
    EditTextInputImpl et_check_item = helper.getView(R.id.et_check_item);
    TagView tagViewStatus = helper.getView(R.id.tag_view_check_status);
    THCheckBoxView cbv_bccioci_check_box = helper.getView(R.id.cbv_bccioci_check_box);
    cbv_bccioci_check_box.setButtonSelected(item.isChosen());
    cbv_bccioci_check_box.setEnable(item.isEnable());
    // A chosen input row shows its stored text with the cursor at the end, a status-colored tag
    // and a photo button.
    if (item.isChosen()) {
      if (CheckCarInit.getInstance().getAppChannel() == 0) {
        roundButtonDrawable.setStrokeData(DensityUtils.dip2px(1),
            AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
        constraintLayoutDrawable.setBgData(
            AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
      } else {
        roundButtonDrawable
            .setStrokeData(DensityUtils.dip2px(1), AppCompatResources.getColorStateList(mContext, R.color.blue500));
        constraintLayoutDrawable
            .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue50));
      }
      String textValue = item.getTextValue();
      // A null text value is shown as an empty field.
      if (textValue == null) {
        textValue = "";
      }
      et_check_item.setText(textValue);
      // A failure to place the cursor is reported instead of breaking the bind.
      try {
        et_check_item.setSelection(textValue.length());
      } catch (Exception e) {
        if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
          THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
        }
      }
      // Status 0 is green and 1 is red. Any other value, for example -1, uses the neutral gray.
      int inputNumStatus = item.getStatus();
      // 更新正常和异常状态颜色
      if (inputNumStatus == 0) {
        tagViewStatus.setBackgroundNormalColor(THColor.getInstance().getGreen500());
        tagViewStatus.setBackgroundColorPressed(THColor.getInstance().getGreen500());
      } else if (inputNumStatus == 1) {
        tagViewStatus.setBackgroundNormalColor(THColor.getInstance().getRed500());
        tagViewStatus.setBackgroundColorPressed(THColor.getInstance().getRed500());
      } else {
        tagViewStatus.setBackgroundNormalColor(
            ContextCompat.getColor(mContext, R.color.business_check_car_color_667080));
        tagViewStatus.setBackgroundColorPressed(
            ContextCompat.getColor(mContext, R.color.business_check_car_color_667080));
      }
      // Existing error images switch the row to the view-photo button with their count, e.g. 2
      // images show "2".
      if (CheckNull.checkNotNull(item.getErrorImageList())) {
        helper.setText(R.id.tv_view_photo,
            mContext.getString(R.string.business_check_car_view_photo,
                String.valueOf(item.getErrorImageList().size())));
        QMUIRoundLinearLayout includeViewPhote = (QMUIRoundLinearLayout) helper
            .getView(R.id.include_view_photo);
        QMUIRoundButtonDrawable itemRoundButtonDrawable = (QMUIRoundButtonDrawable) includeViewPhote
            .getBackground();
        if (item.getNeedPhoto() == 1) {
          if (CheckCarInit.getInstance().getAppChannel() == 0) {
            itemRoundButtonDrawable.setBgData(
                AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
          } else {
            itemRoundButtonDrawable
                .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue500));
          }
          helper.setTextColor(R.id.tv_view_photo,
              ContextCompat.getColor(mContext, R.color.white100));
        } else {
          if (CheckCarInit.getInstance().getAppChannel() == 0) {
            itemRoundButtonDrawable.setBgData(
                AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
          } else {
            itemRoundButtonDrawable
                .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue50));
          }
          helper.setTextColor(R.id.tv_view_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
        }
        helper.setGone(R.id.include_view_photo, true);
        helper.setGone(R.id.include_take_photo, false);
      } else {
        QMUIRoundLinearLayout includeTakePhoto = (QMUIRoundLinearLayout) helper
            .getView(R.id.include_take_photo);
        QMUIRoundButtonDrawable takePhotoRoundDrawable = (QMUIRoundButtonDrawable) includeTakePhoto
            .getBackground();
        // 是否必拍照
        if (item.getNeedPhoto() == 1) {
          helper.setText(R.id.tv_take_photo,
              mContext.getString(R.string.business_check_car_required_photo));
          if (CheckCarInit.getInstance().getAppChannel() == 0) {
            takePhotoRoundDrawable
                .setBgData(AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
          } else {
            takePhotoRoundDrawable
                .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue500));
          }
          helper.setTextColor(R.id.tv_icon_font_take_photo,
              ContextCompat.getColor(mContext, R.color.white100));
          helper.setTextColor(R.id.tv_take_photo,
              ContextCompat.getColor(mContext, R.color.white100));
          helper.setGone(R.id.include_take_photo, true);
        } else if (item.getNeedPhoto() == 0) {
          helper.setText(R.id.tv_take_photo,
              mContext.getString(R.string.business_check_car_selection_take_photo));
          if (CheckCarInit.getInstance().getAppChannel() == 0) {
            takePhotoRoundDrawable.setBgData(
                AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
          } else {
            takePhotoRoundDrawable
                .setBgData(AppCompatResources.getColorStateList(mContext, R.color.blue50));
          }
          helper.setTextColor(R.id.tv_icon_font_take_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
          helper.setTextColor(R.id.tv_take_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
          helper.setGone(R.id.include_take_photo, true);
        } else {
          helper.setGone(R.id.include_take_photo, false);
        }
        helper.setGone(R.id.include_view_photo, false);
      }
    } else {
      roundButtonDrawable
          .setStrokeData(DensityUtils.dip2px(1), AppCompatResources.getColorStateList(mContext, R.color.gray200));
      constraintLayoutDrawable
          .setBgData(AppCompatResources.getColorStateList(mContext, R.color.white100));
      tagViewStatus.setBackgroundNormalColor(
          ContextCompat.getColor(mContext, R.color.business_check_car_color_667080));
      tagViewStatus.setBackgroundColorPressed(
          ContextCompat.getColor(mContext, R.color.business_check_car_color_667080));
      helper.setGone(R.id.tv_check_take_photo, item.getNeedPhoto() == 1);
      et_check_item.setText("");
      et_check_item.setSelection(0);
      helper.setGone(R.id.include_take_photo, false);
      helper.setGone(R.id.include_view_photo, false);
    }
  }

  /**
   * 电池模块渲染
   */
  private void convertStorageBatteryModule(final BaseViewHolder holder,
      OnlineRoutineCheckOptionModel item) {

    // The scan result may be null. Every read below checks it or handles the null case.
    SmartDeviceCheckResult smartDeviceCheckResult = item.getSmartDeviceCheckResult();
    OnlineCheckBatteryOptionShowConfigModel optionShowConfigModel = item
        .getLocalBatteryOptionShowConfig();
    // A missing show config is replaced by a freshly constructed one, so the flags below take that
    // model's defaults.
    if (CheckNull.checkNull(optionShowConfigModel)) {
      optionShowConfigModel = new OnlineCheckBatteryOptionShowConfigModel();
    }
    LinearLayout llBatteryModule = holder.getView(R.id.ll_bccitocsb_battery_module);
    ConstraintLayout clBatteryTitleView = holder.getView(R.id.cl_bccitocsb_battery_title_view);
    View view_bccitocsb_line = holder.getView(R.id.view_bccitocsb_line);
    RecyclerView rv_bccitocsb_battery_params_list = holder
        .getView(R.id.rv_bccitocsb_battery_params_list);
    THButton btn_bccitocsb_scan_code = (THButton) holder
        .getView(R.id.btn_bccitocsb_scan_code);

    // Scan-only mode shows just the scan button, when scanning is enabled and neither battery-type
    // nor non-battery-type options are shown.
    if (optionShowConfigModel.isScanEnableFlag() && !optionShowConfigModel.isShowBatteryTypeOptionFlag() && !optionShowConfigModel.isShowNotBatteryTypeOptionFlag()) {
      // 只满足扫描条件的情况
      btn_bccitocsb_scan_code.setVisibility(View.VISIBLE);
      llBatteryModule.setVisibility(View.GONE);
      holder.addOnClickListener(R.id.btn_bccitocsb_scan_code);
    } else {
      btn_bccitocsb_scan_code.setVisibility(View.GONE);
      llBatteryModule.setVisibility(View.VISIBLE);
      // 两种类型都显示时才显示选择框
      boolean showAllValidPic =
          optionShowConfigModel.isShowBatteryTypeOptionFlag() && optionShowConfigModel
              .isShowNotBatteryTypeOptionFlag();
      // The check box and its click overlay exist only when both option types are shown. With one
      // type there is nothing to choose between.
      THCheckBoxView checkBoxView = holder
          .getView(R.id.cbv_bccitocsb_check_box);
      checkBoxView.setVisibility(showAllValidPic ? View.VISIBLE : View.GONE);
      checkBoxView.setButtonSelected(item.isChosen());
      checkBoxView.setEnable(item.isEnable());
      holder.getView(R.id.view_bccitocsb_check_box_click)
          .setVisibility(showAllValidPic ? View.VISIBLE : View.GONE);
      // The click target is registered even when its view is hidden, so the host receives it only
      // when it is visible.
      holder.addOnClickListener(R.id.view_bccitocsb_check_box_click);
      // 仅当两种类型都显示并且已选择时才是选中
      boolean isChosen = showAllValidPic && item
          .isChosen();

      // Shared 4dp corner radius for the module border and the title shape.
      int radius = THUiKitDensityUtil.dp2px(4);
      llBatteryModule.setBackground(
          THUiKitShapeUtil.getDrawable(radius, THColor.getInstance().getWhite100(),
              THUiKitDensityUtil.dp2px(1),
              isChosen ? THColor.getInstance().getBlue500()
                  : THColor.getInstance().getGray200()));
      // 两种类型都显示且未选中时显示必须拍照提示
      holder.setGone(R.id.tv_bccitocsb_required_photo, showAllValidPic && !item.isChosen());

      // 选中且显示电池类型选项时展示电池详情
      boolean showBatteryDetail = item.isChosen() && optionShowConfigModel
          .isShowBatteryTypeOptionFlag();
      // The divider is colored for the highlight state and visible only while the detail list is
      // open.
      view_bccitocsb_line.setBackgroundColor(
          isChosen ? THColor.getInstance().getWhite100() : THColor.getInstance().getGray200());
      view_bccitocsb_line.setVisibility(showBatteryDetail ? View.VISIBLE : View.GONE);

      // The first four radii keep the top corners round. The last four drop to 0 while the detail
      // list is open, so the title joins the list below it.
      clBatteryTitleView.setBackground(THUiKitShapeUtil.getDrawable(
          new float[]{radius, radius, radius, radius, showBatteryDetail ? 0 : radius,
              showBatteryDetail ? 0 : radius, showBatteryDetail ? 0 : radius,
              showBatteryDetail ? 0 : radius}, isChosen ?
              THColor.getInstance().getBlue50() : THColor.getInstance().getWhite100(),
          THUiKitDensityUtil.dp2px(1),
          isChosen ? THColor.getInstance().getBlue500() : THColor.getInstance().getGray200())
      );
      // 展示电池详情
      if (showBatteryDetail) {
        // The detail tag shows the scan result's own description in green for normal or red for
        // exception; otherwise it shows the manual-input label in gray.
        rv_bccitocsb_battery_params_list.setVisibility(View.VISIBLE);
        TagView tagView = holder.getView(R.id.tv_bccitocsb_check_status);
        if (CheckNull.checkNotNull(smartDeviceCheckResult) && smartDeviceCheckResult
            .getCheckIsNormalStatus()) {
          //正常
          tagView.setBackgroundNormalColor(THColor.getInstance().getGreen500());
          tagView.setBackgroundColorPressed(THColor.getInstance().getGreen500());
          holder.setText(R.id.tv_bccitocsb_check_name, smartDeviceCheckResult.getCheckStatusDesc());
        } else if (CheckNull.checkNotNull(smartDeviceCheckResult)
            && smartDeviceCheckResult.getCheckIsException()) {
          // 异常
          tagView.setBackgroundNormalColor(THColor.getInstance().getRed500());
          tagView.setBackgroundColorPressed(THColor.getInstance().getRed500());
          holder.setText(R.id.tv_bccitocsb_check_name, smartDeviceCheckResult.getCheckStatusDesc());
        } else {
          // 选择项,手输
          holder.setText(R.id.tv_bccitocsb_check_name,
              R.string.business_check_car_online_check_item_manual_input_data);
          tagView.setBackgroundNormalColor(
              ContextCompat.getColor(mContext, R.color.business_check_car_color_667080));
          tagView.setBackgroundColorPressed(
              ContextCompat.getColor(mContext, R.color.business_check_car_color_667080));
        }
        // 判断启动能力是否有上传照片
        boolean bootAbilityValueHasPhoto = false;
        // True when any image info has the "bootAbilityValue" scene, i.e. a boot ability photo was
        // uploaded.
        if (CheckNull.checkNotNull(item.getErrorImageInfoList())) {
          for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : item
              .getErrorImageInfoList()) {
            if ("bootAbilityValue".equals(onlineImageScreenInfoModel.getImageSceneType())) {
              bootAbilityValueHasPhoto = true;
              break;
            }
          }
        }
        OnlineRoutineCheckBatteryOptionModel batteryOptionModel = item.getCheckItemsRules();
        boolean isScanData = false;
        // Both the rules and a scan result are needed. The photo flag is written into the result
        // first because refactorList reads it, and "SCAN" operate type marks scanned data.
        if (CheckNull.checkNotNull(batteryOptionModel) && CheckNull
            .checkNotNull(smartDeviceCheckResult)) {
          // 赋值启动能力是否有照片属性
          smartDeviceCheckResult.setBootAbilityValueHasPhoto(bootAbilityValueHasPhoto);
          isScanData = "SCAN".equals(smartDeviceCheckResult.getOperateType());

          // refactorList returns the rule list itself, so after this the result and the rule model
          // point to one list object, and later edits to either show up in both.
          if (CheckNull.checkNotNull(smartDeviceCheckResult.getCommonCheckResultList())) {
            smartDeviceCheckResult.setCommonCheckResultList(
                refactorList(smartDeviceCheckResult.getCommonCheckResultList(),
                    batteryOptionModel.getCheckItemOptionList(), false,
                    smartDeviceCheckResult.getBatteryNormalValidOperate(),
                    smartDeviceCheckResult.isBootAbilityValueHasPhoto()
                ));
          }
          // This runs on every bind, so a "re_input" result keeps an empty id and check status for
          // as long as that operate type is set.
          if (TextUtils.equals(smartDeviceCheckResult.getBatteryNormalValidOperate(),
              "re_input")) {
            // 回显-重新输入，上次电池的ID进行展示取消掉
            smartDeviceCheckResult.setId("");
            smartDeviceCheckResult.setCheckStatus("");
          }
        }
        // Both flags come from the first local option config keyed "batteryItemCarPlate". Without
        // such a config, both stay false.
        boolean needPhotoForBatteryPlate = false;
        boolean showTakePhotoButton = false;
        if (CheckNull.checkNotNull(item.getLocalOptionConfigs())) {
          for (CheckItemOptionList optionListItem : item.getLocalOptionConfigs()) {
            if ("batteryItemCarPlate".equals(optionListItem.getOptionKey())) {
              // 是否需要拍照，1 需要
              needPhotoForBatteryPlate = 1 == (optionListItem.getNeedPhoto());
              // 1 可以点击 其它的不可以点击
              showTakePhotoButton = 1 == (optionListItem.getPhotoEditableStatus());
              break;
            }
          }
        }
        // 判断是否显示【查看照片】按钮
        boolean showErrorImageButton = false;
        // Scanned data with a single type shown needs any image without a scene type. Otherwise
        // only a "batteryItemCarPlate" image counts, and only when the plate needs a photo.
        if (CheckNull.checkNotNull(item.getErrorImageInfoList())) {
          if (isScanData && !showAllValidPic) {
            // 扫描数据：有未标记场景的照片即可
            for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : item
                .getErrorImageInfoList()) {
              if (CheckNull.checkNull(onlineImageScreenInfoModel.getImageSceneType())) {
                showErrorImageButton = true;
                break;
              }
            }
          } else {
            if (needPhotoForBatteryPlate) {
              // 显示查看型号照片
              for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : item
                  .getErrorImageInfoList()) {
                if ("batteryItemCarPlate".equals(onlineImageScreenInfoModel.getImageSceneType())) {
                  showErrorImageButton = true;
                  break;
                }
              }
            }
          }
        }
        // 初始化拍照按钮,并且判断是否置灰
        THButton btn_bccitocsb_battery_take_photo = holder
            .getView(R.id.btn_bccitocsb_battery_take_photo);
        // The take-photo button is enabled and styled from the plate's photo editable status,
        // independently of whether it is visible.
        btn_bccitocsb_battery_take_photo.setButtonEnable(showTakePhotoButton);
        btn_bccitocsb_battery_take_photo.setEnabled(showTakePhotoButton);
        // 按钮文案的替换
        holder.setText(R.id.tv_bccitocsb_battery_view_photo,
            isScanData ? R.string.business_check_car_online_check_qr_code
                : R.string.business_check_car_online_check_view_photo);
        // The view-photo label says QR code for scanned data and view photo otherwise, as set just
        // above.
        holder.setGone(R.id.tv_bccitocsb_battery_view_photo, showErrorImageButton);
        // The plate take-photo and view-photo buttons are exclusive: once a plate photo exists,
        // only the viewer is shown.
        if (needPhotoForBatteryPlate) {
          // 需要拍照且没有可查看的照片时才显示拍照按钮
          holder.setGone(R.id.btn_bccitocsb_battery_take_photo, !showErrorImageButton);
        } else {
          holder.setGone(R.id.btn_bccitocsb_battery_take_photo, false);
        }
        holder.addOnClickListener(R.id.tv_bccitocsb_battery_view_photo);
        holder.addOnClickListener(R.id.btn_bccitocsb_battery_take_photo);
        // In times 2 or 3, the name label switches to a status prompt and the drop-select text
        // shows the current result as the same "正常" / "异常" labels the drop-down offers, or "请选择"
        // when there is none.
        if (item.getTimes() == 2
            || item.getTimes() == 3) {

          holder.setText(R.id.tv_bccitocsb_check_name, R.string.business_check_car_status_desc2);
          if (CheckNull.checkNotNull(smartDeviceCheckResult)) {
            if (smartDeviceCheckResult.getCheckIsNormalStatus()) {
              holder.setTextColor(R.id.tv_bccitocsb_drop_select, THColor.getInstance().getGreen500());
              holder.setText(R.id.tv_bccitocsb_drop_select, "正常");
            } else if (smartDeviceCheckResult.getCheckIsException()) {
              holder.setTextColor(R.id.tv_bccitocsb_drop_select, THColor.getInstance().getRed500());
              holder.setText(R.id.tv_bccitocsb_drop_select, "异常");
            } else {
              holder.setTextColor(R.id.tv_bccitocsb_drop_select, THColor.getInstance().getGray700());
              holder.setText(R.id.tv_bccitocsb_drop_select, "请选择");
            }
          } else {
            holder.setTextColor(R.id.tv_bccitocsb_drop_select, THColor.getInstance().getGray700());
            holder.setText(R.id.tv_bccitocsb_drop_select, "请选择");
          }
        }
        // times 2 makes sure a result exists and points its list at the rule list. Because the
        // drop-select text above used the result captured at the start of the bind, a first bind
        // with no result still shows "请选择".
        if (item.getTimes() == 2) {
          if (CheckNull.checkNull(item.getSmartDeviceCheckResult())) {
            item.setSmartDeviceCheckResult(new SmartDeviceCheckResult());
          }
          if (CheckNull.checkNotNull(batteryOptionModel)
              && CheckNull.checkNotNull(batteryOptionModel.getCheckItemOptionList())) {
            item.getSmartDeviceCheckResult().setCommonCheckResultList(batteryOptionModel.getCheckItemOptionList());
          }
        }
        // times 3 only makes sure a result object exists. Its list is left as it is.
        if (item.getTimes() == 3) {
          if (CheckNull.checkNull(item.getSmartDeviceCheckResult())) {
            item.setSmartDeviceCheckResult(new SmartDeviceCheckResult());
          }
        }
        // The drop-select and arrow are shown only for times 2 and 3. Other values hide them while
        // the click listener stays attached.
        if (item.getTimes() == 2
            || item.getTimes() == 3) {
          holder.setGone(R.id.tv_bccitocsb_drop_select, true);
          holder.setGone(R.id.iv_bccitocsb_arrow_up_down, true);
        } else {
          holder.setGone(R.id.tv_bccitocsb_drop_select, false);
          holder.setGone(R.id.iv_bccitocsb_arrow_up_down, false);
        }
        // The result is read from the item at tap time, not at bind time, so a result created or
        // replaced after this bind is the one updated.
        holder.getView(R.id.tv_bccitocsb_drop_select).setOnClickListener(v -> {
          initDropDownDialog(holder.getAdapterPosition(), true,
              holder.getView(R.id.tv_bccitocsb_drop_select),
              (ImageView) holder.getView(R.id.iv_bccitocsb_arrow_up_down),
              item.getSmartDeviceCheckResult());
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A new, non-scrolling parameter adapter is built on every bind. It is configured through
        // its setters before setNewData at the end supplies the rows.
        if (CheckNull.checkNotNull(batteryOptionModel) && CheckNull
            .checkNotNull(batteryOptionModel.getCheckItemOptionList())) {
          rv_bccitocsb_battery_params_list.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
              return false;
            }
          });
          OnlineCheckBatteryParamsAdapter batteryParamsAdapter ;
          batteryParamsAdapter = new OnlineCheckBatteryParamsAdapter(
                  batteryOptionModel.getCheckItemOptionList(), mAncestralPosition, mOperation);
          rv_bccitocsb_battery_params_list.setAdapter(batteryParamsAdapter);
          batteryParamsAdapter.setmCheckId(getCheckId());
          batteryParamsAdapter.setmItemSv(getItemSv());
          batteryParamsAdapter.setmRecId(getRecId());
          batteryParamsAdapter.setIsScanData(isScanData);
          batteryParamsAdapter.setIsNeedPhoto(batteryOptionModel.getNeedPhoto());
          batteryParamsAdapter.setErrorImageInfoList(item.getErrorImageInfoList());
          batteryParamsAdapter.setAncestralItem(parentItem);

          // Only the three photo views react. Take-photo taps are tracked for analytics, and each
          // of the three calls batteryTakePhoto with the row's option key and its editability.
          batteryParamsAdapter.setOnItemChildClickListener(
              (BaseQuickAdapter adapter, View view, int pos) -> {
                if ((view.getId() == R.id.btn_bcciobi_must_take_photo) || (
                    view.getId() == R.id.tb_bcciobi_choose_take_photo) || (
                    view.getId() == R.id.tv_bcciobi_view_photo)
                ) {
                  if (pos >= 0 && pos < adapter.getData().size() && adapter
                      .getData().get(pos) instanceof CheckItemOptionList) {
                    CheckItemOptionList optionListItem = (CheckItemOptionList) adapter.getData()
                        .get(pos);
                    if ((view.getId() == R.id.btn_bcciobi_must_take_photo) ||
                        (view.getId()
                            == R.id.tb_bcciobi_choose_take_photo)) {
                      SensorBuryData.trackClickElement("battery_input_item_photograph",
                          "/onlineCheckV2/batteryScan",
                          "上检-蓄电池性能-" + optionListItem.getOptionName() + "拍照",
                          "clickElement");
                    }
                    mOperation.batteryTakePhoto(item, mAncestralPosition, optionListItem.getOptionKey(), optionListItem.isOptionPhotoEditable(), false);
                  }
                }
              }
          );
          // The parent's serial number, or null when parentItem is unset.
          batteryParamsAdapter.setItemSerialNumber(parentItem != null
              ? parentItem.getItemSerialNumber()
              : null);
          batteryParamsAdapter.setOnlineRoutineCheckOptionModel(item);
          // update with a result stores it with times 0 and edit state on. Without one, times
          // becomes 2 and the existing result's status and explanation are reset, so the next bind
          // shows the drop-select again. In both cases the item is marked chosen and the parent
          // row is refreshed.
          batteryParamsAdapter.setUpdateCheckState(
              new OnlineCheckBatteryParamsAdapter.UpdateCheckState() {
                @Override
                public void update(SmartDeviceCheckResult aSmartDeviceCheckResult) {
                  if (CheckNull.checkNotNull(item)) {
                    if (CheckNull.checkNotNull(aSmartDeviceCheckResult)) {
                      item.setTimes(0);
                      item.setSmartDeviceCheckResult(aSmartDeviceCheckResult);
                      item.getSmartDeviceCheckResult().setEditState(true);
                    } else {
                      item.setTimes(2);
                      if (CheckNull.checkNotNull(item.getSmartDeviceCheckResult())) {
                        item.getSmartDeviceCheckResult().resetCheckStatus();
                        item.getSmartDeviceCheckResult().setErrorExplanation("");
                      }
                    }
                    item.setChosen(true);
                    if (CheckNull.checkNotNull(mOperation)) {
                      mOperation.refreshRecyclerView(true, mAncestralPosition);
                    }
                  }
                }

                // keyBoardDown copies the scan result values back into the rules, with empty
                // values written as "", then resets status and explanations on the result and
                // parentItem, drops the item's result and refreshes the parent row.
                @Override
                public void keyBoardDown() {
                  // 点击完成的时候也要根据 扫描数据量的额情况
                  if (CheckNull.checkNotNull(item.getSmartDeviceCheckResult())
                      && CheckNull
                      .checkNotNull(item.getSmartDeviceCheckResult().getCommonCheckResultList())) {
                    // smartDeviceCheckResult is the value captured at bind time, which can differ
                    // from the item's current result. batteryOptionModel is also the bind-time
                    // rules object.
                    if (CheckNull.checkNotNull(item.getCheckItemsRules()) && CheckNull
                        .checkNotNull(item.getCheckItemsRules().getCheckItemOptionList())
                        && smartDeviceCheckResult != null) {
                      if (CheckNull.checkNotNull(batteryOptionModel.getCheckItemOptionList())) {
                        batteryOptionModel.setCheckItemOptionList(
                            refactorList(batteryOptionModel.getCheckItemOptionList(),
                                smartDeviceCheckResult.getCommonCheckResultList(), true,
                                smartDeviceCheckResult.getBatteryNormalValidOperate(),
                                smartDeviceCheckResult.isBootAbilityValueHasPhoto()
                            ));
                      }
                      if (TextUtils.equals(smartDeviceCheckResult.getBatteryNormalValidOperate(),
                          "re_input")) {
                        // 回显-重新输入，上次电池的ID进行展示取消掉
                        smartDeviceCheckResult.setId("");
                        smartDeviceCheckResult.setCheckStatus("");
                      }
                      // Status "-1" is set here, and resetCheckStatus is applied right after,
                      // before the result is dropped.
                      item.getSmartDeviceCheckResult().setCheckStatus("-1");
                    }
                  }
                  if (CheckNull.checkNotNull(item.getSmartDeviceCheckResult())) {
                    item.getSmartDeviceCheckResult().resetCheckStatus();
                    item.getSmartDeviceCheckResult().setErrorExplanation("");
                  }
                  if (CheckNull.checkNotNull(parentItem)) {
                    parentItem.setErrorExplanation("");
                    // The parent's chosen option status goes back to -1 along with its
                    // explanation.
                    parentItem.setLocalChosenOptionStatus(-1);
                  }
                  // With the result removed, the next bind with times 2 or 3 creates a fresh one.
                  item.setSmartDeviceCheckResult(null);
                  if (CheckNull.checkNotNull(mOperation)) {
                    mOperation.refreshRecyclerView(true, mAncestralPosition);
                  }
                }
              });
          // Data is set after every setter and listener, so the first bind of these rows already
          // sees the full configuration.
          batteryParamsAdapter.setNewData(batteryOptionModel.getCheckItemOptionList());
        }
      } else {
        // 只展示电池类型的连接按钮
        view_bccitocsb_line.setVisibility(View.GONE);
        // Without battery details, the divider, parameter list and both photo buttons are hidden.
        rv_bccitocsb_battery_params_list.setVisibility(View.GONE);
        // 拍照按钮和查看照片按钮都不展示并且不可点
        holder.setGone(R.id.btn_bccitocsb_battery_take_photo, false);
        holder.setGone(R.id.tv_bccitocsb_battery_view_photo, false);
      }
    }
  }

  /**
   * Opens the shared normal/exception bubble under the clicked view. It does nothing when there is
   * no result to update.
   */
  private void initDropDownDialog(int position, boolean isShow, View clickedView,
      ImageView arrowUpDown, SmartDeviceCheckResult smartDeviceCheckResult) {
    if (CheckNull.checkNull(smartDeviceCheckResult)) {
      return;
    }
    // 正常异常
    dropDownDataList.clear();
    // Index 0 is "正常" and index 1 is "异常". onClickItem relies on this order.
    dropDownDataList.add("正常");
    dropDownDataList.add("异常");

    // Built once per adapter and reused. Everything inside this block stays bound to the arguments
    // of the first call: the arrow icon listeners and the starting selection. Later calls refill the
    // list, replace the item click listener and re-anchor the bubble.
    if (dropDownList == null) {
      // The bubble is white, with a 9dp long, 16dp wide pointer and 4dp corners.
      BubbleLayout bubbleLayout = new BubbleLayout(mContext);
      bubbleLayout.setBubbleColor(Color.WHITE);
      bubbleLayout.setLookLength(DensityUtils.dp2px(mContext, 9));
      bubbleLayout.setLookWidth(DensityUtils.dp2px(mContext, 16));
      bubbleLayout.setPadding(0, 0, 0, 0);
      bubbleLayout.setBubbleRadius(DensityUtils.dp2px(mContext, 4));
      bubbleLayout.setPaddingRelative(0, 0, 0, 0);
      dropDownList = new BubbleDialog(mContext);
      View inflate = LayoutInflater.from(mContext)
          .inflate(R.layout.business_checkcar_layout_drop_down_list_normal_exception, null);
      RecyclerView operateList = inflate
          .findViewById(R.id.operate_list);
      operateList.setBackgroundResource(R.color.th_color_transparent);
      dropDownList.addContentView(inflate);
      dropDownList.calBar(true);
      // Offset 6dp upward and placed at the bottom of the clicked view.
      dropDownList.setOffsetY(-DensityUtils.dp2px(mContext, 6));
      dropDownList.setPosition(BubbleDialog.Position.BOTTOM);
      dropDownList.setBubbleLayout(bubbleLayout);
      // An empty ColorDrawable is transparent, so only the bubble's own shape shows.
      dropDownList.getWindow().setBackgroundDrawable(new ColorDrawable());
      dropDownList.setOnShowListener(dialog -> {
        if (CheckNull.checkNotNull(arrowUpDown)) {
          arrowUpDown.setImageResource(R.drawable.business_checkcar_icon_arrow_up);
        }
      });
      dropDownList.setOnDismissListener(dialog -> {
        if (CheckNull.checkNotNull(arrowUpDown)) {
          arrowUpDown.setImageResource(R.drawable.business_checkcar_icon_arrow_down);
        }
      });

      operateList.setLayoutManager(new LinearLayoutManager(mContext));

      onlineCheckCarDropDowmAdapter = new OnlineCheckCarDropDowmAdapter();

      if (smartDeviceCheckResult.getCheckIsNormalStatus()) {
        onlineCheckCarDropDowmAdapter.setSelectPosition(0);
      } else {
        onlineCheckCarDropDowmAdapter.setSelectPosition(1);
      }

      operateList.setAdapter(onlineCheckCarDropDowmAdapter);
      onlineCheckCarDropDowmAdapter.setNewData(dropDownDataList);
    }
    // The click listener is replaced on every call, so a choice updates the result and view passed
    // most recently.
    onlineCheckCarDropDowmAdapter
        .setOnItemClickListener((adapter, inputView, positionInner) -> {
            if (CheckNull.checkNotNull(onlineCheckCarDropDowmAdapter)) {
              onlineCheckCarDropDowmAdapter.setSelectPosition(positionInner);
              onlineCheckCarDropDowmAdapter.notifyDataSetChanged();
            }

            // Only indexes 0 and 1 change the result. The bubble is dismissed after any tap.
            if (positionInner > -1 && positionInner < 2) {
              // 操作选项，正常  0  异常 1
              onClickItem(position, smartDeviceCheckResult, (TextView) clickedView, positionInner);
            }
            dropDownList.dismiss();
          });

    // The bubble is re-anchored to the view just tapped before it shows, since one dialog serves
    // every row.
    if (isShow) {
      // 展示
      dropDownList.setClickedView(clickedView);
      dropDownList.show();
    }
  }

  /**
   * Writes "0" with "正常" or "1" with "异常" into the result, then refreshes the parent row, which
   * redraws the label from the model. Any other index skips the write but still refreshes.
   */
  private void onClickItem(int aParentPosition, SmartDeviceCheckResult smartDeviceCheckResult,
      TextView tvDropSelect, int itemPosition) {
    if (CheckNull.checkNotNull(smartDeviceCheckResult)) {
      if (itemPosition == 0) {
        smartDeviceCheckResult.setCheckStatus("0");
        smartDeviceCheckResult.setCheckStatusDesc("正常");
      } else if (itemPosition == 1) {
        smartDeviceCheckResult.setCheckStatus("1");
        smartDeviceCheckResult.setCheckStatusDesc("异常");
      }
      if (CheckNull.checkNotNull(mOperation)) {
        mOperation.refreshRecyclerView(true, mAncestralPosition);
      }
    }
  }

  /**
   * Merges listScanResult into listBasic by equal, non-null option keys, changing listBasic
   * entries in place and returning that same list. Null entries and keys are skipped. With
   * duplicate keys, every matching pair is applied and the last one wins.
   */
  private ArrayList<CheckItemOptionList> refactorList(
      ArrayList<CheckItemOptionList> listScanResult,
      ArrayList<CheckItemOptionList> listBasic, boolean isClickNext, String batteryOperateType,
      boolean bootAbilityValueHasPhoto) {
    // 将 listScanResult 中的值合并进 listBasic
    for (CheckItemOptionList tempScanDataItem : listScanResult) {
      for (CheckItemOptionList scanDataItem : listBasic) {
        // key一致才能设置进去
        if (CheckNull.checkNotNull(tempScanDataItem) && CheckNull.checkNotNull(scanDataItem)
            && CheckNull.checkNotNull(tempScanDataItem.getOptionKey()) && CheckNull
            .checkNotNull(scanDataItem.getOptionKey())
            && TextUtils.equals(scanDataItem.getOptionKey(), tempScanDataItem.getOptionKey())) {

          // When not committing, a value is copied only if it equals the basic value or the basic
          // value is empty, so a different non-empty basic value is kept. For example, basic ""
          // and scan "60" gives "60", while basic "55" and scan "60" keeps "55".
          if (!isClickNext) {
            // 输入值相同，或者输入值为空
            if (TextUtils.equals(tempScanDataItem.getOptionValue(), scanDataItem.getOptionValue())
                || CheckNull.checkNull(scanDataItem.getOptionValue()) ) {
              // 电池型号，启动能力标准，启动能力值
              String key = tempScanDataItem.getOptionKey();
              // Under "re_input" or "continue_use", the three battery keys are cleared and tagged
              // with that operate type. The exception is "continue_use" with a boot ability photo,
              // which keeps the scan value.
              if (TextUtils.equals(key, "batteryType")
                  || TextUtils.equals(key, "bootAbilityStandard")
                  || TextUtils.equals(key, "bootAbilityValue")) {
                if (TextUtils.equals(batteryOperateType, "re_input")
                    || TextUtils.equals(batteryOperateType, "continue_use")
                ) {
                  if (TextUtils.equals(batteryOperateType, "continue_use") && bootAbilityValueHasPhoto) {
                    // 当操作为继续使用的时候，启动能力有照片的情况下，启动能力值不置空
                    scanDataItem.setOptionValue(tempScanDataItem.getOptionValue());
                  } else {
                    scanDataItem.setOptionValue("");
                  }
                  scanDataItem.setBatteryNormalValidOperate(batteryOperateType);
                } else {
                  scanDataItem.setOptionValue(tempScanDataItem.getOptionValue());
                }
              } else {
                scanDataItem.setOptionValue(tempScanDataItem.getOptionValue());
              }
            }
            // Descriptions follow the same copy rule as values, checked separately. The non-reset
            // path also clears batteryNormalValidOperate to "".
            if (TextUtils
                .equals(tempScanDataItem.getOptionValueDesc(), scanDataItem.getOptionValueDesc())
                || CheckNull.checkNull(scanDataItem.getOptionValueDesc())) {
              String key = tempScanDataItem.getOptionKey();
              if (TextUtils.equals(key, "batteryType")
                  || TextUtils.equals(key, "bootAbilityStandard")
                  || TextUtils.equals(key, "bootAbilityValue")) {
                if (TextUtils.equals(batteryOperateType,
                    "re_input")
                    || TextUtils.equals(batteryOperateType,
                    "continue_use")) {
                  if (TextUtils.equals(batteryOperateType, "continue_use") && bootAbilityValueHasPhoto) {
                    // 当操作为继续使用的时候，启动能力有照片的情况下，启动能力值不置空
                    scanDataItem.setOptionValueDesc(tempScanDataItem.getOptionValueDesc());
                  } else {
                    scanDataItem.setOptionValueDesc("");
                  }
                  scanDataItem.setBatteryNormalValidOperate(batteryOperateType);
                } else {
                  scanDataItem.setOptionValueDesc(tempScanDataItem.getOptionValueDesc());
                  scanDataItem.setBatteryNormalValidOperate("");
                }
              } else {
                scanDataItem.setOptionValueDesc(tempScanDataItem.getOptionValueDesc());
              }
            }
          } else {
            // 点击完成，为空时赋空值
            if (CheckNull.checkNull(tempScanDataItem.getOptionValue())) {
              scanDataItem.setOptionValue("");
            } else {
              scanDataItem.setOptionValue(tempScanDataItem.getOptionValue());
            }
            if (CheckNull.checkNull(tempScanDataItem.getOptionValueDesc())) {
              scanDataItem.setOptionValueDesc("");
            } else {
              scanDataItem.setOptionValueDesc(tempScanDataItem.getOptionValueDesc());
            }
          }
          // Name and unit overwrite the basic entry only when the scan entry has them, in both
          // modes.
          if (CheckNull.checkNotNull(tempScanDataItem.getOptionName())) {
            scanDataItem.setOptionName(tempScanDataItem.getOptionName());
          }
          if (CheckNull.checkNotNull(tempScanDataItem.getOptionUnit())) {
            scanDataItem.setOptionUnit(tempScanDataItem.getOptionUnit());
          }
        }
      }
    }
    // The same listBasic instance comes back, so callers that store it end up sharing it with its
    // original owner.
    return listBasic;
  }
}
