/*
 * Shows a warning dialog when the format SD card control is clicked. Nothing is sent to the device
 * at this step. Choosing OK runs FormatConfirmListener, which sends the format request. Choosing
 * Cancel runs CancelDialogListener, which does nothing.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;

@SuppressWarnings("unused")
class FormatSdcardClickListener implements View.OnClickListener {
	final AdvancedSettingActivity activity;

	FormatSdcardClickListener(AdvancedSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(activity.getText(R.string.tips_warning))
				.setMessage(activity.getText(R.string.tips_format_sdcard_confirm))
				.setPositiveButton(
						activity.getText(R.string.ok),
						new FormatConfirmListener(this))
				.setNegativeButton(
						activity.getText(R.string.cancel),
						new CancelDialogListener(this)).show();
	}
}
