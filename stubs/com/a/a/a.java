/*
 * Stand-in for the Baidu sign-in SDK (its renamed entry class com.a.a.a): sign-in is plain here;
 * no web page is shown and the user counts as allowing access, so the listener gets a new access
 * token (from the stand-in server com.cloud.auth.BaiduServer) and the user name on the main thread.
 */
package com.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cloud.auth.AuthListener;
import com.cloud.auth.AuthResult;
import com.cloud.auth.BaiduServer;

public class a {

	public void a(Activity activity, String apiKey, String[] scopes, final AuthListener listener) {
		final AuthResult result = new AuthResult(BaiduServer.issue(), BaiduServer.USER);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(result);
			}
		});
	}
}
