/*
 * Opens EventListActivity for the SD card events of the device EventMainActivity was started with,
 * but only when that device is in the shared camera list and reachable. The device is matched by
 * serial number, ignoring case. A match that is neither online nor LAN-online stops with a
 * no-session toast, and a device not in the list gets a not-in-list toast. Otherwise the extras
 * are copied into a new bundle, with the serial number taken from the value already read.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.List;

// 事件按鈕處理
class SdCardEventClickListener implements View.OnClickListener
{
    final EventMainActivity activity;

    SdCardEventClickListener(EventMainActivity eventMainActivity) {
        activity = eventMainActivity;
    }

    public void onClick(View v)
    {
    	String DeviceSN = activity.extras.getString("DeviceSN"); 
    	
    	// 找本機的設備列表
    	boolean isLanExisted = false;
    	// The loop does not stop at the first match: every entry with this serial number is
    	// checked, and any unreachable one blocks opening the list.
    	for (CameraInfo di : (List<CameraInfo>) MainActivity.cameras) {
            if (DeviceSN.equalsIgnoreCase(di.serialNumber)) {
                // 是區網連結
            	isLanExisted = true;
            	                 
                // 檢查連結狀態
                if (!di.online && !di.isLanOnline()) {
                	// 連結尚未就緒
                	Toast.makeText(activity, activity.getText(R.string.msg_no_session), Toast.LENGTH_SHORT).show();
                	return;
                }
            }
        }
    	
    	// 沒有在列表裡面
    	if (!isLanExisted) {
    		Toast.makeText(activity, activity.getText(R.string.tips_camera_not_in_list), Toast.LENGTH_SHORT).show();
    	} else {
            // 顯示清單
            Intent intent = new Intent();
            Bundle bundle = new Bundle();                
            
            bundle.putString("dev_uuid", activity.extras.getString("dev_uuid"));
            bundle.putString("dev_uid", activity.extras.getString("dev_uid"));
            bundle.putString("dev_nickname", activity.extras.getString("dev_nickname"));
            bundle.putString("view_acc", activity.extras.getString("view_acc"));
            bundle.putString("view_pwd", activity.extras.getString("view_pwd"));
            bundle.putInt("camera_channel", activity.extras.getInt("camera_channel"));
            bundle.putString("session", activity.extras.getString("session"));
            bundle.putString("DeviceSN", DeviceSN);
             
            intent.putExtras(bundle);
            intent.setClass(activity, EventListActivity.class);
            activity.startActivity(intent);
    	}
    }
}
