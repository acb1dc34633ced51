/*
 * Turns numbered messages from the add-by-Wi-Fi work into changes on the AddDeviceByWifiActivity
 * it holds. A success returns the camera's UID, serial and match ID to the caller. A fetched
 * session starts an SnRequestThread, a ready device opens PostWifiPasswordActivity, and failures
 * show alerts or toasts. Most branches write the activity's shared flags (reconnected,
 * wifiChecked, finishing, attempts) directly, and each branch that ends a busy step hides
 * doingLayout and re-enables Previous. A what value with no case is ignored.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread that
 * creates it; that has to be the main thread, since the branches touch views, show dialogs and
 * start activities.
 */
class AddDeviceByWifiHandler extends Handler 
{
   final AddDeviceByWifiActivity activity;

	AddDeviceByWifiHandler(AddDeviceByWifiActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Each case reads activity fields such as deviceUid, session or errorCode, so the sender must
	 * fill them before posting the message.
	 */
	public void handleMessage(Message msg) {
	    switch (msg.what)
	      {
	        case 2: 
	            // The extras bundle and intent belong to the activity; the changed flag and the
	            // three identifiers go back as the RESULT_OK data, and then finish closes the
	            // screen.
	            activity.extras.putBoolean("changed", true);
	            activity.extras.putString("UID", activity.deviceUid);
	            activity.extras.putString("DeviceSN", activity.cameraSn);
	            activity.extras.putString("MatchID", activity.cameraMatchId);
	            activity.intent.putExtras(activity.extras);
	            Toast.makeText(activity, activity.getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();    

	            activity.setResult(Activity.RESULT_OK, activity.intent);
	            activity.finish();
	            break;
	        case 6:
	            // Counts failed tries: with attempts at 3 it becomes 4 and nothing is shown. Only
	            // when a message finds it at 10 or more are the flags cleared and the failure
	            // alert shown, and the counter is not reset here.
	            if (activity.attempts < 10) {
	                activity.attempts = activity.attempts + 1;
	          } else {
	              activity.reconnected = false;
	              activity.wifiChecked = false;
	              MainActivity.showAlertDialog(activity, activity.getText(R.string.tips_warning), 
	                      activity.getText(R.string.msg_connect_device_fail), activity.getText(R.string.ok));
	              
	              activity.doingLayout.setVisibility(View.GONE);
	              
	              // The busy step is over: Previous works again.
	              AddDeviceByWifiActivity.setPreviousButtonEnabled(activity, true);
	            }
	            break;    
	        case 7:
	            Toast.makeText(activity, "InsertSession回调信息为空", Toast.LENGTH_SHORT).show();    
	            break;
	        case 5:
	            activity.wifiChecked = false;
	            System.out.println("GetDeviceSession MSG_GetSessionSucc mSession:" + activity.session);
	            
	            // Clearing finishing and retryCount before start gives the new SnRequestThread a
	            // fresh state in these shared fields.
	            activity.finishing = false;
	            activity.retryCount = 0;
	            SnRequestThread thread = new SnRequestThread(activity);
	            thread.start();
	            break;
	        case 8:    
	            Toast.makeText(activity, "Session为空", Toast.LENGTH_SHORT).show();
	            break;
	        case 4:
	            activity.wifiChecked = false;
	            activity.reconnected = false;
	            // showFailDialog makes the alert one-shot: it is cleared here, so later failure
	            // messages only reset the flags and the layout until something sets it again.
	            if (activity.showFailDialog) {
	                activity.showFailDialog = false;
	                MainActivity.showAlertDialog(activity, activity.getText(R.string.tips_warning), 
	                        activity.getText(R.string.msg_connect_device_fail), activity.getText(R.string.ok));
	            }
	            activity.doingLayout.setVisibility(View.GONE);
	            
	            // The busy step is over: Previous works again.
	            AddDeviceByWifiActivity.setPreviousButtonEnabled(activity, true);
	            break;
	        case 3:
	            activity.reconnected = false;
	            Intent intent = new Intent(activity, PostWifiPasswordActivity.class);                        
	            Bundle bundle = new Bundle();
	            bundle.putString("SSID", activity.ssid);
	            bundle.putString("UID", activity.deviceUid);
	            bundle.putString("Session", activity.session);
	            bundle.putString("DeviceSN", activity.cameraSn);
	            bundle.putString("MatchID", activity.cameraMatchId);
	            bundle.putString("Password", activity.cameraPassword);
	            intent.putExtras(bundle);
	            // Request code 1 tags this launch for the activity's result handling; the busy
	            // layout is hidden right away, not when the password screen returns.
	            activity.startActivityForResult(intent, 1);
	            activity.doingLayout.setVisibility(View.GONE);
	            
	            // The busy step is over: Previous works again.
	            AddDeviceByWifiActivity.setPreviousButtonEnabled(activity, true);
	            break;
	        case 0:
	            Toast.makeText(activity, activity.getErrorMessage(activity.errorCode), Toast.LENGTH_SHORT).show();
	            // finish does not return early, so for 8211 the lines below still run on the
	            // closing activity; for any other code the screen stays open for another try.
	            if (activity.errorCode == 8211) {
	                activity.finish();
	            }                    
	            activity.reconnected = false;
	            
	            activity.doingLayout.setVisibility(View.GONE);
	            
	            // The busy step is over: Previous works again.
	            AddDeviceByWifiActivity.setPreviousButtonEnabled(activity, true);
	            break;    
	      }
	}

}
