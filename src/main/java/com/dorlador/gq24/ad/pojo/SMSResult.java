package com.dorlador.gq24.ad.pojo;

import com.dorlador.gq24.utility.Result;

/** The answer of the registration and SMS steps: the registration code, where one is given. */
public class SMSResult extends Result {

	private static final long serialVersionUID = 1L;

	public String data;

	public String getData() {
		return data;
	}
}
