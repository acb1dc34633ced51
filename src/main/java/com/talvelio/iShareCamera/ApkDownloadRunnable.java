/*
 * Downloads the barcode scanner package through the add-device activity when external storage is
 * mounted, and otherwise tells the user there is no SD card.
 */
package com.talvelio.iShareCamera;

import android.widget.Toast;

class ApkDownloadRunnable implements Runnable {
	final ApkDownloadConfirmListener confirmListener;
	
	ApkDownloadRunnable(ApkDownloadConfirmListener confirmListener) {
		super();
		this.confirmListener = confirmListener;
	}
	
	public void run() {
		if(this.confirmListener.parent.addDeviceActivity.isSdCardMounted()) {
			try {
				this.confirmListener.parent.addDeviceActivity.downloadApk("http://www.vendor.example/IOTCApp/Android/BarcodeScanner.apk");
			}
			catch(Exception e) {
				// A failed download is only printed, and the user sees no message.
				System.out.println(e.getMessage());
			}
			
			// This return keeps the no-SD-card toast from showing after a download attempt.
			return;
		}
		
		// This runs on a worker thread: the toast goes to the screen's own thread.
		final AddDeviceActivity activity = this.confirmListener.parent.addDeviceActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, activity.getText(R.string.tips_no_sdcard).toString(), 0).show();
			}
		});
	}
}
