package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;

/**
 * One vehicle property of a {@link CarModel}; the callers only pass the list on, they read no member.
 */
public class PropertyList implements Serializable {
}
