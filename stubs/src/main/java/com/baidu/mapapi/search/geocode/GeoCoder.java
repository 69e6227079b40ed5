// Stand-in for the Baidu search SDK's GeoCoder (not served). There is no Baidu search service: an
// address is looked up with the platform Geocoder (city + address) and the first match answers,
// synchronously; before SDKInitializer.initialize, no match, no geocoder or an I/O error answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        LatLng point = null;
        try {
            Context app = SDKInitializer.getContext();
            if (app != null && Geocoder.isPresent()) {
                String name = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
                List<Address> found = new Geocoder(app).getFromLocationName(name, 1);
                if (found != null && !found.isEmpty()) {
                    point = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                }
            }
        } catch (Exception e) {
            point = null;
        }
        if (listener != null) {
            listener.onGetGeoCodeResult(new GeoCodeResult(point));
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
