package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

/**
 * A photo or video of a quality check result: the same resource as {@link QualityMediaResourceModel}.
 */
public class QualityResourceListModel extends QualityMediaResourceModel {
}
