/*
 * Stand-in for the Baidu sign-in SDK (com.a.a.a, com.cloud.auth): what a sign-in hands back.
 */
package com.cloud.auth;

public class AuthResult {

	private final String accessToken;
	private final String userName;

	public AuthResult(String accessToken, String userName) {
		this.accessToken = accessToken;
		this.userName = userName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserName() {
		return userName;
	}
}
