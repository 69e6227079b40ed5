/*
 * Exposes getters only, so its private fields can be filled only by reflection, as a JSON reader
 * does. Keys absent from the input leave the strings null and the booleans false.
 */
package com.android.tuhukefu.bean;

/** The fitment card (适配卡片): a product, the customer's vehicle and whether the product fits it. */
public class AdapterCardBean extends BaseBean {
    private String name;
    private String imageurl;
    private String appUrl;
    private String vehicle;
    private String takePrice;
    private boolean adaptive;
    private boolean showPrice;

    public String getName() { return name; }
    public String getImageurl() { return imageurl; }
    public String getAppUrl() { return appUrl; }
    public String getVehicle() { return vehicle; }
    public String getTakePrice() { return takePrice; }
    public boolean isAdaptive() { return adaptive; }
    public boolean isShowPrice() { return showPrice; }
}
