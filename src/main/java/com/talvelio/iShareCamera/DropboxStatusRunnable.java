/*
 * Loads the stored Dropbox keys and posts message 0 to the activity's handler unless both a token
 * and a secret came back; with both present it only logs them.
 */
package com.talvelio.iShareCamera;

class DropboxStatusRunnable implements Runnable {
	
	final DropboxActivity activity;	

	DropboxStatusRunnable(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		String[] keys = activity.loadKeys();
	    if (keys != null && keys.length >= 2) {
	        System.out.println("dropbox:" + keys[0] + "|" + keys[1]);
	    } else {
	    	activity.resultHandler.sendEmptyMessage(0);
	    }				
	}
}
