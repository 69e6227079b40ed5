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
        private String clickUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }
    }
}
