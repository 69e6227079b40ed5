/*
 * A container implements this so bridge modules can ask it for title-bar changes, answered through
 * the given JSActionCallback.
 */
package cn.DorteMex.bridge;

/**
 * Lets a page change the native UI around it (title bar); data is the action's JSON.
 */
public interface JSMakeUICallback {
    void updateUI(Action action, String data, JSActionCallback callback);

    enum Action {
        TITLE_BAR_UPDATE,
        TITLE_BAR_TEXT_COLOR
    }
}
