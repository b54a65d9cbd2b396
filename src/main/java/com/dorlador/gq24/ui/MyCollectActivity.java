/*
 * Shows the stored user's collected looks in a grid, loaded page by page from the remote API, with
 * a browse mode and a delete mode. initData requests the first page, and the response arrives in
 * gQRu_Mycollect, named by the string passed to RemoteApi. That handler fills the shared list and
 * builds two adapters over it. Scrolling to the end after a full batch requests the next page,
 * which gQRu_More_Mycollect appends. The "shown" preference chooses which adapter is active:
 * controlTrash toggles it and onPause resets it to browse mode.
 */
package com.dorlador.gq24.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.PersonInfo;
import com.dorlador.gq24.adapter.MyBaseAdapter;
import com.dorlador.gq24.bean.MyCollect;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.dorlador.gq24.utility.Result;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 装扮收藏页
 */
public class MyCollectActivity extends ParentActivity implements View.OnClickListener {

	private static final String TAG = "MyCollectActivity";
	
	private LinearLayout ll_edit;
	private ImageView right_icon;
	/**
	 * Size of the most recent batch received; a value of 10 is read as a full page, meaning more
	 * may follow.
	 */
	private int count;
	private TextView tv_mycollect_info;
	/**
	 * Backing list shared by both adapters, so one add or remove is seen by whichever adapter is
	 * attached.
	 */
	List<MyCollect.Article> list = new ArrayList<MyCollect.Article>();
	private boolean isEnter=false;
	private RelativeLayout rl_loading;
	private ImageView loading;
	private View loding;
	private MyCollect return_collect;
	private GridView gv_mycollect;
	private MyCollectAdapter mAdapter;
	private MyCollectAdapter1 mAdapter1;
	private SharedPreferences sp;
	/**
	 * Starts at 1 while the first request sends "0", so the first scroll-triggered request sends
	 * page 2.
	 */
	private int page = 1;
	SmartImageView avatar;
	String nickName;
	PersonInfo person;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_person_mycollect;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GA.getInstance().trackPageView(this, "个人中心/装扮收藏页");

		changeHeader(R.id.layout_fav_look);

		// Holds the "shown" flag: true means the delete-mode adapter is attached.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		initView();
		initData();
		gv_mycollect.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Loads more only once scrolling stops with the last item visible; with 10 items,
				// last visible position 9 equals size minus one.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& gv_mycollect.getLastVisiblePosition() == list.size() - 1) {
					if (count == 10) {
						page++;

						// The last argument names the handler method on this activity that
						// receives the response.
						RemoteApi.getGQRU_Mycollect(aq,new StringBuilder(
								String.valueOf(page)).toString(),
								MyCollectActivity.this, "gQRu_More_Mycollect");

					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
	}

	private void initView() {
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		right_icon = (ImageView) findViewById(R.id.right_icon);
		((TextView) findViewById(R.id.tag_actionbar_title)).setTypeface(FontUtils.getInstance().getMiddle(this));
		tv_mycollect_info = aq.id(R.id.tv_mycollect_info).getTextView();
		tv_mycollect_info.setTypeface(FontUtils.getInstance().getThin(this));
		gv_mycollect = (GridView) findViewById(R.id.gv_mycollect);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.layout_fav_article).setOnClickListener(this);
		findViewById(R.id.layout_fav_look).setOnClickListener(this);
		findViewById(R.id.layout_look_upload).setOnClickListener(this);
		findViewById(R.id.layout_person_info).setOnClickListener(this);
		findViewById(R.id.ll_edit).setOnClickListener(this);
		
		// The loading indicator stays up until gQRu_Mycollect calls cleanRotate, on success or
		// failure.
		startRotate();
		person = PersonInfoStore.getInstance().getPersonInfo(this);
		// A null signature is treated as not logged in: placeholder text, hidden mask and no
		// avatar URL.
		nickName = person.getSignature() == null ? "您还没有登录": person.getUsername();
		if(person.getSignature() == null)aq.id(R.id.mask).getView().setVisibility(View.GONE);
		else aq.id(R.id.mask).getView().setVisibility(View.VISIBLE);
		avatar = (SmartImageView) findViewById(R.id.person_center_avatar);
		
		
		if (person.getSignature() != null)
		avatar.setImageUrl(person.getAvatar());

		aq.id(R.id.person_center_nickname).getTextView().setText(nickName);
		aq.id(R.id.person_center_nickname).getTextView().setTypeface(FontUtils.getInstance().getThin(this));
	}

	private void initData() {
		// The first page is requested as "0" and handled by gQRu_Mycollect, not the load-more
		// handler.
		RemoteApi.getGQRU_Mycollect(aq,"0", this, "gQRu_Mycollect");
	}
	

	public void gQRu_Mycollect(String url, String result, AjaxStatus status) {

		// A network error only adds a toast; whether parsing runs still depends on result being
		// non-null.
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
			
			cleanRotate();
		}
		if (null != result) {


			Log.i("result", result);
			Gson gson = new Gson();
			// 把json字符串转换成相应的JavaBean对象
			MyCollect return_collect = gson.fromJson(result, MyCollect.class);
			Log.i(TAG, return_collect.getMessage());
			// Clearing first makes a repeated first-page load replace the grid rather than append
			// to it.
			if (list.size() > 0) {
				list.clear();
			}
			// With no articles, the empty message replaces the grid and the edit control is hidden
			// and disabled.
			if (return_collect.articles == null) {

				right_icon.setImageResource(R.drawable.nav_icon_edit);
				ll_edit.setVisibility(View.GONE);
				ll_edit.setClickable(false);
				tv_mycollect_info.setVisibility(View.VISIBLE);
				gv_mycollect.setVisibility(View.INVISIBLE);

			} else {
				count = return_collect.articles.size();
				
				right_icon.setImageResource(R.drawable.nav_icon_edit);
				ll_edit.setVisibility(View.VISIBLE);
				ll_edit.setClickable(true);
				list.addAll(return_collect.articles);
				gv_mycollect.setVisibility(View.VISIBLE);
				// Both adapters wrap the same list, and the saved flag decides which one is
				// attached.
				mAdapter = new MyCollectAdapter(this, list);
				mAdapter1 = new MyCollectAdapter1(this, list);
				if (sp.getBoolean("shown", false)) {
					gv_mycollect.setAdapter(mAdapter);
				}else {
					
					gv_mycollect.setAdapter(mAdapter1);
				}
			}

			cleanRotate();
		} else {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
			cleanRotate();
		}

	}

	/**
	 * Appends a further page to the list. It assumes gQRu_Mycollect already created both adapters,
	 * since it only notifies them.
	 */
	public void gQRu_More_Mycollect(String url, String result, AjaxStatus status) {

		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
			
		}
		if (null != result) {


			Log.i("result", result);
			Gson gson = new Gson();
			// 把json字符串转换成相应的JavaBean对象
			MyCollect return_collect = gson.fromJson(result, MyCollect.class);


			if (return_collect.articles != null) {
				// Updating count here lets a new full batch of 10 allow another scroll load, while
				// a shorter batch stops paging.
				count = return_collect.articles.size();
				list.addAll(return_collect.articles);
				gv_mycollect.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				mAdapter1.notifyDataSetChanged();
			}


		} else {
			// Rolling back the page number makes the next scroll retry the same page after a
			// failed request.
			page--;
		}

	}
	
	/**
	 * Receives the reply to a removal request; the item has already been taken off the list
	 * locally before this runs.
	 */
	public void gQRu_UncollectDetail(String url, String result,
			AjaxStatus status) {

		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();

		}
		if (null != result) {



			Log.i("result", result);
			Gson gson = new Gson();
			// 把json字符串转换成相应的JavaBean对象
			Result result1 = gson.fromJson(result, Result.class);
			
		}

	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			((MainActivity) getParent()).handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
			break;
		case R.id.layout_fav_article:
			((MainActivity) getParent()).changeActivity("articlecollect",
					ArticleCollectActivity.class);
			break;
		
		case R.id.layout_look_upload:
			((MainActivity) getParent()).changeActivity("myUpload",
					MyUploadActivity.class);
			break;
		case R.id.layout_person_info:
			((MainActivity) getParent()).changeActivity("personCenter",
					PersonCenterActivity.class);
			break;

		case R.id.ll_edit:
			controlTrash();
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles between the two modes. Example: with "shown" false, the delete adapter is attached,
	 * the flag becomes true and the edit icon turns active.
	 */
	private void controlTrash() {
		SharedPreferences.Editor editor = sp.edit();
		if (sp.getBoolean("shown", false)) {
			gv_mycollect.setAdapter(mAdapter1);
			editor.putBoolean("shown", false);
			right_icon.setImageResource(R.drawable.nav_icon_edit);
		} else {
			gv_mycollect.setAdapter(mAdapter);
			editor.putBoolean("shown", true);
			right_icon.setImageResource(R.drawable.nav_icon_edit_active);
		}
		// commit writes synchronously, so the flag is stored before the next response handler
		// reads it.
		editor.commit();
	}

	@Override
	protected void onPause() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("shown", false);
		right_icon.setImageResource(R.drawable.nav_icon_edit);
		// The adapter is swapped only when the delete adapter is attached, which avoids rebinding
		// the grid needlessly.
		if (gv_mycollect.getAdapter() == mAdapter) gv_mycollect.setAdapter(mAdapter1);

		editor.commit();
		super.onPause();
	}

	
	/**
	 * Delete-mode adapter: each cell shows a trash control that removes the item.
	 */
	private class MyCollectAdapter extends MyBaseAdapter<MyCollect.Article> {

		public MyCollectAdapter(Context context, List<MyCollect.Article> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_mycollect,
						null);
				holder = new ViewHolder();
				holder.iv_mycollect = (SmartImageView) convertView
						.findViewById(R.id.iv_mycollect);

				// Cells are square, half the screen width per side; on a 1080-pixel-wide screen
				// that is 540 by 540.
				holder.iv_mycollect
						.setLayoutParams(new RelativeLayout.LayoutParams(
								ActivityUtil.getScreenWidth(
										MyCollectActivity.this)/2, ActivityUtil
										.getScreenWidth(MyCollectActivity.this)/2));
				holder.rl_editor = (RelativeLayout) convertView
						.findViewById(R.id.rl_editor);
				
				holder.rl_trash = (RelativeLayout) convertView
						.findViewById(R.id.rl_trash);
				holder.rl_trash.setVisibility(View.VISIBLE);
				
				convertView.setTag(holder);
			}
			
			holder.iv_mycollect.setImageUrl(list.get(position).image);
			// Items with status "3" show the rl_editor overlay; any other status hides it, so
			// recycled cells are reset.
			if ("3".equals(list.get(position).status)) {
				holder.rl_editor.setVisibility(View.VISIBLE);
			} else {
				holder.rl_editor.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, because recycled views would otherwise keep
			// a stale position.
			holder.rl_trash.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					System.out.println("移除条目啊  "+list.get(position).id);
					
					// The id is read before the item is removed, since position refers to the list
					// as it was when bound.
					RemoteApi.uncollectDetail(aq, list.get(position).id, "1",MyCollectActivity.this, "gQRu_UncollectDetail");
					
					// Removal is immediate and does not wait for the server reply. Only this
					// adapter is notified, but the other adapter reads the same list.
					list.remove(position);
					mAdapter.notifyDataSetChanged();
					// Deleting the last item restores the same empty state that an empty first
					// load shows.
					if (list.size() == 0) {
						right_icon.setImageResource(R.drawable.nav_icon_edit);
						ll_edit.setVisibility(View.GONE);
						ll_edit.setClickable(false);
						tv_mycollect_info.setVisibility(View.VISIBLE);
						gv_mycollect.setVisibility(View.INVISIBLE);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			SmartImageView iv_mycollect;
			RelativeLayout rl_editor;
			RelativeLayout rl_trash;
		}

	}
	
	

	/**
	 * Browse-mode adapter: it has no trash control, and tapping the image opens the look's detail
	 * page.
	 */
	private class MyCollectAdapter1 extends MyBaseAdapter<MyCollect.Article> {

		public MyCollectAdapter1(Context context, List<MyCollect.Article> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_mycollect,
						null);
				holder = new ViewHolder();
				holder.iv_mycollect = (SmartImageView) convertView
						.findViewById(R.id.iv_mycollect);

				holder.iv_mycollect
						.setLayoutParams(new RelativeLayout.LayoutParams(
								ActivityUtil.getScreenWidth(
										MyCollectActivity.this)/2, ActivityUtil
										.getScreenWidth(MyCollectActivity.this)/2));
				holder.rl_editor = (RelativeLayout) convertView
						.findViewById(R.id.rl_editor);
				
				// This holder has no trash field, so the trash view keeps whatever visibility the
				// item layout gives it.
				convertView.setTag(holder);
			}
			holder.iv_mycollect.setImageUrl(list.get(position).image);
			if ("3".equals(list.get(position).status)) {
				holder.rl_editor.setVisibility(View.VISIBLE);
			} else {
				holder.rl_editor.setVisibility(View.GONE);
			}
			// The detail page opens inside the parent with tag "degqru" and the item's id in the
			// extras.
			holder.iv_mycollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isEnter = true;
					// 进入装扮详情页面
					Intent intent=new Intent(MyCollectActivity.this, HgDetailActivity.class);  
		        	Bundle bundler=new Bundle();  
		        	bundler.putString("tag", "degqru");  
		        	bundler.putString("id", list.get(position).id);  
		        	intent.putExtras(bundler);  
		        	((MainActivity) getParent()).changeActivity(intent);  
				}
			});

			return convertView;
		}

		class ViewHolder {
			SmartImageView iv_mycollect;
			RelativeLayout rl_editor;
		}

	}

}
