/*
 * On each timer tick, turns the client's first-frame decode time into a frame rate for
 * LiveViewActivity, or resumes the stream when that time is out of range.
 */
package com.talvelio.iShareCamera;

import java.util.TimerTask;

class LiveViewFrameRateTask extends TimerTask
{
    final LiveViewActivity activity;

    LiveViewFrameRateTask(LiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
      	if(activity.avClient!=null && activity.menuEnabled){
	    	long firstFrameTime=activity.avClient.firstFrameDecodeTime;
	    	long frameRate;
	    	// For times from 2 to 1000, the rate comes from integer division: 50 gives 20, and
	    	// setFrameRate is passed 21. lastFrameInterval only moves when the rate itself
	    	// changes.
	    	if (firstFrameTime>1 && firstFrameTime<=1000){
	    		if(activity.lastFrameInterval!=firstFrameTime){
		    		frameRate=1000/firstFrameTime;
		    		if(frameRate!=activity.lastFrameRate)
		    		{
		    			activity.lastFrameRate=frameRate;
		    			activity.setFrameRate(frameRate+1);
		    			activity.lastFrameInterval=firstFrameTime;
		    		}
	    		}
			}
	   		else {
	    		System.out.println("Timer ReStatDecFirstFrameTime:"+firstFrameTime);
	    		activity.avClient.resumeStream();
	   		}
    	}
    }
}
