/*
 * Contract for mapping a key to the host that requests should use.
 */
package com.dortemex.prefetch;

/**
 * summary:请求host服务
 * description:提供真实的host
 */

public interface RequestHostService {
    String getRealHost(String key);
}
