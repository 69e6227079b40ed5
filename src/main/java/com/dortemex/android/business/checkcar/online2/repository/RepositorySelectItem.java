/*
 * Holds a left list of select-item models and a right list of item entries, and maps each right
 * entry's position value to that entry's index in the right list. If CheckNull flags either list,
 * the constructor returns early, leaving a null left list, an empty right list and an empty map.
 * The getters return the stored lists and map themselves.
 */
package com.dortemex.android.business.checkcar.online2.repository;

import com.dortemex.android.business.checkcar.online2.model.SelectItemModel;
import com.dortemex.android.lib.util.CheckNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 询问选择javaBean切割类
 */
public class RepositorySelectItem {
    private List<SelectItemModel> leftList;
    private List<SelectItemModel.ItemList> rightList = new ArrayList<>();
    private final Map<Integer, Integer> indexMap = new HashMap<>();

    public RepositorySelectItem(List<SelectItemModel> mLeftList,
                                     List<SelectItemModel.ItemList> mRightList) {
        if (CheckNull.checkNull(mLeftList) || CheckNull.checkNull(mRightList)) {
            return;
        }
        this.leftList = mLeftList;
        this.rightList = mRightList;
        buildIndexMap();
    }

    private void buildIndexMap() {
        // Entries whose position is -1 are skipped, and a repeated position keeps the last index.
        // For example, positions [-1, 3, 3] give the map {3→2}.
        for (int i = 0; i < rightList.size(); i++) {
            if (rightList.get(i).position != -1) {
                indexMap.put(rightList.get(i).position, i);
            }
        }
    }

    public List<SelectItemModel> getLeftList() {
        return leftList;
    }

    public List<SelectItemModel.ItemList> getRightList() {
        return rightList;
    }

    public Map<Integer, Integer> getIndexMap() {
        return indexMap;
    }
}
