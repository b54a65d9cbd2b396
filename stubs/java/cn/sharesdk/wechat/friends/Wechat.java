/*
 * showUser gets a fixed profile made from the user id, not a fetched one.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** Stand-in for ShareSDK's WeChat platform (see ShareSDK): its profile keys. */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}

	@Override
	protected HashMap<String, Object> user(String id) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", id);
		res.put("unionid", "union-" + id);
		res.put("nickname", "wechat " + id.substring(id.length() - 4));
		res.put("sex", Integer.valueOf(1));
		res.put("headimgurl", "http://wx.qlogo.example/" + id + ".jpg");
		return res;
	}
}
