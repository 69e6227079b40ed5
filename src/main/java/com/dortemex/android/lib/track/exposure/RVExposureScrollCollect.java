/*
 * Collects the RecyclerView items that are actually on screen and reports them through a callback,
 * once per settled state rather than on every scroll frame. bindRecyclerView stores the list and
 * callback and adds a listener that asks for a collection each time scrolling becomes idle. Other
 * callers can ask directly with one of the scene strings. startCollecting posts the work onto the
 * RecyclerView, and collecting then walks the visible positions, drops edge items that are mostly
 * clipped, and builds entities for holders implementing IExposureItem that opt in.
 * bindRecyclerView has to run before startCollecting, which uses mRecyclerView directly.
 */
package com.dortemex.android.lib.track.exposure;

import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description RecyclerView 曝光收集 滚动停止后更新一次
 */
public class RVExposureScrollCollect extends RVExposureCollect {

    /**
     * 场景：滚停
     */
    public static final String COLLECTING_SCENE_1 = "onScrollStateChanged";
    /**
     * 场景：数据变化
     */
    public static final String COLLECTING_SCENE_2 = "onDataChange";
    /**
     * 场景：页面Resume
     */
    public static final String COLLECTING_SCENE_3 = "onResume";
    /**
     * 场景：页面可见
     */
    public static final String COLLECTING_SCENE_4 = "onPageVisible";

    private static final String TAG = RVExposureScrollCollect.class.getSimpleName();

    /**
     * 绑定RecyclerView
     *
     * @param recyclerView
     */
    @Override
    public void bindRecyclerView(RecyclerView recyclerView, ExposureCollectCallback exposureCollectCallback) {
        Log.d(TAG, "bindRecyclerView");
        mRecyclerView = recyclerView;
        this.mExposureCollectCallback = exposureCollectCallback;
        // Only the transition to SCROLL_STATE_IDLE triggers a collection, so a fling produces one
        // report when it stops instead of one per frame.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startCollecting(COLLECTING_SCENE_1);
                }
            }
        });

    }

    @Override
    public synchronized void startCollecting(final String scene) {
        final String twoScene = scene;
        // Posting runs the collection on the view's thread after layout work already queued, so
        // the visible positions describe the settled layout.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                collecting(twoScene);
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
        // Only LinearLayoutManager, or a subclass of it, supplies positions; any other manager
        // leaves both values at -1 and the method returns early below.
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // The finder methods also return -1 when nothing is laid out, for example with an empty
        // adapter, so an empty list sends no callback at all.
        if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
            Log.e(TAG, "startCollecting no visible item");
            return;
        }
        Log.d(TAG, "startCollecting exposureItemCollect firstVisibleItemPosition：" + firstVisibleItemPosition + " lastVisibleItemPosition："
                + lastVisibleItemPosition);

        List<ExposureItemEntity> exposureItemList = new ArrayList<>();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            // The lookup can return null for a position with no attached holder; the instanceof
            // test skips it along with holders that don't implement IExposureItem.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (holder instanceof IExposureItem) {
                boolean isVisible = true;

                //获取到第一条和最后一条可见的item，和RecyclerView重合的矩形
                if (i == firstVisibleItemPosition || i == lastVisibleItemPosition) {
                    Rect rect = new Rect();
                    holder.itemView.getLocalVisibleRect(rect);
                    // An edge row is dropped only when its visible height is at most half its own
                    // height and also at most 100 px. Example: a 300 px row showing 120 px has 120
                    // <= 150 but 120 > 100, so it counts; a 150 px row showing 70 px has 70 <= 75
                    // and 70 <= 100, so it is dropped.
                    if (rect.height() <= holder.itemView.getHeight() / 2 && rect.height() <= 100) {
                        isVisible = false;
                    }
                }

                Log.d(TAG, "startCollecting i：" + i + " isVisible： " + isVisible);
                if (isVisible) {
                    IExposureItem exposureItem = (IExposureItem) holder;
                    // A row must be visible enough and also report that it wants collecting before
                    // an entity is built from its id, real index and extras.
                    if (exposureItem.isNeedExposureCollect()) {
                        ExposureItemEntity entity = new ExposureItemEntity(exposureItem.getExposureItemId(), exposureItem.getExposureItemRealIndex(), exposureItem.getExposureItemExts());
                        exposureItemList.add(entity);
                    }
                }
            }
        }

        // The callback receives the list even when it is empty, for example when every visible row
        // declined collection.
        if (mExposureCollectCallback != null) {
            mExposureCollectCallback.onExposureCollectEnd(exposureItemList);
        }
    }
}
