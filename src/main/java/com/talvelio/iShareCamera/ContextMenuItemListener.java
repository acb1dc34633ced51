/*
 * Runs the action picked from a camera's context menu, always on activity.selectedCamera as set by
 * the long-click listener. Most items copy the camera's fields into a Bundle and start another
 * screen. Item 1 runs activity.syncRunnable on a new thread, item 4 opens snapshots, and item 5
 * asks for confirmation and passes the removal to RemoveConfirmListener. The extras keys, such as
 * dev_uid, view_pwd and DeviceSN, must match the keys the target screens read.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

class ContextMenuItemListener implements PickerCallback {
    final MainActivity activity;
    
    ContextMenuItemListener(MainActivity owner) {
        activity = owner;
    }
    
    /**
     * Handled item_id values run from 1 to 8. Any other value does nothing, and the Bundle and
     * Intent made above go unused.
     */
    @Override
    public void onItemSelected(int item_id)
    {
        Bundle bl = new Bundle();
        Intent intent = new Intent();
            
        switch( item_id )
        {
        case 1:
        	// Each choice starts syncRunnable on a new background thread, and this method returns
        	// at once.
        	new Thread(activity.syncRunnable).start();
            break;
        case 2: // Edit Device Settings
            bl.putLong("db_id", activity.selectedCamera.id);
            bl.putString("dev_uuid", activity.selectedCamera.uuid);
            bl.putString("dev_uid", activity.selectedCamera.uid);
            bl.putString("view_acc", activity.selectedCamera.viewAccount);
            bl.putString("view_pwd", activity.selectedCamera.viewPassword);
            bl.putString("dev_nickname", activity.selectedCamera.name);
            bl.putInt("camera_channel", activity.selectedCamera.cameraChannel);					
            bl.putString("DeviceSN",  activity.selectedCamera.serialNumber);
            
            intent.putExtras(bl);
            intent.setClass( activity, EditDeviceActivity.class);
            // Request code 2 marks the edit screen in the activity's result handler.
            // CameraClickListener uses 1 for live view and 0 for add-device.
            activity.startActivityForResult(intent, 2);
            break;
        case 3: // Camera Recordings
            bl.putString("dev_uuid", activity.selectedCamera.uuid);
            bl.putString("dev_uid", activity.selectedCamera.uid);
            bl.putString("dev_nickname", activity.selectedCamera.name);
            bl.putString("view_acc", activity.selectedCamera.viewAccount);
            bl.putString("view_pwd", activity.selectedCamera.viewPassword);
            bl.putInt("camera_channel", activity.selectedCamera.cameraChannel);
            bl.putString("DeviceSN",  activity.selectedCamera.serialNumber);   
            // Unlike CameraClickListener, this passes the cloud session field without checking for
            // a LAN session.
            bl.putString("session",  activity.selectedCamera.session);
            
            intent.putExtras(bl);
            intent.setClass( activity, EventMainActivity.class);
            activity.startActivity(intent);
            break;
        case 4: // View Snapshots
        	if(MainActivity.isSdCardMounted()){
        		// Builds <external storage>/iShareCamera/Snapshot/<serialNumber>, e.g.
        		// /storage/emulated/0/iShareCamera/Snapshot/ABC123.
        		String snapshot_path = new StringBuilder( String.valueOf( Environment.getExternalStorageDirectory().getAbsolutePath() ) ).append( "/" )
        				               .append( "iShareCamera" ).append( "/Snapshot/" )
        				               .append( activity.selectedCamera.serialNumber ).toString();
        		
        	   // On API level 17 and above (SDK_INT > 16), the thumbnail screen opens with the
        	   // folder path. Older versions fall back to a media-scanner connection.
        	   if (Build.VERSION.SDK_INT > 16)
        	   {
        		  intent.setClass( activity, PhotoThumbnailsActivity.class );
        		  intent.putExtra("dev_uid", activity.selectedCamera.uid);
        		  intent.putExtra("path", snapshot_path);
        		  activity.startActivity(intent);
        	   }
        	   else
        	   {
        		  File dir = new File( snapshot_path );
          
        		  // list returns null when the folder is missing or unreadable, and an empty array
        		  // when it has no files. In both cases the no-snapshot toast below is shown.
        		  activity.snapshotFiles = dir.list();
          
        		  if ( (activity.snapshotFiles != null) && (activity.snapshotFiles.length > 0) ){         
                      // The path is the folder plus the last name in the returned array. For
                      // example, entries a.jpg and b.jpg give .../Snapshot/ABC123/b.jpg. With no
                      // files, the path stays the folder itself.
                      activity.lastSnapshotPath = new StringBuilder( String.valueOf( snapshot_path ) ).append( "/" ).
                    		                              append( activity.snapshotFiles[activity.snapshotFiles.length-1] ).toString();
        		  }else{
        			  activity.lastSnapshotPath = snapshot_path;
        	      }
        		   
        		  if ( (activity.snapshotFiles == null) || (activity.snapshotFiles.length == 0) ){
        			  CharSequence tips_no_snapshot_found = activity.getText(R.string.tips_no_snapshot_found);
                      CharSequence msg = tips_no_snapshot_found.toString();  

                      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        		   }
         
            	   // Any earlier scanner connection is closed before a new one replaces it, so
            	   // only one is connected at a time. The activity serves as the connection's
            	   // client.
            	   if ( activity.mediaScanner != null )
            		 activity.mediaScanner.disconnect();
         
            	   activity.mediaScanner = new MediaScannerConnection( activity, activity );
            	   activity.mediaScanner.connect();
        	   }
        	}
        	else{
        		CharSequence tips_no_sdcard = activity.getText(R.string.tips_no_sdcard);
        		Toast.makeText(activity, tips_no_sdcard, Toast.LENGTH_SHORT).show();
        	    
        	}
            
            break;
        case 5: // Remove Device
    		// Removal waits for this dialog. OK goes to RemoveConfirmListener, which starts the
    		// server call, and Cancel goes to RemoveCancelListener.
    		new AlertDialog.Builder(activity)
    		.setIcon(android.R.drawable.ic_dialog_alert)
    		.setTitle(activity.getText(R.string.tips_warning))
    		.setMessage(activity.getText(R.string.tips_remove_camera_confirm))
    		.setPositiveButton(activity.getText(R.string.ok), new RemoveConfirmListener(this))
    		.setNegativeButton(activity.getText(R.string.cancel), new RemoveCancelListener(this))
    		.show(); 
            break;
        case 6:
        	// Items 6 and 8 send the same camera extras, each to a different settings screen.
        	bl.putString("dev_uuid", activity.selectedCamera.uuid);
            bl.putString("dev_uid", activity.selectedCamera.uid);
            bl.putString("dev_nickname", activity.selectedCamera.name);
            bl.putString("view_acc", activity.selectedCamera.viewAccount);
            bl.putString("view_pwd", activity.selectedCamera.viewPassword);
            bl.putInt("camera_channel", activity.selectedCamera.cameraChannel);
            bl.putString("DeviceSN",  activity.selectedCamera.serialNumber);   
           
            
            intent.putExtras(bl);
            intent.setClass( activity, DropboxSetting.class);
            activity.startActivity(intent);
            break;
            
        case 7:
        	// Item 7 needs mounted external storage and passes only the serial number.
        	if(MainActivity.isSdCardMounted()){
               bl.putString("DeviceSN",  activity.selectedCamera.serialNumber);   
           
            
               intent.putExtras(bl);
               intent.setClass( activity, VideoRecordActivity.class);
               activity.startActivity(intent);
        	}
        	else{
        		CharSequence tips_no_sdcard = activity.getText(R.string.tips_no_sdcard);
        		Toast.makeText(activity, tips_no_sdcard, Toast.LENGTH_SHORT).show(); 
        	}
            break;
        case 8:
        	bl.putString("dev_uuid", activity.selectedCamera.uuid);
            bl.putString("dev_uid", activity.selectedCamera.uid);
            bl.putString("dev_nickname", activity.selectedCamera.name);
            bl.putString("view_acc", activity.selectedCamera.viewAccount);
            bl.putString("view_pwd", activity.selectedCamera.viewPassword);
            bl.putInt("camera_channel", activity.selectedCamera.cameraChannel);
            bl.putString("DeviceSN",  activity.selectedCamera.serialNumber);   
           
            
            intent.putExtras(bl);
            intent.setClass( activity, BaiduSetting.class);
            activity.startActivity(intent);
            break;
        }
    }
}
