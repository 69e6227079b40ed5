/*
 * Exposes native calls to React Native JavaScript under the module name returned by getName.
 * action and actionCallback forward to an ICommonNativeModuleHandler that is set after
 * construction; with no handler set, those calls are dropped without any reply. The other methods
 * answer on their own through the given callbacks, and getConstants publishes the app version
 * name.
 */
package com.dortemex.rn.modules;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dortemex.rn.bridge.ICommonNativeModuleHandler;
import com.dortemex.rn.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonNativeModule extends ReactContextBaseJavaModule {

	private static final String REACT_CLASS = "THEventEmitter";
	/**
	 * May be null at any time. CommonReactPackage sets it when the module is created and can
	 * replace or clear it later.
	 */
	private ICommonNativeModuleHandler commonNativeModuleHandler;

	public CommonNativeModule(final ReactApplicationContext reactContext) {
		super(reactContext);
	}

	public void setCommonNativeModuleHandler(ICommonNativeModuleHandler handler) {
		this.commonNativeModuleHandler = handler;
	}

	/**
	 * Passes a null callback, so the handler must accept a null callback for calls that come in
	 * through this path.
	 */
	@ReactMethod
	public void action(String actionType, ReadableMap params) {
		if (commonNativeModuleHandler != null) {
			commonNativeModuleHandler.nativeModuleAction(actionType, params, null);
		}
	}

	@ReactMethod
	public void actionCallback(String actionType, ReadableMap params, Callback callback) {
		if (commonNativeModuleHandler != null) {
			commonNativeModuleHandler.nativeModuleAction(actionType, params, callback);
		}
	}


	@ReactMethod
	public void openAPPLink(String route) {
		if (TextUtils.isEmpty(route)) {
			return;
		}
	}

	/**
	 * Reads the "result" string extra from the current activity's intent and replaces a missing or
	 * empty value with "No Data". Any exception, including one thrown when there is no current
	 * activity, is passed to the error callback as its message.
	 */
	@ReactMethod
	public void getDataFromIntent(Callback sucess,Callback error) {
		try {
			String result = getCurrentActivity().getIntent().getStringExtra("result");
			if (TextUtils.isEmpty(result)){
				result = "No Data";
			}
			sucess.invoke(result);
		} catch (Exception ex){
			error.invoke(ex.getMessage());
		}
	}

	/**
	 * JavaScript sees ANDROID_VERSION as the version name that PackageUtils gives for the
	 * application context.
	 */
	@Override
	public Map<String, Object> getConstants() {
		Map<String, Object> constants = new HashMap<>();
		constants.put ("ANDROID_VERSION",PackageUtils.getVersionName(getReactApplicationContext()));
		return constants;
	}

	/**
	 * Shows the string as a short toast and always answers true, whatever the string is.
	 */
	@ReactMethod
	public void openNativeVC(String param, Callback callback) {
		Toast.makeText(getReactApplicationContext(),param,Toast.LENGTH_SHORT).show();
		callback.invoke(true);
		Log.i("MyIntentModule","RN调用原生方法");
	}

	/**
	 * Only checks the link: it answers false for a null or empty link and true otherwise.
	 */
	@ReactMethod
	public void startActivityFromJS(String link, Callback callback) {
		if (TextUtils.isEmpty(link)){
			callback.invoke(false);
		} else {
			callback.invoke(true);
		}


	}


	@Override
	public String getName() {
		return REACT_CLASS;
	}

}
