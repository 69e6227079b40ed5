/*
 * Receives a drop-down's selection list, with a flag that is true for confirming actions and false
 * for resets and data loads.
 */
package cn.DorteMex.weidget.dropdown;

import cn.DorteMex.weidget.dropdown.bean.DropDownBaseBean;

import java.util.List;

public interface DropDownEventListener {
    /**
     * @param mList           选中条目
     * @param enterOperation  是否是确认操作
     */
    void ensureSelectedList(List<DropDownBaseBean> mList, boolean enterOperation);
}
