/*
 * Binds one quality-check item's media cells in a fixed order: sample cells, then saved resource
 * cells, then at most one "take" cell for capturing more. setData tags each model's itemType and
 * rebuilds the list, and convert picks the cell layout from itemType and media type. Taps go
 * either to the OperateImg callbacks supplied by the parent adapter or to preView, which opens an
 * image browser route. Positions sent to deleteImg, and resource preview indices, subtract the
 * sample count, so they index into the saved-resources list rather than the combined list.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.CrossQualityCheckMainActivity;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityMediaResourceModel;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityPhotographConfigModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.popover.THPopover;
import com.dortemex.android.lib.uikit.popover.THPopoverArrowPosition;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossQualityCheckMainDataAdapter extends BaseQuickAdapter<QualityMediaResourceModel, BaseViewHolder> {

    /**
     * Number of take cells in the current list, 0 or 1. setData resets it and getTakeModel sets
     * it; getCount subtracts it so the take cell isn't counted as captured media.
     */
    private int mTakeSize;
    private List<QualityMediaResourceModel> mSavedResources;
    /**
     * The size of this list is the offset between combined adapter positions and saved-resource
     * indices; null counts as zero samples.
     */
    private List<QualityMediaResourceModel> mSimpleList;
    private QualityPhotographConfigModel mConfig;
    /**
     * The icon font is loaded on the first bind and reused for every later cell of this adapter
     * instance.
     */
    private Typeface fromAsset;

    private THPopover mPopover;

    public CrossQualityCheckMainDataAdapter(CrossQualityCheckMainDataAdapter.OperateImg operate) {
        super(R.layout.check_car_item_quality_main_detail);
        this.mOperateImg = operate;
    }

    private OperateImg mOperateImg;

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final QualityMediaResourceModel item) {
        // If the font fails to load, the exception is printed and, when a usability tracker is
        // registered, reported; binding then goes on without the icon font.
        try {
            TextView iv_take_photo = baseViewHolder.getView(R.id.tv_take_photo);
            if (fromAsset == null) {
                fromAsset = Typeface.createFromAsset(iv_take_photo.getContext().getAssets(),
                        "fonts/iconfont.ttf");//根据路径得到Typeface
            }
            iv_take_photo.setTypeface(fromAsset);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null)
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
        }

        // The hint popover is only considered for the cell at position 1, in video mode, when the
        // context is the cross-check activity.
        if (baseViewHolder.getAdapterPosition() == 1 && mOperateImg.isShowPopUp() && mContext instanceof CrossQualityCheckMainActivity) {
            //交叉质检提示
            final CrossQualityCheckMainActivity activity = (CrossQualityCheckMainActivity) mContext;
            // The stored flag defaults to true and is written false right after the popover is
            // shown, so later binds read false and skip it.
            boolean show = PreferenceUtil.getBoolean(activity, "crossCheckShowPopUp", true);
            if (show) {
                mPopover = THPopover.builder(activity)
                        .popoverText("新增视频拍摄功能，请按要求拍摄")
                        .padding(THUiKitDensityUtil.dp2px(8.0F))
                        .backgroundColor(mContext.getResources().getColor(R.color.blue100))
                        .textSize(14)
                        .textColor(mContext.getResources().getColor(R.color.blue600))
                        .rightButtonText("知道了")
                        .rightButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // mPopover holds the most recently built popover, which is the one
                                // this button dismisses.
                                if (mPopover != null) {
                                    mPopover.dismiss();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        })
                        .arrowMarginRight(72)
                        .popoverArrowPosition(THPopoverArrowPosition.TOP_RIGHT)
                        .build();
                // Anchored to the cell's detail view with dp offsets of 162 horizontally and -20
                // vertically.
                mPopover.show(baseViewHolder.getView(R.id.resource_item_detail), THUiKitDensityUtil.dp2px(162.0F), THUiKitDensityUtil.dp2px(-20.0F));
                PreferenceUtil.setBoolean(activity, "crossCheckShowPopUp", false);
            }
        }

        //1.判断是拍摄照片
        if (TextUtils.equals(item.getItemType(), "take")) {
            // A take cell shows the capture layout and hides the image layout; tapping it reports
            // this cell's own adapter position through addImg.
            baseViewHolder.setGone(R.id.layout_show_image, false);
            baseViewHolder.setGone(R.id.layout_take_photo, true);
            baseViewHolder.getView(R.id.layout_take_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOperateImg != null) {
                        mOperateImg.addImg(v, baseViewHolder.getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The failure state needs both a failed video upload and video mode. It shows the
            // delete-video button, the retry hint, the upload icon in red and a red dashed
            // background; the other branch doesn't set the background back.
            if (mOperateImg != null && mOperateImg.isVideoUploadFailed() && mOperateImg.isShowPopUp()) {
                THTextView tvTakePhotoHint = (THTextView) baseViewHolder.getView(R.id.tv_take_photo_hint);
                tvTakePhotoHint.setTextAppearance(R.style.UIKIT_CN12_medium16);
                baseViewHolder.setGone(R.id.iv_ccitap_del_video, true);
                baseViewHolder.setText(R.id.tv_take_photo_hint, "上传失败，请重新上传");
                baseViewHolder.setTextColor(R.id.tv_take_photo_hint, ContextCompat.getColor(mContext, R.color.red500));
                baseViewHolder.setText(R.id.tv_take_photo,
                        mContext.getResources().getString(R.string.uikit_icon_mianxing_shangchuan));
                baseViewHolder.setTextColor(R.id.tv_take_photo, ContextCompat.getColor(mContext, R.color.red500));
                baseViewHolder.setBackgroundRes(R.id.view_ccitp_background, R.drawable.business_check_car_bg_dashes_four_radius_red_bg);
            } else {
                baseViewHolder.setGone(R.id.iv_ccitap_del_video, false);
                // mConfig is non-null here because setData only adds a take cell when a config is
                // present.
                baseViewHolder.setText(R.id.tv_take_photo_hint, getCount(mConfig.getCaptureType()));
                baseViewHolder.setTextColor(R.id.tv_take_photo_hint, ContextCompat.getColor(mContext, R.color.gray500));
                baseViewHolder.setText(R.id.tv_take_photo,
                        mContext.getString(R.string.uikit_icon_paizhao_zhaoxiang_xiangpian));
                baseViewHolder.setTextColor(R.id.tv_take_photo, ContextCompat.getColor(mContext, R.color.gray500));
            }
            baseViewHolder.getView(R.id.iv_ccitap_del_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOperateImg != null) {
                        // The position is offset by the sample count. With 2 samples and 3
                        // resources the take cell sits at 5, so 3 is sent, which is one past the
                        // last saved resource.
                        mOperateImg.deleteImg(baseViewHolder.getAdapterPosition() - (mSimpleList == null ? 0 : mSimpleList.size()), "take");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {//2.判断是图片和视频
            baseViewHolder.setGone(R.id.layout_show_image, true);
            baseViewHolder.setGone(R.id.layout_take_photo, false);
            // Sample cells show the tag and hide the delete button; resource cells do the
            // opposite.
            if (TextUtils.equals(item.getItemType(), "simple")) {
                baseViewHolder.setGone(R.id.round_btn_tag, true);
                baseViewHolder.setGone(R.id.iv_del_photo, false);
            } else {
                baseViewHolder.setGone(R.id.round_btn_tag, false);
                baseViewHolder.setGone(R.id.iv_del_photo, true);
            }
            //先判断是图片还是视频
            if (TextUtils.equals(item.getMediaType(), "pic")) {
                baseViewHolder.setGone(R.id.ll_video_play, false);
                ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(baseViewHolder.getView(R.id.iv_img), item.getUrl(), R.drawable.uikit_placeholder_lanhu);
                // The tag text is set for every cell but is visible only on sample cells.
                baseViewHolder.setText(R.id.round_btn_tag, "示例图");
            } else {//视频
                baseViewHolder.setGone(R.id.ll_video_play, true);
                // The duration label shows only on non-sample videos, formatted from the model's
                // second count.
                baseViewHolder.setGone(R.id.tv_video_time, !TextUtils.equals(item.getItemType(), "simple"));//只有可编辑状态才展示
                baseViewHolder.setText(R.id.tv_video_time, convertSecondsToMinutesAndSeconds(item.getVideoSeconds()));
                baseViewHolder.setText(R.id.round_btn_tag, "示例视频");
                if (TextUtils.equals(item.getItemType(), "simple")) {
                    // Sample videos show their first-frame image URL, while resource videos load
                    // their own URL as the thumbnail.
                    ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(baseViewHolder.getView(R.id.iv_img), item.getVideoFirstImageUrl(), R.drawable.uikit_placeholder_lanhu);
                } else {
                    ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(baseViewHolder.getView(R.id.iv_img), item.getUrl(), R.drawable.uikit_placeholder_lanhu);
                }
            }
            baseViewHolder.getView(R.id.layout_show_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //预览视频图片
                    preView(baseViewHolder.getAdapterPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            baseViewHolder.getView(R.id.iv_del_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOperateImg != null) {
                        // The offset maps back to the saved list: with 2 samples, a resource at
                        // position 3 sends index 1.
                        mOperateImg.deleteImg(baseViewHolder.getAdapterPosition() - (mSimpleList == null ? 0 : mSimpleList.size()), "resource");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    /**
     * Counts captured media as all cells minus samples minus the take cell. Example: min 2, max 5,
     * 2 samples, 1 resource and a take cell give 4 - 2 - 1 = 1, below 2, so the "at least 2"
     * prompt is returned. With 3 resources the count is 3 and "2 more" is returned. At or above
     * max the result is empty.
     */
    private String getCount(String captureType) {
        int count = getData().size() - (mSimpleList == null ? 0 : mSimpleList.size()) - mTakeSize;
        if (count < mConfig.getCaptureMinSize()) {
            return TextUtils.equals(captureType, "pic") ? "拍摄照片\n(至少" + mConfig.getCaptureMinSize() + "张)"
                    : "拍摄视频\n(至少" + mConfig.getCaptureMinSize() + "个)";
        } else if (count >= mConfig.getCaptureMinSize() && count < mConfig.getCaptureMaxSize()) {
            return TextUtils.equals(captureType, "pic") ? "可再拍" + (mConfig.getCaptureMaxSize() - count) + "张照片" :
                    "可再拍" + (mConfig.getCaptureMaxSize() - count) + "个视频";
        } else {
            return "";
        }
    }

    /**
     * Example: 125 seconds gives 2 and 5, formatted "02:05". Minutes aren't capped at 59, so 3600
     * gives "60:00".
     */
    public String convertSecondsToMinutesAndSeconds(int seconds) {
        // 计算分钟和秒钟
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        // 格式化输出
        return String.format("%02d:%02d", minutes, remainingSeconds);
    }

    /**
     * 预览视频图片
     */
    private void preView(int adapterPosition) {
        // The browser receives only the tapped cell's group, either all samples or all saved
        // resources, with index as the position inside that group. Samples come first, so their
        // adapter position is already their index; resources subtract the sample count. Any other
        // itemType leaves index 0 and an empty list.
        List<String> imageList = new ArrayList<>();
        int index = 0;
        if (TextUtils.equals(getData().get(adapterPosition).getItemType(), "simple")) {
            index = adapterPosition;
            if (mSimpleList != null) {
                for (int i = 0; i < mSimpleList.size(); i++) {
                    imageList.add(mSimpleList.get(i).getUrl());
                }
            }
        } else if (TextUtils.equals(getData().get(adapterPosition).getItemType(), "resource")) {
            index = adapterPosition - (mSimpleList == null ? 0 : mSimpleList.size());
            if (mSavedResources != null) {
                for (int i = 0; i < mSavedResources.size(); i++) {
                    imageList.add(mSavedResources.get(i).getUrl());
                }
            }
        }
        // These keys are the parameters of the image browser route; canEdit false opens it
        // read-only.
        Map<String, Object> param = new HashMap<>();
        param.put("currentIndex", index);
        param.put("canEdit", false);
        param.put("urlList", imageList);
        Intent intent = THServiceManager.get(IBusinessFlutterBaseDispatch.class).getFlutterBoost("/th_flutter_router/checkCar/construction/newImageBrowser", param);
        mContext.startActivity(intent);
    }

    /**
     * Rewrites itemType on the caller's models in place. Null entries are skipped when tagging but
     * still added. Without a configModel the item needs no capture (see CrossQualityCheckData
     * isDone), so no take cell is added.
     */
    public void setData(List<QualityMediaResourceModel> simpleList, List<QualityMediaResourceModel> savedResources, QualityPhotographConfigModel configModel) {
        this.mConfig = configModel;
        this.mSimpleList = simpleList;
        this.mSavedResources = savedResources;
        // Reset before rebuilding; getTakeModel sets it back to 1 only if a take cell is appended
        // below.
        mTakeSize = 0;
        List<QualityMediaResourceModel> models = new ArrayList<>();
        if (simpleList != null) {
            for (int i = 0; i < simpleList.size(); i++) {
                QualityMediaResourceModel model = simpleList.get(i);
                if (model != null) {
                    model.setItemType("simple");
                }
            }
            models.addAll(simpleList);
        }
        if (savedResources != null) {
            for (int i = 0; i < savedResources.size(); i++) {
                QualityMediaResourceModel model = savedResources.get(i);
                if (model != null) {
                    model.setItemType("resource");
                }
            }
            models.addAll(savedResources);
        }
        // Example: max 3 with 3 saved resources adds no take cell, while 2 saved resources or a
        // null list adds one.
        if (mConfig != null && (savedResources == null || savedResources.size() < mConfig.getCaptureMaxSize())) {
            models.add(getTakeModel());
        }

        // Replaces the adapter's whole list, so cell positions follow the samples, resources, take
        // order built above.
        setNewData(models);
    }

    private QualityMediaResourceModel getTakeModel() {
        // This side effect keeps mTakeSize in step with the list, so call this only when the
        // returned model is actually added.
        mTakeSize = 1;
        QualityMediaResourceModel model = new QualityMediaResourceModel();
        model.setItemType("take");
        return model;
    }

    interface OperateImg {

        /**
         * p is the take cell's position in the combined list, with no sample offset.
         */
        void addImg(View view, int p);

        /**
         * position has the sample count subtracted; type is "take" or "resource".
         */
        void deleteImg(int position, String type);

        /**
         * Read on each bind of a take cell; true together with isShowPopUp selects the red failure
         * styling.
         */
        boolean isVideoUploadFailed();

        /**
         * True selects video mode, which enables the one-time popover and the upload-failure
         * styling.
         */
        boolean isShowPopUp();

    }

}
