/*
 * Shows the newest version number and an HTML description held in MyApplication, and downloads and
 * opens the update package when the download button is tapped. onCreate runs initView before
 * initData, because initData writes into the views that initView looks up. download hands the URL
 * to HttpUtils, whose callback creates a progress dialog in onStart, updates it in onLoading and
 * closes it in onSuccess or onFailure. A finished file is passed to the system installer only
 * after isSignedLikeThisApp finds the same package name and signatures as the running app;
 * otherwise it is deleted.
 */
package com.dorlador.gq24.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.gq24.R;
import com.dorlador.gq24.application.MyApplication;
import com.dorlador.gq24.utility.FontUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

public class DownAppActivity extends ParentActivity {
	
	private TextView tv_version;
	
	private TextView ct_down;
	
	private TextView tv_title;
	
	private WebView wv_content;

	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_downapp;
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
		ct_down = (TextView) findViewById(R.id.ct_down);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		wv_content = (WebView) findViewById(R.id.wv_content);
		
		tv_version.setTypeface(FontUtils.getInstance().getThin(this));
		ct_down.setTypeface(FontUtils.getInstance().getThin(this));
		tv_title.setTypeface(FontUtils.getInstance().getMiddle(this));
		
		
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_version.setText("最新版本：V"+ MyApplication.newVersion);
		ct_down.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The URL is read from MyApplication when the button is tapped, not when the
				// screen opens.
				download(MyApplication.downUrl);
			}
		});
		
		wv_content.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_content.loadData(MyApplication.webView, "text/html; charset=UTF-8", null);
		
	}
	
	private void download(String downloadurl){
		HttpUtils http = new HttpUtils();    

		// The file is saved where onSuccess reopens it, in this app's private files directory.
		http.download(downloadurl, new File(getFilesDir(), "GQ24.apk").getPath(), new RequestCallBack<File>() {
			// Created in onStart; onLoading, onSuccess and onFailure all use it, so they rely on
			// onStart having run first.
			private ProgressDialog pd;

			@Override    
		    public void onSuccess(ResponseInfo<File> responseInfo) {
				pd.dismiss();
				System.out.println("安装 /mnt/sdcard/GQ24.apk");
				
				File apk = new File(DownAppActivity.this
						.getFilesDir(), "GQ24.apk");
				if (!isSignedLikeThisApp(apk)) {
					apk.delete();
					Toast.makeText(DownAppActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The file sits in the app's private directory, so it is made readable by everyone
				// here so that the separately running package installer can read it through the
				// file URI.
				apk.setReadable(true, false);
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.fromFile(apk),
						"application/vnd.android.package-archive");
				startActivityForResult(intent, 0);
            }    
		   
			@Override    
		    public void onFailure(HttpException exception, String msg) {
				pd.dismiss();
				Toast.makeText(DownAppActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				System.out.println(msg);
				exception.printStackTrace();
            }    
		    
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Multiplying before dividing keeps the percentage in long arithmetic: 512 of 2048
				// bytes gives 51200 / 2048 = 25.
				int fen = (int) (current * 100 / total);
				pd.setProgress(fen);
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				
				pd = new ProgressDialog(DownAppActivity.this);
		        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		        pd.setMax(100);
		        pd.setTitle("下载：");
		        pd.setMessage("疯狂下载中。。。");
		        pd.show();
				super.onStart();
			}
		   
		});    
	}

	/**
	 * Returns true only when the archive can be parsed, carries at least one signature, names this
	 * app's own package, and its signature array equals the installed app's element by element and
	 * in the same order; a missing installed package also gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
