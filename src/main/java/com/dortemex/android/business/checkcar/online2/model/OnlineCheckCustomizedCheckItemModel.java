package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自定义检查项详情，编辑时带入手动新建页
 */
public class OnlineCheckCustomizedCheckItemModel implements Serializable {
    public int id;
    public String checkTitle;
    /** 检查结果（前缀） */
    public String checkResult;
    public String suggestion;
    /** 异常图片地址 */
    public ArrayList<String> images;
    /** 结果词编码 */
    public String resultWordCode;
}
