package com.talvelio.iShareCamera;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import org.json.JSONObject;

import com.talvelio.iShareCamera.api.NetworkUtil;

/**
 * Sends the SSID and password to the camera over the open session and shows progress until the
 * reply arrives.
 */
class SaveWifiClickListener implements OnClickListener {
	final PostWifiPasswordActivity postWifiPasswordActivity;

	SaveWifiClickListener(PostWifiPasswordActivity activity) {
		this.postWifiPasswordActivity = activity;
	}

	@Override
	public void onClick(View v) {
		String password = this.postWifiPasswordActivity.passwordEdit.getText().toString();
		// wifiPassword holds the entered Wi-Fi password. WifiResponseThread later compares the
		// camera's PASSWD against it.
		this.postWifiPasswordActivity.wifiPassword = password;

		if (!password.equals(this.postWifiPasswordActivity.confirmPasswordEdit.getText().toString())) {
			Toast.makeText(this.postWifiPasswordActivity, this.postWifiPasswordActivity.getString(R.string.msg_password_confirm_error), Toast.LENGTH_SHORT).show();
			return;
		}
		System.out.println("Session:" + this.postWifiPasswordActivity.session);
		// The SSID and password go into the JSON as quoted JSON strings.
		String str_format = "{\"DESCRIPT\":\"SETWIFI\", \"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"NETWORK\":{\"WIFI\":{\"EN\":1,\"ESSID\":%s,\"PASSWD\":%s}}}}";
		String ssid = this.postWifiPasswordActivity.ssid;
		password = this.postWifiPasswordActivity.wifiPassword;
		// The Wi-Fi password is masked in the log output
		System.out.println("Cmd:" + String.format(str_format, JSONObject.quote(ssid), "\"******\""));

		String cmd = String.format(str_format, JSONObject.quote(ssid), JSONObject.quote(password));
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
				this.postWifiPasswordActivity.session, cmd, 0);

		// Stored as phoneWifiSsid, which later becomes dev_nickname in the result extras.
		String network_name = NetworkUtil.getWifiSsid(this.postWifiPasswordActivity);
		this.postWifiPasswordActivity.phoneWifiSsid = network_name;

		this.postWifiPasswordActivity.messageView.setText(
				this.postWifiPasswordActivity.getString(R.string.msg_post_passowrd_to_camera));
		this.postWifiPasswordActivity.progressLayout.setVisibility(0);
		// The inputs stay disabled until the handler receives a result message.
		this.postWifiPasswordActivity.setInputsEnabled(false);
	}
}
