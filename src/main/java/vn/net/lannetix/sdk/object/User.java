/*
 * Serializable holder of a user's name, type and login ID. The private constructor and the lack of
 * setters mean instances come only from reflection, as Jackson data binding does.
 */
package vn.net.lannetix.sdk.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {
	private String username;
	
	private String type;
	
	private String loginID;

	private User() {
	}

	public String getUsername() {
		return username;
	}

	public String getType() {
		return type;
	}

	public String getLoginID() {
		return loginID;
	}
}
