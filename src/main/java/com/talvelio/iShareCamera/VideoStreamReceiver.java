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
    private int frameNo;
    private boolean waitingIFrame;
    private long lastTimestamp;

    public VideoStreamReceiver(LiveViewActivity liveviewactivity) {
	activity = liveviewactivity;
	// The start value fits no 16-bit frame number, so the first non-key frame fails the sequence
	// check and is dropped.
	frameNo = 0x7fffffff;
	waitingIFrame = true;
	lastTimestamp = 0L;
    }

    @Override
    public void onFrame(FrameEvent aframe) {
	if (!aframe.getTag().equals(activity.sessionId)) {
	    return;
	}
	byte[] header = aframe.getHeader();
	byte[] data = aframe.getPayload();
	int channel = aframe.getChannel();

	// bit 0 of header byte 8 marks a key frame
	boolean keyFrame = (header[8] & 1) == 1;
	byte frame = header[9];

	// Only frames whose channel is 2, 3 or 4 and whose header byte 9 is 2, 3 or 4 pass.
	if (channel == 2 || channel == 3 || channel == 4) {
	    if (frame == 2 || frame == 3 || frame == 4) {
	    } else {
		return;
	    }
	} else {
	    return;
	}

	short _frameNo = ByteUtil.bytesToShort(header, 10);
	// A non-key frame passes only if its number is one off the previous one, in either direction,
	// counted in 16 bits so the wrap from 32767 to -32768 passes. A key frame always passes and
	// resets the sequence.
	if (!keyFrame && frameNo != (short) (_frameNo + 1) && frameNo != (short) (_frameNo - 1)) {
	    Log.i("Camera", "Incorrect frame no(" + _frameNo + "), prev:"
			+ frameNo + " -> drop frame");
	    return;
	}
	frameNo = _frameNo;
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

    public void setWaitingIFrame(boolean b) {
	waitingIFrame = b;
    }

}
