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
	
	public DeviceDiscoveryThread(LanActivity lanactivity, String s) {
		super();
		activity = lanactivity;
		message = s;
	}
	
	@Override
	public void run() {		
		String s = message;
		Hashtable h = new Hashtable();
		
		System.out.println("DiscoveryListener:" + s);
		
		JSONArray jsonA;
		JSONObject reader;
		
		try {
			// 將字串轉換為 JSon 物件
			reader = new JSONObject(s.trim());
			
			// Without DEVICE every device loses its login state and token, and the early return
			// skips the refresh message, so the list is not redrawn.
			if (reader.isNull("DEVICE")) {
				// 不是區網，將 SessionID 清除
				for (Iterator acl = LanActivity.deviceList.iterator(); acl.hasNext();) {
					DeviceInfo2 device = (DeviceInfo2) acl.next();        					
					device.setLoggedIn(false);
					device.setToken("");    				
				}
				
				return;
			}

			// JSonArray
			jsonA = reader.getJSONArray("DEVICE");
			
			for (int i = 0; i < jsonA.length(); i++) {
				reader = jsonA.getJSONObject(i);
				
				String acl = reader.getString("LANADDRESS");
				String SessionID = reader.getString("SESSION");
				boolean ALIVE = reader.getBoolean("ALIVE");
				String PERMISSION = reader.getString("PERMISSION");
				
				// 有連線但沒有權限時視為密碼錯誤
				boolean hasPermission;
				
				// Alive with an empty permission counts as a wrong password and is treated as
				// offline.
				if (ALIVE && PERMISSION.length() < 1) { 
					hasPermission = false;
					ALIVE = false;
				} else {
					hasPermission = true;
				}
				
				// 取得 IP
				int iIndex = acl.indexOf(":");
				String sNewID = "";
				
				if (iIndex > 0) {
					sNewID = acl.substring(0, iIndex);
				} else {
					sNewID = acl;
				}
				
				// 找本機的設備列表
				for (Iterator acl2 = LanActivity.deviceList.iterator(); acl2.hasNext();) {
					DeviceInfo2 device = (DeviceInfo2) acl2.next();        					
					
					// Every device whose access token equals the address is updated, not just the
					// first.
					if (sNewID.equals(device.getAccessToken())) {
						// 設定 SessionID
						device.setToken(SessionID);
						device.setNotificationEnabled(ALIVE);
						
						// 連結狀態變更
						if (ALIVE && hasPermission) {
							// 有連線
							device.deviceSn = activity.getText(R.string.connstus_connected).toString();
						} else if (hasPermission){
							// 吻合，但連線中斷
							device.deviceSn = activity.getText(R.string.connstus_disconnect).toString();
						} else {
							// 回應密碼錯誤
							device.deviceSn = activity.getText(R.string.connstus_wrong_password).toString();
						}
						
						for (Iterator acl3 = LanActivity.sessionList.iterator(); acl3.hasNext();) {
	            			CameraDevice session = (CameraDevice) acl3.next();
	            			if (session.getSerialNumber().equals(device.matchId)) {
	            				session.setOnline(ALIVE);
	            				// Only the first session with the device's serial is updated.
	            				break;
	            			}
	            		}
					}
				}
			}            		
			
		} catch (JSONException e) {
			// A parse error skips the remaining entries but still sends the refresh below.
			e.printStackTrace();
		}
		
		// 2 makes DeviceListHandler redraw the list without touching the progress dialog.
		activity.handler.sendEmptyMessage(2);
	}
}
