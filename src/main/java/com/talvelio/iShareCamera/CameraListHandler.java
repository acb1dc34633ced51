/*
 * Runs on the main thread and applies the results of background add and remove work to the camera
 * list, the database, the running notification and the progress dialog. msg.what picks the case: 5
 * adds or renames a camera from the activity's db fields, 6 reports an add failure, 2 finishes
 * removing pendingConnection and selectedCamera, 3 reports a removal failure, and 4 only redraws
 * the list. Every case but 4 dismisses activity.progressDialog. The handler reads activity fields
 * that the sender sets beforehand, so those must be in place before the message is posted.
 */
package com.talvelio.iShareCamera;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.ApiResult;
import com.dorvonex.IOTC.HeaderScratch;
import com.dorvonex.IOTC.ZeroBuffer4;
import com.dorvonex.IOTC.ZeroBuffer8;

import java.io.File;
import java.util.Iterator;

class CameraListHandler extends Handler{
    final MainActivity activity;
    
    CameraListHandler(MainActivity owner){
        activity = owner;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        File dir;
        switch(msg.what){
        // Case 5 needs dbNickname, dbUid, dbViewAccount, dbViewPassword, dbCameraChannel,
        // dbDeviceSn and dbDeviceMatch to be filled in on the activity before the message is sent.
        case 5:		
            CameraDevice connection;
            // A camera whose serialNumber equals dbDeviceSn is renamed instead of being added a second
            // time.
            Iterator itr0 = MainActivity.cameras.iterator();

            CameraInfo infoServer = null;
            while (itr0.hasNext()) {
                CameraInfo server = (CameraInfo) itr0.next();
                // equals is called on each stored serialNumber, so every CameraInfo in the list
                // needs a non-null serialNumber.
                if (server.serialNumber.equals(activity.dbDeviceSn)) {
                    infoServer = server;
                    break;
                }
            }

            if (infoServer != null) {
                infoServer.name = activity.dbNickname;
                // On the rename path, the new nickname is sent to the server on its own thread.
                // The stored view password stays unchanged both in that upload and in the database
                // row.
                new DeviceInfoUploadThread(activity, activity.dbDeviceSn, activity.dbNickname, infoServer.viewPassword).start();
                
                activity.database.updateNicknameAndViewPwd(infoServer.id, activity.dbNickname, infoServer.viewPassword);
                activity.cameraAdapter.notifyDataSetChanged();    
                activity.progressDialog.dismiss();
                CharSequence msgstr = activity.getText(R.string.tips_add_camera_ok);
                String msg_string = msgstr.toString();
                Toast.makeText(activity, msg_string, Toast.LENGTH_SHORT).show();  
            } else {
                // On the new-camera path, the CameraDevice starts offline. MessageHandler later
                // marks the CameraInfo online once the session and channel 0 are both connected.
                connection = new CameraDevice( activity.dbNickname, activity.dbUid, activity.dbViewAccount, activity.dbViewPassword );
                connection.setOnline(false);
                // The database row is written first so its id can go into the new CameraInfo.
                long id = activity.database.insertDevice(activity.dbNickname, activity.dbUid, "", "", activity.dbViewAccount, activity.dbViewPassword, 3, activity.dbCameraChannel, activity.dbDeviceSn, activity.dbDeviceMatch, "");
                // The CameraInfo takes the connection's uuid. MessageHandler uses that uuid to
                // match incoming messages to this camera in both lists.
                CameraInfo device = new CameraInfo(id, connection.getUuid(), activity.dbNickname, activity.dbUid, activity.dbViewAccount, activity.dbViewPassword, "", 3, activity.dbCameraChannel, null, activity.dbDeviceSn, activity.dbDeviceMatch, "",false);
                    
                device.connectionStatus = activity.getText(R.string.connstus_connecting).toString();	
                device.online = false;
                // The password is marked accepted up front, so CameraClickListener's check then
                // depends only on the camera coming online.
                device.setPasswordAccepted( true );

                // cameras and connections each grow by one in this branch, which keeps index i of
                // both lists on the same camera.
                MainActivity.cameras.add(device);
                    
                connection.setSerialNumber(device.serialNumber);
                connection.registerCallback(activity);
                // The session is opened with the UID, channel 0 is started with the view
                // credentials, and then the three requests are sent on that channel.
                connection.connect(activity.dbUid);
                connection.startChannel(0, activity.dbViewAccount, activity.dbViewPassword);
                connection.sendIOCtrl(0, 816, HeaderScratch.get());
                connection.sendIOCtrl(0, 808, ZeroBuffer4.create());
                connection.sendIOCtrl(0, 810, ZeroBuffer8.create());
                MainActivity.connections.add(connection);
                activity.cameraAdapter.notifyDataSetChanged();

                String notifyText = null;
                if (MainActivity.connections.size() == 0)
                {	
                    CharSequence ntfAppRunning = activity.getText(R.string.ntfAppRunning);
                    CharSequence app_name = activity.getText(R.string.app_name);
                    notifyText = String.format(ntfAppRunning.toString(), app_name.toString());
                }
                else
                {
                    CharSequence ntfCameraRunning = activity.getText(R.string.ntfCameraRunning);
                    // The camera count is passed into the notification format. For example, with 2
                    // connections the format receives 2.
                    notifyText = String.format(ntfCameraRunning.toString(), MainActivity.connections.size());
                }

                activity.updateFooterView();
                activity.showRunningNotification(notifyText);

                CharSequence msgstr = activity.getText(R.string.tips_add_camera_ok);
                String msg_string = msgstr.toString();
                Toast.makeText(activity, msg_string, Toast.LENGTH_SHORT).show();   
                activity.progressDialog.dismiss();
            }
            break;
        // Case 6 expects an ApiResult in msg.obj. An error code of -1 counts as a network failure
        // and is shown in an alert that joins the insert-failure text with the network-error text.
        case 6:
            ApiResult localApiResult4 = (ApiResult)msg.obj;
            int errorCode2 = localApiResult4.getErrorCode();
            CharSequence tips_warning  = activity.getText(R.string.tips_warning);
            String str2 = activity.getText(R.string.msg_device_insert_fail).toString();
            if (localApiResult4.getErrorCode() != -1)
            {
                String errorText = activity.getErrorText(errorCode2);
                // Codes 8211, 8216 and 8218 get a short toast. Any other code gets a modal alert
                // with the text from getErrorText.
                if ((errorCode2 == 8211) || (errorCode2 == 8216) || (errorCode2 == 8218))
                {
                    Toast.makeText(activity, errorText, Toast.LENGTH_SHORT).show();	                   
                }
                else
                {
                    MainActivity.showAlertDialog(activity, tips_warning, errorText, activity.getText(R.string.ok));
                }
                activity.progressDialog.dismiss();
            } else {
                String errorMessage = new StringBuilder( String.valueOf( str2 ) ).append( " " ).append(activity.getText( R.string.msg_network_error ).toString()).toString();
                MainActivity.showAlertDialog( activity, tips_warning, errorMessage, activity.getText( R.string.ok ) );
                activity.progressDialog.dismiss();
            }
            break;
        // Case 2 follows a successful server removal. The pending connection is closed with
        // stopChannel, then disconnect, then unregisterCallback, and is then dropped from
        // connections.
        case 2:
            activity.pendingConnection.stopChannel(0);
            activity.pendingConnection.disconnect();
            activity.pendingConnection.unregisterCallback(activity);			

            connection = activity.pendingConnection;
            MainActivity.connections.remove(connection);
            DeviceDatabase database = new DeviceDatabase(activity);	

            {
                // This is the same per-camera folder, built from the serial number, that
                // ContextMenuItemListener opens for snapshots.
                dir = new File(new StringBuilder( String.valueOf( Environment.getExternalStorageDirectory().getAbsolutePath() ) ).append( "/iShareCamera/Snapshot/" ).append( activity.selectedCamera.serialNumber ).toString() );

                activity.snapshotFiles = dir.list();
                if ((activity.snapshotFiles != null) && (activity.snapshotFiles.length > 0)){   
                    dir = new File(new StringBuilder( String.valueOf( Environment.getExternalStorageDirectory().getAbsolutePath() ) ).append( "/iShareCamera/Snapshot/" ).append( activity.selectedCamera.serialNumber ).toString() );
                    if(dir.exists()){
                        // The files are deleted one by one before the folder, because File.delete
                        // removes a directory only when it is empty.
                        for (int i = 0; i < activity.snapshotFiles.length; i++)
                            new File(dir, activity.snapshotFiles[i]).delete();
                        dir.delete();
                    } 
                }  
            }

            // The database row is deleted by serial number. The in-memory camera entry is removed after
            // the toast.
            database.deleteDeviceBySn(activity.selectedCamera.serialNumber);
            CharSequence msgstr2 = activity.getText(R.string.msg_remove_camera_succ);
            String str4 = msgstr2.toString();
            Toast.makeText(activity, str4, Toast.LENGTH_SHORT).show();
            // The entry is removed by object identity. The matching connection left the
            // connections list earlier, so both lists lose this camera's entries.
            MainActivity.cameras.remove(activity.selectedCamera);

            activity.cameraAdapter.notifyDataSetChanged();
            CharSequence ntfAppRunning;
            String notifyText;
            // With no connections left, the notification shows the app-running text built from the
            // app name. Otherwise it shows the count of remaining cameras.
            if (MainActivity.connections.size() == 0)
            {	
                ntfAppRunning = activity.getText(R.string.ntfAppRunning);
                CharSequence app_name = activity.getText(R.string.app_name);
                notifyText = String.format(ntfAppRunning.toString(), app_name.toString());
            }
            else
            {
                ntfAppRunning = activity.getText(R.string.ntfCameraRunning);
                notifyText = String.format(ntfAppRunning.toString(), MainActivity.connections.size());
            }

            activity.updateFooterView();
            activity.showRunningNotification(notifyText);
            activity.progressDialog.dismiss();	
            break;
        // Case 3: if obj is null, or its error code is not -1, the plain removal-failure text is
        // kept. A code of -1 appends the network-error text and the server message.
        case 3:
            ApiResult localApiResult3 = (ApiResult)msg.obj;		 
            String str3 = activity.getText(R.string.msg_remove_camera_fail).toString();	
            if (localApiResult3 != null)
            {
                if (localApiResult3.getErrorCode() == -1)	
                {
                    str3 = new StringBuilder( String.valueOf( str3 ) ).append( " " )
                          .append(activity.getText( R.string.msg_network_error).toString()).append( " " )
                          .append(localApiResult3.getMessage()).toString();
                }
            }

            Toast.makeText(activity, str3, Toast.LENGTH_SHORT).show();		
            activity.progressDialog.dismiss();	
            break;
        case 4:
            // Case 4 only redraws the list from the current data.
            activity.cameraAdapter.notifyDataSetChanged();
            break;
        }
    }
}
