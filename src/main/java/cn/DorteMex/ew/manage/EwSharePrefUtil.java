/*
 * Static facade over a pluggable key-value store that keeps download metadata for each product.
 * Keys are built as act_id, then the product name, then a fixed suffix, so the same product name
 * under "ew_" and under another prefix never collides. Until mSharePreImpl is assigned, writes are
 * dropped and reads return "" or -1.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EwSharePrefUtil {
    public static SharePreUitlImpIF mSharePreImpl;
    /**
     * Writes the version, the url and the minimum public version under three suffixed keys for
     * this act_id, storing each value exactly as the product returns it.
     */
    public static void refreshProductVersionUrl(EwProduct product,String act_id) {
        /*
         * 更新产品信息
         */
        String version = getSpKeyVersion(act_id,product.getName());
        putString(version, product.getVersion());
        String url = getSpKeyUrl(act_id,product.getName());
        putString(url, product.getUrl());
        String minVersion = getSpKeyMinPublicVersion(act_id,product.getName());
        putString(minVersion, product.getMinPublicVersion());
    }

    public static void putString(String key, String value) {
        if(mSharePreImpl!=null){
            mSharePreImpl.putString(key, value);
        }
    }
    public static String getString(String key) {
        if(mSharePreImpl!=null){
            return mSharePreImpl.getString(key);
        }
        return "";
    }


    public static void putLong(String key, long value) {
        if(mSharePreImpl!=null){
            mSharePreImpl.putLong(key, value);
        }
    }
    public static long getLong(String key) {

        if(mSharePreImpl!=null){
            return mSharePreImpl.getLong(key);
        }
        // -1 is returned when no store is installed, so a caller comparing it against a real
        // folder timestamp sees a mismatch.
        return -1;
    }


    public static void remove(String key) {

        if(mSharePreImpl!=null){
            mSharePreImpl.remove(key);
        }
    }
    /**
     * Blanks only the version key of the public product and of every listed product; the url,
     * minimum version, size and modified keys are left as they are.
     */
    static void clearAllCacheVersion(EwConfigure wp, String act_id) {

        EwProduct ewProductPublic = wp.getPubProduct();
        clearProductVersion(ewProductPublic,act_id);
        List<EwProduct> arr = wp.getProducts();
        for (EwProduct ewProduct : arr) {
            clearProductVersion(ewProduct,act_id);
        }
    }

    public static void clearLocalConfig() {
        // Zip包的状态
        putString("ewcash", "");
    }
    static void clearProductVersion(EwProduct ewProductPublic, String act_id) {

        putString(getSpKeyVersion(act_id,ewProductPublic.getName()), "");
    }

    /**
     * Example: act_id "ew_" with project "public" gives the key "ew_public_version".
     */
    public static String getSpKeyVersion(String act_id,String project) {

        return act_id+project+"_version";
    }
    static String getSpKeyUrl(String act_id,String project) {

        return act_id+project+"_url";
    }
    static String getSpKeyMinPublicVersion(String act_id,String project) {

        return act_id+project+"_minpubversion";
    }
    static String getSpKeySize(String act_id,String project) {

        return act_id+project+"_size";
    }
    static String getSpKeyLastModified(String act_id,String project) {

        return act_id+project+"_modified";
    }
    public static interface SharePreUitlImpIF {

        void putString(String key, String value);
        String getString(String key);

        void putLong(String key, long value);
        long getLong(String key);
        void remove(String key);

    }
    /**
     * Joins the list into one string entry using a fixed multi-character separator. An element
     * that itself contains that separator would be split apart on read.
     */
    public static void putListString(String key, ArrayList<String> stringList)
    {
        String[] myStringList=stringList.toArray(new String[stringList.size()]);
        putString(key, TextUtils.join("‚‗‚", myStringList));
    }

    public static ArrayList<String> getListString(String key)
    {
        // An unset key reads as "", which splits into an empty list rather than a list holding one
        // empty element.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(getString(key), "‚‗‚")));
    }
}
