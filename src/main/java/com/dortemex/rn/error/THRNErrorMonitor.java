/*
 * Receives error messages posted on the default EventBus, records whether an engine or runtime
 * error has occurred, and forwards every message to registered listeners. The constructor
 * registers the instance with the bus, so destroy must be called to stop delivery. clearError
 * resets only the two flags and leaves the listeners in place.
 */
package com.dortemex.rn.error;

import com.dortemex.rn.utils.RNLogUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class THRNErrorMonitor {

    private static final String TAG = "THRNErrorMonitor";

    private boolean mHasEngineError;
    private boolean mHasRuntimeError;
    private final List<THRNErrorListener> mErrorListeners = new LinkedList<>();
    private List<ExceptionMessage> mNativeAndRuntimeError = new LinkedList<>();

    public THRNErrorMonitor() {
        // Registration happens here, so messages posted before construction never reach this
        // monitor.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivery happens on the main thread, whatever thread posted the message, so the flags and
     * listener calls are updated there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(ExceptionMessage message){
        if(message == null){
            return;
        }
        RNErrorType errorType = message.getErrorType();
        // Only ENGINE_ERROR and RUNTIME_ERROR set flags; other types are only logged and
        // forwarded.
        switch (errorType){
            case ENGINE_ERROR:
                mHasEngineError = true;
                mNativeAndRuntimeError.add(message);
                break;
            case RUNTIME_ERROR:
                mHasRuntimeError = true;
                mNativeAndRuntimeError.add(message);
                break;
            default:
                break;
        }
        RNLogUtils.dLog(TAG, message.getException().getMessage());

        if(mErrorListeners != null && mErrorListeners.size() > 0){
            // Listeners are called in the order they were added, and each gets the same exception.
            for(int i = 0; i < mErrorListeners.size(); i++){
                mErrorListeners.get(i).onError(errorType, message.getException());
            }
        }
    }


    /**
     *  增加错误回调
     * @param listener
     *          监听器
     */
    public void addErrorListener(THRNErrorListener listener){
        mErrorListeners.add(listener);
    }

    /**
     * 清除错误标志
     */
    public void clearError(){
        mHasEngineError = false;
        mHasRuntimeError = false;
    }

    /**
     * 是否有导致RN RootView失败的错误
     * @return
     *  true 表示有异常
     */
    public boolean hasNativeError(){
        return mHasEngineError || mHasRuntimeError;
    }

    /**
     * 是否是引擎异常
     */
    public boolean isEngineError(){
        return mHasEngineError;
    }

    public void destroy(){
        EventBus.getDefault().unregister(this);
    }

}
