/*
 * Wraps a full-screen QuabevikBannerAd. The constructor creates the banner and registers a load
 * callback and a banner callback, each given this object. show(ViewGroup) checks the stored ad
 * data, then attaches the banner and starts a ticker thread that counts visible seconds. Listener
 * events are posted as Messages to FullAdHandler, using the HanderWhat_ codes. A close-button
 * click reaches dismiss, which tells the listener and then release drops the banner.
 */
package com.quabevik.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.loader.DeviceInfo;
import com.quabevik.loader.FileCache;
import com.quabevik.loader.Logger2;
import com.quabevik.model.AdBox;
import com.quabevik.model.ShowPolicy;

/**
 * Full-screen ad built on a full-screen QuabevikBannerAd; it enforces a minimum interval between
 * shows and a load timeout.
 */
public class QuabevikFullAd implements View.OnClickListener,Runnable {
	
	private Context mContext;
	
	public static final int FAILED_TYPE_200=200;//全屏广告显示失败：加载超时
	public static final int FAILED_TYPE_201=201;//全屏广告显示失败：显示间隔没到
	public static final int FAILED_TYPE_202=202;//全屏广告显示失败：logo全屏，且没有广告数据
	public static final int FAILED_TYPE_203=203;//全屏广告显示失败：非logo全屏，且没有广告数据
	
	private static final String FullShowLastTimeFile="fslast";
	
	/**
	 * Volatile because run() polls it on the ticker thread while clean() clears it from other
	 * threads.
	 */
	private volatile boolean flag=false;
	private int time=0;
	private Thread mThread=null;
	/**
	 * Refresh interval taken from the ad data and raised to 2 when it is not positive.
	 * sendOnFailedMessage sets it to 0.
	 */
	int mIntval;
	
	protected Object mObject;//当前广告解决方案对象
	
	QuabevikBannerAd mQuabevikBannerAd=null;
	
	Logger2 mLog=null;
	
	FullAdListener listener;
	
	final int HanderWhat_onShowFullAd=0;
	final int HanderWhat_onDismissFullAd=1;
	final int HanderWhat_onClickFullAd=2;
	final int HanderWhat_onReadyFullAd=3;
	final int HanderWhat_onFailedFullAd=4;
	
	boolean isOnDismissFullAd=false;
	boolean isOnReadyFullAd=false;
	
	Handler hander = new FullAdHandler(this);
	
	public QuabevikFullAd(Context context,String CID){
		init(context,CID);
	}
	
	private void init(Context context,String CID){
		init(context, CID, false);
	}
	private void init(Context context,String CID,boolean isLogoFull){
		isOnDismissFullAd=false;
		isOnReadyFullAd=false;
		flag=false;
		time=0;
		mContext=context;
		mLog=new Logger2(context, CID);
		mQuabevikBannerAd = new QuabevikBannerAd(context, CID,-1,-1,true);
		// Making this object the close-button listener lets onClick send the banner's close button
		// to dismiss.
		mQuabevikBannerAd.mCloseButtonOnClickListener=this;
		long startTime = System.currentTimeMillis();
		/**
		 * 广告加载完毕回调函数
		 */
		mQuabevikBannerAd.setLoadOverCallback(new FullAdLoadCallback(this,context,startTime,isLogoFull));
		mQuabevikBannerAd.setFullAdCallbackBannerView(new FullAdBannerCallback(this));
	}
	
	
	/**
	 * 全屏回调函数
	 */
	public void setFullAdListener(FullAdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns true only when the ad is not released, ad data exists, the show interval has passed
	 * and the load finished in time. Every other false result also sends a failure code.
	 */
	final boolean show(Context context,long startTime,Object adbox,boolean isLogoFull){
		if(mQuabevikBannerAd==null){
			return false;
		}
		this.mObject=adbox;
		if(adbox==null){
			if(listener!=null){
				if(isLogoFull)
					sendOnFailedMessage(FAILED_TYPE_202);
				else
					sendOnFailedMessage(FAILED_TYPE_203);
			}
			return false;
		}
		long localtime=System.currentTimeMillis();
		// The stored last-show time is compared with the policy interval multiplied by 1000. For
		// example, an interval of 30 needs 30000 ms, so a show 20000 ms ago fails with code 201.
		long lLastShowTime=DeviceInfo.toLong(FileCache.getInstance().readText("sysdata", FullShowLastTimeFile));
		ShowPolicy showPolicy=((AdBox)adbox).getShowPolicy(0);
		long offsetTime=localtime-lLastShowTime;
		mLog.log("quabevikFull difftime="+offsetTime+",solution showintval="+showPolicy.getShowInterval()*1000);
		if(offsetTime<showPolicy.getShowInterval()*1000){
			sendOnFailedMessage(FAILED_TYPE_201);
			return false;//间隔没到
		}
		long endTime=System.currentTimeMillis();
		// The time allowed is the ad's load timeout plus 5000 ms. For example, a timeout of 3000
		// permits anything under 8000 ms since startTime.
		if((endTime-startTime)<((AdBox)adbox).getLoadTimeout()+5000){
			//未超时，可以显示
			return true;
		}else{
			DeviceInfo.noOpLogged("QuabevikFullAd timeout");
			sendOnFailedMessage(FAILED_TYPE_200);
			return false;
		}
	}
	
	private void addView(Context context,Object adbox,ViewGroup layout){
		mIntval=((AdBox)adbox).getRefreshInterval();
		if(mIntval<=0){
			mIntval=2;
		}
		mQuabevikBannerAd.setBackgroundColor(((AdBox)adbox).getBackgroundColor());
		try{
			
			ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	        layout.addView(mQuabevikBannerAd,mLayoutParams);

			// flag must be true before the thread starts, or run() would exit at once.
			flag=true;
			mThread=null;
			mThread=new Thread(this);
			mThread.start();			
			// The show is logged before the listener hears of it.
			mQuabevikBannerAd.putLogToShowTimeHashMap(mQuabevikBannerAd.getFullBanner(), true);	
			if(listener!=null){
				// Listener calls go through the handler, so they run on the handler's thread
				// rather than the caller's.
				Message mes=new Message();
				mes.what=HanderWhat_onShowFullAd;
				hander.sendMessage(mes);
			}
		}catch (Exception e) {
			mLog.log("quabevikFull addView failed: "+e);
		}

	}
	
	private void clean(){
		time=0;
		flag=false;
		mThread=null;
	}
	
	/**
	 * 关闭全屏广告，通知监听并释放资源
	 *
	 */
	synchronized void dismiss(){
		// dismiss and release share the instance lock. release is reentrant here because the same
		// thread already holds the lock.
		if(listener!=null){
			listener.onDismissFullAd();
		}
		release();
	}
	
	@Override
	public void onClick(View v) {
		if(v==mQuabevikBannerAd.mCloseButton){
			dismiss();
		}
	}
	
	//显示全屏广告,返回全屏是否显示    
	public boolean show(ViewGroup parent) {
		boolean showSuccess=false;
		long startTime=System.currentTimeMillis();
		// This overload reuses the ad data in mObject and takes startTime just before the check,
		// so the timeout test measures only the time since then.
		if(show(mContext,startTime,mObject,false)){
			addView(mContext,mObject,parent);
			// Success also needs the banner to be attached to this parent, because addView
			// swallows its exceptions. Only then is the last-show time saved.
			if(parent!=null && mQuabevikBannerAd!=null && mQuabevikBannerAd.getParent()==parent){
				showSuccess=true;
				//更新全屏上次显示时间
				FileCache.getInstance().writeText("sysdata", FullShowLastTimeFile, System.currentTimeMillis()+"");
			}
		}
		return showSuccess;
	}
	
	public synchronized void release(){
		try{
			clean();
			mQuabevikBannerAd=null;
			System.gc();
		}catch(Exception e){}
	}

	
	
	@Override
	public void run() {
		while(flag){
			try{
				// For each second the banner is visible, time grows by one and is sent to the
				// handler as arg1 of a dismiss-code message.
				if(mQuabevikBannerAd.isShown()){
					time++;
					Message mes=new Message();
					mes.what=HanderWhat_onDismissFullAd;
					mes.arg1=time;
					hander.sendMessage(mes);
				}
				System.out.println("mQuabevikBannerAd.isShown()="+mQuabevikBannerAd.isShown()+",time="+time+",intval="+mIntval);
				Thread.sleep(1000);
			}catch (Exception e) {
				
			}
		}
		mThread=null;
	}
	
	
	/**
	 * A failure sends two messages: the error code, then a dismiss-code message with arg1 10000,
	 * and sets mIntval to 0. Nothing is sent when there is no listener.
	 */
	private void sendOnFailedMessage(int whatFailedCause) {
		if(listener!=null){
			Message mes=new Message();
			mes.what=HanderWhat_onFailedFullAd;
			mes.arg1=whatFailedCause;
			hander.sendMessage(mes);
			//当加载全屏广告失败后默认关闭该广告界面
			mes=new Message();
			mes.what=HanderWhat_onDismissFullAd;
			mes.arg1=10000;
			mIntval=0;
			hander.sendMessage(mes);
			
		}
	}
}
