/*
 * Judges coarse (network) location usable from LocationManager state rather than from the
 * permission grant itself.
 */
package com.dortemex.android.lib.permission.onresult.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

public class LocationCoarseStrictChecker implements IPermissionStrictChecker {
    private Context mContext;

    public LocationCoarseStrictChecker(Context context) {
        mContext = context;
    }

    @Override
    public boolean checkPermission() {
        try {
            LocationManager lm = (LocationManager)
                    mContext.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = lm.getProviders(true);
            // The network provider among the enabled providers gives true. Otherwise a device
            // lacking FEATURE_LOCATION_NETWORK also gives true, and one that has it gives the
            // negation of isProviderEnabled for that provider.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)){
                return true;
            }else {
                PackageManager packageManager = mContext.getPackageManager();
                boolean hasSystemFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
                if (!hasSystemFeature){
                    return true;
                }else {
                    boolean providerEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    return !providerEnabled;
                }
            }
        } catch (Throwable pEx) {
            // Any exception, including a null LocationManager, gives false.
            return false;
        }
    }
}
