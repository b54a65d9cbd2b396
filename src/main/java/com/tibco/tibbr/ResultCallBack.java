package com.tibco.tibbr;

/**
 * ResultCallBack abstract class handles the result returned from server after
 * network operation performed by a controller
 * 
 * 
 */
public abstract class ResultCallBack {

	/**
	 * Called when the server returns an error while processing the network
	 * call.
	 * 
	 * @param error
	 *            the error object returned from controller
	 */
	abstract void onRequestFail(SDKError error);

	/**
	 * Called when all the result for a network call is processed successfully.
	 */
	abstract void onAlwaysAfterFinish();

}
