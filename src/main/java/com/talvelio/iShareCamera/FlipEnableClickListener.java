/*
 * Sends the camera a SetVedioPara command over the activity's current session on each click,
 * always with MIRROR 0 and FLIP 1; no control state is read, and the command text is also printed
 * to standard output.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class FlipEnableClickListener implements View.OnClickListener {
	AdvancedSettingActivity activity;
	
    FlipEnableClickListener(AdvancedSettingActivity act) {
    	activity = act;
    }

	@Override
	public void onClick(View v) {
	    String videoSetCMD = String.format("{\"DESCRIPT\":\"SetVedioPara\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\":{\"VIDEO\" :{ \"MIRROR\" : %s, \"FLIP\" : %s}}}}", Integer.valueOf(0), Integer.valueOf(1));		
	    System.out.println("advanced SetVedioPara:" +videoSetCMD);
	    MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, activity.sessionId, videoSetCMD, 0);
	}// onClick  
}
