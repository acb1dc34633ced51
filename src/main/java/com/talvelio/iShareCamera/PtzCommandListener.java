/*
 * Turns each PTZ command into a CTRLPTZ device message and sends it on the live session. Only CMD
 * varies, taken from the command, while POINT, LIMIT, AUX and SPEED stay fixed.
 */
package com.talvelio.iShareCamera;

import com.dorvonex.IOTC.PtzCommand;
import com.dorvonex.IOTC.PtzListener;

class PtzCommandListener implements PtzListener {
    final LiveViewActivity activity;

    PtzCommandListener(LiveViewActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onPtzCommand(PtzCommand ptzcommand) {
	MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, activity.sessionId, "{\"OPERATION\":{\"NAME\":\"CTRLPTZ\"}, \"MODULE\":\"DEVICE\", \"PARAMETER\":{\"POINT\":0, \"LIMIT\":0, \"AUX\":90, \"SPEED\":5, \"CMD\":" + ptzcommand.getCommand() + "}}", 0);
    }
}
