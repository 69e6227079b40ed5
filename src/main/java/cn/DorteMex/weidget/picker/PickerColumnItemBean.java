/*
 * The fields are final, yet children is the caller's list, not a copy, so changes to it show
 * through getChildren.
 */
package cn.DorteMex.weidget.picker;

import java.util.List;

/**
 * One entry of a cascade picker column; its children fill the next column.
 */
public class PickerColumnItemBean {

    private final String name;
    private final List<PickerColumnItemBean> children;

    public PickerColumnItemBean(String name, List<PickerColumnItemBean> children) {
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public List<PickerColumnItemBean> getChildren() {
        return children;
    }
}
