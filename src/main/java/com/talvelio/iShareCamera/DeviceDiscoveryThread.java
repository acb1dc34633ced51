/*
 * Applies a LAN discovery status message to the shared device list, off the UI thread. The message
 * is parsed as JSON. Each entry in its DEVICE array is matched to devices by IP, and each match
 * gets the LAN session, the LAN-online flag and a connection status text. The session object with
 * the same serial number gets its online flag. The thread ends by sending message 2 to the
 * activity handler so the list redraws.
 */
package com.talvelio.iShareCamera;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceDiscoveryThread extends Thread
{
	
	final LanActivity activity;
	private String message;
	
	public DeviceDiscoveryThread(LanActivity activity, String message) {
		super();
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run() {		
		Hashtable h = new Hashtable();
		
		System.out.println("DiscoveryListener:" + message);
		
		JSONArray jsonA;
		JSONObject reader;
		
		try {
			// 將字串轉換為 JSon 物件
			reader = new JSONObject(message.trim());
			
			// Without DEVICE every device loses its LAN state and session, and the early return
			// skips the refresh message, so the list is not redrawn.
			if (reader.isNull("DEVICE")) {
				// 不是區網，將 SessionID 清除
				for (Iterator iterator = LanActivity.deviceList.iterator(); iterator.hasNext();) {
					CameraInfo device = (CameraInfo) iterator.next();        					
					device.setOnLan(false);
					device.setLanSession("");    				
				}
				
				return;
			}

			// JSonArray
			jsonA = reader.getJSONArray("DEVICE");
			
			for (int i = 0; i < jsonA.length(); i++) {
				reader = jsonA.getJSONObject(i);
				
				String lanAddress = reader.getString("LANADDRESS");
				String SessionID = reader.getString("SESSION");
				boolean ALIVE = reader.getBoolean("ALIVE");
				String PERMISSION = reader.getString("PERMISSION");
				
				// 有連線但沒有權限時視為密碼錯誤
				boolean hasPermission;
				
				// An entry reported alive but with an empty PERMISSION counts as a wrong password:
				// it is marked not alive and without permission. A dead entry keeps permission
				// true, so it shows as disconnected rather than wrong password.
				if (ALIVE && PERMISSION.length() < 1) { 
					hasPermission = false;
					ALIVE = false;
				} else {
					hasPermission = true;
				}
				
				// 取得 IP
				int iIndex = lanAddress.indexOf(":");
				String ipAddress = "";
				
				if (iIndex > 0) {
					ipAddress = lanAddress.substring(0, iIndex);
				} else {
					ipAddress = lanAddress;
				}
				
				// 找本機的設備列表
				for (Iterator iterator = LanActivity.deviceList.iterator(); iterator.hasNext();) {
					CameraInfo device = (CameraInfo) iterator.next();        					
					
					// Every device whose LAN address equals the address is updated, not just the
					// first.
					if (ipAddress.equals(device.getLanAddress())) {
						// 設定 SessionID
						device.setLanSession(SessionID);
						device.setLanOnline(ALIVE);
						
						// 連結狀態變更
						if (ALIVE && hasPermission) {
							// 有連線
							device.connectionStatus = activity.getText(R.string.connstus_connected).toString();
						} else if (hasPermission){
							// 吻合，但連線中斷
							device.connectionStatus = activity.getText(R.string.connstus_disconnect).toString();
						} else {
							// 回應密碼錯誤
							device.connectionStatus = activity.getText(R.string.connstus_wrong_password).toString();
						}
						
						// Only the first session whose serial number equals the device's is
						// updated.
						for (Iterator sessions = LanActivity.sessionList.iterator(); sessions.hasNext();) {
	            			CameraDevice session = (CameraDevice) sessions.next();
	            			if (session.getSerialNumber().equals(device.serialNumber)) {
	            				session.setOnline(ALIVE);
	            				break;
	            			}
	            		}
					}
				}
			}            		
			
		} catch (JSONException e) {
			// A parse failure is only logged. The refresh message below is still sent, so entries
			// updated before the bad one are shown.
			e.printStackTrace();
		}
		
		activity.handler.sendEmptyMessage(2);
	}
}
