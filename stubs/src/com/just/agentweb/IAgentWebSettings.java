// Stands in for AgentWeb's IAgentWebSettings: what sets up AgentWeb's WebView.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    void apply(AgentWeb agentWeb, WebView webView);
}
