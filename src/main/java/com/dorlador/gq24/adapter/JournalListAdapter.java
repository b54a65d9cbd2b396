/*
 * Builds each article row in code: a RelativeLayout holding a SmartImageView thumbnail and an
 * inflated color_item_list tile, each a square half the width wide. The tile's background, text
 * colour and header icon come from the article's column, and the video and audio flags reveal
 * their icons. columnIcon is package-visible and maps a column type to its drawable.
 */
package com.dorlador.gq24.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.bean.JournalInfo;
import com.dorlador.gq24.utility.FontUtils;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * The articles of one day: each row is the article's thumbnail beside a tile in its column's
 * colour with the column's icon and the title, each half the width; a layout with "right" puts
 * the tile on the right.
 */
public class JournalListAdapter extends ListBaseAdapter<JournalInfo.Article> {

	public JournalListAdapter(List<JournalInfo.Article> data, Context context, int width) {
		super(data, context, width);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call builds a new row and ignores convertView, so nothing carries over from a
		// recycled row, at the cost of new views for each row shown.
		JournalInfo.Article article = data.get(position);
		RelativeLayout row = new RelativeLayout(context);
		// The row is width by width / 2, for example 720 x 360, which the two width/2 squares fill
		// side by side.
		row.setLayoutParams(new AbsListView.LayoutParams(width, width / 2));
		SmartImageView thumbnail = new SmartImageView(context);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbnail.setImageUrl(article.thumbnail_image, R.drawable.defult_icon);
		View tile = View.inflate(context, R.layout.color_item_list, null);
		JournalInfo.Article.Column column = article.column;
		// Here the column colour parts are ints and go straight into Color.rgb, unlike the string
		// parts of the collection rows.
		tile.setBackgroundColor(Color.rgb(column.color.red, column.color.green, column.color.blue));
		TextView title = (TextView) tile.findViewById(R.id.tv_title);
		title.setText(article.title);
		title.setTypeface(FontUtils.getInstance().getThick(context));
		// Only the quotes and fun columns get dark text, rgb(33, 33, 33); every other type, null
		// included, gets light text, rgb(250, 250, 250).
		title.setTextColor(darkText(column.type) ? Color.rgb(33, 33, 33) : Color.rgb(250, 250, 250));
		((ImageView) tile.findViewById(R.id.icon_column_title)).setImageResource(columnIcon(column.type));
		// video and audio are boxed, so the null check has to come first, because unboxing a null
		// would throw; only the value 1 shows the icon.
		if (article.video != null && article.video == 1) {
			tile.findViewById(R.id.icon_video).setVisibility(View.VISIBLE);
		}
		if (article.audio != null && article.audio == 1) {
			tile.findViewById(R.id.icon_audio).setVisibility(View.VISIBLE);
		}
		// A null layout counts as left; any layout string containing "right" puts the tile on the
		// right and the thumbnail on the left.
		boolean right = article.layout != null && article.layout.contains("right");
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width / 2, width / 2);
		// The two squares always take opposite sides: with right, the thumbnail aligns left and
		// the tile right; otherwise the reverse.
		imageParams.addRule(right ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(width / 2, width / 2);
		tileParams.addRule(right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
		row.addView(thumbnail, imageParams);
		row.addView(tile, tileParams);
		return row;
	}

	/**
	 * True only for quotes and fun; calling equals on the literal makes a null type give false
	 * rather than throw.
	 */
	private static boolean darkText(String type) {
		return "quotes".equals(type) || "fun".equals(type);
	}

	/** The icon of a column type, as the article's header shows it. */
	static int columnIcon(String type) {
		// Each comparison calls equals on the literal, so a null or unknown type falls through to
		// the smart_read icon; the type loves maps to the drawable named love.
		if ("advice".equals(type)) {
			return R.drawable.gq24_category_title_advice;
		} else if ("insider".equals(type)) {
			return R.drawable.gq24_category_title_insider;
		} else if ("quotes".equals(type)) {
			return R.drawable.gq24_category_title_quotes;
		} else if ("fun".equals(type)) {
			return R.drawable.gq24_category_title_fun;
		} else if ("live".equals(type)) {
			return R.drawable.gq24_category_title_live;
		} else if ("look".equals(type)) {
			return R.drawable.gq24_category_title_look;
		} else if ("loves".equals(type)) {
			return R.drawable.gq24_category_title_love;
		}
		return R.drawable.gq24_category_title_smart_read;
	}
}
