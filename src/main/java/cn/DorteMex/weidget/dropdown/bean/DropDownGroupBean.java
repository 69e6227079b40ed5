/*
 * Read-only contract: a header label and the options listed beneath it.
 */
package cn.DorteMex.weidget.dropdown.bean;

import java.util.List;

/**
 * A titled group of drop-down options; an empty title shows no header row.
 */
public interface DropDownGroupBean {

    List<? extends DropDownBaseBean> getBeanList();

    String getGroupShowText();
}
