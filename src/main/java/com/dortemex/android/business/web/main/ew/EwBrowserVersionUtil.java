/*
 * Appends a browser engine marker to a user-agent string as ua + "/browser/Chrome/<version>". The
 * two-argument form takes the version from the Chrome/ token in a WebView user agent. If that
 * fails it uses the installed system WebView package's versionName, and finally Chrome/unknown.
 * The one-argument form uses only the package version or Chrome/unknown. Both public methods
 * return their input string unchanged when it is empty or when anything throws.
 */
package com.dortemex.android.business.web.main.ew;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EW 请求里浏览器内核版本标记，格式为 UA 后追加 /browser/Chrome/xxx。
 */
public final class EwBrowserVersionUtil {
    private static final String CHROME_PREFIX = "Chrome/";
    private static final String UNKNOWN_VERSION = "unknown";
    /**
     * Captures the digits and dots after the first Chrome/ occurrence. For example, "...
     * Chrome/120.0.6099.144 Mobile" gives 120.0.6099.144.
     */
    private static final Pattern CHROME_VERSION_PATTERN = Pattern.compile("Chrome/([0-9.]+)");

    private EwBrowserVersionUtil() {
    }

    @Nullable
    public static String appendBrowserVersion(@Nullable String fallbackUserAgent) {
        try {
            // Example: "Mozilla/5.0" with package version 120.0.1 yields
            // "Mozilla/5.0/browser/Chrome/120.0.1". Below API 26 the suffix becomes
            // /browser/Chrome/unknown.
            return appendBrowserVersionValue(fallbackUserAgent, getSystemChromeVersion());
        } catch (Throwable ignored) {
            return fallbackUserAgent;
        }
    }

    @Nullable
    public static String appendBrowserVersion(@Nullable String webViewUserAgent, @Nullable String userAgent) {
        try {
            String browserVersion = getBrowserVersion(webViewUserAgent);
            // The unknown sentinel means webViewUserAgent had no Chrome/ token, so the system
            // package version is tried instead.
            if ((CHROME_PREFIX + UNKNOWN_VERSION).equals(browserVersion)) {
                browserVersion = getSystemChromeVersion();
            }
            return appendBrowserVersionValue(userAgent, browserVersion);
        } catch (Throwable ignored) {
            return userAgent;
        }
    }

    @Nullable
    private static String appendBrowserVersionValue(@Nullable String userAgent, @Nullable String browserVersion) {
        // An empty user agent is returned as is instead of turning into a bare suffix.
        if (TextUtils.isEmpty(userAgent) || TextUtils.isEmpty(browserVersion)) {
            return userAgent;
        }

        return userAgent + "/browser/" + browserVersion;
    }

    private static String getBrowserVersion(@Nullable String webViewUserAgent) {
        String chromeVersion = getChromeVersion(webViewUserAgent);
        if (!TextUtils.isEmpty(chromeVersion)) {
            return chromeVersion;
        }

        return CHROME_PREFIX + UNKNOWN_VERSION;
    }

    private static String getSystemChromeVersion() {
        String systemWebViewVersion = getSystemWebViewVersion();
        if (!TextUtils.isEmpty(systemWebViewVersion)) {
            return CHROME_PREFIX + systemWebViewVersion;
        }
        return CHROME_PREFIX + UNKNOWN_VERSION;
    }

    @Nullable
    private static String getChromeVersion(@Nullable String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            return null;
        }

        try {
            Matcher matcher = CHROME_VERSION_PATTERN.matcher(userAgent);
            // find() stops at the first match, so later Chrome/ tokens are ignored.
            if (matcher.find()) {
                return CHROME_PREFIX + matcher.group(1);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Nullable
    private static String getSystemWebViewVersion() {
        // WebView.getCurrentWebViewPackage exists only from API 26 (O), so earlier versions report
        // no package version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        try {
            PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
            // A null package or an empty versionName falls through to null, and so does any
            // exception swallowed below.
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                return packageInfo.versionName;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
