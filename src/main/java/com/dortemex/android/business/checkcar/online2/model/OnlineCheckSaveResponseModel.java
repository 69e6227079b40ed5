package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 保存检查结果后服务端给出的下一个检查结构：有 nextStructId 时直接进入它
 */
public class OnlineCheckSaveResponseModel implements Serializable {
    public String nextStructId;
    public String nextStructDisplayName;
    /** 下一个结构是否为自定义检查项 */
    public boolean nextStrutUserDefine;
}
