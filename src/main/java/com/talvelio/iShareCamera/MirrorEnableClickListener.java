/*
 * Sends the camera a SetVedioPara command over the activity's current session on each click,
 * always with MIRROR 1 and FLIP 0, so mirroring is requested together with flip off; the command
 * is also printed to standard output.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class MirrorEnableClickListener implements View.OnClickListener {
	AdvancedSettingActivity activity;
	
    MirrorEnableClickListener(AdvancedSettingActivity act) {
    	activity = act;
    }

	@Override
	public void onClick(View v) {
	    String videoSetCMD = String.format("{\"DESCRIPT\":\"SetVedioPara\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\":{\"VIDEO\" :{ \"MIRROR\" : %s, \"FLIP\" : %s}}}}", Integer.valueOf(1), Integer.valueOf(0));		    
	    System.out.println("advanced SetVedioPara:" +videoSetCMD);
	    MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, activity.sessionId, videoSetCMD, 0);	    
	}  
}
