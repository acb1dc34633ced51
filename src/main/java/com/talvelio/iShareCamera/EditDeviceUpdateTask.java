/*
 * Sends the pending device name and security code to the device API with the user's account
 * credentials. It then reports to the activity's result handler: an empty message 1 on success, or
 * message 0 carrying the ApiResult on failure.
 */
package com.talvelio.iShareCamera;

import android.os.Message;

import java.io.UnsupportedEncodingException;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.DeviceApi;

class EditDeviceUpdateTask implements Runnable
{
    final EditDeviceActivity activity;

    EditDeviceUpdateTask(EditDeviceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        DeviceApi deviceApi = new DeviceApi();
        String devSN = activity.device.serialNumber;
        String nickName;
        try 
        {
            // getBytes() encodes with the platform default charset and the bytes are decoded as
            // UTF-8, so the name comes back unchanged when the default is UTF-8.
            nickName = new String(activity.pendingName.getBytes(),"UTF-8");
        } 
        catch (UnsupportedEncodingException e) 
        {
            // Every Java platform must support UTF-8, so this fallback keeps the name as typed.
            nickName = activity.pendingName;
            e.printStackTrace();
        }
        
        System.out.println("g_Name:" + activity.pendingName);
        System.out.println("utfName:" + nickName);
            
        ApiResult apiResult = deviceApi.modifyDeviceInfo(activity.app.getUserName(),activity.app.getPassword(), devSN,nickName,activity.pendingSecurityCode);
        if(apiResult.isSuccess())
            activity.resultHandler.sendEmptyMessage(1);
        else
        {
            Message msg = new Message();
            msg.obj = apiResult;
            msg.what = 0;
            activity.resultHandler.sendMessage(msg);
        }
    }
}
