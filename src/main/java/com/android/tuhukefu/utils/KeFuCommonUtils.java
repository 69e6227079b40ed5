/*
 * Static helpers for a customer-service chat screen, holding only constants and no mutable state.
 * They detect markdown-style links and HTML-like tags in message text, read values from a
 * message's extension attributes, and pull product IDs and query parameters out of URLs. Several
 * methods turn text into a SpannableStringBuilder: link and phone spans are URLSpanNoUnderline
 * objects in LINK_COLOR that forward clicks to the caller's listener, while offline and highlight
 * text only gets a color span. The rest are device and app helpers: a toast guarded by activity
 * state, version name, cache directory, drawable-to-bitmap conversion, video duration and bubble
 * width.
 */
package com.android.tuhukefu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.RichTextBean;
import com.android.tuhukefu.bean.ShopPhoneMsgBean;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.hyphenate.util.DensityUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class KeFuCommonUtils {

    /**
     * Matches an opening tag such as "<b class=x>" or a self-closing form such as "<br />"; used
     * with find(), so one tag anywhere in the text is enough.
     */
    private static final String RICH_TEXT_REGEX = "<(\\S*?)[^>]*>.*?|<.*? />";
    private static final String MAKE_DOWN_LINK_REGEX = ".*?(\\[\\s*(.*?)\\s*]\\(\\s*(\\S*?)(\\s+(['\"])(.*?)\\5)?\\s*?\\))";
    /**
     * Used both as a string for URLSpanNoUnderline and through Color.parseColor for the offline
     * highlight.
     */
    private static final String LINK_COLOR = "#397BEC";

    /**
     * Replaced by the real number in getSpannableByShopPhoneMsg before the clickable span is
     * placed.
     */
    private static final String SHOP_PHONE_PLACEHOLDER = "{{phoneNo}}";

    public static final int CHAT_MAX_WIDTH = 225; //chat width

    /**
     * 判断是否包含链接文本
     *
     * @param text
     * @return
     */
    public static boolean checkContainsMakeDownLink(String text) {
        // Uses find(), so a link anywhere in the text counts, not only a whole-string match.
        return isCorrect(MAKE_DOWN_LINK_REGEX, text);
    }

    public static boolean checkContainsRichText(String text) {
        return isCorrect(RICH_TEXT_REGEX, text);
    }

    /**
     * 是否可以正常匹配规则
     *
     * @param pattern
     * @return
     */
    public static boolean isCorrect(String pattern, String text) {
        // Null or empty input returns false before compiling, so callers may pass message text
        // without checking it first.
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(text)) {
            return false;
        }
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(text);
        return matcher.find();
    }

    /**
     * 弹出文本toast
     *
     * @param activity
     * @param msg
     */

    public static void showShortToast(Activity activity, String msg) {
        // The toast is shown only while the activity is neither finishing nor destroyed, according
        // to isContextDestroyed.
        if (activity != null && !isContextDestroyed(activity)) {
            SafeToastUtils.show(activity, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * sd卡是否可用
     *
     * @return
     */
    public static boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断Activity是否Destroy
     *
     * @param context
     * @return
     */
    public static boolean isContextDestroyed(Context context) {
        // Any context that is not an Activity is reported as alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }

            // Activity.isDestroyed() exists only from API 17. Below that level, only isFinishing()
            // is checked.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed();
            }
        }
        return false;
    }


    /**
     * 从KeFuMessage实体中获取某些特定字符串信息
     * 从attribute的ext消息拓展字段里面去取数据
     */

    public static String getMessageStringValue(KeFuMessage message, String key) {
        String value = "";
        // message itself is not null-checked, so a null message throws here. A missing key or null
        // value yields "", and other values go through toString(), so a number 12 becomes "12".
        if (message.getExt() != null && !message.getExt().isEmpty() && message.getExt().containsKey(key)) {
            Object attribute = message.getAttribute(key);
            if (attribute != null) {
                value = attribute.toString();
            }
        }
        return value;
    }

    /**
     * 消息boolean值
     *
     * @param message
     * @param key
     * @return
     */
    public static boolean getMessageBooleanValue(KeFuMessage message, String key) {
        if (message == null) {
            return false;
        }
        Object attribute = message.getAttribute(key);
        // The attribute must be a Boolean. Any other type makes the unboxing cast throw, while a
        // missing key gives false.
        return attribute != null && (boolean) attribute;
    }

    /**
     * 把URL中的产品ID取出来
     *
     * @param url
     * @return
     */
    public static String getProductItemId(String url) {
        try {
            String pattern = "/Products/(.+?)(/(.+))?\\.html(.*)";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(url);
            // Keeps the last match. If nothing matches, url stays the original input and the
            // substring step runs on it anyway.
            while (m.find()) {
                url = m.group();
            }
            // 9 is the length of "Products/". The ID runs from there to ".html", giving "AB/CD" in
            // the trace.
            url = url.substring(url.indexOf("Products/") + 9, url.indexOf(".html"));
            if (url.contains("/")) {
                // Becomes "AB|CD". A null url or failing indexes end up in the catch and return
                // null.
                url = url.replace("/", "|");
            }
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取活动id
     *
     * @param url
     * @return
     */
    public static String getProductActivityId(String url) {
        // Empty input gives "". A URL without an "a" parameter gives null from the map.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Map<String, String> map = getUrlParams(url);
        return map.get("a");
    }


    /**
     * 获取URL中带的参数
     *
     * @param url
     * @return
     */
    public static Map<String, String> getUrlParams(String url) {
        StringBuilder strUrl = new StringBuilder(url);
        Map<String, String> mapRequest = new HashMap<String, String>();
        // Puts '&' right after ".html?" so the path splits off as its own piece. Example:
        // "x/P.html?a=1&b=2" becomes "x/P.html?&a=1&b=2", giving pieces "x/P.html?", "a=1" and
        // "b=2". The first piece has no '=' and is skipped. Without this, the first key would be
        // "x/P.html?a".
        if (url.contains(".html?") && !url.contains(".html?&")) {
            int murk = url.indexOf(".html?") + 6;
            strUrl.insert(murk, "&");
        }
        String[] arrSplit = strUrl.toString().split("&");
        for (int i = 0; i < arrSplit.length; i++) {
            String[] args = arrSplit[i].split("=");
            // Pieces without exactly one '=' are dropped, e.g. "k=" (splits to one element) or
            // "k=a=b" (three). A repeated key keeps its last value, and values are not
            // URL-decoded.
            if (args.length != 2) {
                continue;
            }
            mapRequest.put(args[0], args[1]);
        }
        return mapRequest;
    }

    /**
     * 获取版本号(versionName)
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for no extra package data; only versionName is read. A failed lookup or
            // null versionName returns "".
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName == null ? "" : versionName;
    }

    /**
     * 是否显示评价
     *
     * @param kefuInfo
     * @param chatCount
     * @param startTime
     * @return
     */
    public static boolean isShowScore(KeFuInfo kefuInfo, int chatCount, long startTime) {
        if (kefuInfo == null) {
            return false;
        }
        // All three must hold: scoring is enabled, at least getNoScoreMsgCount() messages were
        // exchanged, and the session has lasted the minimum time. startTime must be epoch
        // milliseconds; e.g. 5 minutes means 5*60*1000 = 300000 ms.
        return kefuInfo.isNeedScore() && chatCount >= kefuInfo.getNoScoreMsgCount()
                && System.currentTimeMillis() - startTime >= kefuInfo.getNoScoreMinutes() * 60 * 1000;
    }

    /**
     * 是否是URL
     *
     * @param str
     * @return
     */
    public static boolean isHttpUrl(String str) {
        // A null argument throws on trim(). matches() requires the whole trimmed string to fit.
        str = str.trim();
        // The scheme and host classes are lower-case and the pattern has no CASE_INSENSITIVE flag.
        // Path segments may not contain commas, semicolons or characters in the U+4E00–U+9FA5
        // range.
        Pattern p = Pattern.compile("(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)");
        Matcher matcher = p.matcher(str);
        return matcher.matches();
    }

    /**
     * 获取App缓存路径
     *
     * @param context
     * @return
     */
    public static String getAppCacheDir(Context context) {
        String cacheDir = "";
        try {
            // getExternalCacheDir() can return null when external storage is unavailable, which
            // leaves cacheDir empty for the fallback below.
            if (context.getExternalCacheDir() != null) {
                cacheDir = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(cacheDir)) {
            // Fallback path is the external storage root plus "/" plus the package name.
            cacheDir = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }
        return cacheDir;
    }

    /**
     * 来自登录埋点
     *
     * @param imType       im类型
     * @param username     用户名
     * @param password     密码（不上报）
     * @param loginResult  登录结果
     * @param failureInfo  reason
     */
    public static void trackForLogin(String imType, String username, String password, String loginResult, String failureInfo) {
        // The password argument is never put into the JSON, so only IM type, username, result and
        // failure info reach the "kefu_im_login" callback.
        JSONObject json = new JSONObject();
        try {
            json.put("imType", imType);
            json.put("username", username);
            json.put("loginResult", loginResult);
            json.put("failureInfo", failureInfo);
            KeFuManager.getInstance().needTrackCallBack("kefu_im_login", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * string转int，解析失败返回0
     *
     * @return
     */
    public static int stringParseInt(String str) {
        int result = 0;
        try {
            // Null, non-numeric or out-of-range input returns 0, so callers cannot tell the string
            // "0" from a parse failure.
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析RichText
     *
     * @param richText
     * @param listener
     * @return
     */
    public static SpannableStringBuilder getSpannableByRichText(String richText,
                                                                KeFuMessageItemClickListener listener) {
        Pattern mPattern = Pattern.compile(KeFuCommonUtils.MAKE_DOWN_LINK_REGEX);
        Matcher mMatcher = mPattern.matcher(richText);

        int searchIndex = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // find(int) resets the matcher and searches from searchIndex, so each pass continues after
        // the previous match.
        while (mMatcher.find(searchIndex)) {
            // ".*?" stops at a line break, so text on earlier lines lies before the match.
            builder.append(richText, searchIndex, mMatcher.start());
            // Advanced before the checks below, so a match that fails any check is dropped:
            // neither its prefix nor its link text is appended.
            searchIndex = mMatcher.end();
            RichTextBean richTextBean = new RichTextBean();
            richTextBean.originText = mMatcher.group(0);
            if (TextUtils.isEmpty(richTextBean.originText)) {
                continue;
            }
            richTextBean.rulesText = mMatcher.group(1);
            if (TextUtils.isEmpty(richTextBean.rulesText)) {
                continue;
            }
            richTextBean.clickText = mMatcher.group(2);
            if (TextUtils.isEmpty(richTextBean.clickText)) {
                continue;
            }
            richTextBean.link = mMatcher.group(3);
            if (TextUtils.isEmpty(richTextBean.link)) {
                continue;
            }
            richTextBean.showText = richTextBean.originText.replace(richTextBean.rulesText,
                    richTextBean.clickText);
            builder.append(richTextBean.showText);
            URLSpanNoUnderline mURLSpanNoUnderline = new URLSpanNoUnderline(richTextBean.link,
                    KeFuCommonUtils.LINK_COLOR, listener);
            // showText ends with the click text, so its last occurrence in the builder is the text
            // just appended. In the example the span covers 4..8.
            int start = builder.toString().lastIndexOf(richTextBean.clickText);
            if (start < 0) {
                continue;
            }
            int end = start + richTextBean.clickText.length();
            builder.setSpan(mURLSpanNoUnderline, start, end, 0);
        }
        // Appends whatever follows the last match, or the whole input when there was no match.
        builder.append(richText.substring(searchIndex));
        return builder;
    }

    /**
     * 获取电话号码
     *
     * @param message
     * @return
     */
    public static ShopPhoneMsgBean getShopPhoneMsg(KeFuMessage message) {
        if (message == null) {
            return null;
        }
        Object objPhone = message.getAttribute("shopPhoneMsg");
        if (objPhone == null) {
            return null;
        }
        ShopPhoneMsgBean shopPhoneMsgBean;
        // The attribute may arrive as a JSON string or as another object. Non-strings are
        // serialized to JSON first so both paths deserialize the same way.
        if (objPhone instanceof String) {
            shopPhoneMsgBean = JsonUtils.deserialize((String) objPhone, ShopPhoneMsgBean.class);
        } else {
            String phoneString = JsonUtils.serialize(objPhone);
            shopPhoneMsgBean = JsonUtils.deserialize(phoneString, ShopPhoneMsgBean.class);
        }
        // Callers get either null or a bean with both display text and number set.
        if (shopPhoneMsgBean == null || TextUtils.isEmpty(shopPhoneMsgBean.getShowTxt())
                || TextUtils.isEmpty(shopPhoneMsgBean.getPhoneNo())) {
            return null;
        }
        return shopPhoneMsgBean;
    }

    /**
     * 获取带可点击电话号码的文本
     *
     * @param shopPhoneMsgBean
     * @param listener
     * @return
     */
    public static SpannableStringBuilder getSpannableByShopPhoneMsg(ShopPhoneMsgBean shopPhoneMsgBean,
                                                                    KeFuMessageItemClickListener listener) {
        if (shopPhoneMsgBean == null || TextUtils.isEmpty(shopPhoneMsgBean.getShowTxt())) {
            return new SpannableStringBuilder();
        }
        String phone = shopPhoneMsgBean.getPhoneNo();
        // Example: "Call {{phoneNo}} now" with phone "123" becomes "Call 123 now", and the
        // "tel:123" span covers 5..8.
        String showTxt = shopPhoneMsgBean.getShowTxt().replace(KeFuCommonUtils.SHOP_PHONE_PLACEHOLDER, phone);

        SpannableStringBuilder builder = new SpannableStringBuilder(showTxt);
        if (TextUtils.isEmpty(phone)) {
            return builder;
        }
        // The span goes on the first occurrence of the number. Text with no placeholder and no
        // literal number gets no span.
        int start = showTxt.indexOf(phone);
        if (start >= 0) {
            URLSpanNoUnderline mURLSpanNoUnderline = new URLSpanNoUnderline("tel:" + phone,
                    KeFuCommonUtils.LINK_COLOR, listener, true);
            int end = start + phone.length();
            builder.setSpan(mURLSpanNoUnderline, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 获取非工作时间text
     *
     * @param offLineMessage
     * @param showText
     * @return
     */
    public static SpannableStringBuilder getSpannableByOfflineMessage(String offLineMessage, String showText) {

        SpannableStringBuilder builder = new SpannableStringBuilder(offLineMessage);
        if (TextUtils.isEmpty(showText)) {
            return builder;
        }

        // Only the last occurrence is colored. EXCLUSIVE_INCLUSIVE lets text inserted at the
        // span's end take the color as well.
        int start = offLineMessage.lastIndexOf(showText);
        if (start >= 0) {
            int end = start + showText.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(KeFuCommonUtils.LINK_COLOR)), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly. A nine-patch is drawn into a new
        // bitmap at its intrinsic size. Any other drawable type returns null.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 获取不同颜色的字符串
     *
     * @param textString
     * @param diffString
     * @param color
     * @return
     */
    public static SpannableStringBuilder getDifferentColor(String textString, String diffString, int color) {

        SpannableStringBuilder builder = new SpannableStringBuilder(textString);
        // Only the first occurrence is colored. If diffString is absent, the text is returned
        // uncolored.
        int index = textString.indexOf(diffString);
        if (index != -1) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + diffString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 获取本地视频时长
     *
     * @param filePath
     * @return
     */
    public static int getLocalVideoDuration(String filePath) {
        int duration;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            // The metadata duration is in milliseconds. Integer division truncates it to whole
            // seconds, e.g. 59999 ms becomes 59. A missing file or missing duration ends in the
            // catch and returns 0.
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(time);
            duration = duration / 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
            duration = 0;
        }
        return duration;
    }

    /**
     * 获取对话框最大宽度
     *
     * @param context
     * @return
     */
    public static int getBubbleMaxWidth(Context context) {
        int screenWidth = KeFuSystemAPPUtil.getWidth(context);
        // Screen width minus 66dp in pixels. At density 3, 66dp is about 198px, so a 1080px screen
        // allows about 882px.
        return screenWidth - DensityUtil.dip2px(context, 66);
    }
}
