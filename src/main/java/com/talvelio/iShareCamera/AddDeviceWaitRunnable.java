package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.NetworkUtil;

class AddDeviceWaitRunnable implements Runnable
{
	final AddDeviceByWifiStep4 step;
	AddDeviceWaitRunnable( AddDeviceByWifiStep4 step)
	{
		this.step = step;
	}
	public void run()
	{
	 int count = 0;
	 // Checks every 3 s for the phone to leave the camera's access point; it gives up with message
	 // 2 after 20 checks, about 60 s.
	 while(NetworkUtil.isCameraApConnected(step))
	 {
		 try
		 {
		      Thread.sleep(3000L);
		      System.out.println( "addDevice_sleep:" + count);
		  }
		  catch (InterruptedException e) 
		  {
		      e.printStackTrace();
		  }
		  count++;
		  if(count >= 20)
		  {
			  step.handler.sendEmptyMessage(2);
			  return;
		  }
		}
	  	System.out.println( "add start");
	  	try
	  	{
	  		// Waits a further 3 s after connecting, so the link can settle before the insert
	  		// starts.
	  		Thread.sleep(3000L);
	  	} 
	  	catch (InterruptedException e) 
			{
			      e.printStackTrace();
			}
	
	  	System.out.println( "end wait");
		step.handler.sendEmptyMessage(1);
	}

}
