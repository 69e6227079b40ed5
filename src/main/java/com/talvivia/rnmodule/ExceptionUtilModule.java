/*
 * Keeps an on-device log for the React Native side in an SQLite file named tms.db under the
 * current activity's external files directory. It has two tables, one for exceptions and one for
 * web API calls. Each save method opens the file, creates its table if needed, inserts one
 * timestamped row, closes the file and resolves the promise with true. Each read method returns
 * the newest rows first. Any error, including having no current activity, rejects the promise with
 * code "1000". The db field is reassigned by every call, so it holds only the most recently opened
 * handle.
 */
package com.talvivia.rnmodule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExceptionUtilModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "ExceptionUtilModule";
    /**
     * Shared by all four bridge methods, each of which opens it again rather than reusing an
     * earlier handle.
     */
    private SQLiteDatabase db;
    private String EXCAPTION_TABLE="EXCAPTION_TABLE";
    private String INTERFACE_TABLE="INTERFACE_TABLE";

    private ReactApplicationContext mContext;

    public ExceptionUtilModule(ReactApplicationContext context) {
        super(context);
        mContext= context;

    }

    /*
      保存异常
       */

    @ReactMethod
    public void saveException(String except,String diagnosis,int code,Promise promise){
        try{
            // The table is created here on first save, so reading before any save fails on the
            // missing table and is rejected.
            db=SQLiteDatabase.openOrCreateDatabase(getCurrentActivity().getExternalFilesDir("")+"/tms.db",null);
            StringBuffer createTable= new StringBuffer();
            createTable.append("create table if not exists ")
                    .append(EXCAPTION_TABLE)
                    .append("(_id integer primary key autoincrement,exception text, diagnosis text,code integer, time text)");

            db.execSQL(createTable.toString());

            ContentValues contentValues = new ContentValues();
            contentValues.put("exception", except);
            contentValues.put("diagnosis", diagnosis);
            contentValues.put("code", code);
            // Time is stored as formatted text, so reads order by _id rather than by this column.
            contentValues.put("time", getCurrentTime());

            db.insert(EXCAPTION_TABLE,null, contentValues);

            db.close();
            promise.resolve(true);
        }catch(Exception e){

            promise.reject("1000",e);


        }

    }

    /*
        获取异常
     */

    @ReactMethod
    public void getException(int count,Promise promise){
        try{
             db=SQLiteDatabase.openOrCreateDatabase(getCurrentActivity().getExternalFilesDir("")+"/tms.db",null);
            // A count of 0 gives a null limit, which returns every row. Otherwise, for example, a
            // count of 5 gives the limit "5", which returns the five newest rows.
            Cursor cursor=db.query(EXCAPTION_TABLE,null,null,null,null,null,"_id desc",count==0?null:count+"");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty array is resolved.
            cursor.moveToFirst();
            WritableArray arr=Arguments.createArray();
            while(!cursor.isAfterLast()){
                WritableMap writableMap=Arguments.createMap();
                writableMap.putString("exception",cursor.getString(cursor.getColumnIndex("exception")));
                writableMap.putString("diagnosis",cursor.getString(cursor.getColumnIndex("diagnosis")));
                writableMap.putInt("code",cursor.getInt(cursor.getColumnIndex("code")));
                writableMap.putString("time",cursor.getString(cursor.getColumnIndex("time")));
                arr.pushMap(writableMap);
                cursor.moveToNext();
            }

            promise.resolve(arr);
            db.close();
        }catch(Exception e){
            e.printStackTrace();
            promise.reject("1000",e);
        }
    }


    /**
     * 保存接口请求的信息
     * @param name  WebAPi 接口名称
     * @param request  请求参数
     * @param response  返回值
     */
    @ReactMethod
    public void saveInterface(String name,String request,String response,Promise promise){
       try{
           db=SQLiteDatabase.openOrCreateDatabase(getCurrentActivity().getExternalFilesDir("")+"/tms.db",null);
           StringBuffer createTable= new StringBuffer();
           createTable.append("create table if not exists ")
                   .append(INTERFACE_TABLE)
                   .append("(_id integer primary key autoincrement,name text, request text,response text, time text)");
           db.execSQL(createTable.toString());
           ContentValues contentValues = new ContentValues();
           contentValues.put("name", name);
           contentValues.put("request", request);
           contentValues.put("response", response);
           contentValues.put("time", getCurrentTime());
           db.insert(INTERFACE_TABLE,null, contentValues);
           db.close();
           promise.resolve(true);
       }catch(Exception e){

           promise.reject("1000",e);
       }
    }


    /*
      @name 获取接口请求的历史, count 为 0 时不限条数
 */
    @ReactMethod
    public void getInterface(int count,Promise promise){
        try{
            db=SQLiteDatabase.openOrCreateDatabase(getCurrentActivity().getExternalFilesDir("")+"/tms.db",null);
            // Holds up to count newest rows, and count 0 means no limit. Each name is matched
            // against these rows below.
            Cursor cursor=db.query(INTERFACE_TABLE,null,null,null,null,null,"_id desc",count==0?null:count+"");
            // A distinct query for the name keys of the result map. The same limit applies, but
            // here it counts distinct names rather than rows.
            Cursor cursorKeys=db.query(true,INTERFACE_TABLE,new String[]{"name"},null,null,null,null,"_id desc",count==0?null:count+"");
            cursorKeys.moveToFirst();
            ArrayList<String> keys=new ArrayList<String>();
            while(!cursorKeys.isAfterLast()){
                 keys.add(cursorKeys.getString(0));
                cursorKeys.moveToNext();
            }
            Log.i("keys",keys.toString());
            WritableMap map=Arguments.createMap();
            // Rescans the whole row cursor once per name, so the work grows with names times rows.
            // For names A and B over rows A, B, A, the result is A with two entries and B with
            // one, each list newest first.
            for(String name:keys){

                WritableArray arr=Arguments.createArray();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    String keyName=cursor.getString(cursor.getColumnIndex("name"));
                    String req=cursor.getString(cursor.getColumnIndex("request"));
                    String res=cursor.getString(cursor.getColumnIndex("response"));
                    String time=cursor.getString(cursor.getColumnIndex("time"));
                    if(name.equals(keyName)) {
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("request",req);
                        writableMap.putString("response",res);
                        writableMap.putString("time",time);
                        arr.pushMap(writableMap);
                    }
                    cursor.moveToNext();
                }
                // Each name becomes a key in the resolved map. A name with no match among the
                // limited rows still gets an empty array.
                map.putArray(name,arr);
            }
            db.close();
            promise.resolve(map);
        }catch(Exception e){
            e.printStackTrace();
            promise.reject("1000",e);
        }
    }


    public String getCurrentTime() {

        // The pattern uses the device's default time zone and has no offset. An example value is
        // 2023/01/05 14:03:09.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    @Override
    public String getName() {
        // React Native exposes the module under this name on the NativeModules object.
        return MODULE_NAME;
    }

}
