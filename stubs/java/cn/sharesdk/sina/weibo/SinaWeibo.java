/*
 * showUser gets a fixed profile made from the user id, not a fetched one.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** Stand-in for ShareSDK's Weibo platform (see ShareSDK): its profile keys. */
public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}

	@Override
	protected HashMap<String, Object> user(String id) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("idstr", id);
		res.put("name", "weibo " + id.substring(id.length() - 4));
		res.put("gender", "m");
		res.put("profile_image_url", "http://tp.weibo.example/" + id + ".jpg");
		return res;
	}
}
