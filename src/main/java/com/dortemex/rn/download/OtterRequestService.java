/*
 * Retrofit description of a single POST that sends the given body with JSON Content-Type and
 * Accept headers. It returns an Observable of an ApiResponse wrapping a list of PackageItemBean.
 */
package com.dortemex.rn.download;

import com.dortemex.rn.model.ApiResponse;
import com.dortemex.rn.model.PackageItemBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OtterRequestService {

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/arch-otter-api/api/v1/distribution/getRnConfig")
    Observable<ApiResponse<List<PackageItemBean>>> getOtterRNPackageConfig(@Body RequestBody requestBody);
}
