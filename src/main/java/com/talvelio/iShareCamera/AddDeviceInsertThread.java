/*
 * Sends one insert-device request for AddDeviceActivity on its own thread. It uses the signed-in
 * user name and password from the activity's app object, with the serial, match ID, nickname and
 * security code given at construction. The outcome goes back through the activity's
 * downloadHandler: what 5 on success, or what 6 with the ApiResult as obj so the receiver can read
 * the error.
 */
package com.talvelio.iShareCamera;

import android.os.Message;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.DeviceApi;

class AddDeviceInsertThread extends Thread {
   final AddDeviceActivity activity;
   private String deviceSN;
   private String matchId;
   private String nickname;
   private String securityCode;
   
   public AddDeviceInsertThread(AddDeviceActivity activity, String deviceSN, String matchId, String nickname, String securityCode) {
        super();
        this.activity = activity;
        this.deviceSN = deviceSN;
        this.matchId = matchId;
        this.nickname = nickname;
        this.securityCode = securityCode;        
   }

  
   public void run() {
        String username = this.activity.app.getUserName();
        String password = this.activity.app.getPassword();
        
        System.out.println("******InsertNewDevice******");
        DeviceApi deviceApi = new DeviceApi();
        System.out.println("deviceSN:" + deviceSN);
        System.out.println("matchID:" + matchId);
        ApiResult result = deviceApi.insertDevice(username, password, deviceSN, matchId, nickname, securityCode);
        System.out.println("result.isSucc:" + result.isSuccess());
        System.out.println("result.getErrorID:" + result.getErrorCode());
        if (result.isSuccess()) {
            activity.downloadHandler.sendEmptyMessage(5);
            System.out.println("MSG_AddSucc:5");
        } else {
        	// A full Message is built instead of sendEmptyMessage because the failed ApiResult has
        	// to travel in obj.
        	Message msg = new Message();
            msg.what = 6;
            msg.obj = result;
            activity.downloadHandler.sendMessage(msg);        	
        }
    }
}
