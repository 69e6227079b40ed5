/*
 * Callback that passes one list row's holder and position to its implementer.
 */
package com.dortemex.android.business.checkcar.online2.inter;

import com.chad.library.adapter.base.BaseViewHolder;

public interface IOnlineCheckOptionsStatusChanged {
    void onInputOptionViewUpdate(BaseViewHolder holder, int position);
}
