/*
 * Stand-in for the Baidu sign-in SDK (its renamed classes com.a.a.a and com.cloud.auth), which no
 * package registry serves: the callback of a sign-in.
 */
package com.cloud.auth;

public interface AuthListener {

	void onComplete(AuthResult result);

	void onError(String error);

	void onCancel();
}
