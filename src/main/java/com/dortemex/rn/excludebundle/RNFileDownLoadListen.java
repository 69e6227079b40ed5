/*
 * Gives each package key an RxJava PublishSubject so a download can broadcast its status to
 * threads waiting on it.
 */
package com.dortemex.rn.excludebundle;

import com.dortemex.rn.bundle.RNPackageDownLoadStatus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 文件下载事件监听
 */
public class RNFileDownLoadListen {

    /**
     * Entries are created lazily by sendDownLoadStatus and never removed, so a key keeps its
     * subject once it has one.
     */
    private static Map<String, PublishSubject<RNPackageDownLoadStatus>> rnPackageInfoSubjectMap = new HashMap<>();

    public static void sendDownLoadStatus(String key, RNPackageDownLoadStatus status) {
        PublishSubject<RNPackageDownLoadStatus> publishSubject;
        if (rnPackageInfoSubjectMap.containsKey(key) && rnPackageInfoSubjectMap.get(key) != null) {
            publishSubject = rnPackageInfoSubjectMap.get(key);
        } else {
            publishSubject = PublishSubject.create();
            rnPackageInfoSubjectMap.put(key, publishSubject);
        }
        // Only current subscribers get this status; nothing is replayed to later ones.
        publishSubject.onNext(status);
    }

    public static Observable<RNPackageDownLoadStatus> getDownLoadObservable(String key) {
        // Returns null until a status has been sent for the key, which waitDownLoad treats as
        // nothing to wait for.
        return rnPackageInfoSubjectMap.get(key);
    }

}
