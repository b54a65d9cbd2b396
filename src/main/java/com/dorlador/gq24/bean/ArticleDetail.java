/*
 * Flat holder for one article's fields, with its column colour split into red, green and blue
 * ints; JournalDao writes it to and reads it from the acticledetail table.
 */
package com.dorlador.gq24.bean;

public class ArticleDetail {

	public String id;
	public Double atype;
	public Double cmsid;
	public Double video;
	public Double audio;
	public String layout;
	public String shareimage;
	public String thumbnail_image;
	public String title;
	public String date;
	public String topic;
	public Double cells;
	public String columnTitle;
	public String columnType;
	public int red;
	public int green;
	public int blue;
	public String content_path;
	public String url;

}
