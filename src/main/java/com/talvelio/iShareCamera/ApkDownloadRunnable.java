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
				System.out.println(e.getMessage());
			}
			
			return;
		}
		
		Toast.makeText(this.confirmListener.parent.addDeviceActivity, this.confirmListener.parent.addDeviceActivity.getText(R.string.tips_no_sdcard).toString(), 0).show();
	}
}
