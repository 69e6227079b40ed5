/*
 * A single shared PublishSubject carries every post as a [module, event, msg] triple; register
 * filters that stream by module and event and maps each match to its msg.
 */
package com.dortemex.android.lib.util.transfer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A message bus between pages: register(module, event) gives the messages that are posted to that
 * module and event from then on.
 */
public class JKMsgBus {
    private static final JKMsgBus INSTANCE = new JKMsgBus();
    /**
     * toSerialized lets post be called from several threads at once; a PublishSubject replays
     * nothing, so subscribers see only messages posted after they subscribe.
     */
    private final Subject<Object[]> bus = PublishSubject.<Object[]>create().toSerialized();

    public static JKMsgBus getInstance() {
        return INSTANCE;
    }

    public void post(String module, String event, Object msg) {
        bus.onNext(new Object[]{module, event, msg});
    }

    public Observable<Object> register(String module, String event) {
        return bus.filter(m -> module.equals(m[0]) && event.equals(m[1])).map(m -> m[2]);
    }
}
