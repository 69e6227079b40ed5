/*
 * Retrofit interface: a POST without a body to a full URL given per call, returned as an RxJava
 * Observable.
 */
package cn.DorteMex.service;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The enhanced-web container's config service.
 */
public interface EWService {

    @POST
    Observable<ResponseBody> post(@Url String url);
}
