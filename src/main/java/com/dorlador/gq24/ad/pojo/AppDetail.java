package com.dorlador.gq24.ad.pojo;

/** One recommended app: its icon, name, description and link. */
public class AppDetail {

	private String app_name;
	private String app_desc;
	private String app_img;
	private String app_link;

	public String getApp_name() {
		return app_name;
	}

	public String getApp_desc() {
		return app_desc;
	}

	public String getApp_img() {
		return app_img;
	}

	public String getApp_link() {
		return app_link;
	}
}
