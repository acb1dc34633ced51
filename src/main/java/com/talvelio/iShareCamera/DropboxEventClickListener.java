/*
 * Opens EventDropboxListActivity for the device that EventMainActivity was started with. It copies
 * the device identity, view credentials, channel, serial number and session from the activity's
 * extras into a new bundle. No device state is checked first, unlike in SdCardEventClickListener.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 事件按鈕處理
class DropboxEventClickListener implements View.OnClickListener
{
    final EventMainActivity activity;

    DropboxEventClickListener(EventMainActivity eventMainActivity) {
        activity = eventMainActivity;
    }

    public void onClick(View v)
    {                                        
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();                
    	bundle.putString("dev_uuid", activity.extras.getString("dev_uuid"));
    	bundle.putString("dev_uid", activity.extras.getString("dev_uid"));
    	bundle.putString("dev_nickname", activity.extras.getString("dev_nickname"));
    	bundle.putString("view_acc", activity.extras.getString("view_acc"));
    	bundle.putString("view_pwd", activity.extras.getString("view_pwd"));
    	// getInt returns 0 when the extras lack camera_channel, so the list then opens with
    	// channel 0.
    	bundle.putInt("camera_channel", activity.extras.getInt("camera_channel"));
    	bundle.putString("DeviceSN", activity.extras.getString("DeviceSN"));	    	
    	bundle.putString("session", activity.extras.getString("session"));
    	intent.putExtras(bundle);
    	intent.setClass(activity, EventDropboxListActivity.class);
    	activity.startActivity(intent);                    
    	        
    }
}
