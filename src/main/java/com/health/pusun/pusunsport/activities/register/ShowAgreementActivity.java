/*
 * Shows one of two hosted legal pages inside an AgentWeb view. The "title" intent extra is shown
 * in the header and also chooses the page: the user-agreement title loads one address, and any
 * other title loads the other. AgentWeb is built once in onCreate with custom settings, a
 * permission interceptor, and the WebView and Chrome clients defined as fields. onResume reloads
 * the page, so it is fetched again each time the screen comes back to the foreground. After each
 * load finishes, the stored login token is passed into the page through its GetSID JavaScript
 * function.
 */
package com.health.pusun.pusunsport.activities.register;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;

public class ShowAgreementActivity extends AppCompatActivity {

    private String title;
    private TextView titleText;
    private LinearLayout layout_web;
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_agreement);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);

        title = getIntent().getStringExtra("title");
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);

        layout_web = (LinearLayout)findViewById(R.id.layout_web);
        // The web view fills layout_web. go() gets its address from an exact string match on the
        // title: only the user-agreement title selects the agreement page, and any other text,
        // including a different spelling, loads the privacy page.
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(layout_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(getSettings())
                .setPermissionInterceptor(mPermissionInterceptor)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(title.equals("用户协议")?"https://www.sportapp.example/user_agreement.html":"https://www.sportapp.example/privacy_protection.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate on first start, so the first load is followed at
        // once by a reload.
        mAgentWeb.getUrlLoader().reload();
    }

    /**
     * Returning false means no permission request is intercepted, whatever the url or permissions.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    /**
     * The returned settings keep the AgentWeb given to bindAgentWebSupport, because setDownloader
     * asks that instance for its permission interceptor. The downloader setup therefore depends on
     * bindAgentWebSupport having run first.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            // This field is separate from the activity field with the same name and is set only
            // through bindAgentWebSupport.
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            // Downloads go through DefaultDownloadImpl, reported to mDownloadListenerAdapter
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // The cast to Activity works because AgentWeb.with(this) was given this activity,
                // so the WebView's context is that activity.
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create((Activity) webView.getContext(),
                                webView,
                                mDownloadListenerAdapter,
                                mDownloadListenerAdapter,
                                this.mAgentWeb.getPermissionInterceptor()));
            }
        };
    }

    /**
     * The same adapter object is passed as both listener arguments of DefaultDownloadImpl.create.
     * Apart from their return values, its callbacks only log or pass the call to the base class.
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {

            AppLog.e("start load..." + url);

            // Returning false does not take over the download, so it continues with the default
            // handling.
            return false;
        }

        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            AppLog.e("onBindService:" + url + "  DownloadingService:" + downloadingService);
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            AppLog.e("onUnbindService:" + url);
        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            AppLog.e("onProgress length:" + length);
            super.onProgress(url, loaded, length, usedTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable e) {


            // The saved path and any error are ignored. Returning false leaves the outcome to the
            // default handling.
            return false;
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        // This is an empty override: nothing happens when a page starts loading, and the base
        // class is not called.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs after every finished load, including reloads from onResume, so the page
            // gets the token each time. Because of the "" prefix, a null preference value is sent
            // as the text "null" rather than as a null argument.
            mAgentWeb.getJsAccessEntrace().quickCallJs("GetSID", ""+App.getStringUserPreference("Token"));
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // This is an empty override, so this client adds no behaviour of its own when loading
        // progress changes.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };
}
