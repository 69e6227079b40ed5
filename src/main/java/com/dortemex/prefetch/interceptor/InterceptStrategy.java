package com.dortemex.prefetch.interceptor;

/**
 * How main requests are intercepted (set on PreRequestLoader; nothing reads it yet).
 */
public interface InterceptStrategy {
}
