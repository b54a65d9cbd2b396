package com.tibco.tibbr;

import java.util.HashMap;

/**
 * The error handed to {@link SDKResultCallBack#onError(SDKError)}: a message, the HTTP status code
 * (0 when the request never got an answer it could read) and, for upload calls, the server's
 * "errors" fields.
 */
public class SDKError {

	private String errorMessage;
	private int errorCode;
	private HashMap<String, Object> errors;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public HashMap<String, Object> getErrors() {
		return errors;
	}

	public void setErrors(HashMap<String, Object> errors) {
		this.errors = errors;
	}
}
