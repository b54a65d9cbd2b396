/*
 * Builds the shared request metadata from app constants, device details and the stored signature,
 * either as a parameter map or as a semicolon-separated header string.
 */
package com.dorlador.gq24.utility;

import android.content.Context;

import java.util.HashMap;

public class RequestUtil {
	
	private static HashMap<String, Object> param = new HashMap<String, Object>();
	public static HashMap<String, Object> getCommonRequestParam(Context ctx){
		
		// Filled only on the first call and then returned as is, so a signature saved later is not
		// reflected in the map.
		if(param.isEmpty()){
			param.put("AppId", ConstantValue.APP_ID);
			param.put("System", ConstantValue.APP_SYSTEM);
			param.put("AppVersion", AppInfo.getCurrVersion(ctx));
			param.put("X-Udid", DeviceUtil.getUUID(ctx));
			param.put("Device", DeviceUtil.getBuildModel());
			param.put("Signature", getAppSignature(ctx));
			return param;
		}
		return param;
	}
	
	public static String getAppSignature(Context ctx){
		return PersonInfoStore.getInstance().getPersonInfo(ctx).getSignature();
	}

	/**
	 * Rebuilt on every call, giving
	 * ",AppId:YOUR_APP_ID;System:android;AppVersion:v;X-Udid:id;Device:model;Signature:sig", with
	 * no semicolon after the signature.
	 */
	public static String getCommonRequestHeader(Context ctx) {
		String appversion = ConstantKey.APP_VERSION + ":" + AppInfo.getCurrVersion(ctx)+ ";";
		String xudid = ConstantKey.UUID+":"+DeviceUtil.getUUID(ctx) + ";";
		String device = ConstantKey.DEVICE+":"+DeviceUtil.getBuildModel() + ";";
		String signature = ConstantKey.SIGNATURE+":"+getAppSignature(ctx);
		
		return  ",AppId:YOUR_APP_ID;System:android;" + appversion + xudid + device + signature;
	}
}
