/*
 * Full-screen image viewer for a list of sample pictures passed in the extra "imgList". onCreate
 * reads the intent first, then the title bar, then the views, so the page count and list exist
 * before the pager and indicator use them. Each pager page inflates a zoomable PhotoView and loads
 * the large URL when present, falling back to the normal URL. A page-change listener keeps
 * currentPage and the "n/total" indicator in step with the pager. The delete and retake bar of the
 * shared layout is hidden.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptGuideStandardImgItemModel;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.widget.group.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class ReceiptGuideViewPhotoActivity extends TuhuShopBaseActivity {

    /**
     * tv显示页数与总页数
     */
    private TextView tvShowPage;
    private PagerAdapter adapter;
    private ViewPagerFixed pager;
    /**
     * 设置默认图片位置
     */
    private int defaultIndex = 0;
    /**
     * 传递的图片集合
     */
    private List<ReceiptGuideStandardImgItemModel> imgList = new ArrayList<>();
    /**
     * 当前图片位置
     */
    private int currentPage;

    /**
     * 图片总页数
     */
    private int pageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_online_view_photo_activity);
        // This call must come before initView, because the adapter count and the first indicator
        // text use imgList and pageSize.
        initIntentData();
        initTitleBar();
        initView();
        DeviceUtils.fitNavigationBarColor(this, R.color.th_color_white);
    }

    private void initTitleBar() {
        findViewById(R.id.back).setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The status bar area is made transparent over the photo.
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), com.dortemex.android.business.checkcar.R.color.th_color_transparent, false);
    }

    private void initView() {
        pager = (ViewPagerFixed) findViewById(R.id.viewpager_watch_picture);
        tvShowPage = (TextView) findViewById(R.id.txt_page);
        // The shared layout's delete and retake bar has no use in this read-only viewer.
        findViewById(R.id.ll_delete_or_take_pic).setVisibility(View.GONE);

        adapter = getAdapter();
        pager.setAdapter(adapter);
        // This is called after setAdapter, because ViewPager ignores setCurrentItem while it has
        // no adapter.
        pager.setCurrentItem(defaultIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Java evaluates the concatenation left to right, so the int sum comes first:
                // position 2 with pageSize 5 shows "3/5".
                tvShowPage.setText(currentPage + 1 + "/" + pageSize);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // This sets the indicator before any swipe, e.g. "1/4" for four images.
        tvShowPage.setText(currentPage + 1 + "/" + pageSize);
    }

    private void initIntentData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imgList = (List<ReceiptGuideStandardImgItemModel>) bundle.getSerializable("imgList");
            currentPage = defaultIndex;
            pageSize = imgList.size();
        }
    }

    /**
     * The method is protected, so a subclass can return a different adapter while reusing this
     * setup.
     */
    protected PagerAdapter getAdapter(){
        return new MyPagerAdapter();
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return imgList == null ? 0 : imgList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = LayoutInflater.from(ReceiptGuideViewPhotoActivity.this).inflate(
                    R.layout.business_check_online_view_photo_item_pic_view, null);


            PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_ico);

            // bigImgUrl is used when it passes CheckNull.checkNotNull; otherwise imgUrl is used.
            String url = CheckNull.checkNotNull(imgList.get(position).getBigImgUrl()) ?
                    imgList.get(position).getBigImgUrl() : imgList.get(position).getImgUrl();
            ImageLoader.getInstance(ReceiptGuideViewPhotoActivity.this)
                    .url(url)
                    .into(imageView);
            ((ViewPager) container).addView(view, 0);
            return view;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned from instantiateItem is the page view itself, so identity is
            // enough to match them.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
            // keeping stale views.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
