/*
 * Binds each Dress.Expert to an item_editor row. The avatar loads from its URL with
 * profile_icon_user as the fallback, and name, title, attitude and content are set from the
 * expert's fields.
 */
package com.dorlador.gq24.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.bean.Dress;
import com.dorlador.gq24.utility.FontUtils;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/** The experts' opinions of a look: avatar, name, title, attitude and what they say. */
public class EditorAdapter extends MyBaseAdapter<Dress.Expert> {

	public EditorAdapter(Context context, List<Dress.Expert> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when none is recycled; every field is rebound on each call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_editor, null);
		}
		Dress.Expert expert = list.get(position);
		((SmartImageView) convertView.findViewById(R.id.iv_editor_avatar)).setImageUrl(expert.avatar,
				R.drawable.profile_icon_user);
		TextView name = (TextView) convertView.findViewById(R.id.tv_editor_name);
		name.setText(expert.name);
		// Only the name and content get FontUtils typefaces; title and attitude keep the layout's
		// own font.
		name.setTypeface(FontUtils.getInstance().getMiddle(context));
		((TextView) convertView.findViewById(R.id.tv_editor_title)).setText(expert.title);
		((TextView) convertView.findViewById(R.id.tv_editor_attitude)).setText(expert.attitude);
		TextView content = (TextView) convertView.findViewById(R.id.tv_editor_content);
		content.setText(expert.content);
		content.setTypeface(FontUtils.getInstance().getThin(context));
		return convertView;
	}
}
