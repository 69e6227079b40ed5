package cn.DorteMex.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The online EW config request.
 */
public interface EWService {
    @POST
    Observable<ResponseBody> post(@Url String url);
}
