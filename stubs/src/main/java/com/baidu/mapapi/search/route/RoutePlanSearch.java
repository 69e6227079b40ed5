package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's RoutePlanSearch, which no registry serves. There is no routing
 * service: a driving search answers (on the main thread) with the straight line between the two
 * ends, its length, and its duration at DRIVING_SPEED_MPS; a missing end answers RESULT_NOT_FOUND.
 */
public class RoutePlanSearch {
    /** 30 km/h, a city driving speed. */
    public static final double DRIVING_SPEED_MPS = 30 * 1000 / 3600.0;

    private OnGetRoutePlanResultListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        LatLng from = option.from == null ? null : option.from.getLocation();
        LatLng to = option.to == null ? null : option.to.getLocation();
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            // Straight-line metres, so 5000 m gives 600 s at 30 km/h, where the SDK plans along
            // roads.
            int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(from, to)));
            result.getRouteLines().add(new DrivingRouteLine(new RouteNode(from), new RouteNode(to), steps,
                    distance, (int) Math.round(distance / DRIVING_SPEED_MPS)));
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
