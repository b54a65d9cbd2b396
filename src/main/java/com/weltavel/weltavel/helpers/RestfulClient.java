/*
 * Builds and sends one HTTP request through Apache HttpClient and decodes the JSON reply with Gson
 * into either a Class or a generic Type given at construction. Callers set the URL, method,
 * headers, parameters, JSON body, credentials and timeout, then call execute. execute builds the
 * request for the method and passes it to executeHttpRequest. That method adds the API headers,
 * attaches authentication and body, and sends the request. It records the status code, reason
 * phrase and raw body in fields that the getters read afterwards, and errors while sending or
 * decoding are caught there and give a null result.
 */
package com.weltavel.weltavel.helpers;

import com.weltavel.weltavel.Bypass;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RestfulClient {
    public enum RestfulMethod { GET, DELETE, POST, PUT }

    /**
     * Timeout in seconds; it is multiplied by 1000 to give the connection and socket timeouts in
     * milliseconds.
     */
    private int timeout = 30;
    /**
     * code, message and response hold the result of the latest request. They keep their earlier
     * values if a request fails before a reply is read.
     */
    private int code;
    private String message;
    private String url;
    private String json;
    private String username;
    private String password;
    private String response;
    /**
     * Target for Gson decoding; klass is used when set, otherwise type.
     */
    private Type type;
    private Class<?> klass;
    private RestfulMethod mMethod;
    /**
     * Last request built by execute, exposed through getRequest.
     */
    private HttpUriRequest mRequest;
    /**
     * headers are added to every request. parameters go into the query string for GET and into a
     * form-encoded body for POST and PUT, and DELETE ignores them.
     */
    private List<NameValuePair> headers;
    private List<NameValuePair> parameters;
    private Gson gson = new Gson();

    public RestfulClient() {
        headers = new ArrayList<NameValuePair>();
        parameters = new ArrayList<NameValuePair>();
    }

    public RestfulClient(String url, Class<?> klass) {
        headers = new ArrayList<NameValuePair>();
        parameters = new ArrayList<NameValuePair>();

        this.url = url;
        this.klass = klass;
    }

    public RestfulClient(String url, Type type) {
        headers = new ArrayList<NameValuePair>();
        parameters = new ArrayList<NameValuePair>();

        this.url = url;
        this.type = type;
    }

    public void addHeader(NameValuePair pair) {
        headers.add(pair);
    }

    public void addParameter(NameValuePair pair) {
        parameters.add(pair);
    }

    /**
     * Uses the method stored by setMethod, which must be called first because the switch needs a
     * non-null method. Otherwise it behaves like execute(RestfulMethod).
     */
    public Object execute() throws Exception {
        Object object = null;
        HttpUriRequest request = null;

        switch (mMethod) {
            case GET: {
                request = new HttpGet(url + toQueryString(parameters));
                break;
            }
            case DELETE: {
                request = new HttpDelete(url);
                break;
            }
            case POST: {
                request = new HttpPost(url);
                break;
            }
            case PUT: {
                request = new HttpPut(url);
                break;
            }
            default: break;
        }

        if (request != null) {
            mRequest = request;
            object = executeHttpRequest(request);
        }
        return object;
    }

    /**
     * Builds the request for the given method, records it in mRequest, and returns the decoded
     * reply or null. Only GET puts parameters in the URL; any body is attached later in
     * executeHttpRequest.
     */
    public Object execute(final RestfulMethod method) throws Exception {
        Object object = null;
        HttpUriRequest request = null;

        switch (method) {
            case GET: {
                request = new HttpGet(url + toQueryString(parameters));
                break;
            }
            case DELETE: {
                request = new HttpDelete(url);
                break;
            }
            case POST: {
                request = new HttpPost(url);
                break;
            }
            case PUT: {
                request = new HttpPut(url);
                break;
            }
            default: break;
        }

        if (request != null) {
            mRequest = request;
            object = executeHttpRequest(request);
        }

        return object;
    }

    /**
     * Sends the given pre-encoded token as a Basic Authorization header on every later request
     * from this client.
     */
    public void setBasicAuthentication(String token) {
        addHeader(new BasicNameValuePair("Authorization", "Basic " + token));
    }

    /**
     * BasicScheme turns the stored credentials into an Authorization header when
     * executeHttpRequest runs, and only if both values are non-null.
     */
    public void setBasicAuthentication(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public int getCode() {
        return code;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getJson() {
        return json;
    }

    public String getMessage() {
        return message;
    }

    public String getPassword() {
        return password;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getResponse() {
        return response;
    }

    public HttpUriRequest getRequest() {
        return mRequest;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(RestfulMethod method) {
        this.mMethod = method;
    }

    /**
     * Reads line by line and appends a newline after each line, including the last, so CR LF
     * endings become LF. A read failure is rethrown as RuntimeException, which executeHttpRequest
     * catches.
     */
    private String convertInputStreamToString(InputStream inputStream) {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        try {
            for (String line = null; (line = reader.readLine()) != null;) {
                result.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }

    private Object executeHttpRequest(HttpUriRequest request) throws Exception {
        final String API_KEY = Bypass.API_KEY;
        final String API_VERSION = "3";

        // The versioned ACCEPT header and the API key header go on every request, before the
        // caller's own headers.
        request.addHeader("ACCEPT", "application/vnd.weltavel.app-v" + API_VERSION + "+json");
        request.addHeader("X_BYPASS_API_KEY", API_KEY);

        for (NameValuePair pair : headers) {
            request.addHeader(pair.getName(), pair.getValue());
        }

        if (username != null && password != null) {
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
            request.addHeader(new BasicScheme().authenticate(credentials, request));
        }

        if (!parameters.isEmpty()) {
            if (request instanceof HttpPost) {
                ((HttpPost) request).setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
            } else if (request instanceof HttpPut) {
                ((HttpPut) request).setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
            }
        }

        // If both parameters and json are set, the JSON entity set here replaces the form entity
        // on POST and PUT.
        if (json != null) {
            request.addHeader("Content-type", "application/json");

            if (request instanceof HttpPost) {
                ((HttpPost) request).setEntity(new StringEntity(json, "UTF-8"));
            } else if (request instanceof HttpPut) {
                ((HttpPut) request).setEntity(new StringEntity(json, "UTF-8"));
            }
        }

        // A new client is made for each request and its connection manager is shut down in
        // finally, so no connection is reused between calls.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout * 1000);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout * 1000);

        Object object = null;
        InputStream inputStream = null;
        HttpResponse response;

        try {
            response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();

            // Status and reason phrase are recorded before the body is read, so they are kept even
            // if decoding then fails.
            code = response.getStatusLine().getStatusCode();
            message = response.getStatusLine().getReasonPhrase();
            this.response = convertInputStreamToString(inputStream);

            inputStream.close();
            // A body that is not valid JSON makes Gson throw, and the catch below turns that into
            // a null result.
            object = gson.fromJson(this.response, (klass != null) ? klass : type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return object;
    }

    /**
     * Returns an empty string when there are no pairs. Otherwise (q, "a b") and (page, "2") give
     * ?q=a+b&page=2. Only values are URL-encoded; names are appended as given.
     */
    private String toQueryString(List<NameValuePair> pairs) throws Exception {
        StringBuilder queryString = new StringBuilder();

        if (!pairs.isEmpty()) {
            queryString.append("?");

            for (NameValuePair pair : pairs) {
                // Once the "?" is written the length is 1, so the first pair gets no "&" and every
                // later pair does.
                queryString.append((queryString.length() > 1) ? "&" : "")
                           .append(pair.getName())
                           .append("=")
                           .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }

        return queryString.toString();
    }
}
