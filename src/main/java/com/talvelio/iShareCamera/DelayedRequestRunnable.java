/*
 * Posted by AdvancedSettingHandler's 835 case to run 30 seconds later, it sends request 832
 * through the activity's session with PayloadScratch.get() as the payload.
 */
package com.talvelio.iShareCamera;

import com.dorvonex.IOTC.PayloadScratch;

class DelayedRequestRunnable
    implements Runnable
{
    DelayedRequestRunnable(AdvancedSettingHandler handler)
    {
        this.handler = handler;
    }
    
    public void run()
    {
        handler.activity.session.sendIOCtrl(0, 832, PayloadScratch.get());
    }
    
    final AdvancedSettingHandler handler;
}
