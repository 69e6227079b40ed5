/*
 * Adapts Baidu location SDK callbacks to this library's IThLocationListener. Each BDLocation is
 * copied into a Location, and its coordinates are appended to the GPS log through
 * FileUtils.saveGps. The result then goes to every non-null listener in the shared list, in list
 * order. Diagnostic messages are forwarded to the listeners the same way.
 */
package com.dortemex.android.lib.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import java.util.List;

class BDLocationListener extends BDAbstractLocationListener {
    /**
     * Held by reference, so listeners that the list's owner adds or removes take effect on the
     * next callback.
     */
    private List<IThLocationListener> listeners;
    public BDLocationListener(List<IThLocationListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        Location tempLocation = new Location();
        // A null location or locType 167 takes this branch, and listeners get no coordinates; a
        // null location writes "error" in place of longitude and latitude.
        if(location == null || location.getLocType() == 167){
            if(location != null){
                tempLocation.setLocType(location.getLocType());
                FileUtils.saveGps(location.getLongitude()+"",location.getLatitude()+"");
            }
            else {
                tempLocation.setLocType(-1);
                FileUtils.saveGps("error","error");
            }
            // Whatever was set above, locType ends as 167 here, so listeners see 167 for a null
            // location too.
            tempLocation.setLocType(167);
        }
        else {
            tempLocation.setAltitude(location.getAltitude());
            tempLocation.setDirection(location.getDirection());
            tempLocation.setGpsAccuracyStatus(location.getGpsAccuracyStatus());
            tempLocation.setLatitude(location.getLatitude());
            tempLocation.setLongtitude(location.getLongitude());
            tempLocation.setRadius(location.getRadius());
            tempLocation.setSatelliteNumber(location.getSatelliteNumber());
            tempLocation.setSpeed(location.getSpeed());
            tempLocation.setLocType(location.getLocType());
            ThLocationLogger.e(location.getLongitude() + "   " + location.getLatitude());
            FileUtils.saveGps(location.getLongitude()+"",location.getLatitude()+"");
        }

        callBack(tempLocation);
    }

    @Override
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
        super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
        callBackMsg(locType,diagnosticType,diagnosticMessage);
    }

    /**
     * Looks up each entry by index and skips null entries.
     */
    private void callBack(Location location){
        if(listeners != null){
            for(int i = 0;i < listeners.size();i++){
                IThLocationListener listener = listeners.get(i);
                if(listener != null)
                    listener.onReceiveLocation(location);
            }
        }
    }

    /**
     * Forwards diagnostics with the same index walk and null skipping as callBack.
     */
    private void callBackMsg(int locType, int diagnosticType, String diagnosticMessage){
        if(listeners != null){
            for(int index = 0;index < listeners.size();index++){
                IThLocationListener listener = listeners.get(index);
                if(listener != null)
                    listener.onLocDiagnosticMessage(locType,diagnosticType,diagnosticMessage);//回调listener执行onLocDiagnosticMessage方法
            }
        }
    }
}
