package com.talvelio.iShareCamera;

/**
 * Reads the account credentials, then reports success with code 2.
 */
class InitSessionRunnable implements Runnable
{
    InitSessionRunnable(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    public void run()
    {
        activity.app.getUserName();
        activity.app.getPassword();
        // Code 2 makes the handler return the device to the caller and finish.
        activity.handler.sendEmptyMessage(2);
    }
    
    final AddDeviceMainActivity activity;
}
