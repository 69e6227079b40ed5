/*
 * Retrofit contract with one generic POST: the full url, a raw string body and the headers are
 * passed on each call, and the answer comes back as a string.
 */
package com.dortemex.android.platform.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service of the platform's own calls (token refresh).
 */
public interface HttpService {

    @POST
    Call<String> postBody(@Url String url, @Body String body, @HeaderMap Map<String, String> headers);
}
