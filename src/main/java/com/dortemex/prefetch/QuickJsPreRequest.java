/*
 * Singleton that owns one QuickJS context and turns Java and Android data into JS objects for the
 * script's entry function. The workflow calls init to load the engine, createContext for a fresh
 * context, evaluate to run the script text, getJsFunction to look up the global "mainPreRequest",
 * and pageProperty to build its argument. Every method that needs a context creates one when none
 * exists. createContext destroys any previous context first, so objects built before a recreate
 * belong to a destroyed context.
 */
package com.dortemex.prefetch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortemex.quickjs.JSContext.JSFunction;
import com.dortemex.quickjs.JSContext.JSObject;
import com.dortemex.quickjs.JSContext.QuickJSContext;
import com.dortemex.quickjs.QuickJSLoader;

import java.util.Map;
import java.util.Set;

public class QuickJsPreRequest {
    private static QuickJsPreRequest quickJsPreRequest;
    /**
     * Set only after QuickJSLoader.init returns, so an init that throws leaves it false and a
     * later run tries again.
     */
    public boolean isInit = false;
    private static final String mainPreRequestFunction = "mainPreRequest";
    public QuickJSContext jsContext;
    public static final String quickJsBiz = "jsPreRequest";
    private IQuickJsExceptionListener quickJsExceptionListener;

    /**
     * Shared script text written by QuickJsFileLoader on the executor thread; empty means it has
     * not been loaded yet.
     */
    public static  String quickJsPreRequestStr="";




    private QuickJsPreRequest() {
    }

    /**
     * The second null check inside the class lock keeps two racing first calls from creating two
     * instances.
     */
    public static QuickJsPreRequest getInstance() {
        if (quickJsPreRequest == null) {
            synchronized (QuickJsPreRequest.class) {
                if (quickJsPreRequest == null) {
                    quickJsPreRequest = new QuickJsPreRequest();
                }
            }
        }
        return quickJsPreRequest;
    }

    public void init(){
        QuickJSLoader.init();
        isInit = true;
    }
    /**
     * Destroying first gives every call a context with no globals left over from earlier
     * evaluations.
     */
    public void createContext(){
        if (jsContext!=null){
            destroyContext();
        }
        jsContext = QuickJSContext.create();
    }
    /**
     * Empty text is a no-op; the name passed to the engine is only the source name used for this
     * evaluation.
     */
    public void evaluate(String jsStr){
        if(TextUtils.isEmpty(jsStr)){
            return;
        }
        if(jsContext==null){
            createContext();
        }
        jsContext.evaluate(jsStr,"quickJsPreRequest.js");
    }
    /**
     * Finds the function only if the evaluated script defined it globally; the workflow
     * null-checks the result.
     */
    public JSFunction getJsFunction(){
        if(jsContext==null){
            createContext();
        }
        JSFunction jsFunction = jsContext.getGlobalObject().getJSFunction(mainPreRequestFunction);
        return  jsFunction;
    }
    /**
     * Copies only entries with a non-empty key and a Boolean, Integer, Double, Float or String
     * value, so other types such as Long or nested maps are dropped; a Float 1.5f is widened to
     * the double 1.5.
     */
    public JSObject pageProperty(String routerUrl , Intent intent, Map<String,Object> params){
        if(jsContext==null){
            createContext();
        }
        JSObject jsObject = jsContext.createNewJSObject();
        if(params!=null&&params.size()>0){
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())){
                    Object value = entry.getValue();
                    if (value instanceof Boolean){
                        jsObject.setProperty(entry.getKey(),(Boolean)value);
                    }                    else if (value instanceof Integer){
                        jsObject.setProperty(entry.getKey(),(int)value);
                    }
                    else if (value instanceof Double){
                        jsObject.setProperty(entry.getKey(),(double)value);
                    }
                    else if (value instanceof Float){
                        jsObject.setProperty(entry.getKey(),(double)((float)value));
                    }
                    else if (value instanceof String){
                        jsObject.setProperty(entry.getKey(),(String)value);
                    }
                }
            }

        }
        // These keys are set after the params loop, so they override params entries with the same
        // name; a params "routerUrl" is always replaced by the argument.
        if (intent!=null){
            jsObject.setProperty("routerParams",bundleToJsProperty(intent.getExtras()));
        }
        jsObject.setProperty("routerUrl",routerUrl);
        return jsObject;
    }

    /**
     * Same type filter as pageProperty but without a key check. A null bundle gives an empty
     * object, and an exception while reading keeps the entries already copied.
     */
    public JSObject bundleToJsProperty(Bundle bundle){
        if(jsContext==null){
            createContext();
        }
        JSObject jsObject = jsContext.createNewJSObject();
        if(bundle==null){
            return jsObject;
        }
        try {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet){
                Object value = bundle.get(key);
                if (value instanceof Boolean){
                    jsObject.setProperty(key,(Boolean)value);
                }                    else if (value instanceof Integer){
                    jsObject.setProperty(key,(int)value);
                }
                else if (value instanceof Double){
                    jsObject.setProperty(key,(double)value);
                }
                else if (value instanceof Float){
                    jsObject.setProperty(key,(double)((float)value));
                }
                else if (value instanceof String){
                    jsObject.setProperty(key,(String)value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsObject;
    }

    /**
     * Null values are skipped, and null or empty maps give an empty object.
     */
    public JSObject bundleToJsProperty(Map<String,String> bundle){
        if(jsContext==null){
            createContext();
        }
        JSObject jsObject = jsContext.createNewJSObject();
        if(bundle==null || bundle.isEmpty()){
            return jsObject;
        }
        for (Map.Entry<String, String> entry : bundle.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(value != null) {
                jsObject.setProperty(key, value);
            }
        }
        return jsObject;
    }
    public void setQuickJsExceptionListener(IQuickJsExceptionListener quickJsExceptionListener) {
        this.quickJsExceptionListener = quickJsExceptionListener;
    }

    /**
     * Each launch builds a new workflow with the listener current at that moment, so a later
     * setQuickJsExceptionListener affects only later launches.
     */
    public void launchPreRequest(String routerUrl, Intent intent, Map<String,Object> params){
       QuickJsPreRequestWorkFlow quickJsPreRequestWorkFlow = new QuickJsPreRequestWorkFlow(quickJsExceptionListener);
       quickJsPreRequestWorkFlow.runQuickJsPreRequest(routerUrl, intent, params);

    }

    public void destroyContext(){
        if(jsContext!=null){
            jsContext.destroy();
            jsContext = null;
        }
    }

}
