package com.tibco.tibbr;

/**
 *This is an callback class from JAVA SDK to application. This one is used for getting result of various REST calls. 
 * <P>
 * <b>onSuccess</b><BR>
 * public void onSuccess(ResponseResult response) <BR>
 * From this method we get all the requested data as JSONObject or JSONArray.</P>
 * <P> <b>onError</b><BR>
 * public void onError(SDKError sdkError)<BR>
 * This is error callback method. If any error occurs during request processing then application will get call on this method.</P>
 * <P><b>onAlways</b><BR>
 * public void onAlways()<BR>
 * This method is an alias for both success and error request call. That means irrespective of status of request this method will get called.</P>
 */
public abstract class SDKResultCallBack extends ResultCallBack {
	/**
	 * Success path: the application's onSuccess runs first, then onAlways, so onAlways always sees
	 * a request that has already been handled.
	 */
	void onRequestFinish(ResponseResult responseData) {
		onSuccess(responseData);
		onAlwaysAfterFinish();
	}

	@Override
	void onRequestFail(SDKError sdkError) {
		onError(sdkError);
		onAlwaysAfterFinish();
	}

	@Override
	void onAlwaysAfterFinish() {
		onAlways();
	}

	/**
	 * It comes when network request success and we get result from tibbr server.
	 * @param response
	 */
	public abstract void onSuccess(ResponseResult response);

	/**
	 * it comes when network request failed.
	 * @param sdkError
	 */
	public abstract void onError(SDKError sdkError);

	/**
	 * It is an alias for onSuccess(ResponseResult response) And onError(SDKError sdkError). that mean it always comes when success or failure.
	 */
	public abstract void onAlways();
}
