/*
 * Callback interface through which an implementer receives a list of THKeFuSession objects.
 */
package com.dortemex.android.business.base.toolkit.kefu.inter;

import com.dortemex.android.business.base.toolkit.kefu.model.THKeFuSession;

import java.util.List;

public interface THKeFuSessionCallback {
    void getTHKeFuSessionList(List<THKeFuSession> list);
}
