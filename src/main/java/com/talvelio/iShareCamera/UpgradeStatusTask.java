/*
 * Timer task that sends the device a GetUpgradeStatus request. It looks matchId up again by serial
 * number on every run, and the service listener accepts replies only from that sender.
 */
package com.talvelio.iShareCamera;

import java.util.TimerTask;

class UpgradeStatusTask extends TimerTask {
	final UpgradeActivity activity;

	UpgradeStatusTask(UpgradeActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
        this.activity.matchId = MainActivity.getDeviceAddressBySn(this.activity.devSn);
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, this.activity.matchId, "{\"MODULE\":\"DEVICE\", \"DESCRIPT\":\"GetUpgradeStatus\",\"OPERATION\":{\"NAME\": \"GUPGRADE\"}, \"PARAMETER\": null}", 0);
	}
}
