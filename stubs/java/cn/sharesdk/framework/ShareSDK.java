package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK (sharing and third-party sign-in), which no registry serves. A plain
 * stand-in: it reaches no service; its platforms report to their listeners as the service would.
 */
public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		return getPlatform(context, name);
	}

	public static Platform getPlatform(Context ctx, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(ctx);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(ctx);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(ctx);
		}
		return new Platform(ctx, name);
	}
}
