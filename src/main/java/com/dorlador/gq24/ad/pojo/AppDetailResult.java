/*
 * A Result that also carries the recommended apps in apps, which has a getter but no setter.
 */
package com.dorlador.gq24.ad.pojo;

import com.dorlador.gq24.utility.Result;

import java.util.List;

public class AppDetailResult extends Result {

	private static final long serialVersionUID = 1L;

	private List<AppDetail> apps;

	public List<AppDetail> getApps() {
		return apps;
	}
}
