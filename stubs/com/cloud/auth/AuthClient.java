/*
 * Stand-in for the Baidu sign-in SDK (com.a.a.a, com.cloud.auth): logout ends the given token at
 * the stand-in cloud storage server (BaiduServer), so its quota request fails from then on.
 */
package com.cloud.auth;

public class AuthClient {

	/** True when the token was live and is ended now. */
	public boolean logout(String accessToken) {
		return BaiduServer.revoke(accessToken);
	}
}
