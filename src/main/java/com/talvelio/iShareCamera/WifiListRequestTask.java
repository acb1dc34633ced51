/*
 * Waits 15 seconds, blocking whichever thread runs it, then asks the camera over the activity's
 * current session for its Wi-Fi access point list; an interrupt during the wait skips the request.
 */
package com.talvelio.iShareCamera;

class WifiListRequestTask implements Runnable {
	AdvancedSettingActivity activity;
	
    WifiListRequestTask(AdvancedSettingActivity act) {
    	this.activity = act;
    }
    
	public void run () {
		try {
			Thread.sleep(15 * 1000);
	    	MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, activity.sessionId, "{\"DESCRIPT\":\"GetWifiAPList\",\"MODULE\":\"NETWORK\", \"OPERATION\":{\"NAME\":\"LISTWIFI\"},\"PARAMETER\":{}}", 0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
