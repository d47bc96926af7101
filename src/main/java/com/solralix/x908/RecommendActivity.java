/*
 * Shows one web page, passed in through Intent extras, inside a WebView, with an optional title
 * bar, back and reload buttons and a progress bar. The WebViewClient shows the progress bar while
 * a page loads and intercepts URLs on one host that carry an "ft=" query. The WebChromeClient
 * fills in the title only when the caller gave none. Pages load through loadUrl, which checks the
 * network and adds the user's uid and token through NetUtil.urlPattern. Downloads go to another
 * app by ACTION_VIEW, and the back key walks back through the WebView history before it closes the
 * screen.
 */
package com.solralix.x908;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.widgets.TitleStyleView;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.dLog;

public class RecommendActivity extends StatisticsActivity {
	WebView wb;
	ProgressBar progress;
	ImageView updataButton;
	ImageView backButton;
	String url;
	TextView title;
	TitleStyleView titleLayout;
	private boolean noTitle = false;
	WebViewClient wbClient = new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Matching URLs are always consumed by returning true, so the WebView never navigates
			// to them; any other URL returns false and loads normally.
			if (url.contains("dubai.ixingji.com")&&url.contains("ft=")){
				// Takes the query after the first "?" and splits it on "&params="; for
				// "?ft=2&params=abc" this gives ft "ft=2" and params "abc". A query without
				// "&params=" yields a single element, so strings[1] throws and the catch consumes
				// the URL.
				String[] strings = url.substring(url.indexOf("?")+1).split("&params=");
				String ft ="";
				String params="";

				try{
					ft = strings[0];
					params = strings[1];
				}catch (Exception e) {
					e.printStackTrace();
					return true;
				}

				// ft is compared as the whole "ft=N" text, so a query such as
				// "ft=2&x=1&params=..." leaves ft as "ft=2&x=1" and matches none of the branches.
				if (ft.equals("ft=1")) {
					
				}else if (ft.equals("ft=2")) {
					
				}else if (ft.equals("ft=3")) {
					
				}else if (ft.equals("ft=4")) {
					
				}else if (ft.equals("ft=11")) {
					
				}else if (ft.equals("ft=12")) {
					
				}else if (ft.equals("ft=13")) {
					
				}else if (ft.equals("ft=14")) {
					
				}else if (ft.equals("ft=15")) {
					
				}else if (ft.equals("ft=16")) {
					
				}else if (ft.equals("ft=17")) {
					
				}
				else if (ft.contentEquals("ft=18")) {
					
				}
				else if (ft.equals("ft=19")) {
					
				}
				return true;
			}

			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Prints only the part before the first "?", so query values are left out of the log.
			System.out.println("page start:"+url.split("\\?")[0]);
			progress.setVisibility(View.VISIBLE);
		}
		
	};
	WebChromeClient chromeClient = new WebChromeClient(){
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title is used only while the title view is empty, so a title supplied
			// through the "title" extra is never replaced by the page's own.
			if (RecommendActivity.this.title.getText().toString() == null 
					|| "".equals(RecommendActivity.this.title.getText().toString())) {
				RecommendActivity.this.title.setText(title);
			}
			
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	setContentView(R.layout.recommend);
    	// These extras set up the screen: "no_title" hides the title bar, and "url" is the address
    	// that loadUrl opens below.
    	noTitle = getIntent().getBooleanExtra("no_title", false);
    	url = getIntent().getStringExtra("url");
    	titleLayout = (TitleStyleView) findViewById(R.id.title_layout);
    	if(noTitle){
    		titleLayout.setVisibility(View.GONE);
    	}
    	titleLayout.setBackgroundColor(SolralixSpAppliction.resources.getColor(R.color.app_gray_bg));
    	
    	backButton = (ImageView) findViewById(R.id.back);
    	backButton.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
		title = (TextView)findViewById(R.id.url_title);
    	String titleRes = getIntent().getStringExtra("title");
		title.setText(titleRes);
		title.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_black_font));
		
    	
    	progress = (ProgressBar)findViewById(R.id.progress);
		wb = (WebView)findViewById(R.id.applist);
		// Stores the progress bar as the WebView's tag, so code that holds only the WebView can
		// reach it.
		wb.setTag(progress);
		wb.setWebViewClient(wbClient);
		wb.setWebChromeClient(chromeClient);
		wb.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Hands the download URL to any app that can view it; startActivity throws
				// ActivityNotFoundException if no app can.
				Uri uri = Uri.parse(url); //获取下载链接的Uri
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		        startActivity(intent);  
			}
		});
		
		// The clients and the listener are attached before the first load, so the first page
		// already gets progress and title handling.
		HttpUtils.initWebView(wb);
		loadUrl(wb, url);
		updataButton = (ImageView)findViewById(R.id.updata);
		// The reload button appears only when the caller sets "updata" to true; otherwise it stays
		// hidden.
		if (getIntent().getBooleanExtra("updata", false)) {
			updataButton.setVisibility(View.VISIBLE);
		}else {
			updataButton.setVisibility(View.GONE);
		}
		updataButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wb.reload();
			}
		});
		wb.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				 Intent i = new Intent(Intent.ACTION_VIEW); 
			      i.setData(Uri.parse(url)); 
			      startActivity(i); 
			}
		});
    }
    
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Child views are removed before destroy() releases the WebView; wb must not be used after
    	// this point.
    	wb.removeAllViews();
    	wb.destroy();
    }
    
    private void loadUrl(WebView view, String url){
    	// With no network, nothing is loaded and only a long toast is shown, so the page stays
    	// blank until the screen is reopened.
    	if (NetUtil.getInstance(getApplicationContext()).checkNetwork()){
    		StringBuffer params = new StringBuffer();
    		String s = params.toString()+url;
    		dLog.e("url", s);
    		wb.loadUrl(NetUtil.urlPattern(s,SolralixSpAppliction.userInfo.getUid(), SolralixSpAppliction.token));
    	}else {
    		Toast.makeText(RecommendActivity.this, SolralixSpAppliction.app.getString(R.string.no_network), Toast.LENGTH_LONG).show();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back returns to the previous page while history allows and closes the screen on the
    	// first page; returning true means the default back handling never runs.
    	if ( keyCode == KeyEvent.KEYCODE_BACK ){
    		if (wb.canGoBack()) {
    			wb.goBack();
			}else {
				finish();
			}
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
