/*
 * Reuses the picture preview screen with a pager adapter whose pages can also play a video. Each
 * page shows a preview image, plus a play button when the item's URL or video URL contains ".mp4".
 * Tapping play hides the image, shows the VideoView and starts the video URL, or the plain URL
 * when no video URL is set. When playback completes, the page goes back to the image and play
 * button.
 */
package com.dortemex.android.platform.tool;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.widget.group.viewpager.ViewPagerFixed;
import com.dortemex.android.platform.tool.inter.IViewPicOrVideoAbstractModel;

public class PreviewPicOrVideoActivity<T extends IViewPicOrVideoAbstractModel> extends PreviewPicActivity<T> {

    @Override
    protected PagerAdapter getAdapter() {
        return new MyPageAdapter();
    }
    private class MyPageAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            if (pics != null) {
                return pics.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View layout = LayoutInflater.from(PreviewPicOrVideoActivity.this).inflate(R.layout.platform_tool_item_img_or_video_show, null);
            ImageView iv_play = (ImageView) layout.findViewById(R.id.iv_play);
            VideoView videoView = (VideoView) layout.findViewById(R.id.videoView);
            PhotoView iv_ico = (PhotoView) layout.findViewById(R.id.iv_ico);
            TextView tvTap = (TextView) layout.findViewById(R.id.tv_tap);
            // Each page gets its own MediaController bound to its own VideoView.
            MediaController mc = new MediaController(PreviewPicOrVideoActivity.this);
            mc.setMediaPlayer(videoView);
            videoView.setMediaController(mc);
            videoView.setOnCompletionListener(mediaPlayer -> {
                iv_ico.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            });
            // tvTap is shown from the tap until the player is prepared, then hidden.
            videoView.setOnPreparedListener(mediaPlayer -> tvTap.setVisibility(View.GONE));
            // The play button and video start hidden; the ".mp4" check below shows the button
            // again only for video items.
            iv_play.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            iv_play.setOnClickListener(v -> {
                iv_ico.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
                tvTap.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                // The video URL is used whenever it is not null, even if empty; only a null video
                // URL falls back to getUrl.
                videoView.setVideoURI(Uri.parse(pics.get(position).getVideoUrl() != null ? pics.get(position).getVideoUrl() : pics.get(position).getUrl()));
                videoView.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Needs a non-empty getUrl even when only the video URL has ".mp4"; for example, url
            // "a.jpg" with video URL "b.mp4" shows the button, but an empty url with "b.mp4" does
            // not.
            if (!TextUtils.isEmpty(pics.get(position).getUrl()) && (pics.get(position).getUrl().contains(".mp4") || (pics.get(position).getVideoUrl() != null && pics.get(position).getVideoUrl().contains(".mp4")))) {
                iv_play.setVisibility(View.VISIBLE);
            }
            String imgUrl = pics.get(position).getShowImageUrl();
            ImageLoaderUtils.INSTANCE.displayBanner(iv_ico,imgUrl);
            ((ViewPagerFixed) container).addView(layout, 0);
            return layout;
        }

        @Override
        public int getItemPosition(Object object) {
            // As in the parent adapter, POSITION_NONE lets the inherited delete action rebuild all
            // pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
