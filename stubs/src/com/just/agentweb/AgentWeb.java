// Stands in for AgentWeb 4.x (com.just.agentweb): puts a real android.webkit.WebView, with the
// screen's settings and clients, into the given parent, loads the URL and calls page functions.
// It draws no progress indicator.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    private final WebView webView;
    private final PermissionInterceptor permissionInterceptor;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private AgentWeb(Builder b) {
        webView = new WebView(b.activity);
        permissionInterceptor = b.permissionInterceptor;
        webView.setWebViewClient(b.webViewClient);
        webView.setWebChromeClient(b.webChromeClient);
        b.parent.addView(webView, b.layoutParams);
        b.settings.apply(this, webView);
    }

    /**
     * In AgentWeb 4.x, createAgentWeb gives a PreAgentWeb whose ready() leads on to go(). Here
     * both calls return this same AgentWeb.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** The WebView itself, whose reload() the screens call. */
    public WebView getUrlLoader() {
        // Unlike AgentWeb, whose getUrlLoader returns an IUrlLoader wrapper, this stub returns the
        // bare WebView.
        return webView;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    public void destroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    public class JsAccessEntrace {
        /** Runs name('arg1','arg2',...) in the page. */
        public void quickCallJs(String name, String... args) {
            StringBuilder js = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                js.append(i == 0 ? "'" : ",'").append(args[i]).append('\'');
            }
            webView.evaluateJavascript(js.append(')').toString(), null);
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private IAgentWebSettings settings = new AbsAgentWebSettings() {
        };
        private PermissionInterceptor permissionInterceptor;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient = new WebViewClient();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.permissionInterceptor = permissionInterceptor;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        /** The page gets no Java objects, so there is nothing more to check. */
        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
