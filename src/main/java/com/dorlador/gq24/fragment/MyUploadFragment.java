/*
 * Shows the user's uploads in a list: initData starts with seven bundled drawables through
 * UploadAdapter, and gQRu_Mylist replaces that adapter with MyUploadAdapter over the parsed server
 * articles. Each row has a status toolbar in rl_upload_content, placed at a 65dp left margin; in
 * the placeholder rows, pullView slides it to margin 0 on a swipe or tap, and a three-second timer
 * slides it back. onclick_upload sends a logged-out user to login, or else picks a photo from the
 * gallery (request 1) or the camera (request 2). startPhotoZoom asks for a square crop (request
 * 3), and result_Upload passes the parsed UploadImg to UploadActivity. Trash views are gathered
 * for controlTrash, and onPause clears the "shown" flag.
 */
package com.dorlador.gq24.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.adapter.MyBaseAdapter;
import com.dorlador.gq24.bean.MyList;
import com.dorlador.gq24.bean.UploadImg;
import com.dorlador.gq24.ui.LoginActivity;
import com.dorlador.gq24.ui.UploadActivity;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.HgqruUtils;
import com.dorlador.gq24.utility.Result;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyUploadFragment extends BaseFragment{
	
	private static final String TAG = "MyUploadFragment";
	/**
	 * Placeholder drawable ids; UploadAdapter takes its count from this list and removes items
	 * from it.
	 */
	List<Integer> list = new ArrayList<Integer>();
	private TextView tv_upload_info;
	private TextView bt_upload_now;
	private ListView lv_content;
	private UploadAdapter mAdapter;
	private BitmapUtils utils;
	private MyList return_list;
	private List<RelativeLayout> rl_trash_list = new ArrayList<RelativeLayout>();
	/**
	 * The file name is fixed when the fragment is built, so every camera capture in this instance
	 * writes to the same file.
	 */
	File tempFile =new File(Environment.getExternalStorageDirectory(),HgqruUtils.getPhotoFileName());
	
	@Override
	public View initView(LayoutInflater inflater) {
		
		view = View.inflate(getActivity(), R.layout.activity_person_upload, null);
		tv_upload_info = (TextView) view.findViewById(R.id.tv_upload_info);
		tv_upload_info.setTypeface(FontUtils.getInstance().getThin(getActivity()));
		bt_upload_now = (TextView) view.findViewById(R.id.bt_upload_now);
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		list.add(R.drawable.d1);
		list.add(R.drawable.d2);
		list.add(R.drawable.d3);
		list.add(R.drawable.d4);
		list.add(R.drawable.d5);
		list.add(R.drawable.d6);
		list.add(R.drawable.d7);
		lv_content.setVisibility(View.VISIBLE);
		mAdapter = new UploadAdapter();
		// The BitmapUtils instance is created before setAdapter, so it exists before any row is
		// bound.
		utils = new BitmapUtils(getActivity());
		lv_content.setAdapter(mAdapter);
	}
	
	private class UploadAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if(convertView==null){
				
				convertView = View.inflate(getActivity(), R.layout.item_mycollect, null);
			}
			
			ImageView iv_mycollect = (ImageView) convertView.findViewById(R.id.iv_mycollect);
			RelativeLayout rl_upload_content = (RelativeLayout) convertView.findViewById(R.id.rl_upload_content);
			rl_upload_content.setVisibility(View.VISIBLE);
			// Every bind clears the container and inflates a new toolbar, so a recycled row never
			// holds two toolbars.
			rl_upload_content.removeAllViews();
			View toolView = View.inflate(getActivity(), R.layout.item_upload_toolbars, null);
			RelativeLayout layout = (RelativeLayout) toolView.findViewById(R.id.rl_upload);
			ImageView iv_upload = (ImageView) toolView.findViewById(R.id.iv_upload);
			ImageView iv_notification = (ImageView) toolView.findViewById(R.id.iv_notification);
			TextView tv_upload = (TextView) toolView.findViewById(R.id.tv_upload);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 65dp is the closed position; pullView moves the toolbar's margin between this value
			// and 0.
			params.leftMargin = ActivityUtil.dip2px(getActivity(), 65);
			rl_upload_content.addView(toolView,params);
			pullView(toolView, rl_upload_content);
			
            RelativeLayout rl_trash = (RelativeLayout) convertView.findViewById(R.id.rl_trash);
			if(!rl_trash_list.contains(rl_trash)){ rl_trash_list.add(rl_trash); }
			iv_mycollect.setImageResource(list.get(position));
			
			rl_trash.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item is removed by index, using the position captured at bind time, and
					// the tapped trash view leaves the registry before the rows are rebound.
					list.remove(position);
					rl_trash_list.remove(v);
					mAdapter.notifyDataSetChanged();
					
					if(0==list.size()){
						
						tv_upload_info.setVisibility(View.VISIBLE);
						bt_upload_now.setVisibility(View.VISIBLE);
						// When the list is empty, the info text and the upload button appear and
						// the list turns INVISIBLE, so it keeps its layout space.
						lv_content.setVisibility(View.INVISIBLE);
					}

				}
			});
			return convertView;
		}
		
	}
	
	// Swipe the toolbar left to reveal it; it slides back after three seconds
	private void pullView(View v, RelativeLayout content) {

		// Each toolbar gets its own listener, so the down time, the start X and the reused
		// LayoutParams are kept per row.
		v.setOnTouchListener(new View.OnTouchListener() {

			private long currentTimeMillis;
			float sStartX;
			float startX;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					currentTimeMillis = System.currentTimeMillis();
					// startX is set only on ACTION_DOWN, so every move is measured from the point
					// where the finger went down.
					sStartX = startX = event.getX();
					Log.i(TAG, "按下位置："+sStartX);
					break;
				case MotionEvent.ACTION_MOVE:
					// Only a leftward drag shorter than 65dp moves the toolbar, and the margin
					// becomes 65dp plus the (negative) offset. At density 2, 65dp is 130px: a down
					// at 200 and a move to 150 give a margin of 130 - 50 = 80.
					if (((startX - event.getX() < ActivityUtil.dip2px(getActivity(), 65))&(startX > event.getX()))) {

						params.leftMargin = (int) (ActivityUtil.dip2px(getActivity(), 65) + event.getX() - startX);
						content.updateViewLayout(v, params);
					}
					Log.i(TAG, "移动位置："+(event.getX() - startX));
					break;
				case MotionEvent.ACTION_UP:
					// A release more than half of 65dp left of the start (over 65px at density 2)
					// snaps the toolbar open and starts the timer; a shorter one snaps it back to
					// 65dp.
					if (sStartX - event.getX() > ActivityUtil.dip2px(getActivity(), 65) / 2) {

						params.leftMargin = 0;
						content.updateViewLayout(v, params);
						countDownTimer.start();
					} else {
						params.leftMargin = ActivityUtil.dip2px(getActivity(), 65);
						content.updateViewLayout(v, params);
					}

					// A tap also opens the toolbar: less than 10px of leftward travel and under
					// 100ms since the down. A rightward drag gives a negative difference, so it
					// also passes the first test.
					if ((sStartX - event.getX() < 10) & (System.currentTimeMillis() - currentTimeMillis) < 100) {

						params.leftMargin = 0;
						content.updateViewLayout(v, params);
						countDownTimer.start();
					}
					Log.i(TAG, "手指抬起："+(System.currentTimeMillis()-currentTimeMillis));
					break;
				default:
					break;
				}
				// Returning true consumes the gesture, so the MOVE and UP events keep reaching
				// this listener.
				return true;
			}

			// 3000ms with unused 1000ms ticks; onFinish moves the margin back to 65dp.
			private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {

					params.leftMargin = ActivityUtil.dip2px(getActivity(), 65);
					// isShown is true only while the toolbar and all its ancestors are visible, so
					// the layout is updated only then.
					if(v.isShown()){
						content.updateViewLayout(v, params);
					}
				}
			};
		});
	}
	
	/**
	 * Callback for the upload list. Error code NETWORK_ERROR only raises a toast; parsing is still
	 * attempted on the same result.
	 */
	public void gQRu_Mylist (String url, String result, AjaxStatus status){
		
		if(status.getCode()==AjaxStatus.NETWORK_ERROR){
			Toast.makeText(getActivity(), "no network", Toast.LENGTH_LONG).show();
		}
		if(result!=null){
			
			Log.i("result", result);
	        Gson gson = new Gson ();
	        return_list = gson.fromJson(result, MyList.class);
	        Log.i(TAG, return_list.getMessage());
	        // null articles shows the empty state with the upload button; otherwise the list gets
	        // a new MyUploadAdapter.
	        if(return_list.articles==null){
	        	
	        	tv_upload_info.setVisibility(View.VISIBLE);
 	        	bt_upload_now.setVisibility(View.VISIBLE);
 	        	lv_content.setVisibility(View.GONE);
	        }else{
	        	
	        	tv_upload_info.setVisibility(View.GONE);
 	        	bt_upload_now.setVisibility(View.GONE);
 	        	lv_content.setVisibility(View.VISIBLE);
 	        	lv_content.setAdapter(new MyUploadAdapter(getActivity(), return_list.articles));
	        }
		}
	}
	
	/**
	 * Same handling as the delete callback in the collection screen: a toast on a network error,
	 * then log the Result message.
	 */
	public void gQRu_Delete (String url, String result, AjaxStatus status){
		
		if(status.getCode()==AjaxStatus.NETWORK_ERROR){
			Toast.makeText(getActivity(), "no network", Toast.LENGTH_LONG).show();
		}
		if(result!=null){
			
			Log.i("result", result);
	        Gson gson = new Gson ();
	        Result return_result = gson.fromJson(result, Result.class);
	        Log.e(TAG, return_result.getMessage());
		}
	}
	
    /**
     * Flips the "shown" flag and sets every registered trash view to match: INVISIBLE when the
     * flag was true, VISIBLE when it was false.
     */
    private void controlTrash() {
		
		SharedPreferences.Editor edit = sp.edit();
		if(sp.getBoolean("shown", false)){
			
			for (int i = 0; i < rl_trash_list.size(); i++) {
				
				rl_trash_list.get(i).setVisibility(View.INVISIBLE);
			}
			
			edit.putBoolean("shown", false);
			
		}else{
			
			for (int i = 0; i < rl_trash_list.size(); i++) {
				
				rl_trash_list.get(i).setVisibility(View.VISIBLE);
			}
			
			edit.putBoolean("shown", true);
		}
		edit.commit();
	}
    
    /**
     * Server adapter over MyList.Article rows; the toolbar is built once per row view and kept in
     * the ViewHolder.
     */
    private class MyUploadAdapter extends MyBaseAdapter<MyList.Article>{

		/**
		 * These fields are reloaded from the row's ViewHolder on every bind, so they hold the
		 * toolbar of the row being bound.
		 */
		private View toolView;
		private RelativeLayout rl_upload;
		private ImageView iv_upload;
		private ImageView iv_notification;
		private TextView tv_upload;
		public MyUploadAdapter(Context context, List<MyList.Article> list) {
			super(context, list);
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
            ViewHolder holder;
			
			if(convertView!=null){
				
				holder = (ViewHolder) convertView.getTag();
			}else{
				
				convertView = View.inflate(context, R.layout.item_mycollect, null);
				holder = new ViewHolder();
				
				holder.iv_mycollect = (ImageView) convertView.findViewById(R.id.iv_mycollect);
				holder.rl_upload_content = (RelativeLayout) convertView.findViewById(R.id.rl_upload_content);
				
				holder.rl_upload_content.setVisibility(View.VISIBLE);
				// Toolbar creation happens only for a new row view; recycled rows take the toolbar
				// stored in their holder.
				holder.rl_upload_content.removeAllViews();
				toolView = View.inflate(getActivity(), R.layout.item_upload_toolbars, null);
				rl_upload = (RelativeLayout) toolView.findViewById(R.id.rl_upload);
				iv_upload = (ImageView) toolView.findViewById(R.id.iv_upload);
				iv_notification = (ImageView) toolView.findViewById(R.id.iv_notification);
				tv_upload = (TextView) toolView.findViewById(R.id.tv_upload);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = ActivityUtil.dip2px(getActivity(), 65);
	            holder.rl_upload_content.addView(toolView,params);
	            holder.toolView = toolView;
	            holder.rl_upload = rl_upload;
	            holder.iv_upload = iv_upload;
	            holder.iv_notification = iv_notification;
	            holder.tv_upload = tv_upload;
				
	            holder.rl_trash = (RelativeLayout) convertView.findViewById(R.id.rl_trash);
				rl_trash_list.add(holder.rl_trash);
				convertView.setTag(holder);
			}
			
			toolView = holder.toolView;
			rl_upload = holder.rl_upload;
			iv_upload = holder.iv_upload;
			iv_notification = holder.iv_notification;
			tv_upload = holder.tv_upload;
			utils.display(holder.iv_mycollect, list.get(position).image);
			
			final ViewHolder finalHolder = holder;
			// A tap on the toolbar opens it to margin 0 with new params; this path starts no timer
			// to close it.
			rl_upload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = 0;
					finalHolder.rl_upload_content.updateViewLayout(finalHolder.toolView, params);
				}
			});
			
			// Status 0 to 3 maps to pending, rejected, published and editor's pick; any other
			// value leaves the icon and text unchanged.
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
			
			tv_upload.setTypeface(FontUtils.getInstance().getThin(getActivity()));

			// An unread item ("0") shows the notification dot; other items hide it.
			if("0".equals(list.get(position).readed)){
				iv_notification.setVisibility(View.VISIBLE);
			}else{
				iv_notification.setVisibility(View.GONE);
			}
			
			// Removes the article by its captured index and redraws through this adapter; this
			// path does not switch to the empty state.
			holder.rl_trash.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					System.out.println("移除条目啊  ");
					list.remove(position);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
		
		class ViewHolder{
			
			ImageView iv_mycollect;
			RelativeLayout rl_trash;
			RelativeLayout rl_upload_content;
			View toolView;
			RelativeLayout rl_upload;
			ImageView iv_upload;
			ImageView iv_notification;
			TextView tv_upload;
		}
    }
	
    /**
     * This method reads return_list, which is set only after gQRu_Mylist has parsed a body. Login
     * status "0" opens LoginActivity, and any other value opens the photo-source dialog.
     */
    private void onclick_upload(){

		if("0".equals(return_list.getLoginStatus())){
			
        	Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}else{
			
			final String[] items = {"相机拍摄","手机相册"};
			new AlertDialog.Builder(getActivity())
			.setTitle("选取照片")
			.setItems(items,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Index 1 is the second item and opens the gallery with request code 1; index
					// 0 opens the camera with request code 2, writing to tempFile.
					if(which==1){
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 1);
					}else{
						dialog.dismiss();
						// 启动拍照,并保存到临时文件
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						startActivityForResult(intent, 2);
					}
				}
			}).show();
		}
	}

	/**
	 * The parsed UploadImg is put into a Bundle as the Serializable extra "uploadImg" and passed
	 * to UploadActivity.
	 */
	public void result_Upload (String url, String result, AjaxStatus status){

		if(status.getCode()==AjaxStatus.NETWORK_ERROR){
			Toast.makeText(getActivity(), "no network", Toast.LENGTH_LONG).show();
		}
		if(result!=null){

	        Gson gson = new Gson ();
	        UploadImg return_result = gson.fromJson(result, UploadImg.class);
			
	        Intent intent = new Intent(getActivity(),UploadActivity.class);
			Bundle bundle = new Bundle();
	        bundle.putSerializable("uploadImg", return_result);
	        intent.putExtras(bundle);
	        startActivity(intent);
		}
	}
    
	public void startPhotoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP" );
		intent.setDataAndType(uri, "image/*" );
		// 设置裁剪
		intent.putExtra( "crop" , "true" );
		// aspectX aspectY 是宽高的比例
		float rote = ActivityUtil.getScreenWidth(getActivity()) / ActivityUtil.dip2px(getActivity(),120);
		// aspectX and aspectY get the same value, so the crop ratio is 1:1, matching the square
		// output below.
		intent.putExtra( "aspectX" , rote );
		intent.putExtra( "aspectY" , rote );
		// outputX outputY 是裁剪图片宽高
		intent.putExtra( "outputX" , ActivityUtil.dip2px(getActivity(),120));
		intent.putExtra( "outputY" , ActivityUtil.dip2px(getActivity(),120));
		// return-data asks the crop activity to return the cropped image in its result Intent,
		// under request code 3.
		intent.putExtra( "return-data" , true );
		startActivityForResult(intent, 3);
	}
	
    @Override
	public void onPause() {
		
		// The flag is cleared on every pause, so after a resume the next controlTrash call starts
		// by showing the trash views.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("shown", false);
		edit.commit();
		super.onPause();
	}
}
