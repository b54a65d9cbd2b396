package com.quabevik.model;

import android.content.Context;

import com.quabevik.loader.DeviceInfo;
import com.quabevik.loader.FileCache;

/**
 * One item of an ad: an image or a text at a place in the banner, with its click address. A
 * full-screen layout gives each item a vertical and a horizontal place as well; the views call
 * them large (vertical) and small (horizontal).
 */
public final class AdItem {

	private int width;
	private int height;
	private int x;
	private int y;
	private int vWidth;
	private int vHeight;
	private int vX;
	private int vY;
	private int hWidth;
	private int hHeight;
	private int hX;
	private int hY;
	private String md5;
	private String vMd5;
	private String hMd5;
	private String src;
	private String vSrc;
	private String hSrc;
	private String clickUrl;
	private TextItem text;

	private static boolean isSet(String s) {
		return s != null && s.length() > 0;
	}

	/** The file an image is cached under: its MD5 when given, else its file name. */
	private static String cacheName(String md5, String url) {
		return isSet(md5) ? md5 : FileCache.getFileName(url);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setVWidth(int vWidth) {
		this.vWidth = vWidth;
	}

	public void setVHeight(int vHeight) {
		this.vHeight = vHeight;
	}

	public void setVX(int vX) {
		this.vX = vX;
	}

	public void setVY(int vY) {
		this.vY = vY;
	}

	public void setHWidth(int hWidth) {
		this.hWidth = hWidth;
	}

	public void setHHeight(int hHeight) {
		this.hHeight = hHeight;
	}

	public void setHX(int hX) {
		this.hX = hX;
	}

	public void setHY(int hY) {
		this.hY = hY;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setVMd5(String vMd5) {
		this.vMd5 = vMd5;
	}

	public void setHMd5(String hMd5) {
		this.hMd5 = hMd5;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setVSrc(String vSrc) {
		this.vSrc = vSrc;
	}

	public void setHSrc(String hSrc) {
		this.hSrc = hSrc;
	}

	/** Fills the device placeholders in; clickParam as in DeviceInfo.replacePlaceholders. */
	public void setClickUrl(String url, Context context, int clickParam) {
		clickUrl = DeviceInfo.replacePlaceholders(url, context, clickParam);
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setText(TextItem text) {
		this.text = text;
	}

	public TextItem getTextItem() {
		return text;
	}

	public int getLeft() {
		return x;
	}

	public int getTop() {
		return y;
	}

	/** Never null; "" for a text item. */
	public String getImageUrl() {
		return isSet(src) ? src : "";
	}

	public String getCacheName() {
		return cacheName(md5, getImageUrl());
	}

	public int getSmallLeft() {
		return hX;
	}

	public int getSmallTop() {
		return hY;
	}

	public int getSmallWidth() {
		return hWidth;
	}

	public int getSmallHeight() {
		return hHeight;
	}

	/** The horizontal image, else the plain one. */
	public String getSmallImageUrl() {
		return isSet(hSrc) ? hSrc : getImageUrl();
	}

	public String getSmallCacheName() {
		return isSet(hSrc) ? cacheName(hMd5, hSrc) : getCacheName();
	}

	public int getLargeLeft() {
		return vX;
	}

	public int getLargeTop() {
		return vY;
	}

	public int getLargeWidth() {
		return vWidth;
	}

	public int getLargeHeight() {
		return vHeight;
	}

	/** The vertical image, else the plain one. */
	public String getLargeImageUrl() {
		return isSet(vSrc) ? vSrc : getImageUrl();
	}

	public String getLargeCacheName() {
		return isSet(vSrc) ? cacheName(vMd5, vSrc) : getCacheName();
	}
}
