package com.baidu.location;

/**
 * Stand-in for Baidu's point of interest (com.baidu.location.Poi), which no registry serves. The
 * Geocoder the stand-in client uses gives no POIs, so POI lists stay empty.
 */
public class Poi {
}
