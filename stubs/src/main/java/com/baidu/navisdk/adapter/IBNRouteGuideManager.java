// Stand-in for com.baidu.navisdk.adapter.IBNRouteGuideManager (Baidu navigation SDK, not served).
// There is no guidance engine: onCreate gives the page a plain guidance view that names the route's
// end, the guidance events listener is kept, and back ends the guidance (onNaviGuideEnd).
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class IBNRouteGuideManager {

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    private OnNavigationListener navigationListener;
    private IBNaviListener naviListener;

    public View onCreate(Activity activity, OnNavigationListener listener) {
        navigationListener = listener;
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        BNRoutePlanNode end = BaiduNaviManagerFactory.getRoutePlanManager().lastEnd();
        view.setText(end == null ? "" : end.getLatitude() + "," + end.getLongitude());
        return view;
    }

    public void setNaviListener(IBNaviListener listener) {
        naviListener = listener;
    }

    /** the guidance events listener the page set; the engine would call it */
    public IBNaviListener getNaviListener() {
        return naviListener;
    }

    /**
     * These lifecycle calls do nothing here; in the SDK they run the guidance engine's map and
     * voice along with the page.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy(boolean isExit) {
        navigationListener = null;
        naviListener = null;
    }

    public void onBackPressed(boolean isExit) {
        OnNavigationListener listener = navigationListener;
        navigationListener = null;
        if (listener != null) {
            listener.onNaviGuideEnd();
        }
    }
}
