package com.dortemex.rn.bundle;

/**
 * No value marks success. A package's status field stays null until it is set.
 */
public enum RNPackageDownLoadStatus {

    DOWNLOAD_READY,//未下载

    DOWNLOAD_ING,//正在下载

    DOWNLOAD_FAILED,//下载失败
}
