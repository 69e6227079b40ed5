/*
 * Exposes startCamera to JavaScript. It turns the array of {label, img} maps into InitObjects and
 * checks storage and camera permissions on Android 6 and later. It then starts CameraActivity with
 * those InitObjects and subscribes to String[] events on RxBus. The first event resolves the
 * stored promise with the photo paths that the camera screen's save button posts. mPromise and
 * isSend are shared between the call and the subscriber, and isSend limits the promise to being
 * settled once.
 */
package cn.velratix.tcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.velratix.tcamera.model.InitObject;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.threshold.rxbus2.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class TCameraModule extends ReactContextBaseJavaModule {
    public static final String TAG = "TCameraModule";

    private Context mContext;
    private String moduleName = "TCameraModule";
    /**
     * Replaced on each startCamera call and disposed after the first String[] event arrives.
     */
    CompositeDisposable mCompositeDisposable;

    public TCameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return moduleName;
    }

    Promise mPromise;
    /**
     * Set to true once the promise has been rejected for missing permissions or resolved with
     * paths.
     */
    Boolean isSend;

    @ReactMethod
    void startCamera(final ReadableArray arr, Promise promise) {
        try {
            mPromise = promise;
            isSend = false;
            // For a null or empty array nothing happens, and the promise is neither resolved nor
            // rejected.
            if (arr != null && arr.size() > 0) {
                InitObject[] items = new InitObject[arr.size()];
                for (int i = 0; i < arr.size(); i++) {
                    ReadableMap map = arr.getMap(i);
                    InitObject item = new InitObject();
                    item.label = map.getString("label");
                    item.img = map.getString("img");
                    items[i] = item;
                }
                // Before Android 6, permissions are granted at install, so the screen is opened
                // without a check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getCurrentActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getCurrentActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
                        intent.putExtra("initInfo", items);

                        getCurrentActivity().startActivity(intent);
                    } else {
                        // When permissions are missing, they are requested with code 100, the
                        // camera screen is not opened in this call and the promise is rejected.
                        ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
                        isSend = true;
                        promise.reject("拍照失败", "Permission not granted");
                        return;
                    }
                } else {
                    Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
                    intent.putExtra("initInfo", items);
                    getCurrentActivity().startActivity(intent);
                }
                // The subscription is made after the activity starts; the activity posts only when
                // its save button is tapped.
                mCompositeDisposable = new CompositeDisposable();
                //只接收String[]类型事件
                mCompositeDisposable.add(RxBus.getDefault()
                        .ofType(String[].class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String[]>() {
                            @Override
                            public void accept(String[] item) throws Exception {
                                if (!isSend) {
                                    // 确保只发送一次，当存在多张时候
                                    WritableArray array = Arguments.createArray();
                                    for (int i = 0; i < item.length; i++) {
                                        array.pushString(item[i]);
                                    }
                                    // Entries are "" for slots that were deleted or whose save
                                    // failed.
                                    mPromise.resolve(array);
                                    isSend = true;
                                }
                                // Disposing after the first event keeps later String[] posts from
                                // reaching this promise.
                                mCompositeDisposable.dispose();
                            }
                        }));
            }

        } catch (Exception e) {
            // Any exception thrown while building the items or starting the activity rejects the
            // promise with the same code.
            promise.reject("拍照失败", e);
        }
    }
}
