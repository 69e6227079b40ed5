/*
 * Receives Java, native and ANR crash notifications and turns each into a report. The steps run in
 * a fixed order: parse the log into key/value fields, append the host's extra JSON to the log
 * file, report the file, then give the parsed fields to the host callback. For Java and native
 * crashes it then holds the thread for three seconds before returning.
 */
package com.dortemex.android.lib.dt.crash;

import android.util.Log;

import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.ThDtLog;

import java.util.Map;

import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

public class ExceptionCallbackImp implements IExceptionCallback{

    private ThDtHandleCallBack mCallBack;

    public ExceptionCallbackImp(ThDtHandleCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onCrash(String logPath, String name, boolean dumpFds) throws Exception {
        ThDtLog.i("logPath = " + logPath);
        // Parsing happens before the extra section is appended, so parseMap does not include the
        // extra JSON.
        Map<String, String> parseMap = TombstoneParser.parse(logPath, name);
        if(mCallBack != null){
            //额外信息追加到日志文件，用于稍后上报
            JSONObject object = mCallBack.onExtraMessageInfo();
            if(object != null){
                try {
                    TombstoneManager.appendSection(logPath, "extraMessageInfo", object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The report is made before the host's onCrash, so the host callback runs only after
        // reportException has returned.
        Report.getInstance().reportException(logPath, name, dumpFds);
        if (mCallBack != null) {
            mCallBack.onCrash(parseMap);
        }
        //java 和 native 崩溃时暂停当前线程3s
        String type = parseMap.get("Crash type");
        // The type is read from the "Crash type" field of the parsed log. ANR, and any type that
        // is absent or different, skips the sleep.
        if (CrashTypeEnum.JAVA.getValue().equals(type) || CrashTypeEnum.NATIVE.getValue().equals(type)) {
            Log.e("ExceptionCallbackImp", "sleep");
            Thread.sleep(3000);
        }
    }
}
