/*
 * Starts file downloads either at once or, in serial mode, when the client's dispatcher is idle.
 * enqueue gives each request a fresh EwRetryFileDownloader. The exception is serial mode, where
 * normal requests that arrive while calls are running go into reqs, sorted by descending priority.
 * A dispatcher idle callback then starts the head of that list at each idle event and clears
 * itself once the list is empty.
 */
package com.dortemex.rn.download;

import com.dortemex.rn.provider.ProviderRegistry;
import com.dortemex.rn.utils.RNLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileDownloadManager {

    /**
     * False by default, so every request downloads immediately.
     */
    private boolean serialDownload = false;

    private FileDownloadManager() {
    }


    private static FileDownloadManager mInstance;

    /**
     * Lazily created singleton; the lock is taken only while no instance exists.
     */
    public static FileDownloadManager getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (FileDownloadManager.class) {
            if (mInstance == null) {
                mInstance = new FileDownloadManager();
            }
        }
        return mInstance;
    }

    public boolean isSerialDownload() {
        return serialDownload;
    }

    public void setSerialDownload(boolean serialDownload) {
        this.serialDownload = serialDownload;
    }


    private List<FileDownloadReq> reqs = new ArrayList<>();

    /**
     * 如果串行   - 高优先级直接去下载
     *           - io空闲直接去下载
     *           - io忙碌时先丢进队列再根据优先级排序
     *
     * 如果并发  - 直接使用io下载
     */
    public void enqueue(FileDownloadReq req) {
        if (!serialDownload) {
            new EwRetryFileDownloader().download(req.getUrl(), req.getFileName(), req.getAjaxFileCallBack());
        } else {
            // PUBLIC and HIGH requests skip the queue even in serial mode.
            if (req.getPriority() == FileDownloadReq.PRIORITY_PUBLIC
                    || req.getPriority() == FileDownloadReq.PRIORITY_HIGH) {
                RNLogUtils.d("EWSDK + 高优先级，直接去下载"+" name = "+req.getName());
                new EwRetryFileDownloader().download(req.getUrl(), req.getFileName(), req.getAjaxFileCallBack());
                return;
            }

            // Counts every running call on this client, not only downloads.
            int runningCall = ProviderRegistry.getInstance().getNetWorkRequestProvider().getClient().dispatcher().runningCallsCount();

            //io线程空闲直接发送
            if (runningCall == 0) {
                RNLogUtils.d("EWSDK + io空闲，直接去下载 "+" name ="+req.getName()
                );
                new EwRetryFileDownloader().download(req.getUrl(), req.getFileName(), req.getAjaxFileCallBack());
            } else {
                //非io线程空闲 - 先丢进队列
                //io空闲时执行队列第一个请求
                addToQueue(req);
                // Each queued request sets the callback again, replacing the previous one.
                ProviderRegistry.getInstance().getNetWorkRequestProvider().getClient().dispatcher().setIdleCallback(new Runnable() {
                    @Override
                    public void run() {
                        checkUpdateList();
                    }
                });
            }
        }
    }


    private synchronized void addToQueue(FileDownloadReq req) {
        reqs.add(req);
        // Descending priority; Collections.sort is stable, so equal priorities keep their arrival
        // order.
        Collections.sort(reqs, new Comparator<FileDownloadReq>() {
            @Override
            public int compare(FileDownloadReq o1, FileDownloadReq o2) {
                return o2.getPriority() - o1.getPriority();
            }
        });
    }

    private synchronized void checkUpdateList() {
        if (reqs.size() > 0) {
            // Starts one request per idle event; the next one waits for the following idle event.
            FileDownloadReq req = reqs.remove(0);
            if (req != null) {
                RNLogUtils.d("EWSDK + io空闲线程回调 执行队列第一条请求 + name="+req.getName());
                new EwRetryFileDownloader().download(req.getUrl(), req.getFileName(), req.getAjaxFileCallBack());
            }
        } else {
            RNLogUtils.d("EWSDK + io空闲线程回调 请求列表已空");
            // Clearing the callback ends the idle checks until a later queued request sets it
            // again.
            ProviderRegistry.getInstance().getNetWorkRequestProvider().getClient().dispatcher().setIdleCallback(null);
        }
    }
}
