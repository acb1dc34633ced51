/*
 * Filters incoming video frames for the activity's current session and feeds them to the media
 * parser under the activity's record handle. A frame is dropped unless its tag matches the session
 * and both its channel and its frame type are 2, 3 or 4. A non-key frame is also dropped unless
 * its number is one away from the last accepted frame. Nothing is inserted until a key frame
 * arrives; that frame starts the recording, and each later frame carries the time since the
 * previous one.
 */
package com.talvelio.iShareCamera;

import android.util.Log;

public class LanLiveViewFrameListener
    implements com.dorvonex.IOTC.FrameListener
{

    @Override
    public void onFrame(com.dorvonex.IOTC.FrameEvent frameevent)
    {
        if (!frameevent.getTag().equals(activity.session)) return;

        byte Header[] = frameevent.getHeader();
        byte byaFrame[] = frameevent.getPayload();
        int channel = frameevent.getChannel();
        int key = Header[8] & 0x01;
        int FrameType = Header[9];
        if ((channel != 2)&&(channel != 3)&&(channel != 4)) return;
        if ((FrameType != 2)&&(FrameType != 3)&&(FrameType != 4)) return;
        short FrameNo = com.dorvonex.IOTC.ByteUtil.bytesToShort(Header, 10);
        boolean isKeyFrame = key==1;
        // lastFrameNo starts at Integer.MAX_VALUE, which no short plus or minus one can equal, so
        // the first non-key frame is always dropped. After frame 41, a frame numbered 40 or 42 is
        // accepted and 44 is dropped.
        if(!isKeyFrame && (lastFrameNo != FrameNo + 1) && (lastFrameNo != FrameNo - 1) )
        {
            Log.i("Camera", (new StringBuilder()).append("Incorrect frame no(").append(FrameNo).append("), prev:").append(lastFrameNo).append(" -> drop frame").toString());
            return;
        }
        lastFrameNo = FrameNo;
        if(waitingForIFrame)
        {
            if(isKeyFrame)
            {
                activity.mediaParser.wscMediaParser_InsertFirstIFrame(activity.recordHandle, byaFrame, byaFrame.length, activity.videoWidth, activity.videoHeight);
                waitingForIFrame = false;
            }
        }
        else
        {
            long curTimestamp = com.dorvonex.IOTC.ByteUtil.bytesToLong(Header, 0);
            // The header time delta is multiplied by 90000 and divided by 1000, so a gap of 40
            // becomes 3600.
            long ts = ((long)curTimestamp - lastTimestamp) * 90000L / 1000L;
            activity.mediaParser.wscMediaParser_InsertVideoFrame(activity.recordHandle, byaFrame, byaFrame.length, ts);
        }
        // This runs for every accepted frame, including non-key frames that arrive while waiting.
        lastTimestamp = com.dorvonex.IOTC.ByteUtil.bytesToLong(Header, 0);
    }

    public void setWaitingForIFrame(boolean flag)
    {
        waitingForIFrame = flag;
    }

    final LanLiveViewActivity activity;
    private int lastFrameNo;
    private boolean waitingForIFrame;
    private long lastTimestamp;

    public LanLiveViewFrameListener(LanLiveViewActivity activity)
    {
        this.activity = activity;
        lastFrameNo = Integer.MAX_VALUE;
        waitingForIFrame = true;
        lastTimestamp = 0L;
    }
}
