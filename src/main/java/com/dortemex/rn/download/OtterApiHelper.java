/*
 * Fetches the package configuration list through the Retrofit service and reports it to a plain
 * callback. The request is subscribed on the io scheduler with no observeOn, so callbacks are not
 * moved to the main thread. The subscription is not kept, so the call cannot be cancelled from
 * here.
 */
package com.dortemex.rn.download;

import com.dortemex.rn.model.PackageItemBean;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class OtterApiHelper {

    public interface Callback {
        void onSuccess(List<PackageItemBean> data);

        void onError(String msg);
    }

    public static void getRnConfig(RequestBody params, final Callback callback) {
        RetrofitClient.getInstance().getService()
                .getOtterRNPackageConfig(params)
                .subscribeOn(Schedulers.io())
                .subscribe(apiResponse -> {
                    // A response that arrives but is flagged unsuccessful goes to onError with the
                    // server's message.
                    if (apiResponse.isRequestSuccess()) {
                        callback.onSuccess(apiResponse.getData());
                    } else {
                        callback.onError(apiResponse.getErrorMessage());
                    }
                }, throwable -> {
                    callback.onError(throwable.getMessage());
                });
    }
}
