package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.ui.routeguide.model.RGLineItem;

import java.util.List;

/**
 * Stand-in for the Baidu navigation SDK's IBNaviListener (com.baidu.navisdk, not served): the
 * guidance events a navigation page receives (the members the app's listener overrides). No
 * navigation engine runs here, so nothing calls them.
 */
public interface IBNaviListener {

    enum Action { SHOW, UPDATE, HIDE }

    enum MapStateMode { BROWSE, NAVI }

    enum DayNightMode { DAY, NIGHT }

    void onLocationChange(BNaviLocation location);

    void onMapStateChange(MapStateMode mode);

    void onNotificationShow(String content);

    void onStartYawing(int type);

    void onYawingSuccess();

    void onArrivedWayPoint(int index);

    void onSpeedUpdate(String speed, boolean isOverSpeed);

    void onRemainInfoUpdate(int remainDistance, int remainTime);

    void onRoadNameUpdate(String roadName);

    void onViaListRemainInfoUpdate(Message objs);

    void onYawingArriveViaPoint(int freeViaCount);

    void onArriveDestination();

    void onGuideInfoUpdate(BNaviInfo info);

    void onRoadConditionInfoUpdate(double distance, List<BNRoadCondition> insertRoadCondition);

    void onDayNightChanged(DayNightMode mode);

    void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo);

    void onLaneInfoUpdate(Action action, List<RGLineItem> laneInfoList);

    void onFastExitWayInfoUpdate(Action action, String congestionTxt, int speed, String ICurl);

    void onEnlargeMapUpdate(Action action, View routeMaskView, String distanceTxt, int maskBgResId, String guideTxt, Bitmap bitmap);

    void onHeavyTraffic();

    void onMainSideBridgeUpdate(int stata);
}
