/*
 * Loads the device list with the saved user name and password, using it here only for its email.
 * The email is stored in app when the call succeeds, and a failed call changes nothing.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.DeviceListResult;
import com.talvelio.iShareCamera.api.CloudApi;

class EmailLoadRunnable implements Runnable
{
   final MainActivity activity;
    
   EmailLoadRunnable(MainActivity owner){
      activity = owner;
   }
    
   @Override
   public void run()
   {
	  DeviceListResult localApiResult = new CloudApi().listDevices(activity.app.getUserName(), activity.app.getPassword());
	  if (localApiResult.isSuccess())
		activity.app.setEmail(localApiResult.getEmail());
   }
}
