/*
 * Public-field result of a login call: a success flag, a message, and the account's type, username
 * and login ID. JSON keys beyond these are ignored.
 */
package vn.net.lannetix.sdk.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse {
	
	public boolean status;

	public String message;

	public String type;
	
	public String username;
	
	public String loginID;
}
