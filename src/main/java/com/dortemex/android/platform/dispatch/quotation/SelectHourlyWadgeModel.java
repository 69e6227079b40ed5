package com.dortemex.android.platform.dispatch.quotation;

/**
 * Header values of the hourly-wage (labour fee) product selection, passed to IQuotationDispatch.
 */
public class SelectHourlyWadgeModel {
}
