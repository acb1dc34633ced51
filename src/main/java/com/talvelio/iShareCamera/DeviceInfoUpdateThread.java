/*
 * Runs on its own thread for each device-info message. For every DEVICE entry it works out a
 * status text and a password flag, then writes them to the first camera with the same serial and
 * to the first connection with that serial. Afterwards it signals addDeviceHandler with message 4,
 * even after a JSON parse error.
 */
package com.talvelio.iShareCamera;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies device info per serial number: session, alive state, status text and the connection's
 * online flag.
 */
class DeviceInfoUpdateThread extends Thread {
	
	private String json;
	
	final MainActivity activity;
	
	public DeviceInfoUpdateThread(final MainActivity activity, String json) {
		this.activity = activity;
		
		this.json = json;
	}
	
	public void run() {
		String message = json;
		
		// An empty message returns before the handler is signalled.
		if( message.length() < 1 )
			return;
			
		try {
			JSONObject msgObject = new JSONObject(message.trim());
			JSONArray dataArray = msgObject.getJSONArray("DEVICE");
		
			for( int i = 0; i < dataArray.length(); i++ ) {
				JSONObject device = dataArray.getJSONObject(i);
			
				String deviceUuid = device.getString("UUID");
				String serialNumber = device.getString("DEVICESN");
				String session = device.getString("SESSION");
				String onlines = device.getString("ONLINES");
				
				boolean alive = (device.getString("ALIVE").trim().equals("1"));
				boolean passwordOk = (device.getString("PASSWD").trim().equals("1"));
			
				String version = device.getString("VERSION").trim();
				if( version.length() > 0 ) {
					// Text from '#' onward is dropped, so 2.1.9#b becomes 2.1.9; a '#' at index 0
					// is kept.
					int index = version.indexOf("#");
					if( index > 0 ) 
						version = version.substring(0, index);
				}
				
				String status;
				boolean connected;
				if( !passwordOk && CameraInfo.compareVersion(version, "2.1.8.2") > 0 ) {
					status = activity.getText( R.string.connstus_wrong_password ).toString();
					connected = false;
					alive = false;
				} else if( alive ) {
					status = activity.getText( R.string.connstus_connected ).toString();
					connected = true;
				} else {
					status = activity.getText( R.string.connstus_disconnect ).toString();
					// A device that is not alive still has its password marked accepted; only the
					// wrong-password branch clears it.
					connected = true;
				}
					
				for(CameraInfo info : (List<CameraInfo>) MainActivity.cameras ) {
					if( !info.serialNumber.equals( serialNumber ) )
						continue;
					
					info.session = session;
					info.online = alive;
					info.connectionStatus = status;
					info.setPasswordAccepted(connected);
						
					// Integer.parseInt throws NumberFormatException, not JSONException, for a
					// non-numeric ONLINES, and the catch below does not handle it, so such input
					// ends the thread before the handler is signalled.
					if( onlines != null && onlines.length() > 0 )
						info.setOnlineCount( Integer.parseInt( onlines) );
					
					for(CameraDevice connection : (List<CameraDevice>) MainActivity.connections ) {
		        		if( connection.getSerialNumber().equals( serialNumber ) ) {
		        			connection.setOnline(alive);
		        			break;
		        		}
					}
					break;
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		activity.addDeviceHandler.sendEmptyMessage(4);
	}
}
