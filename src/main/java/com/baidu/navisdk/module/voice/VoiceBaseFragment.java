/*
 * A base Fragment for voice pages. Subclasses build the view in createContentView and wire it in
 * init; the view is cached in contentView, so later onCreateView calls return the same view
 * without running init again. A page returning here passes data through setBackBundle, which marks
 * it pending; the next onViewCreated posts the bundle to onBackFromOtherPage and then clears it.
 * Hiding and showing the fragment are routed to onPause and onResume, and every view creation sets
 * the status bar icon style from pageStyle.
 */
package com.baidu.navisdk.module.voice;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.baidu.navisdk.framework.interfaces.voice.VoiceCard;
import com.baidu.navisdk.util.common.LogModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 语音页面Fragment基类，支持从其他页面返回时的回调
 */
public abstract class VoiceBaseFragment extends Fragment {

    /**
     * Created on the first onCreateView and reused for as long as this fragment instance lives.
     */
    protected View contentView;

    /**
     * When set, postCard is called on every onCreateView, including ones that return the cached
     * view.
     */
    public VoiceCard voiceCard;
    /**
     * Changed together with backPending only through setBackBundle, so a non-null bundle always
     * means a delivery is pending.
     */
    private Bundle backBundle;
    private boolean backPending;

    public VoiceBaseFragment() {
        super();
        new Handler(Looper.getMainLooper());
    }

    /**
     * 支持提供Back参数的回调（从其他页面返回到当前页面时，携带参数）
     */
    public void onBackFromOtherPage(Bundle bundle) {
        if (LogModule.VOICE_PAGE.isDebugEnabled()) {
            LogModule.VOICE_PAGE.debug("voice_page-VoiceBaseFragment", VoiceBaseFragment.class.getSimpleName() + " onBackFromOtherPage " + bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LogModule.VOICE_PAGE.isInfoEnabled()) {
            LogModule.VOICE_PAGE.info("voice_page-VoiceBaseFragment", VoiceBaseFragment.class.getSimpleName() + " onCreate");
        }

        // A bundle set before onCreate stays stored, but it is not delivered because the pending
        // flag is cleared here.
        backPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LogModule.VOICE_PAGE.isInfoEnabled()) {
            LogModule.VOICE_PAGE.info("voice_page-VoiceBaseFragment", VoiceBaseFragment.class.getSimpleName() + " onCreateView");
        }

        // Runs before the cached-view check, so the card is posted even when the view is reused.
        if (voiceCard != null) {
            voiceCard.postCard();
        }

        applyStatusBarStyle();

        // A reused view skips createContentView and init, so subclass wiring in init happens only
        // once.
        if (contentView != null) {
            return contentView;
        }

        this.contentView = createContentView();
        // The listener makes the root view take taps itself, so they do not reach views behind it;
        // it only reports the tap to analytics.
        if (contentView != null) {
            // 使内容视图可点击，自身消费点击事件
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Runs even when createContentView returned null, so init must accept a null view.
        init(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LogModule.VOICE_PAGE.isInfoEnabled()) {
            LogModule.VOICE_PAGE.info("voice_page-VoiceBaseFragment", VoiceBaseFragment.class.getSimpleName() + " onDestroy");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (LogModule.VOICE_PAGE.isInfoEnabled()) {
            LogModule.VOICE_PAGE.info("voice_page-VoiceBaseFragment", VoiceBaseFragment.class.getSimpleName() + " onDestroyView");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (LogModule.VOICE_PAGE.isInfoEnabled()) {
            LogModule.VOICE_PAGE.info("voice_page-VoiceBaseFragment", VoiceBaseFragment.class.getSimpleName() + " onHiddenCHanged " + hidden);
        }
        // onPause and onResume also run on hide and show, as well as in the normal lifecycle, so
        // subclass overrides must tolerate the extra calls.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (LogModule.VOICE_PAGE.isInfoEnabled()) {
            LogModule.VOICE_PAGE.info("voice_page-VoiceBaseFragment", VoiceBaseFragment.class.getSimpleName() + " onPause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogModule.VOICE_PAGE.isInfoEnabled()) {
            LogModule.VOICE_PAGE.info("voice_page-VoiceBaseFragment", VoiceBaseFragment.class.getSimpleName() + " onResume");
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // back
        if (backPending) {
            // Posting delivers the bundle after the current view setup finishes, on the thread's
            // looper; the bundle is cleared only once it has been delivered.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onBackFromOtherPage(backBundle);
                    backPending = false;
                    setBackBundle(null);
                }
            });
        }
    }

    /**
     * 页面样式，默认为白色
     */
    public PageStyle pageStyle() {
        // Subclasses override this; any value except BLACK gives a light status bar with dark
        // icons.
        return PageStyle.WHITE;
    }

    protected enum PageStyle {
        /**
         * 白色
         */
        WHITE,
        /**
         * 黑色
         */
        BLACK
    }

    /**
     * Passing null cancels a pending delivery.
     */
    public void setBackBundle(Bundle backBundle) {
        this.backBundle = backBundle;
        this.backPending = backBundle != null;
    }


    /**
     * Needs API 23 for the light-status-bar flag; below that nothing changes. It reads the current
     * flags and toggles only that bit, so other system UI flags are kept.
     */
    private void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int uiFlag = window.getDecorView().getSystemUiVisibility();
                if (pageStyle() != PageStyle.BLACK) {
                    uiFlag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    uiFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(uiFlag);
            }
        }
    }

    /**
     * Called only while no view is cached; it may return null.
     */
    protected abstract View createContentView();

    /**
     * Receives the view from createContentView, possibly null, once per cached view.
     */
    protected abstract void init(View viewGroup);


}
