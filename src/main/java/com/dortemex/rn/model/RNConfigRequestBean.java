/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.dortemex.rn.model;

import java.io.Serializable;

public class RNConfigRequestBean implements Serializable {
}
