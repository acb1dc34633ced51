/*
 * Handles the OK button of the format confirmation dialog. It sends a FormatDisk JSON request for
 * disk 1 through the shared protocol handle on the activity's session. The device's reply reaches
 * ResponseParseThread's FormatDisk branch.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

@SuppressWarnings("unused")
class FormatConfirmListener implements DialogInterface.OnClickListener {
	final FormatSdcardClickListener owner;
	
	FormatConfirmListener(FormatSdcardClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, owner.activity.sessionId,
				"{\"DESCRIPT\":\"FormatDisk\",\"MODULE\":\"STORAGE\",\"OPERATION\":{\"NAME\": \"FORMAT\"},\"PARAMETER\": {\"DISK\":1} }", 0);
	}
    
}
