/*
 * Logs in to the cloud API with the activity's user name and saved password, stores the returned
 * email on success, then signals the activity's handler with 3 for success or 4 for failure.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.CloudApi;
import com.talvelio.iShareCamera.api.DeviceListResult;

class AccountInfoLoadTask implements Runnable {
	AccountActivity activity;
	
    AccountInfoLoadTask(AccountActivity act) {
    	activity = act;
    }
    
    @Override 
	public void run() {
		DeviceListResult result = new CloudApi().login(activity.userName, activity.app.getPassword());
		if (result.isSuccess()) {
			activity.email = result.getEmail();
			activity.handler.sendEmptyMessage(3);
		} else {
			activity.handler.sendEmptyMessage(4);
		}
	}  
}
