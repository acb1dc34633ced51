/*
 * Click handler that enables Dropbox on the settings screen, starting authentication when the
 * session is not linked yet and otherwise saving the settings right away behind a progress dialog.
 */
package com.talvelio.iShareCamera;

import android.view.View;

import com.dropbox.client2.android.AndroidAuthSession;

class DropboxSettingClickListener implements View.OnClickListener {
	
	final DropboxSetting setting;	

	DropboxSettingClickListener(DropboxSetting setting) {
		super();
		this.setting = setting;
	}

	public void onClick(View v) {
		// Set before both branches, so the flag is already true when authentication returns.
		setting.dropboxEnabled = true;
		if(!((AndroidAuthSession)setting.dropboxApi.getSession()).isLinked()){
			((AndroidAuthSession)setting.dropboxApi.getSession()).startAuthentication(setting);
		}else{
			setting.saveSettings();
			setting.progressDialog.show();
		}
	}
}
