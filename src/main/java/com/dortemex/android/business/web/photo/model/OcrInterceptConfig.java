package com.dortemex.android.business.web.photo.model;

import java.io.Serializable;

/**
 * One OCR intercept rule of a page (GlobalOcrInterceptConfig keeps them by page and key); no
 * caller reads a field of it yet.
 */
public class OcrInterceptConfig implements Serializable {
}
