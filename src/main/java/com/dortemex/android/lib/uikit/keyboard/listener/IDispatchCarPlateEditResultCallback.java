/*
 * Callback for a car-plate edit result: either confirm the plate with its number, or request a new
 * photo.
 */
package com.dortemex.android.lib.uikit.keyboard.listener;

public interface IDispatchCarPlateEditResultCallback {

    void sureCarPlate(String plate, String plateNumber);

    void reTakePhoto();
}
