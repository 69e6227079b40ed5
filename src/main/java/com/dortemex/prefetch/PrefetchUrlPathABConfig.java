/*
 * Serializable settings for picking a url path by A/B test: a test code, a local-decision flag and
 * a list of paths tagged as experiment or control. PrefetchInfoBuilder passes the code and flag to
 * the A/B service, then takes the first entry whose group matches the result.
 */
package com.dortemex.prefetch;

import java.io.Serializable;
import java.util.List;

public class PrefetchUrlPathABConfig implements Serializable {
    /**
     * 试验代码
     */
    private String testCode;
    /**
     * 是否本地决策
     */
    private boolean localAB;
    /**
     * 试验组和对照组
     */
    private List<UrlPathAB> urlPathList;

    public String getTestCode() {
        return testCode;
    }

    public void setTestCode(String testCode) {
        this.testCode = testCode;
    }

    public boolean isLocalAB() {
        return localAB;
    }

    public void setLocalAB(boolean localAB) {
        this.localAB = localAB;
    }

    public List<UrlPathAB> getUrlPathList() {
        return urlPathList;
    }

    public void setUrlPathList(List<UrlPathAB> urlPathList) {
        this.urlPathList = urlPathList;
    }

    /**
     * One candidate path; experimentGroup true marks the experiment group, false the control
     * group.
     */
    public static class UrlPathAB implements Serializable{

        /**
         * ab试验组
         */
        private boolean experimentGroup;
        /**
         * 试验组或者对应组对应的urlPath
         */
        private String urlPath;

        public boolean isExperimentGroup() {
            return experimentGroup;
        }

        public void setExperimentGroup(boolean experimentGroup) {
            this.experimentGroup = experimentGroup;
        }

        public String getUrlPath() {
            return urlPath;
        }

        public void setUrlPath(String urlPath) {
            this.urlPath = urlPath;
        }
    }
}
