/*
 * Quick-select group: a named group with a count, selection flag, type and relation id, holding
 * ItemList entries that a multi-type list renders by each entry's viewType.
 */
package com.dortemex.android.business.checkcar.online2.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 快捷选择项 item model
 * </p>
 */
public class SelectItemModel implements Serializable {
    /**
     * 检查数量
     */
    public int checkCount;
    /**
     * 是否选中
     */
    public boolean isSelected;
    /**
     * 组名称
     */
    public String name;
    /**
     * 组类别
     */
    public int type;
    /**
     * 关联组id
     */
    public int relationId;
    /**
     * 每个组下的 item
     */
    public List<ItemList> itemList;

    /**
     * Leaves itemList and name null and every int 0; fields are public and set directly.
     */
    public SelectItemModel() {
    }

    /**
     * Stores the given list reference as is, so later changes to it show through this group.
     */
    public SelectItemModel(int checkCount, List<ItemList> itemList, String name, int type, int relationId) {
        this.checkCount = checkCount;
        this.itemList = itemList;
        this.name = name;
        this.type = type;
        this.relationId = relationId;
    }

    /**
     * One selectable entry inside a group; relationId ties it back to its group's relationId.
     */
    public static class ItemList implements MultiItemEntity, Serializable {
        /**
         * 名称
         */
        public String name;
        /**
         * 需要选中的结果
         */
        public List<String> checkItemList;
        /**
         * sv
         */
        public String sv;
        /**
         * 是否选中
         */
        public boolean checked;
        public int viewType;
        /**
         * type
         */
        public int type;
        /**
         * 描述
         */
        public String description;
        public int id;

        /**
         * 组id
         */
        public int relationId;

        /**
         * 第几个item，默认 -1
         */
        public int position;

        public boolean enable;

        /**
         * 用于恢复原始选中状态
         */
        public boolean originalChecked;

        /**
         * Returns viewType unchanged, so an entry's layout is fixed by whoever sets viewType.
         */
        @Override
        public int getListItemType() {
            return viewType;
        }

        /**
         * Marks the entry as unplaced with position -1; checked, enable and originalChecked all
         * start false.
         */
        public ItemList() {
            position = -1;
        }

        /**
         * Sets position explicitly; the flags still start false, so enable must be set for the
         * entry to count as enabled.
         */
        public ItemList(int position, String name, int viewType, int relationId) {
            this.position = position;
            this.name = name;
            this.viewType = viewType;
            this.relationId = relationId;
        }
    }
}
