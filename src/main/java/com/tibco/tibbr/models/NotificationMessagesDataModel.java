/*
 * Maps one notification object onto five strings from the id, ntype, ntime, status and text keys;
 * missing keys become empty strings, while a null argument throws on the first read, is logged,
 * and leaves every field null.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationMessagesDataModel implements Serializable {
	
	public String messageId = null;
	public String messageType = null;
	public String messageTime = null;
	public String messageStatus = null;
	public String message = null;
	
	public NotificationMessagesDataModel(JSONObject jObject)
	{
		try {
			this.messageId=jObject.optString("id");
			this.messageType=jObject.optString("ntype");
			this.messageTime=jObject.optString("ntime");
			this.messageStatus=jObject.optString("status");
			this.message=jObject.optString("text");
		} catch (Exception error) {
			RawAppUtils.showLog("NotificationMessagesModel", "parsing error|" + error);
		}
	}
}
