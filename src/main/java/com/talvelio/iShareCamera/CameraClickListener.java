/*
 * Handles taps on the main camera list. A tap on a camera row opens live view for that camera, and
 * a tap past the last camera opens the add-device screen. Rows are matched by position, so
 * MainActivity.cameras and MainActivity.connections must stay in the same order, with index i of
 * each describing the same camera.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class CameraClickListener implements AdapterView.OnItemClickListener{
    final MainActivity activity;
    
    CameraClickListener(MainActivity owner){
        activity = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
    {	
        // Positions 0 to cameras.size()-1 are camera rows, and any higher position goes to the
        // else branch. For example, with 3 cameras, position 3 opens the add screen.
        if (position < MainActivity.cameras.size()){
            CameraDevice connection = (CameraDevice) MainActivity.connections.get(position);            
            Bundle bl = new Bundle();
            CameraInfo server = (CameraInfo) MainActivity.cameras.get(position);
            if ( server != null ){
                // Live view opens only when the password was accepted and the camera is online
                // (MessageHandler sets it once channel 0 is up) or online on the LAN.
                // Otherwise a connect-failed toast is shown.
                if (server.isPasswordAccepted() && (server.online == true || server.isLanOnline())) {
                    // The session extra is the LAN session on the LAN, else the cloud session.
                    bl.putString("session", (server.isOnLan())?server.getLanSession():server.session); 
                    bl.putString("dev_uid", server.uid);
                    bl.putString("dev_uuid", server.uuid);
                    bl.putString("dev_nickname", server.name);
                    bl.putString("conn_status", server.connectionStatus);
                    bl.putString("view_acc", server.viewAccount);
                    bl.putString("view_pwd", server.viewPassword);
                    bl.putInt("camera_channel", server.cameraChannel);		      		      
                    bl.putString("DeviceSN",  server.serialNumber);     
                        
                    Intent intent = new Intent();                       
                    intent.putExtras(bl); 
                    intent.setClass( activity, LiveViewActivity.class );                      
                    // Request code 1 marks live view. CameraClickListener uses request code 0 for
                    // add-device, and ContextMenuItemListener uses request code 2 for the edit
                    // screen.
                    activity.startActivityForResult(intent, 1);    
                }
                else{
                    String msg = activity.getString( R.string.msg_connect_fail );   
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else{
            // A new camera can be added only while fewer than 64 connections exist. At 64, the tap
            // does nothing.
            if (MainActivity.connections.size() < 64){
                Bundle bl = new Bundle();
                Intent intent = new Intent();
                intent.putExtras(bl); 
                intent.setClass( activity, AddDeviceMainActivity.class );
                activity.startActivityForResult(intent, 0); 
            }
        }
    }
}
