/*
 * Binds one numbered check entry: its title, the chosen options joined by line breaks, a
 * suggestion line, and up to two thumbnails, one for process media and one for result media. Each
 * thumbnail uses the first resource and shows a play overlay when that resource is a video; the
 * process thumbnail also shows the video's mm:ss duration. A "1/N" badge appears when there are
 * more resources. Tapping a thumbnail calls preView, which opens a Flutter image browser on the
 * URLs of the whole list. The running number lives in the position field and grows with every
 * convert call.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityResourceListModel;
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckOptionModel;
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckPreview;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.RoundImageView;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityCheckResultDetailAdapter extends BaseQuickAdapter<QualityCheckPreview, BaseViewHolder> {

    /**
     * Counter raised on each bind and never reset, giving the number prefix; a new adapter
     * instance starts it at 0.
     */
    private int position = 0;

    public QualityCheckResultDetailAdapter(List<QualityCheckPreview> data) {
        super(R.layout.check_car_item_check_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QualityCheckPreview item) {
        // E.g. the third bind with the title "Brakes" shows "3.Brakes".
        position += 1;
        helper.setText(R.id.tvCheckItem, String.format("%s.%s", position, item.getContentTitle()));
        // In this library setGone(id, true) makes the view visible and setGone(id, false) hides it
        // with GONE.
        if (CheckNull.checkNotNull(item.getChooseOptions())) {
            helper.setGone(R.id.tvCheckItemResult, true);
            StringBuilder result = new StringBuilder();
            for (QualityCheckOptionModel mContent : item.getChooseOptions()) {
                result.append(mContent.getOptionContent());
                result.append("\n");
            }
            // Drops the trailing newline, e.g. options "A" and "B" build "A\nB\n", which becomes
            // "A\nB".
            String checkResult = result.substring(0, result.length() - 1);
            helper.setText(R.id.tvCheckItemResult, checkResult);
        } else {
            helper.setGone(R.id.tvCheckItemResult, false);
        }

        String checkSuggest;
        // The suggestion is the reason name, plus the remark in brackets when there is one; e.g.
        // name "Redo" and remark "scratch" give "Redo(scratch)". If the result is still empty, it
        // falls back to "无".
        if (TextUtils.isEmpty(item.getReworkReasonRemark())) {
            checkSuggest = item.getReworkReasonName();
        } else {
            checkSuggest = item.getReworkReasonName() + "(" + item.getReworkReasonRemark() + ")";
        }
        if (TextUtils.isEmpty(checkSuggest)) {
            checkSuggest = "无";
        }
        helper.setText(R.id.tvCheckItemSuggest, String.format("处理建议：%s", checkSuggest));
        RoundImageView ivCheckProcess = helper.getView(R.id.ivCheckProcess);
        // Converts a 4dp corner radius to pixels for this device.
        ivCheckProcess.setRectAdius(DensityUtils.dip2px(4.0F));
        String processUrl = null;
        if (item.getProcessResourceList() != null && CheckNull.checkNotNull(item.getProcessResourceList())) {
            // Only the first resource decides the thumbnail: a video supplies its first-frame
            // image URL and its duration, any other type its plain URL.
            if (TextUtils.equals(item.getProcessResourceList().get(0).getMediaType(), "video")) {
                helper.setGone(R.id.ll_video_play_process, true);
                helper.setText(R.id.tv_video_time_process, convertSecondsToMinutesAndSeconds(item.getProcessResourceList().get(0).getVideoSeconds()));
                processUrl = item.getProcessResourceList().get(0).getVideoFirstImageUrl();
            } else  {
                helper.setGone(R.id.ll_video_play_process, false);
                processUrl = item.getProcessResourceList().get(0).getUrl();
            }
            // The badge reads "1/N" because the thumbnail always shows the first of N resources,
            // e.g. three resources give "1/3".
            if (item.getProcessResourceList().size() > 1){
                helper.setGone(R.id.tv_resource_count_process, true);
                helper.setText(R.id.tv_resource_count_process,"1/"+item.getProcessResourceList().size() );
            } else {
                helper.setGone(R.id.tv_resource_count_process, false);
            }
            // Only when the chosen URL is non-null is the layout shown, the image loaded and the
            // tap handler attached.
            if (CheckNull.checkNotNull(processUrl)) {
                helper.setGone(R.id.layout_check_process, true);
                ImageLoaderUtils.INSTANCE.displayBanner(ivCheckProcess, processUrl);
                helper.getView(R.id.layout_check_process).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preView(item.getProcessResourceList());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            helper.setGone(R.id.layout_check_process, false);
        }

        RoundImageView ivCheckResult = helper.getView(R.id.ivCheckResult);
        ivCheckResult.setRectAdius(DensityUtils.dip2px(4.0F));
        String resultUrl = null;
        // Follows the same rules as the process block, except that a result video shows no
        // duration.
        if (item.getResourceList() != null && CheckNull.checkNotNull(item.getResourceList())) {
            if (TextUtils.equals(item.getResourceList().get(0).getMediaType(), "video")) {
                helper.setGone(R.id.ll_video_play_result, true);
                resultUrl = item.getResourceList().get(0).getVideoFirstImageUrl();
            } else {
                helper.setGone(R.id.ll_video_play_result, false);
                resultUrl = item.getResourceList().get(0).getUrl();
            }
            if (item.getResourceList().size() > 1){
                helper.setGone(R.id.tv_resource_count_result, true);
                helper.setText(R.id.tv_resource_count_result,"1/"+item.getResourceList().size() );
            } else {
                helper.setGone(R.id.tv_resource_count_result, false);
            }
            if (CheckNull.checkNotNull(resultUrl)) {
                helper.setGone(R.id.layout_check_result, true);
                ImageLoaderUtils.INSTANCE.displayBanner(ivCheckResult, resultUrl);
                helper.getView(R.id.layout_check_result).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preView(item.getResourceList());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            helper.setGone(R.id.layout_check_result, false);
        }

        // Both flags are computed after the two blocks. The space view is shown when both URLs
        // were found or when neither was, and it is hidden when only one thumbnail has a URL.
        boolean isAllGone =
                (CheckNull.checkNotNull(processUrl) && CheckNull.checkNotNull(resultUrl));

        boolean isAllVisible =
                (CheckNull.checkNull(processUrl) && CheckNull.checkNull(resultUrl));


        if (isAllGone || isAllVisible) {
            helper.setGone(R.id.space, true);
        } else {
            helper.setGone(R.id.space, false);
        }

    }
    /**
     * Splits seconds into zero-padded minutes and seconds, with minutes not capped at 59, e.g. 125
     * gives "02:05" and 3725 gives "62:05".
     */
    public String convertSecondsToMinutesAndSeconds(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * Collects each resource's url field in order and passes the list to the Flutter image-browser
     * route, starting at index 0 with editing off. The Intent comes from the dispatch service and
     * is started with the adapter's context.
     */
    private void preView(List<QualityResourceListModel> list) {
        List<String> resourceUrlList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            resourceUrlList.add(i, list.get(i).getUrl());
        }

        Map<String, Object> map = new HashMap<>();
        map.put("currentIndex", 0);
        map.put("canEdit", false);
        map.put("urlList", resourceUrlList);
        Intent intent = THServiceManager.get(IBusinessFlutterBaseDispatch.class).getFlutterBoost(
                "/th_flutter_router/checkCar/construction/newImageBrowser",
                map);
        mContext.startActivity(intent);
    }
}
