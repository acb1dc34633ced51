/*
 * Applies a session-status JSON message to cameras matched by LAN address, on its own thread. For
 * each DEVICE entry it strips the port from the address. It then updates the LAN session, the
 * LAN-online flag and the status text of every camera at that address whose password was accepted,
 * and sets the online flag of the connection with the same serial. It signals addDeviceHandler
 * with message 4 at the end, unless DEVICE was null.
 */
package com.talvelio.iShareCamera;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceStatusThread extends Thread {
	
	private String json;
	
	final MainActivity activity;
	
	public DeviceStatusThread(final MainActivity activity, String json) {
		this.activity = activity;
		
		this.json = json;
	}
	
	public void run() {
		String message = json;
		Hashtable<String, String> settings = new Hashtable<String, String>();
		
		try {
			JSONObject msgObject = new JSONObject( message.trim() );
			// A null DEVICE list marks every camera off the LAN.
			if( msgObject.isNull("DEVICE")) {
				for( CameraInfo device : (List<CameraInfo>) MainActivity.cameras ) {
					device.setOnLan(false);
					device.setLanSession("");
				}
				return;
			}
			
			JSONArray dataArray = msgObject.getJSONArray( "DEVICE" );
			for( int i = 0; i < dataArray.length(); i++) {
				JSONObject device = dataArray.getJSONObject(i);
				
				String lanaddress = device.getString("LANADDRESS");
				String session = device.getString( "SESSION" );
				boolean alive = device.getBoolean("ALIVE");
				String permission = device.getString("PERMISSION");
				
				int surveillance;
				// An alive device with an empty PERMISSION is treated as not alive and gets
				// surveillance 0, which selects the wrong-password text below.
				if( alive && permission.length() < 1 ) {
					surveillance = 0;
					alive = false;
				} else 
					surveillance = 1;

				int index = lanaddress.indexOf(":");
				// Drops any ":port" suffix so the address matches the stored LAN address.
				if( index > 0 )
					lanaddress = lanaddress.substring(0, index);
				
				for( CameraInfo info : (List<CameraInfo>) MainActivity.cameras ) {
					if( !info.isPasswordAccepted() )
						continue;
					
					if( lanaddress.equals( info.getLanAddress() ) ) {
						info.setLanSession(session);
						info.setLanOnline(alive);
						
						// A camera already marked online stays online; otherwise the entry's alive
						// value decides.
						boolean online = ( info.online ) ? info.online : alive;
						// For example, online false with surveillance 1 gives the disconnect text,
						// and surveillance 0 gives the wrong-password text whatever the online
						// value.
						if( online && surveillance != 0 ) {
							info.connectionStatus = activity.getText( R.string.connstus_connected ).toString();
						} else if( surveillance != 0 ) {
							info.connectionStatus = activity.getText( R.string.connstus_disconnect ).toString();
						} else {
							info.connectionStatus = activity.getText( R.string.connstus_wrong_password ).toString();
						}

						for( CameraDevice connection : (List<CameraDevice>) MainActivity.connections) {
				        	if( connection.getSerialNumber().equals( info.serialNumber ) ) {
				        		connection.setOnline(online);
				        		break;
				        	}
				        }
					}
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		activity.addDeviceHandler.sendEmptyMessage(4);
	}
}
