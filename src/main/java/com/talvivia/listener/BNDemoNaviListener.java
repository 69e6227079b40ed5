package com.talvivia.listener;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.ui.routeguide.model.RGLineItem;

import java.util.List;

/**
 * Gives every IBNaviListener callback an empty body, so a subclass overrides only the navigation
 * events it needs and ignores the rest.
 */
public abstract class BNDemoNaviListener implements IBNaviListener {
	/**
	 * onLocationChange
	 * 位置变更回调
	 * @param location 当前最新的GPS定位信息
	 */
	@Override
	public void onLocationChange(BNaviLocation location) {

	}
	/**
	 * onMapStateChange
	 * 地图状态改变回调
	 * @param mode 当前的导航模式
	 */
	@Override
	public void onMapStateChange(MapStateMode mode) {

	}
	/**
	 * onNotificationShow
	 * 短时间的显示的通知内容
	 * @param content 文本内容
	 */
	@Override
	public void onNotificationShow(String content) {

	}
	/**
	 * startYawing
	 * 偏航起算回调
	 * @param type: 预留
	 */
	@Override
	public void onStartYawing(int type) {

	}
	/**
	 * yawingSuccess
	 * 偏航成功回调
	 *
	 */
	@Override
	public void onYawingSuccess(){

	}

	/**
	 * arrivedWayPoint
	 * 到达途经点回调
	 * @param index 途经点index, 从零开始
	 */
	@Override
	public void onArrivedWayPoint(int index) {

	}

	/**
	 * onSpeedUpdate
	 * 分段限速信息回调
	 * @param speed 分段限速信息字符串
	 */
	@Override
	public void onSpeedUpdate(String speed, boolean isOverSpeed) {

	}

	/**
	 * onRemainInfoUpdate
	 * 剩余路程回调
	 * @param remainDistance 剩余距离
	 * @param remainTime 剩余时间
	 */
	@Override
	public void onRemainInfoUpdate(int remainDistance, int remainTime) {

	}

	/**
	 * onRoadNameUpdate
	 * 道路名称回调
	 * @param roadName 道路名称字符串
	 */
	@Override
	public void onRoadNameUpdate(String roadName) {

	}

	/**
	 * onViaListRemainInfoUpdate
	 * 路过的途经点的到达时间以及剩余距离
	 * @param objs 到达时间以及剩余距离
	 */
	@Override
	public void onViaListRemainInfoUpdate(Message objs) {

	}

	/**
	 * onYawingArriveViaPoint
	 * 偏航在途经点时的回调
	 * @param freeViaCount:经过的自由点个数
	 */
	@Override
	public void onYawingArriveViaPoint(int freeViaCount) {

	}

	/**
	 * onArriveDestination
	 * 到达目的地回调
	 */
	@Override
	public void onArriveDestination() {

	}

	/**
	 * onGuideInfoUpdate
	 * 诱导信息回调
	 * @param info 诱导图信息
	 */
	@Override
	public void onGuideInfoUpdate(BNaviInfo info) {

	}

	/**
	 * onRoadConditionInfoUpdate
	 * 诱导信息回调
	 * @param distance: 路况限制距离
	 * @param insertRoadCondition 路况信息
	 */
	@Override
	public void onRoadConditionInfoUpdate(double distance, List<BNRoadCondition> insertRoadCondition) {

	}

	/**
	 * Empty by default. Day/night mode changes are ignored unless a subclass overrides this.
	 */
	@Override
	public void onDayNightChanged(DayNightMode mode) {

	}

	/**
	 * Highway info updates do nothing here. The action says how a subclass should treat
	 * highwayInfo.
	 */
	@Override
	public void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo) {

	}

	/**
	 * Lane updates are ignored by default. laneInfoList comes with an action for the subclass to
	 * apply.
	 */
	@Override
	public void onLaneInfoUpdate(IBNaviListener.Action action, List<RGLineItem> laneInfoList) {

	}

	/**
	 * Empty by default. The fast-exit congestion text, speed and ICurl pass through unused.
	 */
	@Override
	public void onFastExitWayInfoUpdate(IBNaviListener.Action action, String congestionTxt, int speed, String ICurl) {

	}

	/**
	 * Enlarged map updates are ignored here. A subclass that shows them receives the view, texts,
	 * background resource and bitmap.
	 */
	@Override
	public void onEnlargeMapUpdate(IBNaviListener.Action action, View routeMaskView, String distanceTxt, int maskBgResId, String guideTxt, Bitmap bitmap) {

	}

	/**
	 * Heavy traffic notices are dropped unless overridden.
	 */
	@Override
	public void onHeavyTraffic() {

	}

	/**
	 * Main/side road and bridge state changes are ignored by default.
	 */
	@Override
	public void onMainSideBridgeUpdate(int stata) {

	}
}
