/*
 * Extends Result with likecount, sowhatcount, like and soWhat, all held as strings.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

public class Getvoteinfo extends Result {

	public String likecount;
	public String sowhatcount;

	public String like;
	public String soWhat;
}
