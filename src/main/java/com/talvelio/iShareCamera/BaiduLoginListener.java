package com.talvelio.iShareCamera;

import android.widget.Toast;

import com.cloud.auth.AuthListener;
import com.cloud.auth.AuthResult;

/**
 * Receives the login outcome for the activity: success keeps and saves the token and posts 4 for
 * the authorized state, error posts 3, cancel only toasts; each path sets busy itself.
 */
class BaiduLoginListener implements AuthListener {
	final BaiduActivity activity;

	BaiduLoginListener(BaiduActivity activity) {
		this.activity = activity;
	}

        @Override
	public void onComplete(AuthResult logininfo) {
		// A null result is ignored, leaving busy and the UI unchanged.
		if (logininfo != null) {
			activity.accessKey = logininfo.getAccessToken();
			System.out.println("Get baidu access token, user:"
					+ logininfo.getUserName());

			activity.saveAccessKey(activity.accessKey);
			activity.messageHandler
					.sendEmptyMessage(4);
			activity.busy = true;
		}
	}

        @Override
	public void onError(String message) {
		activity.messageHandler.sendEmptyMessage(3);
		activity.busy = false;
	}

        @Override
	public void onCancel() {
		Toast.makeText(activity.getApplicationContext(), "Login cancelled",
				Toast.LENGTH_SHORT).show();
		activity.busy = false;
	}
}
