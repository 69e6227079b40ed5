/*
 * Keeps sessions in memory only, in a map from user id to that user's list, so they are gone when
 * the process ends. The outer ConcurrentHashMap makes list creation atomic, while saveSession and
 * getLocalUnreadCountSum lock the user's list itself.
 */
package com.android.tuhukefu;

import android.app.Activity;

import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSession;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's chat sessions kept on this device (by SDK key and user id), their unread counts, and
 * the snackbar that offers to open a session.
 */
public class KeFuSessionManager {
    private static volatile KeFuSessionManager instance;
    private final Map<String, List<KeFuSession>> sessions = new ConcurrentHashMap<>();

    public interface SessionListCallback {
        void onResult(List<KeFuSession> sessionList);
    }

    public static KeFuSessionManager getInstance() {
        if (instance == null) {
            synchronized (KeFuSessionManager.class) {
                if (instance == null) {
                    instance = new KeFuSessionManager();
                }
            }
        }
        return instance;
    }

    /** Keeps a session's latest state for the user (one per SDK key and skill group). */
    public void saveSession(String userId, KeFuSession session) {
        // computeIfAbsent creates a user's list atomically, so two first saves for one user share
        // a single list.
        List<KeFuSession> list = sessions.computeIfAbsent(userId, k -> new ArrayList<>());
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                KeFuSession s = list.get(i);
                // A match on both SDK key and skill group id (null equals null) replaces the
                // stored session in place. For example, saving key A with group 1 twice leaves one
                // entry, while key A with group 2 adds a second.
                if (equals(s.getSdkKey(), session.getSdkKey()) && equals(s.getSkillGroupId(), session.getSkillGroupId())) {
                    list.set(i, session);
                    return;
                }
            }
            list.add(session);
        }
    }

    public int getLocalUnreadCountSum(String sdkKey, String userId) {
        int sum = 0;
        // Sums unread counts across all skill groups of one SDK key; an unknown user gives 0.
        List<KeFuSession> list = sessions.get(userId);
        if (list != null) {
            synchronized (list) {
                for (KeFuSession s : list) {
                    if (equals(s.getSdkKey(), sdkKey)) {
                        sum += s.getUnreadCount();
                    }
                }
            }
        }
        return sum;
    }

    public void getKeFuSessionList(String userId, SessionListCallback callback) {
        List<KeFuSession> list = sessions.get(userId);
        // The callback runs at once on the caller's thread. It gets a copy of the list, or null
        // rather than an empty list for a user with no sessions.
        callback.onResult(list == null ? null : new ArrayList<>(list));
    }

    /** Shows the session's last message in a snackbar whose action opens that chat. */
    public void showSnackbarByKeFuSession(final Activity activity, final KeFuSession session, final KeFuParams params, boolean show) {
        if (!show || session == null || activity == null || activity.isFinishing()) {
            return;
        }
        // String.valueOf turns a null message into the text "null" instead of failing. The action
        // reopens the chat with the session's SDK key and the params passed here.
        Snackbar.make(activity.findViewById(android.R.id.content), String.valueOf(session.getMessageContent()), Snackbar.LENGTH_LONG)
                .setAction("查看", v -> KeFuManager.getInstance().startChatBySdkKey(activity, session.getSdkKey(), params))
                .show();
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
