/*
 * Plain serializable holder for a signed-in user's identity and auth token, with no parsing logic.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;

 public class LoginDataModel implements Serializable {

	public int id ;
	public String firstName;
	public String lastName;
	public String displayName;
	public String login;
	public String authToken;
	public String profileImageUrl;
}
