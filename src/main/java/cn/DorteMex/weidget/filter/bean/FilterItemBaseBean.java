/*
 * Subclasses supply the item's fixed description through the abstract getters. The two fields are
 * mutable state that the filter layout writes as the user acts; actionState starts at 0, normal.
 */
package cn.DorteMex.weidget.filter.bean;

import java.util.List;

import cn.DorteMex.weidget.dropdown.THDesignDropDownContent;
import cn.DorteMex.weidget.dropdown.bean.DropDownBaseBean;
import cn.DorteMex.weidget.dropdown.bean.DropDownGroupBean;
import cn.DorteMex.weidget.filter.THDesignFilterItemView;

/**
 * One item of a THDesignFilterLayout. The subclass describes the item; the layout keeps its
 * state here: actionState (0 normal, 1 drop-down open, 2 selected, 3 ascending, 4 descending)
 * and the options picked in its drop-down.
 */
public abstract class FilterItemBaseBean {

    private int actionState;
    /**
     * Null until first set. The setter keeps the caller's list itself, not a copy, so later
     * changes to that list show here.
     */
    private List<DropDownBaseBean> dropDownSelectedList;

    /** 0 toggle, 1 select once, 2 drop-down, 3 select then delete, 4 sort, 5 drop-down toggle */
    public abstract int getActionType();

    public abstract String getShowText();

    public abstract String getTag();

    public abstract boolean isClickSortAscDefault();

    public abstract List<THDesignFilterItemView.FilterItemStyle> getFilterItemStyleList();

    /**
     * The class of drop-down content view this item uses, a THDesignDropDownContent subtype.
     */
    public abstract Class<? extends THDesignDropDownContent> getDropDownContentViewClass();

    /**
     * Option groups for the drop-down, each a DropDownGroupBean with its own header.
     */
    public abstract List<DropDownGroupBean> getDropDownGroupFilterList();

    public abstract int getSelectedMaxNum();

    public int getActionState() {
        return actionState;
    }

    public void setActionState(int actionState) {
        this.actionState = actionState;
    }

    public List<DropDownBaseBean> getDropDownSelectedList() {
        return dropDownSelectedList;
    }

    public void setDropDownSelectedList(List<DropDownBaseBean> dropDownSelectedList) {
        this.dropDownSelectedList = dropDownSelectedList;
    }
}
