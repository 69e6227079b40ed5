/*
 * Shows a swipeable full-screen gallery of the pictures passed in the launching intent's "pics"
 * list, opening at "defaultIndex". onCreate reads the extras before building the title bar and
 * pager, because both of those read the list, starting page and delete flag. The pager adapter
 * comes from the overridable getAdapter. Each page change refreshes the title, name and "n/total"
 * counter from the selected item. When "isNeedDel" is true, a delete button removes the current
 * item after confirmation, and on leaving the remaining list is returned as the activity result.
 */
package com.dortemex.android.platform.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.widget.group.viewpager.ViewPagerFixed;
import com.dortemex.android.platform.tool.inter.IViewPicAbstractModel;

import java.io.File;
import java.util.ArrayList;

public class PreviewPicActivity<T extends IViewPicAbstractModel> extends FragmentActivity {

    /**
     * Shared with the adapters, including those of subclasses; the delete action changes this list
     * in place, and this same list is put into the result intent.
     */
    protected ArrayList<T> pics;

    private PagerAdapter adapter;

    private TextView tvTitle;  //标题

    private TextView tvShowPage; //图片的张数

    private TextView tvImageName; //图片名
    
    private ViewPagerFixed pager;

    /**
     * 默认展示的页数下标
     */
    private int defaultIndex;

    /**
     * 是否需要删除
     */
    private boolean isNeedDel;

    /**
     * 当前页
     */
    private int currentPage;

    /**
     * Starts as the list size and drops by one on each delete that leaves more than one item, so
     * the counter's total follows the shrinking list.
     */
    private int pageSize;  //总页数
    
    @Override
    protected void onCreate(Bundle bundle) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(bundle);
        setContentView(R.layout.platform_tool_activity_pic_view_common);
        // Must run before initTitleBar and initView, which read isNeedDel, pics, defaultIndex,
        // currentPage and pageSize set here.
        initIntentData();
        initTitleBar();
        initView();
        DeviceUtils.fitNavigationBarColor(this, R.color.platform_tool_th_color_white);
    }

    private void initTitleBar() {
        // 返回
        ((ImageView) findViewById(R.id.back)).setOnClickListener(v -> {
            // The possibly shortened list is handed back only in delete mode; otherwise the caller
            // gets the default canceled result.
            if (isNeedDel) {
                Intent intent = new Intent();
                intent.putExtra("pics", pics);
                setResult(RESULT_OK, intent);
            }
            finish();
            CustomUtils.finishTransparent(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 标题
        this.tvTitle = (TextView) findViewById(R.id.title);
        // 删除按钮
        View ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setVisibility(isNeedDel ? View.VISIBLE : View.GONE);
        if (isNeedDel) {
            ivDelete.setOnClickListener(v -> {
                new CustomAlertDialog(PreviewPicActivity.this)
                        .builder()
                        .setTitle("真的要删除吗?")
                        .setCancelable(true)
                        .setNegativeButton("取消")
                        .setPositiveButton("确定", view -> {
                    // Deleting the only remaining picture empties the list, returns the empty list
                    // and closes the screen, since there is nothing left to show.
                    if (pics.size() == 1) {
                        pics.clear();
                        pager.removeAllViews();
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.putExtra("pics", pics);
                        setResult(RESULT_OK, intent);
                        finish();
                        CustomUtils.finishTransparent(PreviewPicActivity.this);
                    } else {
                        // With more than one picture, the item on the page currently shown is the
                        // one removed.
                        int cur = pager.getCurrentItem();
                        try {
                            // The item's URL is treated as a local file path; File.deleteOnExit
                            // only marks the file for deletion when the virtual machine ends, and
                            // any exception is printed so the list removal still runs.
                            File file = new File(pics.get(cur).getUrl());
                            if (file.exists()) {
                                file.deleteOnExit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            pics.remove(cur);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dropping all pager views, together with the adapter returning
                        // POSITION_NONE, makes notifyDataSetChanged rebuild every page from the
                        // shortened list.
                        pager.removeAllViews();
                        pageSize--;
                        // Uses currentPage, which only onPageSelected updates; for example,
                        // deleting while the counter reads 3/5 shows 3/4.
                        tvShowPage.setText(currentPage + 1 + "/" + pageSize);
                        adapter.notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), R.color.platform_tool_transparent, false);
    }

    private void initView() {
        pager = (ViewPagerFixed) findViewById(R.id.viewpager_watch_picture);
        tvShowPage = (TextView) findViewById(R.id.txt_page);
        tvImageName = (TextView) findViewById(R.id.tv_name);
        // Because getAdapter can be overridden, a subclass can change what each page shows while
        // keeping this title bar, counter and delete logic.
        this.adapter = getAdapter();
        pager.setAdapter(adapter);
        // 设置索引
        pager.setCurrentItem(defaultIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The default title and an empty name stay when the position is past the list or
                // the item is null; the counter is then left blank.
                String title = "查看图片";
                String displayName = "";
                currentPage = position;
                tvShowPage.setText("");
                if (pics != null && pics.size() > currentPage) {
                    IViewPicAbstractModel model = pics.get(currentPage);
                    if (model != null) {
                        title = model.getTitle();
                        displayName = model.getDisplayName();
                        tvShowPage.setText(currentPage + 1 + "/" + pageSize);
                    }
                }
                tvTitle.setText(title);
                tvImageName.setText(displayName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Repeats the onPageSelected fill once for the start page, because setCurrentItem ran
        // before the listener was added and so no callback fires for it.
        String title = "查看图片";
        String displayName = "";
        tvShowPage.setText("");
        if (pics != null && pics.size() > currentPage) {
            IViewPicAbstractModel model = pics.get(currentPage);
            if (model != null) {
                title = model.getTitle();
                displayName = model.getDisplayName();
                tvShowPage.setText(currentPage + 1 + "/" + pageSize);
            }
        }
        tvTitle.setText(title);
        tvImageName.setText(displayName);
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, pics stays null and the counters stay 0; the adapters and page fill
        // check for a null list, and the delete button stays hidden.
        if (bundle != null) {
            defaultIndex = bundle.getInt("defaultIndex", 0);
            pics = (ArrayList<T>) bundle.get("pics");
            // A missing list becomes an empty one so the size checks below work.
            if (pics == null) {
                pics = new ArrayList<>();
            }
            // An index past the end, e.g. 5 for a 3-item list, falls back to the first picture; a
            // negative index is left as is.
            if (defaultIndex >= pics.size()) {
                defaultIndex = 0;
            }
            currentPage = defaultIndex;
            pageSize = pics.size();
            isNeedDel = bundle.getBoolean("isNeedDel", false);
        }
    }

    protected PagerAdapter getAdapter() {
        return new MyPagerAdapter();
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics == null ? 0 : pics.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Inflates a fresh page, loads the item's show-image URL into the zoomable view and adds
         * the page to the pager; the returned view is the key that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View layout = LayoutInflater.from(PreviewPicActivity.this).inflate(R.layout.platform_tool_item_pic_view, null);
            PhotoView iv_ico = (PhotoView) layout.findViewById(R.id.iv_ico);
            String url = pics.get(position).getShowImageUrl();
            ImageLoader.getInstance(PreviewPicActivity.this).url(url).into(iv_ico);
            ((ViewPager) container).addView(layout, 0);
            return layout;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page on
            // notifyDataSetChanged, which the delete action relies on.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts like the back button on key press-down: returns the list in delete mode, then
        // finishes; the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isNeedDel) {
                Intent intent = new Intent();
                intent.putExtra("pics", pics);
                setResult(RESULT_OK, intent);
            }
            finish();
            CustomUtils.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
