package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

/** Stand-in for the Baidu search SDK's DrivingRouteLine: ends, steps and duration (seconds). */
public class DrivingRouteLine {

    public static class DrivingStep {
        private final List<LatLng> mWayPoints;

        public DrivingStep(List<LatLng> wayPoints) {
            mWayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return mWayPoints;
        }
    }

    private final RouteNode mStarting;
    private final RouteNode mTerminal;
    private final List<DrivingStep> mSteps;
    private final int mDuration;
    private final int mDistance;

    public DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps, int distance, int duration) {
        mStarting = starting;
        mTerminal = terminal;
        mSteps = steps;
        mDistance = distance;
        mDuration = duration;
    }

    public RouteNode getStarting() {
        return mStarting;
    }

    public RouteNode getTerminal() {
        return mTerminal;
    }

    public List<DrivingStep> getAllStep() {
        return mSteps;
    }

    public int getDistance() {
        return mDistance;
    }

    public int getDuration() {
        return mDuration;
    }
}
