/*
 * Consumes only events whose tag equals the processor's own, and only once setBuffers has supplied
 * queues. Each frame's header length field must match its payload. Frames on channels 2, 3, 4 and
 * 10 are then routed by the type byte. Video types pass a frame-number continuity check before
 * being queued. lastFrameNo and dropping persist across calls, so after a gap every video frame is
 * discarded until the next key frame.
 */
package com.dorvonex.IOTC;

import android.media.AudioTrack;
import android.util.Log;

import com.decoder.util.DecADPCM;

/**
 * Sorts incoming frames by header type into the video or audio queue, or decodes them straight
 * into the audio track.
 */
public class FrameProcessor implements FrameListener{
	private FrameBuffers buffers;
	private AudioTrack audioTrack	= null; 
	private long frameCount			= 0; 
	/**
	 * Starts at Integer.MAX_VALUE, so the first non-key video frame fails the neighbour check and
	 * dropping stays set until a key frame arrives.
	 */
	private int  lastFrameNo		= Integer.MAX_VALUE;
	private String tag				= ""; 
	private boolean dropping		= false;
	
	public void setAudioTrack(AudioTrack audioTrack){
		this.audioTrack = audioTrack;
	}
	
	@Override
	public void onFrame(FrameEvent event) 
	{
		if (!event.getTag().equals(this.tag)) {
			return;
		}
		
		if (buffers == null) {
			return;
		}
		
		byte[] header = event.getHeader();
		byte[] payload = event.getPayload();
		int payload_len = payload.length;
		
		// Header bytes 4-7 hold the expected payload length, and any mismatch discards the frame
		// before frameCount advances.
		int data_len = ByteUtil.bytesToInt(header, 4);
		if (data_len != payload_len) {
			System.out.println("frame length != data length. drop frame");
			return;
		}
		
		frameCount++; 
		int ch = event.getChannel();
		// The 24-byte frame descriptor: tag at 0, key flag at 2, 0x01 at 4, header bytes 0-3
		// at 12, width 320 at 16, height 240 at 20.
		byte[] descriptor = new byte[24];
		// Only bit 0 of header byte 8 marks a key frame, and header byte 9 gives the media type
		// used for routing below.
		byte keyFrame = (byte)(header[8] & 0x01);
		byte type = header[9]; 
		descriptor[4] = 0x01;
		
		byte[] w = ByteUtil.intToBytes(320);
		byte[] h = ByteUtil.intToBytes(240);
		System.arraycopy(w, 0, descriptor, 16, 4);
		System.arraycopy(h, 0, descriptor, 20, 4);
		System.arraycopy(header, 0, descriptor, 12, 4);
		// Frames on any other channel still advance frameCount but are neither queued nor played.
		if(ch == 2 || ch == 3 || ch == 4 || ch == 10){
			if (type == 2 || type == 3 || type == 4 || type == 10) {
				descriptor[1] = 0x00;
				descriptor[0] = (byte) 0x4E;
				descriptor[2] = keyFrame;
				
				// A non-key frame passes only if its number is one away from the last accepted
				// one. For example, a last value of 41 accepts 40 or 42 and rejects 41 or 44. Key
				// frames always pass and reset lastFrameNo.
				short frameNo = ByteUtil.bytesToShort(header, 10);
				if (keyFrame != 1 &&
					lastFrameNo != frameNo + 1 &&
					lastFrameNo != frameNo - 1) 
				{
					Log.i("Camera", "Incorrect frame no(" + frameNo + "), prev:"
						+ lastFrameNo + " -> drop frame");
					dropping 				= true;
					return;
				}
				else
					lastFrameNo 			= frameNo;
				
				// Once a gap has set dropping, even frames that pass the number check are skipped
				// until a key frame clears it.
				if (dropping) {
					if (keyFrame != 1){
						System.out.println("wait next I frame.");
						return;
					}
					else
						dropping 			= false;
				}
				
				MediaFrame frame = new MediaFrame(frameCount, (byte)0, descriptor, payload, payload_len);
				buffers.videoQueue.enqueue(frame); 
			} else if(type == 8) {
				descriptor[1] = 0x00;
				// Type 8 frames skip the frame-number check and go to the audio queue with
				// descriptor tag 0x8D.
				descriptor[0] = (byte)0x8D;	
				descriptor[2] = keyFrame;
				MediaFrame frame = new MediaFrame(frameCount, (byte)0, descriptor, payload, payload.length); 
				buffers.audioQueue.enqueue(frame); 
			} else if (type == 7 && audioTrack != null) {
				// Type 7 bypasses both queues: the decoder fills a fixed 640-byte buffer, which is
				// written whole to the track, and these frames are discarded when no AudioTrack
				// has been set.
				byte[] audio = new byte[640];
				DecADPCM.Decode(payload, payload_len, audio);
				audioTrack.write( audio, 0, 640);
			}
		}
	}

	/**
	 * Until this is called with a non-null value, onFrame discards every frame, and passing null
	 * restores that behaviour.
	 */
	public void setBuffers(FrameBuffers buffers) {
		this.buffers = buffers;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
