/*
 * On each timer tick, turns the camera's first-frame decode time into a frame rate for the
 * activity, or resumes the stream when that time is out of range.
 */
package com.talvelio.iShareCamera;

import java.util.TimerTask;

class LanLiveViewFrameRateTask extends TimerTask
{
    final LanLiveViewActivity activity;

    LanLiveViewFrameRateTask(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
      	if(activity.camera!=null && activity.menuEnabled){
	    	long decFirstFrameTime=activity.camera.firstFrameDecodeTime;
	    	long frameRate;
	    	// For times from 2 to 1000, the rate comes from integer division: 40 gives 25, and
	    	// setFrameRate is passed 26. lastFrameInterval only moves when the rate itself
	    	// changes.
	    	if (decFirstFrameTime>1 && decFirstFrameTime<=1000){
	    		if(activity.lastFrameInterval!=decFirstFrameTime){
		    		frameRate=1000/decFirstFrameTime;
		    		if(frameRate!=activity.lastFrameRate)
		    		{
		    			activity.lastFrameRate=frameRate;
		    			activity.setFrameRate(frameRate+1);
		    			activity.lastFrameInterval=decFirstFrameTime;
		    		}
	    		}
			}
	   		else {
	    		System.out.println("Timer ReStatDecFirstFrameTime:"+decFirstFrameTime);
	    		activity.camera.resumeStream();
	   		}
    	}
    }
}
