package com.dortemex.android.business.checkcar.online.fragment;

import com.dortemex.android.business.checkcar.online2.fragment.OnlineCheckRefuseSendMsgFragmentV2;

/**
 * 客户拒绝上检的短信验证页：与 online2 的短信验证页是同一页面（checkId 从 arguments 读取）
 */
public class OnlineCheckRefuseSendMsgFragment extends OnlineCheckRefuseSendMsgFragmentV2 {
}
