/*
 * Starts the activity's connect task on a new thread for messages 2, 3 and 4. Message 4 first
 * updates the session state and then resumes the client's stream on this thread, without waiting
 * for the connect thread. Message 1 and unknown codes do nothing.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

class LiveViewConnectHandler extends Handler
{
    final LiveViewActivity activity;

    LiveViewConnectHandler(LiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1: // '\001'
        default:
            break;

        case 2: // '\002'
           (new Thread(activity.connectTask)).start();
           break;
           
        case 3: // '\003'
        	(new Thread(activity.connectTask)).start();
            break;

        case 4: // '\004'
            activity.updateSessionState();
            (new Thread(activity.connectTask)).start();
            activity.avClient.resumeStream();
            break;
        }
    }
}
