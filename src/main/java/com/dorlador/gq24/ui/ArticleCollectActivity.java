/*
 * Shows the user's saved articles as a paged list inside a tabbed profile screen, with a second
 * list of the same items used in edit mode to delete entries. getData loads the first page into
 * getMyCollectBack, which replaces the list and rebuilds both adapters; scrolling to the last row
 * while hasNextPage is set requests the next page into getMoreMyCollectBack, which appends. The
 * edit state lives in activity preferences, is reset to off in init, and decides which of the two
 * ListViews is visible. A delete reply reaches uncollectBack, which reloads from the first page;
 * header clicks switch tabs through the parent MainActivity.
 */
package com.dorlador.gq24.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.PersonInfo;
import com.dorlador.gq24.adapter.CollectionListAdapter;
import com.dorlador.gq24.adapter.ListBaseAdapter;
import com.dorlador.gq24.bean.CollectionInfo;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.JournalUtils;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.dorlador.gq24.utility.Result;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class ArticleCollectActivity extends ParentActivity implements View.OnClickListener {

	private TextView tv_articlecollect;
	private LinearLayout ll_back;
	private LinearLayout ll_edit;
	private ImageView right_icon;
	private ListView lv_article_collection;
	private ListView lv_edit_collection;
	private TextView tv_title;
	CollectionListAdapter adapter;
	CollectionListEditAdapter editAdapter;
	/**
	 * Shared by both adapters; getMyCollectBack replaces this reference, while
	 * getMoreMyCollectBack appends to it.
	 */
	private List<CollectionInfo.ArticleCollection> list;
	private SharedPreferences sp;
	
	PersonInfo person;
	String nickName;
	SmartImageView avatar;
	int page = 0 ;//加载更多的时候page是从第二页开始的
	/**
	 * True only when the last reply held exactly 10 articles, which is taken as a full page with
	 * more possibly following.
	 */
	boolean hasNextPage = false;
	/**
	 * Keeps the scroll listener from sending a second page request before the current one has
	 * returned.
	 */
	boolean isLoading = false;
	/**
	 * Mirrors list.size() so that the scroll listener can tell when the last row is visible.
	 */
	int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startRotate();
		GA.getInstance().trackPageView(this, "个人中心/文章收藏页");
			// init must run before getData and itemClick, because they use the views, list and
			// preferences it sets up.
			init();
			getData();
			itemClick();
			
			lv_article_collection.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if(!isLoading){
							int lastPosition =lv_article_collection.getLastVisiblePosition();
							// Example: after a first page of 10, total is 10 and page is 2, so
							// when position 9 becomes visible the listener requests page "2".
							if(lastPosition == total-1 && hasNextPage ){
								isLoading = true;
								RemoteApi.getMyCollect(aq,
										page + "",ArticleCollectActivity.this , "getMoreMyCollectBack");
							}
						}
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
	}

	public void getMoreMyCollectBack(String url, String result,
			AjaxStatus status) {
		int code = status.getCode();
		if (result == null) {

			Log.e("err", result + "=====================");
			// A null reply only releases the loading guard, so a later scroll can retry the same
			// page.
			isLoading = false;
		} else {
			if(list == null){
				list = new ArrayList<CollectionInfo.ArticleCollection>();
			}
			Gson gson = new Gson();
			Log.i("result", result);
			CollectionInfo collectionInfo = gson.fromJson(result, CollectionInfo.class);
			// Continuing the example: a second page of 10 makes page 3 and total 20; a page of 4
			// clears hasNextPage, leaving total 24 and stopping further requests.
			if(collectionInfo.articles.size() == 10){
				hasNextPage = true;
				page++;
			}else{
				hasNextPage = false;
			}
			list.addAll(collectionInfo.articles);
			total = list.size();
			// For a parsed response, isLoading is reset only inside this branch, so an empty merged
			// list would leave further loads blocked.
			if(list!= null && list.size()>0 ){
				ll_edit.setVisibility(View.VISIBLE);
				ll_edit.setClickable(true);
				// Adapters are created here only if the first load produced none; otherwise the
				// existing adapters hold this same list and just need notifying.
				if(adapter == null){
					adapter = new CollectionListAdapter(list,
							ArticleCollectActivity.this.getApplicationContext(),width);
					lv_article_collection.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				if(editAdapter == null){
					editAdapter = new CollectionListEditAdapter(list,
							ArticleCollectActivity.this.getApplicationContext(),width);
					lv_edit_collection.setAdapter(editAdapter);
				}else{
					editAdapter.notifyDataSetChanged();
				}
				isLoading = false;
			}
		}
	}
	

	/**
	 * 点击阅读
	 */
	private void itemClick() {
		lv_article_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Taps open an article only outside edit mode; in edit mode, rows are handled
				// through the edit adapter's delete area.
				boolean isEdit = sp.getBoolean("articlecollect_isEdit", false);
				if (!isEdit) {
					// 不是编辑，所以可以点击列表阅读
					CollectionInfo.ArticleCollection art = list.get(position);

					Intent intent = new Intent(ArticleCollectActivity.this,
							CollectArticleDetailActivity.class);
					intent.putExtra("id", art.id);
					intent.putExtra("cmsid", art.cmsid);
					GA.getInstance().trackEvent(ArticleCollectActivity.this, "Profile", "Button/Enter", art.title, 0);
					ArticleCollectActivity.this.startActivity(intent);
				}

			}

		});
	}

	private void getData() {
		// A null page asks for the first page; later pages pass page as a string from the scroll
		// listener.
		RemoteApi.getMyCollect(aq, null, this,
				"getMyCollectBack");
	}

	public void getMyCollectBack(String url, String result, AjaxStatus status) {
		int code = status.getCode();
		if (code == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "没有网络，请检查网络连接",
					Toast.LENGTH_LONG).show();
			cleanRotate();
		}
		if (result == null) {

			Log.e("err", result + "=====================");
			cleanRotate();
		} else {
			if(list == null){
				list = new ArrayList<CollectionInfo.ArticleCollection>();
			}
			// The old list object is emptied before the reference is replaced by the parsed
			// articles, so adapters still holding the old object see no rows.
			list.clear();
			Gson gson = new Gson();
			Log.i("result", result);
			CollectionInfo collectionInfo = gson.fromJson(result, CollectionInfo.class);
			list = collectionInfo.articles;
			if(list!= null && list.size()>0){
				// A full first page of 10 sets page to 2 so the next scroll request asks for the
				// second page; fewer than 10 turns paging off.
				if(list.size() == 10){
					hasNextPage = true;
					page=2;
				}else{
					hasNextPage = false;
				}
				total = list.size();
				ll_edit.setVisibility(View.VISIBLE);
				ll_edit.setClickable(true);
				
				// New adapters are needed because list now refers to the parsed object, not the
				// one the earlier adapters were built with.
				adapter = new CollectionListAdapter(list,
						ArticleCollectActivity.this.getApplicationContext(),width);
				lv_article_collection.setAdapter(adapter);
				editAdapter = new CollectionListEditAdapter(list,
						ArticleCollectActivity.this.getApplicationContext(),width);
				lv_edit_collection.setAdapter(editAdapter);

				// The stored edit flag picks the visible list, so a reload after a delete keeps
				// the user in edit mode.
				boolean isEdit = sp.getBoolean("articlecollect_isEdit", false);
				if (!isEdit) {
					lv_article_collection.setVisibility(View.VISIBLE);
					lv_edit_collection.setVisibility(View.GONE);
				} else {
					lv_article_collection.setVisibility(View.GONE);
					lv_edit_collection.setVisibility(View.VISIBLE);
				}
			}else{
				// With no articles, the edit button is hidden and reset to its inactive icon, and
				// only the empty-state text is shown.
				right_icon.setImageResource(R.drawable.nav_icon_edit);
				ll_edit.setVisibility(View.GONE);
				ll_edit.setClickable(false);
				tv_articlecollect.setVisibility(View.VISIBLE);
				lv_article_collection.setVisibility(View.GONE);
				lv_edit_collection.setVisibility(View.GONE);
			}
			cleanRotate();
		}
	}

	private void init() {
		tv_articlecollect = (TextView) findViewById(R.id.tv_articlecollect);
		tv_articlecollect.setTypeface(FontUtils.getInstance().getThin(this.getApplicationContext()));
		lv_article_collection = (ListView) findViewById(R.id.lv_article_collection);
		lv_edit_collection = (ListView) findViewById(R.id.lv_edit_collection);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		right_icon = (ImageView) findViewById(R.id.right_icon);
		tv_title = (TextView) findViewById(R.id.tag_actionbar_title);
		tv_title.setTypeface(FontUtils.getInstance().getMiddle(this.getApplicationContext()));
		aq.id(R.id.layout_fav_article).getView().setOnClickListener(this);
		aq.id(R.id.layout_fav_look).getView().setOnClickListener(this);
		aq.id(R.id.layout_look_upload).getView().setOnClickListener(this);
		aq.id(R.id.layout_person_info).getView().setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		changeHeader(R.id.layout_fav_article);
		// 存储当前文章收藏的编辑状态
		sp = getPreferences(MODE_PRIVATE);

		list = new ArrayList<CollectionInfo.ArticleCollection>();

		// The edit flag is forced off each time the activity is created, so a stored true from
		// before cannot open the screen in edit mode.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("articlecollect_isEdit", false);
		editor.commit();
		right_icon.setImageResource(R.drawable.nav_icon_edit);
		tv_articlecollect.setVisibility(View.GONE);
		lv_article_collection.setVisibility(View.VISIBLE);
		
		person =PersonInfoStore.getInstance().getPersonInfo(this);
		// A null signature is treated as not logged in: a placeholder nickname is shown, the mask
		// is hidden and no avatar is loaded.
		nickName =person.getSignature()==null? "您还没有登录":person.getUsername();
		if(person.getSignature()==null){
			aq.id(R.id.mask).getView().setVisibility(View.GONE);
		}else{
			aq.id(R.id.mask).getView().setVisibility(View.VISIBLE);
		}
		
		avatar=(SmartImageView)findViewById(R.id.person_center_avatar);
		if(person.getSignature()!=null){
			avatar.setImageUrl(person.getAvatar());
		}
		aq.id(R.id.person_center_nickname).getTextView().setText(nickName);
		aq.id(R.id.person_center_nickname).getTextView().setTypeface(FontUtils.getInstance().getThin(this));
	}
	

	@Override
	public void onClick(View v) {
		// The header tabs switch screens through the hosting MainActivity, so this activity relies
		// on running inside it as its parent.
		if (R.id.layout_person_info == v.getId()) {
			((MainActivity) getParent()).changeActivity("personCenter",
					PersonCenterActivity.class);

		} else if (R.id.layout_fav_look == v.getId()) {
			((MainActivity) getParent()).changeActivity("myCollect",
					MyCollectActivity.class);

		} else if (R.id.layout_look_upload == v.getId()) {
			((MainActivity) getParent()).changeActivity("myUpload",
					MyUploadActivity.class);
		} else if (R.id.ll_edit == v.getId()) {
			GA.getInstance().trackEvent(this, "Profile", "Button/Edit", "", 0);
			boolean isEdit = sp.getBoolean("articlecollect_isEdit", false);
			SharedPreferences.Editor editor = sp.edit();
			// With items present, the edit button flips the stored flag and swaps the icon and the
			// two lists; with none, it only shows the empty-state text.
			if (list.size() > 0) {
				if (!isEdit) {
					right_icon.setImageResource(R.drawable.nav_icon_edit_active);
					lv_article_collection.setVisibility(View.GONE);
					lv_edit_collection.setVisibility(View.VISIBLE);
					editor.putBoolean("articlecollect_isEdit", true);
					editor.commit();
				} else {
					right_icon.setImageResource(R.drawable.nav_icon_edit);
					lv_article_collection.setVisibility(View.VISIBLE);
					lv_edit_collection.setVisibility(View.GONE);
					editor.putBoolean("articlecollect_isEdit", false);
					editor.commit();
				}
			} else {
				tv_articlecollect.setVisibility(View.VISIBLE);
				lv_article_collection.setVisibility(View.GONE);
				lv_edit_collection.setVisibility(View.GONE);
			}
		} else if (R.id.ll_back == v.getId()) {
			((MainActivity) getParent()).handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
		}
	}
	
	//删除收藏
	public void uncollectBack(String url, String result, AjaxStatus status) {
		int code = status.getCode();
		if (code == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			Result message = gson.fromJson(result, Result.class);
			Log.e("err", message.getMessage());
			Log.i("result", result);
			// After a successful delete, the whole collection is reloaded from the first page,
			// which also resets page and hasNextPage.
			getData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_collection;
	}

	/**
	 * Edit-mode rows show each article next to a delete area that sends an uncollect request for
	 * that row's article id.
	 */
	private class CollectionListEditAdapter extends
			ListBaseAdapter<CollectionInfo.ArticleCollection> {
		CollectionInfo.ArticleCollection info;
		/**
		 * The delete area is a square a quarter of the width across and the text area takes the
		 * other three quarters, e.g. width 1080 gives 270 x 270 and 810 x 270.
		 */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/4, width/4);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width*3/4, width/4);
		
		public CollectionListEditAdapter(
				List<CollectionInfo.ArticleCollection> list, Context context, int width) {
			super(list, context, width);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A recycled row is reused only when it is a RelativeLayout, and its ViewHolder comes
			// from its tag; otherwise a fresh row is inflated and its holder is stored in the tag.
			if (convertView != null && convertView instanceof RelativeLayout) {
				holder = (ViewHolder) convertView.getTag();

			} else {

				convertView = View.inflate(context,
						R.layout.item_edit_collect_list, null);

				holder = new ViewHolder();
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.category = (TextView) convertView
						.findViewById(R.id.category);
				holder.colorView = convertView.findViewById(R.id.color);
				holder.ll_collection = (LinearLayout) convertView.findViewById(R.id.ll_collection);
				holder.rl_uncollection = (RelativeLayout) convertView.findViewById(R.id.rl_uncollection);
				convertView.setTag(holder);
			}
			
			holder.ll_collection.setLayoutParams(params2);
			holder.rl_uncollection.setLayoutParams(params);
			
			// The listener is set again on every bind because recycled rows change position; it
			// reads the article id from the activity's list at that position.
			holder.rl_uncollection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					GA.getInstance().trackEvent(ArticleCollectActivity.this, "Profile", "Button/Delete", "", 0);
					String aid = ArticleCollectActivity.this.list.get(position).id;
					// The network is checked before sending; when offline, only a toast is shown
					// and nothing is removed.
					boolean isConnect = ActivityUtil.checkNetwork(ArticleCollectActivity.this.getApplicationContext());
					if(isConnect){
						RemoteApi.uncollectDetail(aq,aid, "0",ArticleCollectActivity.this,"uncollectBack");
					}else{
						Toast.makeText(ArticleCollectActivity.this, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			info = data.get(position);
			holder.date.setText(JournalUtils.dateUtil(info.date));
			holder.date.setTypeface(FontUtils.getInstance().getThin(context));
			holder.title.setText(info.title);
			holder.title.setTypeface(FontUtils.getInstance().getMiddle(context));
			holder.category.setText(info.type);
			holder.category.setTypeface(FontUtils.getInstance().getThin(context));
			// The color components arrive as strings and are parsed to ints for Color.rgb, which
			// takes values from 0 to 255; a non-numeric string throws NumberFormatException.
			int cc = Color.rgb(Integer.parseInt(info.color.red), Integer.parseInt(info.color.green), Integer.parseInt(info.color.blue));
			holder.colorView.setBackgroundColor(cc);

			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so binding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView date;
		TextView title;
		TextView category;
		View colorView;
		
		LinearLayout ll_collection;
		RelativeLayout rl_uncollection;
	}
}
