/*
 * Registers a discovered camera with the user's account off the UI thread. run() reads the stored
 * credentials and makes one blocking insertDevice call with the serial number, match ID, nickname
 * and password given at construction. It reports through the activity's handler. Success posts
 * code 2 with no payload; failure posts code 3 carrying the ApiResult so the handler can pick the
 * error text.
 */
package com.talvelio.iShareCamera;

import android.os.Message;
import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.DeviceApi;

class AddDeviceMainInsertThread extends Thread
{
    public AddDeviceMainInsertThread(AddDeviceMainActivity addDeviceMainActivity, String serialNumber, String matchId, String nickname, String password)
    {
        activity = addDeviceMainActivity;
        this.serialNumber = serialNumber;
        this.matchId = matchId;
        this.nickname = nickname;
        this.password = password;
    }
    
    public void run()
    {
        String userName = activity.app.getUserName();
        String userPassword = activity.app.getPassword();
        System.out.println("******InsertNewDevice******");
        DeviceApi deviceApi = new DeviceApi();
        System.out.println((new StringBuilder("deviceSN:")).append(serialNumber).toString());
        System.out.println((new StringBuilder("matchID:")).append(matchId).toString());
        ApiResult apiResult = deviceApi.insertDevice(userName, userPassword, serialNumber, matchId, nickname, password);
        System.out.println((new StringBuilder("result.isSucc:")).append(apiResult.isSuccess()).toString());
        System.out.println((new StringBuilder("result.getErrorID:")).append(apiResult.getErrorCode()).toString());
        // Either branch ends in the handler, which also dismisses the progress dialog shown before
        // this thread started.
        if(apiResult.isSuccess())
        {
            activity.handler.sendEmptyMessage(2);
            System.out.println("MSG_AddSucc:2");
        } else
        {
            Message message = new Message();
            message.what = 3;
            message.obj = apiResult;
            activity.handler.sendMessage(message);
        }
    }
    
    final AddDeviceMainActivity activity;
    private String serialNumber;
    private String matchId;
    private String nickname;
    private String password;
}
