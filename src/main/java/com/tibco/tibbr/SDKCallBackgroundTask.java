package com.tibco.tibbr;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SDKCallBackgroundTask {

	AQuery aQueryInstance ;

	protected SDKCallBackgroundTask()
	{
		AbstractAjaxCallback
				.setSSF(SelfSignedCertsSSLSocketFactory.getSocketFactory());

	}

	/**
	 * {@link ¨To login }
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */
	protected void fetchLoginJsonTask(Context mContext, String url,
			Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					super.callback(url, object, status);

					try {
						if (object != null) {

							ResponseResult responseResult = new ResponseResult(
									object, "loginCall");
							responseResult.statusCode = status.getCode();
							
							if (resultCallBack != null) {
								resultCallBack.onRequestFinish(responseResult);
							}
						} else {
							
							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}
			callback.method(1);
			aQueryInstance.ajax(url, JSONObject.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------fetchLoginJsonTask|" + e);
		}

	}

	/**
	 * {@link ¨To get feature list }
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */
	protected void fetchFeatureJsonTask(Context mContext, String url,
			Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONArray> callback = new AjaxCallback<JSONArray>() {

				@Override
				public void callback(String url, JSONArray object,
						AjaxStatus status) {
					super.callback(url, object, status);

					try {
						if (object != null) {

							ResponseResult responseResult = new ResponseResult(
									object, "featureListCall");
							responseResult.statusCode = status.getCode();
							
							if (resultCallBack != null) {

								resultCallBack.onRequestFinish(responseResult);
							}
						} else {

							throwCallbackError(status, resultCallBack);
						}
					} catch (Exception e) {

						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};
			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(0);
			aQueryInstance.ajax(url, JSONArray.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------fetchFeatureJsonTask|" + e);
		}

	}

	/**
	 * {@link ¨To get user details data }
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param actionName
	 *            {@link ¨Specifies for which action it is called}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void fetchUserJsonResponse(Context mContext, String url,
			Header[] requestHeader, final String actionName,
			final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					super.callback(url, object, status);
					try {
						if (object != null) {

							ResponseResult responseResult = new ResponseResult(object,
									actionName);
							responseResult.statusCode = status.getCode();
							
							if (resultCallBack != null) {
								resultCallBack.onRequestFinish(responseResult);
							}
						} else {

							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(0);
			aQueryInstance.ajax(url, JSONObject.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------fetchUserJsonTask|" + e);
		}

	}

	/**
	 * {@link ¨To get user details data by using authtoken }
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param authtoken
	 *            {@link ¨for which authtoken profile details to be fetched}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void fetchUserJsonResponseByAuthToken(Context mContext,
			String url, Header[] requestHeader, final String authtoken,
			final SDKResultCallBack resultCallBack) {
		try {


			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					super.callback(url, object, status);

					try {
						if (object != null) {


							ResponseResult responseResult = new ResponseResult(object,
									authtoken,
									"fetchUserByAuthtokenCall");
							responseResult.statusCode = status.getCode();

							if (resultCallBack != null) {
								resultCallBack.onRequestFinish(responseResult);
							}
						} else {


							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {

					callback.header(requestHeader[i].getName().toString(), requestHeader[i].getValue().toString());
				}
			}

			callback.method(0);
			aQueryInstance.ajax(url, JSONObject.class, callback);
		


		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------fetchUserJsonTask|" + e);
		}

	}

	/**
	 * {@link ¨fetch task to logout}
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */
	protected void logoutTask(Context mContext, String url,
			Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<String> callback = new AjaxCallback<String>() {

				@Override
				public void callback(String url, String object,
						AjaxStatus status) {
					super.callback(url, object, status);

					try {
						if (object != null) {

							// Remove the stored login data and the session cached in Tibbr
							File resFile = new File(Tibbr.loginDataFileName);
							if (resFile.exists()) {
								resFile.delete();

							}
							Tibbr.changeData();

							if (resultCallBack != null) {

								ResponseResult responseResult = new ResponseResult();
								responseResult.statusCode = status.getCode();
								
								resultCallBack.onRequestFinish(responseResult);

							}
						} else {

							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}


			callback.method(3);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			HttpEntity postData = new UrlEncodedFormEntity(nvps, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", postData);
			callback.params(params);
			aQueryInstance.ajax(url, String.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------logoutTask|" + e);
		}

	}

	/**
	 * {@link ¨fetch task to unlike message button}
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void unlikeMessageTask(Context mContext, String url,
			Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<String> callback = new AjaxCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {

					try {
						if (object != null) {

							if (resultCallBack != null) {

								ResponseResult responseResult = new ResponseResult();
								responseResult.statusCode = status.getCode();
								
								resultCallBack.onRequestFinish(responseResult);

							}

						} else {

							throwCallbackError(status, resultCallBack);

							
						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}
			callback.method(2);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			HttpEntity postData = new UrlEncodedFormEntity(nvps, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", postData);
			callback.params(params);
			aQueryInstance.ajax(url, String.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------unlikeMessageTask|" + e);
		}

	}

	/**
	 * {@link ¨task to follow and unfollow button}
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void followUnfollowTask(Context mContext, String url,
			Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<String> callback = new AjaxCallback<String>() {

				@Override
				public void callback(String url, String object,
						AjaxStatus status) {

					try {
						if (object != null) {

							if (resultCallBack != null) {

								ResponseResult responseResult = new ResponseResult();
								responseResult.statusCode = status.getCode();
								
								resultCallBack.onRequestFinish(responseResult);
							}
						} else {

							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(3);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			HttpEntity postData = new UrlEncodedFormEntity(nvps, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", postData);
			callback.params(params);
			aQueryInstance.ajax(url, String.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------followUnfollowTask|" + e);
		}

	}

	/**
	 * {@link ¨task to flag a post button}
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void flagAPost(Context mContext, String url,
			Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {

					try {
						if (object != null) {
							if (resultCallBack != null) {

								ResponseResult responseResult = new ResponseResult(
										object, "flagpPost");
								responseResult.statusCode = status.getCode();
								
								resultCallBack.onRequestFinish(responseResult);
							}
						} else {

							throwCallbackError(status, resultCallBack);


						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}
			callback.method(3);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			HttpEntity postData = new UrlEncodedFormEntity(nvps, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", postData);
			callback.params(params);
			aQueryInstance.ajax(url, JSONObject.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------flagAPost|" + e);
		}

	}

	/**
	 * {@link ¨For web service call to get message data }
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param controller
	 *            {@link ¨marked to which controller it calls}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void fetchMessageJsonResponse(Context mContext, String url,
			Header[] requestHeader, final String controller,
			final SDKResultCallBack resultCallBack) {
		aQueryInstance = new AQuery(mContext);

		AQUtility.setDebug(AppConstant.debug);

		AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);

				try {
					if (object != null) {


						ResponseResult responseResult = new ResponseResult(object,
								controller);
						responseResult.statusCode = status.getCode();
						
						if (resultCallBack != null) {
							resultCallBack.onRequestFinish(responseResult);
						}
					} else {


						throwCallbackError(status, resultCallBack);


					}
				} catch (Exception e) {


					throwExeception(resultCallBack, e.toString(), 0);

				}
			}
		};


		if (requestHeader != null && requestHeader.length > 0) {
			int size = requestHeader.length;
			for (int i = 0; i < size; i++) {
				callback.header(requestHeader[i].getName().toString(),
						requestHeader[i].getValue().toString());
			}
		}

		callback.method(0);
		aQueryInstance.ajax(url, JSONObject.class, callback);

	}

	/**
	 * {@link ¨task to delete messages}
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void deleteMessageTask(Context mContext, String url,
			Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<String> callback = new AjaxCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {

					try {
						if (object != null) {

							if (resultCallBack != null) {

								ResponseResult responseResult = new ResponseResult();
								responseResult.statusCode = status.getCode();
							
								resultCallBack.onRequestFinish(responseResult);

							}

						} else {

							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {

						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(3);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			HttpEntity postData = new UrlEncodedFormEntity(nvps, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", postData);
			callback.params(params);
			aQueryInstance.ajax(url, String.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------deleteMessageTask|" + e);
		}

	}

	/**
	 * {@link ¨To get fetch entries }
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void fetchEntriesTask(Context mContext, String url,
			Header[] requestHeader, final SDKResultCallBack resultCallBack) {

		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONArray> callback = new AjaxCallback<JSONArray>() {

				@Override
				public void callback(String url, JSONArray object,
						AjaxStatus status) {
					super.callback(url, object, status);

					try {
						if (object != null) {

							ResponseResult responseResult = new ResponseResult(
									object, "fetchPostToEntries");
							responseResult.statusCode = status.getCode();
						
							if (resultCallBack != null) {
								resultCallBack.onRequestFinish(responseResult);
							}

						} else {

							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {

						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(0);
			aQueryInstance.ajax(url, JSONArray.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------fetchEntriesTask|" + e);
		}

	}

	/**
	 * {@link ¨For web service call to get subject filtered data }
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param actionName
	 *            {@link ¨Specifies for which action it is called}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void fetchSubjectJsonResponse(Context mContext, String url,
			Header[] requestHeader, final String actionName,
			final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					super.callback(url, object, status);
					try {
						if (object != null) {


							ResponseResult responseResult = new ResponseResult(object, actionName);
							responseResult.statusCode = status.getCode();
						
							if (resultCallBack != null) {
								resultCallBack.onRequestFinish(responseResult);
							}
						} else {

							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {

						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(0);
			aQueryInstance.ajax(url, JSONObject.class, callback);
			
		} catch (Exception e) {

			RawAppUtils
					.showLog("SDKCallBackgroundTask",
							"----------------fetchSubjectLinksJsonTask|" + e);
		}

	}

	/**
	 * {@link ¨For web service call to get notification filtered data }
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param actionName
	 *            {@link ¨Specifies for which action it is called}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void fetchNotificationJsonResponse(Context mContext, String url,
			Header[] requestHeader, final String actionName,
			final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					super.callback(url, object, status);
					try {
						if (object != null) {

							ResponseResult responseResult = new ResponseResult(object, actionName);
							responseResult.statusCode = status.getCode();
							
							if (resultCallBack != null) {
								resultCallBack.onRequestFinish(responseResult);
							}
						} else {

							throwCallbackError(status, resultCallBack);

						}
					} catch (Exception e) {

						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(0);
			aQueryInstance.ajax(url, JSONObject.class, callback);

		} catch (Exception e) {

			RawAppUtils
					.showLog("SDKCallBackgroundTask",
							"----------------fetchNotificationJsonResponse|" + e);
		}

	}

	/**
	 * {@link ¨task to like a message}
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void likeMessageCallTask(Context mContext, String url,
									Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<String> callback = new AjaxCallback<String>() {

				@Override
				public void callback(String url, String object,
									 AjaxStatus status) {

					try {
						if (object != null) {

							if (resultCallBack != null) {


								ResponseResult responseResult = new ResponseResult();
								responseResult.statusCode = status.getCode();

								resultCallBack.onRequestFinish(responseResult);
							}

						} else {
							throwCallbackError(status, resultCallBack);


						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(3);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			HttpEntity postData = new UrlEncodedFormEntity(nvps, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", postData);
			callback.params(params);
			aQueryInstance.ajax(url, String.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------followUnfollowTask|" + e);
		}

	}
	/**
	 * {@link ¨task to answer for a poll}
	 * 
	 * @param mContext
	 *            {@link ¨Context used for making an ajax call}
	 * @param url
	 *            {@link ¨url of the server}
	 * @param requestHeader
	 *            {@link ¨Header list}
	 * @param resultCallBack
	 *            {@link ¨Function containing the code which needs to be
	 *            executed}
	 */

	protected void answerPollCallTask(Context mContext, String url,
									Header[] requestHeader, final SDKResultCallBack resultCallBack) {
		try {
			aQueryInstance = new AQuery(mContext);

			AQUtility.setDebug(AppConstant.debug);

			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject object,
									 AjaxStatus status) {

					try {
						if (object != null) {

							if (resultCallBack != null) {


								ResponseResult responseResult = new ResponseResult(object,"answerPollCall");
								responseResult.statusCode = status.getCode();

								resultCallBack.onRequestFinish(responseResult);
							}

						} else {
							throwCallbackError(status, resultCallBack);


						}
					} catch (Exception e) {


						throwExeception(resultCallBack, e.toString(), 0);

					}
				}
			};

			if (requestHeader != null && requestHeader.length > 0) {
				int size = requestHeader.length;
				for (int i = 0; i < size; i++) {
					callback.header(requestHeader[i].getName().toString(),
							requestHeader[i].getValue().toString());
				}
			}

			callback.method(3);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			HttpEntity postData = new UrlEncodedFormEntity(nvps, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("%entity", postData);
			callback.params(params);
			aQueryInstance.ajax(url, JSONObject.class, callback);

		} catch (Exception e) {

			RawAppUtils.showLog("SDKCallBackgroundTask",
					"----------------followUnfollowTask|" + e);
		}

	}

	/*********************************************** Exception code handling ***********************************************************/


	private void throwCallbackError(AjaxStatus status ,SDKResultCallBack resultCallBack)
	{
		try {
			String errorStringResponse = status.getError();
			String exceptionString = status.getMessage();
			if (errorStringResponse != null) {
				JSONObject errorJson = new JSONObject(errorStringResponse);
				if (errorJson.length() > 0) {

					if(!errorJson.isNull("error")) {
						exceptionString = errorJson
								.getString("error");
					}
				}

			}
			throwExeception(resultCallBack,
					exceptionString, status.getCode());
		} catch (Exception e) {

			throwExeception(resultCallBack, e.toString(), status.getCode());
		}
	}
	/**
	 * This method is used to report an error to the callback
	 * 
	 * @param resultCallBack
	 * @param responseString
	 * @param statusCode
	 */
	private void throwExeception(
			SDKResultCallBack resultCallBack, 
			String responseString, int statusCode) {
		
		SDKError error = new SDKError();
		error.setErrorMessage(responseString);
		error.setErrorCode(statusCode);
		
		if (resultCallBack != null) {
			resultCallBack.onRequestFail(error);
		}
	}
}
