/*
 * Binds each UserContent to an item_comment row that the list view recycles. The name gets the
 * middle typeface and the text the thin one; the time is shown as it arrives, with no formatting.
 */
package com.dorlador.gq24.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.bean.UserCommentGet;
import com.dorlador.gq24.utility.FontUtils;

import java.util.List;

/** The comments of an article or a look: each row the writer's name, the time and the text. */
public class CommentAdapter extends MyBaseAdapter<UserCommentGet.UserContent> {

	public CommentAdapter(Context context, List<UserCommentGet.UserContent> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is recycled; each call resets every bound field, so
		// a reused row shows only this comment.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_comment, null);
		}
		UserCommentGet.UserContent comment = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_comment_name);
		name.setText(comment.uname);
		name.setTypeface(FontUtils.getInstance().getMiddle(context));
		((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(comment.ctime);
		TextView text = (TextView) convertView.findViewById(R.id.tv_comment_text);
		text.setText(comment.comment);
		text.setTypeface(FontUtils.getInstance().getThin(context));
		return convertView;
	}
}
