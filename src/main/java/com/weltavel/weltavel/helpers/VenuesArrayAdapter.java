/*
 * Binds each venue to a list row showing its logo, name and team. Inflated rows are reused through
 * a ViewHolder stored as the view tag, and logos load through LazyLoader from a host chosen by the
 * Bypass flags.
 */
package com.weltavel.weltavel.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Venues;

import java.util.List;

public class VenuesArrayAdapter extends ArrayAdapter<Venues> {
    private static final int LAYOUT_ID = R.layout.bl_venue_list;
    private Context mContext;
    private List<Venues> mList;
    private LazyLoader mLoader;

    public VenuesArrayAdapter(Context context, List<Venues> objects) {
        super(context, LAYOUT_ID, objects);
        mContext = context;
        // The list is kept as given, so it must be non-null for getCount and getView.
        mList = objects;
        // The context must be an Activity because it is cast for the image loader.
        mLoader = new LazyLoader((Activity) context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(LAYOUT_ID, null);

            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView) view.findViewById(R.id.bl_logo);
            viewHolder.text1 = (TextView) view.findViewById(R.id.bl_text1);
            viewHolder.text2 = (TextView) view.findViewById(R.id.bl_text2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String baseUrl = Bypass.IS_PRODUCTION ? "https://shopfront.example" : Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://shopfront-test.example";
        // The logo path is relative to the chosen host. String.valueOf below turns a null name or
        // team into the text "null".
        mLoader.loadImage(viewHolder.logo, baseUrl + mList.get(position).getLogoUrl());
        viewHolder.text1.setText(String.valueOf(mList.get(position).getName()));
        viewHolder.text2.setText(String.valueOf(mList.get(position).getTeam()));

        return view;
    }

    static class ViewHolder {
        ImageView logo;
        TextView text1;
        TextView text2;
    }
}
