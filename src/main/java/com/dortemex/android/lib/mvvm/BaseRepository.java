/*
 * Base for data sources used by BaseViewModel. It keeps the Application, and clear() is a hook
 * subclasses override to release resources.
 */
package com.dortemex.android.lib.mvvm;

import android.app.Application;

public abstract class BaseRepository {

    public Application mApplication;

    public BaseRepository(Application application){
        mApplication = application;
    }

    /**
     * 相当于Activity#onDestroy(),在ViewModel#onDestroy()中调用
     */
    @SuppressWarnings("unused")
    protected void clear(){

    }
}
