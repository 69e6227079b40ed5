/*
 * Lists event names; toString returns the stored event string rather than the constant name.
 */
package cn.velratix.reactnativebaidumap.utils;

public enum  EventConstants {
    EVENT_ONROUTEPLAN("onRoutePlan");

    private String name;

    EventConstants(String name){
        this.name = name;
    }

    @Override
    public String toString(){
        return name;
    }
}
