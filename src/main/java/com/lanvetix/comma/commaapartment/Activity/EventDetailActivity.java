/*
 * Shows one event's detail page. It reads a detail bean and a list bean from the launching intent,
 * uses them to fill the title, the price bar and the sign-up button, and loads the list bean's URL
 * into a pull-to-refresh WebView. The WebView client turns links that start with "app:" into a
 * confirm dialog that places a phone call. Sharing downloads the event image, saves it under an
 * MD5-named file in the external cache, then opens a one-key share sheet with that image, the
 * title and the page URL. Signing up opens the login screen when no one is logged in; otherwise it
 * opens the info screen with both beans.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.EventDetailBean;
import com.lanvetix.comma.commaapartment.Bean.EventListBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.CustomView.RefreshScrollView;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.HttpUtils;
import com.lanvetix.comma.commaapartment.Util.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.library.UIButton;

public class EventDetailActivity extends BaseActivity {

	private PullToRefreshWebView mPullRefreshScrollView;
	/**
	 * This screen's own WebView, destroyed with the screen.
	 */
	public WebView webview;
	private WebSettings webSettings;
	private RelativeLayout backRl,shareRl,priceRl;
	private TextView titleTv,priceTv;
	private UIButton commitUbt;
	private LinearLayout commitll;
	private Dialog dialog;
	private String[] items={"拨打电话"};
	private DisplayImageOptions options;
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	EventListBean listbean;
	private TextView commitTv;
	private Intent intent;
	EventDetailBean detailbean;
	String url;
	@Override
	protected int getLayoutId() {
		//设置软键盘 默认隐藏，弹出时调整布局大小
				this.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return R.layout.activity_event_detail;
	}

	@Override
	protected void setupViews() {
		intent=getIntent();
		// The intent must carry an EventDetailBean under "detailbean" and an EventListBean under
		// "bean". If either is missing, the first getter call on it throws.
		detailbean=(EventDetailBean) intent.getExtras().getSerializable("detailbean");
		listbean=(EventListBean) intent.getExtras().getSerializable("bean");
		url=listbean.getUrl();
		mPullRefreshScrollView=(PullToRefreshWebView)this.findViewById(R.id.pull_refresh_scrollview);
		backRl=(RelativeLayout) this.findViewById(R.id.back_rl);
		titleTv=(TextView) this.findViewById(R.id.title_tv);
		shareRl=(RelativeLayout) this.findViewById(R.id.share_rl);
		commitll=(LinearLayout) this.findViewById(R.id.pay_ll);
		priceRl=(RelativeLayout)this.findViewById(R.id.price_rl);
		priceTv=(TextView)this.findViewById(R.id.price_tv);
		commitUbt=(UIButton)this.findViewById(R.id.commit_ubt);
		titleTv.setText(detailbean.getTitle());
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_scene_2x)
		.showImageForEmptyUri(R.drawable.default_scene_2x)
		.showImageOnFail(R.drawable.default_scene_2x)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();	
		
		
		// A status of "1" leaves the button visible but disabled and relabels it as ended. Any
		// other status keeps the button's default label and state.
		if("1".equals(detailbean.getStatus())){
			commitUbt.setEnabled(false);
			commitUbt.setText("已结束");
		}
		// The price string is parsed as a double and truncated, so "99.5" becomes 99 and is shown
		// as "￥99.00元". A null or non-numeric price throws here.
		int price=(int) Double.parseDouble(detailbean.getPrice());
		// The type code picks the bottom bar. "1" hides only the price row, "2" shows the
		// formatted price, and any other code hides the whole pay bar, button included.
		if("1".equals(listbean.getTypeBean().getCode())){
			
			priceRl.setVisibility(View.GONE);
		}else if("2".equals(listbean.getTypeBean().getCode())){
			priceTv.setText("￥"+price+".00元");
			SpannableString builder=new SpannableString(priceTv.getText());
			// The span runs from index 1, just after "￥", up to length minus 3, which leaves out
			// ".00元". For "￥99.00元" (length 7) it covers indices 1 to 4, so only "99" is drawn at
			// 26dp.
			builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this, 26)), 1, priceTv.getText().toString().length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTv.setText(builder);
			
			
			
		}else{
			commitll.setVisibility(View.GONE);
		}
		
		int status=Integer.parseInt(detailbean.getStatus());
		webview=mPullRefreshScrollView.getRefreshableView();
		// Page scripts reach this object as window.Android. Only methods marked
		// @JavascriptInterface are callable from them.
		webview.addJavascriptInterface(new WebAppInterface(this), "Android");
		webSettings = webview.getSettings();
		//设置webview是否支持Javascript
		webSettings.setJavaScriptEnabled(true);
		//设置允许JavaScript自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置是否自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		//指定文本的编码方式
		webSettings.setDefaultTextEncodingName("UTF-8");
		//设置网页内容是否支持缩放
		webSettings.setSupportZoom(true);
		//设置打开网页屏幕是自动适应网页屏幕
		webSettings.setUseWideViewPort(true);
		// Together with the wide viewport, single-column layout and overview mode size the page to
		// the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webview.requestFocusFromTouch();
		webview.requestFocus();
		webview.setWebChromeClient(new WebChromeClient());
		//按下时先滚动一像素再复原
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The view is scrolled one pixel down and straight back, so its net position
					// is unchanged.
					int temp_ScrollY = webview.getScrollY();
					webview.scrollTo(webview.getScrollX(),
							webview.getScrollY() + 1);
					webview.scrollTo(webview.getScrollX(), temp_ScrollY);
				}
				// Returning false leaves the event unconsumed, so the WebView still scrolls,
				// clicks and focuses as usual.
				return false;
			}
		});
		ContentUtil.makeLog("loadUrl", url);
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			private SharedPreferences pref;
			private String imgPath;

			@Override
			//拦截以 app: 开头的链接，弹出拨打电话对话框
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				boolean returnvalue;
					ContentUtil.makeLog("拦截URL", url);
						// Only links starting with "app:" are handled here; the first four characters
						// are cut off and the rest is dialled, e.g. "app:4001234567" gives
						// "4001234567". Returning true keeps the WebView from loading the link.
						if(url.startsWith("app:")){
							url=url.substring(4);
							ContentUtil.makeLog("tel", url);
							showDialog(url);
							returnvalue=true;
						}else{
							
						// Any other URL gets the default handling, so the WebView loads it itself.
						returnvalue=super.shouldOverrideUrlLoading(view, url); 
						}
						return returnvalue;
			}
		});
		// This client replaces the plain WebChromeClient set earlier. It starts RefreshScrollView
		// each time a load reaches 100 percent, which includes reloads triggered by
		// pull-to-refresh.
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(newProgress==100){

				        new RefreshScrollView(mPullRefreshScrollView).execute();

				    }
				}
			});
		setListeners();
	}
	@Override
	protected void initialized() {

		
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	private void setListeners() {
		shareRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			
				// The image URL is the fixed host plus the bean's push-image path. The start,
				// failure and cancel callbacks are empty, so a failed download shows nothing and
				// opens no share sheet.
				imageLoader.loadImage("http://m.apartment.example"+detailbean.getPushimg(), options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The file name is the MD5 of the full URL, so sharing the same event
						// again overwrites the same cache file. A failed save is only printed, and
						// the exists check below decides what happens next.
						File file=getFileInfo("http://m.apartment.example"+detailbean.getPushimg());
						try {
							BitmapUtils.save(loadedImage, file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(!file.exists()){
							ContentUtil.makeTestToast(EventDetailActivity.this, "图片未加载完，请稍候");
						}else{
							String bmpath=file.getPath();
							
							List<String> filePaths=new ArrayList<>();
							String shareurl=url;
							StringBuilder sb = new StringBuilder(shareurl);
							 
							
						     // 一般在使用ShareSDK前进行初始化操作
						     ShareSDK.initSDK(EventDetailActivity.this);
						     OnekeyShare oks = new OnekeyShare();
						    
						     oks.disableSSOWhenAuthorize();
						     oks.setTitle(detailbean.getTitle());
						     // The share text is the title, a space and the page URL that this
						     // screen loaded.
						     oks.setText(detailbean.getTitle()+" "+shareurl);
						     oks.setImagePath(bmpath);
						   
						     oks.setUrl(shareurl);
						 
						     oks.show(EventDetailActivity.this);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		});
	    // A pull only reloads the page. The progress callback above reacts once the reload reaches
	    // 100 percent.
	    mPullRefreshScrollView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener< WebView >() {

	        @Override
	        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
	            // 下拉刷新处理代码
	        	webview.reload();
	           
	        }

			
	    });
		
		backRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		commitUbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// If no one is logged in, the login screen opens and this screen stays underneath,
				// so the user returns here afterwards.
				if(!MyApplication.islogin()){
					ContentUtil.makeToast(EventDetailActivity.this, "请先登录");
					Intent intent=new Intent(EventDetailActivity.this,LoginMainActivity.class);
					startActivity(intent);
				}else{
					
				Intent intent =new Intent(EventDetailActivity.this,EventInfoActivity.class);
				// The keys differ from the ones this screen reads: the detail bean goes under
				// "bean" and the list bean under "listbean".
				intent.putExtra("bean", detailbean);
				intent.putExtra("listbean", listbean);
				startActivity(intent);
			}}
		});
		
		
		
	}
	
	/**
	 * Shows a confirm dialog for the given number. Only the confirm button acts on it; cancel just
	 * closes the dialog.
	 */
	protected void showDialog(final String tel) {
		dialog=new CustomDialog.Builder(this).setMessage("拨打客服电话")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String inputStr = tel;
		    			// ACTION_CALL dials right away instead of opening the dialer, and Android
		    			// allows it only when the app holds the CALL_PHONE permission.
		    			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+inputStr));
		    			startActivity(intent);
						
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending HttpUtils requests before the WebView owned by this screen is
		// destroyed.
		HttpUtils.cancel();
		webview.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/* 供网页中的JavaScript调用的接口，以 "Android" 名称注册到webview。 */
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
	/** 以图片地址的MD5为文件名，在外部缓存目录下生成文件。 */
	public	File getFileInfo(String path){
		// The same URL always gives the same name, so each image has one cache file. The folder is
		// the app's external cache directory.
		String imageName=MD5Utils.MD5(path);
		return new File(this.getExternalCacheDir(), imageName);
	}
}
