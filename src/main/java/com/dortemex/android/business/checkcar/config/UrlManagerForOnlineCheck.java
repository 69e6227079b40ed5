/*
 * Builds full request URLs for the online vehicle-check flow. Each endpoint has a mutable path
 * field plus a ZQ and an LH constant, and init overwrites every path field with the ZQ set for
 * channel 0 or the LH set otherwise. Each getter prefixes its path with host, or with
 * LanHuGlobal.getShopGateWayHost() when host is null or empty. getInstance returns one shared
 * instance and re-runs init on each call, so the most recent caller's channel decides the paths
 * for everyone holding it.
 */
package com.dortemex.android.business.checkcar.config;

import android.text.TextUtils;

import com.dortemex.android.business.base.LanHuGlobal;

public class UrlManagerForOnlineCheck implements UrlManager {

    //SHPPING_API_HOST
    private String host;

    //CHANNEL
    private int channel;

    //在线验车报告检查
    private String onlineCheckGenerateReport = "/md-car-check-aggregation/b/onlineCheck/zhuQue/generateReport";
    /**
     * The field above starts with the ZQ path, but the instance is reachable only through
     * getInstance, which always runs init. These initializers, like every path initializer below,
     * are therefore overwritten before any getter can return them.
     */
    private static final String ONLINE_GENERATE_REPORT_LH = "/md-car-check-aggregation/b/onlineCheck/lanHu/generateReport";
    private static final String ONLINE_GENERATE_REPORT_ZQ = "/md-car-check-aggregation/b/onlineCheck/zhuQue/generateReport";

    //电瓶检查项目
    private String batteryGetCheckitems = "/md-car-check-aggregation/b/onlinecheck/lanhu/smart-device-check-item";
    /**
     * The LH battery path sits under the aggregation service's b/onlinecheck/lanhu prefix, as do
     * the LH save-item, check-item and main-data paths; most other LH paths instead insert
     * /lan-hu-app/ into the ZQ path.
     */
    private static final String GET_ONLINE_CHECK_BATTERY_ITEMS_LH = "/md-car-check-aggregation/b/onlinecheck/lanhu/smart-device-check-item";
    private static final String GET_ONLINE_CHECK_BATTERY_ITEMS_ZQ = "/md-online-check/smart-device-check-item";

    //放弃接车
    private String refundOnlineCheck = "/md-car-check-aggregation/saas-shop-mobile/refuse-check";
    private static final String REFUND_ONLINE_CHECK_LH = "/md-car-check-aggregation/lan-hu-app/online-check/refuse-check";
    private static final String REFUND_ONLINE_CHECK_ZQ = "/md-car-check-aggregation/saas-shop-mobile/refuse-check";

    //检查项目类型组
    private String itemGroupSearch = "/md-online-check/item-group-search";
    private static final String ITEM_GROUP_SEARCH_LH = "/md-online-check/lan-hu-app/item-group-search";
    private static final String ITEM_GROUP_SEARCH_ZQ = "/md-online-check/item-group-search";

    //自定义检查项详情
    private String defineCheckItemDetail = "/md-online-check/user-defined-check-item-detail";
    private static final String CHECK_ITEM_DETAIL_DEFINED_LH = "/md-online-check/lan-hu-app/user-defined-check-item-detail";
    private static final String CHECK_ITEM_DETAIL_DEFINED_ZQ = "/md-online-check/user-defined-check-item-detail";

    //修改自定义项目
    private String modifyDefinedItem = "/md-online-check/modify-user-defined-check-item";
    private static final String MODIFY_DEFINED_ITEMS_LH = "/md-online-check/lan-hu-app/modify-user-defined-check-item";
    private static final String MODIFY_DEFINED_ITEMS_ZQ = "/md-online-check/modify-user-defined-check-item";

    //创建自定义项目
    private String createDefinedCheckItem = "/md-online-check/create-user-defined-check-item";
    private static final String CREATE_DEFINED_ITEMS_LH = "/md-online-check/lan-hu-app/create-user-defined-check-item";
    private static final String CREATE_DEFINED_ITEMS_ZQ = "/md-online-check/create-user-defined-check-item";

    //提交检查信息
    private String commitCheckPosts = "/md-online-check/submit-check";
    private static final String COMMIT_CHECK_POSTS_LH = "/md-online-check/lan-hu-app/submit-check";
    private static final String COMMIT_CHECK_POSTS_ZQ = "/md-online-check/submit-check";

    //保存签名
    private String saveSignature = "/md-online-check/save-signature";
    private static final String SAVE_SIGNATURE_LH = "/md-online-check/lan-hu-app/save-signature";
    private static final String SAVE_SIGNATURE_ZQ = "/md-online-check/save-signature";

    //完成度统计
    private String postsConfirmStatus = "/md-online-check/statistics-by-check-id";
    private static final String POSTS_CONFIRM_STATUS_LH = "/md-online-check/lan-hu-app/statistics-by-check-id";
    private static final String POSTS_CONFIRM_STATUS_ZQ = "/md-online-check/statistics-by-check-id";

    //获取报告确认方式
    private String postConfirmWays = "/md-car-check-aggregation/saas-shop-mobile/confirm-way-list";
    /**
     * The LH confirm-way and create-online-check paths add a /car-check/ segment that their ZQ
     * counterparts lack.
     */
    private static final String POST_CONFIRM_WAYS_LH = "/md-car-check-aggregation/lan-hu-app/car-check/confirm-way-list";
    private static final String POST_CONFIRM_WAYS_ZQ = "/md-car-check-aggregation/saas-shop-mobile/confirm-way-list";

    //创建。开始检查报告
    private String createCheckPosts = "/md-online-check/check-submit-process";
    private static final String CREATE_CHECK_POSTS_LH = "/md-online-check/lan-hu-app/check-submit-process";
    private static final String CREATE_CHECK_POSTS_ZQ = "/md-online-check/check-submit-process";

    //保存检查项目
    private String saveCheckItems = "/md-online-check/save-item";
    private static final String SAVE_CHECK_ITEMS_LH = "/md-car-check-aggregation/b/onlinecheck/lanhu/save-item";
    private static final String SAVE_CHECK_ITEMS_ZQ = "/md-online-check/save-item";

    //获取检查item列表
    private String checkQuestionList = "/md-online-check/check-item";
    private static final String CHECK_QUESTIONS_LIST_LH = "/md-car-check-aggregation/b/onlinecheck/lanhu/check-item";
    private static final String CHECK_QUESTIONS_LIST_ZQ = "/md-online-check/check-item";

    //获取主页面数据
    private String mainPageData = "/md-online-check/main-data";
    private static final String MAIN_PAGE_DATA_LH = "/md-car-check-aggregation/b/onlinecheck/lanhu/main-data";
    private static final String MAIN_PAGE_DATA_ZQ = "/md-online-check/main-data";

    //批量添加项目
    private String batchAddItems = "/md-online-check/batch-add-item";
    private static final String BATCH_ADD_CHECK_ITEMS_LH = "/md-online-check/lan-hu-app/batch-add-item";
    private static final String BATCH_ADD_CHECK_ITEMS_ZQ = "/md-online-check/batch-add-item";


    //创建在线检查入口
    private String creatOnlineCheck = "/md-car-check-aggregation/saas-shop-mobile/create-online-check";
    private static final String CREATE_ONLINE_CHECK_PATH_LH = "/md-car-check-aggregation/lan-hu-app/car-check/create-online-check";
    private static final String CREATE_ONLINE_CHECK_PATH_ZQ = "/md-car-check-aggregation/saas-shop-mobile/create-online-check";

    //查询项目详情
    private String queryItemPath = "/md-online-check/online-check-item-detail";
    private static final String QUERY_ITEM_LH = "/md-online-check/lan-hu-app/online-check-item-detail";
    private static final String QUERY_ITEM_ZQ = "/md-online-check/online-check-item-detail";

    //在线验车新增项目列表
    private String addItemCheckList = "/md-online-check/add-item";

    /**
     * addItemCheckList starts with the same value as addItemCheck, but init always replaces it
     * with one of these item-list-for-add paths, so getAddCheckItemList and getAddCheckItem never
     * return the same path.
     */
    private static final String ADD_CHECK_ITEM_LIST_LH = "/md-online-check/lan-hu-app/item-list-for-add";
    private static final String ADD_CHECK_ITEM_LIST_ZQ = "/md-online-check/item-list-for-add";

    //在线验车新增项目
    private String addItemCheck = "/md-online-check/add-item";
    private static final String ADD_CHECK_ITEM_LH = "/md-online-check/lan-hu-app/add-item";
    private static final String ADD_CHECK_ITEM_ZQ = "/md-online-check/add-item";

    //三检管理 查询接口
    private String threeCheckList = "/md-car-check-aggregation/saas-shop-mobile/record-check-list";
    /**
     * The LH three-check list path uses the /cl-bff-shop-sale/ service prefix, unlike every other
     * path here, which begins with /md-. Its getter still prefixes it with the same host or
     * gateway.
     */
    private static final String THREE_CHECK_LIST_LH = "/cl-bff-shop-sale/lanhu/receive-record/receive-detail-check-list";
    private static final String THREE_CHECK_LIST_ZQ = "/md-car-check-aggregation/saas-shop-mobile/record-check-list";

    //////////////////////   单例
    public static UrlManagerForOnlineCheck getInstance(int channel) {
        // Each call re-runs setChannel and init on the one shared instance, so the latest caller's
        // channel wins for all holders. After getInstance(1) then getInstance(0), the reference
        // from the first call also returns ZQ paths. host and the swim-lane flag are not reset
        // here and carry over between calls.
        UrlManagerForOnlineCheck install = UrlManagerForOnlineCheck.Singleton.INSTANCE;
        install.setChannel(channel);
        install.init(channel);
        return UrlManagerForOnlineCheck.Singleton.INSTANCE;
    }

    private static class Singleton {
        /**
         * Holder class: the JVM creates INSTANCE when Singleton is first used, which happens
         * inside getInstance, so creation is lazy and happens once.
         */
        public static UrlManagerForOnlineCheck INSTANCE = new UrlManagerForOnlineCheck();
    }

    /**
     * Private, so outside code can obtain the instance only through getInstance.
     */
    private UrlManagerForOnlineCheck() {
    }

    //////////////////////

    public boolean isOpenSwimLane() {
        return isOpenSwimLane;
    }

    /**
     * Defaults to false and changes only through openSwimLane; none of the URL getters in this
     * class read it.
     */
    private boolean isOpenSwimLane;

    /**
     * A non-empty host replaces the gateway prefix in every getter, and null or empty restores it.
     * Host is joined to paths that already start with a slash, so a trailing slash on host would
     * give a double slash.
     */
    @Override
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Only stores the value; the path fields change only when init runs.
     */
    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * 是否开启泳道化
     *
     * @param isOpenSwimLane
     */
    public void openSwimLane(boolean isOpenSwimLane) {
        this.isOpenSwimLane = isOpenSwimLane;
    }

    /**
     * Every getter follows this pattern. TextUtils.isEmpty is true for null and "", so either
     * falls back to the gateway host, which is fetched on every call rather than cached here; a
     * set host is joined with concat. The prefix is decided per call, while the path depends on
     * the channel of the latest init.
     */
    public String getCreateOnlineCheckPathUrl() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + creatOnlineCheck;
        }
        return host.concat(creatOnlineCheck);
    }

    /**
     * Item-detail endpoint; the LH variant inserts /lan-hu-app/ after the service segment.
     */
    public String getQueryItems() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + queryItemPath;
        }
        return host.concat(queryItemPath);
    }

    /**
     * With channel 0 and no host, this yields the gateway followed by
     * /md-online-check/batch-add-item.
     */
    public String getBatchAddItems() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + batchAddItems;
        }
        return host.concat(batchAddItems);
    }

    /**
     * List of items offered for adding, distinct from the add-item call below.
     */
    public String getAddCheckItemList() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + addItemCheckList;
        }
        return host.concat(addItemCheckList);
    }

    public String getAddCheckItem() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + addItemCheck;
        }
        return host.concat(addItemCheck);
    }

    public String getThreeCheckList() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + threeCheckList;
        }
        return host.concat(threeCheckList);
    }

    /**
     * With channel 1 and no host, this yields the gateway followed by
     * /md-car-check-aggregation/b/onlinecheck/lanhu/main-data.
     */
    public String getMainPageData() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + mainPageData;
        }
        return host.concat(mainPageData);
    }

    public String getCheckQuestionsList() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + checkQuestionList;
        }
        return host.concat(checkQuestionList);
    }

    public String getSaveCheckItems() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + saveCheckItems;
        }
        return host.concat(saveCheckItems);
    }

    public String getCreateCheckPosts() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + createCheckPosts;
        }
        return host.concat(createCheckPosts);
    }

    public String getConfirmWay() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + postConfirmWays;
        }
        return host.concat(postConfirmWays);
    }

    public String getPostsConfirmStatus() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + postsConfirmStatus;
        }
        return host.concat(postsConfirmStatus);
    }

    public String getSaveSignatrue() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + saveSignature;
        }
        return host.concat(saveSignature);
    }

    /**
     * Submits the check. It is distinct from getCreateCheckPosts, which targets
     * check-submit-process rather than submit-check.
     */
    public String getCommitCheckPosts() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + commitCheckPosts;
        }
        return host.concat(commitCheckPosts);
    }

    public String getCreateDefinedItems() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + createDefinedCheckItem;
        }
        return host.concat(createDefinedCheckItem);
    }

    public String getModifyDefinedItems() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + modifyDefinedItem;
        }
        return host.concat(modifyDefinedItem);
    }

    public String getDefinedCheckItemDetail() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + defineCheckItemDetail;
        }
        return host.concat(defineCheckItemDetail);
    }

    public String getItemGroupSearch() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + itemGroupSearch;
        }
        return host.concat(itemGroupSearch);
    }

    public String getRefundOnlineCheck() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + refundOnlineCheck;
        }
        return host.concat(refundOnlineCheck);
    }

    public String getBatteryGetCheckitems() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + batteryGetCheckitems;
        }
        return host.concat(batteryGetCheckitems);
    }

    /**
     * Report generation; the ZQ and LH paths differ only in the zhuQue versus lanHu segment.
     */
    public String getOnlineCheckGenerateReport() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + onlineCheckGenerateReport;
        }
        return host.concat(onlineCheckGenerateReport);
    }

    /**
     * Overwrites every path field for the given channel. It neither reads nor sets the channel
     * field, so init and setChannel can disagree when called separately.
     */
    @Override
    public void init(int channel) {
        // Only 0 selects ZQ. 1 and any other value, including negatives or unknown codes, select
        // LH; for example, init(5) gives the LH paths.
        if (channel == CheckCarInit.PRE_CHECK) {//朱雀云
            // Each branch assigns all 21 path fields. A new endpoint needs an assignment in both
            // branches, or after a channel switch its field keeps the previous channel's path.
            this.onlineCheckGenerateReport = ONLINE_GENERATE_REPORT_ZQ;
            this.batteryGetCheckitems = GET_ONLINE_CHECK_BATTERY_ITEMS_ZQ;
            this.refundOnlineCheck = REFUND_ONLINE_CHECK_ZQ;
            this.itemGroupSearch = ITEM_GROUP_SEARCH_ZQ;
            this.defineCheckItemDetail = CHECK_ITEM_DETAIL_DEFINED_ZQ;
            this.modifyDefinedItem = MODIFY_DEFINED_ITEMS_ZQ;
            this.createDefinedCheckItem = CREATE_DEFINED_ITEMS_ZQ;
            this.commitCheckPosts = COMMIT_CHECK_POSTS_ZQ;
            this.saveSignature = SAVE_SIGNATURE_ZQ;
            this.postsConfirmStatus = POSTS_CONFIRM_STATUS_ZQ;
            this.postConfirmWays = POST_CONFIRM_WAYS_ZQ;
            this.createCheckPosts = CREATE_CHECK_POSTS_ZQ;
            this.saveCheckItems = SAVE_CHECK_ITEMS_ZQ;
            this.checkQuestionList = CHECK_QUESTIONS_LIST_ZQ;
            this.mainPageData = MAIN_PAGE_DATA_ZQ;
            this.queryItemPath = QUERY_ITEM_ZQ;
            this.creatOnlineCheck = CREATE_ONLINE_CHECK_PATH_ZQ;
            this.batchAddItems = BATCH_ADD_CHECK_ITEMS_ZQ;
            this.addItemCheckList = ADD_CHECK_ITEM_LIST_ZQ;
            this.addItemCheck = ADD_CHECK_ITEM_ZQ;
            this.threeCheckList = THREE_CHECK_LIST_ZQ;

        } else {//兰虎
            // Assigns the same 21 fields in the same order as the ZQ branch, using the LH
            // constants.
            this.onlineCheckGenerateReport = ONLINE_GENERATE_REPORT_LH;
            this.batteryGetCheckitems = GET_ONLINE_CHECK_BATTERY_ITEMS_LH;
            this.refundOnlineCheck = REFUND_ONLINE_CHECK_LH;
            this.itemGroupSearch = ITEM_GROUP_SEARCH_LH;
            this.defineCheckItemDetail = CHECK_ITEM_DETAIL_DEFINED_LH;
            this.modifyDefinedItem = MODIFY_DEFINED_ITEMS_LH;
            this.createDefinedCheckItem = CREATE_DEFINED_ITEMS_LH;
            this.commitCheckPosts = COMMIT_CHECK_POSTS_LH;
            this.saveSignature = SAVE_SIGNATURE_LH;
            this.postsConfirmStatus = POSTS_CONFIRM_STATUS_LH;
            this.postConfirmWays = POST_CONFIRM_WAYS_LH;
            this.createCheckPosts = CREATE_CHECK_POSTS_LH;
            this.saveCheckItems = SAVE_CHECK_ITEMS_LH;
            this.checkQuestionList = CHECK_QUESTIONS_LIST_LH;
            this.mainPageData = MAIN_PAGE_DATA_LH;
            this.queryItemPath = QUERY_ITEM_LH;
            this.creatOnlineCheck = CREATE_ONLINE_CHECK_PATH_LH;
            this.batchAddItems = BATCH_ADD_CHECK_ITEMS_LH;
            this.addItemCheckList = ADD_CHECK_ITEM_LIST_LH;
            this.addItemCheck = ADD_CHECK_ITEM_LH;
            this.threeCheckList = THREE_CHECK_LIST_LH;
        }
    }
}
