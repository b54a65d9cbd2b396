package cn.sharesdk.framework;

/** Stand-in for ShareSDK's store of a platform's signed-in user (see ShareSDK). */
public class PlatformDb {

	private final String userId;

	PlatformDb(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return "token-" + userId;
	}
}
