/*
 * One-method callback that hands back the result text of a UI action a page asked for.
 */
package cn.DorteMex.bridge;

/**
 * Answers a UI action asked for by a page.
 */
public interface JSActionCallback {
    void onResult(String result);
}
