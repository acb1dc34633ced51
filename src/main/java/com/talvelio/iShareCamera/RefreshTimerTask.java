/*
 * On each timer tick, unless the activity is paused, runs LAN discovery through the shared
 * protocol object and handle, passing the argument 3000.
 */
package com.talvelio.iShareCamera;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask
{
    final MainActivity activity;
    
    RefreshTimerTask(MainActivity owner){
        activity = owner;
    }
    
    @Override
    public void run()
    {
        if ( !activity.paused ){
            MainActivity.protocol.wscProtocol_LanDiscovery(MainActivity.protocolHandle, 3000);
            System.out.println("timer LanDiscovery");
        }
    }
}
