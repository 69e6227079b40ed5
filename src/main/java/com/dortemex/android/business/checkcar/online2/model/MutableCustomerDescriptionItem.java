package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 关联到客户描述或其他项下的一条检查项（type 2）、检查包（type 3）或自定义检查项（type 9）
 */
public class MutableCustomerDescriptionItem implements Serializable {
    public Integer id;
    public Integer type;
    public String sv;
    public String name;
    /** 检查包内的检查项名称 */
    public List<String> checkItemList;
}
