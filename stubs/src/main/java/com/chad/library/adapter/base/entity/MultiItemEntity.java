// Stand-in for BaseRecyclerViewAdapterHelper 2.x (only 3.x, with another API, is served): a row
// that tells BaseMultiItemQuickAdapter which of its layouts to use.
// part checkcar-precheck: the app's check-car rows answer under the name getListItemType; a row
// gives one of the two names and the other reads it.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    default int getItemType() {
        return getListItemType();
    }

    default int getListItemType() {
        return getItemType();
    }
}
