/*
 * Service contract, tagged with the service-declare annotation, that handles a request string on
 * an activity with an int hide value, and supplies an EW config request and a set of strings.
 */
package com.dortemex.android.business.web.service;

import android.app.Activity;

import cn.DorteMex.ew.bean.request.EwConfigRequest;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

import java.util.Set;

@THServiceInterfaceDeclare
public interface IBusinessEwService {
    void handleEWIntent(final Activity activity, String what, int hide);

    EwConfigRequest getEwConfigRequest();

    Set<String> getForcePublicPackageBusinessList();
}
