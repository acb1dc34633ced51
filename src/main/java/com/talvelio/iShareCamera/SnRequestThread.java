/*
 * Sends the serial-number and match-id request on the chosen session every 3 s until the activity
 * is marked destroyed or finishing.
 */
package com.talvelio.iShareCamera;

class SnRequestThread extends Thread
{
	final AddDeviceByWifiActivity activity;
	public SnRequestThread( AddDeviceByWifiActivity activity) 
	{
		this.activity = activity;
	}
	public void run() 
	{
		while (!activity.destroyed && !activity.finishing)
		{
			MainActivity.protocol.wscProtocol_SendSessionMessage(
		  		MainActivity.protocolHandle,
		  		activity.session,
				"{\"MODULE\":\"DEVICE\", \"DESCRIPT\":\"GetSnMatchid\", \"OPERATION\":{\"NAME\":\"RROM\"},\"PARAMETER\":{}}", 0);
			try
			{
				sleep(3000L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
	         
			System.out.println( "SendMessageThread sleep:" + activity.retryCount);
			// The retry count is a field of the activity and is not reset here. Starting from 0,
			// the 21st send raises it to 21, which sends message 4 after about 63 s.
			activity.retryCount = (1 + activity.retryCount);
			if (activity.retryCount > 20)
			{
				activity.handler.sendEmptyMessage(4);
				break;
			}
		}
	}	
}
