/*
 * Holds one download request: the URL, the target file path, a display name, a priority and the
 * callback. The priority either comes from the caller or is derived from the name, and both
 * constructors map the name "public" to PRIORITY_PUBLIC.
 */
package com.dortemex.rn.download;

public class FileDownloadReq {
    /**
     * Three consecutive values, 10000, 9999 and 9998; FileDownloadManager serves higher values
     * first.
     */
    public static int PRIORITY_PUBLIC = 10000;
    public static int PRIORITY_HIGH = PRIORITY_PUBLIC - 1;
    public static int PRIORITY_NORMAL = PRIORITY_PUBLIC - 2;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String fileName;

    public String getFileName() {
        return fileName;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private FileSuccessCallBack ajaxFileCallBack;

    /**
     * The given priority is used unless the name is "public".
     */
    public FileDownloadReq(String url, String fileName, int priority, String name, FileSuccessCallBack ajaxFileCallBack) {
        this.priority = priority;
        this.url = url;
        this.fileName = fileName;
        this.name = name;
        this.ajaxFileCallBack = ajaxFileCallBack;
        if ("public".equals(name)) {
            this.priority = PRIORITY_PUBLIC;
        }
    }


    public FileDownloadReq(String url, String fileName, String name, FileSuccessCallBack ajaxFileCallBack) {
        this.name = name;
        this.url = url;
        this.fileName = fileName;
        this.ajaxFileCallBack = ajaxFileCallBack;
        // Example: "activity" gets 9999, while any other name, including null, gets 9998.
        if ("public".equals(name)) {
            priority = PRIORITY_PUBLIC;
        } else if ("redPackage".equals(name) || "activity".equals(name)) {
            priority = PRIORITY_HIGH;
        } else {
            priority = PRIORITY_NORMAL;
        }
    }

    public FileSuccessCallBack getAjaxFileCallBack() {
        return ajaxFileCallBack;
    }

    public void setAjaxFileCallBack(FileSuccessCallBack ajaxFileCallBack) {
        this.ajaxFileCallBack = ajaxFileCallBack;
    }
}
