/*
 * The constructor builds a non-full-screen banner of the given size, registers load and banner
 * callbacks given this object, and loads the close icon from the app's assets. show() rebuilds a
 * frame holding the banner and the close button, opens a new dialog around it, logs the show and
 * tells the listener. Closing dismisses the dialog. release also drops the banner and the button,
 * so later show() calls return false.
 */
package com.quabevik.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.dialog.ViewDialog;
import com.quabevik.model.AdBox;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interstitial ad shown in a ViewDialog, with a close button in the top-right corner of a frame.
 */
public class QuabevikInterstitialAd implements View.OnClickListener{
	
	/**
	 * Read by show() and set to false by release().
	 */
	boolean isReady;
	Context mContext;
	QuabevikBannerAd mQuabevikFull;
	ImageView mCloseButton;				//关闭按钮
	FrameLayout frameLayout;
	
	InterstitialAdListener listener;
	FrameLayout.LayoutParams adViewParams;
	FrameLayout.LayoutParams mCloseButtonParams;
	ViewGroup.LayoutParams mFrameLayoutParams;
	
	AdBox mAdbox;//广告数据信息
	private int mIntval;
	
	int mAdviewWidth;//广告视图宽度
	int mAdviewHeight;//广告视图高度
	/**
	 * 渲染广告视图的对话框
	 */
	ViewDialog mInterstitialAdDialog = null;
	
	public QuabevikInterstitialAd(Context context,String cID,int width,int height){
		mContext=context;
		frameLayout=new FrameLayout(context);
		mQuabevikFull = new QuabevikBannerAd(context, cID,width,height,false);
		mQuabevikFull.setLoadOverCallback(new InterstitialLoadCallback(this));
		mQuabevikFull.setFullAdCallbackBannerView(new InterstitialBannerCallback(this));
		mAdviewWidth = width;
		mAdviewHeight = height;
		mCloseButton = new ImageView(context);
		mCloseButton.setOnClickListener(this);
		
		try (InputStream in = context.getAssets().open("adsamewindowsclose.png")) {
			mCloseButton.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		initAdViewAndCloseParams();
	}

	/**
	 * 插屏回调函数
	 */
	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}
	
	private void createFrameLayout() {
		// Clearing first lets the same frame be rebuilt on every show without adding a view that
		// already has a parent, which would throw.
		frameLayout.removeAllViews();
		frameLayout.setBackgroundColor(0x00000000);
		frameLayout.setLayoutParams(mFrameLayoutParams);
		frameLayout.addView(mQuabevikFull);
		frameLayout.addView(mCloseButton);
	}
	
	private boolean addView(Context context,AdBox adbox){
		createFrameLayout();
		// This local holds only the result; the isReady field is not changed here.
		boolean isReady=true;
		mIntval=adbox.getRefreshInterval();
		if(mIntval<=0){
			mIntval=2;
		}
		mQuabevikFull.setBackgroundColor(adbox.getBackgroundColor());
		try{
			// Any earlier dialog is dismissed before a new one is made, so at most one stays open.
			if(mInterstitialAdDialog != null){
				mInterstitialAdDialog.dismiss();
				mInterstitialAdDialog = null;
			}
			mInterstitialAdDialog = new ViewDialog(context,frameLayout);
			//记录展示日志
			mQuabevikFull.putLogToShowTimeHashMap(mQuabevikFull.getFullBanner(), true);
			if(listener!=null){
				listener.onShowInterstitialAd();
			}
		}catch (Exception e) {
			isReady=false;
			System.out.println(e.getMessage());
		}
		return isReady;
	}
	
	private void close(){
		try{
			// With no dialog open, this throws and the catch swallows it, so the listener is not
			// told.
			mInterstitialAdDialog.dismiss();
			mInterstitialAdDialog=null;
			if(listener!=null){
				listener.onDismissInterstitialAd();
			}
			System.gc();
		}catch(Exception e){}
	}

	public FrameLayout getLayout() {
		return frameLayout;
	}
	
	public boolean isReady(){
		return isReady;
	}
	
	@Override
	public void onClick(View v) {
		if(v==mCloseButton){
			close();
		}
	}
	
	public boolean show(){
		// Needs the ready flag and ad data, which the load callback fills in, and an ad view that
		// release has not dropped; otherwise it returns false without showing anything.
		return isReady&&mAdbox!=null&&mQuabevikFull!=null?addView(mContext, mAdbox):false;
	}
	
	public synchronized void release(){
		try{
			isReady=false;
			if(mInterstitialAdDialog != null){
				mInterstitialAdDialog.dismiss();
				mInterstitialAdDialog = null;
			}
			mQuabevikFull=null;
			mCloseButton=null;
			mCloseButtonParams=null;
			System.gc();
		}catch(Exception e){}
	}
	private void initAdViewAndCloseParams(){
			
		//广告view对象
		if (adViewParams == null) {
			adViewParams = new FrameLayout.LayoutParams(mAdviewWidth, mAdviewHeight, Gravity.TOP | Gravity.LEFT);
		}
		// The 12 px top margin leaves room above the ad, and the frame is 12 px larger on each
		// side to match. For example, a 300x250 ad gets a 312x262 frame.
		adViewParams.topMargin=12;
		mQuabevikFull.setLayoutParams(adViewParams);
		//关闭按钮
		if (mCloseButtonParams == null) {
			// The close button is 50x50 px, pinned to the frame's top-right corner over the ad.
			mCloseButtonParams = new FrameLayout.LayoutParams(50, 50, Gravity.RIGHT | Gravity.TOP);
		}
		mCloseButton.setLayoutParams(mCloseButtonParams);
		
		//广告渲染窗口背景
		mFrameLayoutParams = new ViewGroup.LayoutParams(mAdviewWidth + 12, mAdviewHeight + 12);
	}
}
