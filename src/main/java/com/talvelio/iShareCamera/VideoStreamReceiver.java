package com.talvelio.iShareCamera;

import android.util.Log;

import com.dorvonex.IOTC.ByteUtil;
import com.dorvonex.IOTC.FrameEvent;
import com.dorvonex.IOTC.FrameListener;

/**
 * Filters incoming video frames for the current session and feeds them to the media parser.
 */
public class VideoStreamReceiver implements FrameListener {
    final LiveViewActivity activity;
    private int lastFrameNo;
    private boolean waitingIFrame;
    private long lastTimestamp;

    public VideoStreamReceiver(LiveViewActivity activity) {
	this.activity = activity;
	// The start value fits no 16-bit frame number, so the first non-key frame fails the sequence
	// check and is dropped.
	lastFrameNo = 0x7fffffff;
	waitingIFrame = true;
	lastTimestamp = 0L;
    }

    @Override
    public void onFrame(FrameEvent frameEvent) {
	if (!frameEvent.getTag().equals(activity.sessionId)) {
	    return;
	}
	byte[] header = frameEvent.getHeader();
	byte[] data = frameEvent.getPayload();
	int channel = frameEvent.getChannel();

	// bit 0 of header byte 8 marks a key frame
	boolean keyFrame = (header[8] & 1) == 1;
	byte frameType = header[9];

	// Only frames whose channel is 2, 3 or 4 and whose header byte 9 is 2, 3 or 4 pass.
	if (channel == 2 || channel == 3 || channel == 4) {
	    if (frameType == 2 || frameType == 3 || frameType == 4) {
	    } else {
		return;
	    }
	} else {
	    return;
	}

	short frameNo = ByteUtil.bytesToShort(header, 10);
	// A non-key frame passes only if its number is one off the previous one, in either direction,
	// counted in 16 bits so the wrap from 32767 to -32768 passes. A key frame always passes and
	// resets the sequence.
	if (!keyFrame && lastFrameNo != (short) (frameNo + 1) && lastFrameNo != (short) (frameNo - 1)) {
	    Log.i("Camera", "Incorrect frame no(" + frameNo + "), prev:"
			+ lastFrameNo + " -> drop frame");
	    return;
	}
	lastFrameNo = frameNo;
	// Nothing reaches the parser until a key frame arrives. The key frame itself only opens the
	// stream, so it gets no duration.
	if (waitingIFrame) {
	    if (keyFrame) {
		activity.mediaParser.wscMediaParser_InsertFirstIFrame(
			activity.parserHandle, data, data.length,
			activity.frameWidth, activity.frameHeight);
		waitingIFrame = false;
	    }
	} else {
	    long timestamp = ByteUtil.bytesToLong(header, 0);
	    // millisecond delta converted to 90 kHz clock ticks
	    long dur = ((timestamp - lastTimestamp) * 90000 / 1000);
	    activity.mediaParser.wscMediaParser_InsertVideoFrame(activity.parserHandle, data, data.length, dur);
	}
	// The timestamp is updated for every accepted frame, including ones skipped while waiting for
	// a key frame.
	lastTimestamp = ByteUtil.bytesToLong(header, 0);

    }

    public void setWaitingIFrame(boolean waiting) {
	waitingIFrame = waiting;
    }

}
