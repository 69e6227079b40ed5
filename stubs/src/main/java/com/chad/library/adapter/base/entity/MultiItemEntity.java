// Stand-in for BaseRecyclerViewAdapterHelper 2.x (only 3.x, with another API, is served): a row
// that tells BaseMultiItemQuickAdapter which of its layouts to use.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    // business.checkcar rows answer under the name getListItemType; the adapter asks getItemType
    default int getItemType() {
        return getListItemType();
    }

    default int getListItemType() {
        return 0;
    }
}
