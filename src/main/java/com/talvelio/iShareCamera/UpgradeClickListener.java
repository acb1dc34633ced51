package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Requires upgradeInfo to be set by an earlier successful firmware check.
 */
class UpgradeClickListener implements View.OnClickListener {
	AdvancedSettingActivity activity;
	
    UpgradeClickListener(AdvancedSettingActivity act) {
    	activity = act;
    }
    
	@Override
	public void onClick(View v) {
		Intent intent1 = new Intent();
    	Bundle devResult = new Bundle();
    	devResult.putString("DevName", activity.device.name);
    	devResult.putString("DevSN", activity.device.serialNumber);
    	// Version and k version are joined with "##"; LVer joins them the other way round.
    	devResult.putString("CVer", activity.device.getVersion() + "##" + activity.device.getKVersion());
    	String lver = activity.upgradeInfo.getKVersion() + "##" + activity.upgradeInfo.getVersion();
    	devResult.putString("LVer", lver);
    	intent1.putExtras(devResult);
    	intent1.setClass(activity, UpgradeActivity.class);
        // Request code 1 identifies this upgrade result in onActivityResult.
        activity.startActivityForResult(intent1, 1);
	} 
}
