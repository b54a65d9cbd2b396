/*
 * Hosts a WebView that opens the URL given in the intent's "url" extra, or a fallback page, framed
 * by toolbar buttons and a share popup. Touch handling on the toolbar drives back, reload,
 * forward, finish and the popup, and the back key walks page history before leaving.
 * MyWebViewClient keeps link navigation inside this view. When a page finishes, it stores that
 * page's title and URL in shareTitle and shareUrl and binds the popup rows. Those rows pass the
 * two values to ShareSDK platforms or the clipboard. The progress field is shared between the
 * client and myHander, which animates the loading bar.
 */
package com.dorlador.gq24.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;

import com.dorlador.gq24.R;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.HgqruUtils;

/**
 * 网页界面
 * 
 */
@SuppressLint("StringFormatMatches")
public class WebActivity extends ParentActivity implements OnTouchListener
{

	/**
	 * Scratch holder for the icon of the toolbar button being touched, reassigned on each onTouch
	 * call.
	 */
	ImageView tmp;
	private PopupWindow pop_share;
	/**
	 * Root of the inflated share layout; showCheck and closePopShare look up children in it, so it
	 * must exist before onResume runs.
	 */
	private View pops;
	private String url;
	private WebView webview;
	private RelativeLayout rl_wechat;
	private RelativeLayout rl_pengyouquan;
	private RelativeLayout rl_weibo;
	private RelativeLayout rl_mail;
	private RelativeLayout rl_qq;
	private RelativeLayout rl_qqzone;
	private RelativeLayout rl_iMessenger;
	private RelativeLayout rl_copy_link;
	/**
	 * Set in onPageFinished and null until the first page finishes; string concatenation in the
	 * share methods turns a null into the text "null".
	 */
	private String shareUrl;
	private String shareTitle;

	/**
	 * Holds the code of the most recent key release, written by onKeyUp.
	 */
	int keyCode = 0;
	/**
	 * Loading counter written by myHander, reset to 1 when a page finishes and to 0 on error.
	 */
	int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		aq.id(R.id.left_icon).getImageView().setVisibility(View.GONE);
		aq.id(R.id.right_icon).getImageView().setVisibility(View.GONE);
		url = getIntent().getStringExtra("url");
		// A missing extra falls back to a fixed start page.
		if (url != null)
		{
			initView(url);
		} else
		{
			initView("http://m.baidu.com");
		}
		// 初始化分享sdk
		ShareSDK.initSDK(this);
	}

	/**
	 * 初始化数据和控件
	 */
	private void initView(String url)
	{
		aq.id(R.id.ll_back).getView().setOnTouchListener(this);
		aq.id(R.id.ll_share).getView().setOnTouchListener(this);
		aq.id(R.id.ll_icon_reload).getView().setOnTouchListener(this);
		aq.id(R.id.ll_icon_back).getView().setOnTouchListener(this);
		aq.id(R.id.ll_icon_forward).getView().setOnTouchListener(this);
		// Cached for goback, onTouch and onKeyUp; the lines below reach the same view again
		// through aq.
		webview = aq.id(R.id.webview).getWebView();
		aq.id(R.id.webview).getWebView().getSettings().setJavaScriptEnabled(true);
		aq.id(R.id.webview).getWebView().getSettings().setBuiltInZoomControls(false);
		aq.id(R.id.webview).getWebView().loadUrl(url);
		// 使用默认缓存模式
		aq.id(R.id.webview).getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		MyWebViewClient myWebViewClient = new MyWebViewClient();
		aq.id(R.id.webview).getWebView().setWebViewClient(myWebViewClient);
		// Building the popup here ensures pops and the row fields exist before onResume calls
		// showCheck.
		initPopView();
	}

	/**
	 * 关闭窗体方法
	 * 
	 */
	public void goback(View view)
	{
		// Steps back in page history when possible; with no view, no loaded URL yet or no history,
		// it leaves through ActivityUtil.goBack.
		if (webview != null && webview.getUrl() != null && webview.getUrl().toLowerCase() != null && webview.canGoBack())
		{
			webview.goBack();
		} else
		{
			ActivityUtil.goBack(WebActivity.this);
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_web;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		System.out.print(event.getAction() + "");
		Log.e("err", event.getAction() + "");

		// Action 0 is ACTION_DOWN and 1 is ACTION_UP: a press darkens the button and shows the
		// active icon, a release restores the light background. Returning true consumes every
		// event, so these views get no click callbacks.
		switch (v.getId())
		{
			case R.id.ll_back :
				tmp = (ImageView) v.findViewById(R.id.iv_icon_back);
				if (event.getAction() == 0)
				{
					v.setBackgroundColor(0xff404040);
					tmp.setImageResource(R.drawable.toolbar_icon_back_active);
					closePopShare();
				}
				if (event.getAction() == 1)
				{
					v.setBackgroundColor(0xffebebeb);
					tmp.setImageResource(R.drawable.toolbar_icon_back);
				}
				// finish runs for every event that reaches this case, press included, not only on
				// release.
				this.finish();
				break;
			case R.id.ll_share :
				tmp = (ImageView) v.findViewById(R.id.iv_icon_share);
				if (event.getAction() == 0)
				{
					v.setBackgroundColor(0xff404040);
					tmp.setImageResource(R.drawable.toolbar_icon_share_active);
				}
				if (event.getAction() == 1)
				{
					v.setBackgroundColor(0xffebebeb);
					// share() toggles the popup and sets the share icon itself, so no icon reset
					// happens here.
					share();
				}
				break;
			case R.id.ll_icon_reload :
				tmp = (ImageView) v.findViewById(R.id.iv_icon_reload);
				if (event.getAction() == 0)
				{
					v.setBackgroundColor(0xff404040);
					tmp.setImageResource(R.drawable.browser_icon_reload_active);
					closePopShare();
				}
				if (event.getAction() == 1)
				{
					v.setBackgroundColor(0xffebebeb);
					tmp.setImageResource(R.drawable.browser_icon_reload);
				}
				// reload runs for every event in this case, press and release alike.
				webview.reload();
				break;
			case R.id.ll_icon_back :
				tmp = (ImageView) v.findViewById(R.id.iv_icon_back);
				if (event.getAction() == 0)
				{
					v.setBackgroundColor(0xff404040);
					tmp.setImageResource(R.drawable.browser_icon_back_active);
					closePopShare();
				}
				if (event.getAction() == 1)
				{
					tmp.setImageResource(R.drawable.browser_icon_back);
					v.setBackgroundColor(0xffebebeb);
				}
				// The history step runs on release only, so one tap steps back one page.
				if (event.getAction() == 1 && webview.canGoBack())
				{
					webview.goBack();
				}
				break;
			case R.id.ll_icon_forward :
				tmp = (ImageView) v.findViewById(R.id.iv_icon_forward);
				if (event.getAction() == 0)
				{
					v.setBackgroundColor(0xff404040);
					tmp.setImageResource(R.drawable.browser_icon_forward_active);
					closePopShare();
				}
				if (event.getAction() == 1)
				{
					v.setBackgroundColor(0xffebebeb);
					tmp.setImageResource(R.drawable.browser_icon_forward);
				}
				if (event.getAction() == 1 && webview.canGoForward())
				{
					webview.goForward();
				}
				break;

			default :
				break;
		}

		return true;
	}

	/**
	 * 监听回退键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Returns true for every key, so default key-up handling is skipped. Only the back key
		// acts: it uses page history first, else ActivityUtil.goBack.
		this.keyCode = keyCode;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (webview != null && webview.getUrl() != null && webview.getUrl().toLowerCase() != null)
			{
				if (webview.canGoBack())
				{
					webview.goBack();
				} else
				{
					ActivityUtil.goBack(WebActivity.this);
				}
			} else
			{
				ActivityUtil.goBack(WebActivity.this);
			}

		}
		return true;
	}

	/**
	 * 初始化分享弹窗
	 */
	private void initPopView()
	{
		// Inflated once with no parent; the same view is shown and hidden on every toggle.
		pops = View.inflate(this, R.layout.shareapp, null);
		// 初始化控件
		rl_wechat = (RelativeLayout) pops.findViewById(R.id.rl_wechat);
		rl_pengyouquan = (RelativeLayout) pops.findViewById(R.id.rl_pengyouquan);
		rl_weibo = (RelativeLayout) pops.findViewById(R.id.rl_weibo);
		rl_mail = (RelativeLayout) pops.findViewById(R.id.rl_mail);
		rl_qq = (RelativeLayout) pops.findViewById(R.id.rl_qq);
		rl_qqzone = (RelativeLayout) pops.findViewById(R.id.rl_qqzone);
		rl_iMessenger = (RelativeLayout) pops.findViewById(R.id.rl_iMessenger);
		rl_copy_link = (RelativeLayout) pops.findViewById(R.id.rl_copy_link);
		((TextView) pops.findViewById(R.id.tv_wechat)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_pengyouquan)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_weibo)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_mail)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_qq)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.qqzone)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_iMessenger)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_copy_link)).setTypeface(FontUtils.getInstance().getThin(this));
		// Full width, as tall as its content.
		pop_share = new PopupWindow(pops, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A fully transparent background drawable.
		pop_share.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	boolean pop_show = false;

	/**
	 * 分享弹出窗口
	 * 
	 */
	private void share()
	{
		// pop_show decides the direction of the toggle; closePopShare clears it and the else
		// branch sets it.
		if (pop_show)
		{
			closePopShare();
		} else
		{
			aq.id(R.id.ll_share).getView().setBackgroundColor(Color.rgb(64, 64, 64));
			((ImageView) findViewById(R.id.iv_icon_share)).setImageResource(R.drawable.toolbar_icon_share_active);
			// Anchored to ll_bottom at bottom-left and raised 48dp, converted to pixels for the
			// screen density by dip2px.
			pop_share.showAtLocation((View) findViewById(R.id.ll_bottom), Gravity.LEFT | Gravity.BOTTOM, 0, ActivityUtil.dip2px(getApplicationContext(), 48.0F));
			HgqruUtils.popStartAnimation(pops);
			pop_show = true;
		}
	}

	/**
	 * 分享按钮的点击
	 * 
	 */
	private void clickShare()
	{
		// 分享微信事件
		rl_wechat.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				wechat();
				closePopShare();
			}
		});
		// 分享朋友圈事件
		rl_pengyouquan.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pengyouquan();
				closePopShare();
			}
		});
		// 分享微博事件
		rl_weibo.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				weibo();
				closePopShare();
			}
		});
		// 分享邮件事件
		rl_mail.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mail();
				closePopShare();
			}
		});
		// 分享QQ事件
		rl_qq.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				qq();
				closePopShare();
			}
		});
		// 分享QQ空间
		rl_qqzone.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				qzone();
				closePopShare();
			}
		});
		// 分享短信事件
		rl_iMessenger.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				iMessenger();
				closePopShare();
			}
		});
		// 点击复制链接事件
		rl_copy_link.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				copy_link();
				closePopShare();
			}
		});
	}

	/**
	 * 分享微信
	 * 
	 */
	private void wechat()
	{
		// Sends the page title and URL to the "Wechat" platform.
		Platform Wechat = ShareSDK.getPlatform(WebActivity.this, "Wechat");
		ShareParams sp = new ShareParams();
		sp.setShareType(4);
		sp.setTitle(shareTitle);
		sp.setUrl(shareUrl);
		Wechat.share(sp);
	}

	/**
	 * 分享朋友圈
	 * 
	 */
	private void pengyouquan()
	{
		Platform WechatMoments = ShareSDK.getPlatform(WebActivity.this, "WechatMoments");
		ShareParams sp = new ShareParams();
		sp.setShareType(4);
		sp.setTitle(shareTitle);
		sp.setUrl(shareUrl);
		// Expects an image file with this name in the app's private files directory.
		sp.setImagePath(getFilesDir() + "/icon_for_wechat_share_out.png");
		WechatMoments.share(sp);
	}

	/**
	 * 分享微博
	 * 
	 */
	private void weibo()
	{
		Platform SinaWeibo = ShareSDK.getPlatform(WebActivity.this, "SinaWeibo");
		ShareParams sp = new ShareParams();
		sp.setText(shareTitle + shareUrl);
		SinaWeibo.share(sp);
	}

	/**
	 * 分享邮件
	 * 
	 */
	private void mail()
	{
		Platform Email = ShareSDK.getPlatform(WebActivity.this, "Email");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareTitle);
		// Body is "title,url"; the title also goes in as the subject.
		sp.setText(shareTitle + "," + shareUrl);
		Email.share(sp);
	}

	/**
	 * 分享QQ
	 * 
	 */
	private void qq()
	{
		Platform qq = ShareSDK.getPlatform(WebActivity.this, "QQ");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareTitle);
		// The link is attached as the title URL rather than a plain URL.
		sp.setTitleUrl(shareUrl);
		sp.setText(" ");
		qq.share(sp);
	}

	/**
	 * 分享QQ空间
	 * 
	 */
	private void qzone()
	{
		Platform qzone = ShareSDK.getPlatform(WebActivity.this, "QZone");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareTitle);
		sp.setTitleUrl(shareUrl);
		sp.setText(" ");
		sp.setImageUrl(shareUrl);
		qzone.share(sp);
	}

	/**
	 * 分享短信
	 * 
	 */
	private void iMessenger()
	{
		Platform ShortMessage = ShareSDK.getPlatform(WebActivity.this, "ShortMessage");
		Platform.ShareParams sp = new Platform.ShareParams();
		// Message body is "title,url", the same text as the mail body.
		sp.setText(shareTitle + "," + shareUrl);
		ShortMessage.share(sp);
	}

	/**
	 * 点击复制链接
	 * 
	 */
	private void copy_link()
	{
		// Uses the older android.text.ClipboardManager, whose setText replaces the clipboard
		// contents.
		ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// 将文本内容放到系统剪贴板里。
		cbm.setText(shareUrl);
		Toast.makeText(this, "复制链接成功", Toast.LENGTH_LONG).show();
	}

	/**
	 * 关闭分享的pop
	 */
	private void closePopShare()
	{
		// Restores the share button's idle look and dismisses the popup through HgqruUtils'
		// animation. It is also called when other toolbar buttons are pressed, so it runs even
		// when the popup is already hidden.
		aq.id(R.id.ll_share).getView().setBackgroundColor(Color.rgb(235, 235, 235));
		((ImageView) findViewById(R.id.iv_icon_share)).setImageResource(R.drawable.toolbar_icon_share);
		HgqruUtils.popCleanAnimation(pops, pop_share);
		pop_show = false;

	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, so app installs are re-checked each time the activity returns.
		showCheck();
		super.onResume();
	}

	/**
	 * 检测是否安装
	 */
	public void showCheck()
	{
		// Checks five rows against installed packages; the mail, SMS and copy-link rows are never
		// checked.
		showExist("com.tencent.mm", null, rl_wechat, (ImageView) pops.findViewById(R.id.icon_wechat), (TextView) pops.findViewById(R.id.tv_wechat));
		showExist("com.tencent.mm", null, rl_pengyouquan, (ImageView) pops.findViewById(R.id.icon_pengyouquan), (TextView) pops.findViewById(R.id.tv_pengyouquan));
		showExist("com.sina.weibo", null, rl_weibo, (ImageView) pops.findViewById(R.id.icon_weibo), (TextView) pops.findViewById(R.id.tv_weibo));
		showExist("com.tencent.mobileqq", null, rl_qq, (ImageView) pops.findViewById(R.id.icon_qq), (TextView) pops.findViewById(R.id.tv_qq));
		// QZone is disabled only if both packages are missing.
		showExist("com.tencent.mobileqq", "com.qzone", rl_qqzone, (ImageView) pops.findViewById(R.id.icon_qqzone), (TextView) pops.findViewById(R.id.qqzone));

	}

	@SuppressLint("NewApi")
	public void showExist(String packageName, String packageName2, RelativeLayout rl, ImageView iv, TextView tv)
	{
		// With a second package, the row is disabled only when neither package is installed;
		// otherwise, when the single package is missing. A disabled row is made non-clickable and
		// disabled, and its icon and label are faded to 25% alpha. Nothing here re-enables a row.
		if (packageName2 != null)
		{
			if (!HgqruUtils.checkApkExist(this, packageName) && !HgqruUtils.checkApkExist(this, packageName2))
			{
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		} else
		{
			if (!HgqruUtils.checkApkExist(this, packageName))
			{
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}

		}
	}

	public class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loads every link in this same view and returns true, so the system never hands the
			// URL to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			aq.id(R.id.view_progress).visible();
			// Starts myHander's self-posting loop after 1 ms.
			myHander.sendEmptyMessageDelayed(1, 1);
			aq.id(R.id.tag_actionbar_title).getTextView().setText("正在加载网页...");
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// Resets the shared counter; if the handler loop is still posting, it carries on
			// counting up from 1.
			progress = 1;
			aq.id(R.id.view_progress).gone();
			aq.id(R.id.tag_actionbar_title).text(view.getTitle());
			shareTitle = view.getTitle();
			shareUrl = url;
			// Binds the share rows only now, once shareTitle and shareUrl hold this page's values.
			clickShare();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			progress = 0;
			super.onReceivedError(view, errorCode, description, failingUrl);
			aq.id(R.id.view_progress).gone();
			// The title reads as a network fault when there is no connection, and as a page
			// failure otherwise.
			if (!ActivityUtil.checkNetwork(WebActivity.this))
			{
				aq.id(R.id.tag_actionbar_title).getTextView().setText("网络异常！请检查网络");
			} else
			{
				aq.id(R.id.tag_actionbar_title).getTextView().setText("网页加载失败!");
			}
		}

	}

	/**
	 * Each message reposts itself until progress passes the thresholds. Starting from 0, it adds 3
	 * every 1 ms and reaches 2001 after 667 steps. It then adds 2 every 10 ms until 3001, after
	 * which nothing is posted and the loop ends.
	 */
	Handler myHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (progress < 2000)
			{
				progress = progress + 3;
				aq.id(R.id.view_progress).getProgressBar().setProgress(progress);
				sendEmptyMessageDelayed(1, 1);
			} else if (progress > 2000 && progress < 3000)
			{
				progress = progress + 2;
				aq.id(R.id.view_progress).getProgressBar().setProgress(progress);
				sendEmptyMessageDelayed(1, 10);
			}
		}
	};
}
