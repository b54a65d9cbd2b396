/*
 * Uploads the image held in MyApplication.bitmapHg in two requests and then stops itself.
 * onStartCommand stores nine tag extras in fields and posts the bitmap bytes, naming result_Upload
 * as the callback. result_Upload parses the returned UploadImg, posts its url together with the
 * stored tags with Result_Upload as the next callback, and then recycles and clears the shared
 * bitmap. Result_Upload parses the UploadResult and logs its message.
 */
package com.dorlador.gq24.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.application.MyApplication;
import com.dorlador.gq24.bean.UploadImg;
import com.dorlador.gq24.bean.UploadResult;
import com.dorlador.gq24.query.MyQuery;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.HgqruUtils;
import com.google.gson.Gson;

public class UploadImgService extends Service {
	protected static final String TAG = "UploadImgService";
	
	/**
	 * Created in onCreate and used for both posts, so it must exist before onStartCommand runs.
	 */
	protected MyQuery aq;
	String tag1;
	String tag2;
	String tag3;
	String tag1x;
	String tag2x;
	String tag3x;
	String tag1y;
	String tag2y;
	String tag3y;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		aq = new MyQuery(getApplicationContext());
		super.onCreate();
	}
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent has no extras to read, so this start is dropped, and START_NOT_STICKY asks
		// the system not to recreate the service.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		 // These are read here and kept in fields because they are only sent later, from
		 // result_Upload.
		 tag1=intent.getStringExtra("tag1");
		 tag1x=intent.getStringExtra("tag1x");
		 tag1y=intent.getStringExtra("tag1y");
		 tag2=intent.getStringExtra("tag2");
		 tag2x=intent.getStringExtra("tag2x");
		 tag2y=intent.getStringExtra("tag2y");
		 tag3=intent.getStringExtra("tag3");
		 tag3x=intent.getStringExtra("tag3x");
		 tag3y=intent.getStringExtra("tag3y");
		RemoteApi.postGQRU_UploadImg(aq, HgqruUtils.Bitmap2Bytes(MyApplication.bitmapHg), this, "result_Upload");
		return super.onStartCommand(intent, flags, startId);
	}
	public void result_Upload(String url, String result,AjaxStatus status) {
		 // A NETWORK_ERROR status only shows a toast; parsing still goes ahead on any result.
		 if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
				Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
			}
		 if(result!=null){
				Gson gson = new Gson();
				UploadImg return_result = gson.fromJson(result, UploadImg.class);
				RemoteApi.postGQRU_Upload(aq, return_result.url, tag1, tag1x, tag1y, tag2, tag2x, tag2y, tag3, tag3x, tag3y, this, "Result_Upload");
				
				// The bytes were already taken when the first post was made, so the shared bitmap
				// can be freed once the second post is issued.
				if (MyApplication.bitmapHg != null && ! MyApplication.bitmapHg.isRecycled()) {
					MyApplication.bitmapHg.recycle();
				}
				MyApplication.bitmapHg = null;
		 } else {
			 stopSelf();
		 }
	 
	}
	public void Result_Upload(String url, final String result,AjaxStatus status) {
		 if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
				Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
			}
		 if(result!=null){
				Gson gson = new Gson();
				UploadResult return_result = gson.fromJson(result, UploadResult.class);
				Log.e(TAG, return_result.getMessage());
				String id = return_result.id;
				
				 // The service stops itself once the second response arrives; a null result
				 // also stops it.
				 stopSelf();
		 } else {
			 stopSelf();
		 }
	 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
