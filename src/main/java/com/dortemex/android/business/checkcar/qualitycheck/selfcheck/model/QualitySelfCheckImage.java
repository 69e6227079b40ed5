package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model;

import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckMainImage;

/**
 * An image of the abnormal self-check: the same image entry as {@link CrossQualityCheckMainImage}.
 */
public class QualitySelfCheckImage extends CrossQualityCheckMainImage {
}
