/*
 * Applies connection events and camera replies to the camera list on the main thread. Each message
 * carries the sender's uuid in requestDevice and may carry a data payload. The handler finds the
 * CameraInfo and CameraDevice with that uuid, sets connectionStatus and online according to
 * msg.what, copies the session state, and redraws the list. The online value set here is what
 * CameraClickListener checks before opening live view.
 */
package com.talvelio.iShareCamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvonex.IOTC.ByteUtil;

class MessageHandler extends Handler {
    final MainActivity activity;
    
    MessageHandler(MainActivity owner) {
        activity = owner;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        CameraInfo camera = null;
        CameraDevice connection = null;

        // data can be null. Cases 817 and 897 read it, so messages with those codes must include
        // it.
        Bundle bundle = msg.getData();
        String requestDevice = bundle.getString("requestDevice");
        byte[] data = bundle.getByteArray("data");

        // camera and connection are looked up separately. Either stays null when no entry matches.
        for (int j = 0; j < MainActivity.cameras.size(); ++j)
        {
            // The match ignores case, so uuids that differ only in letter case count as the same
            // camera.
            if (MainActivity.cameras.get(j).uuid.equalsIgnoreCase(requestDevice))
            {
                camera = MainActivity.cameras.get(j);
                break;
            }
        }

        for (int j = 0; j < MainActivity.connections.size(); ++j)
        {
            if (((CameraDevice) MainActivity.connections.get(j)).getUuid().equalsIgnoreCase(requestDevice))
            {
                connection = (CameraDevice) MainActivity.connections.get(j);
                break;
            }
        }

        switch (msg.what)
        {
        case 817: 
            // Reads an int at byte offset 40 of the payload. -1 there offers to format the SD card.
            // The unbraced connection check governs only the camera check after it.
            if ( ByteUtil.bytesToInt(data, 40) == -1 ){

                if ( (connection != null) && (connection.isRecordSupported( 0 )) )

                if ( (camera != null) && (camera.askFormatSdcard) ){
                    activity.showFormatSdCardDialog(connection, camera);
                }
            }
            break;
        case 1: 
            // Case 1 leaves the status alone when there is no connection, or when the session and
            // channel 0 are both up. Otherwise the camera shows connecting and goes offline.
            if ( (connection == null) || ( connection.isSessionConnected() && connection.isChannelConnected( 0 ) ) ){
            }
            else {
                if (camera != null)	{
                    camera.connectionStatus = activity.getText(R.string.connstus_connecting).toString();
                    camera.online = false;
                } 
            }

            break;
        case 2:
            // Case 2 marks the camera connected only when the session and channel 0 are both up.
            // Otherwise nothing changes.
            if ( (connection != null) && connection.isSessionConnected() && connection.isChannelConnected( 0 ) ){
                if (camera != null)
                {
                    camera.connectionStatus = activity.getText(R.string.connstus_connected).toString();	
                    // online true marks the camera ready, which CameraClickListener
                    // requires before opening live view.
                    camera.online = true;
                }  
            }

            break;
        case 3:
            // Cases 3 and 5 also disconnect the connection. Cases 4, 6 and 8 only change the
            // status text and set online to false.
            if (camera != null)
            {
                camera.connectionStatus = activity.getText(R.string.connstus_disconnect).toString();
                camera.online = false;
            }
            if ( connection != null ){
                connection.disconnect();
            }
            break;
        case 4:
            if (camera != null)
            {
                camera.connectionStatus = activity.getText(R.string.connstus_unknown_device).toString();
                camera.online = false;
            }
            break;
        case 5:
            if (camera != null)
            {
                camera.connectionStatus = activity.getText(R.string.connstus_wrong_password).toString();
                camera.online = false;
            }
            if ( connection != null ){
                connection.disconnect();
            }
            break;
        case 6:
            if (camera != null)
            {
                camera.connectionStatus = activity.getText(R.string.connstus_disconnect).toString();
                camera.online = false;
            }
            break;
        case 8:
            if (camera != null)
            {
                camera.connectionStatus = activity.getText(R.string.connstus_connection_failed).toString();
                camera.online = false;
            }
            break;
        case 897: 
            // A 0 in data[4] counts as success, and any other value shows the failure toast.
            if(data[4] == 0)
            {
                Toast.makeText(activity, activity.getText(R.string.tips_format_sdcard_success).toString(), Toast.LENGTH_SHORT).show(); 	
            }	
            else
            {
                Toast.makeText(activity, activity.getText(R.string.tips_format_sdcard_failed).toString(), Toast.LENGTH_SHORT).show(); 	
            }
            break;
        case 8191:
            // The event notification uses pendingCamera, pendingChannel and lastEventTime from the
            // activity, so these must be set before 8191 is posted.
            activity.showEventNotification(activity.pendingCamera, 0, activity.pendingChannel, activity.lastEventTime);
            break;
        }


        // This runs after every message, including codes with no case above, so the stored session
        // state stays current.
        if ((camera != null) && (connection != null))
            camera.sessionState = connection.getSessionState();

        // The list is redrawn for every message, including unknown codes.
        activity.cameraAdapter.notifyDataSetChanged();

        super.handleMessage(msg);
    }
}
