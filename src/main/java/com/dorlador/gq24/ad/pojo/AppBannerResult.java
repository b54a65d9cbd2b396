/*
 * A Result that also carries the banner's pictures in banner, which has a getter but no setter.
 */
package com.dorlador.gq24.ad.pojo;

import com.dorlador.gq24.utility.Result;

import java.util.List;

public class AppBannerResult extends Result {

	private static final long serialVersionUID = 1L;

	private List<AppBanner> banner;

	public List<AppBanner> getBanner() {
		return banner;
	}
}
