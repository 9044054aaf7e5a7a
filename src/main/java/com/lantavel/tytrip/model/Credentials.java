package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * Where the money of an AA bill came from: a member id and its name.
 */
public class Credentials implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username; // 成员id
	private String password; // 成员名称

	/**
	 * Returns the username (成员id).
	 */
	public String buildFieldString() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
