package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.NetworkUtil;
import com.talvelio.iShareCamera.api.UpgradeInfo;

class FirmwareCheckTask implements Runnable {
	AdvancedSettingActivity activity;
	
    FirmwareCheckTask(AdvancedSettingActivity act) {
    	activity = act;
    }
    
    @Override
    public void run() { 
		// An empty device type ends the check with no message, so the UI gets neither code 1020 nor
		// code 1021.
		String deviceType = NetworkUtil.getDeviceType(activity.deviceSn);
		if (deviceType.length() < 1)
			return;
		String sign = NetworkUtil.getSign(activity.deviceSn);
		ApiResult result = activity.deviceApi.checkUpgrade(activity.deviceSn, activity.device.getVersion(), activity.device.getKVersion(), deviceType, sign);
		// A failed call or empty data also sends no message, which leaves upgradeInfo at its
		// old value.
		if (result.isSuccess() && result.getData() != null) {
			activity.upgradeInfo = (UpgradeInfo)result.getData();
			if (activity.upgradeInfo.isAvailable())
				activity.messageHandler.sendEmptyMessage(1020);
			else
				activity.messageHandler.sendEmptyMessage(1021);
		} 
    }
}
