package com.dortemex.android.platform.dispatch.login;

/**
 * Result of ILoginDispatch.logout.
 */
public interface ILoginCallback {
}
