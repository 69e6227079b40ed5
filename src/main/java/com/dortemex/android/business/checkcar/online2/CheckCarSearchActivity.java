/*
 * Runs a search screen for check items: every non-empty edit of search_edit sends a request to the
 * item-group search endpoint, and the response fills a RecyclerView through
 * CheckCarSearchResultAdapter. Tapping a group's "more" control narrows the list to that group,
 * and later searches send its type until the back icon clears that mode. Past search terms live in
 * searchRecords and are stored as a JSON array in preferences under CHECK_CAR_SEARCH_HISTORY. When
 * the adapter reports an added item, OnlineCheckHelper saves it, and on success the keyword is
 * moved to the end of the history before the screen finishes with RESULT_OK.
 */
package com.dortemex.android.business.checkcar.online2;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.online2.adapter.CheckCarSearchHistoryAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.CheckCarSearchResultAdapter;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.inter.ISaveItemCallBack;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckHistoryRecordModel;
import com.dortemex.android.business.checkcar.online2.model.SelectItemModel;
import com.dortemex.android.business.checkcar.online2.model.SelectModel;
import com.dortemex.android.business.checkcar.view.LinearDividerItemDecoration;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.ClearEditText;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CheckCarSearchActivity extends TuhuShopBaseActivity implements CheckCarSearchResultAdapter.ISaveSearchHistoryListener, CheckCarSearchResultAdapter.ISearchAddItemListener {
    /**
     * These extras are copied in initData. checkId, targetId and targetType go into search and
     * save requests; needCheckStatus decides whether targetType is sent.
     */
    private String checkId;
    private String targetId;
    private int targetType;
    private boolean needCheckStatus;
    private View layoutBusinessCheckcarSearchHJistory;
    private View layoutEmptySearchResult;
    private String historyString;
    private ImageView back;
    private CheckCarSearchResultAdapter checkCarSearchResultAdapter;
    private InputMethodManager imm;
    private ClearEditText search_edit;
    /**
     * Is true while the results are narrowed to one group by "more". getSearchResult then adds the
     * type parameter, and the back icon resets the flag to false.
     */
    private boolean isReadMore;
    /**
     * Holds the group type from the last "more" tap. It is sent only while isReadMore is true,
     * back does not reset it, and the next "more" tap overwrites it.
     */
    private int type;
    RecyclerView rvSearchResult;
    /**
     * Holds the search history oldest first, because new terms are appended. It is assigned in
     * initHistory and replaced by a trimmed sublist in saveHistory.
     */
    List<OnlineCheckHistoryRecordModel> searchRecords;
    /**
     * Holds the group list from the latest non-empty response; the "more" click reads the tapped
     * group from it by position.
     */
    List<SelectItemModel> selectItemModelList;
    public static final String CHECK_CAR_SEARCH_HISTORY = "check_car_search_history";

    /**
     * initView must run before initHistory, because initHistory immediately shows or hides
     * layoutBusinessCheckcarSearchHJistory, which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_checkcar_activity_search);
        initData();
        initTitleBar();
        initView();
        initHistory();
    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.statusBar);
        setTitleBarColor(statusBar, R.color.th_color_white);
    }

    /**
     * Without extras, every field keeps its default: null ids, targetType 0 and needCheckStatus
     * false. With extras, a missing targetType also reads as 0 through Bundle.getInt.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            checkId = bundle.getString("checkId");
            targetId = bundle.getString("targetId");
            targetType = bundle.getInt("targetType");
            needCheckStatus = bundle.getBoolean("needCheckStatus", false);
        }
    }



    private void initHistory() {
        // The "[]" default makes a first run parse to an empty list.
        historyString = PreferenceUtil.getString(this, CHECK_CAR_SEARCH_HISTORY, "[]");
        // A stored value that does not begin with "[" ends setup here, so the history grid gets no
        // adapter and the clear icon gets no listener.
        if(!historyString.startsWith("[")){
            return ;
        }
        searchRecords = JSON.parseArray(historyString, OnlineCheckHistoryRecordModel.class);
        // Falls back to an empty list when parsing yields null, so later add and clear calls have
        // a list to work on.
        if(searchRecords == null){
            searchRecords = new ArrayList<>();
        }


        ImageView iv_delete_search_history = findViewById(R.id.iv_delete_search_history);
        iv_delete_search_history.setOnClickListener(
                v -> {
                    SensorBuryData.trackClickElement("clear_search_history_click", "/onlineCheckV2/searchCheck", "检查项搜索页 - 清空历史项", "clickelement");
                    // Confirming clears the shared list in place and writes the resulting "[]" to
                    // preferences at once, without waiting for saveHistory. It then hides the
                    // history block.
                    THDialogHelper.showTHDialog(this, "提示", "是否清空历史记录", true, "确认", dlg -> {
                        searchRecords.clear();
                        historyString = JSON.toJSONString(searchRecords);
                        //存在SP中
                        PreferenceUtil.setString(this, CHECK_CAR_SEARCH_HISTORY, historyString);

                        layoutBusinessCheckcarSearchHJistory.setVisibility(View.GONE);
                        dlg.dismiss();
                    }, "取消", BaseDialog::dismiss);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );

        //设置历史记录
        RecyclerView rvSearchHistory = findViewById(R.id.rv_search_history);
        int space = 24;
        int space1 = 13;
        int width = ScreenUtils.getScreenWidth(this);
        // Columns are 13 dp wide across the screen width minus 24 dp. For example, a 1080 px
        // screen at density 3 gives (1080 - 72) / 39 = 25 spans after integer division.
        int spanCount = (width - DensityUtils.dp2px(this, space)) / DensityUtils.dp2px(this, space1); //ItemView宽度
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Paint mPaint = new Paint();
                Rect mBounds = new Rect();
                mPaint.getTextBounds(searchRecords.get(position).getSearchContent(), 0, searchRecords.get(position).getSearchContent().length(), mBounds);

                // The span count is the text width in pixels, measured by a fresh Paint at its own
                // default text size, divided by 13 and rounded up, plus 4. A 50 px measure gives
                // ceil(3.85) + 4 = 8 spans. Capping at spanCount keeps a long entry from asking
                // for more spans than a row has, which GridLayoutManager rejects with an
                // exception.
                int itemLength = (int) (Math.ceil(mBounds.width() / 13.0) + 4);
                return Math.min(itemLength, spanCount);
            }
        });
        rvSearchHistory.setLayoutManager(gridLayoutManager);

        CheckCarSearchHistoryAdapter searchHistoryAdapter = new CheckCarSearchHistoryAdapter();

        if (CheckNull.checkNotNull(searchRecords)) {
            searchHistoryAdapter.setNewData(searchRecords);
            layoutBusinessCheckcarSearchHJistory.setVisibility(View.VISIBLE);
        } else {
            layoutBusinessCheckcarSearchHJistory.setVisibility(View.GONE);
        }
        // A divider is added only when none is attached, so running this setup again on the same
        // RecyclerView does not stack dividers.
        if (rvSearchHistory.getItemDecorationCount() == 0) {
            LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            itemDecoration.setDrawable(getResources().getColor(R.color.white), 1);
            rvSearchHistory.addItemDecoration(itemDecoration);

        }

        rvSearchHistory.setAdapter(searchHistoryAdapter);

        searchHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_bcishr_search_record) {
                SensorBuryData.trackClickElement("historical_search_click", "/onlineCheckV2/searchCheck", "检查项搜索页 - 历史搜索条目", "clickelement");
                if (!CheckNull.checkNull(searchRecords)) {
                    if (!CheckNull.checkNull(searchRecords.get(position))) {
                        // setText fires the TextWatcher set up in initView, so picking a history
                        // entry also hides the history and starts a search.
                        search_edit.setText(searchRecords.get(position).getSearchContent());
                    }
                }
            }
        });
    }

    private void initView() {
        layoutEmptySearchResult = findViewById(R.id.business_checkcar_layout_empty_search_result);
        layoutBusinessCheckcarSearchHJistory = findViewById(R.id.layout_business_checkcar_search_history);
        rvSearchResult = findViewById(R.id.rv_check_car_search_result);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvSearchResult.setLayoutManager(linearLayoutManager);
        if (rvSearchResult.getItemDecorationCount() == 0) {
            LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            itemDecoration.setShowLastDivider(true);
            itemDecoration.setDrawable(getResources().getColor(R.color.th_color_F1F2F5), 8);
            rvSearchResult.addItemDecoration(itemDecoration);
        }
        checkCarSearchResultAdapter = new CheckCarSearchResultAdapter();
        //设置保存历史搜索记录的回调
        checkCarSearchResultAdapter.setSaveSearchHistoryListener(this);
        //设置添加条目的回调
        checkCarSearchResultAdapter.setSearchAddItemListener(this);
        checkCarSearchResultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Narrows the list to the tapped group. The adapter gets a one-element list, and
                // isReadMore and type are kept so that later edits query only that group's type.
                // The back icon is shown as the way out of this mode.
                if (view.getId() == R.id.tv_sub_search_result_more) {
                    SensorBuryData.trackClickElement("see_more_click", "/onlineCheckV2/searchCheck", "检查项搜索页 - 查看更多结果", "clickelement");
                    isReadMore = true;
                    checkCarSearchResultAdapter.setReadMore(isReadMore);
                    List<SelectItemModel> subSearchItemModelList = new ArrayList<>();
                    subSearchItemModelList.add(selectItemModelList.get(position));
                    type = selectItemModelList.get(position).type;
                    checkCarSearchResultAdapter.setNewData(subSearchItemModelList);
                    checkCarSearchResultAdapter.notifyDataSetChanged();
                    back.setVisibility(View.VISIBLE);
                }
            }
        });
        rvSearchResult.setAdapter(checkCarSearchResultAdapter);

        search_edit = findViewById(R.id.search_edit);
        //设置键盘enter键为search
        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //监听输入搜索
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty keyword hides the history and sends a new request on every edit,
                // passing the stored type so a narrowed view stays narrowed while typing. Clearing
                // the field hides the results and shows the history again only when records exist.
                String keyword = search_edit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    layoutBusinessCheckcarSearchHJistory.setVisibility(View.GONE);
                    rvSearchResult.setVisibility(View.VISIBLE);
                    getSearchResult(keyword,type);
                } else {
                    if (CheckNull.checkNotNull(searchRecords)) {
                        layoutBusinessCheckcarSearchHJistory.setVisibility(View.VISIBLE);
                    } else {
                        layoutBusinessCheckcarSearchHJistory.setVisibility(View.GONE);
                    }
                    rvSearchResult.setVisibility(View.GONE);
                }
            }
        });
        back = findViewById(R.id.iv_search_back);
        // Leaving the narrowed view hides the icon, clears isReadMore and re-runs the search for
        // the current keyword. Without the type parameter, all groups come back.
        back.setOnClickListener(v -> {
            back.setVisibility(View.GONE);
            isReadMore = false;
            String keyword = search_edit.getText().toString();
            if (CheckNull.checkNotNull(keyword)) {
                getSearchResult(keyword,type);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            hideSoftInput();
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        search_edit.postDelayed(() -> {
            search_edit.requestFocus();
            //调起键盘
            imm.showSoftInput(search_edit, 0);
        }, 300);

    }

    // 隐藏键盘
    private void hideSoftInput() {
        // 隐藏软键盘（只是隐藏当前 window 上显示的软键盘）
        boolean isOpen = imm.isActive();
        // Both an active input method and a focused view are required, because the window token
        // passed to hideSoftInputFromWindow comes from getCurrentFocus().
        if (isOpen && getCurrentFocus() != null) {
            //表示软键盘打开
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    /**
     * Persists searchRecords under CHECK_CAR_SEARCH_HISTORY, replacing the in-memory list with the
     * trimmed sublist as well. With 23 records, subList(3, 23) keeps indices 3 to 22. Because
     * onDestroy calls this, terms added by onAddItem just before finish() get written.
     */
    private void saveHistory () {
        // New records are appended at the end, so trimming keeps the last 20 entries in list
        // order.
        if(searchRecords.size() > 20){
            searchRecords = searchRecords.subList(searchRecords.size() - 20, searchRecords.size());
        }

        String history = JSON.toJSONString(searchRecords);
        LogUtil.e("保存的数据："+history);
        //存在SP中
        PreferenceUtil.setString(this, CHECK_CAR_SEARCH_HISTORY, history);



    }

    @Override
    protected void onDestroy() {
        saveHistory();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveHistory();
    }

    //调用接口搜索结果
    private void getSearchResult(String keyword,int type) {
        if (CheckNull.checkNull(keyword)) {
            return;
        }

        // condition and checkId are always sent. targetType is sent only when needCheckStatus is
        // false, targetId only when it is non-null, and type only in narrowed mode, so the map
        // holds at most five entries.
        HashMap<String, String> params = new HashMap<>(5);
        params.put("condition", keyword);
        params.put("checkId", checkId);
        if(!needCheckStatus){
            params.put("targetType", targetType + "");
        }
        if(targetId != null){
            params.put("targetId", targetId);
        }

        if(isReadMore){
            params.put("type",type+"");
        }


        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder requestBuilder = THHttpPlatFormRequest.builder(this, ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getItemGroupSearch())
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<SelectModel>() {
                    @Override
                    public void success(SelectModel data) {
                        // A null body or an empty group list counts as no result. The empty-state
                        // layout replaces both the history and the results, and an exposure event
                        // is tracked.
                        if (data == null || CheckNull.checkNull(data.groupResultList)) {
                            // 加个埋点
                            SensorBuryData.trackShowElement("empty_page_show","/onlineCheckV2/searchCheck","检查项搜索页 - 空态页","showElement");
                            layoutEmptySearchResult.setVisibility(View.VISIBLE);
                            layoutBusinessCheckcarSearchHJistory.setVisibility(View.GONE);
                            rvSearchResult.setVisibility(View.GONE);
                            return;
                        }
                        layoutEmptySearchResult.setVisibility(View.GONE);
                        layoutBusinessCheckcarSearchHJistory.setVisibility(View.GONE);
                        rvSearchResult.setVisibility(View.VISIBLE);
                        selectItemModelList = data.groupResultList;
                        updateSearchResultView();
                    }

                    // Failures leave the screen as it was, so earlier results or the empty state
                    // stay visible.
                    @Override
                    public void failed(int errorCode, String errorMessage, String errorTitle) {
                    }
                });
        // The routing header is added only when the URL manager reports the swimlane as open.
        if(((UrlManagerForOnlineCheck)CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            requestBuilder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        requestBuilder.build().get();

    }

    //处理历史搜索数据
    private void handleSearchHistory(String keyword) {
        // Removes entries equal to keyword so that onAddItem can re-append it at the end without a
        // duplicate. For example, ["a","b","c"] with keyword "b" becomes ["a","c"], and the later
        // append gives ["a","c","b"].
        for(int i = 0; i < searchRecords.size(); i++){
            String content = searchRecords.get(i).getSearchContent();
            if(keyword.equals(content)){
                try {
                    searchRecords.remove(i);
                }catch (Exception e){
                    e.printStackTrace();
                    // A removal error is printed and, when an ITrackUsabilityDispatch service is
                    // registered, reported through trackCodeError; the loop then continues.
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                    }
                }
            } else {
                // Non-matching entries whose index is above 20 are also removed, bounding the list
                // before the new keyword is appended.
                if(i > 20){
                    try {
                        searchRecords.remove(i);
                    }catch (Exception e){
                        e.printStackTrace();
                        if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                            THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                        }
                    }
                }
            }
        }
    }

    //更新搜索结果的view
    private void updateSearchResultView() {
        // The current keyword is handed to the adapter before setNewData, so rows bound from the
        // new data can read it.
        if (search_edit.getText() != null) {
            checkCarSearchResultAdapter.setSpannableString(search_edit.getText().toString());
        }
        checkCarSearchResultAdapter.setNewData(selectItemModelList);
        checkCarSearchResultAdapter.setReadMore(isReadMore);
    }


    @Override
    public void onSaveSearchHistory() {
        // Appends the current text as the newest record without checking for duplicates. onAddItem
        // calls handleSearchHistory first to avoid them, and the adapter can also call this
        // through the listener registered in initView.
        OnlineCheckHistoryRecordModel tagModel = new OnlineCheckHistoryRecordModel();
        tagModel.setSearchContent(Objects.requireNonNull(search_edit.getText()).toString());
        searchRecords.add(tagModel);
    }


    //添加条目
    @Override
    public void onAddItem(int groupId, int itemId, String itemName) {
        // Only a true result from OnlineCheckHelper continues. The keyword is moved to the end of
        // the history, RESULT_OK is set, and finish() leads to onDestroy, where saveHistory stores
        // the list. A false result leaves the screen open with no message.
        OnlineCheckHelper.getInstance().saveItem(this, 1, groupId, itemId, itemName, checkId, targetId, targetType,new ISaveItemCallBack(){
            @Override
            public void onSaveItemCallBack(boolean save) {
                if(save){
                    handleSearchHistory(search_edit.getText().toString());
                    onSaveSearchHistory();
                    ToastUtil.getInstance().showShort(CheckCarSearchActivity.this, "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
