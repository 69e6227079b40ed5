/*
 * Serializable server-sent dialog with a nested button type; the dialog keeps its buttons in a
 * list, and each button carries its own text, action code and optional route.
 */
package com.dortemex.android.business.checkcar.qualitycheck.model;

import java.io.Serializable;
import java.util.List;

/**
 * A dialog the server asks the quality check pages to show: title, content and buttons.
 */
public class DialogInfoModel implements Serializable {

    private String title;
    private String content;
    /**
     * Null until set; list order is the only order kept for the buttons.
     */
    private List<ButtonsModel> buttons;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ButtonsModel> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonsModel> buttons) {
        this.buttons = buttons;
    }

    /**
     * A dialog button: label, action code and the route it opens (none: the button only closes).
     */
    public static class ButtonsModel implements Serializable {
        private String text;
        /**
         * Kept as a plain string; nothing here checks it against a fixed set of codes.
         */
        private String code;
        /**
         * May be null or empty for a button that only closes, so code reading it tests for that
         * before opening a route.
         */
        private String routeUrl;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getRouteUrl() {
            return routeUrl;
        }

        public void setRouteUrl(String routeUrl) {
            this.routeUrl = routeUrl;
        }
    }
}
