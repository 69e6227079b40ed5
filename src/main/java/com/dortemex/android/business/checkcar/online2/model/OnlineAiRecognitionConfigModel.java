/*
 * Wraps an AiCheckParam that holds a check type code and a link string, both reached through plain
 * accessors.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 功  能: AI识别配置
 */
public class OnlineAiRecognitionConfigModel implements Serializable {
    private AiCheckParam aiCheckParam;

    public AiCheckParam getAiCheckParam() {
        return aiCheckParam;
    }

    public void setAiCheckParam(AiCheckParam aiCheckParam) {
        this.aiCheckParam = aiCheckParam;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to an enclosing
     * OnlineAiRecognitionConfigModel and is serialized along with it.
     */
    public class AiCheckParam implements Serializable {
        // AI识别方式： 0:AI识别、1:AI识别&手填
        private int checkType;
        private String checkLink;

        public int getCheckType() {
            return checkType;
        }

        public void setCheckType(int checkType) {
            this.checkType = checkType;
        }

        public String getCheckLink() {
            return checkLink;
        }

        public void setCheckLink(String checkLink) {
            this.checkLink = checkLink;
        }
    }

}
