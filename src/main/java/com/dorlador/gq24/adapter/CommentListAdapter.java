package com.dorlador.gq24.adapter;

import android.content.Context;

import com.dorlador.gq24.bean.UserCommentGet;

import java.util.List;

/** The article screens' name for CommentAdapter, with the list first. */
public class CommentListAdapter extends CommentAdapter {

	public CommentListAdapter(List<UserCommentGet.UserContent> list, Context context) {
		super(context, list);
	}
}
