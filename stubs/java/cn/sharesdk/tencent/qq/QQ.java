/*
 * showUser gets a fixed profile made from the user id, not a fetched one.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** Stand-in for ShareSDK's QQ platform (see ShareSDK): its profile keys. */
public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}

	@Override
	protected HashMap<String, Object> user(String id) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", "qq " + id.substring(id.length() - 4));
		res.put("gender", "男");
		res.put("figureurl_qq_1", "http://q.qlogo.example/" + id + ".jpg");
		return res;
	}
}
