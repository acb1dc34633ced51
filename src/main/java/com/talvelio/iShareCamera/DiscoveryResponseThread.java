/*
 * Parses a discovery response on its own thread and rebuilds MainActivity's shared camera list
 * from it. Each DEVICE entry becomes a CameraInfo with its name, ids, session, online count and
 * versions, and a status text taken from the alive and password flags. On SUCCESS it stores the
 * Wi-Fi SSID as the server and posts message 1 to the login handler. Any other status or a JSON
 * error posts message 0.
 */
package com.talvelio.iShareCamera;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DiscoveryResponseThread extends Thread {
    final LoginActivity activity;
    private String json;

    public DiscoveryResponseThread(LoginActivity activity, String json) {
	super();
	this.activity = activity;
	this.json = json;
    }

    public void run() {
	boolean success = false;
	String json = this.json;
	// An empty response posts no message at all, so the attempt can end only through the timeout
	// message.
	if (json.length() >= 1) {
	    System.out.println("WanDiscoveryListener:" + json);
	    try {
	        JSONObject jobject = new JSONObject(json.trim());
	        String status = jobject.getString("RESPONSE");
	        if (status.equals("SUCCESS")) {
	            // The shared list is cleared before parsing, so a JSON error partway through keeps
	            // only the devices read so far while message 0 is sent.
	            MainActivity.cameras.clear();
	            ArrayList<CameraInfo> cameraList = new ArrayList<CameraInfo>();
	            JSONArray jarray = jobject.getJSONArray("DEVICE");
	            int num = 0;
	            for (int k = 0; k < jarray.length(); k++, num++) {
	                JSONObject device = jarray.getJSONObject(k);
	                String uuid = device.getString("UUID");
	                String name = device.getString("NAME");
	                String passwd = device.getString("DPASSWD");
	                String devicesn = device.getString("DEVICESN");
	                String matchid = device.getString("MATCHID");
	                String session = device.getString("SESSION");
	                String onlines = device.getString("ONLINES");
	                String alive = device.getString("ALIVE");
	                String password = device.getString("PASSWD");
	                // ALIVE and PASSWD count as true only when they are exactly "1" after
	                // trimming.
	                boolean isAlive = alive.trim().equals("1");
	                boolean hasPwd = password.trim().equals("1");
	                String ver = device.getString("VERSION");
	                String secret = "";
	                String cloudAcct = "";
	                if (ver != null && ver.trim().length() > 0) {
	                    // VERSION is split on "##": the first part is the version and the second
	                    // the k version. A string without "##" leaves both empty.
	                    String[] vers = ver.split("##");
	                    if (vers.length > 1) {
	                        secret = vers[0];
	                        cloudAcct = vers[1];
	                    }
	                }
	                String conn = "";
	                if (!hasPwd && CameraInfo.compareVersion(secret, "2.1.8.2") > 0) {
	                    conn = activity
		                .getText(R.string.connstus_wrong_password).toString();
	                    isAlive = false;
	                } else {
	                    conn = isAlive ? activity
		       	        .getText(R.string.connstus_connected).toString()
		       	        : activity
		        	    .getText(R.string.connstus_disconnect).toString();
	                }
	                // num advances together with k, so each camera's index equals its position in
	                // the DEVICE array.
	                CameraInfo mDevice = new CameraInfo(num,
		                "", name, uuid, "admin", passwd, conn,
		                3, 0, null, devicesn,
		                matchid, session, isAlive);
	                if (onlines != null && onlines.length() > 0) {
	                    mDevice.setOnlineCount(Integer.parseInt(onlines));
	                }
	                mDevice.setPasswordAccepted(hasPwd);
	                mDevice.setVersion(secret);
	                mDevice.setKVersion(cloudAcct);
	                MainActivity.cameras.add(mDevice);
	            }
	            success = true;
	        }
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    if (success) {
	        try {
	            WifiManager manager = (WifiManager) activity
		        .getSystemService("wifi");
	            WifiInfo info = manager.getConnectionInfo();
	            if (info != null) {
		        String wifi = info.getSSID();
		        // getSSID can return the name wrapped in double quotes, so "\"Home\"" becomes
		        // Home.
		        if (wifi.startsWith("\"") && wifi.endsWith("\"")) {
		            wifi = wifi.substring(1, wifi.length() - 1);
		        }
		        activity.app.setServer(wifi);
	            }
	        } catch (Exception e) {
	        }
	        // loginPending is set before message 1, so the handler ignores a timeout message that
	        // arrives later.
	        activity.loginPending = true;
	        activity.uiHandler.sendEmptyMessage(1);
	    } else {
	        activity.uiHandler.sendEmptyMessage(0);
	    }
	}
    }
}
