package com.dorlador.gq24.utility;

import java.io.Serializable;

/**
 * Base of the server's answers: the status ("1" for success), its message and, where the answer
 * carries it, the login state.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String message;
	public String loginStatus;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getLoginStatus() {
		return loginStatus;
	}
}
