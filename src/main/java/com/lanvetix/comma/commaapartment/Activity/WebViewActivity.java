/*
 * Shows a web page inside a pull-to-refresh WebView, with the URL and header title taken from the
 * launching intent. onCreate reads the extras. setViews then configures the WebView and starts
 * loading. setListeners wires up pull-to-refresh, the back button and the agree button. Links
 * starting with app: are intercepted and turn into a confirm dialog that places a phone call. For
 * three fixed agreement titles an agree button is made visible, and pressing it sets a static
 * isRead flag on the matching screen and closes this one.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.CustomView.RefreshScrollView;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.HttpUtils;

import me.drakeet.library.UIButton;
import me.drakeet.library.UIImageView;

public class WebViewActivity extends Activity {
	private Dialog dialog;
	private Intent intent;
	private UIButton commit;
	private TextView headtv;
	private TextView commitTv;
	private WebSettings webSettings;
	/**
	 * Static: it holds the WebView of the most recently created instance, is reassigned in every
	 * setViews call and can be read from anywhere in the app.
	 */
	public static WebView webview;
	private String url;
	private String title;
	private UIImageView backRl;
	private PullToRefreshWebView mPullRefreshScrollView;
	private String[] items = new String[] { "拨打电话" };
	/**
	 * Static reference reassigned in each onCreate, so it always names the latest instance
	 * created.
	 */
	public static Activity ActivityA;

	private final int REQUEST_CONTACT = 1;
	private String protocolId, from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_webview);
		ActivityA = this;
		intent = getIntent();
		// getExtras() returns null when the intent carries no extras, and this line then throws,
		// so callers must pass both url and title.
		url = intent.getExtras().getString("url");
		title = intent.getExtras().getString("title");
		// from is optional and stays null when the extra is absent.
		if (intent.hasExtra("from"))
			from = intent.getExtras().getString("from");
		// setViews must run before setListeners, because the listeners are attached to the views
		// it looks up.
		setViews();
		setListeners();
	}

	/**
	 * 
	 * View声明
	 */
	@TargetApi(14)
	@SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled",
			"InlinedApi" })
	private void setViews() {
		commit = (UIButton) findViewById(R.id.relase_bt);
		backRl = (UIImageView) findViewById(R.id.backbt);
		headtv = (TextView) findViewById(R.id.title_tv);
		headtv.setText(title);
		mPullRefreshScrollView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_scrollview);
		// The agree button is made visible only for these three fixed titles, and the same titles
		// decide in setListeners which screen's flag a click sets.
		if ("用户协议".equals(title)) {
			commit.setVisibility(View.VISIBLE);
			commit.setText("同意");
		}
		if ("预定协议".equals(title)) {
			commit.setVisibility(View.VISIBLE);
			commit.setText("同意");
		}
		if ("入住协议".equals(title)) {
			commit.setVisibility(View.VISIBLE);
			commit.setText("同意");
		}
		webview = mPullRefreshScrollView.getRefreshableView();
		// Exposes WebAppInterface to page scripts under the global name Android; JavaScript is
		// enabled just below so the page can call it.
		webview.addJavascriptInterface(new WebAppInterface(this), "Android");
		webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webview.requestFocusFromTouch();
		webview.requestFocus();
		webview.setWebChromeClient(new WebChromeClient());
		// Returning false leaves the touch event to the WebView, so scrolling and link clicks
		// still work after the nudge.
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// nudge the scroll position by one pixel and back
					int temp_ScrollY = webview.getScrollY();
					webview.scrollTo(webview.getScrollX(),
							webview.getScrollY() + 1);
					webview.scrollTo(webview.getScrollX(), temp_ScrollY);
				}
				return false;
			}
		});
		ContentUtil.makeLog("loadUrl", url);
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			private SharedPreferences pref;
			private String imgPath;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag;
				ContentUtil.makeLog("拦截URL", url);
				// Example: app:4001234567 gives tel 4001234567, because substring(4) drops the
				// four characters of app:. Returning true stops the WebView from loading that URL
				// itself.
				if (url.startsWith("app:")) {
					String tel = url.substring(4);
					ContentUtil.makeLog("tel", tel);
					showDialog(tel);
					flag = true;
				} else
					flag = super.shouldOverrideUrlLoading(view, url);
				return flag;
			};

		});

		// A WebView holds a single chrome client, so this one replaces the plain WebChromeClient
		// set above.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Runs the RefreshScrollView task on the pull view whenever the reported progress
				// reaches 100, which includes loads started by pull-to-refresh.
				if (newProgress == 100) {
					new RefreshScrollView(mPullRefreshScrollView).execute();
				}
			}
		});
	}

	/**
	 * 
	 * 监听器
	 */
	private void setListeners() {
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<WebView> refreshView) {
						// Pull-to-refresh reloads the current page, and the progress handler then
						// reacts again when that load reaches 100.
						webview.reload();
					}
				});
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WebViewActivity.this.finish();
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each matching title sets the static isRead flag of its corresponding screen and
				// closes this one; any other title makes the click do nothing.
				if ("用户协议".equals(title)) {
					RegisterActivity.isRead = true;
					WebViewActivity.this.finish();
				}
				if ("预定协议".equals(title)) {
					OrderBuyActivity.isRead = true;
					WebViewActivity.this.finish();
				}
				if ("入住协议".equals(title)) {
					BuynowActivity.isRead = true;
					WebViewActivity.this.finish();
				}
			}
		});
	}

	protected void showDialog(final String tel) {
		dialog = new CustomDialog.Builder(this).setMessage("拨打客服电话")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String inputStr = tel;
						// 拨打电话
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + inputStr));
						startActivity(intent);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void sendParam(String distribu) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpUtils.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
