/*
 * Hosts a web page on BaseWebViewActivity: initialized loads a fixed address into the inherited
 * webView, and overrodeUrl logs each URL it is given and returns false. The other hooks are empty.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.webkit.WebView;

import com.lanvetix.comma.commaapartment.Base.BaseWebViewActivity;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

public class MainWebActivity extends BaseWebViewActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.mainwebview;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void initialized() {
        webView.loadUrl("http://www.baidu.com");
    }

    @Override
    protected void JSsendParams(String params) {

    }

    @Override
    protected boolean overrodeUrl(String url) {
        ContentUtil.makeLog("拦截URL", url);
        // Returns false for every URL after only logging it.
        return false;
    }

    @Override
    protected void onWVProgressChanged(WebView view, int newProgress) {

    }
}
