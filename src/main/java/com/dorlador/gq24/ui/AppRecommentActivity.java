/*
 * Shows a recommended-apps screen: a list of apps with an auto-sliding banner above it, filled
 * from two remote requests that onCreate starts and whose JSON replies arrive in appCallBack and
 * appBannerCallBack. A spinning loading overlay covers the screen until two flags are both set:
 * isfinish, set when the list images report completion, and iscom, set when a banner image
 * finishes loading. Tapping a banner page or a list row opens WebActivity with that item's link.
 * The banner stops sliding in onPause and starts again in onResume.
 */
package com.dorlador.gq24.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.caij.autoslideviewpager.AutoSlideViewPageAdapter;
import com.android.caij.autoslideviewpager.AutoSlideViewPager;
import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.AppBanner;
import com.dorlador.gq24.ad.pojo.AppBannerResult;
import com.dorlador.gq24.ad.pojo.AppDetail;
import com.dorlador.gq24.ad.pojo.AppDetailResult;
import com.dorlador.gq24.adapter.AppListAdapter;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.ui.view.ListViewImageView;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.GA;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class AppRecommentActivity extends ParentActivity {
	ListView list;
	List<String> myList = new ArrayList<String>();
	LinearLayout linearLayout;
	
	ViewPager ad;
	AppBannerResult apps;
	SmartImageView sm;
	AutoSlideViewPager viewPager;
	/**
	 * Set by the ListViewImageView completion in appCallBack; together with iscom it decides when
	 * the loading overlay is hidden.
	 */
	boolean isfinish = false;
	/**
	 * Set whenever a banner image finishes loading; the overlay is hidden only once this and
	 * isfinish are both true.
	 */
	boolean iscom = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ad = (ViewPager) findViewById(R.id.img_ad_logo);

		list = (ListView) findViewById(R.id.appList);
		linearLayout = (LinearLayout) findViewById(R.id.linear);
		
		// The banner pager is built in code rather than found in the layout, and is then placed
		// into linearLayout.
		viewPager=new AutoSlideViewPager (this);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		loading = (ImageView) findViewById(R.id.loading);
		Animation ra = AnimationUtils.loadAnimation(this, R.anim.rate);
		loading.startAnimation(ra);
		
		// Banner height is half the screen width, e.g. a screen 1080 pixels wide gives a 1080 x
		// 540 banner.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ActivityUtil.getScreenWidth(this), ActivityUtil
						.getScreenWidth(this)/2);
		
		linearLayout.addView(viewPager, params);

		// The callbacks are passed by method name as strings, so renaming appCallBack or
		// appBannerCallBack means changing these strings too.
		RemoteApi.app(aq, this, "appCallBack");
		RemoteApi.appbanner(aq, this, "appBannerCallBack");
		GA.getInstance().trackPageView(this, "精彩推荐页");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_comments;
	}
	
	private ImageView loading;
	private RelativeLayout rl_loading;//layout
	public void appBannerCallBack(String url, String result, AjaxStatus status) {
		// A code of NETWORK_ERROR is treated as no network. Parsing still continues when result is
		// not null.
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
			loading.clearAnimation();
			rl_loading.setVisibility(View.GONE);
		}
		if (result != null) {
			Gson gson = new Gson();
			AppBannerResult bookResult = gson.fromJson(result,
					AppBannerResult.class);
			// A null parse still yields a usable adapter with zero pages, because getPageCount
			// guards a null list.
			MyAdapter adapter = new MyAdapter(bookResult == null ? null : bookResult.getBanner());
			viewPager.setShowPoint(false);
			viewPager.setShowTitle(false);
			viewPager.setAdapter(adapter);
			viewPager.setIntervalTime(3000);
			viewPager.setAutoScrollDurationFactor(8);
			viewPager.setSwipeScrollDurationFactor(1);
		}
	}
	
	/**
	 * Attached to every banner image; the overlay is hidden here only if the list images have
	 * already finished and set isfinish.
	 */
	class LookImageComplete extends SmartImageTask.OnCompleteListener {
		@Override
		public void onComplete2(Bitmap bitmap) {
			iscom = true;
			if(rl_loading.isShown()&isfinish&iscom){
				loading.clearAnimation();
				rl_loading.setVisibility(View.GONE);
			}
		}
	}

	// ViewPage一页
	class MyAdapter extends AutoSlideViewPageAdapter {
		List<AppBanner> list;

		public MyAdapter(List<AppBanner> list) {
			
			this.list = list;
		}

		@Override
		public int getPageCount() {
			return list == null ? 0 : list.size();
		}
		
		public View instantiatePageItem(final int position) {
			SmartImageView img=new SmartImageView(AppRecommentActivity.this);
			// The position is captured as final so that the click listener opens the link of the
			// same banner entry whose image this page shows.
			img.setImageUrl(list.get(position).getImage(), new LookImageComplete());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AppRecommentActivity.this,
							WebActivity.class);
					intent.putExtra("url", list
							.get(position).getLink());
					
					AppRecommentActivity.this.startActivity(intent);
				}
			});

			return img;
		}

		@Override
		public CharSequence getCurrentPageTitle(int position) {
			return null;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		viewPager.stopSlide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewPager.startSlide();
	}

	@SuppressWarnings("unchecked")
	// 第一个参数是ajax的地址，第二个是返回的json
	public void appCallBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Gson gson = new Gson();
			final AppDetailResult apps = gson.fromJson(result,
					AppDetailResult.class);
			if (apps != null) {
				// The adapter is set only when the response was parsed.
				AppListAdapter adapter = new AppListAdapter(this, apps.getApps());
				list.setAdapter(adapter);
				// The image URLs of all parsed apps are gathered into myList, which is handed to
				// ListViewImageView below; its onComplete sets isfinish.
				List<AppDetail> details = apps.getApps();
				for (AppDetail detail : details) {
					myList.add(detail.getApp_img());
				}
			}
			@SuppressWarnings("unused")
			ListViewImageView images = new ListViewImageView(this, myList) {
				@Override
				public void onComplete() {
					isfinish = true;
					if (rl_loading.isShown()&isfinish&iscom) {
						loading.clearAnimation();
						rl_loading.setVisibility(View.GONE);
					}
				}
			};
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(AppRecommentActivity.this,
							WebActivity.class);
					// The row position indexes straight into the parsed app list, in the same
					// order that was given to AppListAdapter.
					intent.putExtra("url",apps.getApps().get(position).getApp_link());
					AppRecommentActivity.this.startActivity(intent);
				}
			});
		}
	}
}
