/*
 * A callback for clicks on a child view inside a list item.
 */
package com.dortemex.android.lib.util.listener;

/**
 * A click inside a list item: the item's position, the child's position in it and which kind of
 * click it was.
 */
public interface InnerItemClickListener {
    void onChildItemClick(int position, int childPosition, int clickType);
}
