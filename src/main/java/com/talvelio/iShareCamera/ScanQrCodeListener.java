/*
 * Launches a barcode scanner in QR mode when one is installed. Otherwise it shows a warning dialog
 * with ApkDownloadConfirmListener on OK and ApkDownloadCancelListener on cancel.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.List;

class ScanQrCodeListener implements OnClickListener {
	final AddDeviceActivity addDeviceActivity;

	ScanQrCodeListener(AddDeviceActivity activity) {
		this.addDeviceActivity = activity;
	}

	@Override
	public void onClick(View v) {
		int requestCode = 0;
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		PackageManager pm = this.addDeviceActivity.getPackageManager();
		// An empty result means no installed activity handles the scan action, so
		// startActivityForResult would throw ActivityNotFoundException; the dialog is shown
		// instead.
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		int len = activities.size();
		if (len == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.addDeviceActivity);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			CharSequence title = this.addDeviceActivity.getText(R.string.tips_warning);
			builder.setTitle(title);
			CharSequence message = this.addDeviceActivity.getText(R.string.tips_no_barcode_scanner);
			builder.setMessage(message);
			CharSequence okText = this.addDeviceActivity.getText(R.string.ok);
			ApkDownloadConfirmListener apkDownload = new ApkDownloadConfirmListener(this);
			builder.setPositiveButton(okText, apkDownload);
			CharSequence cancelText = this.addDeviceActivity.getText(R.string.cancel);
			ApkDownloadCancelListener noop = new ApkDownloadCancelListener(this);
			builder.setNegativeButton(cancelText, noop);
			builder.show();
		} else {
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			// Request code 0; the scan result comes back through AddDeviceActivity's
			// onActivityResult.
			this.addDeviceActivity.startActivityForResult(intent, requestCode);
		}
	}
}
