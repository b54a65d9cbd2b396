/*
 * Shows the user's collected items in a grid: initData first fills it from seven bundled drawables
 * through MyCoAdapter, and gQRu_Mycollect later replaces that adapter with MyCollectAdapter over
 * the parsed server articles. Both adapters record each row's trash view in rl_trash_list, so
 * controlTrash can show or hide all of them at once while flipping the "shown" flag in sp. A tap
 * on a trash view removes that row's item from the backing list and, once the list is empty, swaps
 * the grid for the empty-state text. initView must run before initData and the callbacks, because
 * they use the views it looks up.
 */
package com.dorlador.gq24.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.adapter.MyBaseAdapter;
import com.dorlador.gq24.bean.MyCollect;
import com.dorlador.gq24.utility.Result;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyCollectedFragment extends BaseFragment{

	private static final String TAG = null;
	/**
	 * Drawable ids for the grid shown before server data arrives; MyCoAdapter counts and removes
	 * items directly in this list.
	 */
	List<Integer> imageResIds = new ArrayList<Integer>();
	private GridView gv_mycollect;
	private MyCoAdapter mAdapter1;
	private MyCollectAdapter mAdapter;
	private TextView tv_mycollect_info;
	private MyCollect return_collect;
	/**
	 * Trash views of bound rows, gathered so controlTrash can toggle them together; nothing in
	 * this class removes entries.
	 */
	private List<RelativeLayout> rl_trash_list = new ArrayList<RelativeLayout>();
	
	@Override
	public View initView(LayoutInflater inflater) {
		// The grid and the info text are found here because initData and both callbacks use them
		// without a null check.
		view = View.inflate(getActivity(), R.layout.activity_person_mycollect, null);
		gv_mycollect = (GridView) view.findViewById(R.id.gv_mycollect);
		tv_mycollect_info = (TextView) view.findViewById(R.id.tv_mycollect_info);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		imageResIds.add(R.drawable.d1);
		imageResIds.add(R.drawable.d2);
		imageResIds.add(R.drawable.d3);
		imageResIds.add(R.drawable.d4);
		imageResIds.add(R.drawable.d5);
		imageResIds.add(R.drawable.d6);
		imageResIds.add(R.drawable.d7);
		// All seven ids are added before setAdapter, so the first layout sees a count of 7.
		gv_mycollect.setVisibility(View.VISIBLE);
		mAdapter1 = new MyCoAdapter();
		gv_mycollect.setAdapter(mAdapter1);
		
	}
	
	/**
	 * Callback for the collection request. A null result is ignored before the JSON is parsed.
	 */
	public void gQRu_Mycollect (String url, String result, AjaxStatus status){
		
			if(result==null){
				return;
			}
			Log.i("result", result);
	        Gson gson = new Gson ();
	        return_collect = gson.fromJson(result, MyCollect.class);
	        Log.i(TAG, return_collect.getMessage());
	        
		    // A null articles field shows the empty-state text in place of the grid.
		    if(return_collect.articles==null){
		    	
	        	tv_mycollect_info.setVisibility(View.VISIBLE);
	        	gv_mycollect.setVisibility(View.GONE);
 	        }else{
 	        	
 	            gv_mycollect.setVisibility(View.VISIBLE);
 	        	// A new adapter per response replaces the placeholder one, so later trash taps act
 	        	// on the article list.
 	        	mAdapter = new MyCollectAdapter(getActivity(), return_collect.articles);
 	        	gv_mycollect.setAdapter(mAdapter);
 	        }
	}
	
	/**
	 * Delete callback: it raises a toast on a network error, then logs the parsed Result message
	 * if a body came back; the grid is not touched.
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
     * If "shown" is true, every registered trash view becomes INVISIBLE and the flag turns false;
     * otherwise they all become VISIBLE and the flag turns true. Starting from false, the first
     * call shows them and the second hides them again.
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

	@Override
    public void onDestroy() {
		
		// Clearing the flag makes the next controlTrash call, even in a new instance, start by
		// showing the trash views.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("shown", false);
		edit.commit();
		super.onDestroy();
	}

    /**
     * Placeholder adapter over imageResIds; getItem and getItemId return fixed values, so only
     * positions matter.
     */
    private class MyCoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return imageResIds.size();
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
				
				// A row is inflated only when no recycled view is offered; a recycled one is
				// rebound below.
				convertView=View.inflate(getActivity(), R.layout.item_mycollect, null);
			}
			
			ImageView iv_mycollect = (ImageView) convertView.findViewById(R.id.iv_mycollect);
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_editor);
			RelativeLayout rl_trash = (RelativeLayout) convertView.findViewById(R.id.rl_trash);
			
			// Registered only once per row view, so recycled rows are not added twice.
			if(!rl_trash_list.contains(rl_trash)){
				rl_trash_list.add(rl_trash);
			}
			iv_mycollect.setImageResource(imageResIds.get(position));
			
			rl_trash.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// position is an int, so List.remove(int) removes by index and not by value.
					// The index was captured at bind time, and the notify call rebinds the rows so
					// each listener gets the new index.
					imageResIds.remove(position);
					
					mAdapter1.notifyDataSetChanged();
					
					// On the last removal the text becomes VISIBLE and the grid INVISIBLE, so the
					// grid keeps its space, unlike the GONE used in gQRu_Mycollect.
					if(0==imageResIds.size()){
						
						tv_mycollect_info.setVisibility(View.VISIBLE);
						gv_mycollect.setVisibility(View.INVISIBLE);
					}

				}
			});
			return convertView;
		}
    	
    }
	//my adapter
    private class MyCollectAdapter extends MyBaseAdapter<MyCollect.Article>{

		public MyCollectAdapter(Context context, List<MyCollect.Article> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 
			ViewHolder holder;
			
			if(convertView!=null){
				
				holder = (ViewHolder) convertView.getTag();
			}else{
				
				convertView = View.inflate(context, R.layout.item_mycollect, null);
				holder = new ViewHolder();
				
				holder.iv_mycollect = (ImageView) convertView.findViewById(R.id.iv_mycollect);
				holder.rl_editor = (RelativeLayout) convertView.findViewById(R.id.rl_editor);
				holder.rl_trash = (RelativeLayout) convertView.findViewById(R.id.rl_trash);
				// The trash view is added only when a row is first inflated; recycled rows reuse
				// the holder and skip this.
				rl_trash_list.add(holder.rl_trash);
				convertView.setTag(holder);
			}
			
			utils.display(holder.iv_mycollect, list.get(position).image);
			
			// Status "3" shows the editor badge; any other status hides it.
			if("3".equals(list.get(position).status)){
				
				holder.rl_editor.setVisibility(View.VISIBLE);
			}else{
				
				holder.rl_editor.setVisibility(View.INVISIBLE);
			}
			
			holder.rl_trash.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					System.out.println("移除条目啊  ");
					list.remove(position);
					// mAdapter is this adapter, assigned in gQRu_Mycollect, so this redraws the
					// grid after the removal.
					mAdapter.notifyDataSetChanged();
					
					// Tests the article list, so the empty state here follows the server data.
					if(0 == list.size()){
						
						tv_mycollect_info.setVisibility(View.VISIBLE);
						gv_mycollect.setVisibility(View.INVISIBLE);
					}
				}
			});

			return convertView;
		}
		class ViewHolder{
			
			ImageView iv_mycollect;
			RelativeLayout rl_editor;
			RelativeLayout rl_trash;
		}
    }
}
