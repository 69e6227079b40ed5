/*
 * Provider that receives RNCommonExceptionBean reports through a single callback.
 */
package com.dortemex.rn.provider;

public interface RNCommonExceptionProvider extends Provider {
    void commonException(RNCommonExceptionBean bean);
}
