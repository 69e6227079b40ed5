// Stand-in for the Baidu search SDK's SuggestionSearch (not served). There is no Baidu place
// service: the keyword is looked up with the platform Geocoder (up to 10 places) and the answer
// comes synchronously; before SDKInitializer.initialize, no geocoder or an I/O error answers an empty list.
package com.baidu.mapapi.search.sug;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;


import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        try {
            Context app = SDKInitializer.getContext();
            if (app != null && Geocoder.isPresent() && option.keyword != null) {
                List<Address> found = new Geocoder(app).getFromLocationName(option.keyword, 10);
                if (found != null) {
                    for (Address a : found) {
                        // Here uid holds the place's latitude and longitude as text, not a Baidu
                        // place id as in the SDK.
                        list.add(new SuggestionResult.SuggestionInfo(a.getFeatureName(), a.getLocality(),
                                a.getSubLocality(), a.getLatitude() + "," + a.getLongitude()));
                    }
                }
            }
        } catch (Exception e) {
            list.clear();
        }
        if (listener != null) {
            listener.onGetSuggestionResult(new SuggestionResult(list));
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
