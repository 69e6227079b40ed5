/*
 * Serializable model tree for a grade template message: a layout code, an Integer expiration time
 * and a params object. The params object holds content text and a list of actions, and each action
 * has a code, text, an Integer priority and a params object carrying a redirect URL. Every level
 * is a nested static class with plain getters and setters and no logic, so it is built or filled
 * field by field. Each nested class also implements Serializable, which the outer class needs for
 * its whole tree to serialize.
 */
package com.dortemex.android.business.base.model.message;

import java.io.Serializable;
import java.util.List;

public class GradeTemplateModel implements Serializable {

    private String gradeLayoutCode;
    /**
     * Boxed Integer, so an absent value is null rather than 0; code that unboxes it must check for
     * null first.
     */
    private Integer gradeExpirationTime;
    private GradeTemplateParamsMapModel gradeTemplateParamsMap;

    public String getGradeLayoutCode() {
        return gradeLayoutCode;
    }

    public void setGradeLayoutCode(String gradeLayoutCode) {
        this.gradeLayoutCode = gradeLayoutCode;
    }

    public Integer getGradeExpirationTime() {
        return gradeExpirationTime;
    }

    public void setGradeExpirationTime(Integer gradeExpirationTime) {
        this.gradeExpirationTime = gradeExpirationTime;
    }

    public GradeTemplateParamsMapModel getGradeTemplateParamsMap() {
        return gradeTemplateParamsMap;
    }

    public void setGradeTemplateParamsMap(GradeTemplateParamsMapModel gradeTemplateParamsMap) {
        this.gradeTemplateParamsMap = gradeTemplateParamsMap;
    }

    public static class GradeTemplateParamsMapModel implements Serializable {

        private String content;
        /**
         * Null when never set; the list keeps whatever order the setter received, since nothing
         * here sorts it by priority.
         */
        private List<GradeActionListModel> gradeActionList;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<GradeActionListModel> getGradeActionList() {
            return gradeActionList;
        }

        public void setGradeActionList(List<GradeActionListModel> gradeActionList) {
            this.gradeActionList = gradeActionList;
        }

        public static class GradeActionListModel implements Serializable {

            private String gradeActionCode;
            private String gradeActionText;
            /**
             * Boxed, so null when unset; unboxing it for a comparison, for example when ordering
             * actions, throws NullPointerException on null.
             */
            private Integer priority;
            private ActionParamsMapModel actionParamsMap;

            public String getGradeActionCode() {
                return gradeActionCode;
            }

            public void setGradeActionCode(String gradeActionCode) {
                this.gradeActionCode = gradeActionCode;
            }

            public String getGradeActionText() {
                return gradeActionText;
            }

            public void setGradeActionText(String gradeActionText) {
                this.gradeActionText = gradeActionText;
            }

            public Integer getPriority() {
                return priority;
            }

            public void setPriority(Integer priority) {
                this.priority = priority;
            }

            public ActionParamsMapModel getActionParamsMap() {
                return actionParamsMap;
            }

            public void setActionParamsMap(ActionParamsMapModel actionParamsMap) {
                this.actionParamsMap = actionParamsMap;
            }

            public static class ActionParamsMapModel implements Serializable {

                /**
                 * The only action parameter modelled here; it stays null unless setRedirectUrl is
                 * called.
                 */
                private String redirectUrl;

                public String getRedirectUrl() {
                    return redirectUrl;
                }

                public void setRedirectUrl(String redirectUrl) {
                    this.redirectUrl = redirectUrl;
                }
            }
        }
    }
}
