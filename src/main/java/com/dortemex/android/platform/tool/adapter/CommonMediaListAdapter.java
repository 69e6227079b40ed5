/*
 * Binds a list of CommonMedia items into square picture cells, which may end in an empty
 * placeholder cell that the user taps to add media. The constructor adds the placeholder. convert
 * binds each cell and wires its delete and preview clicks. deleteImg, addImgItem and addVideoItem
 * edit mData while keeping the placeholder last and the count within mMaxCount. After each of
 * these edits, ChangeDataListener gets the list. The preview opens PreviewPicOrVideoActivity with
 * every item that has an image or video URL.
 */
package com.dortemex.android.platform.tool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.platform.tool.PreviewPicOrVideoActivity;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.model.CommonMedia;
import com.dortemex.android.platform.tool.model.VideoModel;
import com.dortemex.android.platform.tool.model.ViewPicOrVideoCommonModel;

import java.util.ArrayList;
import java.util.List;

public class CommonMediaListAdapter extends BaseQuickAdapter<CommonMedia, BaseViewHolder> {
    private Activity activity;
    private int mItemWidth; // item的宽度
    /**
     * -1 means no limit. Otherwise the count includes the placeholder, since a list holding
     * mMaxCount real items gets none.
     */
    private int mMaxCount;
    private boolean mCanEdit;
    private boolean needAddEmpty;
    private ChangeDataListener mListener;
    private ArrayList<CommonMedia> pics;
    private DeleteImg mDeleteImg;

    /**
     * Stored in CommonMedia.type; convert shows the iv_video marker only for VIDEO.
     */
    public static final int VIDEO = 1; // 视频
    public static final int IMAGE = 0; // 图片

    public CommonMediaListAdapter(
            Activity activity,
            ArrayList<CommonMedia> pics,
            int width,
            int maxCount,
            boolean canEdit,
            boolean needAddEmpty,
            ChangeDataListener listener
    ) {
        super(R.layout.item_common_media_data);
        this.activity = activity;
        this.pics = pics;
        this.mItemWidth = width;
        this.mMaxCount = maxCount;
        this.mCanEdit = canEdit;
        this.needAddEmpty = needAddEmpty;
        this.mListener = listener;
        if (pics == null) {
            pics = new ArrayList<>();
        }
        // With maxCount 9 and eight items, the placeholder makes nine; with nine items none is
        // added. An empty list gets one whatever maxCount is, even 0.
        if (canEdit && needAddEmpty && (maxCount == -1 || pics.size() < maxCount || pics.size() == 0)) {
            // 添加一个空占位model
            pics.add(new CommonMedia());
        }
        setNewData(pics);
    }

    @Override
    protected void convert(BaseViewHolder helper,final CommonMedia item) {
        // 调整容器宽高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mItemWidth, mItemWidth);
        layoutParams.setMargins(0, DensityUtils.dip2px(8), DensityUtils.dip2px(8), 0);

        helper.getView(R.id.ll_take_photo_inner).setLayoutParams(layoutParams);
        helper.getView(R.id.iv_img).setLayoutParams(layoutParams);

        // setGone shows the view when the flag is true and removes it otherwise, so a cell with a
        // null URL has no delete button.
        helper.setGone(R.id.iv_del_photo, mCanEdit && item != null && item.getUrl() != null);

        // A null or empty URL marks the placeholder, so the take-photo cell is shown and the image
        // hidden.
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            helper.setGone(R.id.ll_take_photo_inner, true);
            helper.setGone(R.id.iv_img, false);
        } else {
            helper.setGone(R.id.ll_take_photo_inner, false);
            helper.setGone(R.id.iv_img, true);
            ImageLoaderUtils.INSTANCE.displayBanner(helper.getView(R.id.iv_img), item.getUrl());
        }

        helper.setGone(R.id.iv_video, item != null && item.getType() == VIDEO);

        // Taps on the placeholder are not handled here but reported through the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.ll_take_photo_inner);
        // A DeleteImg set by the host takes over deletion and gets the adapter position; otherwise
        // the built-in deleteImg removes the item.
        helper.getView(R.id.iv_del_photo).setOnClickListener(v -> {
            if (mDeleteImg != null) {
                mDeleteImg.deleteImg(helper.getAdapterPosition());
            } else {
                deleteImg(helper.getLayoutPosition()); // 删除当前点击图片
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        helper.getView(R.id.iv_img).setOnClickListener(v -> {
            preView(helper.getAdapterPosition()); // 全屏查看
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void deleteImg(int position) {
        if (position >= 0 && position < mData.size()) {// 安全检查
            mData.remove(position);
        }
        // The placeholder comes back only when the list has none at its end and a full list has
        // just dropped to one below the maximum, or to empty, or when there is no limit. With max
        // 9, deleting one of nine photos leaves 8, and a placeholder brings it back to 9.
        if (mCanEdit && needAddEmpty && (mMaxCount == -1 || mData.size() == mMaxCount - 1 || mData.size() == 0)
                && (mData.size() == 0 || !TextUtils.isEmpty(mData.get(mData.size() - 1).getUrl()))) {// 图片数量未满时补回空占位图
            mData.add(new CommonMedia());
            // The item count is unchanged, so every item from the deleted one to the end, each
            // moved up by one, is reported as changed instead of a removal.
            notifyItemRangeChanged(position, mData.size() - position);
        } else {
            notifyItemRemoved(position);
        }

        // Called on every delete, so mListener must be non-null; it gets mData itself.
        mListener.getNewList(mData); // 通知删除
    }

    /**
     * 查看大图
     *
     * @param position 当前位置
     */
    private void preView(int position) {
        // Items with neither URL are skipped, so the passed position matches preList only when
        // every skipped item lies after it, as a trailing placeholder does.
        ArrayList<ViewPicOrVideoCommonModel> preList = new ArrayList<>();
        for (CommonMedia mode : mData) {
            if (mode.getUrl() != null || mode.getVideoUrl() != null) {
                preList.add(new ViewPicOrVideoCommonModel(mode.getUrl(), mode.getVideoUrl()));
            }

        }
        Intent intent = new Intent(activity, PreviewPicOrVideoActivity.class);
        intent.putExtra("defaultIndex", position);
        intent.putExtra("pics", preList);
        activity.startActivity(intent);
    }

    public void addImgItem(String imgUrl) {
        CommonMedia data = new CommonMedia();
        data.setUrl(imgUrl);
        data.setType(IMAGE);

        // 处理最后一项
        if (mMaxCount != -1 && mData.size() == mMaxCount) {
            mData.set(mMaxCount - 1, data);
        } else {
            mData.add(mData.size() - 1, data);
        }

        // 通知改变
        mListener.getNewList(mData);
        notifyDataSetChanged();
    }

    public void addVideoItem(VideoModel videoModel) {
        CommonMedia data = new CommonMedia();
        // The frame image serves as the cell's picture and the video URL is kept for preview;
        // placement follows the same rules as addImgItem.
        data.setUrl(videoModel.getFrame());
        data.setVideoUrl(videoModel.getVideoUrl());
        data.setType(VIDEO);

        // 处理最后一项
        if (mMaxCount != -1 && mData.size() == mMaxCount) {
            mData.set(mMaxCount - 1, data);
        } else {
            mData.add(mData.size() - 1, data);
        }

        // 通知改变
        mListener.getNewList(mData);
        notifyDataSetChanged();
    }

    /**
     * When set through setDeleteImg, replaces the built-in deletion for taps on the delete button.
     */
    public interface DeleteImg {
        void deleteImg(int p);
    }

    public void setDeleteImg(DeleteImg deleteImg) {
        this.mDeleteImg = deleteImg;
    }

    /**
     * Called with mData after each built-in delete and after each add.
     */
    public interface ChangeDataListener {
        void getNewList(List<CommonMedia> list);
    }
}
