package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ApiResult;

class PasswordUpdateRunnable
    implements Runnable
{
    PasswordUpdateRunnable(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Runs off the UI thread; it uses the new password only when changePassword is set and posts 1
     * on success or 0 on failure.
     */
    public void run()
    {
        String matchId = activity.device.serialNumber;
        // The device keeps its password until the server accepts the change; PasswordResultHandler
        // then stores the new one on the UI thread.
        String password = AdvancedSettingActivity.changePassword ? AdvancedSettingActivity.newPassword : activity.device.viewPassword;
        ApiResult apiResult = activity.deviceApi.modifyDevicePasswd(activity.app.getUserName(), activity.app.getPassword(), matchId, password);
        if(apiResult.isSuccess())
            activity.passwordResultHandler.sendEmptyMessage(1);
        else
            activity.passwordResultHandler.sendEmptyMessage(0);
    }
    
    final AdvancedSettingActivity activity;
}
