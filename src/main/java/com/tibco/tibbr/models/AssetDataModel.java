/*
 * Turns one attachment JSON object into a serializable holder whose public fields callers read
 * directly, and keeps a private mapping from a file name or web address to a content-type string.
 * The constructor first resets every field to null or 0. It then copies each key through
 * org.json's opt getters, which return an empty string or 0 for a missing key instead of throwing.
 * A null argument makes the first getter throw; the catch logs it and leaves the reset defaults in
 * place.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AssetDataModel implements Serializable {
	
	public int attachableId ;
	public int dataFileSize;
	public int id;
	public int height;
	public int width;
	public String createdAt;
	public String dataContentType;
	public String dataFileName;
	public String downloadUrl;
	public String previewUrl;
	public String originalLocation;
	/**
	 * previewLocation and originalLocation are what MessageDataModel copies into its image lists
	 * when dataContentType contains image.
	 */
	public String previewLocation;
	
	/**
	 * Parsing never throws to the caller: an exception is logged under this class's tag, so fields
	 * assigned before the failure keep parsed values and the rest keep the defaults set just
	 * above.
	 */
	public AssetDataModel(JSONObject jObject) {
		
		attachableId = 0;
		dataFileSize = 0;
		id = 0;
		height = 0;
		width = 0;
		createdAt = null;
		dataContentType = null;
		dataFileName = null;
		downloadUrl = null;
		previewUrl = null;
		originalLocation = null;
		previewLocation = null;
		
		try {
			
			createdAt = jObject.optString("created_at");
			dataContentType = jObject.optString("data_content_type");
			dataFileName = jObject.optString("data_file_name");
			dataFileSize = jObject.optInt("data_file_size");
			id = jObject.optInt("id");
			downloadUrl = jObject.optString("download_url");
			previewUrl = jObject.optString("preview_url");
			previewLocation = jObject.optString("preview_location");
			attachableId = jObject.optInt("attachable_id");
			originalLocation = jObject.optString("original_location");
			height = jObject.optInt("height");
			width = jObject.optInt("width");
			
		} catch (Exception e) {
			RawAppUtils.showLog("AssetDataModel", "parsing error|" + e);			
		}
	}
	/**
	 * Lower-cases the argument and tests it against extensions in a fixed order, returning the
	 * first match. The argument must be non-null, because toLowerCase is called on it straight
	 * away.
	 */
	private String getMimeType(String url) 
		{
			String s = url.toLowerCase();
		   	 if(s.endsWith(".jpg") || s.endsWith(".jpeg"))
		   	  {
		   	  return "image/jpeg";	   		 
		   	  }
		   	 else if (s.endsWith(".png"))
	   		 {
	   		  return "image/x-png";	   		 
	   		 }
		   	 else if (s.endsWith(".gif"))
	   		 {
	   		  return "image/gif";	   		 
	   		 }
		   	 else if (s.endsWith(".bmp"))
	   		 {
	   		  return "image/x-ms-bmp";	   		 
	   		 }
		   	
	   		 else if(s.endsWith(".dtb"))
	   		 {
	   		 	return "application/dtb";
	   		  	
	   		 }
	   		 else if (s.endsWith(".dxp"))
	   		 {
	   		 	return "application/dxp";
	   		 }
	   		 else if (s.endsWith(".ics"))
	   		 {   
	   		 	return "application/ics";	 
	   		 }
	   		 else if (s.endsWith(".mpp"))
	   		 {   
	   		 	return "application/mpp";	 
	   		 }
	   		 else if(s.endsWith(".msg"))
	   		 {
	   		 	return "application/msg";
	   		 	
	   		 }
	   		 else if(s.endsWith(".vsd"))
		   	 { 
		   		return "application/vsd"; 
		   		 
		   	 }
		   	 else if(s.endsWith(".zip"))
		   	 {
	   			return "application/zip";
		   
		   	 }
			 else if (s.endsWith(".vnt"))
		   	 {
			 	return "application/vnt";
		  	 	 
		   	 }
		   	 else if(s.endsWith(".pdf"))
		  	 {
		   		return "application/pdf";		   	
		   		 
		   	 }
		   	 else if(s.endsWith(".doc"))
		   	 {
		   		return "application/msword";
		   	 }
			 else if(s.endsWith(".docx"))
		   	 {   
		   		 return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		   		 
		   	 }
		   	 else if(s.endsWith(".ppt"))
		   	 {
		   		return "application/vnd.ms-powerpoint"; 
		   	 }
			 else if(s.endsWith(".pptx"))
		  	 {
		   		return "application/vnd.openxmlformats-officedocument.presentationml.presentation";	   	
		  	 }
			 else if(s.endsWith(".xls"))
			  {
				return "application/vnd.ms-excel" ;
			  }
			 else if(s.endsWith(".xlsx"))
			  {
				return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" ;
			  }
			 else if(s.endsWith(".accdb"))
			  {
				return "application/msaccess";
			 }
			 else if(s.endsWith(".mp4"))
			  {
				return "video/mp4";
			 }
		   	 else if(s.endsWith(".mp3"))
		   	 {
		   		 return "audio/mp3";
		   	 }
		   	 else if(s.startsWith("http://") || s.startsWith("https://"))
		   	 {	
		   		return "link";
		   	 }
		   	 else if (s.endsWith(".txt"))
		   	 {
		   		return "text";
		   	 }
		   	 else
		   	 {
		   		return "text/plain";
		   	 }
		}
}
