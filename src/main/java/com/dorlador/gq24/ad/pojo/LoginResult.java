package com.dorlador.gq24.ad.pojo;

import com.dorlador.gq24.utility.Result;

/** The answer of a login or a registration: the user. */
public class LoginResult extends Result {

	private static final long serialVersionUID = 1L;

	public PersonInfo data;

	public PersonInfo getData() {
		return data;
	}
}
