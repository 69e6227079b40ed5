/*
 * Wraps the grouped check-item search results in one public list.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 检查项搜索结果：按组返回的检查项
 */
public class SelectModel implements Serializable {
    public List<SelectItemModel> groupResultList;
}
