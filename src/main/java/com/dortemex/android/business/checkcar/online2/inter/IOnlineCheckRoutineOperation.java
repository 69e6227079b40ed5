/*
 * Declares a set of operations that take check option models, detail models, adapters, view
 * holders and dispatch callbacks. Every method returns void, so results come back only through the
 * callback parameters that some methods take, or through objects and state shared with the caller.
 * Several methods pair an option model with a selNumber that the caller chooses.
 */
package com.dortemex.android.business.checkcar.online2.inter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckOperateV2Adapter;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBatteryOptionShowConfigRequestModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckDetailModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.CheckIdentifyErrorModel;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

import java.util.ArrayList;
import java.util.List;

public interface IOnlineCheckRoutineOperation {
    //左右滑动时RecyclerView添加拦截事件
    void refreshRecyclerView(boolean shouldDisable, int pos);
    void refreshHeadRecyclerView(boolean shouldDisable, int pos);
    /**
     * Takes no arguments, so an implementation can work only from state it already holds.
     */
    void refreshRView ();
    //跳转巡检规则详情页面
    void goKnowledgePage(List<String> knowledgeIds);
    //拍照
    void takePhoto(OnlineRoutineCheckOptionModel optionModel, String carBrand, int selNumber);
    //扫码
    void doScan(OnlineRoutineCheckOptionModel optionModel, int selNumber);
    /**
     * Overload of the two-argument doScan that adds carBrand. The compiler picks between the two
     * by whether the caller passes a brand.
     */
    void doScan(OnlineRoutineCheckOptionModel optionModel, String carBrand, int selNumber);

    // 电瓶拍照
    void batteryTakePhoto(OnlineRoutineCheckOptionModel optionModel, int selNumber, String source,
            boolean isConfirmRecognition, boolean isFromAlbum);

    //电瓶扫码时获取
    void setBatteryResultId(String batteryResultId);

    /**
     * The flag is a boxed Boolean, so null is a possible value alongside true and false, and
     * unboxing it would throw on null.
     */
    void getBatteryOptionConfig(Boolean mIBatteryChooseOptionChange, String checkId, String checkItemSv);

    /**
     * The callback carries no result value, so any outcome reaches the caller only through the
     * request, the detail model or other shared state. checkId is passed separately from the
     * request's own checkId field, so the two can differ unless the caller keeps them equal.
     */
    void getBatteryOptionShowConfig(String checkId, OnlineCheckBatteryOptionShowConfigRequestModel request, OnlineRoutineCheckDetailModel onlineRoutineCheckDetailModel,
                                           IDispatchNotResultCallback mCallback);

    /**
     * Takes no arguments, so the next item has to be found from state the implementation already
     * holds.
     */
    void jumpToNextUnCompleteItem ();

    //展示编辑区域标准弹窗
    void showNormalValidDialog(OnlineRoutineCheckOptionModel optionModel, int selNumber, String photoOptionKey,
                               boolean photoEditable, CheckIdentifyErrorModel invalidResultModel, ArrayList<CheckItemOptionList> extraOptionList,
                               IDispatchTwoResultCallback<String, Boolean> onlineScanChooseOptionDetailCallBack);

    //检测后检测项目状态变更接口
    void onlineCheckBeforeUpdate(boolean shouldFail, boolean optionFlag, String carBrand, String itemSv, String itemStr,
                                 OnlineRoutineCheckOptionModel mCheckOptionModel, IDispatchOneResultCallback<Boolean> callBack);
    //检测项状态变化
    void showInputStatusChangeConfirmDialog(BaseViewHolder holder, int index, OnlineCheckOperateV2Adapter mItemAdapter,
                                            BaseViewHolder parentViewHolder, OnlineRoutineCheckOptionModel groupOptionModel,
                                            String itemListSelNo, int positionIndex);

    void showSelectOptionsDialog(OnlineRoutineCheckOptionModel checkOptionModel, OnlineRoutineCheckDetailModel mCheckDetailModel,
                                 int position);

    /**
     * Takes the adapter as a raw BaseQuickAdapter, so its item type is not checked at compile
     * time.
     */
    void viewAndScanImageForBattery(String resultId, String itemSv, BaseQuickAdapter adapter, int selNumber,
                                           String checkBrand, boolean isBatteryBrand);

    //进入随手记页面
    void goOnlineCheckManualAddActivity(String checkSv, String checkResultSv, OnlineRoutineCheckOptionModel model, int selNumber);

    void checkRightForQuestion(String carBrand);

    //任意页面跳转
    void goAnyActivityByRouterUrl(String routerUrl);

    void buryingPoint(String eventCode, List<KnowledgeDocDetail> KnowledgeDocDetailList);
}
