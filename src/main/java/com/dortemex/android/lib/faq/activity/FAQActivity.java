/*
 * Shows a searchable FAQ home page. Question types appear as tags, and the selected type's first
 * ten questions fill a fixed set of ten rows that each open a detail page. Data comes from
 * ThLibFAQ.getFAQData, using the system key from the launching intent and the current search text.
 * initData runs on every resume, search, clear and pull-to-refresh; its success path rebuilds the
 * tag bar, selects the first tag and fills the rows through setCardData. The same response carries
 * switches for a tools card (log upload, network, customer service), which toolsShow combines with
 * the host's own ThLibFAQHttp flags. detailData keeps the last type list, so a tag tap refills the
 * rows without another request.
 */
package com.dortemex.android.lib.faq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.android.lib.faq.R;
import com.dortemex.android.lib.faq.ThLibFAQ;
import com.dortemex.android.lib.faq.ThLibFAQHttpListener;
import com.dortemex.android.lib.uikit.search.THSearchView;
import com.dortemex.android.lib.uikit.tabselect.THTagBar;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends Activity {

    //顶部选项卡
    private THSearchView THSearchView_faq;
    private THTagBar THTagBar_faq;
    private THTextView THTextView_faq_hello;
    //内容
    private List<THTextView> THTextView_faq_list;
    /**
     * Divider under each question row: index i belongs to row i of THTextView_faq_list, so both
     * lists must hold the same count (ten) in the same order.
     */
    private List<View> View_line_list;
    //工具箱
    private LinearLayout LinearLayout_log;
    private LinearLayout LinearLayout_network;
    private RelativeLayout LinearLayout_kefu;
    //工具箱标题
    private THTextView THTextView_tools;
    //下拉刷新
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Tag labels, rebuilt from typeName on each successful load, in the same order as detailData,
     * so tag index i maps to detailData entry i.
     */
    private List<String> tagList = new ArrayList<>();
    /**
     * Holds the question list last passed to setCardData.
     */
    private JSONArray currentShowData;
    /**
     * The full typeListData array from the last non-empty response; tag clicks index into it.
     */
    private JSONArray detailData;
    /**
     * Read once from the launching intent and sent with every FAQ request.
     */
    private String systemKey;
    /**
     * Shown as the greeting text under the title.
     */
    private String userName;
    //工具箱卡片
    private CardView CardView_tools;

    private RelativeLayout RelativeLayout_title;
    private RelativeLayout RelativeLayout_user;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_layout);
        // getStringExtra returns null when an extra is absent, and both values are then passed on
        // as null.
        systemKey = getIntent().getStringExtra("systemKey");
        userName = getIntent().getStringExtra("userName");
        initView();
        // Only reports the page-show event here; the first data request happens in onResume, which
        // Android calls after onCreate.
        ThLibFAQ.getInstance().getThLibFAQHttp().track("faq_home_show","/businessFAQ/home","FAQ首页","showElement");

    }

    private void initView(){
        THSearchView_faq = (THSearchView) findViewById(R.id.THSearchView_faq);
        // Submitting a search just reloads, because initData reads the box text itself through
        // getSearchText.
        THSearchView_faq.setOnSearchActionListener(new THSearchView.OnSearchActionListener() {
            @Override
            public void onSearch(String searchInfo) {
                    initData();
            }
        });
        // Clearing the box reloads with the now empty text, bringing back the unfiltered list.
        THSearchView_faq.setClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        THTagBar_faq = (THTagBar) findViewById(R.id.THTagBar_faq);
        THTextView_faq_hello = (THTextView) findViewById(R.id.THTextView_faq_hello);
        // Tag i shows the questions of detailData entry i; tags only exist after initData has set
        // detailData, and they are built in the same order.
        THTagBar_faq.setOnTagItemClickListener(new THTagBar.OnTagItemClickListener() {
            @Override
            public void onClick(int i, View view, THTagBarModel model) {
                setCardData(detailData.getJSONObject(i).getJSONArray("detailList"));
            }
        });
        // Exactly ten rows, because setCardData loops over indexes 0 to 9 and reads both this list
        // and View_line_list at each index.
        THTextView_faq_list = new ArrayList();
        //内容栏目
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_1));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_2));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_3));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_4));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_5));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_6));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_7));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_8));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_9));
        THTextView_faq_list.add((THTextView) findViewById(R.id.THTextView_faq_10));

        View_line_list = new ArrayList<>();
        View_line_list.add(findViewById(R.id.View_line_1));
        View_line_list.add(findViewById(R.id.View_line_2));
        View_line_list.add(findViewById(R.id.View_line_3));
        View_line_list.add(findViewById(R.id.View_line_4));
        View_line_list.add(findViewById(R.id.View_line_5));
        View_line_list.add(findViewById(R.id.View_line_6));
        View_line_list.add(findViewById(R.id.View_line_7));
        View_line_list.add(findViewById(R.id.View_line_8));
        View_line_list.add(findViewById(R.id.View_line_9));
        View_line_list.add(findViewById(R.id.View_line_10));

        // Back closes this page, returning to whatever started it.
        findViewById(R.id.ImageView_back).setOnClickListener(v->{
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //工具箱
        LinearLayout_log = (LinearLayout)findViewById(R.id.LinearLayout_log);
        LinearLayout_network = (LinearLayout)findViewById(R.id.LinearLayout_network);
        LinearLayout_kefu = (RelativeLayout)findViewById(R.id.LinearLayout_kefu);
        THTextView_tools = (THTextView)findViewById(R.id.THTextView_tools);
        CardView_tools = (CardView)findViewById(R.id.CardView_tools);
        RelativeLayout_title = (RelativeLayout)findViewById(R.id.RelativeLayout_title);
        RelativeLayout_user = (RelativeLayout)findViewById(R.id.RelativeLayout_user);
        //下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads with the current search text; initData's callbacks turn the
        // spinner off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // getAppColor is passed to getResources().getColor, so the host must return a color
        // resource id, not a raw ARGB value.
        RelativeLayout_title.setBackgroundColor(getResources().getColor(ThLibFAQ.getInstance().getAppColor()));
        RelativeLayout_user.setBackgroundColor(getResources().getColor(ThLibFAQ.getInstance().getAppColor()));
        THTextView_faq_hello.setText(userName);


    }

    /**
     * Requests FAQ data for systemKey and the current search text, then rebuilds the tags, rows
     * and tools card from the JSON result.
     */
    private void initData() {
        ThLibFAQ.getInstance().getFAQData(systemKey, THSearchView_faq.getSearchText(), new ThLibFAQHttpListener() {
            @Override
            public void onSuccess(String result) {
                // Stopping the spinner first means every exit below, including the empty-list and
                // exception paths, leaves it off.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    LogUtil.e("faq数据获取"+result);
                    // typeListData holds the question types and appFQAFunctionResponseList the
                    // tool switches; the tools are applied before the empty check, so they still
                    // update when no questions come back.
                    JSONArray result_jSONArray = JSONObject.parseObject(result).getJSONArray("typeListData");
                    JSONArray toolsJsonArray = JSONObject.parseObject(result).getJSONArray("appFQAFunctionResponseList");
                    toolsShow(toolsJsonArray);
                    // An empty or missing type list only shows a toast and returns, leaving
                    // detailData, the tags and the rows from the previous load in place.
                    if(result_jSONArray==null||result_jSONArray.size()==0){
                        THToast.builder(FAQActivity.this,"数据获取失败").build().show();
                        return;
                    }
                    detailData = result_jSONArray;
                    tagList.clear();
                    JSONArray detailList = null;
                    // Collects one tag label per type and keeps the first type's detailList. For
                    // example, types [A, B] give tags [A, B] and the rows of A.
                    for(int i=0;i<result_jSONArray.size();i++){
                        JSONObject jSONObject = result_jSONArray.getJSONObject(i);
                        tagList.add(jSONObject.getString("typeName"));
                        if(i==0){
                            detailList = jSONObject.getJSONArray("detailList");
                        }
                    }
                    if(tagList.isEmpty()){
                        return;
                    }
                    // Selecting index 0 matches the first type's rows, which are filled next.
                    THTagBar_faq.setList(tagList);
                    THTagBar_faq.setSelect(0);
                    //显示第一条数据
                    setCardData(detailList);
                    swipeRefreshLayout.setRefreshing(false);

                }catch (Exception e){
                    THToast.builder(FAQActivity.this,"数据获取异常,请重新进入页面").build().show();
                }
            }

            @Override
            public void fail(int errorCode, String errorInfo) {
                swipeRefreshLayout.setRefreshing(false);
                THToast.builder(FAQActivity.this,"数据获取失败,请重新进入页面").build().show();
            }
        });
    }

    /**
     * Fills the ten rows from detailList. Row i shows entry i, numbered from 1, and entries beyond
     * the tenth are not shown. With 3 entries, rows 1 to 3 read "1.", "2." and "3.". Dividers 1
     * and 2 are visible, while divider 3 is INVISIBLE, so the last row has no line but keeps its
     * space. Rows and dividers 4 to 10 are GONE.
     */
    private void setCardData(JSONArray detailList){
        currentShowData = detailList;
        for(int i=0;i<10;i++){
            THTextView thTextView = THTextView_faq_list.get(i);
            View view_line = View_line_list.get(i);
            if(detailList.size()>i){
                thTextView.setVisibility(View.VISIBLE);
                if(i == detailList.size()-1){
                    view_line.setVisibility(View.INVISIBLE);
                }else{
                    view_line.setVisibility(View.VISIBLE);
                }
                thTextView.setText(((i+1)+"."+detailList.getJSONObject(i).getString("questionDesc")));
                // The values are copied into locals so each row's listener opens the entry it was
                // built for, even after a later fill changes the list.
                String questionDesc = detailList.getJSONObject(i).getString("questionDesc");
                String answer = detailList.getJSONObject(i).getString("answer");
                Long pkid = detailList.getJSONObject(i).getLong("pkid");
                int likeNum = detailList.getJSONObject(i).getInteger("likeNum");
                // The listener is replaced on every fill, so a visible row never opens a question
                // from an earlier list.
                thTextView.setOnClickListener((v)->{
                    ThLibFAQ.getInstance().getThLibFAQHttp().track("click_faq_home_question","/businessFAQ/home",questionDesc,"clickElement");
                    // These extra keys must match the ones FAQDetailActivity reads in onCreate.
                    Intent intent = new Intent(FAQActivity.this,FAQDetailActivity.class);
                    intent.putExtra("questionDesc",questionDesc);
                    intent.putExtra("answer",answer);
                    intent.putExtra("pkid",pkid);
                    intent.putExtra("likeNum",likeNum);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }else{
                //超出数据条数的部分全隐藏
                thTextView.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        // Fetching again on each resume also reloads the page after the user returns from a detail
        // page.
        super.onResume();
        //每次回到页面重新获取数据
        initData();
    }

    /**
     * Applies the server's tool switches, matched by functionName; unknown names are ignored. Log
     * upload is shown only when both the server's on flag and the host's isUpLoadLogOn are true.
     * For network and customer service the host flag is checked first, and when it is false the
     * row's visibility is left untouched, keeping its layout default. The card and its title are
     * only made visible here, never hidden, and the customer service row does not change either of
     * them.
     */
    private void toolsShow(JSONArray jSONArray){
        for (int i=0;i<jSONArray.size();i++){
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            if("log".equals(jSONObject.getString("functionName"))){
                if(jSONObject.getBoolean("on") && ThLibFAQ.getInstance().getThLibFAQHttp().isUpLoadLogOn()){
                    CardView_tools.setVisibility(View.VISIBLE);
                    THTextView_tools.setVisibility(View.VISIBLE);
                    LinearLayout_log.setVisibility(View.VISIBLE);
                    LinearLayout_log.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThLibFAQ.getInstance().getThLibFAQHttp().uploadLog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }else{
                    LinearLayout_log.setVisibility(View.GONE);
                }
            }else if("network".equals(jSONObject.getString("functionName"))){
                if(ThLibFAQ.getInstance().getThLibFAQHttp().isNetWorkOn()){
                    if(jSONObject.getBoolean("on")){
                        CardView_tools.setVisibility(View.VISIBLE);
                        THTextView_tools.setVisibility(View.VISIBLE);
                        LinearLayout_network.setVisibility(View.VISIBLE);
                        LinearLayout_network.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThLibFAQ.getInstance().getThLibFAQHttp().network();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }else{
                        LinearLayout_network.setVisibility(View.GONE);
                    }
                }
            }else if("kefu".equals(jSONObject.getString("functionName"))){
                if(ThLibFAQ.getInstance().getThLibFAQHttp().isKefu()){
                    if(jSONObject.getBoolean("on")){
                        LinearLayout_kefu.setVisibility(View.VISIBLE);
                        LinearLayout_kefu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThLibFAQ.getInstance().getThLibFAQHttp().openKefu(FAQActivity.this);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }else{
                        LinearLayout_kefu.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Hands new intents to the Sensors push-tracking helper.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }


}
