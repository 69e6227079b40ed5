/*
 * Runs one module of an online vehicle check. It downloads the module's check tree, flattens the
 * shown rows into mAllSubCheckItems for the vertical list, and keeps the groups in mOriginalData
 * for both the horizontal tab strip and the pull-down grid, which share one click handler.
 * Scrolling the list moves the tab selection and tapping a tab scrolls the list; mSelectPos (group
 * index) and mSelectChangePos (row index) are the shared cursors between the two. The row adapter
 * calls back through IOnlineCheckOperation for option picks, input dialogs, battery scans, photos
 * and row expansion, and each change is folded back into flags by dataChange before redrawing.
 * Saving validates completeness, posts a CheckResultModel and calls getMainData;
 * loadMainDataFinished either loads the next module in place or closes the screen.
 */
package com.dortemex.android.business.checkcar.online;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.adapter.OnlineCheckHeadAdapter;
import com.dortemex.android.business.checkcar.online.adapter.OnlineCheckRoutineCheckAdapter;
import com.dortemex.android.business.checkcar.online.inter.IOnlineCheckOperation;
import com.dortemex.android.business.checkcar.online.model.CheckItemResult;
import com.dortemex.android.business.checkcar.online.model.CheckResultModel;
import com.dortemex.android.business.checkcar.online.model.CheckSubItemModel;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckMainDataModel;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckResultWordsModel;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckResultWordsWrapModel;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckRoutineItemModel;
import com.dortemex.android.business.checkcar.online.model.OtherCheckItemResult;
import com.dortemex.android.business.checkcar.online.model.SubCheckItemModel;
import com.dortemex.android.business.checkcar.threecheck.XDCDetailActivity;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LoadTimeObserverUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.group.VerticalDrawerLayout;
import com.dortemex.android.lib.widget.recyclerview.FlowLayoutManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.main.IMainDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.dispatch.web.IWebDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.TakeCaptureActivity;
import com.dortemex.android.platform.takephoto.model.ExampleImageModel;
import com.dortemex.android.platform.upload.hepler.SinglePicUploadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class OnlineCheckRoutineCheckActivity extends OnlineCheckBaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, IOnlineCheckOperation {
    private View titleBar;
    private TextView tv_warning;
    //需要检查的数据
    private List<SubCheckItemModel> mOriginalData;
    //RecyclerView和下拉中显示的数据，是mOriginalData展开的结果
    private List<SubCheckItemModel> mAllSubCheckItems;
    /**
     * Drawer holding the pull-down grid of groups (rv_xiala); opened and closed from onClick, and
     * closed after a group is picked in onItemClick.
     */
    private VerticalDrawerLayout mDrawerLayout;
    /**
     * The V adapter feeds the drawer grid and the H adapter the horizontal strip; both show
     * mOriginalData and are put on the same mSelectPos by refreshHeadView.
     */
    private OnlineCheckHeadAdapter mOnlineCheckVHeadAdapter, mOnlineCheckHHeadAdapter;
    /**
     * rv_check_item is the horizontal group strip, rv_xiala the drawer grid, and rv_routine_check
     * the list of flattened rows.
     */
    private RecyclerView rv_check_item, rv_xiala, rv_routine_check;
    private OnlineCheckRoutineCheckAdapter mOnlineCheckRoutineCheckAdapter;
    private LinearLayout ll_warning;
    /**
     * Index into the group headers (mOriginalData), as opposed to mSelectChangePos, which indexes
     * rows; the scroll calls map -1 to 0 and the lookup helpers return early on -1.
     */
    private int mSelectPos;
    /**
     * Request body for saving; getSubCheckItem rebuilds it from scratch on every save, so results
     * from a failed attempt are not added twice.
     */
    private CheckResultModel mSaveModel;
    /**
     * Read from preferences in onCreate, defaulting to true; decides whether a temporary photo
     * file is deleted on a worker thread or inline once its upload ends.
     */
    private boolean mChildThreadDelete;
    /**
     * Row whose error photos are being taken, previewed or uploaded. takePhoto(model) sets it, and
     * the camera launch, upload callback, preview result and BaseEvent handler all read it.
     */
    private SubCheckItemModel mSelectSubItem;
    private QMUIRoundButton qrb_save;
    /**
     * Becomes true only when the show animation reaches its end and false only when the hide
     * animation reaches its start; save and refreshRView use it to decide whether the banner must
     * be hidden or updated.
     */
    private boolean mIsShowWarning;
    /**
     * Request code for the photo preview screen, matched in onActivityResult.
     */
    private final int REQUEST_IMG_LIST = 10002;
    /**
     * Request code for the camera screen, matched in onActivityResult.
     */
    private final int TAKE_PHOTO = 10001;
    /**
     * Upper limit on error photos per row, passed to both the camera and the preview screen.
     */
    private final int MAX_VALUE = 5;
    /**
     * getData adds one observable per request and removes it on success or failure; the end
     * listener set in onCreate reports the measured value as the page performance metric.
     */
    private LoadTimeObserverUtil mLoadTimeObserver;
    //不完整的项目数
    private int unCompleteNum;
    /**
     * Dialog from the latest showInputDialog call; each call replaces it, and it is dismissed from
     * its own buttons or from getResultWords on success.
     */
    private AlertDialog mInputDialog;
    /**
     * Option index and option list stored by scanXDC, so that onXDCResultWordsEvent knows which
     * option a scan result belongs to.
     */
    private int mChosePos;
    private List<CheckSubItemModel> mSelectItems;
    /**
     * Last battery scan result received from the event bus; its code goes into the save body and
     * into the battery detail screen.
     */
    private OtherCheckItemResult mXDCResult;
    /**
     * Return values of judgeChooseResult; a result-word list that has neither code yields -1,
     * which matches neither constant.
     */
    private static final int ABNORMAL = 0;
    private static final int NORMAL = 1;
    /**
     * Flag code of a manually defined module. In such a module, taps on rows open
     * OnlineCheckManualAddActivity, the save button skips validation and saving, and refreshRView
     * does nothing.
     */
    public static final String MANUAL_ITEM = "SECOND_CHECK_USER_DEFINED_FIRST_LEVEL";
    //用于判断传入的是几号检查
    private int mCheckItemIndex;
    /**
     * Module id sent as checkModuleId when loading and saving; loadMainDataFinished replaces it
     * with the next project's pkId.
     */
    private int mCheckItemId;
    //用于记录当前要变更的位置
    private int mSelectChangePos;
    /**
     * Flag code of the current module, compared with MANUAL_ITEM throughout and also handed to the
     * row adapter.
     */
    private String mFlagCode;
    /**
     * Service used to open the scan screen and the photo preview; when it is null those launches
     * are skipped.
     */
    private IMainDispatch mMainDispatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView must find the views before initAdapter attaches adapters to
        // them, and both must run before getData, which sets the button text and resets the
        // adapters' data. EventBus registration happens before the first request so that photo and
        // scan events can reach this screen; onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_check_routine_check_v3);
        mLoadTimeObserver = new LoadTimeObserverUtil();
        mLoadTimeObserver.setLoadEndListener(aLong -> SensorBuryData.trackPagePerformanceMonitor("/onlineCheck/project", aLong));
        mMainDispatch = THServiceManager.get(IMainDispatch.class);
        initIntentData();
        // Index of this module in the main data's project list, defaulting to 0;
        // loadMainDataFinished increments it to move on to the next module.
        mCheckItemIndex = getIntent().getIntExtra("position", 0);
        receiveId = getIntent().getStringExtra("receiveId");
        customPackageIds = (List) getIntent().getSerializableExtra("customPackageIds");
        checkId = getIntent().getStringExtra("checkId");
        mCheckItemId = getIntent().getIntExtra("checkItemId", 0);
        mFlagCode = getIntent().getStringExtra("FlagCode");
        // The arrival record id is the same value as the receive id.
        arrivalRecordId = receiveId;
        initView();
        initAdapter();
        EventBus.getDefault().register(this);
        getData(checkId, mCheckItemId);
        // This is read after the first request has started, which is fine because only the upload
        // callbacks use it, and they run later.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
    }

    /**
     * Loads one module's tree and rebuilds both lists; it is also the retry target and the reload
     * used after the manual editor returns. The lists are emptied and passed to all three adapters
     * first, so the previous module's rows disappear while the request is running.
     */
    private void getData(String checkId, int checkItemId) {
        mLoadTimeObserver.addObservable();
        mAllSubCheckItems = new ArrayList<>();
        mOriginalData = new ArrayList<>();
        mSaveModel = new CheckResultModel();
        // Both cursors are reset so that a new module starts at its first group and first row.
        mSelectPos = 0;
        mSelectChangePos = 0;
        // Manual modules move on without saving, so the button label leaves out the save wording.
        if (TextUtils.equals(mFlagCode, MANUAL_ITEM)) {
            qrb_save.setText("进入下一步");
        } else {
            qrb_save.setText("保存进入下一步");
        }
        showLoadingView();
        mOnlineCheckRoutineCheckAdapter.setNewData(mAllSubCheckItems);
        mOnlineCheckVHeadAdapter.setNewData(mOriginalData);
        mOnlineCheckHHeadAdapter.setNewData(mOriginalData);
        JSONObject params = new JSONObject();
        params.put("checkId", checkId);
        params.put("checkModuleId", checkItemId);
        params.put("packageIds", customPackageIds);
        THHttpPlatFormRequest.builder(
                this,
                LanHuGlobal.getShopGateWayHost() + getString(R.string.check_item)
        ).loading(viewLoadFinished).response(new THHttpPlatFormResponse<OnlineCheckRoutineItemModel>() {
            @Override
            public void success(OnlineCheckRoutineItemModel dataBeanObject) {
                // A null body only closes the loading view; the lists stay empty.
                if (dataBeanObject != null) {
                    // Flattening step. Each group adds its expanded children in order, and the
                    // first one added is tagged "head". Example: children A (expanded), B (not
                    // expanded) and C (expanded) give rows A(head) and C. C, the last row shown
                    // for the group, then gets displayNum 2 and parentPosition i. expandCheckItem
                    // reads displayNum from that last row to find the span it must replace.
                    for (int i = 0; i < dataBeanObject.getChildren().size(); i++) {
                        int displayNum = 0;
                        boolean flag = false;
                        for (int j = 0; j < dataBeanObject.getChildren().get(i).getChildren().size(); j++) {
                            if (dataBeanObject.getChildren().get(i).getChildren().get(j).getExpansion()) {
                                SubCheckItemModel item = dataBeanObject.getChildren().get(i).getChildren().get(j);
                                item.setParentName(dataBeanObject.getChildren().get(i).getDisplayName());
                                item.setParentPkId(dataBeanObject.getChildren().get(i).getPkId());
                                if (!flag) {
                                    item.setPosMark("head");
                                    flag = true;
                                }
                                displayNum++;
                                mAllSubCheckItems.add(item);
                            }
                        }
                        // A group with nothing expanded still gets one placeholder row, marked
                        // head with displayNum 0 and expansion false, so every group has at least
                        // one row from which it can be expanded.
                        if (displayNum == 0) {
                            SubCheckItemModel item = new SubCheckItemModel();
                            item.setParentName(dataBeanObject.getChildren().get(i).getDisplayName());
                            item.setParentPkId(dataBeanObject.getChildren().get(i).getPkId());
                            item.setPosMark("head");
                            item.setDisplayNum(displayNum);
                            item.setExpansion(false);
                            mAllSubCheckItems.add(item);
                        } else {
                            mAllSubCheckItems.get(mAllSubCheckItems.size() - 1).setDisplayNum(displayNum);
                            mAllSubCheckItems.get(mAllSubCheckItems.size() - 1).setParentPosition(i);
                        }

                    }
                    // In manual mode every row's parentPkId is overwritten with the module's own
                    // pkId in place of its group's pkId.
                    if (TextUtils.equals(mFlagCode, MANUAL_ITEM)) {
                        if (mAllSubCheckItems != null && mAllSubCheckItems.size() > 0) {
                            for (int i = 0; i < mAllSubCheckItems.size(); i++) {
                                mAllSubCheckItems.get(i).setParentPkId(dataBeanObject.getPkId());
                            }
                        }
                    }
                    // mOriginalData now points at the response's own group list. The flags
                    // dataChange sets therefore land on the objects the header adapters display,
                    // and the non-placeholder rows are the same objects as the children in that
                    // tree.
                    mOriginalData = dataBeanObject.getChildren();
                    dataChange();
                    mOnlineCheckRoutineCheckAdapter.setNewData(mAllSubCheckItems);
                    rv_check_item.scrollToPosition(0);
                    mOnlineCheckVHeadAdapter.setNewData(mOriginalData);
                    mOnlineCheckHHeadAdapter.setNewData(mOriginalData);
                    // When the response asks for consent, a one-button notice is shown after the
                    // data is in place; its button only dismisses it.
                    if (dataBeanObject.isNeedUserAgree()) {
                        THDialogHelper.showOneButtonDialog(OnlineCheckRoutineCheckActivity.this, "提示",
                                dataBeanObject.getAgreeDialogShowMsg(), "我知道了", false, BaseDialog::dismiss
                        );
                    }
                }
                // finishLoadView also runs for a null body, and removeObservable pairs with the
                // addObservable at the top of getData.
                finishLoadView();
                mLoadTimeObserver.removeObservable();
            }

            @Override
            public void failed(int code, String msg, String failMsg) {
                // The retry reuses the checkId captured as a parameter together with the current
                // mCheckItemId field.
                failedLoadView("获取上检项目失败", msg, "点击重试", v -> {
                    getData(checkId, mCheckItemId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mLoadTimeObserver.removeObservable();
            }
        }).build().postBody(params);

    }

    /**
     * Uploads one local photo for mSelectSubItem. On success the returned URL is appended to the
     * row only when the URL is non-empty and a row is still selected. After both success and
     * failure the temporary file is deleted, on a worker thread when mChildThreadDelete is true.
     */
    private void uploadImgs(String path) {
        SinglePicUploadUtil.onPicUploadListener listener = new SinglePicUploadUtil.onPicUploadListener() {
            @Override
            public void onUploadFailed(String message) {
                showToast(message);

                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(path, null);
                } else {
                    FileUtils.deleteFile(path);
                }
            }

            @Override
            public void onUploadCompleted(org.json.JSONObject jsonObject) {
                String imgUrl = jsonObject.optString("imageUrl");
                if (!TextUtils.isEmpty(imgUrl) && mSelectSubItem != null) {
                    mSelectSubItem.getErrorImages().add(imgUrl);
                    mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
                }
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(path, null);
                } else {
                    FileUtils.deleteFile(path);
                }
            }
        };
        SinglePicUploadUtil uploadUtil = new SinglePicUploadUtil(this, path, 3, listener);
        uploadUtil.uploadPic();
    }

    /**
     * Asks the server to compute result words for a typed value. On success the value is stored,
     * the option's result words are replaced (left empty when the server sends none), the option
     * is selected through solveMutex and the dialog closes. On failure the dialog stays open and
     * tipView shows the server message, so the user can correct the value.
     */
    private void getResultWords(final List<CheckSubItemModel> list, final int position, final String textValue, final TextView tipView) {
        JSONObject params = new JSONObject();
        params.put("checkSubItemId", list.get(position).getCheckSubItemId());
        params.put("value", textValue);
        THHttpPlatFormRequest.builder(
                null,
                LanHuGlobal.getShopGateWayHost() + getString(R.string.compute_rule_result)
        ).response(new THHttpPlatFormResponse<OnlineCheckResultWordsWrapModel>() {
                       @Override
                       public void success(OnlineCheckResultWordsWrapModel onlineCheckResultWordsWrapModel) {
                           list.get(position).setTextValue(textValue);
                           List<OnlineCheckResultWordsModel> resultWords = onlineCheckResultWordsWrapModel.getResultWords();
                           list.get(position).getResultWords().clear();
                           if (resultWords != null) {
                               list.get(position).getResultWords().addAll(resultWords);
                           }
                           solveMutex(list, position);
                           mInputDialog.dismiss();
                           tipView.setVisibility(View.GONE);
                       }

                       @Override
                       public void failed(int code, String msg, String failMsg) {
                           tipView.setVisibility(View.VISIBLE);
                           if (!TextUtils.isEmpty(msg)) {
                               tipView.setText(msg);
                           }
                       }
                   }
        ).build().postBody(params);
    }

    /**
     * Each adapter is built only once behind a null check, so calling this again changes nothing.
     * Both header adapters send their clicks to onItemClick with a group index.
     */
    private void initAdapter() {
        if (mOnlineCheckVHeadAdapter == null) {

            mOnlineCheckVHeadAdapter = new OnlineCheckHeadAdapter();
            FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

            mOnlineCheckVHeadAdapter.setOnItemClickListener(this);
            rv_xiala.setLayoutManager(flowLayoutManager);
            rv_xiala.setAdapter(mOnlineCheckVHeadAdapter);
        }
        if (mOnlineCheckHHeadAdapter == null) {
            mOnlineCheckHHeadAdapter = new OnlineCheckHeadAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);

            mOnlineCheckHHeadAdapter.setOnItemClickListener(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_check_item.setLayoutManager(layoutManager);
            rv_check_item.setAdapter(mOnlineCheckHHeadAdapter);
        }
        if (mOnlineCheckRoutineCheckAdapter == null) {
            mOnlineCheckRoutineCheckAdapter = new OnlineCheckRoutineCheckAdapter(this);
            mOnlineCheckRoutineCheckAdapter.setmFlagCode(mFlagCode);
            // Called for a tap on option pos of list, which belongs to row item. In manual modules
            // it opens the manual editor seeded from that option, and request code 8011 reloads
            // the module on return. Otherwise non-editable options are ignored. List types 1 and 3
            // open the input dialog and type 4 opens the battery scan whether or not the option is
            // chosen, so their values stay editable. Any other type toggles: an unchosen option
            // goes through solveMutex, and a chosen one is unselected and its text cleared.
            mOnlineCheckRoutineCheckAdapter.setChildItemListener((item, list, pos) -> {
                LogUtil.i(item.getDisplayName() + item.getPkId());
                if (list != null && list.size() > 0) {
                    if (TextUtils.equals(mFlagCode, MANUAL_ITEM)) {
                        LogUtil.i("手动编辑项目");
                        try {
                            Intent intent = new Intent(getApplicationContext(), OnlineCheckManualAddActivity.class);
                            intent.putExtra("recId", receiveId);
                            intent.putExtra("checkId", checkId);
                            intent.putExtra("pkId", item.getPkId());
                            intent.putExtra("itemTitle", item.getDisplayName());
                            intent.putExtra("prefix", list.get(pos).getPrefix());
                            intent.putExtra("suggestion", list.get(pos).getSuggestion());
                            intent.putExtra("errorImages", item.getErrorImages());
                            List<OnlineCheckResultWordsModel> resultWords = list.get(pos).getResultWords();
                            ArrayList<String> resultCodes = new ArrayList<>();
                            if (resultWords != null && resultWords.size() > 0) {
                                for (int i = 0; i < resultWords.size(); i++) {
                                    resultCodes.add(resultWords.get(i).getCode());
                                }
                            }
                            intent.putExtra("resultCodes", resultCodes);
                            intent.putExtra("isEdit", true);
                            startActivityForResult(intent, 8011);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                (THServiceManager.get(ITrackUsabilityDispatch.class)).trackCodeError(e, "");
                            }
                        }

                    } else {
                        if (!list.get(pos).isEdit()) {
                            return;
                        }
                        if (!list.get(pos).isChosen()) {
                            if (list.get(pos).getListItemType() == 1 || list.get(pos).getListItemType() == 3) {
                                showInputDialog(list, pos);
                            } else if (list.get(pos).getListItemType() == 4) {
                                scanXDC(list, pos);
                            } else {
                                solveMutex(list, pos);
                            }
                        } else {
                            if (list.get(pos).getListItemType() == 1 || list.get(pos).getListItemType() == 3) {
                                showInputDialog(list, pos);
                            } else if (list.get(pos).getListItemType() == 4) {
                                scanXDC(list, pos);
                            } else {
                                list.get(pos).setChosen(false);
                                list.get(pos).setTextValue("");
                                refreshRView();
                            }

                        }
                    }

                }
            });
            // Taps on a row's background only do something in manual mode. They open the editor
            // for the whole row, seeded from its first option; a row with no options throws inside
            // the try, and the exception is only reported.
            mOnlineCheckRoutineCheckAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    LogUtil.i("OnItemChildClickListener " + position + "   getId = " + view.getId());
                    LogUtil.i("PkId = " + mAllSubCheckItems.get(position).getPkId() + "   " + mAllSubCheckItems.get(position).getDisplayName());
                    if (view.getId() == R.id.ll_bg) {
                        if (MANUAL_ITEM.equals(mFlagCode)) {
                            LogUtil.i("手动编辑项目");
                            try {
                                Intent intent = new Intent(getApplicationContext(), OnlineCheckManualAddActivity.class);
                                intent.putExtra("recId", receiveId);
                                intent.putExtra("checkId", checkId);
                                intent.putExtra("pkId", mAllSubCheckItems.get(position).getPkId());
                                intent.putExtra("itemTitle", mAllSubCheckItems.get(position).getDisplayName());
                                List<CheckSubItemModel> checkSubItems = mAllSubCheckItems.get(position).getCheckSubItems();
                                intent.putExtra("prefix", checkSubItems.get(0).getPrefix());
                                intent.putExtra("suggestion", mAllSubCheckItems.get(position).getCheckSubItems().get(0).getSuggestion());
                                intent.putExtra("errorImages", mAllSubCheckItems.get(position).getErrorImages());
                                List<OnlineCheckResultWordsModel> resultWords = mAllSubCheckItems.get(position).getCheckSubItems().get(0).getResultWords();
                                ArrayList<String> resultCodes = new ArrayList<>();
                                if (resultWords != null && resultWords.size() > 0) {
                                    for (int i = 0; i < resultWords.size(); i++) {
                                        resultCodes.add(resultWords.get(i).getCode());
                                    }
                                }
                                intent.putExtra("resultCodes", resultCodes);
                                intent.putExtra("isEdit", true);
                                startActivityForResult(intent, 8011);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                    (THServiceManager.get(ITrackUsabilityDispatch.class)).trackCodeError(e, "");
                                }
                            }
                        }
                    }
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rv_routine_check.setLayoutManager(layoutManager);
            rv_routine_check.setAdapter(mOnlineCheckRoutineCheckAdapter);
            // Keeps the tab strip in step with the list while the user scrolls.
            rv_routine_check.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Callbacks that arrive in the idle state are skipped. This covers the jumps
                    // made by scrollToPositionWithOffset after tab clicks and validation, so those
                    // programmatic scrolls do not overwrite the selection they have just set.
                    if (recyclerView.getScrollState() == 0 || recyclerView.getLayoutManager() == null) {
                        return;
                    }

                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // When the first completely visible row is the last row, the list is at its
                        // end, so the last row's group is selected even if the group's first row is
                        // above the top.
                        int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (firstVisiblePosition > mAllSubCheckItems.size() || firstVisiblePosition == mSelectPos) {
                            return;
                        }
                        if (firstCompletelyVisiblePosition == mAllSubCheckItems.size() - 1) {
                            mSelectChangePos = firstCompletelyVisiblePosition;
                        } else {
                            mSelectChangePos = firstVisiblePosition;
                        }
                        // Maps the chosen row to its group through parentPkId. Example: rows 0 to
                        // 2 belong to the group at header index 1, so scrolling until row 2 is
                        // first selects tab 1.
                        getOriginalPositionByChanged();
                        mOnlineCheckHHeadAdapter.setSelectPos(mSelectPos);
                        mOnlineCheckHHeadAdapter.notifyDataSetChanged();
                        rv_check_item.scrollToPosition(mSelectPos == -1 ? 0 : mSelectPos);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The drawer grid is updated only once scrolling stops, while the strip is
                    // updated on every scroll step.
                    if (recyclerView.getScrollState() == 0) {
                        mOnlineCheckVHeadAdapter.setSelectPos(mSelectPos);
                        mOnlineCheckVHeadAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Row to group: sets mSelectPos to the first header index whose pkId equals the parentPkId of
     * row mSelectChangePos. When no header matches, mSelectPos keeps its old value.
     */
    private void getOriginalPositionByChanged() {
        if (mSelectChangePos == -1) {
            return;
        }
        for (int i = 0; i < mOnlineCheckHHeadAdapter.getData().size(); i++) {
            if (mOnlineCheckHHeadAdapter.getData().get(i).getPkId() == mAllSubCheckItems.get(mSelectChangePos).getParentPkId()) {
                mSelectPos = i;
                break;
            }
        }
    }

    /**
     * Group to row: finds the first row whose parentPkId matches the selected group. It then
     * scrolls the strip to that tab and places the row at the very top of the list with offset 0.
     * When no row matches, neither list moves.
     */
    private void getChangedPositionByOriginal() {
        if (mSelectPos == -1) {
            return;
        }
        for (int i = 0; i < mOnlineCheckRoutineCheckAdapter.getData().size(); i++) {
            if (mOnlineCheckHHeadAdapter.getData().get(mSelectPos).getPkId() == mAllSubCheckItems.get(i).getParentPkId()) {
                mSelectChangePos = i;

                rv_check_item.scrollToPosition(mSelectPos == -1 ? 0 : mSelectPos);
                ((LinearLayoutManager) rv_routine_check.getLayoutManager()).scrollToPositionWithOffset(mSelectChangePos == -1 ? 0 : mSelectChangePos, 0);
                break;
            }
        }
    }

    /**
     * Finds the views and wires click handling for the drawer toggles and the save button;
     * mEmptyView is used by the base activity's loading views.
     */
    private void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        titleBar = findViewById(R.id.view_title_bar_ref);
        initDefaultTitleBar(getIntent().getStringExtra("title"), titleBar);
        findViewById(R.id.iv_pull_up).setOnClickListener(this);
        findViewById(R.id.image_xiala).setOnClickListener(this);
        qrb_save = findViewById(R.id.qrb_save);
        qrb_save.setOnClickListener(this);
        mDrawerLayout = findViewById(R.id.layout);
        rv_check_item = findViewById(R.id.rv_check_item);
        rv_xiala = findViewById(R.id.rv_xiala);
        rv_routine_check = findViewById(R.id.rv_routine_check);
        tv_warning = findViewById(R.id.tv_warning);
        ll_warning = findViewById(R.id.ll_warning);
    }

    /**
     * Slides the banner in by animating its top margin from -32dp to 0 over one second; at
     * fraction 0.5 the margin is -16dp. The dp amount is cast to int before conversion, so the
     * margin moves in whole-dp steps.
     */
    private void showWarningMsg() {
        tv_warning.setText("您有 " + unCompleteNum + " 项必检项目未填写完整");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_warning.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            float top = (float) animation.getAnimatedValue();
            layoutParams.setMargins(0, DensityUtils.dp2px(this, (int) (-32 * (1 - top))), 0, 0);
            ll_warning.setLayoutParams(layoutParams);
            if (top == 1) {
                mIsShowWarning = true;
            }
        });
        animator.start();
    }

    /**
     * Reverse of showWarningMsg in 300 ms. mIsShowWarning only becomes false when the animation
     * ends, so a refresh during the slide-out still treats the banner as shown.
     */
    private void hideWarningMsg() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_warning.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float top = (float) animation.getAnimatedValue();
            layoutParams.setMargins(0, DensityUtils.dp2px(this, (int) (-32 * (1 - top))), 0, 0);
            ll_warning.setLayoutParams(layoutParams);
            if (top == 0) {
                mIsShowWarning = false;
            }
        });
        animator.start();
    }

    /**
     * Puts both header adapters on mSelectPos and redraws them, so the strip and the drawer always
     * highlight the same group.
     */
    public void refreshHeadView() {
        mOnlineCheckHHeadAdapter.setSelectPos(mSelectPos);
        mOnlineCheckVHeadAdapter.setSelectPos(mSelectPos);

        mOnlineCheckHHeadAdapter.notifyDataSetChanged();
        mOnlineCheckVHeadAdapter.notifyDataSetChanged();
    }


    /**
     * Any banner already on screen is hidden first. judgeIsAllComplete returns true when something
     * is incomplete; in that case it has already scrolled to the first incomplete row, and the
     * banner is shown again with the new count. Otherwise the body is built and posted. Success
     * shows a toast and calls getMainData; failure only shows the server message.
     */
    private void save() {
        if (mIsShowWarning) {
            hideWarningMsg();
        }
        if (judgeIsAllComplete(true)) {
            showWarningMsg();
        } else {
            mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
            getSubCheckItem(mAllSubCheckItems);
            // fastjson turns the model into a JSONObject, and packageIds is added to it because
            // the model does not carry it.
            JSONObject params = (JSONObject) JSON.toJSON(mSaveModel);
            params.put("packageIds", customPackageIds);
            THHttpPlatFormRequest.builder(
                    this,
                    LanHuGlobal.getShopGateWayHost() + getString(R.string.save_check_items)
            ).response(new THHttpPlatFormResponse<String>() {
                           @Override
                           public void success(String dataBeanObject) {
                               showToast("保存成功");
                               getMainData();
                           }

                           @Override
                           public void failed(int code, String msg, String failMsg) {
                               showToast(msg);
                           }
                       }
            ).build().postBody(params);
        }
    }

    /**
     * Rebuilds mSaveModel from the rows. Rows with child items add the chosen options of every
     * child, and other rows add their own chosen options. Each row with at least one error photo
     * also adds an image entry keyed by its pkId.
     */
    private void getSubCheckItem(List<SubCheckItemModel> list) {
        mSaveModel = new CheckResultModel();
        mSaveModel.setCheckModuleId(mCheckItemId);
        mSaveModel.setCheckId(checkId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChildren() != null && list.get(i).getChildren().size() > 0) {
                List<CheckItemResult> mChosePosItem = new ArrayList<>();
                for (int j = 0; j < list.get(i).getChildren().size(); j++) {
                    mChosePosItem.addAll(getCheckItem(list.get(i).getChildren().get(j).getCheckSubItems()));
                }
                mSaveModel.getCheckItemResults().addAll(mChosePosItem);
            } else {
                mSaveModel.getCheckItemResults().addAll(getCheckItem(list.get(i).getCheckSubItems()));
            }
            if (list.get(i).getErrorImages().size() > 0) {
                OtherCheckItemResult item = new OtherCheckItemResult();
                item.setCheckItemMainId(list.get(i).getPkId());
                item.setImages(list.get(i).getErrorImages());
                mSaveModel.getCheckItemImages().add(item);
            }
        }
    }

    /**
     * Turns each chosen option into a result entry with check category 2. Any option of list type
     * 4 also sets the battery result, whether chosen or not, carrying the last scan code. Because
     * mSaveModel is shared across rows, the last such option processed wins.
     */
    private List<CheckItemResult> getCheckItem(List<CheckSubItemModel> temp) {
        List<CheckItemResult> mChosePos = new ArrayList<>();
        //保存时需要处理其他类型
        for (int i = 0; i < temp.size(); i++) {
            CheckSubItemModel item = temp.get(i);
            if (item.isChosen()) {
                CheckItemResult itemResult = new CheckItemResult();
                itemResult.setCheckCategory(2);
                itemResult.setCheckItemMainId(temp.get(i).getCheckItemMainId());
                itemResult.setResultWords(temp.get(i).getResultWords());
                itemResult.setTextValue(temp.get(i).getTextValue());
                itemResult.setCheckSubItemId(temp.get(i).getCheckSubItemId());
                mChosePos.add(itemResult);
            }
            if (item.getListItemType() == 4) {
                OtherCheckItemResult resultModel = new OtherCheckItemResult();
                if (mXDCResult != null) {
                    resultModel.setCode(mXDCResult.getCode());
                }
                resultModel.setHasBeChosen(item.isChosen());

                mSaveModel.setBatteryCheckResult(resultModel);
            }

        }
        return mChosePos;
    }

    /**
     * Returns true when at least one row is incomplete, which is the reverse of what the name
     * suggests. A row is complete when both its children and its own options pass, using the row's
     * photo count and required flag. Example: rows 2 and 4 fail, so unCompleteNum is 2 and
     * mSelectChangePos is 2. With needShowWarning the list jumps to row 2 and the tab moves to its
     * group; without it only the counts and flags change, although mSelectChangePos is still
     * moved.
     */
    private boolean judgeIsAllComplete(boolean needShowWarning) {
        boolean flag = false;
        unCompleteNum = 0;
        for (int i = 0; i < mAllSubCheckItems.size(); i++) {
            SubCheckItemModel item = mAllSubCheckItems.get(i);
            item.setComplete(
                    judgeSubCheckItemComplete(mAllSubCheckItems.get(i).getChildren(), mAllSubCheckItems.get(i).getErrorImages().size(), mAllSubCheckItems.get(i).isRequired())
                            && judgeCheckSubItemComplete(mAllSubCheckItems.get(i).getCheckSubItems(), mAllSubCheckItems.get(i).getErrorImages().size(), mAllSubCheckItems.get(i).isRequired())
            );
            if (!mAllSubCheckItems.get(i).isComplete()) {
                if (unCompleteNum == 0) {
                    mSelectChangePos = i;
                }
                unCompleteNum++;
            }
        }
        if (unCompleteNum > 0 && needShowWarning) {
            getOriginalPositionByChanged();
            ((LinearLayoutManager) rv_routine_check.getLayoutManager()).scrollToPositionWithOffset(mSelectChangePos == -1 ? 0 : mSelectChangePos, 0);
            rv_check_item.scrollToPosition(mSelectPos == -1 ? 0 : mSelectPos);
            refreshHeadView();
            mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
        }
        if (unCompleteNum > 0) {
            flag = true;
        }

        return flag;
    }

    /**
     * Runs the same check a row gets in judgeIsAllComplete, but with required forced to true, so a
     * row with nothing chosen fails.
     */
    private boolean judgeUnRequiredIsSelect(SubCheckItemModel model, int errorImgCount) {
        return judgeSubCheckItemComplete(model.getChildren(), errorImgCount, true) &&
                judgeCheckSubItemComplete(model.getCheckSubItems(), errorImgCount, true);
    }

    /**
     * Child items with no options are skipped, and the first failing child fails the whole call.
     * The parent row's photo count is passed down, so one photo on the row meets the photo
     * requirement of every child.
     */
    private boolean judgeSubCheckItemComplete(List<SubCheckItemModel> item, int errorImgCount, boolean isRequired) {
        for (int i = 0; i < item.size(); i++) {
            if (item.get(i).getCheckSubItems() != null && item.get(i).getCheckSubItems().size() > 0) {
                if (!judgeCheckSubItemComplete(item.get(i).getCheckSubItems(), errorImgCount, isRequired)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An empty option list counts as complete. For each chosen option: an input type needs text,
     * an option that needs a photo needs at least one row photo, and checkType 1 sets a minimum
     * count (the last chosen one wins). Examples: required, two chosen, one of them checkType 1
     * with count 3, gives 2 < 3, so incomplete. Not required with nothing chosen gives complete;
     * required with nothing chosen gives incomplete.
     */
    private boolean judgeCheckSubItemComplete(List<CheckSubItemModel> item, int errorImgCount, boolean isRequired) {
        if (item.size() == 0) {
            return true;
        }
        int chosenNum = 0;
        int limitNum = 0;
        for (int i = 0; i < item.size(); i++) {
            CheckSubItemModel subItemModel = item.get(i);
            if (subItemModel.isChosen()) {
                chosenNum++;
                if (subItemModel.getOptType().contains("input") && TextUtils.isEmpty(subItemModel.getTextValue())) {
                    return false;
                }
                if (subItemModel.isNeedPhoto() && errorImgCount == 0) {
                    return false;
                }
                if (subItemModel.getCheckType() == 1) {
                    limitNum = subItemModel.getCheckCount();
                }
            }
        }
        if (chosenNum < limitNum) {
            return false;
        } else {
            if (chosenNum == 0 && !isRequired) {
                return true;
            }
            return chosenNum > 0;
        }
    }

    /**
     * Recomputes the derived flags after every change. Each row's needPhoto comes from chosen
     * options anywhere below it, and each group's error count and normal flag come from its
     * children.
     */
    private void dataChange() {
        for (int i = 0; i < mAllSubCheckItems.size(); i++) {
            SubCheckItemModel item = mAllSubCheckItems.get(i);
            item.setNeedPhoto(
                    //如果有二级项目需要照片或者三级项目需要照片则显示照片按钮
                    judgeSubCheckItemNeedPhoto(mAllSubCheckItems.get(i).getChildren()) || judgeCheckSubItemNeedPhoto(mAllSubCheckItems.get(i).getCheckSubItems())
            );
        }
        for (int i = 0; i < mOriginalData.size(); i++) {
            mOriginalData.get(i).setErrorCount(
                    judgeSubCheckItemAbnormalNum(mOriginalData.get(i).getChildren())
            );
            //如果有二级项目选择了正常或者三级项目选了正常设置该模块为正常
            mOriginalData.get(i).setNormal(
                    judgeSubCheckItemNormal(mOriginalData.get(i).getChildren()) || judgeCheckSubItemNormal(mOriginalData.get(i).getCheckSubItems())
            );
        }


    }

    /**
     * Stores the result on each nested item. The returned flag is raised only by an item's own
     * options, not by deeper children. When an item has both children and options, the result from
     * its options is the one left on it.
     */
    private boolean judgeSubCheckItemNeedPhoto(List<SubCheckItemModel> item) {
        boolean flag = false;
        for (int i = 0; i < item.size(); i++) {

            if (item.get(i).getChildren() != null && item.get(i).getChildren().size() > 0) {
                boolean temp = judgeSubCheckItemNeedPhoto(item.get(i).getChildren());
                item.get(i).setNeedPhoto(temp);
            }
            if (item.get(i).getCheckSubItems() != null && item.get(i).getCheckSubItems().size() > 0) {
                boolean temp = judgeCheckSubItemNeedPhoto(item.get(i).getCheckSubItems());
                item.get(i).setNeedPhoto(temp);
                if (temp) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * True as soon as one option is both chosen and marked as needing a photo.
     */
    private boolean judgeCheckSubItemNeedPhoto(List<CheckSubItemModel> item) {
        for (int i = 0; i < item.size(); i++) {
            CheckSubItemModel subItemModel = item.get(i);
            if (subItemModel.isChosen() && subItemModel.isNeedPhoto()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts child items that have at least one abnormal option; it does not count the options
     * themselves. Example: children with abnormal counts 2, 0 and 1 return 2. Each child's own
     * count is stored on it along the way.
     */
    private int judgeSubCheckItemAbnormalNum(List<SubCheckItemModel> item) {
        int errorCount = 0;
        for (int i = 0; i < item.size(); i++) {
            if (item.get(i).getChildren() != null && item.get(i).getChildren().size() > 0) {
                int temp = judgeSubCheckItemAbnormalNum(item.get(i).getChildren());
                item.get(i).setErrorCount(temp);
                if (temp > 0) {
                    errorCount++;
                }
            } else {
                if (judgeCheckSubItemAbnormalNum(item.get(i).getCheckSubItems(), item.get(i)) > 0) {
                    errorCount++;
                }
            }
        }
        return errorCount;
    }

    /**
     * Only the first item that has children or options decides the result; later siblings are
     * never examined. Example: if the first child has no Normal option chosen, the result is false
     * even when the second child has one.
     */
    private boolean judgeSubCheckItemNormal(List<SubCheckItemModel> item) {
        for (int i = 0; i < item.size(); i++) {
            if (item.get(i).getChildren() != null && item.get(i).getChildren().size() > 0) {
                return judgeSubCheckItemNormal(item.get(i).getChildren());
            } else if (item.get(i).getCheckSubItems() != null && item.get(i).getCheckSubItems().size() > 0) {
                return judgeCheckSubItemNormal(item.get(i).getCheckSubItems());
            }

        }
        return false;
    }

    /**
     * Counts the chosen options classed as abnormal and, as a side effect, writes that count onto
     * parentItem.
     */
    private int judgeCheckSubItemAbnormalNum(List<CheckSubItemModel> item, SubCheckItemModel parentItem) {
        int errorNum = 0;
        for (int i = 0; i < item.size(); i++) {
            CheckSubItemModel subItemModel = item.get(i);
            if (subItemModel.isChosen() && judgeChooseResult(subItemModel.getResultWords()) == ABNORMAL) {
                errorNum++;
            }
        }
        parentItem.setErrorCount(errorNum);
        return errorNum;
    }

    private boolean judgeCheckSubItemNormal(List<CheckSubItemModel> item) {
        for (int i = 0; i < item.size(); i++) {
            CheckSubItemModel subItemModel = item.get(i);
            if (subItemModel.isChosen() && judgeChooseResult(subItemModel.getResultWords()) == NORMAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the words in order, and the first exact, case-sensitive "AbNormal" or "Normal" code
     * decides. Null, empty or non-matching lists return -1.
     */
    private int judgeChooseResult(List<OnlineCheckResultWordsModel> wordsModels) {
        int result = -1;
        if (wordsModels != null && wordsModels.size() != 0) {
            for (int i = 0; i < wordsModels.size(); i++) {
                if (TextUtils.equals("AbNormal", wordsModels.get(i).getCode())) {
                    return ABNORMAL;
                } else if (TextUtils.equals("Normal", wordsModels.get(i).getCode())) {
                    return NORMAL;
                }
            }
        }
        return result;
    }

    /**
     * Opens the camera once camera and storage permissions are granted; a denial does nothing.
     */
    private void takePhoto() {
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                onCameraPermissionAllowed();
            }

            @Override
            public void onUserCancelPermission(String... deniedPermission) {
            }
        });

    }

    /**
     * Needs mSelectSubItem to be set already. It passes the number of photos the row already has
     * together with MAX_VALUE, and the result comes back under TAKE_PHOTO.
     */
    private void onCameraPermissionAllowed() {
        Intent intent = new Intent(OnlineCheckRoutineCheckActivity.this, TakeCaptureActivity.class);
        intent.putExtra("name", mSelectSubItem.getDisplayName());
        intent.putExtra("tap", 2);
        intent.putExtra("type", 7);
        intent.putExtra("needTechId", true);
        intent.putExtra("recId", receiveId);
        intent.putExtra("immersive", true);
        List<ExampleImageModel> chooseOptionExampleImages = getChooseOptionExampleImages();
        intent.putExtra("exampleList", (Serializable) chooseOptionExampleImages);
        intent.putExtra("num", mSelectSubItem.getErrorImages().size());
        intent.putExtra("maxValue", MAX_VALUE);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * Example images are collected from the chosen options of the row's children and of the row
     * itself. Only when nothing is chosen does it fall back to the examples of every option. If
     * options are chosen but have no examples, the result stays empty. With no selected row the
     * list is empty.
     */
    private List<ExampleImageModel> getChooseOptionExampleImages() {
        List<ExampleImageModel> exampleImageModelList = new ArrayList<>();
        if (mSelectSubItem != null) {
            int checkItemCount = 0;
            for (SubCheckItemModel checkItemModel : mSelectSubItem.getChildren()) {
                for (CheckSubItemModel item : checkItemModel.getCheckSubItems()) {
                    if (item.isChosen()) {
                        checkItemCount++;
                        LogUtil.e("childItem: " + item.getPrefix());
                        exampleImageModelList.addAll(item.getExampleImageInfos());
                    }
                }
            }
            for (CheckSubItemModel item : mSelectSubItem.getCheckSubItems()) {
                if (item.isChosen()) {
                    checkItemCount++;
                    LogUtil.e("item: " + item.getPrefix());
                    exampleImageModelList.addAll(item.getExampleImageInfos());
                }
            }
            if (exampleImageModelList.size() == 0 && checkItemCount == 0) {
                if (mSelectSubItem.getChildren().size() > 0) {
                    for (SubCheckItemModel checkItemModel : mSelectSubItem.getChildren()) {
                        exampleImageModelList.addAll(checkItemModel.getCheckSubItemsAllExampleImageInfos());
                    }
                } else {
                    exampleImageModelList = mSelectSubItem.getCheckSubItemsAllExampleImageInfos();
                }
            }
        }
        return exampleImageModelList;
    }

    /**
     * Receives a battery scan result for the option stored by scanXDC. The words are cleared
     * before the null check, so a null event leaves the option with no words and its selection
     * unchanged. Otherwise the words, the text and mXDCResult are updated, and the option is
     * selected through solveMutex.
     */
    @Subscribe
    public void onXDCResultWordsEvent(OtherCheckItemResult event) {
        mSelectItems.get(mChosePos).getResultWords().clear();
        if (event != null) {
            mSelectItems.get(mChosePos).getResultWords().addAll(event.getWords());
            mSelectItems.get(mChosePos).setTextValue(event.getResult());
            mXDCResult = event;
            solveMutex(mSelectItems, mChosePos);
        }
    }

    /**
     * Every BaseEvent delivered on the default bus is treated as a new photo URL for the selected
     * row, and it is ignored when no row is selected.
     */
    @Subscribe
    public void onErrorImgChange(BaseEvent event) {
        if (mSelectSubItem != null) {
            mSelectSubItem.getErrorImages().add(event.getMsg());
            mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In manual modules the save button skips validation and saving and calls getMainData
     * directly. An analytics click is recorded for every click handled here.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_pull_up) {
            if (mDrawerLayout.isDrawerOpen()) {
                mDrawerLayout.closeDrawer();
            }

        } else if (i == R.id.image_xiala) {
            SensorBuryData.trackClickElement("project_more_click", "/onlineCheck/project", "上检项目页 - 更多项目", "");
            if (!mDrawerLayout.isDrawerOpen()) {
                mDrawerLayout.openDrawerView();
            }

        } else if (i == R.id.qrb_save) {
            if (TextUtils.equals(mFlagCode, MANUAL_ITEM)) {
                getMainData();
            } else {
                save();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Handles taps from both the strip and the drawer; position is a group index. The list scrolls
     * only when the selection changes, but both headers are refreshed every time so they stay in
     * agreement.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SensorBuryData.trackClickElement("project_click", "/onlineCheck/project", "上检项目页 - 项目点击", "");
        if (mSelectPos != position) {
            mSelectPos = position;
            getChangedPositionByOriginal();
        }
        if (mDrawerLayout.isDrawerOpen()) {
            mDrawerLayout.closeDrawer();
        }
        refreshHeadView();
    }

    /**
     * Called after every option change. In manual modules it does nothing. While the banner is
     * shown, it recounts without scrolling, hides the banner at zero and otherwise updates the
     * count text. It then recomputes the flags and redraws all three lists.
     */
    @Override
    public void refreshRView() {
        if (TextUtils.equals(mFlagCode, MANUAL_ITEM)) return;
        if (mIsShowWarning) {
            judgeIsAllComplete(false);
            if (unCompleteNum == 0) {
                hideWarningMsg();
            } else {
                tv_warning.setText("您有 " + unCompleteNum + " 项检查未填写完整");
            }
        }
        dataChange();
        mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
        mOnlineCheckHHeadAdapter.notifyDataSetChanged();
        mOnlineCheckVHeadAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new dialog on every call, bound to option pos of list.
     */
    @Override
    public void showInputDialog(List<CheckSubItemModel> list, int pos) {
        CheckSubItemModel item = list.get(pos);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_online_check_input, null);
        EditText editText = view.findViewById(R.id.et_input);
        // Keeps at most one digit after the dot. For "12.34", posDot is 2 and two digits follow,
        // so the character at index 4 is removed, giving "12.3". Each delete fires the watcher
        // again, so a longer paste loses one digit per pass. When there is no dot, or the dot is
        // at index 0, the check is skipped.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                if (temp.length() - posDot - 1 > 1) {
                    s.delete(posDot + 2, posDot + 3);
                    showToast("数值精确到小数点后一位");
                }
            }
        });
        // Options whose optType contains "num" get a decimal number keyboard; all others get plain
        // text.
        if (item.getOptType().contains("num")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Prefills the stored value and puts the caret at the length of the trimmed value.
        if (!TextUtils.isEmpty(item.getTextValue())) {
            editText.setText(item.getTextValue());
            editText.setSelection(item.getTextValue().trim().length());
        }
        editText.setHint(item.getLimitMessage());
        TextView textView = view.findViewById(R.id.tv_unit);
        TextView tip = view.findViewById(R.id.tv_tip);
        textView.setText(item.getSuffix());
        view.findViewById(R.id.tv_cancel).setOnClickListener((View v) -> {
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mInputDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The confirm button. A trailing dot is dropped, and replace removes every dot, so "12."
        // becomes "12". A blank value clears the option: it is unselected, and for list types 1
        // and 3 any "Abrasion" words are removed. A non-blank value with needCompute goes to the
        // server as the raw text; otherwise it is stored locally and the option is selected.
        view.findViewById(R.id.tv_confirm).setOnClickListener((View v) -> {
            String value = editText.getText().toString();
            if (value.endsWith(".")) {
                value = value.replace(".", "");
            }
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (TextUtils.isEmpty(value.trim())) {
                item.setTextValue(value);
                item.setChosen(false);
                Iterator<OnlineCheckResultWordsModel> iterator = item.getResultWords().iterator();
                while (iterator.hasNext()) {
                    OnlineCheckResultWordsModel resultWordsModel = iterator.next();
                    if ((item.getListItemType() == 1 || item.getListItemType() == 3)
                            && "Abrasion".equals(resultWordsModel.getCode())) {
                        iterator.remove();
                    }
                }
                refreshRView();
                mInputDialog.dismiss();
            } else {
                if (item.getNeedCompute()) {
                    getResultWords(list, pos, editText.getText().toString(), tip);
                } else {
                    item.setTextValue(value);
                    solveMutex(list, pos);
                    mInputDialog.dismiss();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        builer.setView(view);
        mInputDialog = builer.create();
        // Taps outside do not close the dialog, so only its two buttons end it.
        mInputDialog.setCanceledOnTouchOutside(false);
        mInputDialog.show();
        // The keyboard is requested 300 ms after show, once the dialog is on screen; when the
        // manager is null no keyboard is requested.
        editText.postDelayed(() -> {
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }, 300);
    }

    /**
     * Selects option pos while keeping checkType 0 exclusive. Picking a checkType 0 option
     * unselects every other chosen option and clears its text. Picking any other type keeps the
     * others but unselects chosen checkType 0 options, leaving their text. Example: A(0, chosen),
     * B(1, chosen); picking C(1) turns A off and leaves B and C on; picking A next turns B and C
     * off and clears their text. Knowledge docs are then requested for the pick.
     */
    @Override
    public void solveMutex(List<CheckSubItemModel> list, int pos) {
        final CheckSubItemModel model = list.get(pos);
        for (int i = 0; i < list.size(); i++) {
            if (i != pos) {
                if (list.get(i).isChosen()) {
                    if (model.getCheckType() == 0) {
                        list.get(i).setChosen(false);
                        list.get(i).setTextValue("");
                    } else {
                        list.get(i).setChosen(!(list.get(i).getCheckType() == 0));
                    }
                }
            }
        }
        model.setChosen(true);
        getKnowledgePage(model);
        refreshRView();
    }

    /**
     * Stores list and pos for onXDCResultWordsEvent. An unchosen option opens the scan screen when
     * the dispatcher and its class are available. A chosen one opens the detail screen using the
     * last scan code, or the receive id when there is no scan result.
     */
    @Override
    public void scanXDC(List<CheckSubItemModel> list, int pos) {
        mChosePos = pos;
        mSelectItems = list;
        if (!list.get(pos).isChosen()) {
            //跳转扫描电池码
            if (mMainDispatch != null) {
                Class<?> aClass = mMainDispatch.getMipcaActivityCaptureClass();
                if (aClass != null) {
                    Intent intent = new Intent(this, aClass);
                    intent.putExtra("type", mMainDispatch.getMipcaActivityCaptureScanXDCTag());
                    intent.putExtra("RecId", receiveId);
                    startActivity(intent);
                    openTransparent();
                }
            }

        } else {
            //点开电瓶码详情
            Intent intent = new Intent(this, XDCDetailActivity.class);
            if (mXDCResult != null) {
                intent.putExtra("Code", mXDCResult.getCode());
            } else {
                intent.putExtra("RecId", receiveId);
            }
            intent.putExtra("hasData", true);
            startActivity(intent);
            openTransparent();
        }
    }

    /**
     * A row with no photos goes straight to the camera. Otherwise the preview screen opens,
     * read-only when the row is not editable, and its result replaces the list under
     * REQUEST_IMG_LIST. Without the dispatcher nothing happens.
     */
    @Override
    public void takePhoto(SubCheckItemModel model) {
        mSelectSubItem = model;
        //当前没有照片需要跳转拍照
        if (model.getErrorImages() == null || model.getErrorImages().size() == 0) {
            takePhoto();
        } else {
            if (mMainDispatch != null) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("picList", model.getErrorImages());
                bundle.putString("checkItemName", model.getDisplayName());
                if (!model.isEdit()) {
                    bundle.putBoolean("isReadOnly", true);
                }
                bundle.putString("baseUrl", model.getImageBaseUrl());
                bundle.putBoolean("immersive", true);
                bundle.putInt("maxValue", MAX_VALUE);
                List<ExampleImageModel> chooseOptionExampleImages = getChooseOptionExampleImages();
                bundle.putSerializable("exampleList", (Serializable) chooseOptionExampleImages);
                mMainDispatch.goOnlineCheckAbnormalPicPreviewActivity(this, bundle, REQUEST_IMG_LIST);
            }
        }

    }

    /**
     * Replaces a group's shown rows with all of its children, each marked expanded and the first
     * marked head; pos -1 is ignored. The item's displayNum says how many rows up to and including
     * pos belong to the group. Example: rows 3 and 4 shown, displayNum 2, pos 4, so subList(3,5)
     * is removed and the children are inserted at 3. For a placeholder (displayNum 0) or pos 0,
     * only the row at pos is replaced.
     */
    @Override
    public void expandCheckItem(SubCheckItemModel item, int pos) {
        if (pos == -1) {
            return;
        }
        List<SubCheckItemModel> list = new ArrayList<>();
        for (int i = 0; i < mOriginalData.size(); i++) {
            if (item.getParentPkId() == mOriginalData.get(i).getPkId()) {
                for (int j = 0; j < mOriginalData.get(i).getChildren().size(); j++) {
                    SubCheckItemModel model = mOriginalData.get(i).getChildren().get(j);
                    model.setParentName(mOriginalData.get(i).getDisplayName());
                    model.setParentPkId(mOriginalData.get(i).getPkId());
                    model.setExpansion(true);
                    if (j == 0) {
                        model.setPosMark("head");
                    } else {
                        model.setPosMark("");

                    }
                    list.add(model);
                }
                break;
            }
        }
        if (pos == 0) {
            mAllSubCheckItems.remove(pos);
            mAllSubCheckItems.addAll(pos, list);

        } else {
            if (item.getDisplayNum() <= 0) {
                mAllSubCheckItems.remove(pos);
                mAllSubCheckItems.addAll(pos, list);
            } else {
                mAllSubCheckItems.subList(pos + 1 - item.getDisplayNum(), pos + 1).clear();
                mAllSubCheckItems.addAll(pos + 1 - item.getDisplayNum(), list);
            }
        }
        mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
    }

    /**
     * Null details are skipped, and nothing happens when the web dispatcher is missing.
     */
    @Override
    public void goKnowledgePage(List<KnowledgeDocDetail> details) {
        IWebDispatch webDispatch = THServiceManager.get(IWebDispatch.class);
        if (webDispatch != null) {
            List<String> docIdList = new ArrayList<>();
            for (KnowledgeDocDetail detail : details) {
                if (detail != null) {
                    docIdList.add(detail.getDocId());
                }
            }
            webDispatch.goToH5KnowledgeDocPage(
                    this,
                    null,
                    docIdList,
                    null,
                    "上检页面",
                    null);

        }
    }

    /**
     * Builds a space-separated label of docId, receiveId and each doc id, for example "d1 r9 d1 d2
     * " including the trailing space.
     */
    @Override
    public void buryingPoint(String docId, List<KnowledgeDocDetail> details) {
        StringBuilder sb = new StringBuilder();
        sb.append(docId);
        sb.append(" ");
        sb.append(receiveId);
        sb.append(" ");
        for (KnowledgeDocDetail detail : details) {
            sb.append(detail.getDocId());
            sb.append(" ");
        }
        SensorBuryData.trackShowElement("show_knowledge_doc", "/onlineCheck", sb.toString(), "showElement");
    }

    /**
     * Fetches knowledge docs for the picked option. The docs are stored only when
     * CheckNull.checkNotNull accepts the parsed list, and the screen is refreshed either way; a
     * failure is only logged.
     */
    public void getKnowledgePage(CheckSubItemModel model) {
        Map<String, String> map = new HashMap<>(2);
        map.put("checkId", String.valueOf(checkId));
        map.put("checkSubItemId", String.valueOf(model.getCheckSubItemId()));
        THHttpPlatFormRequest.builder(this, getApi(
                LanHuGlobal.getShopGateWayHost(), R.string.check_sub_item_doc))
                .params(map)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String data) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                            List<KnowledgeDocDetail> checkSubItemDocDetailList = JSONObject.parseArray(
                                    jsonObject.optString("checkSubItemDocDetailList"),
                                    KnowledgeDocDetail.class
                            );
                            if (CheckNull.checkNotNull(checkSubItemDocDetailList)) {
                                model.setDocs(checkSubItemDocDetailList);
                            }
                            refreshRView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                (THServiceManager.get(ITrackUsabilityDispatch.class)).trackCodeError(e, "");
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String failMsg) {
                        LogUtil.d(msg);
                    }
                })
                .build().postBody();
    }

    /**
     * Advances to the next project. Example: with 3 projects at index 1, the index becomes 2,
     * which is below 3, so project 2 loads in this same activity; at index 2 it becomes 3 and the
     * screen closes. When closing, checkType, set by CheckClickType, decides the outcome: 0 shows
     * a toast, 2 returns RESULT_OK, and any other value just finishes.
     */
    @Override
    public void loadMainDataFinished(OnlineCheckMainDataModel mainData) {
        CheckClickType(mainData);
        mCheckItemIndex++;
        if (mainData.getCheckProject().size() > mCheckItemIndex) {
            checkId = mainData.getCheckId();
            mCheckItemId = mainData.getCheckProject().get(mCheckItemIndex).getPkId();
            initDefaultTitleBar(mainData.getCheckProject().get(mCheckItemIndex).getDisplayName(), titleBar);
            mFlagCode = mainData.getCheckProject().get(mCheckItemIndex).getFlagCode();
            mOnlineCheckRoutineCheckAdapter.setmFlagCode(mFlagCode);
            getData(checkId, mCheckItemId);
        } else {
            if (checkType == 0) {
                showToast("请完成所有必检查项");
                finishTransparent();
            } else if (checkType == 2) {
                setResult(RESULT_OK);
                finishTransparent();
            } else {
                finishTransparent();
            }
        }
    }

    /**
     * Request code 5 resumes the camera launch once permission is granted.
     */
    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        if (requestCode == 5) {
            onCameraPermissionAllowed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs finishTransparent, and the default key handling still runs after it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop arriving once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Code 8011 reloads the whole module after the
        // manual editor returns.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // An empty path shows a failure toast, and upload exceptions are reported
                    // without being rethrown.
                    String photoPath = data.getStringExtra("photo_path");
                    if (!TextUtils.isEmpty(photoPath)) {
                        try {
                            uploadImgs(photoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                (THServiceManager.get(ITrackUsabilityDispatch.class)).trackCodeError(e, "");
                            }
                        }
                    } else {
                        showToast("拍照失败");
                    }
                    break;
                case REQUEST_IMG_LIST:
                    // The preview screen returns the full list, which replaces the row's photos.
                    List<String> listExtra = data.getStringArrayListExtra("picList");
                    if (listExtra != null && mSelectSubItem != null) {
                        mSelectSubItem.getErrorImages().clear();
                        mSelectSubItem.getErrorImages().addAll(listExtra);
                        mOnlineCheckRoutineCheckAdapter.notifyDataSetChanged();
                    }
                    break;
                case 8011:
                    getData(checkId, mCheckItemId);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public String getPageName() {
        // Fixed page identifier returned to the base activity.
        return "OnlineCheckOpertaion";
    }
}
