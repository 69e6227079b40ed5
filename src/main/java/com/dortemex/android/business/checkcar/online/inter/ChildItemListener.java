/*
 * A one-method callback; the routine check adapter forwards each nested tap through it with the
 * outer row as the item.
 */
package com.dortemex.android.business.checkcar.online.inter;

import com.dortemex.android.business.checkcar.online.model.CheckSubItemModel;
import com.dortemex.android.business.checkcar.online.model.SubCheckItemModel;

import java.util.List;

/** A tap on one check sub item: the group, its sub items, and the tapped index. */
public interface ChildItemListener {
    void onChildItemClick(SubCheckItemModel item, List<CheckSubItemModel> list, int position);
}
