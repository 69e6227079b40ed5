/*
 * Listener for the creation, completion and cancellation of a container's page load, each given
 * with its time.
 */
package cn.DorteMex.bridge.container;

/**
 * Page-load milestones of a web container (uptime millis).
 */
public interface PageLoadInterface {
    void pageCreated(long time);

    void pageLoadCompleted(long time);

    void pageLoadCanceled(long time);
}
