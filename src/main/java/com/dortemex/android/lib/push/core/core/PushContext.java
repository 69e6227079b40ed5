/*
 * Picks one push platform client at startup and routes both outgoing calls and incoming events
 * through a single shared instance. init reads application meta-data entries whose keys start with
 * META_DATA_PUSH_HEADER and loads the named classes. It orders them by platform code from highest
 * down and instantiates the first one the register listener accepts. The operation methods then
 * delegate to that client and do nothing while none is chosen, and the four receiver callbacks
 * forward events to the app's listener.
 */
package com.dortemex.android.lib.push.core.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dortemex.android.lib.push.core.entity.NotificationMessage;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.TransmitMessage;
import com.dortemex.android.lib.push.core.log.LogPush;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PushContext implements  PushReceiverListener{

    /**
     * Null until initPushClient accepts a platform. Every delegating method checks it, so calls
     * made before init, or when no platform matched, are ignored.
     */
    private IPushClient mPushClient;    //用来维护当前激活注册得到的推送客户端
    private Context mContext;
    /**
     * Set together with mPushClient from the name part of the meta-data key, so it stays null
     * whenever no client was created.
     */
    private String mPlatformName;

    private static final String META_DATA_PUSH_HEADER = "Push_";
    public static final String METE_DATA_SPLIT_SYMBOL = "_";
    private PushReceiverListener mReceiverListener; //sdk内部传递消息

    //静态内部类
    private static class Single {
        /**
         * Created when getInstance first loads the Single holder class; JVM class initialization
         * makes this lazy and runs it once, even under concurrent first calls.
         */
        static PushContext instance = new PushContext(); // 静态成员变量
    }

    //提供静态方法  便于 点初始化
    public static PushContext getInstance() {
        return Single.instance;
    }

    public void init(Context context, PushRegisterListener onRegisterPush, PushReceiverListener mReceiverListener) {
        // Must be stored before getFindPlatForms runs, because that method reaches the package
        // manager through mContext; on a first init the reverse order would throw a
        // NullPointerException.
        mContext = context.getApplicationContext();
        // May be null, as the init overload taking only a PushRegisterListener passes; events then
        // stop in the callbacks below.
        this.mReceiverListener = mReceiverListener;
        Set<PushPlatformClientModel> findPlatForms = getFindPlatForms(context);
        initPushClient(findPlatForms,onRegisterPush);
    }

    private Set<PushPlatformClientModel> getFindPlatForms(Context context) {
        Set<PushPlatformClientModel> models = null;
        Map<String, String> mModels = new LinkedHashMap<>();
        try {
            // GET_META_DATA is required for metaData to be filled; without that flag the bundle is
            // null and no platform is found.
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;

            if (bundle!=null) {
                Set<String> keySet = bundle.keySet();
                if ((keySet != null) && (!keySet.isEmpty())) {
                    for (String key : keySet) {
                        // The prefix match is case-sensitive, and each matching entry's value is
                        // read as the client's class name.
                        if (key.startsWith(META_DATA_PUSH_HEADER)) {
                            mModels.put(key, bundle.getString(key));
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns null rather than an empty set when no key matched or the package lookup failed;
        // initPushClient treats null as nothing to create.
        if (mModels.isEmpty()) {
            LogPush.i("have none push platform androidManifest.xml");
            return null;
        }

        Iterator<Map.Entry<String, String>> iterator = mModels.entrySet().iterator();

        // Sorted by descending code. TreeSet treats a compare result of zero as a duplicate, so of
        // two keys with the same code, such as Push_abc_101 and Push_xyz_101, only the one added
        // first stays.
        models = new TreeSet<>(new PushPlatformClientModelComparator());
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String metaDataKey = next.getKey();
            String className = next.getValue();

            StringBuilder stringBuilder = new StringBuilder(metaDataKey);
            //删除 push_ 占用的字符串"
            stringBuilder.delete(0, META_DATA_PUSH_HEADER.length());
            int end = stringBuilder.length();

            // Example: Push_abc_101 becomes abc_101 after the prefix delete, and the last
            // underscore is at index 3, so the code is 101 and the name is abc. Splitting at the
            // last underscore lets names contain underscores, as Push_a_b_102 gives a_b. A suffix
            // that is not an integer throws NumberFormatException outside the inner try, which
            // ends init.
            int platformCodeIndex = stringBuilder.lastIndexOf(METE_DATA_SPLIT_SYMBOL);
            int platformCode = Integer.parseInt(stringBuilder.substring(platformCodeIndex + 1, end));
            String platformName = stringBuilder.substring(0, platformCodeIndex);
            LogPush.i("PUSH1: platformCode：" + platformCode + " platformName: " + platformName);
            try {
                Class<?> clz = Class.forName(className);
                // getInterfaces lists only the interfaces the class declares itself, so a client
                // that gets IPushClient through a superclass or a subinterface is logged and
                // skipped.
                if (Arrays.asList(clz.getInterfaces()).contains
                        (IPushClient.class)) {
                    PushPlatformClientModel model = new PushPlatformClientModel();
                    model.setPlatformClz(clz);
                    model.setPlatformClassName(className);
                    model.setPlatformCode(platformCode);
                    model.setPlatformName(platformName);
                    models.add(model);
                } else {
                    LogPush.i(className + "is not implements " + IPushClient.class.getName());
                }
            } catch (Exception e) {
                // Covers failures such as ClassNotFoundException for an unknown name; the entry is
                // logged and the remaining entries are still processed.
                LogPush.i("can not find class " + className);
            }
        }

        return models;

    }

    /**
     * Walks the models in descending code order and asks the register listener about each one. The
     * first accepted model becomes the active client, and later ones are never instantiated. With
     * codes 100, 101 and 102 and a listener that accepts all, 102 wins.
     */
    private void initPushClient(Set<PushPlatformClientModel> models,PushRegisterListener equals) {
        if (models == null) {
            return;
        }

        try {
            for (PushPlatformClientModel model : models) {
                int platformCode = model.getPlatformCode();
                String platformName = model.getPlatformName();

                LogPush.i("initPushClient platformCode = "+platformCode+"platformName"+platformName);
                if (equals.onRegisterPush(platformCode, platformName)) {
                    //反射实例化，取第一个
                    mPushClient = (IPushClient) model.getPlatformClz().newInstance();
                    mPlatformName = platformName;
                    mPushClient.init(mContext);
                    break;
                }
            }
        } catch (InstantiationException | IllegalAccessException e) {
            // The catch sits outside the loop, so a failed instantiation ends the search: later
            // platforms are not tried, and mPushClient and mPlatformName keep their previous
            // values.
            e.printStackTrace();
        }

    }

    /**
     * Re-runs the chosen client's init with the stored application context;
     * TuhuPushManager.register calls this just before register.
     */
    public void init() {
        if (mPushClient != null) {
            mPushClient.init(mContext);
        }
    }

    public void register() {
        if (mPushClient == null) {
            return;
        }
        mPushClient.register();
    }

    public IPushClient getPushClient() {
        return mPushClient;
    }

    public void bindAlias(String alias) {
        if (mPushClient != null) {
            mPushClient.bindAlias(alias);
        }
    }

    public void unRegister() {
        if (mPushClient == null) {
            return;
        }
        mPushClient.unRegister();
    }


    public void unBindAlias(String alias){
        if (mPushClient != null) {
            mPushClient.unBindAlias(alias);
        }
    }

    public void addTag(String tag){
        if (mPushClient != null) {
            mPushClient.addTag(tag);
        }
    }

    public void deleteTag(String tag){
        if (mPushClient != null) {
            mPushClient.deleteTag(tag);
        }
    }

    /**
     * Null before init or when no platform was accepted; TuhuPushManager.isHuaWei compares against
     * this value.
     */
    public String getPlatformName() {
        return mPlatformName;
    }

    /**
     * These four callbacks are what PushMessageRepeater invokes. Each passes the event on
     * unchanged, or drops it when init received no listener.
     */
    @Override
    public void onReceiveNotification(Context context, NotificationMessage notification) {
        if (mReceiverListener != null) {
            mReceiverListener.onReceiveNotification(context, notification);
        }
    }

    @Override
    public void onClickReceiveNotification(Context context, NotificationMessage notification) {
        if (mReceiverListener != null) {
            mReceiverListener.onClickReceiveNotification(context, notification);
        }
    }

    @Override
    public void onReceiveMessage(Context context, TransmitMessage message) {
        if (mReceiverListener != null) {
            mReceiverListener.onReceiveMessage(context, message);
        }
    }

    @Override
    public void onCommandResult(Context context, PushCommand commandMessage) {
        if (mReceiverListener != null) {
            mReceiverListener.onCommandResult(context, commandMessage);
        }
    }
}
