/*
 * Hosts the Baidu route-guide screen. onCreate takes the start node, the report url and the ids
 * from the extras, sets the guide manager's view as content, and finishes the activity when
 * guidance ends. Arrival at the destination triggers reportArrival, and every lifecycle step is
 * forwarded to the same guide manager.
 */
package com.talvivia;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.google.gson.JsonObject;
import com.talvivia.listener.BNDemoNaviListener;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turn-by-turn guidance after a route was planned (MapUtilModule.startNavi, the legacy Flutter page).
 * The start node comes as a Parcelable from RN and as a Serializable from Flutter. With a reqUrl, the
 * arrival of the task's technician is reported there, the way the map module reports positions.
 */
public class GuideActivity extends AppCompatActivity {

    private static final String TAG = "GuideActivity";

    BNRoutePlanNode mStartNode;
    String reqUrl;
    int taskId;
    int technicianId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // extras.get returns the stored object whatever its type, which is why one cast serves
            // both callers; a missing key gives null.
            mStartNode = (BNRoutePlanNode) extras.get("routePlanNode");
            reqUrl = extras.getString("reqUrl");
            // getInt yields 0 for a missing key, so an absent id is reported as 0.
            taskId = extras.getInt("taskId");
            technicianId = extras.getInt("technicianId");
        }
        IBNRouteGuideManager guideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        // The guide manager builds the navigation view itself; its onCreate return value becomes
        // the layout.
        setContentView(guideManager.onCreate(this, new IBNRouteGuideManager.OnNavigationListener() {
            @Override
            public void onNaviGuideEnd() {
                // Ending the guidance closes this screen.
                finish();
            }

            @Override
            public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
            }
        }));
        guideManager.setNaviListener(new BNDemoNaviListener() {
            @Override
            public void onArriveDestination() {
                reportArrival();
            }
        });
    }

    void reportArrival() {
        // Without a report url, no arrival is sent.
        if (TextUtils.isEmpty(reqUrl)) {
            return;
        }
        try {
            // USER_TOKEN holds a JSON object; when no token is stored, parsing the default fails,
            // the catch below logs it, and no request is made.
            String token = getSharedPreferences("tms", Context.MODE_PRIVATE).getString("USER_TOKEN", "");
            String authorization = "Bearer " + new JSONObject(token).getString("accessToken");
            JsonObject postData = new JsonObject();
            postData.addProperty("taskId", taskId);
            postData.addProperty("technicianId", technicianId);
            // The body is {"channel":"pieApi","postData":{"taskId":…,"technicianId":…}}.
            JsonObject jsonData = new JsonObject();
            jsonData.addProperty("channel", "pieApi");
            jsonData.add("postData", postData);
            Request request = new Request.Builder()
                    .header("authorization", authorization)
                    .url(reqUrl)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData.toString()))
                    .build();
            // enqueue runs the call on OkHttp's own threads, so onArriveDestination returns at
            // once; both outcomes are only logged.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "reportArrival", e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "reportArrival res" + response.body().string());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "reportArrival", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The SDK is told after super on start and resume, and before super on pause, stop and
        // destroy, keeping it inside the activity's own lifecycle.
        BaiduNaviManagerFactory.getRouteGuideManager().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getRouteGuideManager().onResume();
    }

    @Override
    protected void onPause() {
        BaiduNaviManagerFactory.getRouteGuideManager().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        BaiduNaviManagerFactory.getRouteGuideManager().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key goes to the guide manager and does not close the
        // activity here.
        BaiduNaviManagerFactory.getRouteGuideManager().onBackPressed(false);
    }
}
