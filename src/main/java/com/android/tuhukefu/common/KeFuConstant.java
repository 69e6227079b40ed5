/*
 * Collects the chat module's shared values: IM channel identifiers and SDK keys, message extension
 * attribute keys, API paths, a routing URI, the local database name and user-facing Chinese
 * messages. All members are static and most are final, so code reads them directly by class name.
 * One static message field and two non-final tip values are mutable state shared by the whole
 * process.
 */
package com.android.tuhukefu.common;

import com.hyphenate.chat.EMMessage;

/**
 * Has only static members; the shown code never creates an instance, but the implicit public
 * constructor still allows it.
 */
public class KeFuConstant {
    //提示消失时长 20s
    public static int KEFU_TIP_DISMISS_DURATION = 20 * 1000;
    public static String KEFU_TIP_INPUTTING = "对方正在输入...";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    /**
     * Three distinct channel identifiers; as compile-time constants they are inlined into the
     * classes that use them, so changing one requires recompiling those classes.
     */
    public static final String NIW_IM = "newim";
    public static final String TIGER_TALK_IM = "tigertalk";
    public static final String YUN_XIN_IM = "yunxin";
    //新IM环信秘钥
    public static final String NEW_IM_KEY = "YOUR_EASEMOB_APP_KEY";
    //新IM环信秘钥work
    public static final String NEW_IM_WORK_KEY = "YOUR_EASEMOB_WORK_APP_KEY";
    //新IM环信秘钥测试
    public static final String NEW_IM_TEST_KEY = "YOUR_EASEMOB_TEST_APP_KEY";
    //网易云信秘钥
    public static final String YUN_XIN_IM_KEY = "YOUR_YUNXIN_APP_KEY";
    //网易云信秘钥测试
    public static final String YUN_XIN_IM_TEST_KEY = "YOUR_YUNXIN_TEST_APP_KEY";

    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

    /**
     * Typed as CharSequence rather than String, so it is not a compile-time constant and cannot be
     * passed where a String is required without toString().
     */
    public static final CharSequence ATTRIBUTE_KEY_EXT = "ext";
    //扩展消息字段
    public static final String ATTRIBUTE_KEY_EXT_MESSAGE = "extMessageText";
    public static final String ATTRIBUTE_KEY_COMMODITY_CARD = "commodityCard";

    public static final String ATTRIBUTE_KEY_SKILL_GROUP_NAME = "skillGroupDisplayName";
    public static final String ATTRIBUTE_KEY_SKILL_GROUP_ID = "skillGroupId";
    public static final String ATTRIBUTE_KEY_ORDER_INFO = "orderInfo";
    public static final String ATTRIBUTE_KEY_QUEUE_CARD = "queueCard";
    //扩展菜单
    public static final String ATTRIBUTE_KEY_MENU_LIST = "menuList";
    //robot扩展菜单
    public static final String ATTRIBUTE_KEY_ROBOT_MENU_LIST = "robotMenuList";
    public static final String ATTRIBUTE_KEY_RICH_TEXT = "richText";
    public static final String ATTRIBUTE_KEY_DYNAMIC_FORM = "dynamicForm";

    public static final String ATTRIBUTE_KEY_AVATAR_URL = "avatarUrl";
    public static final String ATTRIBUTE_KEY_SHOW_AVATAR_URL = "showAvatarUrl";

    public static final String ATTRIBUTE_KEY_IS_ROBOT = "isRobot";
    public static final String ATTRIBUTE_KEY_URL = "url";
    public static final String ATTRIBUTE_KEY_BILL_SELECT_CARD = "billSelectCard";
    //实体店转接消息
    public static final String ATTRIBUTE_KEY_SHOP_PHONE_MSG = "shopPhoneMsg";
    public static final String ATTRIBUTE_KEY_JUMP_TO_QPL_CARD = "jumpToQplCard";
    //适配
    public static final String ATTRIBUTE_KEY_ADAPTER_CARD = "adapterCard";
    public static final String ATTRIBUTE_KEY_PLATFORM = "platform";
    @Deprecated
    public static final String ATTRIBUTE_KEY_GOODS_CARD = "goods_card";
    //是否没有提醒
    public static final String ATTRIBUTE_KEY_NO_PROMPT = "no_prompt";
    //是否历史消息
    public static final String ATTRIBUTE_KEY_IS_HISTORY = "is_history";
    //是否撤回
    public static final String ATTRIBUTE_KEY_MESSAGE_RECALL = "message_recall";
    //触发菜单的IM消息id
    public static final String ATTRIBUTE_KEY_TRIGGER__MENU_IM_MSG_ID = "triggerMenuImMsgId";
    public static final String ATTRIBUTE_KEY_MENU_ID = "menuId";
    public static final String ATTRIBUTE_KEY_MENU_ACTION = "menuAction";
    /**
     * Two operation-type values written in upper case, unlike the camelCase attribute keys around
     * them.
     */
    public static final String ROBOTMENU_OPERATION_TYPE_OPEN_URL = "OPEN_URL";
    public static final String ROBOTMENU_OPERATION_TYPE_SEND_TXT = "SEND_TXT";

    public static final String ATTRIBUTE_KEY_IS_SHOW_BTN = "isShowBtn";
    public static final String ATTRIBUTE_KEY_IS_SHOW_CAI_AND_ZAN = "showRobotMenuEvaluation";
    public static final String ATTRIBUTE_KEY_CHANGE_GROUP_HINT = "change_group_hint";
    public static final String ATTRIBUTE_KEY_CMD = "cmd";

    public static final String ROUTER_SELECT_ORDERS = "tuhu:///imcmd/ordersSelector";
    /**
     * Seven API paths; the array reference is final but its elements are not, so any caller can
     * overwrite an entry for the whole process.
     */
    public static final String[] API_LEVEl = {"/api/services/app/Session/GetCurrentLoginImUser",
            "/api/services/app/Session/GetSDKChatType", "/api/services/app/Session/GetImUserBySkillGroupId",
            "/api/services/app/Chat/StartChatSession", "/api/services/app/Chat/EndChatSession",
            "/api/services/app/Chat/EndChatConnection", "/api/services/app/Chat/GetHistoryMessages"};

    //弹窗事件
    public static final String CMD_ACTION_SELECT_ORDERS = "selectOrders";//展示订单选择
    /**
     * A file name only, with no directory part.
     */
    public static final String DB_NAME = "tuhu_kefu.db";
    public static final String LOGIN_FAILURE = "聊天服务器登录失败,请稍后再试";
    public static final String REQUEST_FAILURE = "服务器异常，请稍后再试";
    public static final String GET_IM_REQUEST_FAILURE = "获取IM通道失败，请检查技能组配置后再试";

    public static final String CHANGE_APK_KEY_FAILURE = "切换IM配置失败，请检查技能组配置后再试";

    public static final String SWITCH_CUSTOMER_SERVICE_SUCCESSFUL = "客服转接成功";
    public static final String GET_KE_FU_REQUEST_FAILURE = "获取客服失败，请检查技能组配置后再试";
    /**
     * One process-wide, non-final slot for a single IM SDK message; it starts null and holds
     * whatever was assigned last.
     */
    public static EMMessage emMessage;
}
