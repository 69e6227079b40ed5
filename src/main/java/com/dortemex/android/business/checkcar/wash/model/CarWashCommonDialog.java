/*
 * Plain serializable holder of a server dialog: a title, a text and a list of operate models, each
 * with a button text, an operate string, a url and a map of action params. The fields are only set
 * and read through accessors and have no defaults, so any of them may be null.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Dialog the car-wash server sends: title, text and one button per operate.
 */
public class CarWashCommonDialog implements Serializable {
    private String title;
    private String text;
    /**
     * Every element, and every value in each actionParams map, must itself be serializable, or
     * Java serialization of the dialog fails.
     */
    private List<CarWashDialogOperateModel> operateList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<CarWashDialogOperateModel> getOperateList() {
        return operateList;
    }

    public void setOperateList(List<CarWashDialogOperateModel> operateList) {
        this.operateList = operateList;
    }

    /**
     * Static nested, so instances exist and serialize without any enclosing dialog instance.
     */
    public static class CarWashDialogOperateModel implements Serializable {
        private String text;
        private String operate;
        private String url;
        private Map<String,Object> actionParams;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getOperate() {
            return operate;
        }

        public void setOperate(String operate) {
            this.operate = operate;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Map<String,Object> getActionParams() {
            return actionParams;
        }

        public void setActionParams(Map<String,Object> actionParams) {
            this.actionParams = actionParams;
        }

    }

}
