/*
 * Common container contract: error button style and which React content kinds are supported.
 */
package com.dortemex.rn.container;

public interface IRNContainer {

    void setErrorButtonStyle(RNContainerErrorButtonStyle buttonStyle);

    boolean supportReactPage();

    boolean supportReactModule();
}
