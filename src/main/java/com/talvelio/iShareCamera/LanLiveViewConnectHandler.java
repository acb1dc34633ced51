/*
 * Starts the activity's connect task on a new thread for messages 2, 3 and 4. Message 4 first
 * refreshes the connection mode and then resumes the camera stream on this thread, without waiting
 * for the connect thread. Any other code is ignored.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

class LanLiveViewConnectHandler extends Handler
{
    final LanLiveViewActivity activity;

    LanLiveViewConnectHandler(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 2: // '\002'
            (new Thread(activity.connectTask)).start();
            break;

        case 3: // '\003'
            (new Thread(activity.connectTask)).start();
            break;

        case 4: // '\004'
            activity.updateConnectionMode();
            (new Thread(activity.connectTask)).start();
            activity.camera.resumeStream();
            break;

        default:
            break;
        }
    }
}
