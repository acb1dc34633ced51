package com.talvelio.iShareCamera;

import android.view.View;

/**
 * Shows the progress dialog before the save; a handler message later dismisses it.
 */
class BaiduSettingClickListener implements View.OnClickListener {
	final BaiduSetting setting;

	BaiduSettingClickListener(BaiduSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View view) {
		setting.progressDialog.show();

		setting.saveSettings();
	}
}
