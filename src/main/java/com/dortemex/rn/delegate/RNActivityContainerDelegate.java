/*
 * Callbacks an RN container host implements. ReactActivityContainerView calls onReload and
 * onLeftClick from its buttons.
 */
package com.dortemex.rn.delegate;

public interface RNActivityContainerDelegate {
    void showTitleBar();

    void hideTitleBar();

    void setTitle();

    void setLeftIcon();

    void setRightIcon();

    void onLeftClick();

    void onRightClick();

    void onTitleClick();

    void onReload();

}
