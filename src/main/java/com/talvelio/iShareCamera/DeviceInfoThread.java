/*
 * Handles one reply to the serial-number request on its own thread. A TIMEOUT response removes the
 * session for the camera's fixed address and inserts it again with the same credentials. Any other
 * response must hold a RESPONSE object, whose serial, match id and password are copied into the
 * activity. The activity is then marked destroyed and sent message 3. Marking it destroyed ends
 * SnRequestThread's loop and makes later messages no-ops here and in DeviceSessionThread.
 */
package com.talvelio.iShareCamera;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfoThread extends Thread
{
	final AddDeviceByWifiActivity activity;
	private String deviceInfoMessage;
	public DeviceInfoThread( AddDeviceByWifiActivity activity, String deviceInfoMessage) 
	{
		this.activity = activity;
		this.deviceInfoMessage = deviceInfoMessage;
	}
	@SuppressWarnings("deprecation")
	public void run()
	{
		String message = this.deviceInfoMessage;
		System.out.println( "GetDeviceInfo message:" + message);
		if (activity.destroyed)
		{
			System.out.println( "GetDeviceInfo OK");
		}
		else if (message.length() < 1)
		{
		}
		else
		{
			try
			{
				JSONObject rsObject = new JSONObject(message.trim());

				if (rsObject.getString( "RESPONSE").equals("TIMEOUT"))
				{
					MainActivity.protocol.wscProtocol_RemoveSession(MainActivity.protocolHandle, "192.168.1.1:32145|32146|80");
					MainActivity.protocol.wscProtocol_InsertSession(MainActivity.protocolHandle, "192.168.1.1:32145|32146|80", "admin", "888888");
				}
				else
				{
					rsObject = rsObject.getJSONObject( "RESPONSE");
					activity.cameraSn = rsObject.getString("DEVICESN");
					activity.cameraMatchId = rsObject.getString("MATCH");
					activity.cameraPassword = rsObject.getString("PASSWD");
					activity.destroyed = true;
					activity.handler.sendEmptyMessage(3);
				}
			}
			catch (JSONException e)
			{
				// A malformed reply or a missing key is only logged and no message is sent, so
				// SnRequestThread keeps asking.
				e.printStackTrace();
			}
		}
	}
}
