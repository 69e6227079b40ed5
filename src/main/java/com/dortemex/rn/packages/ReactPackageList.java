/*
 * Collects the ReactPackage instances for a React Native host, in registration order, starting
 * with MainReactPackage. getInstance shares one list through double-checked locking. The
 * constructors are public, so separate lists can also be built, and addReactPackage returns the
 * list so calls can be chained. destroy drops only the shared reference.
 */
package com.dortemex.rn.packages;

import android.app.Application;

import cn.velratix.reactnativebaidumap.BaiDuMapPackage;
import cn.velratix.tcamera.TCameraPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.dortemex.rn.packages.LinearGradient.LinearGradientPackage;
import com.dortemex.rn.packages.MaskedView.RNCMaskedViewPackage;
import com.dortemex.rn.packages.ReactNestedScrollView.ReactNestedScrollViewPackage;
import com.dortemex.rn.packages.asyncstorage.AsyncStoragePackage;
import com.dortemex.rn.packages.blurview.BlurViewPackage;
import com.dortemex.rn.packages.lottie.LottiePackage;
import com.dortemex.rn.packages.native9patch.RCTImageCapInsetPackage;
import com.dortemex.rn.packages.nestedscroll.NestedParentScrollViewPackage;
import com.dortemex.rn.packages.rntextsize.RNTextSizePackage;
import com.dortemex.rn.packages.search.SearchBindScrollViewPackage;
import com.dortemex.rn.packages.slider.ReactSliderPackage;
import com.dortemex.rn.packages.video.react.ReactVideoPackage;
import com.norvarix.rnmaxpush.maxpush.MaxpushPackage;
import com.talvivia.rnmodule.TmsReactPackage;

import java.util.ArrayList;

public class ReactPackageList {

    private ArrayList<ReactPackage> mPackageList;

    private final Application mApplication;

    private final MainPackageConfig mConfig;
    /**
     * volatile makes the fully built instance visible to other threads that see a non-null value
     * outside the lock.
     */
    private static volatile ReactPackageList mInstance;

    /**
     * The application only matters on the first call. Later calls return the existing list and
     * ignore the argument until destroy clears it.
     */
    public static ReactPackageList getInstance(Application application) {
        if (mInstance == null) {
            synchronized (ReactPackageList.class) {
                if (mInstance == null) {
                    mInstance = new ReactPackageList(application);
                }
            }
        }
        return mInstance;
    }

    public ReactPackageList(Application application) {
        this(application, null);
    }

    /**
     * A null config, as passed by the one-argument constructor, goes straight to MainReactPackage.
     * The chain order below becomes the list order.
     */
    public ReactPackageList(Application application, MainPackageConfig config) {
        mApplication = application;
        mConfig = config;
        mPackageList = new ArrayList<>();
        addReactPackage(new MainReactPackage(config))
                .addReactPackage(new LinearGradientPackage())  //渐变色view
                .addReactPackage(new LottiePackage())// lottie动画
                .addReactPackage(new ReactNestedScrollViewPackage())// scrollview 解决滑动冲突view
                .addReactPackage(new RNCMaskedViewPackage())// 蒙版
                .addReactPackage(new SearchBindScrollViewPackage())// 搜索绑定scrollview
                .addReactPackage(new RNTextSizePackage())// 测量文字相关
                .addReactPackage(new ReactVideoPackage())// 视频播放
                .addReactPackage(new NestedParentScrollViewPackage())// 联动
                .addReactPackage(new BlurViewPackage())//模糊图片
                .addReactPackage(new AsyncStoragePackage())
                .addReactPackage(new ReactSliderPackage())
                .addReactPackage(new RCTImageCapInsetPackage())
                .addReactPackage(new MaxpushPackage())
                .addReactPackage(new BaiDuMapPackage())
                .addReactPackage(new TCameraPackage())
                .addReactPackage(new TmsReactPackage());
    }

    /**
     * Returns the internal list rather than a copy, so callers that add to it change what every
     * holder sees.
     */
    public ArrayList<ReactPackage> getPackages() {
        return mPackageList;
    }

    /**
     * There is no duplicate check: adding the same package twice lists it twice.
     */
    public ReactPackageList addReactPackage(ReactPackage reactPackage) {
        mPackageList.add(reactPackage);
        return this;
    }

    /**
     * Clears only the shared reference, so the next getInstance builds a fresh list. Anyone still
     * holding the old list keeps using it.
     */
    public void destroy() {
        mInstance = null;
    }
}
