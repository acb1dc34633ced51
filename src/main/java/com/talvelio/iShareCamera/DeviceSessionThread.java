/*
 * Parses a discovery result on its own thread and picks the camera's session from it. It reports
 * to the activity's handler with 5 when a session is found, 6 when none is found or the JSON is
 * bad, and 7 when the message is empty. Once the activity is marked destroyed, every message is
 * ignored.
 */
package com.talvelio.iShareCamera;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceSessionThread extends Thread 
{
	final AddDeviceByWifiActivity activity;
	private String sessionMessage;
	public DeviceSessionThread( AddDeviceByWifiActivity activity, String sessionMessage)
	{
		this.activity = activity;
		this.sessionMessage = sessionMessage;
	}
	@SuppressWarnings("deprecation")
	public void run() 
	{
		String message = this.sessionMessage;
		System.out.println( "GetDeviceSession message:" + message);
		if (activity.destroyed)
		{
			System.out.println( "GetDeviceInfo OK");
		}
		else
		{
			if(message.length() < 1)
			{
				activity.handler.sendEmptyMessage(7);
			}
			else
			{
				 try
				 {
					 JSONObject rsObject = new JSONObject(message.trim());

					 @SuppressWarnings("unused")
					 List listItem = new ArrayList();

					 JSONArray jsonArray = rsObject.getJSONArray("DEVICE");
					 // The session is cleared first, so a session from an earlier result cannot
					 // pass the length check below, and DeviceServiceCallback drops replies until
					 // a new session is chosen.
					 activity.session = "";
					 for (int i = 0; i < jsonArray.length(); i++)
					 {
						 JSONObject itemObject = jsonArray.getJSONObject(i);
						 	
						 System.out.println( "LANADDRESS:" + itemObject.getString("LANADDRESS"));
						 System.out.println( "GetDeviceSession ip:" + itemObject.getString("LANADDRESS"));
						 if (itemObject.getString("LANADDRESS").indexOf("192.168.1.1:") > -1)
						 {
						   	 activity.session = itemObject.getString("SESSION");
						   	 System.out.println( "GetDeviceSession mSession:" + activity.session);
						   	 break;
						 }
					 }

					 // Only a session found in this message counts; none found is a failed try (6).
					 if (activity.session.length() > 0) 
					 {
						 activity.handler.sendEmptyMessage(5);
					 }
					 else
					 {
						 activity.handler.sendEmptyMessage(6);
					 }
				 }
				 catch (JSONException e)
				 {
				 	e.printStackTrace();
				 	// An unreadable session list counts as a failed try, as one without the camera.
				 	activity.handler.sendEmptyMessage(6);
				 }
				}
			}
	}

}
