/*
 * Runs one page of a vehicle check: it loads the items of one check structure, records answers and
 * saves or submits them. getData fetches the items, passes storage-battery items through a chain
 * of configuration requests, then fills mAllCheckItems. That one list backs the main list, the
 * horizontal header strip and the drawer's header list, with mSelectPos as their shared selected
 * index. The item adapter calls back through IOnlineCheckRoutineOperation to open dialogs, photo
 * and scan pages, whose results are written onto mSelectCheckOptionItem before its row is
 * refreshed. Saving sends chosen options of visible and collapsed items, then opens the next
 * structure, the report, or closes.
 */
package com.dortemex.android.business.checkcar.online2;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constant.CheckCarRequestCode;
import com.dortemex.android.business.checkcar.config.CheckCarConstants;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.dialog.CarCheckCommonDialog;
import com.dortemex.android.business.checkcar.online2.adapter.CheckStorageBatteryInvalidDialogAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckOperateV2Adapter;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckRoutineCheckV2Adapter;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckRoutineHeadAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckRoutineTodoAdapter;
import com.dortemex.android.business.checkcar.online2.dialog.OnlineCheckSelectOptionsDialog;
import com.dortemex.android.business.checkcar.online2.floatview.DragViewFrameLayout;
import com.dortemex.android.business.checkcar.online2.helper.GuidingTipUtils;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.inter.IOnlineCheckRoutineOperation;
import com.dortemex.android.business.checkcar.online2.inter.ISaveItemCallBack;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBatteryOptionShowConfigModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBatteryOptionShowConfigRequestModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBeforeModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckGenerateReportModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckSaveItemResultRequestModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckSaveRequestModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckSaveResponseModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckDetailModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckPidInfoModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckUnCompleteModel;
import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;
import com.dortemex.android.business.checkcar.online2.model.battery.OnlineCheckBatteryOptionConfigModel;
import com.dortemex.android.business.checkcar.online2.model.battery.OnlineRoutineCheckBatteryOptionModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.CheckIdentifyErrorModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.OnlinePhotographConfigModel;
import com.dortemex.android.business.checkcar.online2.scan.OnlineCheckScanStorageBatteryActivity;
import com.dortemex.android.business.checkcar.online2.scan.OnlineCheckScanStorageViewActivity;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineTakePhotoVerticalActivityV2;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineViewPhotoActivity;
import com.dortemex.android.business.checkcar.online2.takephoto.eventmodel.OnlineTakePhotoEvent;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LoadTimeObserverUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.transfer.CallBack;
import com.dortemex.android.lib.widget.group.VerticalDrawerLayout;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.FlowLayoutManagerV2;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THCommonDialog;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.dispatch.web.IWebDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.flutter.thf_common_plugin.ThfCommonPlugin;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 上检项目--检查项
 */
public class OnlineCheckRoutineCheckV2Activity extends TuhuShopBaseActivity implements View.OnClickListener, IOnlineCheckRoutineOperation {
    /**
     * Title from the nextStructDisplayName extra, shown in the title bar until a successful load
     * replaces it through updateTitleBar with the structure name returned by the server.
     */
    private String mTitle;

    /**
     * Router-injected values. initIntentData copies checkId, recId and nextStructId into the
     * m-prefixed fields only when the intent extras left those fields empty.
     */
    @Autowired(name = "checkId")
    String checkId;
    @Autowired(name = "recId")
    String recId;
    /**
     * Set only by router injection; when present, checkHasJumpPosition looks for the item with
     * this serial number so the page opens scrolled to it instead of to the first unfinished item.
     */
    @Autowired(name = "itemSerialNumber")
    String itemSerialNumber;
    @Autowired(name = "nextStructId")
    String nextStructId;
    private View titleBar;
    private TitleBarViewController mTitleBarViewController;
    /**
     * Drawer opened by the tb_expanded button and closed by tb_pull_up, by choosing a header, and
     * by refreshHeadExpandedView once the strip no longer needs scrolling.
     */
    private VerticalDrawerLayout mDrawerLayout;
    /**
     * Horizontal header strip bound to mOnlineCheckHHeadAdapter; it is scrolled to mSelectPos
     * whenever the selection changes.
     */
    private RecyclerView rv_check_item;
    /**
     * Header list laid out by FlowLayoutManagerV2 and bound to mOnlineCheckVHeadAdapter; its
     * selection is only pushed when the main list stops scrolling.
     */
    private RecyclerView rv_xiala;
    /**
     * Main vertical list of check items bound to mOnlineCheckRoutineCheckAdapter; its scroll
     * listener drives the header selection and the guiding-tip animations.
     */
    private RecyclerView rv_routine_check;
    /**
     * Row holding the expand button; refreshHeadExpandedView hides it when every header already
     * fits in the strip.
     */
    private View ll_expanded_layout;
    /**
     * Each getData call adds an observable and removes it when the load ends, and the end listener
     * reports the measured duration to the page performance monitor.
     */
    private LoadTimeObserverUtil mLoadTimeObserver;
    /**
     * Wall-clock time taken in onCreate; passed to triggerTTiAnalysis whenever the item list
     * request returns, on success or failure.
     */
    public long mTTIStartupTime = 0L;
    /**
     * Lets onResume skip its battery refresh on the first resume, when onCreate's getData is
     * already loading that data.
     */
    private boolean mIsFirst = true;

    //param
    private String mCheckStructId;
    private String mCheckId;
    /**
     * Kept as a string; when only an int extra was supplied it is converted, so a missing value
     * becomes "0".
     */
    private String mRecId;
    /**
     * Same string-or-int handling as mRecId; goToNextPage treats "0" as no quote sheet and fetches
     * the check report instead of just closing.
     */
    private String mQuoteSheetId;
    /**
     * User-defined structures hide save and submit, show a confirm button, leave on back without
     * saving, and may ask the server before an item is deleted.
     */
    private boolean mIsUserDefine;
    /**
     * Sent in the item list request body and forwarded unchanged to the next structure's page.
     */
    private List<String> mPidList;
    /**
     * Parsed from the JSON string extra pidInfoList; added to both the item list body and the save
     * body when present.
     */
    private List<OnlineRoutineCheckPidInfoModel> mPidInfoList;

    //data
    private OnlineCheckRoutineHeadAdapter mOnlineCheckVHeadAdapter;
    /**
     * getData hands the same mAllCheckItems instance to this adapter, the other header adapter and
     * the main adapter, so one index addresses the same item in all three and a single notify per
     * adapter keeps them in step.
     */
    private OnlineCheckRoutineHeadAdapter mOnlineCheckHHeadAdapter;
    private OnlineCheckRoutineCheckV2Adapter mOnlineCheckRoutineCheckAdapter;
    /**
     * Items currently listed: the expanded items plus, after the footer is tapped or a jump target
     * is found among collapsed items, the collapsed ones appended at the end.
     */
    private List<OnlineRoutineCheckDetailModel> mAllCheckItems;
    /**
     * Collapsed items waiting behind the footer; they still count for submit completeness and
     * their chosen options are still saved.
     */
    private List<OnlineRoutineCheckDetailModel> mShrinkItemList;
    /**
     * At most one option dialog is kept; showSelectOptionsDialog dismisses any showing one before
     * creating the next.
     */
    private OnlineCheckSelectOptionsDialog mOptionDialog;
    /**
     * Reused for every photo session; updateTakeOrViewPhotoModel overwrites its fields from the
     * selected option before the viewer or camera opens.
     */
    private OnlineTakePhotoModel mOnlineTakePhotoModel;
    /**
     * Option that the current photo, scan or manual-input flow works on; takePhoto,
     * batteryTakePhoto, doScan and viewAndScanImageForBattery set it, and onActivityResult and
     * onBaseEvent write their results onto it.
     */
    private OnlineRoutineCheckOptionModel mSelectCheckOptionItem;
    /**
     * Selected item index shared by the main list and both header lists; starts at 0 after every
     * load.
     */
    private int mSelectPos;
    /**
     * True when the checkType extra is OVERSELL_CHECK; it switches the load and save endpoints,
     * hides the add-item button and changes the footer wording.
     */
    private boolean mOverSellCheck;
    /**
     * Request codes for the photo viewer, the camera, and the manual-add page. The flutter routes
     * use CheckCarConstants' and CheckCarRequestCode's codes and 8011, which are matched in onActivityResult.
     */
    private final int REQUEST_IMG_LIST = 10002;
    private final int TAKE_PHOTO = 10001;
    private final int ONLINE_MANUAL_ADD = 10003;
    /**
     * Row to refresh when a photo, scan or viewer flow returns; set together with
     * mSelectCheckOptionItem.
     */
    private int needRefreshPosition;
    /**
     * Uptime baseline for trackProjectOperateMonitor; reset by getData and after each monitor
     * report.
     */
    private long mOperateStartTime;
    /**
     * Raw checkType extra; forwarded to the next structure's page so it keeps the same mode.
     */
    private String mCheckType;

    /**
     * Request code shared by both scan launches and the battery image viewer, so all three return
     * through the same SCAN_CODE branch.
     */
    private final int SCAN_CODE = 12000;//扫码
    /**
     * How the battery value was obtained: SCAN or MANUAL from a scan-page result, cleared for the
     * no-power choice, or taken from the server's operate type; it is sent with option config
     * requests and stamped on type-4 options when saving.
     */
    private String mBatteryOperateType;//操作方式
    /**
     * Id of the stored battery scan result; the private getBatteryOptionConfig sends it as
     * batteryResultId only when non-empty, and deletion, manual input and clearing reset it to "".
     */
    private String mBatteryResultId;//数据id
    /**
     * Request describing the battery item's current choice; built lazily, updated by scan, manual
     * and no-power handling, and set back to null when the battery item is deleted so onResume
     * rebuilds it.
     */
    private OnlineCheckBatteryOptionShowConfigRequestModel mOptionShowConfigRequest;
    /**
     * Option list of the battery item last processed by hasBatteryFuncModule; scan buttons,
     * no-power handling and handleBatteryOptionShowConfig search it by option type.
     */
    private List<OnlineRoutineCheckOptionModel> mBatteryOptionList;
    /**
     * Chooses the battery path in getOnlineImagePhotographConfig and the battery tag rules in
     * updateTakeOrViewPhotoModel.
     */
    private boolean mIsBatteryTakePhoto = false;
    /**
     * True only for the STORAGE_BATTERY manual photo; passed to the viewer and makes the
     * pre-update check receive an empty option sv.
     */
    private boolean mIsBatteryInputPhoto = false;
    /**
     * Photo scene key; existing images match it by imageSceneType, and it is sent as the key
     * parameter of the photograph config request.
     */
    private String mOptionKey;
    /**
     * Whether the option's photos may be added to; when false and no image exists,
     * goToViewOrTakeBattery opens nothing.
     */
    private boolean mIsOptionEditable = false;


    /**
     * Maximum photo count used when the option gives no imageMaxSize.
     */
    private final int MAX_VALUE = 3;

    /**
     * Page code set on pageCode before judgeIntro when a manually entered battery option is
     * chosen.
     */
    private String PAGE_CODE_BATTERY_HAND_PHOTOGRAPH = "/onlineCheckV2/batteryHandPhotograph";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTTIStartupTime = System.currentTimeMillis();
        //register路由
        RouterHelper.inject(this);
        setContentView(R.layout.business_check_car_activity_online_check_routine_check);

        mLoadTimeObserver = new LoadTimeObserverUtil();
        // Reports the time between the first addObservable and the matching removeObservable under
        // the page path.
        mLoadTimeObserver.setLoadEndListener(duration -> {
            SensorBuryData.trackPagePerformanceMonitor("/onlineCheckV2/project", duration);
        });
        initIntentData();
        initView();
        initAdapter();
        getData();
        config();
        onShowTrack("loaded_show", "加载");
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsFirst) {
            String itemSv = "";
            OnlineRoutineCheckDetailModel onlineRoutineCheckDetailModel = null;
            if (CheckNull.checkNotNull(mAllCheckItems)) {

                int itemPos = 0;
                for (int i = 0; i < mAllCheckItems.size(); i++) {
                    if (CheckNull.checkNotNull(mAllCheckItems.get(i)) && mAllCheckItems.get(i).isContainStorageBatteryOption()) {
                        itemSv = mAllCheckItems.get(i).getItemSv();
                        itemPos = i;
                        onlineRoutineCheckDetailModel = mAllCheckItems.get(i);
                        break;
                    }
                }
                if (CheckNull.checkNotNull(onlineRoutineCheckDetailModel)) {

                    // A null request means none was built yet or the battery item was deleted; the
                    // fresh one carries only checkId and itemSv, so the chosen-option fields and
                    // the operate type go out null.
                    if (CheckNull.checkNull(mOptionShowConfigRequest)) {
                        mOptionShowConfigRequest = new OnlineCheckBatteryOptionShowConfigRequestModel();
                        mOptionShowConfigRequest.setCheckId(mCheckId);
                        mOptionShowConfigRequest.setItemSv(itemSv);
                    }
                    // Lambdas need an effectively final copy of the loop result.
                    int finalItemPos = itemPos;
                    getBatteryOptionShowConfig(mOptionShowConfigRequest.getChooseOptionResultOperateType(), mOptionShowConfigRequest, onlineRoutineCheckDetailModel, () -> {
                        refreshRecyclerView(true, finalItemPos);
                    });

                }
            }


        } else {
            // The first resume follows onCreate, whose getData already runs the battery
            // configuration.
            mIsFirst = false;
        }
    }

    public void initIntentData() {
        // Accepts two caller shapes: pages with source "flutter" send isUserDefine and an int
        // nextStructId, while native callers send userDefine and a string nextStructId.
        if (getIntent() != null) {
            boolean isFlutter = "flutter".equals(getIntent().getStringExtra("source"));
            mCheckId = getIntent().getStringExtra("checkId");
            mRecId = getIntent().getStringExtra("recId");
            // Some callers pass recId as an int; the int path turns a missing value into "0".
            if (TextUtils.isEmpty(mRecId)) {
                mRecId = getIntent().getIntExtra("recId", 0) + "";
            }
            if (isFlutter) {
                mIsUserDefine = getIntent().getBooleanExtra("isUserDefine", false);
            } else {
                mIsUserDefine = getIntent().getBooleanExtra("userDefine", false);
            }
            mQuoteSheetId = getIntent().getStringExtra("quoteSheetId");
            if (TextUtils.isEmpty(mQuoteSheetId)) {
                mQuoteSheetId = getIntent().getIntExtra("quoteSheetId", 0) + "";
            }
            if (isFlutter) {
                // The int read yields "0" when the extra is absent.
                mCheckStructId = getIntent().getIntExtra("nextStructId", 0) + "";
            } else {
                mCheckStructId = getIntent().getStringExtra("nextStructId");
            }
            mTitle = getIntent().getStringExtra("nextStructDisplayName");
            mPidList = (List<String>) getIntent().getSerializableExtra("pidList");
            if (CheckNull.checkNotNull(getIntent().getStringExtra("pidInfoList"))) {
                // fastjson parses the JSON array string into pid info models; when the extra is
                // absent the field stays null.
                mPidInfoList = JSONObject.parseArray(getIntent().getStringExtra("pidInfoList"), OnlineRoutineCheckPidInfoModel.class);
            }
            mCheckType = getIntent().getStringExtra("checkType");
            // Only the exact string OVERSELL_CHECK enables oversell mode; null or any other value
            // leaves it off.
            mOverSellCheck = "OVERSELL_CHECK".equals(mCheckType);


        }
        //缺少参数时使用路由注入的值
        if (CheckNull.checkNull(mCheckId) && CheckNull.checkNotNull(checkId)) {
            mCheckId = checkId;
        }
        if (CheckNull.checkNull(mRecId) && CheckNull.checkNotNull(recId)) {
            mRecId = recId;
        }
        if (CheckNull.checkNull(mCheckStructId) && CheckNull.checkNotNull(nextStructId)) {
            mCheckStructId = nextStructId;
        }
    }

    private void getData() {
        // Paired with removeObservable in the success path's battery callback or in the failure
        // path.
        mLoadTimeObserver.addObservable();
        // A fresh list replaces the old one, and the setNewData calls below hand it to all three
        // adapters so the previous rows vanish while loading.
        mAllCheckItems = new ArrayList<>();
        // Resetting to 0 means a later scrollToSpecifiedItem(0) is skipped as already selected,
        // which keeps the list at its top.
        mSelectPos = 0;
        mOperateStartTime = SystemClock.uptimeMillis();
        //更新页面
        showLoadingView();
        mOnlineCheckRoutineCheckAdapter.setNewData(mAllCheckItems);
        mOnlineCheckVHeadAdapter.setNewData(mAllCheckItems);
        mOnlineCheckHHeadAdapter.setNewData(mAllCheckItems);

        // Request body: checkId and checkStructId, plus pidList and pidInfoList only when present.
        JSONObject object = new JSONObject();
        object.put("checkId", mCheckId);
        object.put("checkStructId", mCheckStructId);
        if (CheckNull.checkNotNull(mPidList)) {
            object.put("pidList", mPidList);
        }
        if (CheckNull.checkNotNull(mPidInfoList)) {
            object.put("pidInfoList", mPidInfoList);
        }

        String url;
        // Oversell checks use a gateway path from resources; other checks take their URL from the
        // url manager registered for key 1.
        if (mOverSellCheck) {
            url = LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_over_sell_check_item);
        } else {
            url = ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getCheckQuestionsList();
        }
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(this, url)
                .loading(viewLoadFinished)
                .response(new THHttpPlatFormResponse<OnlineRoutineCheckModel>() {
                    @Override
                    public void success(OnlineRoutineCheckModel model) {
                        triggerTTiAnalysis("/onlineCheckV2/project", mTTIStartupTime, null);
                        if (CheckNull.checkNotNull(model)) {
                            updateTitleBar(model.getCheckStructName());
                            // The helper keeps this flag for the option dialog, which reads it to
                            // decide whether to open the camera or jump to the next unfinished
                            // item after a choice.
                            OnlineCheckHelper.getInstance().setItemAutoRedirectOpen(model.isItemAutoRedirectOpen());
                            // The items are shown only after battery preprocessing ends; the
                            // callback runs on completion and on error alike, so a failed battery
                            // chain still shows the list.
                            hasBatteryFuncModule(model, hasBattery -> {
                                showRoutineChecksView(model);
                                finishLoadView();
                                mLoadTimeObserver.removeObservable();
                            });


                        } else {
                            // A null model leaves the loading view in place and only reports
                            // missing data.
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(url, "上检检查项目数据缺失");
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String showMsg) {
                        // Skipped when the activity is finishing; otherwise a retry view is shown
                        // whose button calls getData again.
                        if (!isFinishing()) {
                            failedLoadView("获取上检项目失败", errorMsg, "点击重试", v -> {
                                getData();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                            mLoadTimeObserver.removeObservable();
                            triggerTTiAnalysis("/onlineCheckV2/project", mTTIStartupTime, null);
                        }
                    }

                });
        // Adds the swimlane header only when the url manager turns it on; the save request does
        // the same.
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().postBody(object);
    }

    private void showRoutineChecksView(OnlineRoutineCheckModel data) {
        // The jump target decides how collapsed items are handled. Found among the expanded items:
        // collapsed items stay behind the footer. Found only in expanded plus collapsed: all
        // collapsed items are appended and no footer is added. Not found: collapsed items go
        // behind the footer. With 3 expanded and 2 collapsed items and the target at collapsed
        // index 1, totalData gives 4, mAllCheckItems grows to 5 items and the list scrolls to
        // position 4.
        if (data != null) {
            List<OnlineRoutineCheckDetailModel> expandItemList = data.getExpandItemList();
            List<OnlineRoutineCheckDetailModel> shrinkItemList = data.getShrinkItemList();
            if (CheckNull.checkNotNull(expandItemList)) {
                mAllCheckItems.addAll(expandItemList);
            }
            //跳转项在收起列表中时全部展开
            int checkHasJumpPosition = checkHasJumpPosition(mAllCheckItems);
            if (checkHasJumpPosition != -1) {
                initShrinkListData(shrinkItemList);
            } else {
                List<OnlineRoutineCheckDetailModel> totalData = new ArrayList<>();
                if (CheckNull.checkNotNull(expandItemList)) {
                    totalData.addAll(expandItemList);
                }
                if (CheckNull.checkNotNull(shrinkItemList)) {
                    totalData.addAll(shrinkItemList);
                }
                // Because expanded items come first in both totalData and mAllCheckItems, an index
                // found here is valid in mAllCheckItems after the append below.
                checkHasJumpPosition = checkHasJumpPosition(totalData);
                if (checkHasJumpPosition != -1) {
                    mAllCheckItems.addAll(shrinkItemList);
                } else {
                    initShrinkListData(shrinkItemList);
                }
            }
            // Full refresh runs processIntegrationData on every item before the rows are notified,
            // and before the scroll below.
            refreshRView();
            //默认选中第一个未完成项
            if (checkHasJumpPosition != -1) {
                scrollToSpecifiedItem(checkHasJumpPosition);
            } else {
                scrollToFirstUnComplete();
            }
            // Runs after the headers were refreshed so the scroll test sees the new header
            // content.
            refreshHeadExpandedView();
        }
    }

    //滚动到第一个未完成项
    private void scrollToFirstUnComplete() {
        // An item counts as unfinished when its local complete status is anything but 1; when
        // every item is complete no scroll happens.
        if (CheckNull.checkNotNull(mAllCheckItems)) {
            for (int i = 0; i < mAllCheckItems.size(); i++) {
                OnlineRoutineCheckDetailModel item = mAllCheckItems.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getLocalCompleteStatus() != 1) {
                    //滚动到指定项
                    scrollToSpecifiedItem(i);
                    break;
                }
            }
        }
    }

    //滚动到指定项
    private void scrollToSpecifiedItem(int position) {
        // Ignores out-of-range positions and the position already selected. The main list is
        // aligned with the item's top at offset 0, and refreshHeadView moves the selection
        // highlight in both header lists.
        if (CheckNull.checkNotNull(mAllCheckItems) && position > -1 && position < mAllCheckItems.size() && mSelectPos != position) {
            mSelectPos = position;
            rv_check_item.scrollToPosition(mSelectPos == -1 ? 0 : mSelectPos);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_routine_check.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(mSelectPos == -1 ? 0 : mSelectPos, 0);
            refreshHeadView();
        }
    }


    //判断检查项是否有跳转
    private int checkHasJumpPosition(List<OnlineRoutineCheckDetailModel> allData) {
        // Returns the first index whose item serial number equals the router's itemSerialNumber,
        // or -1 when no serial was given, the list is empty or nothing matches.
        if (CheckNull.checkNotNull(itemSerialNumber) && CheckNull.checkNotNull(allData)) {
            for (int i = 0; i < allData.size(); i++) {
                if (CheckNull.checkNotNull(allData.get(i))) {
                    if (itemSerialNumber.equals(allData.get(i).getItemSerialNumber())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * NOTE: 跳到下一个未完成项
     */
    @Override
    public void jumpToNextUnCompleteItem() {
        // Searches from the top of the list, not from the current selection, so the target is the
        // first unfinished item overall. The scroll is posted 50 ms later and reads mSelectPos
        // when it runs, so a selection change in between redirects it.
        if (CheckNull.checkNotNull(mAllCheckItems)) {
            for (int i = 0; i < mAllCheckItems.size(); i++) {
                OnlineRoutineCheckDetailModel item = mAllCheckItems.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getLocalCompleteStatus() != 1) {
                    if (mAllCheckItems.size() > i) {
                        mSelectPos = i;
                        rv_routine_check.postDelayed(() -> {

                            // At 480 dpi, 30f / 480 gives 0.0625 ms per pixel, so a 1000-pixel
                            // scroll takes about 62 ms; SNAP_TO_START puts the target's top at the
                            // top of the list.
                            LinearSmoothScroller scroller = new LinearSmoothScroller(OnlineCheckRoutineCheckV2Activity.this) {
                                @Override
                                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                    return 30f / displayMetrics.densityDpi; // 값이 작을수록 빠릅니다.
                                }

                                @Override
                                protected int getVerticalSnapPreference() {
                                    return SNAP_TO_START;   // ViewHolder의 start 위치에 맞춰 스크롤
                                }
                            };
                            scroller.setTargetPosition(mSelectPos == -1 ? 0 : mSelectPos);
                            if (rv_routine_check.getLayoutManager() != null) {
                                rv_routine_check.getLayoutManager().startSmoothScroll(scroller);
                            }
                            // The header strip is scrolled too so its visible header matches the
                            // new selection.
                            rv_check_item.smoothScrollToPosition(mSelectPos == -1 ? 0 : mSelectPos);
                        }, 50);


                    }
                    break;
                }
            }
        }
    }

    //处理是否有收起
    private void initShrinkListData(List<OnlineRoutineCheckDetailModel> shrinkItemList) {
        // A null or empty list leaves mShrinkItemList and the footer untouched. The footer is
        // inflated only when the adapter has none, so repeated loads do not stack footers.
        if (CheckNull.checkNotNull(shrinkItemList)) {
            if (mShrinkItemList == null) {
                mShrinkItemList = new ArrayList<>(shrinkItemList.size());
            }
            mShrinkItemList.clear();
            mShrinkItemList.addAll(shrinkItemList);
            if (mOnlineCheckRoutineCheckAdapter.getFooterLayoutCount() == 0) {
                View footer = LayoutInflater.from(this).inflate(R.layout.business_check_car_activity_online_check_routine_footer, null);
                TextView tv_expand_check_items = footer.findViewById(R.id.tv_expand_check_items);
                // Oversell checks show different footer wording from ordinary checks.
                if (mOverSellCheck) {
                    tv_expand_check_items.setText("展开去全部检查题目");
                } else {
                    tv_expand_check_items.setText("展开去全部上检项目");
                }
                // Tapping moves every collapsed item to the end of the visible list, so earlier
                // positions keep their indexes, then removes the footer and re-checks whether the
                // header strip still scrolls.
                footer.setOnClickListener(v -> {
                    onClickTrack("expandAllProject_btn_click", "展开所有检查项 - " + mCheckId);
                    mAllCheckItems.addAll(mShrinkItemList);
                    mShrinkItemList.clear();
                    refreshRView();
                    mOnlineCheckRoutineCheckAdapter.removeAllFooterView();
                    refreshHeadExpandedView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mOnlineCheckRoutineCheckAdapter.addFooterView(footer);
            }
        }

    }

    private void initAdapter() {
        // Each adapter is created once; both header adapters send item clicks to
        // onSelectCheckHeader, so tapping a header in either list selects the same item.
        if (mOnlineCheckVHeadAdapter == null) {
            mOnlineCheckVHeadAdapter = new OnlineCheckRoutineHeadAdapter();
            FlowLayoutManagerV2 flowLayoutManager = new FlowLayoutManagerV2();
            mOnlineCheckVHeadAdapter.setOnItemClickListener((adapter, view, position) -> {
                onSelectCheckHeader(position);
            });
            rv_xiala.setLayoutManager(flowLayoutManager);
            rv_xiala.setAdapter(mOnlineCheckVHeadAdapter);
            closeDefaultAnimator(rv_xiala);
        }

        if (mOnlineCheckHHeadAdapter == null) {
            mOnlineCheckHHeadAdapter = new OnlineCheckRoutineHeadAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mOnlineCheckHHeadAdapter.setOnItemClickListener((adapter, view, position) -> {
                onSelectCheckHeader(position);
            });
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv_check_item.setLayoutManager(linearLayoutManager);
            rv_check_item.setAdapter(mOnlineCheckHHeadAdapter);
            closeDefaultAnimator(rv_check_item);
        }

        if (mOnlineCheckRoutineCheckAdapter == null) {
            // The adapter receives this activity and the main list; its callbacks into
            // IOnlineCheckRoutineOperation reach the overrides below.
            mOnlineCheckRoutineCheckAdapter = new OnlineCheckRoutineCheckV2Adapter(this, rv_routine_check);
            mOnlineCheckRoutineCheckAdapter.setUserDefine(mIsUserDefine);
            mOnlineCheckRoutineCheckAdapter.setCheckId(mCheckId);
            mOnlineCheckRoutineCheckAdapter.setRecId(mRecId);
            //添加监听事件
            mOnlineCheckRoutineCheckAdapter.setOnNoticeBarButtonClickListener((view, moduleBannersBean) -> {
                if (CheckNull.checkNotNull(moduleBannersBean) && CheckNull.checkNotNull(moduleBannersBean.getClickUrl())) {
                    RouterHelper.goActivityByRouterAndH5Url(this, moduleBannersBean.getClickUrl());
                }
            });

            // Child clicks handle three views: delete, inspection method and the battery scan text
            // button. Each checks that the position is inside the adapter data before reading it.
            mOnlineCheckRoutineCheckAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
                if (view.getId() == R.id.tb_delete) {
                    if (position < 0 || position >= adapter.getData().size()) return;
                    OnlineRoutineCheckDetailModel routineCheckDetailModel = (OnlineRoutineCheckDetailModel) adapter.getData().get(position);
                    if (routineCheckDetailModel != null) {
                        // For user-defined structures outside app channel 0 the server is asked
                        // first whether the item may be deleted; otherwise it is deleted at once.
                        if (CheckCarInit.getInstance().getAppChannel() != 0 && mIsUserDefine) {
                            checkBeforeDeleteUserDefineItem("deleteItem", routineCheckDetailModel.getItemId(), () -> {
                                deleteOnlineItem(routineCheckDetailModel, position);
                            });
                        } else {
                            deleteOnlineItem(routineCheckDetailModel, position);
                        }

                    }
                } else if (view.getId() == R.id.tb_inspection_method) {
                    if (position < 0 || position >= adapter.getData().size()) return;
                    OnlineRoutineCheckDetailModel routineCheckDetailModel = (OnlineRoutineCheckDetailModel) adapter.getData().get(position);
                    if (routineCheckDetailModel != null) {
                        String checkMethod = routineCheckDetailModel.getCheckMethod();
                        onClickTrack("checkMethod_btn_click", "检查指导 - " + routineCheckDetailModel.getDisplayName() + " - " + routineCheckDetailModel.getItemId() + " - " + checkMethod);
                        // The check method value is used as the single knowledge document id; an
                        // empty method only records the click.
                        if (CheckNull.checkNotNull(checkMethod)) {
                            List<String> idList = new ArrayList<>(1);
                            idList.add(checkMethod);
                            goKnowledgePage(idList);
                        }
                    }
                } else if (view.getId() == R.id.tbtn_bccioriv2_scan_code) {
                    // The scan button uses the STORAGE_BATTERY option from mBatteryOptionList,
                    // filled during battery preprocessing, not the clicked item's own list;
                    // missing data is only logged.
                    if (position >= 0) {
                        if (position < adapter.getData().size() && adapter.getData().get(position) instanceof OnlineRoutineCheckDetailModel) {
                            SensorBuryData.trackClickElement("battery_scan_click", "/onlineCheckV2/batteryScan", "上检-蓄电池性能-扫一扫", "clickElement");

                            OnlineRoutineCheckDetailModel routineCheckDetailModel = ((OnlineRoutineCheckDetailModel) adapter.getData().get(position));
                            OnlineRoutineCheckOptionModel checkOptionModel = null;
                            if (mBatteryOptionList != null) {
                                for (OnlineRoutineCheckOptionModel option : mBatteryOptionList) {
                                    if ("STORAGE_BATTERY".equals(option.getOptionType())) {
                                        checkOptionModel = option;
                                        break;
                                    }
                                }
                            } else {
                                LogUtil.e("蓄电池扫一扫文字按钮 - routineCheckDetailModel.getCheckItemOptionList()为空");
                            }

                            if (checkOptionModel != null) {
                                int finalPosition = position;
                                OnlineRoutineCheckOptionModel finalCheckOptionModel = checkOptionModel;
                                // The pre-update check tagged batteryScan runs first; on a true
                                // result the option is linked to its item and the scan page opens
                                // for that item's sv.
                                onlineCheckBeforeUpdate(true, false, "batteryScan", "", routineCheckDetailModel.getItemSv(), checkOptionModel, (flag) -> {
                                    // Clears the helper's dialog flag once the pre-update check
                                    // has answered, whatever the answer.
                                    OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                                    if (flag) {
                                        finalCheckOptionModel.setOnlineRoutineCheckDetailModel(routineCheckDetailModel);
                                        doScan(finalCheckOptionModel, routineCheckDetailModel.getItemSv(), finalPosition);
                                    }
                                });
                            } else {
                                LogUtil.e("蓄电池扫一扫文字按钮 - checkOptionModel为空");
                            }

                        }

                    }
                }
            }));


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rv_routine_check.setLayoutManager(linearLayoutManager);
            closeDefaultAnimator(rv_routine_check);
            // Adds 12 units of spacing above the items, as set by Decoration.TOP_NEED_SPACE.
            rv_routine_check.addItemDecoration(new XSpacesItemDecoration(12f, Decoration.TOP_NEED_SPACE));
            rv_routine_check.setAdapter(mOnlineCheckRoutineCheckAdapter);
            rv_routine_check.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The drawer's header list is updated only when scrolling stops, while the
                    // horizontal strip below follows during the scroll.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        mOnlineCheckVHeadAdapter.setSelectPos(mSelectPos);
                        mOnlineCheckVHeadAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // While the list moves, the first visible row becomes the selection; the strip
                    // is notified and scrolled to it.
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            // The first completely visible item lets the last item be selected even
                            // when it cannot reach the top.
                            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            // The bound admits a position equal to the list size, the footer row
                            // when one exists. When the last item is the first fully visible row,
                            // it is chosen: with 10 items, row 8 cut off at the top and row 9
                            // fully visible, the selection becomes 9.
                            if (firstVisibleItemPosition <= mAllCheckItems.size() && firstVisibleItemPosition != mSelectPos) {
                                if (firstCompletelyVisibleItemPosition == mAllCheckItems.size() - 1) {
                                    mSelectPos = firstCompletelyVisibleItemPosition;
                                } else {
                                    mSelectPos = firstVisibleItemPosition;
                                }
                                mOnlineCheckHHeadAdapter.setSelectPos(mSelectPos);
                                mOnlineCheckHHeadAdapter.notifyDataSetChanged();
                                rv_check_item.scrollToPosition(mSelectPos == -1 ? 0 : mSelectPos);
                            }
                        }
                    }
                    // Runs on every scroll callback, idle or not: each option row visible inside
                    // each visible item gets its guiding tip checked.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager == null) {
                        return;
                    }
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    List<OnlineRoutineCheckDetailModel> dataList = mOnlineCheckRoutineCheckAdapter.getData();

                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        View view = linearLayoutManager.findViewByPosition(i);
                        if (i >= 0 && i < dataList.size() && dataList.get(i) != null) {
                            OnlineRoutineCheckDetailModel detailModel = dataList.get(i);
                            RecyclerView optionRecyclerView = null;
                            if (view != null) {
                                optionRecyclerView = view.findViewById(R.id.rv_routine_items);
                            }
                            if (optionRecyclerView != null) {
                                LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) optionRecyclerView.getLayoutManager();
                                if (linearLayoutManager2 != null) {
                                    int firstVisibleItemPosition2 = linearLayoutManager2.findFirstVisibleItemPosition();
                                    int lastVisibleItemPosition2 = linearLayoutManager2.findLastVisibleItemPosition();
                                    // Positions come from the option list's layout manager and are
                                    // bounds-checked against the item's option list before use.
                                    List<OnlineRoutineCheckOptionModel> dataList2 = detailModel.getCheckItemOptionList();
                                    for (int i2 = firstVisibleItemPosition2; i2 <= lastVisibleItemPosition2; i2++) {
                                        if (i2 >= 0 && i2 < dataList2.size() && dataList2.get(i2) != null) {
                                            OnlineRoutineCheckOptionModel item2 = dataList2.get(i2);
                                            // Options whose tip has already appeared are skipped,
                                            // so each tip animates once.
                                            if (item2.isLocalGuidingTipAppeared()) {
                                                continue;
                                            }
                                            View view2 = linearLayoutManager2.findViewByPosition(i2);
                                            if (view2 != null) {
                                                ConstraintLayout businessCheckGuidingTipLayout = view2.findViewById(item2.getGuidingTipLayout());
                                                View viewSweepingAnimation = view2.findViewById(R.id.view_bcgtl_sweeping_animation);
                                                // Started animators are collected in activeAnimators
                                                // so onDestroy can cancel the ones still running.
                                                GuidingTipUtils.triggerAnimationWhenVisible(
                                                        businessCheckGuidingTipLayout,
                                                        viewSweepingAnimation,
                                                        mRecId,
                                                        mCheckId,
                                                        item2,
                                                        OnlineCheckRoutineCheckV2Activity.this,
                                                        activeAnimators,
                                                        mOverSellCheck
                                                );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void checkBeforeDeleteUserDefineItem(String operateType, String itemId, IDispatchNotResultCallback callBack) {
        // Posts operateType, itemId and checkId. The deletion callback runs when the server allows
        // the change, when the response is null and when the request fails; only an explicit
        // refusal stops it, showing the server's message.
        Map<String, String> data = new HashMap<>(2);
        data.put("operateType", operateType);
        data.put("itemId", itemId);
        data.put("checkId", mCheckId);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getString(R.string.business_check_car_online_check_user_define_item_can_update))
                .params(data)
                .response(new THHttpPlatFormResponse<OnlineCheckBeforeModel>() {
                    @Override
                    public void success(OnlineCheckBeforeModel onlineCheckBeforeModel) {
                        if (onlineCheckBeforeModel != null) {
                            if (onlineCheckBeforeModel.getCanChange()) {
                                //执行删除
                                if (callBack != null) {
                                    callBack.callback();
                                }
                            } else {
                                showToast(onlineCheckBeforeModel.getCannotChangeMsg());
                            }
                        } else {
                            //执行删除
                            if (callBack != null) {
                                callBack.callback();
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String showMsg) {
                        //执行删除
                        if (callBack != null) {
                            callBack.callback();
                        }
                    }
                })
                .build()
                .postBody();
    }

    //删除上检项
    private void deleteOnlineItem(OnlineRoutineCheckDetailModel routineCheckDetailModel, int position) {
        // The item id must parse as an int, since it is converted before the save request is
        // built. The row is removed only when the helper reports success; anything thrown while
        // updating the lists is reported, not rethrown.
        onClickTrack("project_delete", "删除检查项目");
        OnlineCheckHelper.getInstance().saveItem(this, 0, 2, Integer.parseInt(routineCheckDetailModel.getItemId()), routineCheckDetailModel.getItemSv(), mCheckId, null, 100, new ISaveItemCallBack() {
            @Override
            public void onSaveItemCallBack(boolean flag) {
                if (flag) {
                    try {
                        // Deleting the battery item drops its battery state, so the next onResume
                        // finds no battery item or builds a fresh request.
                        if (CheckNull.checkNotNull(routineCheckDetailModel) && routineCheckDetailModel.isContainStorageBatteryOption()) {
                            mOptionShowConfigRequest = null;
                            mBatteryOperateType = "";
                            mBatteryResultId = "";
                        }
                        // The position from the adapter indexes mAllCheckItems directly because
                        // the adapter shares that list.
                        mAllCheckItems.remove(position);
                        refreshRecyclerView(false, position);
                        // Closes the page when both the visible and the collapsed list are now
                        // empty.
                        noDataAutoFinish();
                        refreshHeadExpandedView();
                    } catch (Exception e) {
                        if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                            THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                        }
                    }
                }
            }
        });
    }


    private void noDataAutoFinish() {
        // Both lists must count as empty by CheckNull before the page shows its message and
        // closes.
        if (CheckNull.checkNull(mAllCheckItems) && CheckNull.checkNull(mShrinkItemList)) {
            showToast(getString(R.string.business_check_car_online_check_list_has_been_deleted));
            finishTransparent();
        }
    }

    private void initView() {
        // mEmptyView is the base class field for the load and error views.
        mEmptyView = findViewById(R.id.empty_view);
        titleBar = findViewById(R.id.view_title_bar_ref);
        initDefaultTitleBar(mTitle, titleBar);
        ll_expanded_layout = findViewById(R.id.ll_expanded_layout);
        findViewById(R.id.tb_pull_up).setOnClickListener(this);
        findViewById(R.id.tb_expanded).setOnClickListener(this);

        View tbSaveOperate = findViewById(R.id.tb_save_operate);
        View tbSubmitOperate = findViewById(R.id.tb_submit_operate);
        View tbUserDefineConfirm = findViewById(R.id.tb_user_define_confirm);
        // User-defined structures get only the confirm button; others get save and submit.
        tbSaveOperate.setVisibility(mIsUserDefine ? View.GONE : View.VISIBLE);
        tbSubmitOperate.setVisibility(mIsUserDefine ? View.GONE : View.VISIBLE);
        tbUserDefineConfirm.setVisibility(mIsUserDefine ? View.VISIBLE : View.GONE);
        tbSaveOperate.setOnClickListener(this);
        tbSubmitOperate.setOnClickListener(this);
        tbUserDefineConfirm.setOnClickListener(this);
        mDrawerLayout = findViewById(R.id.layout);
        rv_check_item = findViewById(R.id.rv_check_item);
        rv_xiala = findViewById(R.id.rv_xiala);
        rv_routine_check = findViewById(R.id.rv_routine_check);
    }

    public void initDefaultTitleBar(String name, View titleBar) {
        // Back finishes at once for user-defined structures or before the first load finishes;
        // otherwise it saves with operate -1, which closes the page after the save answers.
        if (titleBar == null) return;
        mTitleBarViewController = new TitleBarViewController(titleBar);
        //设置标题
        mTitleBarViewController.title.setText(name);
        //返回按钮
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            onClickTrack("back_btn_click", "返回");

            if (mIsUserDefine) {
                finishTransparent();
            } else {
                if (!viewLoadFinished) {
                    finishTransparent();
                } else {
                    saveOrSubmit(-1);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTitleBarViewController.view_line.setVisibility(View.GONE);

        // Oversell checks hide the add-item action; other checks open the add-item page, whose
        // result returns under REQUEST_CODE_FLUTTER_ADD_ITEM.
        if (mOverSellCheck) {
            mTitleBarViewController.tv.setVisibility(View.GONE);
        } else {
            //新增检查项
            mTitleBarViewController.tv.setTextColor(getResources().getColor(R.color.color_111F36));
            mTitleBarViewController.tv.setVisibility(View.VISIBLE);
            mTitleBarViewController.tv.setText("新增检查项");
            mTitleBarViewController.tv.setOnClickListener(v -> {

                onClickTrack("addItem_btn_click", "添加检查项");

                Bundle bundle = new Bundle();
                bundle.putString("recId", mRecId);
                bundle.putString("checkId", mCheckId);
                bundle.putBoolean("flutterOpaque", false);
                RouterHelper.goAnyActivityByRouterWithBundle(this, "/th_flutter_router/onlineCheck/addItem", bundle, CheckCarConstants.REQUEST_CODE_FLUTTER_ADD_ITEM);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }


        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }


    private void updateTitleBar(String checkStructName) {
        // An empty name from the server keeps the title taken from the intent.
        if (mTitleBarViewController != null && CheckNull.checkNotNull(checkStructName)) {
            mTitleBarViewController.title.setText(checkStructName);
        }
    }

    public void refreshHeadView() {
        // Pushes the shared selection to both header adapters and redraws them fully.
        mOnlineCheckHHeadAdapter.setSelectPos(mSelectPos);
        mOnlineCheckVHeadAdapter.setSelectPos(mSelectPos);
        mOnlineCheckHHeadAdapter.notifyDataSetChanged();
        mOnlineCheckVHeadAdapter.notifyDataSetChanged();
    }

    private void refreshHeadExpandedView() {
        // Posting delays the test until the strip has handled the data change just notified. When
        // the strip cannot scroll either way, all headers fit, so the expand row is hidden and an
        // open drawer is closed.
        postDelayed(() -> {
            if (!rv_check_item.canScrollHorizontally(1) && !rv_check_item.canScrollHorizontally(-1)) {
                //表示view不能滑动了
                ll_expanded_layout.setVisibility(View.GONE);
                if (mDrawerLayout.isDrawerOpen()) {
                    mDrawerLayout.closeDrawer();
                }
            } else {
                ll_expanded_layout.setVisibility(View.VISIBLE);
            }

        }, 0);
    }

    private void dataChange(List<OnlineRoutineCheckDetailModel> data) {
        // Runs processIntegrationData on every non-null item; called before each full refresh so
        // derived item state matches the data.
        if (CheckNull.checkNotNull(data)) {
            for (int i = 0; i < data.size(); i++) {
                OnlineRoutineCheckDetailModel item = data.get(i);
                if (item != null) {
                    item.processIntegrationData();
                }
            }
        }
    }

    /**
     * 申请图片权限
     */
    private void takePhoto() {
        // Asks for camera and storage access; when granted the photo flow continues, and a refusal
        // does nothing.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                onCameraPermissionAllowed();
            }

            @Override
            public void onUserCancelPermission(String... permission) {

            }
        });
    }

    private void onCameraPermissionAllowed() {
        // Also reached from permissionAllowed with request code 5. Without a selected option
        // nothing happens.
        if (mOnlineTakePhotoModel == null) {
            mOnlineTakePhotoModel = new OnlineTakePhotoModel();
        }
        if (mSelectCheckOptionItem != null) {
            updateTakeOrViewPhotoModel();

            //根据itemId和optionId获取拍照配置
            getOnlineImagePhotographConfig();

            onClickTrack("option_photography", "选项拍照 - " + mSelectCheckOptionItem.getOptionContent() + " - " + mSelectCheckOptionItem.getOptionId());
        }
    }

    private void getOnlineImagePhotographConfig() {
        // Sets the photo-mode flags in three cases: a battery item's CHECKBOX option with a show
        // config is the no-power photo, whose key depends on scanEnableFlag; a STORAGE_BATTERY
        // option is the manual-input photo and keeps the key set by batteryTakePhoto; any other
        // option clears the key.
        if (mSelectCheckOptionItem.isContainStorageBatteryOption() && "CHECKBOX".equals(mSelectCheckOptionItem.getOptionType()) && CheckNull.checkNotNull(mSelectCheckOptionItem.getLocalBatteryOptionShowConfig())) {
            //不通电
            mBatteryShowTakePhotoDialogOnce = false;
            mIsBatteryInputPhoto = false;
            mOptionKey = mSelectCheckOptionItem.getLocalBatteryOptionShowConfig().isScanEnableFlag() ? "batteryNoPowerForTuhuDetector" : "batteryNoPowerForOtherDetector";
            mIsOptionEditable = mSelectCheckOptionItem.isEnable();
            mOnlineTakePhotoModel.setBatteryOptionKey(mOptionKey);
        } else {
            if ("STORAGE_BATTERY".equals(mSelectCheckOptionItem.getOptionType())) {
                //手动录入
                mBatteryShowTakePhotoDialogOnce = true;
                mIsBatteryInputPhoto = true;
                mOnlineTakePhotoModel.setBatteryOptionKey(mOptionKey);
            } else {
                mBatteryShowTakePhotoDialogOnce = false;
                mIsOptionEditable = mSelectCheckOptionItem.isEnable();
                mOptionKey = "";
                mIsBatteryInputPhoto = false;
                mOnlineTakePhotoModel.setBatteryOptionKey("");
            }
        }

        HashMap<String, String> params = new HashMap<>();
        // Parameters are sent only when the photo model has an ancestor item sv. Battery photos
        // send a key: the normal-valid error key, or bootAbilityValue joined with the operate
        // type, such as bootAbilityValueMANUAL, or the option key. Other photos send optionSv.
        if (mOnlineTakePhotoModel != null && !TextUtils.isEmpty(mOnlineTakePhotoModel.getLocalAncestorItemSv())) {
            params.put("itemSv", mOnlineTakePhotoModel.getLocalAncestorItemSv());
            if (mIsBatteryTakePhoto) {
                if (mIsNormalValidError) {
                    params.put("key", mNormalValidErrorOptionKey);
                } else {
                    if (TextUtils.equals(mOptionKey, "bootAbilityValue")) {
                        params.put("key", mOptionKey + mBatteryOperateType);
                    } else {
                        params.put("key", mOptionKey);
                    }
                }
            } else {
                params.put("optionSv", mOnlineTakePhotoModel.getOptionSv());
            }
        }

        String url = LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_online_image_photograph_config);
        THHttpPlatFormRequest.builder(this, url)
                .loading(true)
                .response(new THHttpPlatFormResponse<OnlinePhotographConfigModel>() {
                    @Override
                    public void success(OnlinePhotographConfigModel data) {
                        // Success and failure both continue to the viewer or camera; a failure
                        // passes a null config, and a null success config is also reported as
                        // missing data.
                        if (mIsBatteryTakePhoto) {
                            goToViewOrTakeBattery(data);
                        } else {
                            goToViewOrTakeActivity(data);
                        }

                        if (data == null) {
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(url, "获得上检拍照配置数据缺失");
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String showMsg) {
                        if (mIsBatteryTakePhoto) {
                            goToViewOrTakeBattery(null);
                        } else {
                            goToViewOrTakeActivity(null);
                        }
                    }

                })
                .build()
                .get(params);
    }

    private void goToViewOrTakeBattery(OnlinePhotographConfigModel data) {
        // A STORAGE_BATTERY option with a key counts as having photos only when an existing
        // image's scene type equals that key; any other option counts any image in either list.
        boolean hasImageInfoList = false;
        if ("STORAGE_BATTERY".equals(mSelectCheckOptionItem.getOptionType()) && CheckNull.checkNotNull(mSelectCheckOptionItem.getErrorImageInfoList()) && CheckNull.checkNotNull(mOptionKey)) {
            for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : mSelectCheckOptionItem.getErrorImageInfoList()) {
                if (mOptionKey.equals(onlineImageScreenInfoModel.getImageSceneType())) {
                    hasImageInfoList = true;
                    break;
                }
            }
        } else {
            hasImageInfoList = CheckNull.checkNotNull(mSelectCheckOptionItem.getErrorImageInfoList()) || CheckNull.checkNotNull(mSelectCheckOptionItem.getErrorImageList());
        }

        // Existing photos open the viewer in edit mode; without photos the camera opens only if
        // the option is editable, after the addImage pre-update check agrees.
        if (hasImageInfoList) {
            Intent intent = new Intent(this, OnlineViewPhotoActivity.class);
            intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
            intent.putExtra("recognitionConfig", data);
            intent.putExtra("needEdit", true);
            intent.putExtra("isBatteryInputPhoto", mIsBatteryInputPhoto);
            intent.putExtra("isOptionEditable", mIsOptionEditable);
            intent.putExtra("checkId", mCheckId);
            intent.putExtra("recId", mRecId);
            intent.putExtra("overSellCheck", mOverSellCheck);
            intent.putExtra("batteryShowTakePhotoDialogOnce", mBatteryShowTakePhotoDialogOnce);
            startActivityForResult(intent, REQUEST_IMG_LIST);
            openTransparent();
        } else {
            if (mIsOptionEditable) {
                // The manual-input photo sends an empty option sv to the check; others send the
                // option's sv. The item sv is the option's own.
                onlineCheckBeforeUpdate(true, false, "addImage", mIsBatteryInputPhoto ? "" : mSelectCheckOptionItem.getOptionSv(), mSelectCheckOptionItem.getItemSv(), mSelectCheckOptionItem, cancelOrOk -> {
                    OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                    if (cancelOrOk) {
                        Intent intent = new Intent(this, OnlineTakePhotoVerticalActivityV2.class);
                        intent.putExtra("recognitionConfig", data);
                        intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
                        intent.putExtra("checkId", mCheckId);
                        intent.putExtra("recId", mRecId);
                        intent.putExtra("batteryShowTakePhotoDialogOnce", mBatteryShowTakePhotoDialogOnce);
                        startActivityForResult(intent, TAKE_PHOTO);
                        openTransparent();
                    }
                });
            }
        }
    }


    private void goToViewOrTakeActivity(OnlinePhotographConfigModel data) {
        // A null or empty image list sends the user to the camera after the addImage pre-update
        // check, using the ancestor item sv; otherwise the viewer opens in edit mode.
        if (mSelectCheckOptionItem.getErrorImageList() == null || mSelectCheckOptionItem.getErrorImageList().size() == 0) {
            onlineCheckBeforeUpdate(true, false, "addImage", mSelectCheckOptionItem.getOptionSv(), mSelectCheckOptionItem.getLocalAncestorItemSv(), mSelectCheckOptionItem, cancelOrOk -> {
                OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                if (cancelOrOk) {
                    Intent intent = new Intent(this, OnlineTakePhotoVerticalActivityV2.class);
                    intent.putExtra("recognitionConfig", data);
                    intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
                    intent.putExtra("checkId", mCheckId);
                    intent.putExtra("recId", mRecId);
                    startActivityForResult(intent, TAKE_PHOTO);
                }
            });
        } else {
            Intent intent = new Intent(this, OnlineViewPhotoActivity.class);
            intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
            intent.putExtra("recognitionConfig", data);
            intent.putExtra("needEdit", true);
            intent.putExtra("isOptionEditable", mIsOptionEditable);
            intent.putExtra("checkId", mCheckId);
            intent.putExtra("recId", mRecId);
            intent.putExtra("overSellCheck", mOverSellCheck);
            startActivityForResult(intent, REQUEST_IMG_LIST);
        }
    }


    private void updateTakeOrViewPhotoModel() {
        // Copies the selected option into the reused photo model. Identifiers are copied only when
        // non-empty, so an option lacking one leaves the value from the previous session in place.
        if (mOnlineTakePhotoModel == null) {
            mOnlineTakePhotoModel = new OnlineTakePhotoModel();
        }
        // imageMaxSize is the option's photo limit; null falls back to MAX_VALUE, 3.
        Integer photographNumber = mSelectCheckOptionItem.getImageMaxSize();
        if (photographNumber != null) {
            mOnlineTakePhotoModel.setMaxPhotoCount(photographNumber);
        } else {
            mOnlineTakePhotoModel.setMaxPhotoCount(MAX_VALUE);
        }
        boolean bootAbilityValue = TextUtils.equals("bootAbilityValue", mOptionKey);

        // Normal-valid errors and the bootAbilityValue key get blank title, content and subtitle.
        if (mIsNormalValidError || bootAbilityValue) {
            mOnlineTakePhotoModel.setTitle("");
            mOnlineTakePhotoModel.setOptionContent("");
            mOnlineTakePhotoModel.setSubTitle("");
        } else {
            mOnlineTakePhotoModel.setTitle(mSelectCheckOptionItem.getLocalAncestorProjectDisplayName());

            // Subtitle joins parent and option content with a dash: parent "Tyre" and option
            // "Worn" give "Tyre-Worn"; with no option content it is the parent content, possibly
            // "".
            String parentOptionContent = mSelectCheckOptionItem.getLocalParentOptionContent();
            if (!CheckNull.checkNotNull(parentOptionContent)) {
                parentOptionContent = "";
            }
            String optionContent = mSelectCheckOptionItem.getOptionContent();
            mOnlineTakePhotoModel.setOptionContent(optionContent);
            if (CheckNull.checkNotNull(optionContent)) {
                if (CheckNull.checkNotNull(parentOptionContent)) {
                    mOnlineTakePhotoModel.setSubTitle(parentOptionContent + "-" + optionContent);
                } else {
                    mOnlineTakePhotoModel.setSubTitle(optionContent);
                }
            } else {
                mOnlineTakePhotoModel.setSubTitle(parentOptionContent);
            }
        }


        if (mSelectCheckOptionItem.getImageRecognitionConfigModel() != null) {
            mOnlineTakePhotoModel.setImageRecognitionConfig(mSelectCheckOptionItem.getImageRecognitionConfigModel());
        }
        if (!TextUtils.isEmpty(mSelectCheckOptionItem.getOptionId())) {
            mOnlineTakePhotoModel.setOptionId(mSelectCheckOptionItem.getOptionId());
        }
        if (!TextUtils.isEmpty(mSelectCheckOptionItem.getLocalAncestorItemSv())) {
            mOnlineTakePhotoModel.setLocalAncestorItemSv(mSelectCheckOptionItem.getLocalAncestorItemSv());
        }
        if (!TextUtils.isEmpty(mSelectCheckOptionItem.getOptionSv())) {
            mOnlineTakePhotoModel.setOptionSv(mSelectCheckOptionItem.getOptionSv());
        }
        if (!TextUtils.isEmpty(mSelectCheckOptionItem.getLocalAncestorItemId())) {
            mOnlineTakePhotoModel.setItemId(mSelectCheckOptionItem.getLocalAncestorItemId());
        }
        // Reset each session; only the battery branch below can set it again.
        mOnlineTakePhotoModel.setIsNormalValidError(false);
        //设置tag标签
        //蓄电池地址选着异常 如果需要拍照 默认需要拍照并打标签
        if (mIsBatteryTakePhoto) {
            mOnlineTakePhotoModel.setRequiredTag(false);
            mOnlineTakePhotoModel.setAutoAddTag(false);
            mOnlineTakePhotoModel.setRequiredFocusTagHint("");
            if (mIsNormalValidError || bootAbilityValue) {
                mOnlineTakePhotoModel.setIsNormalValidError(true);
                mOnlineTakePhotoModel.setAutoAddTag(true);
                mOnlineTakePhotoModel.setTagName("");
            }
        } else if (mSelectCheckOptionItem.getCheckIsNormalStatus()) {
            mOnlineTakePhotoModel.setRequiredTag(false);
            mOnlineTakePhotoModel.setTagName(getString(R.string.business_check_car_mark));
            mOnlineTakePhotoModel.setAutoAddTag(false);
            mOnlineTakePhotoModel.setRequiredFocusTagHint("");
        } else {
            mOnlineTakePhotoModel.setRequiredTag(true);
            mOnlineTakePhotoModel.setTagName(getString(R.string.business_check_car_has_abnormal));
            mOnlineTakePhotoModel.setAutoAddTag(true);
            mOnlineTakePhotoModel.setRequiredFocusTagHint(getString(R.string.business_check_car_aim_focus_take_photo));
        }

        // The model takes the option's current image lists, possibly null, which the viewer or
        // camera edits and returns.
        mOnlineTakePhotoModel.setImageList(mSelectCheckOptionItem.getErrorImageList());
        mOnlineTakePhotoModel.setImageInfoList(mSelectCheckOptionItem.getErrorImageInfoList());
        //示例图片

        mOnlineTakePhotoModel.setExampleImageList(mSelectCheckOptionItem.getExampleImage());

    }

    @Override
    public void onClick(View v) {

        // Save sends operate 1 and submit operate 0; the confirm button of user-defined structures
        // just closes the page.
        int id = v.getId();

        if (R.id.tb_pull_up == id) {
            if (mDrawerLayout.isDrawerOpen()) {
                mDrawerLayout.closeDrawer();
            }
        } else if (R.id.tb_expanded == id) {
            onClickTrack("project_expand", "检查项目展开");
            if (!mDrawerLayout.isDrawerOpen()) {
                mDrawerLayout.openDrawerView();
            }
        } else if (R.id.tb_save_operate == id) {
            onClickTrack("save_btn_click", "保存 - " + mCheckId);
            saveOrSubmit(1);
        } else if (R.id.tb_submit_operate == id) {
            onClickTrack("submit_btn_click", "提交 - " + mCheckId);
            saveOrSubmit(0);
        } else if (v.getId() == R.id.tb_user_define_confirm) {
            finishTransparent();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Set by getOnlineImagePhotographConfig, true only for the STORAGE_BATTERY manual photo, and
     * passed to the viewer and camera pages.
     */
    private boolean mBatteryShowTakePhotoDialogOnce = true;//直接拍照 弹框层级



    private void saveOrSubmit(final int operate) {
        // Operation timing is reported before the submit checks, so a blocked submit still resets
        // the timer.
        trackProjectOperateMonitor();
        OnlineCheckSaveRequestModel onlineCheckSaveRequestModel;
        // Operate values: -1 back, 0 submit, 1 save, 2 save after adding items. Only submit uses
        // save type 2, and it is refused while any visible or collapsed item is unfinished; the
        // others save with type 1.
        if (operate == 0) {
            List<OnlineRoutineCheckUnCompleteModel> unCompleteModels = getOnlineRoutineCheckUnComplete();
            if (CheckNull.checkNotNull(unCompleteModels)) {
                //有未完成项
                mOnlineCheckRoutineCheckAdapter.setNeedShowHighLight(true);
                mBNeedTodoShow = true;
                showOrUpdateUnCompleteDragView();
                refreshRecyclerView(false, 0);
                return;
            }
            // Unfinished collapsed items block submit with a message.
            if (!getOnlineShrinkCheckIsDone()) {
                showToast("请展开收缩项,完成后再确认检查");
                return;
            }
            onlineCheckSaveRequestModel = new OnlineCheckSaveRequestModel();
            onlineCheckSaveRequestModel.setSaveType(2);
        } else {
            onlineCheckSaveRequestModel = new OnlineCheckSaveRequestModel();
            onlineCheckSaveRequestModel.setSaveType(1);
        }
        onlineCheckSaveRequestModel.setCheckId(mCheckId);
        onlineCheckSaveRequestModel.setCheckStructId(mCheckStructId);
        onlineCheckSaveRequestModel.setCheckItemResultList(getRoutineCheckChosenItemResultList());

        // The model is turned into a JSONObject so pidInfoList, which the model does not carry,
        // can be added.
        JSONObject obj = (JSONObject) JSON.toJSON(onlineCheckSaveRequestModel);
        if (CheckNull.checkNotNull(mPidInfoList)) {
            obj.put("pidInfoList", mPidInfoList);
        }

        String url;
        if (mOverSellCheck) {
            url = LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_save_over_sell_check_item);
        } else {
            url = ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getSaveCheckItems();
        }
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(this, url)
                .response(new THHttpPlatFormResponse<OnlineCheckSaveResponseModel>() {
                    @Override
                    public void success(OnlineCheckSaveResponseModel onlineCheckSaveResponseModel) {
                        // Ignored once the page is no longer usable.
                        if (!isInvalidContext()) {
                            if (onlineCheckSaveResponseModel == null) {
                                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                    THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(url, "保存/提交上检接口数据缺失");
                                }
                            }

                            // Operate 2 reloads the items without the success message.
                            if (2 == operate) {
                                //重新获取项目数据
                                getData();
                            } else {
                                showToast("保存成功");
                                // When a visible item is flagged as overselling, the quote sheet's
                                // exception items go to the Flutter service first, and the back or
                                // submit continuation runs in its callback; save only logs the
                                // answer.
                                if (hasOversellingItem()) {
                                    Map<String, Object> params = new HashMap<>(3);
                                    params.put("source", "APP");
                                    params.put("quoteSheetId", mQuoteSheetId);
                                    params.put("items", getExceptionItems());
                                    ThfCommonPlugin.Companion.getFlutterServicesResult("/businessQuotation/quoteSheetItemBatchException", params, new Function1<Object, Unit>() {
                                        @Override
                                        public Unit invoke(Object obj) {
                                            if (-1 == operate) {
                                                LogUtil.e("back -- quoteSheetItemBatchException：" + obj);
                                                finishTransparent();
                                            } else if (operate == 0) {
                                                LogUtil.e("submit -- quoteSheetItemBatchException：" + obj);
                                                goToNextPage(onlineCheckSaveResponseModel);
                                            } else if (1 == operate) {
                                                LogUtil.e("save -- quoteSheetItemBatchException：" + obj);
                                            }
                                            return null;
                                        }
                                    });
                                } else {
                                    // Without overselling items, back closes and submit moves on;
                                    // plain save stays.
                                    if (-1 == operate) {
                                        finishTransparent();
                                    } else {
                                        if (operate == 0) {
                                            //返回,如果有nextStructId直接跳转到下一页
                                            goToNextPage(onlineCheckSaveResponseModel);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String showMsg) {
                        // Failures show the error message; back still closes the page so the user
                        // can leave.
                        if (!isInvalidContext()) {
                            showToast(errorMsg);
                            if (-1 == operate) {
                                finishTransparent();
                            }
                        }
                    }

                });

        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().postBody(obj);
        // These run as soon as the request is sent, not when it answers: the highlight is switched
        // off and an open to-do list is closed.
        mBNeedTodoShow = false;
        mOnlineCheckRoutineCheckAdapter.setNeedShowHighLight(false);
        if (mTodoShowing) {
            closeUnCompleteDragView(false);
        }
    }

    private void goToNextPage(OnlineCheckSaveResponseModel data) {
        // A next structure id opens a new instance of this page in the native extra shape, with
        // userDefine and a string nextStructId, then closes this one. Without it, a quote sheet id
        // of "0" leads to the report; any other id closes the page. A null response also closes.
        if (data != null) {
            if (!TextUtils.isEmpty(data.nextStructId)) {
                Intent intent = new Intent(this, OnlineCheckRoutineCheckV2Activity.class);
                intent.putExtra("checkId", mCheckId);
                intent.putExtra("recId", mRecId);
                intent.putExtra("nextStructId", data.nextStructId);
                intent.putExtra("nextStructDisplayName", data.nextStructDisplayName);
                intent.putExtra("userDefine", data.nextStrutUserDefine);
                intent.putExtra("pidList", (ArrayList) mPidList);
                // The original JSON string extra is forwarded rather than re-serializing
                // mPidInfoList.
                intent.putExtra("pidInfoList", getIntent().getStringExtra("pidInfoList"));
                intent.putExtra("quoteSheetId", mQuoteSheetId);
                intent.putExtra("checkType", mCheckType);
                startActivity(intent);
                //销毁自己
                finishTransparent();
            } else {
                if ("0".equals(mQuoteSheetId)) {
                    // The two dialog codes meaning not signed before submit ask for confirmation:
                    // yes sends the report to the customer and opens it marked as submitted; no
                    // only dismisses and stays. Other codes, or no dialog, open the report
                    // directly.
                    OnlineCheckHelper.getInstance().getOnlineCheckReport(this, mCheckId, model -> {
                        if (model != null && model.getDialog() != null && model.getDialog().getDialogCode() != null) {
                            String dialogCode = model.getDialog().getDialogCode();
                            switch (dialogCode) {
                                case "ONLINE_HAS_ERROR_ITEM_NO_SIGN_BEFORE_SUBMIT_DIALOG":
                                case "ONLINE_NO_ERROR_ITEM_NO_SIGN_BEFORE_SUBMIT_DIALOG":
                                    CarCheckCommonDialog.showDialog(model.getDialog().getTitle(), model.getDialog().getContent(), false, "是", "否", (dialog) -> {
                                        dialog.dismiss();
                                        CarCheckHelper.getInstance().sendReportToCustomer(this, mCheckId, CarCheckEnum.ONLINE_CHECK_V2.getCode(), "", (b, s) -> {
                                            model.setSubmitted(true);
                                            gotoOnlineCheckReport(model);
                                        });
                                    }, (dialog) -> {
                                        dialog.dismiss();
                                    }, getSupportFragmentManager());
                                    break;
                                default:
                                    gotoOnlineCheckReport(model);
                                    break;
                            }
                        } else {
                            gotoOnlineCheckReport(model);
                        }
                    });

                } else {
                    //销毁自己
                    finishTransparent();
                }
            }
        } else {
            finishTransparent();
        }
    }

    private String getExceptionItems() {
        // One entry per overselling pid of each visible item, e.g. serial S1 with pids p1 and p2
        // yields [{exceptionItemId:S1,skuId:p1},{exceptionItemId:S1,skuId:p2}]; collapsed items
        // are not included.
        JSONArray jsonArray = new JSONArray();
        if (mAllCheckItems != null) {
            for (OnlineRoutineCheckDetailModel onlineRoutineCheckDetailModel : mAllCheckItems) {
                if (onlineRoutineCheckDetailModel.getOversellingPidList() != null) {
                    for (String pid : onlineRoutineCheckDetailModel.getOversellingPidList()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("exceptionItemId", onlineRoutineCheckDetailModel.getItemSerialNumber());
                        jsonObject.put("skuId", pid);
                        jsonArray.add(jsonObject);
                    }
                }
            }
        }
        return jsonArray.toString();
    }

    private void gotoOnlineCheckReport(OnlineCheckGenerateReportModel data) {
        // isPreview and isNormal are opposite views of the submitted flag; the comment dialog is
        // offered outside app channel 0. The page closes after opening the report.
        RouterNavigation routerNavigation = new RouterNavigation(this, "/h5/appCheckCarOnlineCheckReportV2");
        routerNavigation.addStringParams("recId", data.getRecId());
        routerNavigation.addStringParams("checkId", data.getCheckId());
        routerNavigation.addBooleanParam("isPreview", !data.isSubmitted());
        routerNavigation.addStringParams("reportUrl", data.getReportUrl());
        routerNavigation.addBooleanParam("isNormal", data.isSubmitted());

        routerNavigation.addBooleanParam("isShowCommentDialog", CheckCarInit.getInstance().getAppChannel() != 0);
        routerNavigation.setRequestCode(1032);
        routerNavigation.openRouter();
        finishTransparent();
    }

    private boolean hasOversellingItem() {
        // Only visible items are inspected; collapsed items never make this true.
        for (OnlineRoutineCheckDetailModel onlineRoutineCheckDetailListModel : mAllCheckItems) {
            if (onlineRoutineCheckDetailListModel.isOversellingItem()) {
                return true;
            }
        }
        return false;
    }

    private void judgeUnCompleteRoutineCheckHasChecked(OnlineRoutineCheckDetailModel item, int position) {
        // When the item just became complete and the to-do list had it selected, the to-do
        // selection is cleared before the list is rebuilt.
        if (item.getLocalCompleteStatus() == 1) {
            if (mTodoAdapter != null && mTodoAdapter.getSelectProjectPos() == position) {
                mTodoAdapter.setSelectPos(-1);
                mTodoAdapter.setSelectProjectPos(-1);
            }
        }
        updateUnCompleteRoutineCheck();
    }

    /**
     * 未完成检查项
     */
    private void updateUnCompleteRoutineCheck() {
        // Shows or updates the floating to-do list while any item is unfinished; otherwise closes
        // it without clearing mBNeedTodoShow.
        List<OnlineRoutineCheckUnCompleteModel> models;
        if (CheckNull.checkNotNull((models = getOnlineRoutineCheckUnComplete()))) {
            showOrUpdateUnCompleteDragView();
        } else if (mTodoShowing) {
            closeUnCompleteDragView(false);
        }
    }

    /**
     * mBNeedTodoShow is set by a blocked submit and cleared by a manual close or after a save
     * request; the to-do view appears only while it is true.
     */
    private boolean mTodoShowing = false;
    private boolean mBNeedTodoShow = false;// 是否需要展示上检未完成
    private DragViewFrameLayout mDragViewLayout;
    private OnlineCheckRoutineTodoAdapter mTodoAdapter;
    /**
     * One list instance, cleared and refilled by getOnlineRoutineCheckUnComplete and handed to the
     * to-do adapter on each update.
     */
    private final List<OnlineRoutineCheckUnCompleteModel> mUnCompleteModelList = new ArrayList<>();

    /**
     * 关闭上检未完成view
     */
    private void closeUnCompleteDragView(boolean manualClose) {
        // Only a tap on the close icon passes true, so only that stops the list reappearing on
        // later updates.
        if (manualClose) {
            mBNeedTodoShow = false;
        }
        if (mTodoShowing) {
            mTodoShowing = false;
            if (mDragViewLayout != null) {
                mDragViewLayout.dismiss();
            }
        }
    }

    /**
     * 刷新未完成项浮窗
     */
    private void showOrUpdateUnCompleteDragView() {
        // The floating view is built once, 150 dp wide. Tapping an entry selects its item, whose
        // index is stored as the entry's id, and scrolls both the strip and the main list to it.
        if (mDragViewLayout == null) {
            mDragViewLayout = new DragViewFrameLayout(this);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtils.dip2px(150f),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            View todoLayout = LayoutInflater.from(this).inflate(R.layout.business_check_car_online_check_to_do_routine_layout, null);
            mDragViewLayout.addView(todoLayout, params);

            View state_icon_close = todoLayout.findViewById(R.id.icon_font_close);
            state_icon_close.setOnClickListener(view -> {
                closeUnCompleteDragView(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            RecyclerView todoRecyclerView = todoLayout.findViewById(R.id.recyclerView);
            todoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mTodoAdapter = new OnlineCheckRoutineTodoAdapter();
            todoRecyclerView.setAdapter(mTodoAdapter);
            mTodoAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position < 0 || position >= mUnCompleteModelList.size())
                    return;
                OnlineRoutineCheckUnCompleteModel item = mUnCompleteModelList.get(position);
                if (item == null)
                    return;
                int projectPosition = item.getId();

                onClickTrack("incomplete_click", "未完成浮窗 - 点击 - " + item.getDisplayName() + " - " + item.getProjectId());

                mTodoAdapter.setSelectPos(position);
                mTodoAdapter.setSelectProjectPos(projectPosition);
                mTodoAdapter.notifyDataSetChanged();
                // Ignores an index beyond the current item count.
                if (mAllCheckItems.size() > projectPosition) {
                    mSelectPos = projectPosition;
                    rv_check_item.scrollToPosition(mSelectPos == -1 ? 0 : mSelectPos);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_routine_check.getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(mSelectPos == -1 ? 0 : mSelectPos, 0);
                }
            });
        }
        // Shown only when not already showing and a blocked submit asked for it; the data is
        // refreshed either way.
        if (!mTodoShowing && mBNeedTodoShow) {
            onShowTrack("incomplete_show", "未完成浮窗 - 显示");
            mDragViewLayout.show();
            mTodoShowing = true;
        }
        mTodoAdapter.setNewData(mUnCompleteModelList);
    }


    /**
     * 获取当前选中结果List
     */
    private List<OnlineCheckSaveItemResultRequestModel> getRoutineCheckChosenItemResultList() {
        // Gathers the chosen options of visible and collapsed items and maps each to one save
        // result. Options with list item type 4 also carry a smart-device result stamped with
        // mBatteryOperateType, created empty when the option has none.
        List<OnlineCheckSaveItemResultRequestModel> results = new ArrayList<>();
        List<OnlineRoutineCheckOptionModel> optionList = new ArrayList<>();
        if (CheckNull.checkNotNull(mAllCheckItems)) {
            for (int i = 0; i < mAllCheckItems.size(); i++) {
                OnlineRoutineCheckDetailModel routineCheckDetailModel = mAllCheckItems.get(i);
                if (routineCheckDetailModel != null) {
                    optionList.addAll(routineCheckDetailModel.getAllChosenOptions());
                }
            }
        }
        if (CheckNull.checkNotNull(mShrinkItemList)) {
            for (int j = 0; j < mShrinkItemList.size(); j++) {
                OnlineRoutineCheckDetailModel shrinkCheckDetailModel = mShrinkItemList.get(j);
                if (shrinkCheckDetailModel != null) {
                    optionList.addAll(shrinkCheckDetailModel.getAllChosenOptions());
                }
            }
        }
        for (OnlineRoutineCheckOptionModel optionModel : optionList) {
            OnlineCheckSaveItemResultRequestModel result = new OnlineCheckSaveItemResultRequestModel();
            result.setItemId(optionModel.getLocalAncestorItemId());
            result.setItemSv(optionModel.getLocalAncestorItemSv());
            result.setOptionId(optionModel.getOptionId());
            result.setOptionSv(optionModel.getOptionSv());
            result.setImageList(optionModel.getErrorImageList());
            result.setImageInfoList(optionModel.getErrorImageInfoList());
            result.setTextValue(optionModel.getTextValue());
            if (optionModel.getListItemType() == 4) {
                SmartDeviceCheckResult smartDeviceCheckResult = optionModel.getSmartDeviceCheckResult();
                if (CheckNull.checkNull(smartDeviceCheckResult)) {
                    smartDeviceCheckResult = new SmartDeviceCheckResult();
                }
                // Writes the operate type onto the option's own result object when one exists.
                smartDeviceCheckResult.setOperateType(mBatteryOperateType);
                result.setSmartDeviceCheckResult(smartDeviceCheckResult);
            }
            results.add(result);
        }
        optionList.clear();
        return results;
    }

    private List<OnlineRoutineCheckUnCompleteModel> getOnlineRoutineCheckUnComplete() {
        // Each entry's id is the item's index in mAllCheckItems: statuses [1, 0, 1, 0] give
        // entries with ids 1 and 3. Null items are skipped.
        mUnCompleteModelList.clear();
        if (CheckNull.checkNotNull(mAllCheckItems)) {
            for (int i = 0; i < mAllCheckItems.size(); i++) {
                OnlineRoutineCheckDetailModel item = mAllCheckItems.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getLocalCompleteStatus() != 1) {
                    OnlineRoutineCheckUnCompleteModel uncomplete = new OnlineRoutineCheckUnCompleteModel();
                    uncomplete.setId(i);
                    uncomplete.setProjectId(item.getItemId());
                    uncomplete.setDisplayName(item.getDisplayName());
                    mUnCompleteModelList.add(uncomplete);
                }
            }
        }
        return mUnCompleteModelList;
    }


    /**
     * NOTE: 收缩项是否完成
     */
    private boolean getOnlineShrinkCheckIsDone() {
        // True when there are no collapsed items or every non-null one has complete status 1.
        boolean notChecked = false;
        if (CheckNull.checkNotNull(mShrinkItemList)) {
            for (int i = 0; i < mShrinkItemList.size(); i++) {
                OnlineRoutineCheckDetailModel item = mShrinkItemList.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getLocalCompleteStatus() != 1) {
                    notChecked = true;
                    break;
                }
            }
        }

        return !notChecked;
    }

    private void onSelectCheckHeader(int position) {
        // Scrolls only when the selection changes, but always closes the drawer and redraws both
        // header lists.
        onClickTrack("project_click", "检查项目");
        if (mSelectPos != position) {
            mSelectPos = position;
            rv_check_item.scrollToPosition(mSelectPos == -1 ? 0 : mSelectPos);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_routine_check.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(mSelectPos == -1 ? 0 : mSelectPos, 0);
        }
        if (mDrawerLayout.isDrawerOpen()) {
            mDrawerLayout.closeDrawer();
        }
        refreshHeadView();
    }

    @Override
    public void refreshRecyclerView(boolean isSingle, int position) {
        // Single mode recomputes that item's local status, updates the to-do list and notifies the
        // row in each adapter whose data covers the position. Full mode refreshes visible items
        // and all three adapters but not the to-do list.
        if (isSingle) {
            if (position < 0 || mOnlineCheckRoutineCheckAdapter.getData().size() <= position) {
                // ignore
            } else {
                OnlineRoutineCheckDetailModel item = mOnlineCheckRoutineCheckAdapter.getData().get(position);
                if (item != null) {
                    item.updateRoutineCheckLocalStatus();
                    judgeUnCompleteRoutineCheckHasChecked(item, position);
                }
                mOnlineCheckRoutineCheckAdapter.notifyItemChanged(position);
            }
            if (position < 0 || mOnlineCheckHHeadAdapter.getData().size() <= position) {
                // ignore
            } else {
                mOnlineCheckHHeadAdapter.notifyItemChanged(position);
            }
            if (position < 0 || mOnlineCheckVHeadAdapter.getData().size() <= position) {
                // ignore
            } else {
                mOnlineCheckVHeadAdapter.notifyItemChanged(position);
            }
            updateUnCompleteRoutineCheck();
        } else {
            dataChange(mAllCheckItems);
            mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
            mOnlineCheckHHeadAdapter.notifyDataSetChanged();
            mOnlineCheckVHeadAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void refreshHeadRecyclerView(boolean isSingle, int position) {
        // Like single refresh, but only the two header lists are notified; the item row itself is
        // not rebound.
        if (isSingle) {
            if (mOnlineCheckRoutineCheckAdapter.getData().size() <= position) {
                // ignore
            } else {
                OnlineRoutineCheckDetailModel item = mOnlineCheckRoutineCheckAdapter.getData().get(position);
                if (item != null) {
                    item.updateRoutineCheckLocalStatus();
                    judgeUnCompleteRoutineCheckHasChecked(item, position);
                }
            }
            if (mOnlineCheckHHeadAdapter.getData().size() <= position) {
                // ignore
            } else {
                mOnlineCheckHHeadAdapter.notifyItemChanged(position);
            }
            if (mOnlineCheckVHeadAdapter.getData().size() <= position) {
                // ignore
            } else {
                mOnlineCheckVHeadAdapter.notifyItemChanged(position);
            }
        } else {
            mOnlineCheckHHeadAdapter.notifyDataSetChanged();
            mOnlineCheckVHeadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSelectOptionsDialog(OnlineRoutineCheckOptionModel oneLevelOptionItemModel, OnlineRoutineCheckDetailModel routineCheckDetailModel, int position) {
        //防止弹框重叠
        if (mOptionDialog != null) {
            if (Boolean.TRUE.equals(mOptionDialog.isShowing())) {
                try {
                    mOptionDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                    }
                }
            }
            // Dropped even when not showing, so a new dialog is always created.
            mOptionDialog = null;
        }
        if (oneLevelOptionItemModel != null) {
            mOptionDialog = OnlineCheckSelectOptionsDialog.newInstance();
            List<OnlineRoutineCheckOptionModel> dataList = oneLevelOptionItemModel.getChildrenOptionList();
            mOptionDialog.setData(dataList);
            mOptionDialog.setCheckId(mCheckId);
            mOptionDialog.setRecId(mRecId);
            mOptionDialog.setOverSellCheck(mOverSellCheck);
            mOptionDialog.setOneLevelOptionContent(oneLevelOptionItemModel.getOptionContent());
            mOptionDialog.setCancelListener(() -> {
                if (routineCheckDetailModel != null) {
                    //取消选项恢复初始数据
                    routineCheckDetailModel.clearDiffStatusOptions(oneLevelOptionItemModel.getStatus(), oneLevelOptionItemModel.getListItemType());
                    for (OnlineRoutineCheckOptionModel onlineRoutineCheckOptionItemListModel : dataList) {
                        onlineRoutineCheckOptionItemListModel.setChosen(false);
                        if (onlineRoutineCheckOptionItemListModel.isLocalSelected()) {
                            onlineRoutineCheckOptionItemListModel.setLocalSelected(false);
                        }
                        onlineRoutineCheckOptionItemListModel.resetGuidingTipLocalProperty();
                    }
                    refreshRecyclerView(true, position);
                }
            });
            mOptionDialog.setActionListener(() -> {
                // The first selected child with needPhoto 1 is remembered for the photo flow. With
                // no child selected nothing else changes.
                if (CheckNull.checkNotNull(dataList)) {
                    boolean hasSelected = false;
                    OnlineRoutineCheckOptionModel optionModel = null;
                    for (OnlineRoutineCheckOptionModel onlineRoutineCheckOptionItemListModel : dataList) {
                        onlineRoutineCheckOptionItemListModel.setChosen(onlineRoutineCheckOptionItemListModel.isLocalSelected());
                        if (onlineRoutineCheckOptionItemListModel.isLocalSelected()) {
                            hasSelected = true;
                            //记录第一个需要拍照的选中选项
                            if (optionModel == null) {
                                if (onlineRoutineCheckOptionItemListModel.getNeedPhoto() == 1) {
                                    optionModel = onlineRoutineCheckOptionItemListModel;
                                }
                            }
                        }
                        onlineRoutineCheckOptionItemListModel.resetGuidingTipLocalProperty();
                    }
                    if (hasSelected) {
                        oneLevelOptionItemModel.setChosen(true);
                        if (routineCheckDetailModel != null) {

                            //对二级选项的上次间状态数据进行清除
                            //防止下次调出二级弹框时，会展示之前已经记录的状态
                            routineCheckDetailModel.clearDiffStatusOptions(oneLevelOptionItemModel.getStatus(), oneLevelOptionItemModel.getListItemType());
                            routineCheckDetailModel.updateRoutineCheckLocalStatus();
                            refreshRecyclerView(true, position);
                        }

                        // With auto redirect on, a child needing a photo opens the photo flow;
                        // otherwise a normal-status parent with needPhoto 2 and list item type not
                        // 3 jumps to the next unfinished item.
                        if (OnlineCheckHelper.getInstance().isItemAutoRedirectOpen()) {
                            if (optionModel != null) {
                                takePhoto(optionModel, "", position);
                            } else {
                                //无拍照
                                if (oneLevelOptionItemModel.getCheckIsNormalStatus() && oneLevelOptionItemModel.getNeedPhoto() == 2 && oneLevelOptionItemModel.getListItemType() != 3) {
                                    //直接跳到下一个未完成项
                                    jumpToNextUnCompleteItem();
                                }

                            }
                        }
                    }
                }
            });
            mOptionDialog.show("online_select_options_dialog", getSupportFragmentManager());
        }
    }

    @Override
    public void refreshRView() {
        // Unlike refreshRecyclerView(false, …), this also processes collapsed items.
        dataChange(mAllCheckItems);
        if (CheckNull.checkNotNull(mShrinkItemList)) {
            dataChange(mShrinkItemList);
        }
        mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
        mOnlineCheckHHeadAdapter.notifyDataSetChanged();
        mOnlineCheckVHeadAdapter.notifyDataSetChanged();
    }

    private void closeDefaultAnimator(RecyclerView rv_xiala) {
        // A zero change duration makes notifyItemChanged redraw rows without the default change
        // cross-fade.
        if (rv_xiala != null) {
            RecyclerView.ItemAnimator itemAnimator = rv_xiala.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setChangeDuration(0);
            }
        }
    }

    /**
     * 扫码成功获取结果
     */
    private void getStorageBatteryResult(String itemSv, String checkId, boolean passCheck, SmartDeviceCheckResult smartDeviceCheckResult, List<OnlineImageScreenInfoModel> imageInfoList, List<String> imageList) {
        // The flag received as passCheck is the scan page's changeStorageBatteryData extra. With a
        // scan result, the given images are copied without nulls and the scan image is appended,
        // so two given images become three; the result is marked SCAN, its id stored and the
        // battery request filled.
        if (passCheck && mSelectCheckOptionItem != null && !isInvalidContext()) {
            if (CheckNull.checkNotNull(smartDeviceCheckResult)) {
                //设置图片
                List<String> errorImageList = new ArrayList<>();
                List<OnlineImageScreenInfoModel> errorImageInfoList = new ArrayList<>();
                if (CheckNull.checkNotNull(imageInfoList)) {
                    for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : imageInfoList) {
                        if (CheckNull.checkNotNull(onlineImageScreenInfoModel)) {
                            errorImageInfoList.add(onlineImageScreenInfoModel);
                        }
                    }
                }
                if (CheckNull.checkNotNull(imageList)) {
                    for (String onlineImageUrl : imageList) {
                        if (CheckNull.checkNotNull(onlineImageUrl)) {
                            errorImageList.add(onlineImageUrl);
                        }
                    }
                }
                errorImageList.add(smartDeviceCheckResult.getImageUrl());
                OnlineImageScreenInfoModel onlineImageScreenInfoModel = new OnlineImageScreenInfoModel();
                onlineImageScreenInfoModel.setUrl(smartDeviceCheckResult.getImageUrl());
                errorImageInfoList.add(onlineImageScreenInfoModel);

                smartDeviceCheckResult.setOperateType("SCAN");
                mBatteryResultId = smartDeviceCheckResult.getId();
                if (mOptionShowConfigRequest == null) {
                    mOptionShowConfigRequest = new OnlineCheckBatteryOptionShowConfigRequestModel();
                }
                mOptionShowConfigRequest.setCheckId(mCheckId);
                mOptionShowConfigRequest.setItemSv(mSelectCheckOptionItem.getItemSv());
                mOptionShowConfigRequest.setChooseOptionResultOperateType("SCAN");
                mOptionShowConfigRequest.setChooseOptionType(mSelectCheckOptionItem.getOptionType());
                mOptionShowConfigRequest.setChooseOptionSv(mSelectCheckOptionItem.getOptionSv());
                mSelectCheckOptionItem.setSmartDeviceCheckResult(smartDeviceCheckResult);
                mSelectCheckOptionItem.setErrorImageInfoList(errorImageInfoList);
                mSelectCheckOptionItem.setErrorImageList(errorImageList);
            }
            // The option is marked chosen even when no scan result arrived.
            mSelectCheckOptionItem.setChosen(true);
            if (CheckNull.checkNotNull(itemSv) && CheckNull.checkNotNull(checkId)) {
                boolean hasBatteryType = hasBatteryType(smartDeviceCheckResult);
                boolean containResult = CheckNull.checkNotNull(smartDeviceCheckResult) && smartDeviceCheckResult.isContainResult();
                // The items config asked for depends on whether the result has a batteryType entry
                // and contains a result; when it arrives it becomes the option's rules, and the
                // row is refreshed whether or not it arrived.
                OnlineCheckHelper.getInstance().getBatteryItemsConfig(this, itemSv, checkId, hasBatteryType, containResult, model -> {
                    if (CheckNull.checkNotNull(model)) {
                        mSelectCheckOptionItem.setCheckItemsRules(model);
                        handleBatterySmartDeviceCheckResultData(mSelectCheckOptionItem);
                        mSelectCheckOptionItem.setHandInputState(false);
                    }
                    refreshRecyclerView(true, needRefreshPosition);
                });
            }
        }
    }

    //检查项 选项下的图片和拍照按钮
    @Override
    public void takePhoto(OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel, String itemSy, int position) {
        this.mSelectCheckOptionItem = onlineRoutineCheckOptionModel;
        needRefreshPosition = position;
        mIsBatteryTakePhoto = onlineRoutineCheckOptionModel.isContainStorageBatteryOption();
        mIsNormalValidError = false;
        mNormalValidErrorResultCallback = null;
        if (CheckNull.checkNotNull(mSelectCheckOptionItem.getErrorImageInfoList()) || CheckNull.checkNotNull(mSelectCheckOptionItem.getErrorImageList())) {
            updateTakeOrViewPhotoModel();

            //根据itemId和optionId获取拍照配置
            getOnlineImagePhotographConfig();
        } else {
            takePhoto();
        }
    }


    @Override
    public void batteryTakePhoto(OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel, int position, String optionKey, boolean optionEditable, boolean isNormalValidError) {
        this.mSelectCheckOptionItem = onlineRoutineCheckOptionModel;
        needRefreshPosition = position;
        mIsNormalValidError = isNormalValidError;
        if (!isNormalValidError) {
            mNormalValidErrorResultCallback = null;
        }
        mIsBatteryTakePhoto = true;
        mOptionKey = optionKey;
        mIsOptionEditable = optionEditable;
        batteryTakePhotoCheck();
    }

    private void batteryTakePhotoCheck() {
        // Without an option key nothing happens. Images whose scene type equals the key skip the
        // permission step and go to the viewer; otherwise the permission request starts the flow.
        if (CheckNull.checkNotNull(mOptionKey)) {
            boolean hasImageInfoList = false;
            if (mSelectCheckOptionItem.getErrorImageInfoList() != null) {
                for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : mSelectCheckOptionItem.getErrorImageInfoList()) {
                    if (mOptionKey.equals(onlineImageScreenInfoModel.getImageSceneType())) {
                        hasImageInfoList = true;
                        break;
                    }
                }
                if (hasImageInfoList) {
                    updateTakeOrViewPhotoModel();
                    //根据itemId和optionId获取拍照配置
                    getOnlineImagePhotographConfig();
                } else {
                    takePhoto();
                }
            } else {
                takePhoto();
            }
        }

    }

    //顶部扫一扫
    @Override
    public void doScan(OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel, int position) {
        // The top scan button opens the scan page without an item sv.
        this.mSelectCheckOptionItem = onlineRoutineCheckOptionModel;
        needRefreshPosition = position;
        Intent intent = new Intent(this, OnlineCheckScanStorageBatteryActivity.class);
        intent.putExtra("checkId", mCheckId);
        intent.putExtra("recId", mRecId);
        startActivityForResult(intent, SCAN_CODE);
    }

    //蓄电池选项下扫一扫
    @Override
    public void doScan(OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel, String itemSv, int position) {
        // Same as the top scan, but passes the item sv when non-empty.
        this.mSelectCheckOptionItem = onlineRoutineCheckOptionModel;
        needRefreshPosition = position;

        Intent intent = new Intent(this, OnlineCheckScanStorageBatteryActivity.class);
        intent.putExtra("checkId", mCheckId);
        intent.putExtra("recId", mRecId);

        if (CheckNull.checkNotNull(itemSv)) {
            intent.putExtra("itemSv", itemSv);
        }
        startActivityForResult(intent, SCAN_CODE);
    }

    @Override
    public void showInputStatusChangeConfirmDialog(BaseViewHolder baseViewHolder, int parentPosition, OnlineCheckOperateV2Adapter operateV2Adapter, BaseViewHolder operateViewHolder, OnlineRoutineCheckOptionModel optionModel, String textValue, int status) {
        THCommonDialog.newInstance()
                .setTitle("是否修改")
                .setMsg(getString(R.string.business_check_car_online_check_status_clear_taken_photo_hint))
                .setPositiveButton("确认修改", dialog -> {
                    if (optionModel != null) {
                        optionModel.clearImageInfo();
                        optionModel.setTextValue(textValue);
                        optionModel.setStatus(status);
                        if (operateV2Adapter != null) {
                            operateV2Adapter.showInputStatusView(operateViewHolder, optionModel);
                        }
                        if (mOnlineCheckRoutineCheckAdapter != null) {
                            mOnlineCheckRoutineCheckAdapter.onInputOptionViewUpdate(baseViewHolder, parentPosition);
                        }
                    }
                    onClickTrack("inputStatusChange_btn_click", "输入框状态改变弹窗 - 确认");
                    dialog.dismiss();
                })
                .setNegativeButton("取消", dialog -> {
                    if (operateV2Adapter != null) {
                        operateV2Adapter.showInputStatusView(operateViewHolder, optionModel);
                    }
                    onClickTrack("inputStatusChange_btn_click", "输入框状态改变弹窗 - 取消");
                    dialog.dismiss();
                })
                .setCancel(true)
                .setPosButtonColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()))
                .show("showTHDialog", getSupportFragmentManager());

    }

    @Override
    public void goOnlineCheckManualAddActivity(String itemSv, String itemId, OnlineRoutineCheckOptionModel modelCHECKBOX, int itemPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        bundle.putString("recId", mRecId);
        bundle.putString("checkId", mCheckId);
        bundle.putString("title", "编辑检查项");
        RouterHelper.goAnyActivityByRouterWithBundle(this, "/th_flutter_router/onlineCheck/handItem", bundle, CheckCarConstants.REQUEST_CODE_FLUTTER_HAND_ITEM);
    }

    @Override
    public void goKnowledgePage(List<String> ids) {
        IWebDispatch iWebDispatch = THServiceManager.get(IWebDispatch.class);
        if (iWebDispatch != null) {
            iWebDispatch.goToH5KnowledgeDocPage(this, null, ids, null, "上检页面", null);
        }
    }

    @Override
    public void buryingPoint(String itemId, List<KnowledgeDocDetail> ids) {
        StringBuilder builder = new StringBuilder();
        builder.append(itemId);
        builder.append(" ");
        builder.append(" ");
        for (KnowledgeDocDetail knowledgeDocDetail : ids) {
            builder.append(knowledgeDocDetail.getDocId());
            builder.append(" ");
        }
        SensorBuryData.trackShowElement("show_knowledge_doc", "/onlineCheck", String.valueOf(builder), "showElement");
    }

    //查看蓄电池图片
    @Override
    public void viewAndScanImageForBattery(String itemSv, String serialNumber, BaseQuickAdapter adapter, int position, String imgUrl, boolean backResult) {
        if (position >= 0 && position < adapter.getData().size()) {
            OnlineRoutineCheckDetailModel routineCheckDetailModel = ((OnlineRoutineCheckDetailModel) adapter.getData().get(position));
            if (routineCheckDetailModel != null) {
                List<OnlineRoutineCheckOptionModel> checkItemOptionList = routineCheckDetailModel.getCheckItemOptionList();
                if (CheckNull.checkNotNull(checkItemOptionList)) {
                    boolean hasStorageBatteryOption = false;
                    for (OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel : checkItemOptionList) {
                        if ("STORAGE_BATTERY".equals(onlineRoutineCheckOptionModel.getOptionType())) {
                            mSelectCheckOptionItem = onlineRoutineCheckOptionModel;
                            onlineRoutineCheckOptionModel.setOnlineRoutineCheckDetailModel(routineCheckDetailModel);
                            hasStorageBatteryOption = true;
                        }
                    }
                    if (hasStorageBatteryOption && CheckNull.checkNotNull(imgUrl)) {
                        needRefreshPosition = position;
                        Intent intent;
                        intent = new Intent(this, OnlineCheckScanStorageViewActivity.class);
                        intent.putExtra("imgUrl", imgUrl);
                        intent.putExtra("checkId", mCheckId);
                        intent.putExtra("recId", mRecId);
                        intent.putExtra("itemSv", itemSv);
                        intent.putExtra("serialNumber", serialNumber);
                        intent.putExtra("scanEnableFlag", backResult);
                        intent.putExtra("overSellCheck", mOverSellCheck);
                        startActivityForResult(intent, SCAN_CODE);
                    }
                }
            }
        }
    }

    @Override
    public void onlineCheckBeforeUpdate(boolean value, boolean isModel, String tag, String optionSv, String projectSv, OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel, IDispatchOneResultCallback<Boolean> callBack) {
        OnlineCheckHelper.getInstance().onlineCheckBeforeUpdate(this, tag, optionSv, isModel, value, projectSv, mCheckId, mOverSellCheck, onlineRoutineCheckOptionModel, callBack);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused EditText the keyboard is hidden; the event still goes
        // through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                //点击EditText以外区域时隐藏键盘
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void trackProjectOperateMonitor() {
        // Counts visible items flagged as changed, clears their flags and reports total and
        // average time since the baseline: 90000 ms with 3 changed items gives an average of
        // 30000. Nothing is sent when no item changed, but the baseline is reset either way.
        try {
            long differentTime = SystemClock.uptimeMillis() - mOperateStartTime;
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            int size = 0;
            if (CheckNull.checkNotNull(mAllCheckItems)) {
                for (OnlineRoutineCheckDetailModel item : mAllCheckItems) {
                    if (item != null && item.isLocalHasChanged()) {
                        size++;
                        org.json.JSONObject operateObj = new org.json.JSONObject();
                        operateObj.put("displayName", item.getDisplayName());
                        operateObj.put("itemId", item.getItemId());
                        operateObj.put("itemSv", item.getItemSv());
                        jsonArray.put(operateObj);
                        item.setLocalHasChanged(false);
                    }
                }
            }
            if (size > 0) {
                org.json.JSONObject object = new org.json.JSONObject();
                object.put("category", "操作耗时");
                object.put("operateList", jsonArray.toString());
                object.put("duration", differentTime);
                object.put("averageDuration", differentTime / size);
                object.put("pageUrl", getTrackUrl());
                object.put("operateId", mCheckId);
                SensorBuryData.track("project_operate_monitor", object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
        mOperateStartTime = SystemClock.uptimeMillis();
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Strict comparisons make a touch exactly on the field's edge count as outside. Focus on
        // anything other than an EditText never hides the keyboard.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    //隐藏键盘
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permission) {
        // Request code 5 is the camera grant handled here; other codes are ignored.
        if (requestCode == 5) {
            onCameraPermissionAllowed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title bar back button, without its click tracking, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mIsUserDefine) {
                finishTransparent();
            } else {
                if (!viewLoadFinished) {
                    finishTransparent();
                } else {
                    saveOrSubmit(-1);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases what the page started: the floating view, the helper's pending condition
        // callback, the battery RxJava chain, the option dialog and running tip animators, then
        // unregisters from EventBus.
        super.onDestroy();
        if (mDragViewLayout != null) {
            mDragViewLayout.dismiss();
            mDragViewLayout = null;
        }
        OnlineCheckHelper.getInstance().clearConditionCallback();

        if (CheckNull.checkNotNull(compositeDisposable)) {
            if (!compositeDisposable.isDisposed()) {
                compositeDisposable.clear();
            }
        }
        if (mOptionDialog != null) {
            if (Boolean.TRUE.equals(mOptionDialog.isShowing())) {
                try {
                    mOptionDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                    }
                }
            }
            mOptionDialog = null;
        }
        for (ObjectAnimator animator : activeAnimators) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        activeAnimators.clear();
        EventBus.getDefault().unregister(this);
    }

    //eventBus图片
    @Subscribe
    public void onBaseEvent(OnlineTakePhotoEvent event) {
        // Only code 1 is handled: the message is parsed as a photo model whose lists replace the
        // selected option's images before its row is refreshed. Without a thread mode in
        // @Subscribe, EventBus runs this on the posting thread.
        if (event.code == 1) {
            OnlineTakePhotoModel onlineTakePhotoModel = JSONObject.parseObject(event.getMsg(), OnlineTakePhotoModel.class);
            if (onlineTakePhotoModel != null) {
                mSelectCheckOptionItem.setErrorImageList(onlineTakePhotoModel.getImageList());
                mSelectCheckOptionItem.setErrorImageInfoList(onlineTakePhotoModel.getImageInfoList());
                refreshRecyclerView(true, needRefreshPosition);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMG_LIST:
                case TAKE_PHOTO:
                    if (data != null) {
                        try {
                            OnlineTakePhotoModel onlineTakePhotoModel = (OnlineTakePhotoModel) data.getSerializableExtra("takePhotoModel");
                            boolean continueTakePhoto = data.getBooleanExtra("continueTakePhoto", false);
                            // A battery clear request empties the option's images, chosen flag,
                            // scan result, result id and hand-input state and rebuilds the
                            // request's item fields, then leaves the branch.
                            if (data.getBooleanExtra("batteryClearData", false)) {
                                //数据清空
                                mSelectCheckOptionItem.setErrorImageInfoList(null);
                                mSelectCheckOptionItem.setErrorImageList(null);
                                mSelectCheckOptionItem.setChosen(false);
                                mSelectCheckOptionItem.setSmartDeviceCheckResult(null);
                                mBatteryResultId = "";
                                mSelectCheckOptionItem.setHandInputState(false);
                                if (mOptionShowConfigRequest == null) {
                                    mOptionShowConfigRequest = new OnlineCheckBatteryOptionShowConfigRequestModel();
                                }
                                mOptionShowConfigRequest.setCheckId(mCheckId);
                                mOptionShowConfigRequest.setItemSv(mSelectCheckOptionItem.getItemSv());
                                break;
                            }
                            // Images from the returned model replace the option's. The loop then
                            // picks the key of a needPhoto 1 config that still lacks an image;
                            // with no image at all, any such config qualifies. The last match
                            // wins: configs A with an image and B without give B.
                            if (CheckNull.checkNotNull(onlineTakePhotoModel)) {
                                mSelectCheckOptionItem.setErrorImageList(onlineTakePhotoModel.getImageList());
                                mSelectCheckOptionItem.setErrorImageInfoList(onlineTakePhotoModel.getImageInfoList());
                                List<CheckItemOptionList> optionList = mSelectCheckOptionItem.getLocalOptionConfigs();
                                List<OnlineImageScreenInfoModel> imageInfoList = mSelectCheckOptionItem.getErrorImageInfoList();
                                String optionKey = "";
                                boolean optionPhotoEditable = false;
                                if (CheckNull.checkNotNull(optionList)) {
                                    for (CheckItemOptionList checkItemOptionList : optionList) {
                                        if (CheckNull.checkNotNull(checkItemOptionList.getNeedPhoto()) && checkItemOptionList.getNeedPhoto() == 1) {
                                            if (CheckNull.checkNotNull(imageInfoList)) {
                                                boolean hasImageInfo = false;
                                                for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : imageInfoList) {
                                                    if (TextUtils.equals(onlineImageScreenInfoModel.getImageSceneType(), checkItemOptionList.getOptionKey())) {
                                                        hasImageInfo = true;
                                                        break;
                                                    }
                                                }
                                                if (!hasImageInfo) {
                                                    optionKey = checkItemOptionList.getOptionKey();
                                                    optionPhotoEditable = checkItemOptionList.isOptionPhotoEditable();
                                                }
                                            } else {
                                                optionKey = checkItemOptionList.getOptionKey();
                                            }


                                        }
                                    }
                                }
                                // A pending normal-valid check is told that continuing succeeded,
                                // then cleared.
                                if (mIsNormalValidError) {
                                    if (mNormalValidErrorResultCallback != null) {
                                        mNormalValidErrorResultCallback.callback("continue_use", true);
                                        mIsNormalValidError = false;
                                        mNormalValidErrorResultCallback = null;
                                    }
                                }
                                refreshRecyclerView(true, needRefreshPosition);
                                // When the page asked to continue and the model carries a battery
                                // key, the next missing photo starts at once.
                                if (continueTakePhoto && CheckNull.checkNotNull(onlineTakePhotoModel.getBatteryOptionKey()) && CheckNull.checkNotNull(optionKey)) {
                                    batteryTakePhoto(mSelectCheckOptionItem, needRefreshPosition, optionKey, optionPhotoEditable, false);
                                }
                            } else {
                                // With no model returned, a pending normal-valid check is told it
                                // failed and the row is refreshed.
                                if (mIsNormalValidError) {
                                    if (mNormalValidErrorResultCallback != null) {
                                        mNormalValidErrorResultCallback.callback("continue_use", false);
                                        mIsNormalValidError = false;
                                        mNormalValidErrorResultCallback = null;
                                        refreshRecyclerView(true, needRefreshPosition);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                            }
                        }
                    }
                    break;
                case SCAN_CODE:
                    if (!isInvalidContext() && data != null) {
                        //单纯扫码
                        SmartDeviceCheckResult smartDeviceCheckResult = (SmartDeviceCheckResult) data.getSerializableExtra("qrCodeResult");
                        boolean passCheck = data.getBooleanExtra("batteryImagePassCheck", true);
                        boolean manualInput = data.getBooleanExtra("manualInputConfig", false);
                        boolean applyManual = data.getBooleanExtra("applyManual", false);
                        boolean batteryNoPower = data.getBooleanExtra("batteryNoPower", false);
                        boolean backResult = data.getBooleanExtra("changeStorageBatteryData", true);//改变蓄电池数据
                        OnlineTakePhotoModel model = (OnlineTakePhotoModel) data.getSerializableExtra("takePhotoModel");
                        // Manual input and no power both record MANUAL here; a plain scan records
                        // SCAN.
                        mBatteryOperateType = (!manualInput && !batteryNoPower) ? "SCAN" : "MANUAL";
                        if (manualInput) {
                            doBatteryAboutManualInput(applyManual);
                        } else if (batteryNoPower) {
                            doBatteryAboutNoPower();
                        } else {
                            List<String> errorImageList = null;
                            List<OnlineImageScreenInfoModel> errorImageInfoList = null;
                            if (passCheck && CheckNull.checkNotNull(smartDeviceCheckResult) && CheckNull.checkNotNull(model)) {
                                errorImageInfoList = model.getImageInfoList();
                                errorImageList = model.getImageList();
                            }
                            // Scan images are used only when the check passed and both a result
                            // and a model came back; otherwise a null result and null lists are
                            // passed.
                            getStorageBatteryResult(data.getStringExtra("itemSv"), mCheckId, backResult, passCheck && CheckNull.checkNotNull(smartDeviceCheckResult) ? smartDeviceCheckResult : null, errorImageInfoList, errorImageList);
                        }
                    }
                    break;
                case ONLINE_MANUAL_ADD:
                    if (!isInvalidContext()) {
                        getData();
                    }
                    break;
                case 8011:
                    // Request code 8011 reloads the items.
                    getData();
                    break;
                case CheckCarConstants.REQUEST_CODE_FLUTTER_HAND_ITEM:
                    if (data != null && data.getExtras() != null) {
                        // The result is re-serialized with fastjson into a map, and the items
                        // reload only when its data is Boolean true.
                        HashMap<String, Object> result = JSONObject.parseObject(JSONObject.toJSONString(data.getExtras().get("ActivityResult")), HashMap.class);
                        Object arg = result.get("data");
                        if (CheckNull.checkNotNull(result) && CheckNull.checkNotNull(arg) && arg instanceof Boolean && (boolean) arg) {
                            getData();
                        }
                    }
                    break;
                case CheckCarConstants.REQUEST_CODE_FLUTTER_ADD_ITEM:
                    if (data != null && data.getExtras() != null) {
                        HashMap<String, Object> result = JSONObject.parseObject(JSONObject.toJSONString(data.getExtras().get("ActivityResult")), HashMap.class);
                        Object arg = result.get("data");
                        // Data 0 or 1 means the items changed: user-defined structures reload
                        // directly, others save with operate 2, which reloads after saving.
                        if (CheckNull.checkNotNull(result) && CheckNull.checkNotNull(arg) && arg instanceof Integer) {
                            int intConditionState = (int) arg;
                            if (intConditionState == 1 || intConditionState == 0) {
                                ToastUtil.getInstance().showShort(context, getString(R.string.business_check_car_online_check_have_been_updated));
                                if (mIsUserDefine) {
                                    getData();
                                } else {
                                    saveOrSubmit(2);
                                }
                            }
                        }
                    }
                    break;
                case CheckCarRequestCode.FLUTTER_DIALOG:
                    // The dialog's answer is stored in the helper: selected gives close false and
                    // condition true, close gives close true and condition false, unselect gives
                    // both false; other strings change nothing beyond the dialog flag.
                    if (data != null) {
                        OnlineCheckHelper.getInstance().setFlutterDialog(true);
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            HashMap<String, Object> result = JSONObject.parseObject(JSONObject.toJSONString(bundle.get("ActivityResult")), HashMap.class);
                            if (CheckNull.checkNotNull(result)) {
                                Object obj = result.get("data");
                                if (obj instanceof String) {
                                    switch (String.valueOf(obj)) {
                                        case "selected":
                                            OnlineCheckHelper.getInstance().setClose(false);
                                            OnlineCheckHelper.getInstance().setConditionCallbackValue(true);
                                            break;
                                        case "close":
                                            OnlineCheckHelper.getInstance().setClose(true);
                                            OnlineCheckHelper.getInstance().setConditionCallbackValue(false);
                                            break;
                                        case "unselect":
                                            OnlineCheckHelper.getInstance().setClose(false);
                                            OnlineCheckHelper.getInstance().setConditionCallbackValue(false);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    break;

            }
        }
    }

    private void config() {
        // The feedback view is hidden in app channel 0 and shown in every other channel.
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            showFeedBackView = false;
        } else {
            showFeedBackView = true;
        }
    }

    //手动录入
    private void doBatteryAboutManualInput(boolean applyManual) {
        // Clears the option's images and the item's images, explanation and chosen options, gives
        // the option an empty scan result and sets the item's chosen status to -1. With
        // applyManual the request's choice fields are cleared; otherwise the option becomes chosen
        // in hand-input state and MANUAL is recorded as the choice.
        if (mSelectCheckOptionItem == null) {
            return;
        }
        mSelectCheckOptionItem.setErrorImageList(null);
        mSelectCheckOptionItem.setErrorImageInfoList(null);
        if (CheckNull.checkNotNull(mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel())) {
            mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel().clearLocalImage();
            mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel().setErrorExplanation("");
            mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel().clearChosenOption();
        }
        mSelectCheckOptionItem.setSmartDeviceCheckResult(new SmartDeviceCheckResult());
        mBatteryResultId = "";
        mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel().setLocalChosenOptionStatus(-1);
        if (mOptionShowConfigRequest == null) {
            mOptionShowConfigRequest = new OnlineCheckBatteryOptionShowConfigRequestModel();
        }
        mOptionShowConfigRequest.setItemSv(mSelectCheckOptionItem.getItemSv());
        mOptionShowConfigRequest.setCheckId(mCheckId);
        if (applyManual) {
            mOptionShowConfigRequest.setChooseOptionResultOperateType(null);
            mOptionShowConfigRequest.setChooseOptionType(null);
            mOptionShowConfigRequest.setChooseOptionSv(null);
        } else {
            mSelectCheckOptionItem.setChosen(true);
            mSelectCheckOptionItem.setHandInputState(true);
            mOptionShowConfigRequest.setChooseOptionResultOperateType(mBatteryOperateType);
            mOptionShowConfigRequest.setChooseOptionType(mSelectCheckOptionItem.getOptionType());
            mOptionShowConfigRequest.setChooseOptionSv(mSelectCheckOptionItem.getOptionSv());
        }
    }

    //不通电
    private void doBatteryAboutNoPower() {
        // Needs a battery option list with a CHECKBOX option; without one nothing changes. The
        // first CHECKBOX option becomes chosen, the item's answers are cleared and its chosen
        // status set to 1, and the request records CHECKBOX as both type and operate type.
        if (mSelectCheckOptionItem == null) {
            return;
        }
        if (CheckNull.checkNotNull(mBatteryOptionList)) {
            mBatteryOperateType = "";
            OnlineRoutineCheckOptionModel checkBoxOption = null;
            for (OnlineRoutineCheckOptionModel option : mBatteryOptionList) {
                if (CheckNull.checkNotNull(option) && "CHECKBOX".equals(option.getOptionType())) {
                    checkBoxOption = option;
                    break;
                }
            }
            if (checkBoxOption == null) {
                return;
            }
            if (CheckNull.checkNotNull(mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel())) {
                mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel().clearLocalImage();
                mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel().setErrorExplanation("");
                mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel().clearChosenOption();
            }
            if (mOptionShowConfigRequest == null) {
                mOptionShowConfigRequest = new OnlineCheckBatteryOptionShowConfigRequestModel();
            }
            checkBoxOption.setChosen(true);
            mSelectCheckOptionItem.getOnlineRoutineCheckDetailModel().setLocalChosenOptionStatus(1);
            mOptionShowConfigRequest.setChooseOptionResultOperateType("CHECKBOX");
            mOptionShowConfigRequest.setChooseOptionType("CHECKBOX");
            mOptionShowConfigRequest.setChooseOptionSv(checkBoxOption.getOptionSv());
            mOptionShowConfigRequest.setCheckId(mCheckId);
            mOptionShowConfigRequest.setItemSv(mSelectCheckOptionItem.getItemSv());
        }
    }

    private List<ObjectAnimator> activeAnimators = new ArrayList<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private void hasBatteryFuncModule(OnlineRoutineCheckModel data, CallBack callBack) {
        // For expanded and collapsed items, links parents and children, keeps items containing a
        // battery option, and per battery item rebuilds the battery request from its first chosen
        // option before fetching its show config. The caller's callback gets true on completion,
        // immediately when there are no items, and false on error.
        if (CheckNull.checkNull(data)) {
            return;
        }
        List<OnlineRoutineCheckDetailModel> allItems = new ArrayList<>();
        if (CheckNull.checkNotNull(data.getExpandItemList())) {
            allItems.addAll(data.getExpandItemList());
        }
        if (CheckNull.checkNotNull(data.getShrinkItemList())) {
            allItems.addAll(data.getShrinkItemList());
        }

        if (CheckNull.checkNotNull(allItems)) {
            if (CheckNull.checkNull(compositeDisposable)) {
                compositeDisposable = new CompositeDisposable();
            }
            // subscribeOn puts the iteration and per-item setup on an io thread;
            // concatMapDelayError defers errors from linking items until all are processed, and
            // only the final callbacks are observed on the main thread.
            compositeDisposable.add(Observable
                    .fromIterable(allItems)
                    .concatMapDelayError(detailModel -> {
                        detailModel.combRelationParentAndChildren();
                        return Observable.just(detailModel);
                    })
                    .filter(detailModel -> detailModel.isContainStorageBatteryOption())
                    .flatMap(item -> Observable.create(emitter -> {

                        item.processIntegrationData();

                        // Each battery item overwrites this, so with several battery items the
                        // last one processed wins.
                        mBatteryOptionList = item.getCheckItemOptionList();

                        if (mOptionShowConfigRequest == null) {
                            mOptionShowConfigRequest = new OnlineCheckBatteryOptionShowConfigRequestModel();
                        }
                        mOptionShowConfigRequest.setCheckId(mCheckId);
                        mOptionShowConfigRequest.setItemSv(item.getItemSv());
                        mBatteryResultId = "";

                        String optionType = "";
                        String operateType = "";
                        String optionSv = "";
                        if (CheckNull.checkNotNull(item.getCheckItemOptionList())) {
                            // A chosen STORAGE_BATTERY option takes its operate type and result id
                            // from its scan result; any other chosen option uses its own type as
                            // operate type.
                            for (OnlineRoutineCheckOptionModel option : item.getCheckItemOptionList()) {
                                if (CheckNull.checkNotNull(option)) {
                                    if (option.isChosen()) {
                                        optionType = option.getOptionType();
                                        if ("STORAGE_BATTERY".equals(optionType)) {
                                            if (CheckNull.checkNotNull(option.getSmartDeviceCheckResult())) {
                                                operateType = option.getSmartDeviceCheckResult().getOperateType();
                                                mBatteryResultId = option.getSmartDeviceCheckResult().getId();
                                            }
                                        } else {
                                            operateType = option.getOptionType();
                                        }
                                        optionSv = option.getOptionSv();
                                        mOptionShowConfigRequest.setChooseOptionType(optionType);
                                        mOptionShowConfigRequest.setChooseOptionResultOperateType(operateType);
                                        mOptionShowConfigRequest.setChooseOptionSv(optionSv);
                                        break;
                                    }
                                }

                            }

                            //获取蓄电池配置信息
                            getBatteryOptionShowConfig(mOptionShowConfigRequest.getChooseOptionResultOperateType(), mOptionShowConfigRequest, item, () -> {
                                emitter.onNext(item);
                                emitter.onComplete();
                            });

                        }


                    }))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(detailModel -> {
                    }, throwable -> {
                        if (CheckNull.checkNotNull(callBack)) {
                            callBack.doAction(false);
                        }
                    }, () -> {
                        if (CheckNull.checkNotNull(callBack)) {
                            callBack.doAction(true);
                        }
                    }));

        } else {
            if (CheckNull.checkNotNull(callBack)) {
                callBack.doAction(true);
            }
        }
    }

    @Override
    public void getBatteryOptionShowConfig(String operateType, OnlineCheckBatteryOptionShowConfigRequestModel model, OnlineRoutineCheckDetailModel routineCheckDetailModel, IDispatchNotResultCallback callback) {
        // Sends the request's five values, nulls included. Failure shows the error and continues
        // with a null config, which handleBatteryOptionShowConfig replaces with defaults.
        Map<String, String> params = new HashMap<>(5);
        params.put("checkId", model.getCheckId());
        params.put("chooseOptionResultOperateType", model.getChooseOptionResultOperateType());
        params.put("chooseOptionType", model.getChooseOptionType());
        params.put("chooseOptionSv", model.getChooseOptionSv());
        params.put("itemSv", model.getItemSv());

        String url = LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_online_check_storage_battery_option_show_config);
        THHttpPlatFormRequest.builder(this, url)
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<OnlineCheckBatteryOptionShowConfigModel>() {
                    @Override
                    public void success(OnlineCheckBatteryOptionShowConfigModel onlineCheckBatteryOptionShowConfigModel) {
                        handleBatteryOptionShowConfig(operateType, routineCheckDetailModel, onlineCheckBatteryOptionShowConfigModel, callback);
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String showMsg) {
                        if (CheckNull.checkNotNull(errorMsg)) {
                            showToast(errorMsg);
                        }
                        handleBatteryOptionShowConfig(operateType, routineCheckDetailModel, null, callback);
                    }

                })
                .build()
                .postBody();
    }

    @Override
    public void setBatteryResultId(String id) {
        mBatteryResultId = id;
    }

    /**
     * Key built as the error's photo key joined with MANUAL; sent as the photo config key while a
     * normal-valid error photo is in progress.
     */
    private String mNormalValidErrorOptionKey;
    private IDispatchTwoResultCallback<String, Boolean> mNormalValidErrorResultCallback;
    private boolean mIsNormalValidError = false;

    @Override
    public void showNormalValidDialog(OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel, int position, String photoOptionKey, boolean photoEditable, CheckIdentifyErrorModel checkIdentifyErrorModel, ArrayList<CheckItemOptionList> allConfigs, IDispatchTwoResultCallback<String, Boolean> callBack) {
        if (checkIdentifyErrorModel == null) {
            return;
        }

        SensorBuryData.trackShowElement("dialog_show", "/onlineCheckV2/bootAbility/dialog", "蓄电池启动能力值不匹配弹窗量 - 手动输入", "showElement");
        List<THDialogButtonModel> buttonModelList = new ArrayList<>();
        mNormalValidErrorOptionKey = checkIdentifyErrorModel.getPhotoKey() + "MANUAL";
        buttonModelList.add(getDialogButton(mNormalValidErrorOptionKey, "continue_use", "继续使用", ((dialog, model) -> {
            batteryTakePhoto(onlineRoutineCheckOptionModel, position, photoOptionKey, photoEditable, true);
            mNormalValidErrorResultCallback = callBack;
            SensorBuryData.trackClickElement("dialog_btn_click", "/onlineCheckV2/bootAbility/dialog", "蓄电池启动能力值不匹配弹窗量 - 手动输入 - 继续使用", "clickElement");
        })));
        buttonModelList.add(getDialogButton(mNormalValidErrorOptionKey, "scan", "重新输入", (dialog, model) -> {
            if (callBack != null) {
                callBack.callback("re_input", false);
            }
            mNormalValidErrorResultCallback = null;
            SensorBuryData.trackShowElement("dialog_btn_click", "/onlineCheckV2/bootAbility/dialog", "蓄电池启动能力值不匹配弹窗量 - 手动输入 - 重新输入", "clickElement");

        }));
        // Falls back to a fixed title when the error model has none.
        String title = CheckNull.checkNotNull(checkIdentifyErrorModel.getCheckIdentifyErrorTitle()) ? checkIdentifyErrorModel.getCheckIdentifyErrorTitle() : "提示";

        THDialog thDialog = new THDialog();
        View contentView = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_storage_normal_invalid_error_layout, null, false);
        THTextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        THTextView tvContent = contentView.findViewById(R.id.tv_content);

        RecyclerView recyclerView = contentView.findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //处理一下allConfigs的数据
        ArrayList<CheckItemOptionList> optionConfigs = new ArrayList<>();
        if (CheckNull.checkNotNull(allConfigs)) {
            for (CheckItemOptionList checkItemOptionList : allConfigs) {
                String optionKey = checkItemOptionList.getOptionKey();
                if (TextUtils.equals(optionKey, "batteryType") || TextUtils.equals(optionKey, "bootAbilityStandard") || TextUtils.equals(optionKey, "bootAbilityValue")) {
                    optionConfigs.add(checkItemOptionList);
                }
            }
        }

        CheckStorageBatteryInvalidDialogAdapter adapter = new CheckStorageBatteryInvalidDialogAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(optionConfigs);
        tvContent.setText(checkIdentifyErrorModel.getCheckIdentifyErrorMessage());
        thDialog.setCustomView(contentView)
                .setButtonList(buttonModelList)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .show(this);

    }

    private THDialogButtonModel getDialogButton(String optionKey, String buttonKey, String content, THDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        // The dialog is dismissed before the wrapped listener runs.
        return new THDialogButtonModel(content, (dialog, model) -> {
            dialog.dismiss();
            if (onDialogButtonClickListener != null) {
                onDialogButtonClickListener.OnDialogButtonClick(dialog, model);
            }
        });
    }

    private void getBatteryOptionConfig(Boolean optionEditable, String operateType, String checkId, IDispatchTwoResultCallback<Integer, List<CheckItemOptionList>> callBack) {
        // Defaults are editable status 1 and a null list, used when the model is null or the
        // request fails; the error message is shown on failure.
        Map<String, String> params = new HashMap<>(3);
        if (optionEditable != null) {
            params.put("optionEditable", String.valueOf(optionEditable));
        }
        if (CheckNull.checkNotNull(mBatteryResultId)) {
            params.put("batteryResultId", mBatteryResultId);
        }
        params.put("operateType", operateType);
        params.put("checkId", checkId);

        String url = LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_online_battery_option_config);
        THHttpPlatFormRequest.builder(this, url)
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<OnlineCheckBatteryOptionConfigModel>() {
                    @Override
                    public void success(OnlineCheckBatteryOptionConfigModel model) {
                        int editableStatus = 1;
                        List<CheckItemOptionList> list = null;
                        if (CheckNull.checkNotNull(model)) {
                            editableStatus = model.getEditableStatus();
                            list = model.getOptionConfigs();
                        }
                        if (callBack != null) {
                            callBack.callback(editableStatus, list);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String showMsg) {
                        if (CheckNull.checkNotNull(errorMsg)) {
                            showToast(errorMsg);
                        }
                        if (callBack != null) {
                            callBack.callback(1, null);
                        }
                    }

                })
                .build()
                .postBody();
    }

    @Override
    public void getBatteryOptionConfig(Boolean optionEditable, String operateType, String checkId) {
        Map<String, String> params = new HashMap<>(3);
        if (optionEditable != null) {
            params.put("optionEditable", String.valueOf(optionEditable));
        }
        params.put("operateType", operateType);
        params.put("checkId", checkId);

        String url = LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_online_battery_option_config);
        THHttpPlatFormRequest.builder(this, url)
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<OnlineCheckBatteryOptionConfigModel>() {
                    @Override
                    public void success(OnlineCheckBatteryOptionConfigModel model) {
                        if (CheckNull.checkNotNull(model)) {
                            model.getEditableStatus();
                            model.getOptionConfigs();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String showMsg) {
                        if (CheckNull.checkNotNull(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }

                })
                .build()
                .postBody();
    }

    @Override
    public void goAnyActivityByRouterUrl(String url) {
        RouterHelper.goAnyActivityByRouterUrl(this, url);
    }

    @Override
    public void checkRightForQuestion(String url) {
        // The helper's permission check must pass before a non-empty URL is opened.
        OnlineCheckHelper.getInstance().checkRightForQuestion(this, () -> {
            if (CheckNull.checkNotNull(url)) {
                RouterHelper.goAnyActivityByRouterUrl(this, url);
            }
        });
    }

    private void handleBatteryOptionShowConfig(String operateType, OnlineRoutineCheckDetailModel routineCheckDetailModel, OnlineCheckBatteryOptionShowConfigModel onlineCheckBatteryOptionShowConfigModel, IDispatchNotResultCallback callback) {
        // A null config is replaced by an empty one. Every battery option receives the config; the
        // STORAGE_BATTERY option is kept when the battery-type flag is on, or scan is enabled with
        // neither type flag; a CHECKBOX option is kept when the non-battery-type flag is on. Later
        // matches replace earlier ones.
        if (CheckNull.checkNull(routineCheckDetailModel)) {
            LogUtil.e("handleBatteryOptionShowConfig - detailModel为空");
            return;
        }
        OnlineCheckBatteryOptionShowConfigModel showConfig = CheckNull.checkNull(onlineCheckBatteryOptionShowConfigModel) ? new OnlineCheckBatteryOptionShowConfigModel() : onlineCheckBatteryOptionShowConfigModel;
        String itemSv = routineCheckDetailModel.getItemSv();
        routineCheckDetailModel.setLocalAlertMessage(showConfig.getBatteryAlertMessage());
        Boolean optionEditable = null;
        OnlineRoutineCheckOptionModel batteryOption = null;
        OnlineRoutineCheckOptionModel checkBoxOption = null;
        //更新数据
        if (mBatteryOptionList != null) {
            for (OnlineRoutineCheckOptionModel optionModel : mBatteryOptionList) {
                if (CheckNull.checkNotNull(optionModel)) {
                    optionModel.setLocalBatteryOptionShowConfig(showConfig);
                    if ("STORAGE_BATTERY".equals(optionModel.getOptionType())) {
                        //蓄电池选项
                        if (CheckNull.checkNotNull(optionModel.getSmartDeviceCheckResult())) {
                            // The first-edit state of the scan result becomes the optionEditable
                            // sent with the config request; without a result it stays null and is
                            // left out.
                            optionEditable = optionModel.getSmartDeviceCheckResult().getFirstEditSate();
                        }
                        if (showConfig.isShowBatteryTypeOptionFlag() || (showConfig.isScanEnableFlag() && !showConfig.isShowBatteryTypeOptionFlag() && !showConfig.isShowNotBatteryTypeOptionFlag())) {
                            batteryOption = optionModel;
                        }
                    } else {
                        if (showConfig.isShowNotBatteryTypeOptionFlag()) {
                            if ("CHECKBOX".equals(optionModel.getOptionType())) {
                                checkBoxOption = optionModel;
                            }
                        }
                    }
                }
            }
        }

        final OnlineRoutineCheckOptionModel checkBatteryOptionFinal = batteryOption;
        final OnlineRoutineCheckOptionModel checkBoxOptionFinally = checkBoxOption;
        // Scan is offered only for a battery item with scan enabled, and either the
        // non-battery-type flag or a stored manual result under the battery-type flag. Scan on,
        // type flag on and a MANUAL result give true; the same with a SCAN result gives false.
        final boolean showBatteryScanBtn = routineCheckDetailModel.isContainStorageBatteryOption() && showConfig.isScanEnableFlag() && ((showConfig.isShowBatteryTypeOptionFlag() && CheckNull.checkNotNull(checkBatteryOptionFinal) && CheckNull.checkNotNull(checkBatteryOptionFinal.getSmartDeviceCheckResult()) && "MANUAL".equals(mOptionShowConfigRequest.getChooseOptionResultOperateType())) || showConfig.isShowNotBatteryTypeOptionFlag());

        if (mOnlineCheckRoutineCheckAdapter != null) {
            mOnlineCheckRoutineCheckAdapter.setShowBatteryScanBtn(showBatteryScanBtn);
        }

        // An empty operate type keeps the previous one.
        if (CheckNull.checkNotNull(operateType)) {
            mBatteryOperateType = operateType;
        }

        //获取当前蓄电池选项状态
        getBatteryOptionConfig(optionEditable, mBatteryOperateType, mCheckId, (editableStatus, list) -> {
            List<OnlineRoutineCheckOptionModel> checkItemOptionList = new ArrayList<>();
            if (CheckNull.checkNotNull(checkBatteryOptionFinal)) {
                checkBatteryOptionFinal.setEnable(1 == editableStatus);
                //获取蓄电池配置信息
                boolean hasBatteryType = false;
                boolean containResult = false;
                if (checkBatteryOptionFinal.getSmartDeviceCheckResult() != null) {
                    hasBatteryType = hasBatteryType(checkBatteryOptionFinal.getSmartDeviceCheckResult());
                    containResult = checkBatteryOptionFinal.getSmartDeviceCheckResult().isContainResult();
                }

                OnlineCheckHelper.getInstance().getBatteryItemsConfig(this, itemSv, mCheckId, hasBatteryType, containResult, checkBatteryOptionShowConfigModel -> {
                    // Server option configs are merged by option key into the items config:
                    // editability, photo editability and needPhoto.
                    if (CheckNull.checkNotNull(checkBatteryOptionShowConfigModel) && CheckNull.checkNotNull(checkBatteryOptionShowConfigModel.getCheckItemOptionList()) && CheckNull.checkNotNull(list)) {
                        List<CheckItemOptionList> checkBatteryOptionList = checkBatteryOptionShowConfigModel.getCheckItemOptionList();
                        checkBatteryOptionFinal.setLocalOptionConfigs(list);
                        for (CheckItemOptionList configData : list) {
                            for (CheckItemOptionList leanCloudItem : checkBatteryOptionList) {
                                if (TextUtils.equals(leanCloudItem.getOptionKey(), configData.getOptionKey())) {
                                    leanCloudItem.setOptionEditable(configData.getEditableStatus() == 1);
                                    leanCloudItem.setOptionPhotoEditable(configData.getPhotoEditableStatus() == 1);
                                    leanCloudItem.setNeedPhoto(configData.getNeedPhoto());
                                    break;
                                }
                            }
                        }
                    }

                    if (CheckNull.checkNotNull(checkBatteryOptionShowConfigModel)) {
                        checkBatteryOptionFinal.setCheckItemsRules(checkBatteryOptionShowConfigModel);
                        handleBatterySmartDeviceCheckResultData(checkBatteryOptionFinal);
                        // Times is set to 0 when the items config arrived and to 3 when it did
                        // not.
                        checkBatteryOptionFinal.setTimes(0);
                    } else {
                        checkBatteryOptionFinal.setTimes(3);
                    }

                    checkItemOptionList.add(checkBatteryOptionFinal);
                    if (CheckNull.checkNotNull(checkBoxOptionFinally)) {
                        checkBoxOptionFinally.setEnable(1 == editableStatus);
                        checkItemOptionList.add(checkBoxOptionFinally);
                    }
                    routineCheckDetailModel.setCheckItemOptionList(checkItemOptionList);
                    // The caller is told before the intro check, so the list refresh does not wait
                    // for it.
                    if (callback != null) {
                        callback.callback();
                    }
                    // The intro page code is set only for the battery-type flag alone, a chosen
                    // battery option and MANUAL operate type.
                    if (CheckNull.checkNotNull(showConfig) && showConfig.isShowBatteryTypeOptionFlag() && !showConfig.isShowNotBatteryTypeOptionFlag() && checkBatteryOptionFinal.isChosen() && "MANUAL".equals(mBatteryOperateType) ) {
                        pageCode = PAGE_CODE_BATTERY_HAND_PHOTOGRAPH;
                        judgeIntro();
                    }
                });

            } else {
                if (CheckNull.checkNotNull(checkBoxOptionFinally)) {
                    checkBoxOptionFinally.setEnable(1 == editableStatus);
                    checkItemOptionList.add(checkBoxOptionFinally);
                }
                routineCheckDetailModel.setCheckItemOptionList(checkItemOptionList);
                if (callback != null) {
                    callback.callback();
                }
            }
        });

    }

    private void handleBatterySmartDeviceCheckResultData(OnlineRoutineCheckOptionModel onlineRoutineCheckOptionModel) {
        // Copies editability and photo editability from the option's rules onto each scan result
        // entry with the same key; nothing happens when either list is missing.
        if (CheckNull.checkNotNull(onlineRoutineCheckOptionModel)) {
            SmartDeviceCheckResult smartDeviceCheckResult = onlineRoutineCheckOptionModel.getSmartDeviceCheckResult();
            OnlineRoutineCheckBatteryOptionModel configInfo = onlineRoutineCheckOptionModel.getCheckItemsRules();
            if (CheckNull.checkNotNull(smartDeviceCheckResult) && CheckNull.checkNotNull(smartDeviceCheckResult.getCommonCheckResultList()) && CheckNull.checkNotNull(configInfo)
                    && CheckNull.checkNotNull(configInfo.getCheckItemOptionList())) {
                List<CheckItemOptionList> configList = smartDeviceCheckResult.getCommonCheckResultList();
                List<CheckItemOptionList> dataList = configInfo.getCheckItemOptionList();
                for (CheckItemOptionList config : configList) {
                    for (CheckItemOptionList option : dataList) {
                        if (TextUtils.equals(config.getOptionKey(), option.getOptionKey())) {
                            config.setOptionEditable(option.isOptionEditable());
                            config.setOptionPhotoEditable(option.isOptionPhotoEditable());
                        }
                    }
                }
            }
        }
    }

    private boolean hasBatteryType(SmartDeviceCheckResult smartDeviceCheckResult) {

        if (smartDeviceCheckResult != null && !CheckNull.checkNull(smartDeviceCheckResult.getCommonCheckResultList())) {
            for (CheckItemOptionList item : smartDeviceCheckResult.getCommonCheckResultList()) {
                if (TextUtils.equals(item.getOptionKey(), "batteryType")) {
                    return true;

                }
            }

        }
        return false;
    }

    /**
     * These three fixed values name the page for the base class and tracking; getTrackUrl is also
     * sent as pageUrl by trackProjectOperateMonitor.
     */
    @Override
    public String getPageName() {
        return "OnlineCheckOpertaion";
    }

    @Override
    public String getTrackPrefixName() {
        return "上检详情页 - ";
    }

    @Override
    public String getTrackUrl() {
        return "/onlineCheckV2/detail";
    }

}
