/*
 * Shows one FAQ question with its rich-text answer, a like counter, an optional customer service
 * card and a list of recommended questions. The question data arrives as intent extras, written by
 * FAQActivity or by a recommendation tap on this page; only the recommendations and like posts go
 * through ThLibFAQ. Tapping an image in the answer stores the answer's image URL list and the
 * tapped index in ThLibFAQGlobal before starting FAQPreImageActivity; only the tapped URL travels
 * in the intent. Tapping a recommendation opens a fresh detail page and finishes this one, so back
 * skips over it.
 */
package com.dortemex.android.lib.faq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.android.lib.faq.R;
import com.dortemex.android.lib.faq.ThLibFAQ;
import com.dortemex.android.lib.faq.ThLibFAQGlobal;
import com.dortemex.android.lib.faq.ThLibFAQHttpListener;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

public class FAQDetailActivity extends Activity {

    private THTextView THTextView_question_desc;
    private TextView THTextView_richtext;
    private RelativeLayout RelativeLayout_like;
    private THTextView THTextView_like_num;
    private RelativeLayout RelativeLayout_title;
    private THTextView THTextView_tuijian;
    private LinearLayout LinearLayout_tuijian;
    private View View_tuijian_line;
    private String questionDesc;
    /**
     * The shown count: it starts from the intent extra (0 if absent) and grows locally by one
     * after each successful like post.
     */
    private int likeNum;
    /**
     * Question id sent with postLike; it is 0 when the extra is absent.
     */
    private Long pkid;
    private CardView CardView_kefu;
    private ImageView ImageView_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_detail_layout);
        ThLibFAQ.getInstance().getThLibFAQHttp().track("faq_detail_show","/businessFAQ/detail","FAQ详情页","showElement");
        questionDesc = getIntent().getStringExtra("questionDesc");
        // The answer string is handed to RichText as it is.
        String checkItemb64Str = getIntent().getStringExtra("answer");
        pkid = getIntent().getLongExtra("pkid",0);
        likeNum = getIntent().getIntExtra("likeNum",0);
        // Must run before the setText and RichText calls below, which use the views that initView
        // assigns.
        initView();
        THTextView_question_desc.setText(questionDesc);
        // Renders the answer into THTextView_richtext with images scaled fit_center, and makes
        // each image tappable.
        RichText.from(checkItemb64Str).resetSize(false).autoFix(false).
                scaleType(ImageHolder.ScaleType.fit_center)
                .size(Integer.MIN_VALUE, Integer.MIN_VALUE).imageClick((imageUrls, position) -> {
                        // The list and position are stored before startActivity, so the preview
                        // page can read them from the static fields.
                        ThLibFAQGlobal.faqImageUrl = imageUrls;
                        ThLibFAQGlobal.faqImageIndex = position;

                        Intent intent =new Intent(this,FAQPreImageActivity.class);
                        intent.putExtra("imageUrl",imageUrls.get(position));
                        startActivity(intent);
        }).into(THTextView_richtext);
        LinearLayout_tuijian = (LinearLayout)findViewById(R.id.LinearLayout_tuijian);
        CardView_kefu = (CardView)findViewById(R.id.CardView_kefu);
        // The customer service card appears only when the host's isKefu is true; otherwise it is
        // GONE.
        if(ThLibFAQ.getInstance().getThLibFAQHttp().isKefu()){
            CardView_kefu.setVisibility(View.VISIBLE);
            CardView_kefu.setOnClickListener((v)->{
                ThLibFAQ.getInstance().getThLibFAQHttp().openKefu(FAQDetailActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }else{
            CardView_kefu.setVisibility(View.GONE);
        }

        // Concatenating with "" passes a string; setText(int) would instead treat the count as a
        // resource id.
        THTextView_like_num.setText(""+likeNum);
        RelativeLayout_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each successful post adds one to the local count rather than reading a count
                // back from the result; failures are ignored and the count stays.
                ThLibFAQ.getInstance().postLike(pkid, new ThLibFAQHttpListener() {
                    @Override
                    public void onSuccess(String result) {
                        try{
                            likeNum ++;
                            THTextView_like_num.setText(""+likeNum);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errorInfo) {

                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Recommendations load last, after all views they touch have been assigned.
        initHttpData();
    }
    private void initView(){
        THTextView_question_desc = (THTextView)findViewById(R.id.THTextView_question_desc);
        THTextView_richtext = (TextView) findViewById(R.id.THTextView_richtext);
        RelativeLayout_like = (RelativeLayout) findViewById(R.id.RelativeLayout_like);
        THTextView_like_num = (THTextView)findViewById(R.id.THTextView_like_num);
        RelativeLayout_title = (RelativeLayout)findViewById(R.id.RelativeLayout_title);
        THTextView_tuijian = (THTextView)findViewById(R.id.THTextView_tuijian);
        View_tuijian_line = findViewById(R.id.View_tuijian_line);
        ImageView_back = (ImageView) findViewById(R.id.ImageView_back);
        ImageView_back.setOnClickListener(v->{
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        RelativeLayout_title.setBackgroundColor(getResources().getColor(ThLibFAQ.getInstance().getAppColor()));
    }

    /**
     * Fetches questions related to questionDesc and appends one tappable blue text view per result
     * under the recommendation header.
     */
    private void initHttpData(){
        ThLibFAQ.getInstance().getFAQDataRecommend(questionDesc, new ThLibFAQHttpListener() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONArray detailList = JSON.parseObject(result).getJSONArray("detailList");
                    // With no recommendations, the header and its divider are hidden.
                    if(detailList.size()==0){
                        View_tuijian_line.setVisibility(View.GONE);
                        THTextView_tuijian.setVisibility(View.GONE);
                        return;
                    }
                    for (int i=0;i<detailList.size();i++){
                        JSONObject data = detailList.getJSONObject(i);
                        // Each recommendation gets a new text view, appended to
                        // LinearLayout_tuijian in response order.
                        THTextView textView = new THTextView(FAQDetailActivity.this);
                        textView.setText(data.getString("questionDesc"));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // LayoutParams margins are in pixels, not dp.
                        layoutParams.setMargins(13,30,10,0);//设置Margins
                        textView.setLayoutParams(layoutParams);
                        textView.setTextColor(getResources().getColor(R.color.blue500));
                        LinearLayout_tuijian.addView(textView);
                        final JSONObject data2 = data;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThLibFAQ.getInstance().getThLibFAQHttp().track("click_faq_detail_question","/businessFAQ/detail",data2.getString("questionDesc"),"clickElement");
                                // Opens a new detail page with the same four extras that
                                // FAQActivity sends, then finishes this one, so back returns to
                                // the page beneath.
                                Intent intent = new Intent(FAQDetailActivity.this,FAQDetailActivity.class);
                                intent.putExtra("questionDesc",data2.getString("questionDesc"));
                                intent.putExtra("answer",data2.getString("answer"));
                                // getLongValue and getIntValue give 0 for missing keys, matching
                                // the defaults read in onCreate.
                                intent.putExtra("pkid",data2.getLongValue("pkid"));
                                intent.putExtra("likeNum",data2.getIntValue("likeNum"));
                                startActivity(intent);
                                finish();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void fail(int errorCode, String errorInfo) {
                // On request failure the header and divider are hidden, as for an empty result.
                View_tuijian_line.setVisibility(View.GONE);
                THTextView_tuijian.setVisibility(View.GONE);
            }
        });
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
