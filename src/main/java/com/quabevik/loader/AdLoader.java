/*
 * Fetches a JSON layout description on a background thread and parses it into an AdConfig of
 * AdGroup solutions, each holding AdInfo banners made of AdItem slices. The result goes to a
 * ConfigCallback through AdLoaderHandler, on the thread that built the loader. The constructor
 * prepares state and may preload cached JSON. start() launches run(), which calls loadConfig()
 * until it yields a config, the attempts run out or cancel() is called. loadConfig() uses
 * preloaded JSON first, then the network, then the file cache, and writes freshly fetched JSON
 * back to the cache only after a full parse succeeds.
 */
package com.quabevik.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quabevik.model.AdConfig;
import com.quabevik.model.AdGroup;
import com.quabevik.model.AdInfo;
import com.quabevik.model.AdItem;
import com.quabevik.model.TextItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdLoader implements Runnable {
	private String configKey;
	private String url;
	private Logger2 requestLogger;

	/**
	 * run() loops while this is true, and cancel() or a successful load clears it. It is volatile
	 * so the worker sees a cancel() made from another thread.
	 */
	private volatile boolean running;
	private final Thread worker;
	/**
	 * Package-private so AdLoaderHandler can read it when delivering results.
	 */
	ConfigCallback callback;
    private Context context;
    
	// params
	public int screenWidth, screenHeight, scaleMode, closeMode;
	private Handler handler;
	
	// json data
	private String cachedJson;

	// cancel fail retry
	private int retryCount;
	/**
	 * The default of three allows up to three load attempts, and disableRetry() lowers it to one.
	 */
	private int maxRetries;

	public AdLoader(Context context, String configKey, String url, ConfigCallback callback) {
		//initialize vars
		running = true;
		requestLogger = null;
		// A no-argument Handler binds to the Looper of the constructing thread, so the loader must
		// be built on a thread that has one, and callbacks arrive there.
		handler = new AdLoaderHandler(this);
		retryCount = 0;
		maxRetries = 3;

		// set callback
		this.configKey = configKey;
		this.url = url;
		this.callback = callback;
		this.context = context;

		//read json string from local cache
		cachedJson = null;
		
		// Cached JSON is preloaded only when DeviceInfo.getNetworkType2 returns 0; otherwise
		// loadConfig() goes to the network first.
		if (DeviceInfo.getNetworkType2(context) == 0){
			cachedJson = FileCache.getInstance().readText(configKey, "layout.json");  // try to load from cache directory  
		}

		// create diagnostor
		running = true;
		requestLogger = new Logger2(context, configKey);
		requestLogger.log("cID=" + configKey);
		requestLogger.log("url=" + url);

		// the request thread starts in start(), once the caller has set the screen sizes
		worker = new Thread(this);
	}

	public final void start() {
		worker.start();
	}

	/**
	 * Returns an open stream only for an HTTP 200 response. Any other status disconnects and any
	 * exception is swallowed, so callers get null and must handle it. The connect and read
	 * timeouts are 3 and 5 seconds.
	 */
	public static InputStream openStream(String url){
		InputStream is = null;
		
		try {
			URL urlObj = new URL(url);
		    HttpURLConnection urlConnection = (HttpURLConnection)urlObj.openConnection();
		    urlConnection.setConnectTimeout(3000);  
		    urlConnection.setReadTimeout(5000); 
		    
		    if (200 == urlConnection.getResponseCode()) {
		    	is = urlConnection.getInputStream();
			} else {
				urlConnection.disconnect();
			}
		} catch(Exception ex){}
		
		return is;
	}
	
	/**
	 * Reads the whole stream as text, appends a newline after every line and closes the stream.
	 * Null input yields null, and an IOException midway returns the text read so far.
	 */
	public static String readStream(InputStream is){
		if (is == null) 
			return null;
		
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = null;
		StringBuilder sb = new StringBuilder();
		
		try {    
		    while ((line = br.readLine()) != null) {    
		        sb.append(line + "\n");    
		    }    
		} catch (IOException e) {  
			e.printStackTrace();  
		} finally {    
		    try {    
		    	is.close();    
		    } catch (IOException e) {  
		    	e.printStackTrace();  
		    }    
		}    
		
		return sb.toString();
	}

	/**
	 * Returns null when the key is missing; a JSON error is printed and also yields null, so
	 * callers never see an exception.
	 */
	public static String getString(JSONObject json, String key){
		String val = null;
		try {
			if (json.has(key))
				val = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return val;
	}
	
	/**
	 * Uses the same pattern for ints: a missing or unreadable key yields 0, so optional fields
	 * default to zero.
	 */
	private static int getInt(JSONObject json, String key){
		int val = 0;
		try {
			if (json.has(key))
				val = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return val;
	}
	
	private AdConfig loadConfig() {
		AdConfig config = null;
		boolean fetched = false;
		try {
			// Preloaded JSON skips the network. Otherwise a failed request (null stream) falls
			// back to the file cache, and only a successful request marks the text for writing
			// back at the end.
			if (cachedJson == null || cachedJson.length() == 0) {
				InputStream is = openStream(url);
				cachedJson = readStream(is);
				
				if (is == null){  // load json from cache
					cachedJson = FileCache.getInstance().readText(this.configKey, "layout.json");
				} else {
					fetched = true;
					is.close();   
				}
				
			}
			
			requestLogger.log("jsonStr:" + cachedJson);

			JSONObject json = new JSONObject(cachedJson);

			// create main ad config
			config = new AdConfig();

			// read system values
			try {
				// The sys and option blocks each have their own try, so a missing or malformed
				// field there is only logged. Fields read before it are kept, those after it keep
				// their defaults, and parsing continues.
				JSONObject sysObj = json.getJSONObject("sys");
				int version = sysObj.getInt("version");
				config.cacheDays = sysObj.getInt("dropcache");
				config.logServerUrl = sysObj.getString("logserverurl");
				String logkey = sysObj.getString("logkey");
				int gpstimeout = sysObj.getInt("gpstimeout");
				config.setImageTimeout(sysObj.getInt("imgtimeout"));
				int retrieveinterval = sysObj.getInt("retrieveinterval");
				config.logInterval = sysObj.getInt("loginterval");
			} catch (Exception ex) {
				requestLogger.log(ex.getMessage());
			}
			try {

				JSONObject optionObj = json.getJSONObject("option");
				config.setBgColor(optionObj.getString("bgcolor"));
				config.setTransition(optionObj.getInt("transition"));
				config.setInterval(optionObj.getInt("intval"));
				int cid = optionObj.getInt("cid");
				config.setC(optionObj.getInt("c"));
				config.setIc(optionObj.getInt("ic"));
				config.zoom = getInt(optionObj, "zoom");
			} catch (Exception ex) {
				requestLogger.log(ex.getMessage());
			}

			// load ad data info
			AdInfo adInfo = null;
			JSONArray boxObj = null;
			// box takes precedence over full, and only full sets display mode 1, which later gives
			// each slice separate vertical and horizontal layouts.
			if (json.has("box")) {
				//compact mode
				boxObj = json.getJSONArray("box");
			} else if (json.has("full")){
				//full mode
				boxObj = json.getJSONArray("full");
				config.setDisplayMode(1);
			}
			
			//set screen width/height
			config.setScreenWidth(screenWidth);
			config.setScreenHeight(screenHeight);

			// A missing or empty box or full array returns null without writing the cache, which
			// run() treats as a failed attempt.
			if (null == boxObj || boxObj.length() == 0) 
				return null;
			
			for (int index = 0, len = boxObj.length(); index < len; index++) {
				JSONObject soluObj = boxObj.getJSONObject(index);

				// create a solution
				AdGroup solution = new AdGroup();
				int sid = soluObj.getInt("sid");
				int fix = getInt(soluObj, "fix");
				solution.setSid(sid);
				solution.setFix(fix);

				int percent = soluObj.getInt("percent");
				int impression = soluObj.getInt("impression");
				int showFrequency = getInt(soluObj,"showfrequency");
				int showInterval = getInt(soluObj,"showintval");
				int showCycle = getInt(soluObj,"showcycle");
				solution.setPercent(percent);
				solution.setImpression(impression);
				solution.setShowFrequency(showFrequency);
				solution.setShowInterval(showInterval);
				solution.setShowCycle(showCycle);

				// read impression log
				try {
					// Restores this solution's impression history from cached text of the form
					// showCount;dateExp;lastShow. A missing file or malformed text is ignored and
					// leaves the defaults.
					String logTxt = FileCache.getInstance().readText(this.configKey, "solutionlog_" + solution.getSid());
					if (logTxt != null && logTxt.length() > 0){
						String[] arry = logTxt.split(";");
						solution.showCount = DeviceInfo.toInt(arry[0]);
						solution.dateExp = DeviceInfo.toInt(arry[1]);
						solution.lastShow = DeviceInfo.toLong(arry[2]);
					}
				} catch (Exception ex) {
				}
			
				JSONArray adArray = soluObj.getJSONArray("banner");
				for (int index2 = 0, len2 = adArray.length(); index2 < len2; index2++) {
					JSONObject adObj = adArray.getJSONObject(index2);

					// set base parameter
					adInfo = new AdInfo();
					adInfo.setScreenWidth(screenWidth);
					adInfo.setScreenHeight(screenHeight);

					// set background color
					String bgcolor = AdLoader.getString(adObj, "bgcolor");
					// A banner without its own bgcolor inherits the config-wide colour from the
					// option block.
					if (null == bgcolor || bgcolor.length() == 0)
						adInfo.setBgColorValue(config.getBgColor());
					else
						adInfo.setBgColor(bgcolor);

					// set md5 and url
					String pmd5 = AdLoader.getString(adObj, "pmd5");
					adInfo.setPackageMd5(pmd5);
					String packageUrl = AdLoader.getString(adObj, "packageurl");
					adInfo.setPackageUrl(packageUrl);
					
					// This is a two-digit code: the tens give the transition type and the units
					// the subtype, so 12 gives type 1, subtype 2. Zero inherits the option-level
					// transition, split the same way. Any code in the 30s maps to type 2 with
					// subtype 3.
					int transition = getInt(adObj, "transition");
					int tmp1 = transition / 10;
					int tmp2 = transition % 10;
					if (transition == 0) {
						adInfo.setTransitionType(config.getTransition() / 10);
						adInfo.setTransitionSubtype(config.getTransition() % 10);
					} else {
						if (tmp1 == 3){
							adInfo.setTransitionType(2);
							adInfo.setTransitionSubtype(tmp1);
						} else {
							adInfo.setTransitionType(tmp1);
							adInfo.setTransitionSubtype(tmp2);
						}
					}
					// Unlike the getInt fields, intval, bid, percent, track, action, sday and eday
					// are required: a missing one throws, and the whole load returns null.
					adInfo.setInterval(adObj.getInt("intval"));

					int bid = adObj.getInt("bid");
					adInfo.setBid(bid);

					int percent2 = adObj.getInt("percent");
					adInfo.setPercent(percent2);

					// set track url
					String trackUrls = adObj.getString("track");
					adInfo.setTrackUrls(trackUrls, context);
					int action = adObj.getInt("action");
					String sday = adObj.getString("sday");
					String eday = adObj.getString("eday");
					adInfo.setStartDay(sday);
					adInfo.setEndDay(eday);
					
					//logstart
					adInfo.setLogStart(getInt(adObj, "logstart"));
					
					//idencode
					adInfo.setIdEncode(getInt(adObj, "idencode"));
					
					//close mode
					config.closeButton = getInt(adObj, "closebtn");
					
					// These are the banner's design width and height; slice coordinates are in
					// this space, and the scaling below is skipped when either one is zero.
					int advWidth = AdLoader.getInt(adObj, "w");
					int advHeight = AdLoader.getInt(adObj, "h");
				
					// read slice element data
					JSONArray sliceArry = adObj.getJSONArray("slice");
					for (int index3 = 0, len3 = sliceArry.length(); index3 < len3; index3++) {
						JSONObject sliceObj = sliceArry.getJSONObject(index3);

						AdItem item = new AdItem();
						int width = AdLoader.getInt(sliceObj, "width");
						int height = AdLoader.getInt(sliceObj, "height");
						int x = AdLoader.getInt(sliceObj, "x");
						int y = AdLoader.getInt(sliceObj, "y");
						
						item.setWidth(width);
						item.setHeight(height);
						item.setX(x);
						item.setY(y);
						
						// vertical and horizontal layouts in full mode
						if (config.getDisplayMode() == 1){
							int vwidth = AdLoader.getInt(sliceObj, "vwidth");
							int vheight = AdLoader.getInt(sliceObj, "vheight");
							int vx = AdLoader.getInt(sliceObj, "vx");
							int vy = AdLoader.getInt(sliceObj, "vy");
							
							int hwidth = AdLoader.getInt(sliceObj, "hwidth");
							int hheight = AdLoader.getInt(sliceObj, "hheight");
							int hx = AdLoader.getInt(sliceObj, "hx");
							int hy = AdLoader.getInt(sliceObj, "hy");
							
							// Full-mode zoom scales the vertical layout by screenWidth / advWidth
							// and the horizontal one by screenWidth / advHeight. For example,
							// screenWidth 1080 and advWidth 540 turn vwidth 300 into 600. Without
							// zoom or a design size, both layouts cover the whole screen from the
							// origin.
							if (config.zoom == 1 && advWidth > 0 && advHeight > 0) {
								//full screen width
								item.setVWidth(vwidth * screenWidth / advWidth);
								item.setVHeight(vheight * screenWidth / advWidth);
								item.setVX(vx * screenWidth / advWidth);
								item.setVY(vy * screenWidth / advWidth);
								
								item.setHWidth(hwidth * screenWidth / advHeight);
								item.setHHeight(hheight * screenWidth / advHeight);
								item.setHX(hx * screenWidth / advHeight);
								item.setHY(hy * screenWidth / advHeight);
							} else {
								//full screen
								item.setVWidth(screenWidth);
								item.setVHeight(screenHeight);
								item.setVX(0);
								item.setVY(0);
								
								item.setHWidth(screenWidth);
								item.setHHeight(screenHeight);
								item.setHX(0);
								item.setHY(0);
							}
						}
		

						String md5 = AdLoader.getString(sliceObj, "md5");
						item.setMd5(md5);
						String vmd5 = AdLoader.getString(sliceObj, "vmd5");
						item.setVMd5(vmd5);
						String hmd5 = AdLoader.getString(sliceObj, "hmd5");
						item.setHMd5(hmd5);
						
						String src = AdLoader.getString(sliceObj, "src");
						item.setSrc(src);
						String vsrc = AdLoader.getString(sliceObj, "vsrc");
						item.setVSrc(vsrc);
						String hsrc = AdLoader.getString(sliceObj, "hsrc");
						item.setHSrc(hsrc);					

						//track url
						String curl = sliceObj.getString("click");
						
						// click is required, so a slice without it aborts the whole load.
						item.setClickUrl(curl, context, adInfo.getClickParam());
					
						// text properties
						try {
							// Text is optional: a missing text object or empty content leaves the
							// slice without a TextItem, and any error in this block is ignored.
							JSONObject textObj = sliceObj.getJSONObject("text");
							String content = AdLoader.getString(textObj, "content");
							if (null != content && content.length() > 0) {
								TextItem ti = new TextItem();

								ti.text = content;
								ti.textSize = getInt(textObj, "size");
								String color = "";
								color = AdLoader.getString(textObj, "color");
								ti.setColor(color);									
								ti.bold = getInt(textObj, "bold");
								ti.italic = getInt(textObj, "italic");
								ti.underline = getInt(textObj, "underline");
								ti.styleFlag = getInt(textObj, "wrap");
								String backcolor = "";
								backcolor = AdLoader.getString(textObj, "bgcolor");
								ti.setBgColor(backcolor);

								item.setText(ti);
							}
						} catch (Exception ex) {}

						// add to slice array
						adInfo.addItem(item);
					}
					
					// adjust object's position and size
					if (screenWidth > 0 && screenHeight > 0 && config.getDisplayMode() != 1) {
						ArrayList images = adInfo.getItems();
						if (advWidth > 0 && advHeight > 0) {
							// Zoom fits the width and keeps the aspect ratio. With screenWidth
							// 1080 and advWidth 540, x 100 becomes 200, width 300 becomes 600, and
							// height 150 becomes 150 * 600 / 300 = 300.
							if (config.zoom == 1) {
								for (int i2 = 0; i2 < images.size(); i2++) {
									AdItem si = (AdItem) images.get(i2);
									si.setX(si.getX() * screenWidth / advWidth);
									si.setY(si.getY() * screenWidth / advWidth);
									int textWidth = si.getWidth();
									si.setWidth(screenWidth * si.getWidth() / advWidth);
									if (textWidth > 0)
										si.setHeight(si.getHeight() * si.getWidth() / textWidth);
								}

								// adjust y value to center object
								int haveHeight = 0;
								// haveHeight is the lowest slice bottom after scaling. Every slice
								// then shifts by half the spare height: screenHeight 1920 and
								// haveHeight 1000 add 460 to each y, and a taller layout gives a
								// negative shift.
								for (int i2 = 0; i2 < images.size(); i2++) {
									AdItem si = (AdItem) images.get(i2);
									if (si.getY() + si.getHeight() > haveHeight)
										haveHeight = si.getY() + si.getHeight();
								}
								for (int i2 = 0; i2 < images.size(); i2++) {
									AdItem si = (AdItem) images.get(i2);
									si.setY(si.getY() + (screenHeight - haveHeight) / 2);
								}
							} else {

								// fill to background image
								for (int i2 = 0; i2 < images.size(); i2++) {
									// Without zoom, x and width scale by screenWidth / advWidth,
									// and y and height scale by screenHeight / advHeight. The two
									// axes scale independently, so the design is stretched to fill
									// the screen.
									AdItem si = (AdItem) images.get(i2);
									si.setX(screenWidth * si.getX() / advWidth);
									si.setY(screenHeight * si.getY() / advHeight);
									si.setWidth(screenWidth * si.getWidth() / advWidth);
									si.setHeight(screenHeight * si.getHeight() / advHeight);
								}
							}
						}
					}
					
					solution.addAd(adInfo);
				}

				// add to config
				config.addGroup(solution);
			}

			// save layout to cache
			if (fetched)
				FileCache.getInstance().writeText(this.configKey, "layout.json", cachedJson);
		} catch (Exception ex) {
			// Any parse or I/O failure is logged and the result becomes null, so a partially built
			// config never reaches the callback.
			requestLogger.log(ex.getMessage());
			ex.printStackTrace();
			config = null;
		} 

		return config;
	}

	/**
	 * Stops the loop and interrupts a pending retry sleep. A load already in progress has its
	 * result dropped by the running check that follows loadConfig().
	 */
	public final void cancel() {
		this.running = false;
		worker.interrupt();
	}

	/**
	 * Limits run() to a single attempt, because with maxRetries at 1 the first failure ends the
	 * loop.
	 */
	public final void disableRetry(@SuppressWarnings("unused") int flag) {
		maxRetries = 1;
	}

	@Override
	public final void run() {
		// Each attempt posts its result, so the callback receives null for every failed load and a
		// non-null config at most once.
		while (running) {
			AdConfig config = loadConfig();
			
			if (!running)
				break;

			Message msg = new Message();
			msg.obj = config;
			handler.sendMessage(msg);

			// close thread
			if (null != config) {
				running = false;
				continue;
			}

			// retry
			try {
				// Clearing cachedJson sends the next attempt back to the network. With the default
				// three attempts, the first and second failures each wait 10 seconds, and the
				// third ends the loop.
				cachedJson = null;
				retryCount++;
				if (retryCount < maxRetries) {
					if (maxRetries <= 1){
						running = false;
					} else {
						Thread.sleep(10 * 1000);
					}
				} else {
					running = true;
					break;
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
