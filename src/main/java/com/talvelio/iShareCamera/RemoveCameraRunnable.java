package com.talvelio.iShareCamera;

import android.os.Message;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.DeviceApi;

/**
 * Removes the selected camera from the cloud account off the UI thread. Message 2 means success.
 * Message 3 means failure, with the ApiResult in obj.
 */
class RemoveCameraRunnable implements Runnable
{
    final MainActivity activity;
    
    RemoveCameraRunnable(MainActivity owner){
        activity = owner;
    }

    @Override
    public void run()
    {		
        // Both are read below before any request is made, so the guard comes first.
        if ( activity.pendingConnection == null || activity.app == null )
        {
            // Message 3 is sent here with no obj. CameraListHandler then shows the plain failure
            // text.
            activity.addDeviceHandler.sendEmptyMessage( 3 );
            return;
        }

        DeviceApi deviceApi = new DeviceApi();
        activity.pendingConnection.getAddress();
        String deviceMatchId = activity.selectedCamera.serialNumber;
        String session = activity.selectedCamera.matchId;
        // The device is identified to the server by serial number together with its match id.
        ApiResult apiResult = deviceApi.removeDevice(activity.app.getUserName(), activity.app.getPassword(), deviceMatchId, session);
        // Only the failure path carries the ApiResult; success is an empty message 2.
        if ( apiResult.isSuccess() )
        {
            activity.addDeviceHandler.sendEmptyMessage(2);
        }
        else
        {
            // A full Message is needed because sendEmptyMessage cannot carry the result in obj.
            Message msg = new Message();
            msg.what = 3;
            msg.obj = apiResult;
            activity.addDeviceHandler.sendMessage(msg);
        }
    }
}
