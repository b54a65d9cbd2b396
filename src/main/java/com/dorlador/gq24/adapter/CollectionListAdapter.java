/*
 * Fills an item_edit_collect_list row for each saved ArticleCollection. The date goes through
 * JournalUtils.dateUtil, the typefaces come from FontUtils, and the colour strip is built from the
 * article's red, green and blue strings.
 */
package com.dorlador.gq24.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.bean.CollectionInfo;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.JournalUtils;

import java.util.List;

/**
 * The saved articles, read mode: each row has the article's date, title, column and colour, over
 * the whole width (the edit mode's row without its remove button).
 */
public class CollectionListAdapter extends ListBaseAdapter<CollectionInfo.ArticleCollection> {

	public CollectionListAdapter(List<CollectionInfo.ArticleCollection> data, Context context, int width) {
		super(data, context, width);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_edit_collect_list, null);
			// This setup runs only on a fresh inflate, and recycled rows keep it: the remove area
			// is hidden and the row is sized.
			convertView.findViewById(R.id.rl_uncollection).setVisibility(View.GONE);
			// The row is width wide and a quarter as tall; for example, a width of 1080 px gives a
			// 270 px row.
			convertView.findViewById(R.id.ll_collection).setLayoutParams(
					new LinearLayout.LayoutParams(width, width / 4));
		}
		CollectionInfo.ArticleCollection info = data.get(position);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		date.setText(JournalUtils.dateUtil(info.date));
		date.setTypeface(FontUtils.getInstance().getThin(context));
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(info.title);
		title.setTypeface(FontUtils.getInstance().getMiddle(context));
		TextView category = (TextView) convertView.findViewById(R.id.category);
		category.setText(info.type);
		category.setTypeface(FontUtils.getInstance().getThin(context));
		// The colour parts arrive as strings and are parsed to ints for Color.rgb; a part that is
		// not a decimal integer makes parseInt throw NumberFormatException.
		convertView.findViewById(R.id.color).setBackgroundColor(Color.rgb(Integer.parseInt(info.color.red),
				Integer.parseInt(info.color.green), Integer.parseInt(info.color.blue)));
		return convertView;
	}
}
