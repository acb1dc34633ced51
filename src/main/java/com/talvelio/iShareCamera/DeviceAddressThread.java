/*
 * Parses a device-address JSON message on its own thread and updates the LAN state of the shared
 * camera list. First it builds a map from serial number to UPnP inbound address, keeping the first
 * address seen for each serial. Each camera found in the map then gets that address and is marked
 * on the LAN, and cameras not in the map lose their LAN address and session. When a camera needs a
 * session and its password was accepted, a session is inserted through the shared protocol handle.
 */
package com.talvelio.iShareCamera;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceAddressThread extends Thread {
	
	private String json;
	
	final MainActivity activity;
	
	public DeviceAddressThread(final MainActivity activity, String json) {
		this.activity = activity;
		
		this.json = json;
	}
	
	public void run() {
		Hashtable<String, String> settings = new Hashtable<String, String>();
		try {
			JSONObject addressObject = new JSONObject( json );
			// A message without a DEVICE key changes nothing.
			if( !addressObject.has("DEVICE") )
				return;
			
			// A null DEVICE list means no device is reachable, so every camera is off the LAN.
			if( addressObject.isNull("DEVICE") ) {
				for(CameraInfo device : (List<CameraInfo>) MainActivity.cameras ) {
					device.setOnLan(false);
					device.setLanSession("");
				}
				return;
			}
		
			JSONArray dataArray = addressObject.getJSONArray( "DEVICE" );
			for( int i = 0; i < dataArray.length(); i++ ) {
				JSONObject aDevice= dataArray.getJSONObject(i);
				String sn = aDevice.getString( "DEVICESN" );
				String session = aDevice.getString("SESSION");
				if( !aDevice.isNull("NETWORK") ) {
					JSONObject network = aDevice.getJSONObject("NETWORK");
					JSONObject upnp_in = network.getJSONObject("UPNP").getJSONObject("IN" );
					String addr = upnp_in.getString("ADDR").trim();
					
					// Blank addresses are skipped, as is the one fixed address tested next, so
					// those devices count as absent from the map.
					if( addr.length() > 0 ) {
						if( addr.equals("192.168.1.1") )
							continue;
							
						// Only the first entry for a serial is kept, and later duplicates are
						// ignored.
						if( !settings.containsKey(sn) )
							settings.put(sn, addr );
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// An empty map or a parse error leaves camera state untouched.
		if( settings.size() > 0 ) {
			for( CameraInfo device : (List<CameraInfo>) MainActivity.cameras ) {
				String sn = device.serialNumber;
				if( settings.containsKey(sn) ) {
					String addr = settings.get(sn).toString();
					
					// Compared before the new address is stored, so the check below can tell
					// whether the address changed.
					boolean sameAddress = device.getLanAddress().equals(addr);
					device.setLanAddress(addr);
					device.setOnLan(true);
					
					// A session is inserted when there is no LAN session, the device is not
					// alive, or its address changed.
					if( device.getLanSession().length() < 1 || !device.online || !sameAddress ) {
						if( device.isPasswordAccepted() ) {
							// Joins the host with a fixed list of three ports separated by '|'.
							String address = addr + ":" + "32145|32146|80";
							
							System.out.println( "InsertSession:" + address );
							
							MainActivity.protocol.wscProtocol_InsertSession(MainActivity.protocolHandle, address, device.viewAccount, device.viewPassword);
						}
					}
				} else {
					device.setOnLan(false);
					device.setLanAddress("");
					device.setLanSession("");
					device.setLanOnline(false);
				}
			}
		}
	}
}
