/*
 * Empty final class with no fields or methods, holding no state.
 */
package com.dortemex.android.business.checkcar.online2.model;

public final class TechSupportModel$$ExternalSyntheticBackport0 {}
