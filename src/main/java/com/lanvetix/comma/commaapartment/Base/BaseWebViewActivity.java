package com.lanvetix.comma.commaapartment.Base;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvetix.comma.commaapartment.R;

/**
 * Base of the web screens. The layout from getLayoutId must hold a WebView with the id webview;
 * it is set up in webView before setupViews and initialized run. Pages call
 * window.Android.sendParam(text) to reach JSsendParams.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    protected WebView webView;

    /** Called with the text a page sends through window.Android.sendParam. */
    protected abstract void JSsendParams(String params);

    /** A link the page opens: true when the screen handled it, false to load it in the WebView. */
    protected abstract boolean overrodeUrl(String url);

    protected abstract void onWVProgressChanged(WebView view, int newProgress);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrodeUrl(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                onWVProgressChanged(view, newProgress);
            }
        });
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void sendParam(String params) {
            JSsendParams(params);
        }
    }
}
