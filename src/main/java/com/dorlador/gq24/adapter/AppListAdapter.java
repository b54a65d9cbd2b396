/*
 * Binds each AppDetail of the list to an item_app row. The icon loads from its URL with
 * defult_icon as the fallback, and the name and description get FontUtils' middle and thin
 * typefaces.
 */
package com.dorlador.gq24.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.AppDetail;
import com.dorlador.gq24.utility.FontUtils;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/** The recommended apps: icon, name and description. */
public class AppListAdapter extends MyBaseAdapter<AppDetail> {

	public AppListAdapter(Context context, List<AppDetail> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list view offers none to reuse; every bound field is set
		// again below, so a recycled row shows nothing of its earlier app.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_app, null);
		}
		AppDetail app = list.get(position);
		((SmartImageView) convertView.findViewById(R.id.iv_app_img)).setImageUrl(app.getApp_img(),
				R.drawable.defult_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_app_name);
		name.setText(app.getApp_name());
		name.setTypeface(FontUtils.getInstance().getMiddle(context));
		TextView desc = (TextView) convertView.findViewById(R.id.tv_app_desc);
		desc.setText(app.getApp_desc());
		desc.setTypeface(FontUtils.getInstance().getThin(context));
		return convertView;
	}
}
