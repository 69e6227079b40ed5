/*
 * Holds the create-pre-check response: the new check ID plus refusal and submission flags. The
 * transit activity reads only customerRefuse and stops the flow with a false result when it is
 * true. The flags are primitives, so they read false when the response leaves them out.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;

public class MotorcycleCreatePreCheckModel implements Serializable {


    /**
     * checkId xxx
     * customerRefuse false
     * hasSubmitted false
     */

    private String checkId;
    /**
     * When true, the caller abandons the flow even though the request itself succeeded.
     */
    private boolean customerRefuse;
    private boolean hasSubmitted;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public boolean isCustomerRefuse() {
        return customerRefuse;
    }

    public void setCustomerRefuse(boolean customerRefuse) {
        this.customerRefuse = customerRefuse;
    }

    public boolean isHasSubmitted() {
        return hasSubmitted;
    }

    public void setHasSubmitted(boolean hasSubmitted) {
        this.hasSubmitted = hasSubmitted;
    }
}
