package cn.DorteMex.weidget.filter;

import cn.DorteMex.weidget.filter.bean.FilterItemBaseBean;

/**
 * One callback per change; the int follows the actionState codes used by item views.
 */
public interface FilterEventListener {

    /**
     * 更换状态回调（删除或者排序方式）
     * @param targetItem 筛选Item
     * @param actionType 操作变更的actionState
     */
    void onChangeActionState(FilterItemBaseBean targetItem, int actionType);
}
