// Stand-in for BaseRecyclerViewAdapterHelper 2.x (only 3.x, with another API, is served): a row
// that tells BaseMultiItemQuickAdapter which of its layouts to use. The check-car rows name it
// getListItemType (the BRVAH build they were written against); the adapter asks getItemType, which
// falls back to it.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /**
     * Abstract in BRVAH 2.x; this stub gives it a default, so a row that overrides neither method
     * gets layout type 0.
     */
    default int getItemType() {
        return getListItemType();
    }

    default int getListItemType() {
        return 0;
    }
}
