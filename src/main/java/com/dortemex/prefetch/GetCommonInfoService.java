package com.dortemex.prefetch;

/**
 * The app's common request info for pre-requests (set on {@link PreRequestLoader}; nothing reads it yet).
 */
public interface GetCommonInfoService {
}
