/*
 * Builds full request URLs for the pre-check endpoints by joining a host with one of eleven path
 * strings. Channel 0 selects one set of path constants and any other channel selects a second set;
 * init overwrites all eleven path fields together. Callers get one shared instance through
 * getInstance(channel), which re-runs init on every call, so the last channel requested applies to
 * every holder. Each getter reads the host at call time and falls back to LanHuGlobal's shop
 * gateway host when none is set.
 */
package com.dortemex.android.business.checkcar.config;

import android.text.TextUtils;

import com.dortemex.android.business.base.LanHuGlobal;

public class UrlManagerForPreCheck implements UrlManager {

    /**
     * Null until setHost is called. Each getter checks it with TextUtils.isEmpty, so null and ""
     * both select the gateway fallback, and host.concat is only reached with a non-empty host.
     */
    private String host;

    /**
     * Path set for the current channel. The constructor and both branches of init assign all
     * eleven fields, so the set is never a mix of channels.
     */
    private String queryItemPath,
            mainDataPath, saveCheckPath, saveSinglePath, refusePreCheckPath, preCheckRecordPath,
            preCheckPostProcessPath, preCheckPostPath, preCheckQueryCarCheckCategoryPath, preCheckAiRecognitionPath, preCheckAiRecognitionResultPath;

    private int channel;

    //ZQ渠道（channel 0）的path
    private static final String PRE_CHECK_POST_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/pre-check/submit";
    /**
     * All eleven channel-0 paths share one service prefix.
     */
    private static final String PRE_CHECK_POST_PROCESS_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/pre-check/submit-process";
    private static final String QUERY_ITEM_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/pre-check/item";
    private static final String SAVE_CHECK_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/pre-check/save";
    private static final String SAVE_SINGLE_CHECK_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/pre-check/save-single";
    private static final String REFUSE_PRE_CHECK_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/pre-check/refuse";
    private static final String PRE_CHECK_RECORD_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/pre-check/item-count";
    private static final String PRE_CHECK_QUERY_CAR_CHECK_CATEGORY_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/confirm-way-list";
    private static final String MAIN_DATA_PATH_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/pre-check/main-data";
    private static final String PRE_CHECK_AI_IMAGE_RECOGNITION_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/ai-image-recognition-id";
    private static final String PRE_CHECK_AI_RECOGNITION_RESULT_ZQ = "/md-saas-customer-api/saas-shop-mobile/car-check/ai-image-recognition-result";

    //懒虎的path
    private static final String PRE_CHECK_POST_LH = "/md-car-check-aggregation/b/precheck/lanhu/submit/v1";
    /**
     * Used for any channel other than 0. Unlike the channel-0 set, these use two prefixes: submit,
     * refuse and item-count go to the aggregation service, and the rest go to shop-threecheck.
     */
    private static final String PRE_CHECK_POST_PROCESS_LH = "/shop-threecheck/lan-hu-app/pre-check/submit-process";
    private static final String QUERY_ITEM_LH = "/shop-threecheck/lan-hu-app/pre-check/item";
    private static final String SAVE_CHECK_LH = "/shop-threecheck/lan-hu-app/pre-check/save";
    private static final String SAVE_SINGLE_CHECK_LH = "/shop-threecheck/lan-hu-app/pre-check/save-single";
    private static final String REFUSE_PRE_CHECK_LH = "/md-car-check-aggregation/b/precheck/lanhu/refuse/v1";
    private static final String PRE_CHECK_RECORD_LH = "/md-car-check-aggregation/b/precheck/lanhu/item-count/v1";
    private static final String PRE_CHECK_QUERY_CAR_CHECK_CATEGORY_LH = "/shop-threecheck/lan-hu-app/car-check/confirm-way-list";
    private static final String MAIN_DATA_PATH_LH = "/shop-threecheck/lan-hu-app/pre-check/main-data";
    private static final String PRE_CHECK_AI_IMAGE_RECOGNITION_LH = "/shop-threecheck/lan-hu-app/pre-check/ai-image-recognition-id";
    private static final String PRE_CHECK_AI_RECOGNITION_RESULT_LH = "/shop-threecheck/lan-hu-app/pre-check/ai-image-recognition-result";




    /**
     * Only the Singleton holder calls this. It presets the channel-0 paths, so the getters return
     * usable URLs even before init runs.
     */
    private UrlManagerForPreCheck() {
        mainDataPath = MAIN_DATA_PATH_ZQ;
        queryItemPath = QUERY_ITEM_ZQ;
        saveCheckPath = SAVE_CHECK_ZQ;
        saveSinglePath = SAVE_SINGLE_CHECK_ZQ;
        refusePreCheckPath = REFUSE_PRE_CHECK_ZQ;
        preCheckRecordPath = PRE_CHECK_RECORD_ZQ;
        preCheckPostProcessPath = PRE_CHECK_POST_PROCESS_ZQ;
        preCheckPostPath = PRE_CHECK_POST_ZQ;
        preCheckQueryCarCheckCategoryPath = PRE_CHECK_QUERY_CAR_CHECK_CATEGORY_ZQ;
        preCheckAiRecognitionPath = PRE_CHECK_AI_IMAGE_RECOGNITION_ZQ;
        preCheckAiRecognitionResultPath = PRE_CHECK_AI_RECOGNITION_RESULT_ZQ;
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * All getters use the same pattern. The host is checked on each call, so a later setHost takes
     * effect right away. With no host, the result is the gateway host plus the path, joined with +
     * so a null gateway host would appear as the text "null".
     */
    public String getPreCheckQueryCarCheckCategoryPathUrl() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + preCheckQueryCarCheckCategoryPath;
        }
        return host.concat(preCheckQueryCarCheckCategoryPath);
    }

    public String getPreCheckPostPathUrl() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + preCheckPostPath;
        }
        return host.concat(preCheckPostPath);
    }

    public String getPreCheckPostProcessPathUrl() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + preCheckPostProcessPath;
        }
        return host.concat(preCheckPostProcessPath);
    }

    public String getPreCheckRecordPathUrl() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + preCheckRecordPath;
        }
        return host.concat(preCheckRecordPath);
    }

    public String getRefusePreCheckPathUrl() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + refusePreCheckPath;
        }
        return host.concat(refusePreCheckPath);
    }

    /**
     * Returns the save-single path for the current channel, built by the same host-or-gateway
     * join.
     */
    public String getSaveSinglePathUrl() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + saveSinglePath;
        }
        return host.concat(saveSinglePath);

    }


    public String getMainDataPathUrl() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + mainDataPath;
        }
        return host.concat(mainDataPath);
    }

    /**
     * Returns a complete URL like the other getters, even though the name lacks the Url suffix.
     */
    public String getQueryItems() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + queryItemPath;
        }
        return host.concat(queryItemPath);
    }

    /**
     * Also returns a complete URL, built by the same host-or-gateway join.
     */
    public String getSaveCheck() {
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + saveCheckPath;
        }
        return host.concat(saveCheckPath);
    }

    public String getPreCheckAiRecognitionPathUrl(){
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + preCheckAiRecognitionPath;
        }
        return host.concat(preCheckAiRecognitionPath);
    }
    /**
     * Returns the recognition-result endpoint; its sibling above returns the recognition-id
     * endpoint for the same channel.
     */
    public String getPreCheckAiRecognitionResultPathUrl(){
        if (TextUtils.isEmpty(host)) {
            return LanHuGlobal.getShopGateWayHost() + preCheckAiRecognitionResultPath;
        }
        return host.concat(preCheckAiRecognitionResultPath);
    }

    /**
     * Re-applies the channel on every call. A caller holding the instance from getInstance(0) sees
     * the other path set once another caller asks for getInstance(1). The host is not reset here.
     */
    public static UrlManagerForPreCheck getInstance(int channel) {
        UrlManagerForPreCheck urlManagerForPreCheck = Singleton.INSTANCE;
        urlManagerForPreCheck.setChannel(channel);
        urlManagerForPreCheck.init(channel);
        return urlManagerForPreCheck;
    }

    @Override
    public void init(int channel) {
        // Only the value 0 selects the first set. Any other value, including negatives, selects
        // the second; for example init(2) sets queryItemPath to QUERY_ITEM_LH.
        if (channel == 0) {
            queryItemPath = QUERY_ITEM_ZQ;
            mainDataPath = MAIN_DATA_PATH_ZQ;
            saveCheckPath = SAVE_CHECK_ZQ;
            saveSinglePath = SAVE_SINGLE_CHECK_ZQ;
            refusePreCheckPath = REFUSE_PRE_CHECK_ZQ;
            preCheckRecordPath = PRE_CHECK_RECORD_ZQ;
            preCheckPostProcessPath = PRE_CHECK_POST_PROCESS_ZQ;
            preCheckPostPath = PRE_CHECK_POST_ZQ;
            preCheckQueryCarCheckCategoryPath = PRE_CHECK_QUERY_CAR_CHECK_CATEGORY_ZQ;
            preCheckAiRecognitionPath = PRE_CHECK_AI_IMAGE_RECOGNITION_ZQ;
            preCheckAiRecognitionResultPath = PRE_CHECK_AI_RECOGNITION_RESULT_ZQ;
        } else {
            queryItemPath = QUERY_ITEM_LH;
            mainDataPath = MAIN_DATA_PATH_LH;
            saveCheckPath = SAVE_CHECK_LH;
            saveSinglePath = SAVE_SINGLE_CHECK_LH;
            refusePreCheckPath = REFUSE_PRE_CHECK_LH;
            preCheckRecordPath = PRE_CHECK_RECORD_LH;
            preCheckPostProcessPath = PRE_CHECK_POST_PROCESS_LH;
            preCheckPostPath = PRE_CHECK_POST_LH;
            preCheckQueryCarCheckCategoryPath = PRE_CHECK_QUERY_CAR_CHECK_CATEGORY_LH;
            preCheckAiRecognitionPath = PRE_CHECK_AI_IMAGE_RECOGNITION_LH;
            preCheckAiRecognitionResultPath = PRE_CHECK_AI_RECOGNITION_RESULT_LH;
        }
    }

    /**
     * Holder idiom: the JVM loads this class on first access from getInstance and creates INSTANCE
     * once during class initialization.
     */
    private static class Singleton {
        public static UrlManagerForPreCheck INSTANCE = new UrlManagerForPreCheck();
    }
}
