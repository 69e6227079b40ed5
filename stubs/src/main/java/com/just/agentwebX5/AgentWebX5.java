package com.just.agentwebX5;

import android.app.Activity;
import android.view.ViewGroup;

import android.webkit.WebView;

/**
 * Stand-in for AgentWebX5 (com.just.agentwebX5), which no registry serves: a web view put into
 * the given parent; go() loads a URL, or shows the text as an HTML page when it is no URL. The
 * progress bar and security options have no visible effect.
 */
public class AgentWebX5 {
    public enum SecurityType {
        default_check, strict
    }

    private final WebView webView;

    private AgentWebX5(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWebX5 ready() {
        return this;
    }

    public AgentWebX5 go(String urlOrHtml) {
        if (urlOrHtml != null && urlOrHtml.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            webView.loadUrl(urlOrHtml);
        } else {
            getLoader().loadDataWithBaseURL(null, urlOrHtml, "text/html", "utf-8", null);
        }
        return this;
    }

    public Loader getLoader() {
        return webView::loadDataWithBaseURL;
    }

    /** Loads content into the web view. */
    public interface Loader {
        void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder setSecutityType(SecurityType type) {
            return this;
        }

        public AgentWebX5 createAgentWeb() {
            // A platform WebView is made here, where AgentWebX5 builds on the X5 web view of
            // Tencent Browsing Service.
            WebView webView = new WebView(activity);
            parent.addView(webView, params);
            return new AgentWebX5(webView);
        }
    }
}
