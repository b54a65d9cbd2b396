/*
 * Flattens one resource object into flat fields: basic resource data, an optional application
 * definition, file details carried as name/value custom properties, preview and download links
 * from action_links, and a message id nested under recent_actions. Each section has its own
 * presence check, so an absent section leaves its fields at their defaults. Any exception is
 * logged and ends parsing, keeping whatever was assigned before it.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourcesDataModel implements Serializable{
	/**
	 * The -1 survives only for a null input; once parsing starts, optInt turns a missing app_id
	 * into 0.
	 */
	public int resourcesAppID=-1;
	public String resourcesCreatedAt=null;
	public String resourcesDescription=null;
	public String resourcesID=null;
	public String resourcesOriginalLocation=null;
	public String resourcesTitle=null;
	public String resourcesName=null;
	public String resourceType = null;
	public String resourcesKey=null;
	public String fileName = null;
	public String fileDownloadUrl=null;
	public String filePreviewUrl=null;
	public String fileIconImage=null;
	public String fileThumbnailUrl=null;
	/**
	 * The 800 by 600 defaults hold unless a file_original_width or file_original_height custom
	 * property is found.
	 */
	public int fileOriginalWidth=800;
	public int fileOriginalHeight = 600;
	public int filePreviewWidth = 0;
	public int filePreviewHeight = 0;
	public String displayTarget=null;
	public String actionUrlPreview=null;
	public String actionLabel=null;
	public String guid=null;
	public String appDefApptype=null;
	public String appDefCreatedAt=null;
	public String appDefGloaballySubscribed=null;
	public String appDefIconUrl=null;
	public String appDefLargeIconUrl=null;
	public String appDefname=null;
	public String appDePromoIcon1Url=null;
	public String appDePromoIcon2Url=null;
	public String appDefPublisher=null;
	public String appDefScope=null;
	public String appDefShortDescription=null;
	public String appDefUpdatedAt=null;
	public String appDefVersion=null;
	public String fileIconUrl=null;
	public String resourcesApplicationIconUrl=null;
	public int fileSize=0;
	public boolean appDefDeleted=false;
	public boolean appDefFeatured=false;
	public int appDefId=0;
	public String actionUrlDownload=null;
	public String fileContentType=null;
	public int messageId=0;
	
	public ResourcesDataModel(JSONObject jobject)
	{
		// A null object returns at once, so every field keeps its initializer.
		if(jobject==null)
			return;
		try{
			this.resourcesAppID=jobject.optInt("app_id");
			this.resourcesID=jobject.optString("id");
			// resourcesName is filled from the "title" key.
			this.resourcesName=jobject.optString("title");
			// A present "type" key wins even when its value is empty; "resource_type" is read only
			// when "type" is absent.
			if(jobject.has("type")){
				this.resourceType=jobject.optString("type");
			}
			else{
				this.resourceType=jobject.optString("resource_type");
			}
			this.resourcesDescription=jobject.optString("description");
			this.resourcesOriginalLocation=jobject.optString("url");
			this.resourcesKey=jobject.optString("key");
			this.fileIconUrl=jobject.optString("image");
			if(!jobject.isNull("application_definition"))
			{
				JSONObject appDefObject=jobject.optJSONObject("application_definition");
				if(appDefObject!=null)
				{
					this.guid=appDefObject.optString("guid");
					this.appDefApptype=appDefObject.optString("app_type");
					this.appDefCreatedAt=appDefObject.optString("created_at");
					this.appDefGloaballySubscribed=appDefObject.optString("gloabally_subscribed");
					this.appDefIconUrl=appDefObject.optString("icon_url");
					this.appDefLargeIconUrl=appDefObject.optString("large_icon_url");
					this.appDefname=appDefObject.optString("name");
					this.appDePromoIcon1Url=appDefObject.optString("promo_icon_1_url");
					this.appDePromoIcon2Url=appDefObject.optString("promo_icon_2_url");
					this.appDefPublisher=appDefObject.optString("publisher");
					this.appDefScope=appDefObject.optString("scope");
					this.appDefShortDescription=appDefObject.optString("short_description");
					this.appDefUpdatedAt=appDefObject.optString("updated_at");
					this.appDefVersion=appDefObject.optString("version");
					this.appDefDeleted=appDefObject.optBoolean("deleted");
					this.appDefFeatured=appDefObject.optBoolean("featured");
					this.appDefId=appDefObject.optInt("id");
					// appDefIconUrl and resourcesApplicationIconUrl both end up holding the
					// definition's icon_url.
					this.resourcesApplicationIconUrl=appDefObject.optString("icon_url");
				}
			}
			
			// custom_properties is a list of name/value pairs matched case-insensitively, so
			// {"name":"FILE_SIZE","value":2048} sets fileSize to 2048; names not tested below are
			// ignored, and a repeated name keeps its last value.
			if(!jobject.isNull("custom_properties"))
			{
				JSONArray customPropertiesArray=jobject.optJSONArray("custom_properties");
				int customPropertiesArrcount=customPropertiesArray.length();
				for(int j=0;j<customPropertiesArrcount;j++)
				{
					JSONObject customPropertiesObject=customPropertiesArray.optJSONObject(j);
					if(customPropertiesObject!=null)
					{
						String propertyName=customPropertiesObject.optString("name");
						if(propertyName.equalsIgnoreCase("file_name"))
						{
							this.fileName=customPropertiesObject.optString("value");
						}
						else if(propertyName.equalsIgnoreCase("file_content_type"))
						{
							this.fileContentType=customPropertiesObject.optString("value");
						}
						else if(propertyName.equalsIgnoreCase("file_size"))
						{
							this.fileSize=customPropertiesObject.optInt("value");
						}
						else if(propertyName.equalsIgnoreCase("file_download_url"))
						{
							this.fileDownloadUrl=customPropertiesObject.optString("value");
						}
						else if(propertyName.equalsIgnoreCase("file_preview_url"))
						{
							this.filePreviewUrl=customPropertiesObject.optString("value");
						}
						else if(propertyName.equalsIgnoreCase("file_icon_image"))
						{
							this.fileIconImage=customPropertiesObject.optString("value");
						}
						else if(propertyName.equalsIgnoreCase("file_thumbnail_url"))
						{
							this.fileThumbnailUrl=customPropertiesObject.optString("value");
						}
						else if(propertyName.equalsIgnoreCase("file_original_width"))
						{
							// A property that is present but non-numeric sets the width to 0, not
							// back to the 800 default.
							this.fileOriginalWidth=customPropertiesObject.optInt("value");
						}
						else if(propertyName.equalsIgnoreCase("file_original_height"))
						{
							this.fileOriginalHeight=customPropertiesObject.optInt("value");
						}
						else if(propertyName.equalsIgnoreCase("file_preview_width"))
						{
							this.filePreviewWidth=customPropertiesObject.optInt("value");
						}
						else if(propertyName.equalsIgnoreCase("file_preview_height"))
						{
							this.filePreviewHeight=customPropertiesObject.optInt("value");
						}
					}
				}
			}
			if(!jobject.isNull("action_links"))
			{	
				JSONArray actionLinksArray=jobject.optJSONArray("action_links");
				if(actionLinksArray!=null)
				{
					int actionLinksArrcount=actionLinksArray.length();
					// Each link overwrites displayTarget and actionLabel, so both end with the
					// last link's values, while a URL is kept only for a link labelled Preview or
					// Download in any case; for links [Preview, Download] both URLs are set and
					// actionLabel ends as "Download".
					for(int k=0;k<actionLinksArrcount;k++)
					{
						JSONObject actionLinksObject=actionLinksArray.optJSONObject(k);
						this.displayTarget=actionLinksObject.optString("display_target");
						this.actionLabel=actionLinksObject.optString("label");
						String actionLabeURL=actionLinksObject.optString("url");
						if(actionLabel.toString().equalsIgnoreCase("Preview"))
						{
							this.actionUrlPreview=actionLabeURL;
						}
						else if(actionLabel.toString().equalsIgnoreCase("Download")) {
							this.actionUrlDownload=actionLabeURL;
						}
					}
				}
			}
			if(!jobject.isNull("recent_actions"))
			{
				// The message id is reached through recent_actions, then og_share, then message;
				// an absent level leaves messageId at 0.
				JSONObject recent_actions=jobject.optJSONObject("recent_actions");
				if(!recent_actions.isNull("og_share"))
				{
					JSONObject og_share=recent_actions.optJSONObject("og_share");
					if(!og_share.isNull("message"))
					{
						JSONObject messageObject=og_share.optJSONObject("message");
						messageId=messageObject.optInt("id");
					}
				}
			}
		}catch (Exception error) {
			RawAppUtils.showLog("ResourcesDataModel", "parsing error|" + error);
		}
	}
	
}
