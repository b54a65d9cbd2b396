/*
 * A serializable bean of the user's fields; each field is read and written through its own getter
 * and setter, with no checks or conversion.
 */
package com.dorlador.gq24.ad.pojo;

import java.io.Serializable;

/** The signed-in user; no signature means nobody is signed in. */
public class PersonInfo implements Serializable {

	/**
	 * Kept fixed so that a PersonInfo stored or passed in serialized form still reads back after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are strings, uid included, and no constructor sets them, so each stays null until
	 * a setter or deserialization fills it.
	 */
	private String uid;
	private String username;
	private String mobile;
	private String avatar;
	private String fromsite;
	private String signature;
	private String email;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFromsite() {
		return fromsite;
	}

	public void setFromsite(String fromsite) {
		this.fromsite = fromsite;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
