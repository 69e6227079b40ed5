/*
 * Base view model that, instead of touching views, posts requests into the UIChangeLiveData
 * holder. BaseMvvmActivity observes that holder and turns the requests into dialogs, toasts,
 * loading states, navigation, finish and back. The view model also receives the activity's
 * lifecycle callbacks; all are empty here except onDestroy, which clears the optional repository.
 * It keeps a weak reference to the current activity. getUC must create the holder before any
 * request method runs, and the activity does this in onCreate.
 */
package com.dortemex.android.lib.mvvm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.dortemex.android.lib.mvvm.event.DialogOperateEvent;
import com.dortemex.android.lib.mvvm.event.SingleLiveEvent;
import com.dortemex.android.lib.mvvm.inter.IBaseViewModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BaseViewModel<Rep extends BaseRepository> extends AndroidViewModel implements IBaseViewModel {

    protected Application mApplication;
    /**
     * May be null when the one-argument constructor is used; onDestroy checks for that.
     */
    protected Rep repository;

    public BaseViewModel(Application application) {
        super(application);
        mApplication = application;
    }

    /**
     * Use this constructor to have onDestroy clear the repository.
     */
    public BaseViewModel(Application application, Rep rep) {
        super(application);
        this.mApplication = application;
        this.repository = rep;
    }


    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {
        //Activity生命周期事件
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (repository != null) {
            repository.clear();
        }
    }

    @SuppressWarnings("unused")
    public void showToast(String msg) {
        // postValue delivers on the main thread, so these methods may be called from background
        // threads.
        uc.toastEvent.postValue(msg);
    }

    @SuppressWarnings("unused")
    public void showDialog(String msg) {
        uc.showDialogEvent.postValue(msg);
    }

    @SuppressWarnings("unused")
    public void showDialogWithOperate(DialogOperateEvent operateEvent) {
        uc.showDialogWithOperateEvent.postValue(operateEvent);
    }


    public void showMsgDialog(DialogOperateEvent operateEvent) {
        uc.showMsgDialog.postValue(operateEvent);
    }


    public String getApi(String baseUrl, int urlId) {
        // Appends the string resource to the base with no separator added, e.g. "base/" plus
        // "user/info" gives "base/user/info".
        return baseUrl + mApplication.getResources().getString(urlId);
    }


    //启动Activity，可以在当前界面启动一个新的Activity
    @SuppressWarnings("unused")
    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    @SuppressWarnings("unused")
    public void startActivityForResult(Class<?> clz, int requestCode) {
        // Passes a null bundle, so the map carries no BUNDLE entry.
        startActivity(clz, null, requestCode);
    }

    @SuppressWarnings("unused")
    public void startActivity(Class<?> clz, Bundle bundle) {
        startActivity(clz, bundle, 0);
    }

    //启动Activity，可以在当前界面启动一个新的Activity
    @SuppressWarnings("unused")
    public void startActivity(Class<?> clz, Bundle bundle, int requestCode) {
        Map<String, Object> map = new HashMap<>();
        map.put(ParameterField.Field.CLASS, clz);
        if (bundle != null) {
            // BUNDLE is left out when null, and the observer then reads null for it.
            map.put(ParameterField.Field.BUNDLE, bundle);
        }
        // Always stored so the observer's cast to int has a value; 0 means start without a result.
        map.put(ParameterField.Field.REQUEST_CODE, requestCode);
        uc.startActivityEvent.postValue(map);
    }

    //关闭界面
    @SuppressWarnings("unused")
    public void finish() {
        uc.finishEvent.call();
    }

    @SuppressWarnings("unused")
    //返回上一层
    public void onBackPressed() {
        uc.onBackPressedEvent.call();
    }


    //显示加载界面
    @SuppressWarnings("unused")
    public void showLoading() {
        uc.loadingEvent.call();
    }

    //隐藏加载界面
    @SuppressWarnings("unused")
    public void dismissLoading() {
        uc.dismissLoadingEvent.call();
    }

    @SuppressWarnings("unused")
    public Activity getCurrentActivity() {
        // Returns null if the activity has already been collected. mCurrentActivity is assigned by
        // BaseMvvmActivity in onCreate and stays null before that.
        return mCurrentActivity.get();
    }

    public WeakReference<Activity> mCurrentActivity;

    /**
     * Created only by getUC(); the request methods read it and its fields directly.
     */
    private UIChangeLiveData uc;

    public UIChangeLiveData getUC() {
        if (uc == null) {
            uc = new UIChangeLiveData();
        }
        return uc;
    }

    /**
     * Each getter creates its event on first use and stores it, so later calls share one instance.
     * This covers both the request methods above and the activity's observers.
     */
    public static final class UIChangeLiveData extends SingleLiveEvent {
        public SingleLiveEvent<Void> getLoadingEvent() {
            return loadingEvent = createLiveData(loadingEvent);
        }

        public SingleLiveEvent<Void> getDismissLoadingEvent() {
            return dismissLoadingEvent = createLiveData(dismissLoadingEvent);
        }

        public SingleLiveEvent<String> getShowDialogEvent() {
            return showDialogEvent = createLiveData(showDialogEvent);
        }

        public SingleLiveEvent<DialogOperateEvent> getShowDialogWithOperateEvent() {
            return showDialogWithOperateEvent = createLiveData(showDialogWithOperateEvent);
        }

        public SingleLiveEvent<DialogOperateEvent> getShowMsgDialog() {
            return showMsgDialog = createLiveData(showMsgDialog);
        }

        public SingleLiveEvent<Map<String, Object>> getStartActivityEvent() {
            return startActivityEvent = createLiveData(startActivityEvent);
        }

        public SingleLiveEvent<Void> getFinishEvent() {
            return finishEvent = createLiveData(finishEvent);
        }

        public SingleLiveEvent<Void> getOnBackPressedEvent() {
            return onBackPressedEvent = createLiveData(onBackPressedEvent);
        }

        public SingleLiveEvent<String> getToastEvent() {
            return toastEvent = createLiveData(toastEvent);
        }

        /**
         * Returns the given event, or a new one if it is null; the getters assign the result back
         * to their field.
         */
        private SingleLiveEvent createLiveData(SingleLiveEvent liveData) {
            if (liveData == null) {
                liveData = new SingleLiveEvent();
            }
            return liveData;
        }

        private SingleLiveEvent<Void> loadingEvent;
        private SingleLiveEvent<Void> dismissLoadingEvent;
        private SingleLiveEvent<String> showDialogEvent;
        private SingleLiveEvent<DialogOperateEvent> showDialogWithOperateEvent;
        private SingleLiveEvent<DialogOperateEvent> showMsgDialog;
        private SingleLiveEvent<Map<String, Object>> startActivityEvent;
        private SingleLiveEvent<Void> finishEvent;
        private SingleLiveEvent<Void> onBackPressedEvent;
        private SingleLiveEvent<String> toastEvent;

        @Override
        public void observe(LifecycleOwner owner, Observer observer) {
            super.observe(owner, observer);
        }
    }
}
