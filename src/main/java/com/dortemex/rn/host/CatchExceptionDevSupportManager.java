/*
 * Supplies a DevSupportManager that forwards exceptions to a single JSExceptionHandler and
 * otherwise does nothing. handleException is the only method with any behavior. Every other method
 * is empty or returns null, false or zero, so red boxes, reloads, inspectors and packager checks
 * are all inactive.
 */
package com.dortemex.rn.host;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.SurfaceDelegate;
import com.facebook.react.devsupport.interfaces.BundleLoadCallback;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.devsupport.interfaces.DevSplitBundleCallback;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.ErrorCustomizer;
import com.facebook.react.devsupport.interfaces.ErrorType;
import com.facebook.react.devsupport.interfaces.PackagerStatusCallback;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

import java.io.File;

public class CatchExceptionDevSupportManager implements DevSupportManager {
    /**
     * This may be null; in that case exceptions passed to handleException are dropped.
     */
    private JSExceptionHandler mExceptionHandler;

    public CatchExceptionDevSupportManager(JSExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
    }

    /**
     * Passes the exception on unchanged; no UI is shown and no error state is kept, as the
     * last-error getters below confirm.
     */
    @Override
    public void handleException(Exception e) {
        if (mExceptionHandler != null) {
            mExceptionHandler.handleException(e);
        }
    }

    @Override
    public void addCustomDevOption(String s, DevOptionHandler devOptionHandler) {

    }

    @Override
    public View createRootView(String s) {
        return null;
    }

    @Override
    public SurfaceDelegate createSurfaceDelegate(String moduleName) {
        return null;
    }

    @Override
    public void destroyRootView(View view) {

    }

    @Override
    public File downloadBundleResourceFromUrlSync(String s, File file) {
        return null;
    }

    @Override
    public Activity getCurrentActivity() {
        return null;
    }

    @Override
    public DeveloperSettings getDevSettings() {
        return null;
    }

    @Override
    public boolean getDevSupportEnabled() {
        // Reports dev support as off, and setDevSupportEnabled below ignores any request to change
        // that.
        return false;
    }

    @Override
    public String getDownloadedJSBundleFile() {
        return null;
    }

    @Override
    public String getJSBundleURLForRemoteDebugging() {
        return null;
    }

    @Override
    public int getLastErrorCookie() {
        // Returns zero because no error is ever recorded here.
        return 0;
    }

    @Override
    public StackFrame[] getLastErrorStack() {
        return null;
    }

    @Override
    public String getLastErrorTitle() {
        return null;
    }

    @Override
    public ErrorType getLastErrorType() {
        return null;
    }

    @Override
    public RedBoxHandler getRedBoxHandler() {
        return null;
    }

    @Override
    public String getSourceMapUrl() {
        return null;
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    /**
     * The reload request is ignored, as are the server reload variants below.
     */
    @Override
    public void handleReloadJS() {

    }

    @Override
    public boolean hasUpToDateJSBundleInCache() {
        return false;
    }

    @Override
    public void hideRedboxDialog() {

    }

    /**
     * The callback is never invoked, so a caller waiting on packager status receives no answer.
     */
    @Override
    public void isPackagerRunning(PackagerStatusCallback packagerStatusCallback) {

    }

    @Override
    public void loadSplitBundleFromServer(String s, DevSplitBundleCallback devSplitBundleCallback) {

    }

    @Override
    public void onNewReactContextCreated(ReactContext reactContext) {

    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {

    }

    @Override
    public Pair<String, StackFrame[]> processErrorCustomizers(Pair<String, StackFrame[]> pair) {
        return null;
    }

    @Override
    public void registerErrorCustomizer(ErrorCustomizer errorCustomizer) {

    }

    @Override
    public void reloadJSFromServer(String s) {

    }

    @Override
    public void reloadJSFromServer(String s, BundleLoadCallback bundleLoadCallback) {

    }

    @Override
    public void reloadSettings() {

    }

    @Override
    public void setDevSupportEnabled(boolean b) {

    }

    @Override
    public void setFpsDebugEnabled(boolean b) {

    }

    @Override
    public void setHotModuleReplacementEnabled(boolean b) {

    }

    @Override
    public void setPackagerLocationCustomizer(PackagerLocationCustomizer packagerLocationCustomizer) {

    }

    @Override
    public void setRemoteJSDebugEnabled(boolean b) {

    }

    @Override
    public void showDevOptionsDialog() {

    }

    /**
     * JS errors arriving here are neither shown nor forwarded; only handleException reaches the
     * handler.
     */
    @Override
    public void showNewJSError(String s, ReadableArray readableArray, int i) {

    }

    @Override
    public void showNewJavaError(String s, Throwable throwable) {

    }

    /**
     * Starting, stopping and toggling the inspector have no effect.
     */
    @Override
    public void startInspector() {

    }

    @Override
    public void stopInspector() {

    }

    @Override
    public void toggleElementInspector() {

    }

    /**
     * Updates to an existing JS error are ignored as well.
     */
    @Override
    public void updateJSError(String s, ReadableArray readableArray, int i) {

    }
}
