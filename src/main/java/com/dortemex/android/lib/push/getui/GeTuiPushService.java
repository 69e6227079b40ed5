package com.dortemex.android.lib.push.getui;

import com.igexin.sdk.PushService;

/**
 * desc: 个推推送服务
 */
public class GeTuiPushService extends PushService {
}
