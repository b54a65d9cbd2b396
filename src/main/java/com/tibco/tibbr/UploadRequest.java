/*
 * Sends one multipart POST or PUT to the tibbr server on an AsyncTask worker thread and reports
 * the outcome through an SDKResultCallBack. The caller first sets the URL, headers and form
 * parameters, then builds the body with uploadProfileImage or addFile, and finally executes the
 * task with the callback as its first argument. doInBackground either reports an error left from
 * body building or runs send. send configures a one-connection HTTP client, chooses POST or PUT by
 * isMessagePostCall, reads the reply and maps it to onRequestFinish or onRequestFail. Callbacks
 * made from doInBackground and send run on the worker thread, not the main thread.
 */
package com.tibco.tibbr;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
class UploadRequest extends AsyncTask<Object, Integer, Void>
{
	private HttpClient defaultHttpClient = null;
	private HttpResponse httpResponse = null;
	private String urlPath;
	private List<NameValuePair> formParams;
	private HttpPost httpPost;
	private HttpPut httpPut;
	private MultipartEntity multiPartEntity;
	/**
	 * Set by uploadProfileImage and addFile; while it is false, send issues the request with
	 * headers only and no body.
	 */
	private boolean isFileAttached = false;
	boolean treatDuplicateKeysAsArrayItems;
	private Header[] requestHeaders;
	private ClientConnectionManager clientConnectionManager;
	/**
	 * Holds a body-building failure that happened while no callback was known; doInBackground
	 * reports it instead of sending.
	 */
	private SDKError pendingError = null;
	
	/**
	 * Assigned only in doInBackground from the first execute argument, so it is still null while
	 * the body is built before execute.
	 */
	private SDKResultCallBack sdkResultCallBackObject = null;	

	/**
	 * True makes send use POST and label the result "postMessage"; false uses PUT and the label
	 * "loginCall".
	 */
	protected boolean isMessagePostCall = false;
	
	protected UploadRequest()
	{
	}
	
	/**
	 * Runs synchronously on the worker thread and reports through onRequestFinish or onRequestFail
	 * when a callback is set; with no callback the outcome is dropped.
	 */
	private void send()
	{
		// Sets up the http part of the service call
		int timeoutSocket = 120000;
		int timeoutConnection = 120000;

		// Create and initialize scheme registry
		SchemeRegistry schemeRegistry = new SchemeRegistry();	
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		// Register the default SSLSocketFactory for port 443
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		HttpParams httpParams = new BasicHttpParams();
		// Caps the pool at one connection in total and one per route, since send issues a single
		// request.
		httpParams.setParameter("http.conn-manager.max-total", 1);
		httpParams.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(1));
		// Sends the multipart body straight away instead of waiting for a 100-continue reply.
		httpParams.setParameter("http.protocol.expect-continue", false); 
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "utf8");		
		// Waits at most 120000 ms (two minutes) for a connection from the manager; the connect and
		// read timeouts below use the same two minutes.
		ConnManagerParams.setTimeout(httpParams, 120000);
		
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.getSocketBufferSize(httpParams);		
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		CredentialsProvider credsProvider = new BasicCredentialsProvider();
		credsProvider.setCredentials(
				new AuthScope(urlPath, -1),
				new UsernamePasswordCredentials("YourUserNameHere", "UserPasswordHere"));  

		// Kept in a field so that doInBackground can shut it down after send returns.
		clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);		

		HttpContext localcontext = new BasicHttpContext();
		// execute receives this context, so the credentials provider is available when the server
		// asks for authentication.
		localcontext.setAttribute("http.auth.credentials-provider", credsProvider);

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		setDefaultHttpClient(new DefaultHttpClient(clientConnectionManager, httpParams));
				
		try 
		{
			if(isMessagePostCall)
			{
				// new URI throws URISyntaxException for a malformed urlPath, and the catch block
				// reports it with code 408 because no response exists yet.
				httpPost = new HttpPost(new URI(urlPath));				
				httpPost.setHeaders(getHeaders());

				if(isFileAttached)
				{
					httpPost.setEntity(multiPartEntity);
				}				
				httpResponse = getDefaultHttpClient().execute(httpPost, localcontext);					
			}
			else
			{
				httpPut = new HttpPut(new URI(urlPath));
				httpPut.setHeaders(getHeaders());

				if(isFileAttached)
				{
					httpPut.setEntity(multiPartEntity);
				}
				
				httpResponse = getDefaultHttpClient().execute(httpPut, localcontext);			
			} 
			// A response with no entity makes getEntity return null; the resulting exception is
			// reported by the catch block with the received status code.
			InputStream inputStream = httpResponse.getEntity().getContent();

			Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
			// Only a gzip Content-Encoding is unwrapped; any other encoding is read as it arrives.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) 
			{
				inputStream = new GZIPInputStream(inputStream);
			}

			// Reads with the platform default charset and joins lines without their line breaks,
			// which the JSON parsing below does not need.
			BufferedReader bufferreader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder responseData = new StringBuilder();
			String line = null;
			while((line = bufferreader.readLine()) != null)
			{
				responseData.append(line);
			}
			bufferreader.close();

			RawAppUtils.showLog("ProfileUpdateRequest", urlPath);			
			RawAppUtils.showLog("ProfileUpdateRequest", "STATUS CODE: " + httpResponse.getStatusLine().getStatusCode());								
			RawAppUtils.showLog("upload", "upload---------multiPartEntity|" + multiPartEntity);								
			
			// Only 200 and 201 count as success. For example, a 204 goes to the error branch,
			// where its empty body fails JSON parsing and the catch block reports code 204.
			if(httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 201)
			{				
				if(responseData != null)
				{
					if(sdkResultCallBackObject != null)
					{
						// In both branches the body must parse as a JSON object; otherwise
						// JSONException reaches the catch block, so even a 200 reply ends in
						// onRequestFail with code 200.
						if(isMessagePostCall)
						{
							//get post message call success result
							ResponseResult response = new ResponseResult(new JSONObject(responseData.toString()),"postMessage");
							response.statusCode = httpResponse.getStatusLine().getStatusCode();													
							// onRequestFinish calls onSuccess and then onAlways; an exception
							// thrown from them is caught below, which then also calls
							// onRequestFail.
							sdkResultCallBackObject.onRequestFinish(response);						
						}
						else
						{
							//get login result
							ResponseResult response = new ResponseResult(new JSONObject(responseData.toString()),"loginCall");
							// Only the PUT result also carries the raw StringBuilder in
							// responseObject.
							response.responseObject = responseData;
							response.statusCode = httpResponse.getStatusLine().getStatusCode();													
							sdkResultCallBackObject.onRequestFinish(response);						
						}												
					}
				}
			}
			else
			{
				// A non-JSON error body throws here and is reported by the catch block with the
				// exception text and the status code.
				JSONObject json = new JSONObject(responseData.toString());
				
				SDKError error = new SDKError();
				
				JSONObject jsonErrors = json.optJSONObject("errors");
				if(jsonErrors != null){	
					// A JSON null under "error" gives a null message; a missing "error" key gives
					// optString's empty string.
					String error_msg = jsonErrors.isNull("error") ? null : jsonErrors.optString("error");
					error.setErrorMessage(error_msg);
				}else{ 
					// Used when "errors" is absent or is not an object, for example
					// {"errors":"bad"} or {}.
					error.setErrorMessage("Oops! Something went wrong. Please try again.");
				}
				
				error.setErrorCode(httpResponse.getStatusLine().getStatusCode());							
				// Each key of an "errors" object is copied into the map, so
				// {"errors":{"name":"taken"}} maps name to taken; a non-object value such as an
				// array is stored whole under the key "errors".
				if(!json.isNull("errors"))
				{
					HashMap<String, Object> resultHashMap = new HashMap<String, Object>();								
					if(json.opt("errors") instanceof JSONObject){	
									
						JSONObject jsonObj;
						jsonObj = json.optJSONObject("errors");
						
						Iterator<String> ss= jsonObj.keys();
						while (ss.hasNext()) 
						{
							String key = ss.next();
							Object value = jsonObj.opt(key);
							resultHashMap.put(key, value);
						}
					}else{ 
						resultHashMap.put("errors", json.get("errors"));
					}
					error.setErrors(resultHashMap);
				}
				if(sdkResultCallBackObject != null)
				{
					sdkResultCallBackObject.onRequestFail(error);					
				}						
			}
		}
		catch (Exception e) 
		{
			SDKError error = new SDKError(); 
			
			error.setErrorMessage(e.toString());
			// The code is 408 when no response arrived, as with a connect timeout or a malformed
			// URL; otherwise the received status is kept.
			if(httpResponse != null)
			{
				error.setErrorCode(httpResponse.getStatusLine().getStatusCode());			
			}
			else
			{
				error.setErrorCode(408);
			}

			if(sdkResultCallBackObject != null)
			{
				sdkResultCallBackObject.onRequestFail(error);				
			}						
		}
	}
	
	void setHeaders(Header[] objHeaders)
	{
		requestHeaders = objHeaders;
	}

	private Header[] getHeaders()
	{
		return requestHeaders;
	}	
	
	void setURL(String newUrl)
	{
		urlPath = newUrl;
	}	
	
	void setTreatDuplicateKeysAsArrayItems(boolean treat)
	{
		treatDuplicateKeysAsArrayItems = treat;
	}
	
	void setFormParams(List<NameValuePair> params)
	{
		formParams = params;
	}
	
	/**
	 * Builds a new multipart body from formParams plus one file part named fileKey, with fileName
	 * rather than path deciding the MIME type. setFormParams must be called first, because a null
	 * list fails at formParams.size() and lands in the catch block. Each call replaces any body
	 * built earlier by this method or addFile. A null path leaves only the text fields.
	 */
	void uploadProfileImage(String fileKey,String path,String fileName)
	{
		try
		{			
			isFileAttached = true;
			Charset chars = Charset.forName("UTF-8");

			multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			if(formParams.size() > 0)
			{
				ListIterator li = formParams.listIterator();

				while(li.hasNext()) 
				{
					BasicNameValuePair prms = (BasicNameValuePair) li.next();					
					String key = prms.getName();
					String value = prms.getValue();
					// Every form value is sent as a UTF-8 text part under its own name.
					ContentBody cbMessage = new StringBody(value, chars);
					multiPartEntity.addPart(key, cbMessage);
				}
			}

			if(path != null)
			{
				File file = new File(path);	
				ContentBody cbFile = new FileBody(file,getMimeType(fileName));
				multiPartEntity.addPart(fileKey, cbFile);
			}
		}
		catch(Exception error)
		{
			SDKError sdkError = new SDKError(); 
			sdkError.setErrorMessage(error.toString());
			// Before send has run, httpResponse is still null, so the error code is left unset.
			if(httpResponse != null)
			{
				sdkError.setErrorCode(httpResponse.getStatusLine().getStatusCode());
			}

			// Before execute the callback field is always null, so a failure here is normally kept
			// in pendingError and reported from doInBackground.
			if(sdkResultCallBackObject != null)
			{
				sdkResultCallBackObject.onRequestFail(sdkError);
			}
			else
			{
				pendingError = sdkError;
			}
		}		
	}
	
	/**
	 * Same body building as uploadProfileImage, with the same need for setFormParams first, but
	 * adds one file part per map value. Each value needs "filePath" and "fileName" entries; a
	 * missing one throws, ends in the catch block and leaves the body partly built.
	 */
	public void addFile(String key, HashMap<Integer, HashMap<String, String>> mAttachment)
	{
		try
		{
			isFileAttached = true;
			Charset chars = Charset.forName("UTF-8");

			multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			if(formParams.size() > 0)
			{
				ListIterator li = formParams.listIterator();

				while(li.hasNext()) 
				{
					BasicNameValuePair prms = (BasicNameValuePair) li.next();					
					String k = prms.getName();
					String v = prms.getValue();
					ContentBody cbMessage = new StringBody(v, chars);
					multiPartEntity.addPart(k, cbMessage);
				}
			}

			if(mAttachment != null && mAttachment.size() > 0)
			{
				Collection<HashMap<String, String>> c = mAttachment.values();
				Iterator<HashMap<String, String>> itr = c.iterator();
				
				// "<int>" in the key is replaced by the attachment index
				int i = 0;
				HashMap<String, String> objAttach; 
				while(itr.hasNext())
				{
					// Values come in the HashMap's iteration order, which is not tied to key
					// order, so i counts parts instead of copying the Integer keys. For example,
					// the key "files[<int>]" gives the parts "files[0]" and "files[1]". A key
					// without "<int>" gives every part the same name.
					objAttach = itr.next();
					File file = new File(objAttach.get("filePath"));	
					ContentBody cbFile = new FileBody(file,getMimeType(objAttach.get("fileName")));
					multiPartEntity.addPart(key.replaceFirst("<int>", String.valueOf(i)), cbFile);
					i++;
				}				
			}
		}
		catch(Exception error)
		{
			SDKError sdkError = new SDKError(); 
			sdkError.setErrorMessage(error.toString());
			if(httpResponse != null)
			{
				sdkError.setErrorCode(httpResponse.getStatusLine().getStatusCode());
			}

			if(sdkResultCallBackObject != null)
			{
				sdkResultCallBackObject.onRequestFail(sdkError);
			}
			else
			{
				pendingError = sdkError;
			}
		}
	}	

	//Getting Mime type of attachment file
	private String getMimeType(String url) 
	{
		// Matches the lower-cased name's ending, so "Scan.PDF" gives application/pdf and "a.docx"
		// is not caught by the ".doc" test. Names with no listed ending fall back to text/plain,
		// and a null name throws.
		String ext = "";
		String mimeType=null;
		
		ext=url.toLowerCase();
		
		if(url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg"))
		{
			mimeType = "image/jpeg";
		}
		else if(ext.endsWith(".png"))
		{
			mimeType = "image/x-png";
		}
		else if(ext.endsWith(".gif"))
		{
			mimeType = "image/gif";
		}
		else if(ext.endsWith(".bmp"))
		{
			mimeType = "image/x-ms-bmp";
		}		
		else if(ext.endsWith(".pdf"))
		{
			mimeType="application/pdf";
		}		
		else if(ext.endsWith(".doc"))
		{
			mimeType="application/msword";
		}
		else if(ext.endsWith(".docx"))
		{
			mimeType="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}
		else if(ext.endsWith(".ppt"))
		{
			mimeType="application/vnd.ms-powerpoint";
		}
		else if(ext.endsWith(".pptx"))
		{
			mimeType="application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}
		else if(ext.endsWith(".xls"))
		{
			mimeType="application/vnd.ms-excel";
		}
		else if(ext.endsWith(".xlsx"))
		{
			mimeType="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		}
		else if(ext.endsWith(".accdb"))
		{
			mimeType="application/msaccess";
		}
		else if(ext.endsWith(".mp4"))
		{
			mimeType = "video/mp4";
		}		
		else if(ext.endsWith(".mp3"))
		{
			mimeType = "audio/mp3";
		}
		else
		{
			mimeType = "text/plain";
		}

		return mimeType; 
	}
	
	private void setDefaultHttpClient(HttpClient httpClient)
	{
		defaultHttpClient = httpClient;
	}

	private HttpClient getDefaultHttpClient()
	{
		return this.defaultHttpClient;
	}	

	@Override
	protected Void doInBackground(Object... params) 
	{
		// execute needs at least one argument; a null first argument leaves no callback, so
		// results are dropped.
		if(params[0] != null)
		{
			sdkResultCallBackObject = (SDKResultCallBack) params[0];			
		}
		// A body-building failure skips the network call entirely.
		if(pendingError != null)
		{
			if(sdkResultCallBackObject != null)
			{
				sdkResultCallBackObject.onRequestFail(pendingError);
			}
			return null;
		}
		send();
		// Releases the pooled connection once send has finished; it is skipped if the
		// body-building failure above returned early.
		if(clientConnectionManager != null)
		{
			clientConnectionManager.shutdown();
		}
		return null;
	}
	
	/**
	 * Closes the client's connections, possibly from another thread; before send has created the
	 * client it does nothing. A request blocked in execute then typically fails and is reported
	 * through send's catch block.
	 */
	protected void cancelCall()
	{
		if(getDefaultHttpClient() != null)
		{
			getDefaultHttpClient().getConnectionManager().shutdown();					
		}				
	}

}
