/*
 * In-app browser activity for ad links: a full-screen web view above a bottom toolbar with back,
 * forward, refresh, open-in-browser and close buttons. The page to open comes from the launching
 * intent's URLADDRESS extra. Page and progress events go to a chrome client and a web view client,
 * each given this activity. The activity's pause and resume are passed on to the web view through
 * reflection.
 */
package com.quabevik.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quabevik.banner.AdWebView;
import com.quabevik.banner.RemoteImageView;
import com.quabevik.loader.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public class QuabevikBrowser extends Activity implements View.OnClickListener,View.OnTouchListener{
	// View / Layouts
	private LinearLayout toolbar;
	RemoteImageView backButton;
	RemoteImageView forwardButton;
	private RemoteImageView refreshButton;
	private RemoteImageView openInBrowserButton;
	private RemoteImageView closeButton;	
	 AdWebView webView;
	public ProgressBar progressBar;
	
	// Internal State
	String currentUrl = null;
	/**
	 * Replaced in onCreate by the intent extra. Open-in-browser falls back to it when the web view
	 * reports no URL.
	 */
	private String startUrl="http://www.adprovider.example/product/product.html";
	
	public QuabevikBrowser(){
		 new BrowserHandler(this);
	}

	// Lifecycle Methods
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Configuration changes are ignored.
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Passing the pause on lets WebView pause its own extra processing while the activity is
		// not in front.
		this.callWebViewMethod("onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.callWebViewMethod("onResume");
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must come before setContentView, or requestWindowFeature throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		RelativeLayout rel = new RelativeLayout(this);
		rel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		setContentView(rel);
		
		// One size, converted from 40 dp to pixels by DeviceInfo, is used for both the width and
		// the height of every toolbar button.
		int defaultSize = DeviceInfo.dpToPx(this, 40.0F);
		
		// Toolbar
		this.toolbar = new LinearLayout(this);
		// Id 3 is the id that the web view's ABOVE rule points to, which keeps the page from lying
		// under the toolbar.
		this.toolbar.setId(3);
		RelativeLayout.LayoutParams toolbarLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toolbarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.toolbar.setLayoutParams(toolbarLayout);
		this.toolbar.setBackgroundColor(0xFFAAAAAA);
		rel.addView(this.toolbar);
	
		// Back button
		this.backButton = new RemoteImageView(this);
		this.backButton.setPadding(5, 5, 5, 5);
		LinearLayout.LayoutParams backButtonLayout = new LinearLayout.LayoutParams(defaultSize,defaultSize);
		// Every button uses weight 1, so any spare toolbar width is shared equally among the five
		// buttons.
		backButtonLayout.weight = 1;
		this.backButton.setLayoutParams(backButtonLayout);
	
		// Forward button
		this.forwardButton = new RemoteImageView(this);
		this.forwardButton.setPadding(5, 5, 5, 5);
		LinearLayout.LayoutParams forwardButtonLayout = new LinearLayout.LayoutParams(defaultSize, defaultSize);
		forwardButtonLayout.weight = 1;
		this.forwardButton.setLayoutParams(forwardButtonLayout);
	
		// Refresh button
		this.refreshButton = new RemoteImageView(this);
		this.refreshButton.setPadding(5, 5, 5, 5);
		LinearLayout.LayoutParams refreshButtonLayout = new LinearLayout.LayoutParams(defaultSize,defaultSize);
		refreshButtonLayout.weight = 1;
		this.refreshButton.setLayoutParams(refreshButtonLayout);
	
		// Open in browser button
		this.openInBrowserButton = new RemoteImageView(this);
		this.openInBrowserButton.setPadding(5, 5, 5, 5);
		LinearLayout.LayoutParams openInBrowserButtonLayout = new LinearLayout.LayoutParams(defaultSize, defaultSize);
		openInBrowserButtonLayout.weight = 1;
		this.openInBrowserButton.setLayoutParams(openInBrowserButtonLayout);
	
		// Close button
		this.closeButton = new RemoteImageView(this);
		this.closeButton.setPadding(5, 5, 5, 5);
		LinearLayout.LayoutParams closeButtonLayout = new LinearLayout.LayoutParams(defaultSize,defaultSize);
		closeButtonLayout.weight = 1;
		this.closeButton.setLayoutParams(closeButtonLayout);
		
		
		// An IOException from one asset stops the image loads after it. All buttons are still
		// added and still respond to clicks.
		try {
			backButton.setImageBitmap(decodeAsset("quabevik_goback.png"));
			forwardButton.setImageBitmap(decodeAsset("quabevik_forward.png"));
			refreshButton.setImageBitmap(decodeAsset("quabevik_refresh.png"));
			openInBrowserButton.setImageBitmap(decodeAsset("quabevik_browser.png"));
			closeButton.setImageBitmap(decodeAsset("quabevik_close.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.toolbar.addView(this.backButton);
		this.toolbar.addView(this.forwardButton);
		this.toolbar.addView(this.refreshButton);
		this.toolbar.addView(this.openInBrowserButton);
		this.toolbar.addView(this.closeButton);
		this.backButton.setOnClickListener(this);
		this.forwardButton.setOnClickListener(this);
		this.refreshButton.setOnClickListener(this);
		this.openInBrowserButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
	
		
		progressBar=new ProgressBar(this);
		RelativeLayout.LayoutParams progressBarLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarLayout);
		
		// Main webview
		this.webView = new AdWebView(this);
		RelativeLayout.LayoutParams webviewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		webviewLayout.addRule(RelativeLayout.BELOW, 1);
		// The web view fills the space above the toolbar, which holds id 3 and sits at the
		// parent's bottom.
		webviewLayout.addRule(RelativeLayout.ABOVE, 3);
		this.webView.setLayoutParams(webviewLayout);
		rel.addView(this.webView);
		
		
		// The progress bar is added after the web view so the centered spinner is drawn on top of
		// the page.
		rel.addView(progressBar);
		
		// Attach Listeners
        this.webView.setOnTouchListener(this);
        this.webView.setOnClickListener(this);
		
		// Main webview settings
		this.webView.getSettings().setDomStorageEnabled(true);
		
		// getExtras returns null when the intent has no extras, so the launcher must put
		// URLADDRESS in the intent.
		Bundle bu=getIntent().getExtras();
		
		startUrl=bu.getString("URLADDRESS");
		webView.load(this, startUrl);
		
		this.webView.setWebChromeClient(new BrowserChromeClient(this));
		this.webView.setWebViewClient(new BrowserWebViewClient(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back first walks the web history. Only when there is none left does the key go to the
	    // activity's normal back handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack())
		{
			this.webView.goBack();
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Methods
	private Bitmap decodeAsset(String name) throws IOException {
		// The stream is closed in finally even if decoding throws. decodeStream returns null for
		// data it cannot decode.
		InputStream in = getAssets().open(name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Calls a no-argument WebView method on the webview by reflection.
	 *
	 * @param methodName
	 */
	private void callWebViewMethod(String methodName) {
		if (this.webView != null) {
			try {
				// The method is looked up on WebView by name when this runs. Any failure is only
				// logged, so it never escapes the lifecycle callback.
				WebView.class.getMethod(methodName).invoke(this.webView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + methodName, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: "+ methodName, e. toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + methodName, e.toString());
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the web view handle every touch itself.
		return false;
	}
	
	// Listeners
	@Override
	public void onClick(View v) {
		if (v == this.backButton) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			}
		} else if (v == this.forwardButton) {
			if (this.webView.canGoForward()) {
				this.webView.goForward();
			}
		} else if(v == this.refreshButton) {
			this.webView.reload();
			// The spinner is shown as soon as a reload is asked for.
			progressBar.setVisibility(View.VISIBLE);
		} else if(v == this.closeButton) {
			finish();
		} else if (v == this.openInBrowserButton) {
			currentUrl = this.webView.getUrl();
			// A null or empty web view URL falls back to startUrl. The check below still guards
			// against a null startUrl.
			currentUrl=currentUrl==null||currentUrl.length()==0?startUrl:currentUrl;
			if (currentUrl != null) {
				// The confirm/cancel dialog's choice goes to ExternalLinkClickListener, which is
				// given this activity.
				DeviceInfo.showDialog(this, new String[]{"确定","取消"}, null, "是否使用浏览器打开?", new ExternalLinkClickListener(this), 0);
			}
		}
	}
}
