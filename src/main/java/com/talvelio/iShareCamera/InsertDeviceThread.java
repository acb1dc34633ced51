/*
 * Calls the device API with the logged-in account's name and password and the new device's serial,
 * match id, nickname and password. It then reports to the step's handler. Success sends 5, error
 * code 8211 also sends 5, and every other failure sends 6 with the ApiResult attached, so the
 * handler can choose the error text.
 */
package com.talvelio.iShareCamera;

import android.os.Message;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.DeviceApi;

/**
 * Registers the device with the account and its password; it runs off the UI thread because the
 * call blocks.
 */
class InsertDeviceThread extends Thread
{
	final AddDeviceByWifiStep4 step;
	private String deviceSn;
	private String matchId;
	private String nickname;
	private String password;
	public InsertDeviceThread( AddDeviceByWifiStep4 step, String deviceSn, String matchId, String nickname, String password) 
	{
		this.step = step;
		this.deviceSn = deviceSn;
		this.matchId = matchId;
		this.nickname = nickname;
		this.password = password;
	}

	public void run() 
	{
		String account = this.step.app.getUserName();
		String userPassword = this.step.app.getPassword();
	     
		System.out.println( "******InsertNewDevice******");
		DeviceApi deviceApi = new DeviceApi();
		System.out.println( "deviceSN:" + deviceSn);
		System.out.println( "matchID:" + matchId);
		ApiResult result = deviceApi.insertDevice( account, userPassword, deviceSn, matchId, nickname, password);
		System.out.println( "result.isSucc:" + result.isSuccess());
		System.out.println( "result.getErrorID:" + result.getErrorCode());
		if (result.isSuccess())
		{
			this.step.handler.sendEmptyMessage(5);
			System.out.println( "MSG_AddSucc:" + 5);
		}
		else if (result.getErrorCode() == 8211)
		{
			// Error 8211 is handled exactly like success, so the screen shows its success toast
			// and closes with RESULT_OK.
			this.step.handler.sendEmptyMessage(5);
		}
		else
		{
			Message message2 = new Message();
			message2.what = 6;
			message2.obj = result;
			this.step.handler.sendMessage(message2);	
	    }
	}
}
