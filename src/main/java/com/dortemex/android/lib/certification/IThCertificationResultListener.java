/*
 * Callback that receives a face-certification outcome, which may be null.
 */
package com.dortemex.android.lib.certification;

public interface IThCertificationResultListener {

    void onResult(ThCertificationResult result);
}
