/*
 * Carries one error report. The category and exception are fixed at construction. The package
 * info, the loaded resource list and engineerType are filled in afterwards through setters.
 */
package com.dortemex.rn.report.reportBean;

import org.json.JSONArray;

import java.util.List;

/**
 * An RN error as reported to THRNReportInfoListener.reportErrorInfo: its category (RNErrorConstants),
 * the exception, and the package state at the time.
 */
public class ExceptionInfoBean {
    /**
     * Final fields form the report's identity. Either may be null, since the constructor doesn't
     * check.
     */
    private final String errorType;
    private final Exception exception;
    /**
     * These optional fields are attached after construction and stay null until then, so readers
     * must allow for null.
     */
    private JSONArray packageInfoArray;
    private List<String> loadResList;
    private String engineerType;

    public ExceptionInfoBean(String errorType, Exception exception) {
        this.errorType = errorType;
        this.exception = exception;
    }

    public String getErrorType() {
        return errorType;
    }

    public Exception getException() {
        return exception;
    }

    public JSONArray getPackageInfoArray() {
        return packageInfoArray;
    }

    public void setPackageInfoArray(JSONArray packageInfoArray) {
        this.packageInfoArray = packageInfoArray;
    }

    public List<String> getLoadResList() {
        return loadResList;
    }

    public void setLoadResList(List<String> loadResList) {
        this.loadResList = loadResList;
    }

    public String getEngineerType() {
        return engineerType;
    }

    public void setEngineerType(String engineerType) {
        this.engineerType = engineerType;
    }
}
