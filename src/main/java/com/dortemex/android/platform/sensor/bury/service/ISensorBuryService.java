/*
 * Declares the contract only. Both getters return JSON objects, and their contents and caching are
 * left to implementations.
 */
package com.dortemex.android.platform.sensor.bury.service;

import org.json.JSONObject;

/**
 * What the app gives the analytics (registered in THServiceManager): the properties sent with every
 * event and the user's profile properties.
 */
public interface ISensorBuryService {

    JSONObject getSuperProperties();

    JSONObject getUserProperties();
}
