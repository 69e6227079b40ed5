package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

public class OnlineCheckBatteryOptionShowConfigAlertMessageModel implements Serializable {
    private String content;
    private BatteryAlertButtonModel button;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public BatteryAlertButtonModel getButton() {
        return button;
    }

    public void setButton(BatteryAlertButtonModel button) {
        this.button = button;
    }

    public static class BatteryAlertButtonModel implements Serializable {
        private String name;
        private String routeUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRouteUrl() {
            return routeUrl;
        }

        public void setRouteUrl(String routeUrl) {
            this.routeUrl = routeUrl;
        }
    }
}
