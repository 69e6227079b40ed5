/*
 * Two independent flags beside the abstract label; both start false, and neither setter touches
 * the other flag.
 */
package cn.DorteMex.weidget.dropdown.bean;

/**
 * One option of a drop-down panel. selected is the committed choice; editSelected is the
 * pending choice while the panel is open.
 */
public abstract class DropDownBaseBean {

    private boolean selected;
    private boolean editSelected;

    /**
     * The text the panel shows for this option.
     */
    public abstract String getShowText();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditSelected() {
        return editSelected;
    }

    public void setEditSelected(boolean editSelected) {
        this.editSelected = editSelected;
    }
}
