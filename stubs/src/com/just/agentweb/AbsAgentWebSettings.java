// Stands in for AgentWeb's AbsAgentWebSettings: turns on JavaScript and DOM storage, tells the
// subclass its AgentWeb, then asks it for the download listener (none by default).
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings, WebListenerManager {
    @Override
    public void apply(AgentWeb agentWeb, WebView webView) {
        // AgentWeb itself makes far more settings than these two.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        bindAgentWebSupport(agentWeb);
        setDownloader(webView, null);
    }

    protected void bindAgentWebSupport(AgentWeb agentWeb) {
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }
}
