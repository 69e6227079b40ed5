/*
 * Collects exposure for a RecyclerView. Binding adds a scroll listener that starts a pass each
 * time scrolling stops, and startCollecting can start a pass for any scene. Each pass is posted to
 * the view's message queue and runs later on the UI thread. It reads the first and last visible
 * positions from a LinearLayoutManager. It keeps each ViewHolder in that range that implements
 * IExposureItem and asks to be collected, and it keeps the two edge items only if enough of them
 * shows. The pass then hands the list, which may be empty, to the callback. bindRecyclerView must
 * run first, since startCollecting dereferences mRecyclerView directly.
 */
package com.dortemex.lib.track.exposure;

import android.graphics.Rect;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动采集逻辑
 *
 */
public class RVExposureScrollCollect extends RVExposureCollect {

    private static final String TAG = RVExposureScrollCollect.class.getSimpleName();
    public static final String COLLECTING_SCENE_1 = "onScrollStateChanged";
    public static final String COLLECTING_SCENE_2 = "onDataChange";
    public static final String COLLECTING_SCENE_3 = "onResume";
    public static final String COLLECTING_SCENE_4 = "onPageVisible";

    @Override
    public void bindRecyclerView(RecyclerView recyclerView, ExposureCollectCallback exposureCollectCallback) {
        Log.d(TAG, "bindRecyclerView");
        mRecyclerView = recyclerView;
        mExposureCollectCallback = exposureCollectCallback;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling are ignored, so a fling produces one pass, when it comes
                // to rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING://用户主动的滚动操作
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE://滑动停止
                        startCollecting(COLLECTING_SCENE_1);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public synchronized void startCollecting(final String scene) {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                collecting(scene);
            }
        });
    }

    private void collecting(String scene) {
        Log.d(TAG, "startCollecting scene：" + scene);
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
            Log.e(TAG, "startCollecting recyclerView can't be null");
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = -1;
        int lastVisibleItemPosition = -1;

        // Other layout managers leave both positions at -1, so the pass returns below without
        // calling back.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        }


        // This return skips the callback entirely, unlike a pass that simply finds no qualifying
        // item.
        if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
            //没有可见的item
            Log.e(TAG, "startCollecting no visible item");
            return;
        }

        Log.d(TAG, "startCollecting exposureItemCollect firstVisibleItemPosition：" + firstVisibleItemPosition + " lastVisibleItemPosition：" + lastVisibleItemPosition);
        List<ExposureItemEntity> exposureItemEntityList = new ArrayList<>();
        //遍历可见的条目，收集需要上报的条目
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {

            // Returns null for a position that is not laid out. The instanceof check then fails
            // and the position is skipped.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof IExposureItem) {
                //开头和结尾的item根据isVisible来确认是否需要显示
                boolean isVisible = true;

                //开头和结尾的曝光进行计算
                if (i == firstVisibleItemPosition || i == lastVisibleItemPosition) {
                    Rect rect = new Rect();
                    viewHolder.itemView.getLocalVisibleRect(rect);
                    // An edge item counts if more than half its height or more than 100 px is
                    // shown. For example, a 300 px item with 120 px showing fails 120 > 150 but
                    // counts through 120 > 100.
                    if (rect.height() > viewHolder.itemView.getHeight() / 2 || rect.height() > 100) {
                        isVisible = true;
                    } else {
                        isVisible = false;
                    }
                }

                Log.d(TAG, "startCollecting i：" + i + " isVisible： " + isVisible);
                if (isVisible) {
                    IExposureItem exposureItem = (IExposureItem) viewHolder;
                    // Visible items that opt out are skipped.
                    if(!exposureItem.isNeedExposureCollect()){
                        continue;
                    }
                    exposureItemEntityList.add(new ExposureItemEntity(exposureItem.getExposureItemId(),exposureItem.getExposureItemRealIndex(), exposureItem.getExposureItemExts()));


                }
            }

        }
        //回调采集结果
        if (this.mExposureCollectCallback != null) {
            // Called with an empty list when no item qualifies.
            this.mExposureCollectCallback.onExposureCollectEnd(exposureItemEntityList);
        }
    }


}
