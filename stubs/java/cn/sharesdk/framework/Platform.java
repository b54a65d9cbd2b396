/*
 * A real platform call can fail or be cancelled, but here only onComplete is ever sent, never
 * onError or onCancel. The listener is read when the posted task runs, so a listener set after the
 * call still hears it.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (see ShareSDK). Shares, follows and user look-ups reach no
 * service: each is written to the log under the tag "ShareSDK" and reported to the listener on the
 * main thread, as the service reports them.
 */
public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	protected final Context context;
	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	/**
	 * The user comes from the lowercased name and ANDROID_ID rather than a sign-in, and the id
	 * falls back to "device" when ANDROID_ID is null, as in "qq-device".
	 */
	public PlatformDb getDb() {
		return new PlatformDb(name.toLowerCase() + "-" + deviceId());
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " share " + params);
		report(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void followFriend(String account) {
		Log.i("ShareSDK", name + " follow " + account);
		report(ACTION_FOLLOWING_USER, new HashMap<String, Object>());
	}

	public void showUser(String account) {
		Log.i("ShareSDK", name + " user");
		report(ACTION_USER_INFOR, user(getDb().getUserId()));
	}

	/** The profile the platform answers for its signed-in user, under its own keys. */
	protected HashMap<String, Object> user(String id) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", id);
		return res;
	}

	private String deviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "device" : id;
	}

	private void report(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int type) {
			values.put("shareType", type);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setTitleUrl(String url) {
			values.put("titleUrl", url);
		}

		public void setImageUrl(String url) {
			values.put("imageUrl", url);
		}

		public void setImagePath(String path) {
			values.put("imagePath", path);
		}

		public void setImageData(Bitmap data) {
			values.put("imageData", data);
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}
