/*
 * Restarts the connection of the camera chosen by long press. It closes channel 0 and the session
 * of pendingConnection, reconnects with selectedCamera's uid, reopens channel 0 with the view
 * account and password, and sends the startup requests again. If either field is null, it returns
 * without doing anything.
 */
package com.talvelio.iShareCamera;

import com.dorvonex.IOTC.HeaderScratch;
import com.dorvonex.IOTC.ZeroBuffer4;
import com.dorvonex.IOTC.ZeroBuffer8;

class ReconnectCameraRunnable implements Runnable
{
    final MainActivity activity;
	ReconnectCameraRunnable(MainActivity owner){
        activity = owner;        
    }
    @Override
    public void run()
    {		
        if (activity.pendingConnection == null || activity.selectedCamera == null)
            return;
        
        // Stopping the channel and disconnecting come first, so the new session starts from a
        // closed connection.
        activity.pendingConnection.stopChannel( 0 );
        activity.pendingConnection.disconnect();
        activity.pendingConnection.connect(activity.selectedCamera.uid); 
        activity.pendingConnection.startChannel(0, activity.selectedCamera.viewAccount, activity.selectedCamera.viewPassword);	
        // The same three requests, 816, 808 and 810, that CameraListHandler sends when a camera is
        // first added.
        activity.pendingConnection.sendIOCtrl(0, 816, HeaderScratch.get());
        activity.pendingConnection.sendIOCtrl(0, 808, ZeroBuffer4.create());
        activity.pendingConnection.sendIOCtrl(0, 810, ZeroBuffer8.create());
    }
}
