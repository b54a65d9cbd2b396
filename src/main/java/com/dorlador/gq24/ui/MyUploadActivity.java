/*
 * Shows the signed-in user's uploaded photos as a paged list with each photo's review status, and
 * starts a new upload by picking or shooting a photo and then cropping it. onResume binds the
 * views, starts the spinner and requests the first page. The callbacks gQRu_Mylist and
 * gQRu_More_Mylist, whose names are passed to RemoteApi, append results to the shared lists and
 * pick one of two adapters from the "shown" preference. The edit button switches between the
 * adapter that has delete buttons and the one without. An upload runs through three results: pick
 * (1) or capture (2), then crop (3), then the bitmap goes to UploadActivity through a static
 * field.
 */
package com.dorlador.gq24.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.PersonInfo;
import com.dorlador.gq24.adapter.MyBaseAdapter;
import com.dorlador.gq24.application.MyApplication;
import com.dorlador.gq24.bean.MyList;
import com.dorlador.gq24.bean.MyList.Article;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.HgqruUtils;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.dorlador.gq24.utility.Result;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyUploadActivity extends ParentActivity implements OnClickListener{
	
	SmartImageView avatar;
	String nickName;
	PersonInfo person;
	
	private ListView lv_content;
	
	private TextView bt_upload_now;
	
	private static final String TAG="MyUploadActivity";
	
	private TextView tv_upload_info;
	
	/**
	 * Backing list shared by both adapters, so appending or removing here changes whichever
	 * adapter is attached; a first page replaces it.
	 */
	List<Article> lists = new ArrayList<MyList.Article>();
	
	/**
	 * Page counter for load-more; it is incremented before each request, so the first load-more
	 * sends "2" after the initial request for "0".
	 */
	private int page=1;
	
	private MyUploadAdapter adapter;
	private MyUploadAdapter1 adapter1;
	/**
	 * Parsed response of the first-page request.
	 */
	private MyList return_list;
	/**
	 * The "config" preferences; the "shown" boolean there chooses between the delete-enabled
	 * adapter (true) and the plain one (false).
	 */
	private SharedPreferences sp;
	private LinearLayout ll_edit;
	private ImageView right_icon;
	/**
	 * Size of the most recently received batch; the scroll listener requests another page only
	 * while this equals 10.
	 */
	private int count;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_person_upload;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GA.getInstance().trackPageView(this,"个人中心/我的上传页");
		changeHeader(R.id.layout_look_upload);
		// Opened after super.onCreate; onPause, controlTrash and gQRu_Mylist all rely on sp being
		// non-null.
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}
	
	/**
	 * A null signature is treated as logged out throughout: the nickname falls back to a prompt,
	 * the mask is hidden, and no avatar is loaded.
	 */
	private void initData() {
		// Asynchronous; the response arrives later in gQRu_Mylist, which needs initView to have
		// run first because it touches the views it binds.
		RemoteApi.getGQRU_Mylist(aq, "0", this,"gQRu_Mylist");
		
		person = PersonInfoStore.getInstance().getPersonInfo(this);
		nickName = person.getSignature()==null?"您还没有登录":person.getUsername();
		if(person.getSignature()==null){
			aq.id(R.id.mask).getView().setVisibility(View.GONE);
		}else{
			aq.id(R.id.mask).getView().setVisibility(View.VISIBLE);
		}
		avatar = (SmartImageView) findViewById(R.id.person_center_avatar);
		if(person.getSignature()!=null){
		avatar.setImageUrl(person.getAvatar());
		}
		aq.id(R.id.person_center_nickname).getTextView().setText(nickName);
		aq.id(R.id.person_center_nickname).getTextView().setTypeface(FontUtils.getInstance().getThin(this));
	}
	
	private void initView(){
		right_icon = (ImageView)findViewById(R.id.right_icon);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		((TextView)findViewById(R.id.tag_actionbar_title)).setTypeface(FontUtils.getInstance().getMiddle(this));
		tv_upload_info = aq.id(R.id.tv_upload_info).getTextView();
		tv_upload_info.setTypeface(FontUtils.getInstance().getThin(this));
		bt_upload_now = (TextView) findViewById(R.id.bt_upload_now);
		bt_upload_now.setTypeface(FontUtils.getInstance().getThin(this));
		bt_upload_now.setOnClickListener(this);
		lv_content = (ListView) findViewById(R.id.lv_content);
		findViewById(R.id.ll_back).setOnClickListener(this);
		
		findViewById(R.id.layout_fav_article).setOnClickListener(this);
		findViewById(R.id.layout_fav_look).setOnClickListener(this);
		findViewById(R.id.layout_look_upload).setOnClickListener(this);
		findViewById(R.id.layout_person_info).setOnClickListener(this);
		
		findViewById(R.id.ll_edit).setOnClickListener(this);
	}
	
	/**
	 * Runs on every return to the screen, so views are rebound, the spinner restarted and the
	 * first page requested again each time.
	 */
	protected void onResume() {
		super.onResume();
		initView();
		startRotate();
		initData();
		lv_content.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// State 0 is the idle scroll state; a next page is requested only when scrolling
				// stops on the last item and the last batch was full (10 items), so a short batch
				// ends paging.
				if(arg1==0&&lv_content.getLastVisiblePosition()== lists.size()-1&&count==10){
					page++;
					RemoteApi.getGQRU_Mylist(aq, page+"", MyUploadActivity.this,"gQRu_More_Mylist");
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	
	/**
	 * With result null (for example after a network error) the spinner is stopped and the other
	 * views keep their current state; status NETWORK_ERROR is the case reported as "no network".
	 */
	public void gQRu_Mylist(String url, String result, AjaxStatus status){
		cleanRotate();
		if(status.getCode()==AjaxStatus.NETWORK_ERROR){
			cleanRotate();
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
			cleanRotate();
		}
		
		if(result != null){
			Log.i("result", result);
			Gson gson = new Gson();
			return_list = gson.fromJson(result, MyList.class);
			Log.i(TAG, return_list.getMessage());
			cleanRotate();
			// A null article list means nothing was uploaded, so the empty-state text and the
			// upload button replace the list and the edit button is hidden and made unclickable.
			if(return_list.articles==null){
				right_icon.setImageResource(R.drawable.nav_icon_edit);
				ll_edit.setVisibility(View.GONE);
				ll_edit.setClickable(false);
				tv_upload_info.setVisibility(View.VISIBLE);
				bt_upload_now.setVisibility(View.VISIBLE);
				lv_content.setVisibility(View.GONE);
			}else{
				// Both adapters are rebuilt over the same lists; the "shown" flag decides which
				// one is attached, so a fresh load starts in the mode left by controlTrash.
				count = return_list.articles.size();
				lists.clear();
				page = 1;
				lists.addAll(return_list.articles);
				ll_edit.setVisibility(View.VISIBLE);
				ll_edit.setClickable(true);
				tv_upload_info.setVisibility(View.GONE);
				bt_upload_now.setVisibility(View.GONE);
				lv_content.setVisibility(View.VISIBLE);
				adapter = new MyUploadAdapter(this,lists);
				adapter1 = new MyUploadAdapter1(this, lists);
					if(sp.getBoolean("shown", false)){
						lv_content.setAdapter(adapter);
					}else{
						lv_content.setAdapter(adapter1);
					}
				
			}
		}
	}

	/**
	 * Same parsing as gQRu_Mylist but for later pages; it notifies both adapters because either
	 * may be attached and both wrap lists.
	 */
	public void gQRu_More_Mylist(String url, String result, AjaxStatus status){
		if(status.getCode()==AjaxStatus.NETWORK_ERROR){
			cleanRotate();
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if(result != null){
			Gson gson = new Gson();
			MyList return_list = gson.fromJson(result, MyList.class);
			Log.i(TAG, return_list.getMessage());
			// A null article list on a later page changes nothing, and count keeps its old value.
			if(return_list.articles!=null){
				count = return_list.articles.size();
				lists.addAll(return_list.articles);
				ll_edit.setVisibility(View.VISIBLE);
				ll_edit.setClickable(true);
				tv_upload_info.setVisibility(View.GONE);
				bt_upload_now.setVisibility(View.GONE);
				lv_content.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				adapter1.notifyDataSetChanged();
		}
	}else{
			page--;
		}
		
		
	}

	/**
	 * Delete-enabled row adapter: it shows the trash control for pending (0) and rejected (1)
	 * uploads and hides it for published (2) and editor-pick (3) ones.
	 */
	private class MyUploadAdapter extends MyBaseAdapter<Article>{
		
		public MyUploadAdapter(Context context, List<Article> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {
			// Rows are recycled, so everything below is reapplied on each call rather than only on
			// first inflation.
			if(convertView==null){
				convertView = View.inflate(getApplicationContext(), R.layout.item_upload, null);
			}
			final SmartImageView iv_mycollect = (SmartImageView) convertView.findViewById(R.id.iv_myupload);
			
			// Width and height are both the screen width, so every photo is shown as a full-width
			// square.
			LayoutParams lp = new LayoutParams(ActivityUtil.getScreenWidth(MyUploadActivity.this),ActivityUtil.getScreenWidth(MyUploadActivity.this));
			iv_mycollect.setLayoutParams(lp);
			
			final RelativeLayout rl_upload_content = (RelativeLayout) convertView.findViewById(R.id.rl_upload_content);
			rl_upload_content.setVisibility(View.VISIBLE);
			// A recycled row still holds the toolbar from its previous item; it is removed before
			// a new one is inflated and added.
			rl_upload_content.removeAllViews();
			
			View upload_view = View.inflate(MyUploadActivity.this, R.layout.item_upload_toolbars, null);
			RelativeLayout rl = (RelativeLayout) upload_view.findViewById(R.id.rl_upload);
			
			ImageView iv_upload = (ImageView) upload_view.findViewById(R.id.iv_upload);
			
			ImageView iv_notification = (ImageView) upload_view.findViewById(R.id.iv_notification);

			TextView tv_upload = (TextView) upload_view.findViewById(R.id.tv_upload);
			
			LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// The toolbar starts shifted 65dp to the right, which is the collapsed position that
			// pullView toggles from.
			lp1.leftMargin=ActivityUtil.dip2px(MyUploadActivity.this, 65);
			rl_upload_content.addView(upload_view,lp1);
			pullView(upload_view, rl_upload_content);
			
			final RelativeLayout rl_trash = (RelativeLayout) convertView.findViewById(R.id.rl_trash);
			
			
			iv_mycollect.setImageUrl(list.get(position).image);
			// Status arrives as a string and is parsed by ActivityUtil.parseInt; any value other
			// than 0 to 3 leaves the icon, label and trash visibility as inflated or recycled.
			switch (ActivityUtil.parseInt(list.get(position).status)) {
			case 0:
				
				iv_upload.setImageResource(R.drawable.profile_upload_status_pending);
				tv_upload.setText("等待审核");
				rl_trash.setVisibility(View.VISIBLE);
				break;
			case 1:
				iv_upload.setImageResource(R.drawable.profile_upload_status_rejected);
				tv_upload.setText("不符要求");				
				rl_trash.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv_upload.setImageResource(R.drawable.profile_upload_status_success);
				tv_upload.setText("已经发布");
				rl_trash.setVisibility(View.GONE);
				break;
			case 3:
				iv_upload.setImageResource(R.drawable.profile_upload_status_editor_pick);
				tv_upload.setText("编辑之选");
				rl_trash.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			tv_upload.setTypeface(FontUtils.getInstance().getThin(MyUploadActivity.this));
			if("0".equals(list.get(position).readed)){
				iv_notification.setVisibility(View.VISIBLE);
			}
			
			rl_trash.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The delete request is sent and the row is removed locally at once, without
					// waiting for gQRu_Delete; position is the index captured when this row was
					// last bound.
					RemoteApi.postGQRU_Delete(aq, list.get(position).id, MyUploadActivity.this, "gQRu_Delete");
					// 删除某一个
					list.remove(position);
					adapter.notifyDataSetChanged();
					
					// 判断删除之后集合的大小，如果为零则执行如下操作
					if (list.size() == 0) {
						// Removing the last item switches to the same empty state that gQRu_Mylist
						// shows when no articles come back.
						right_icon.setImageResource(R.drawable.nav_icon_edit);
						ll_edit.setVisibility(View.GONE);
						ll_edit.setClickable(false);
						tv_upload_info.setVisibility(View.VISIBLE);
						bt_upload_now.setVisibility(View.VISIBLE);
						lv_content.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Plain row adapter for non-edit mode: same toolbar and status display as MyUploadAdapter, but
	 * it never touches the trash control.
	 */
	private class MyUploadAdapter1 extends MyBaseAdapter<Article>{
		
		public MyUploadAdapter1(Context context, List<Article> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(getApplicationContext(), R.layout.item_upload, null);
			}
			SmartImageView iv_mycollect = (SmartImageView) convertView.findViewById(R.id.iv_myupload);
			
			LayoutParams lp = new LayoutParams(ActivityUtil.getScreenWidth(MyUploadActivity.this),ActivityUtil.getScreenWidth(MyUploadActivity.this));
			iv_mycollect.setLayoutParams(lp);
			
			final RelativeLayout rl_upload_content = (RelativeLayout) convertView.findViewById(R.id.rl_upload_content);
			rl_upload_content.setVisibility(View.VISIBLE);
			rl_upload_content.removeAllViews();
			View upload_view = View.inflate(MyUploadActivity.this, R.layout.item_upload_toolbars, null);
			RelativeLayout rl = (RelativeLayout) upload_view.findViewById(R.id.rl_upload);
			ImageView iv_upload = (ImageView) upload_view.findViewById(R.id.iv_upload);
			ImageView iv_notification = (ImageView) upload_view.findViewById(R.id.iv_notification);

			TextView tv_upload = (TextView) upload_view.findViewById(R.id.tv_upload);
			
			LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp1.leftMargin=ActivityUtil.dip2px(MyUploadActivity.this, 65);
			rl_upload_content.addView(upload_view,lp1);
			pullView(upload_view, rl_upload_content);

			iv_mycollect.setImageUrl(list.get(position).image);
			
			switch (ActivityUtil.parseInt(list.get(position).status)) {
			case 0:
				iv_upload.setImageResource(R.drawable.profile_upload_status_pending);
				tv_upload.setText("等待审核");
				break;
			case 1:
				iv_upload.setImageResource(R.drawable.profile_upload_status_rejected);
				tv_upload.setText("不符要求");
				break;
			case 2:
				iv_upload.setImageResource(R.drawable.profile_upload_status_success);
				tv_upload.setText("已经发布");
				break;
			case 3:
				iv_upload.setImageResource(R.drawable.profile_upload_status_editor_pick);
				tv_upload.setText("编辑之选");
				break;
			default:
				break;
			}
			tv_upload.setTypeface(FontUtils.getInstance().getThin(MyUploadActivity.this));
			if("0".equals(list.get(position).readed)){
				iv_notification.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}
	
	/**
	 * 点击时滑出状态栏，3秒后自动收回
	 */
	private void pullView(final View v, final RelativeLayout content) {

		// Each toolbar gets its own listener holding its own LayoutParams and timer, so toggling
		// one row does not affect another.
		v.setOnClickListener(new OnClickListener() {
			
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			{ params.leftMargin = ActivityUtil.dip2px(MyUploadActivity.this, 65); }

			@Override
			public void onClick(View view) {
				// A non-zero margin means collapsed: the toolbar slides fully out and the 3-second
				// timer starts; otherwise the tap collapses it back to 65dp right away.
				if (params.leftMargin != 0) {

					params.leftMargin = 0;

					content.updateViewLayout(v, params);

					mCountDownTimer.start();
				} else {
					params.leftMargin = ActivityUtil.dip2px(
							MyUploadActivity.this, 65);
					content.updateViewLayout(v, params);
				}
			}

			// 3000 ms total with 1000 ms ticks; only onFinish does any work.
			private mCountdownTimer mCountDownTimer = new mCountdownTimer(3000,
					1000);

			class mCountdownTimer extends CountDownTimer {

				public mCountdownTimer(long millisInFuture,
						long countDownInterval) {
					super(millisInFuture, countDownInterval);
				}

				@Override
				public void onFinish() {
					// The margin is always reset to collapsed, but the layout is updated only
					// while the view is on screen.
					params.leftMargin = ActivityUtil.dip2px(MyUploadActivity.this, 65);
					if (v.isShown())
						content.updateViewLayout(v, params);

				}

				@Override
				public void onTick(long millisUntilFinished) {
				}

			}
		});
	}
	
	/**
	 * Logs and parses the delete response; the list was already updated when the trash control was
	 * tapped.
	 */
	public void gQRu_Delete(String url, String result, AjaxStatus status){
		if(status.getCode()==AjaxStatus.NETWORK_ERROR){
			Toast.makeText(getApplicationContext(),
					"no network", Toast.LENGTH_LONG)
					.show();
		}
		if(result != null){
			Log.i("result", result);
			Gson gson = new Gson();
			Result result1 = gson.fromJson(result, Result.class);
		}
	}
	
	/**
	 * Flips the "shown" flag, attaches the matching adapter and switches the edit icon, then
	 * commits so gQRu_Mylist picks the same mode on the next load.
	 */
	private void controlTrash(){
		Editor edit = sp.edit();
		if(sp.getBoolean("shown",false)){
			lv_content.setAdapter(adapter1);
			edit.putBoolean("shown",false);
			right_icon.setImageResource(R.drawable.nav_icon_edit);
		}else{
			lv_content.setAdapter(adapter);
			edit.putBoolean("shown",true);
			right_icon.setImageResource(R.drawable.nav_icon_edit_active);
		}
		edit.commit();
	}
	
	@Override
	public void onClick(View v) {
		// The navigation cases cast getParent() to MainActivity, so this activity must be hosted
		// inside a MainActivity or those taps throw ClassCastException.
		switch (v.getId()) {
		case R.id.layout_fav_article://文章收藏
			((MainActivity) getParent()).changeActivity("articlecollect", ArticleCollectActivity.class);
			break;
		case R.id.layout_fav_look://装扮收藏
			((MainActivity) getParent()).changeActivity("myCollect", MyCollectActivity.class);
			break;
		case R.id.layout_person_info://个人中心
			((MainActivity) getParent()).changeActivity("personCenter", PersonCenterActivity.class);
			break;
		case R.id.bt_upload_now://立即上传
			onclick_upload();
			break;
		case R.id.ll_back:
			((MainActivity) getParent()).handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
			break;
		case R.id.ll_edit:
			controlTrash();
			break;
		default:
			break;
		}
	}
	
	private void onclick_upload() {
		PersonInfo personInfo = PersonInfoStore.getInstance().getPersonInfo(getApplicationContext());
		// Logged-out users get a dialog whose confirm button opens LoginActivity through the
		// parent instead of the photo chooser.
		if (personInfo.getSignature() == null) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("立即登录来上传装扮");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((MainActivity) getParent()).changeActivity("login", LoginActivity.class);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			String items[] = {"相机拍摄","手机相册"};
			new AlertDialog.Builder(this)
			.setTitle("选取照片")
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Item 1 is the album, which returns its URI in the result intent; item 0 is
					// the camera, which writes to tempFile and is read back from there in
					// onActivityResult.
					if (which == 1) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 1);
					} else {
						dialog.dismiss();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					    startActivityForResult(intent, 2);  
					}
				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes chain the upload: 1 (gallery) and 2 (camera) both lead to startPhotoZoom,
		// which comes back as 3 with the cropped image written over imageUri.
		switch (requestCode) {
		case 1:
			// 取消选择时没有返回数据
			if (data != null) {
				imageUri = data.getData();
				startPhotoZoom(imageUri);
			}
			break;
		case 2:
			// The camera result carries no URI of its own, so the file passed as EXTRA_OUTPUT is
			// used instead.
			if (resultCode != RESULT_OK) break;
			imageUri = Uri.fromFile(tempFile);
			startPhotoZoom(imageUri);
			break;
		case 3:
			// Decodes from imageUri because the crop was told to write its output to that same
			// URI; a null bitmap is passed on as is.
			if (resultCode != RESULT_OK) break;
			Bitmap bitmap = decodeUriAsBitmap(imageUri);
			// UploadActivity receives the bitmap through this static field, not through the
			// intent.
			MyApplication.bitmapHg = bitmap;
			Intent intent = new Intent(this, UploadActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Uri imageUri;
	/**
	 * The path is fixed when the activity is created, so every capture from this instance writes
	 * to the same file.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory() + "/GQ24/articles/", HgqruUtils.getPhotoFileName());
	
	/**
	 * 根据Uri返回Bitmap对象
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		// Returns null if the stream cannot be opened; decodeStream also returns null for data
		// it cannot decode.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) { }
		return bitmap;
	}
	
	/**
	 * 裁剪图片的具体实现
	 */
	public void startPhotoZoom(Uri uri){
		// 设置Intent的Action属性   com.android.camera.action.CROP
		Intent intent = new Intent("com.android.camera.action.CROP");

		// 设置文件uri及文件图片类型
		intent.setDataAndType(uri, "image/*");    
		
		// 设置编辑裁剪
		intent.putExtra("crop", "true");  
		float ratio = ActivityUtil.getScreenWidth(this)/ActivityUtil.dip2px(getApplicationContext(), 120);
		// 设置X方向的缩放比例 
		intent.putExtra("aspectX", 1);
		
		// 设置Y方向的缩放比例
		intent.putExtra("aspectY", 1);
		
		// 设置裁剪的X方向的最终大小像素
		intent.putExtra("outputX", 1242);
		
		// 设置裁剪的Y方向的最终大小像素
		intent.putExtra("outputY", 1242);
		
		//这里必须设为false   
		intent.putExtra("return-data", false);
		// The crop requests a 1:1 region scaled to 1242 by 1242 pixels and written as JPEG to
		// tempFile, whose URI becomes imageUri, which is why case 3 reads from imageUri.
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());   
		
		// 将生成的Uri发送给系统裁剪程序
		tempFile.getParentFile().mkdirs();
		imageUri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onPause() {
		// Leaving the screen always resets to non-edit mode, so the next gQRu_Mylist attaches the
		// plain adapter.
		Editor edit = sp.edit();
		edit.putBoolean("shown", false);
		right_icon.setImageResource(R.drawable.nav_icon_edit);
		edit.commit();
		super.onPause();
	}
}
