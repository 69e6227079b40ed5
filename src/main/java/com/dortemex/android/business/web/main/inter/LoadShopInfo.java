/*
 * Single-method callback that receives a Shop object from its caller.
 */
package com.dortemex.android.business.web.main.inter;

import com.dortemex.android.business.base.model.homepage.Shop;

public interface LoadShopInfo {
    void loadShopInfo(Shop shop);
}
