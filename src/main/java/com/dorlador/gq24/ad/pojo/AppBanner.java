package com.dorlador.gq24.ad.pojo;

/** One picture of the app recommendations' banner and the page it links to. */
public class AppBanner {

	private String image;
	private String link;

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}
}
