/*
 * Decodes queued audio frames on this thread and plays the PCM through the session's audio track,
 * sleeping after each frame for about the time that frame takes to play. The loop polls the shared
 * audio queue, checking its size before dequeueing and sleeping 4 ms when it is empty. The first
 * frame with a recognised codec opens the track, unless the session skips audio init. The rate,
 * sample width and channel count read from that frame are reused to pace every later frame.
 * stopDecoding ends the loop from another thread, and the track is released only if this thread
 * opened it.
 */
package com.dorvonex.IOTC;

import android.util.Log;

import com.decoder.util.DecADPCM;
import com.decoder.util.DecG726;
import com.decoder.util.DecMp3;
import com.decoder.util.DecSpeex;

/**
 * Takes MediaFrames from the audio queue and decodes each one by its codec id. It writes the PCM to
 * session.audioTrack, then sleeps to pace playback.
 */
class AudioDecodeThread extends Thread {
	
	/**
	 * Shared with whatever fills the audio queue; this thread only takes frames from it.
	 */
	private FrameBuffers buffers;
	/**
	 * Volatile so that a stopDecoding call from another thread is seen by the loop.
	 */
	private volatile boolean running = false;
	final Session session;

	public AudioDecodeThread(Session session, FrameBuffers buffers) {
		this.session = session;
		this.buffers = buffers;
	}

	public void stopDecoding() {
		running = false;
	}

	public void run() {
		MediaFrame mediaFrame;
		int frameCount = 0;
		int nDecodeSize = 0;
		// Output area for the mp3 decoder; decoded sizes are clamped to its length before writing.
		byte[] pcmBuffer = new byte[0xFFFF];
		// One 38-byte speex packet decodes into these 160 samples.
		short[] spxPcmBuffer = new short[160];
		byte[] adpcmPcmBuffer = new byte[160 * 4];
		byte[] g726PcmBuffer = new byte[2048];
		// One-element array so the G726 decoder can hand back how many bytes it produced.
		long[] cnt = new long[1];
		// True only after a successful initAudioTrack, and it decides whether the track is
		// released on exit.
		boolean res = false;
		short codeId = -1;
		int sampleRate = -1;
		int sample16 = -1;
		int stereo = -1;
		int framesPerSecond = 0;

		running = true;

		while (running) {

			if (buffers.audioQueue.getSize() > 0) {
				mediaFrame = buffers.audioQueue.dequeue();
				codeId = mediaFrame.getCodec();
				int frameLength = Math.min(mediaFrame.getLength(),
						mediaFrame.data.length);
				// Reset per frame so that a frame that writes nothing causes no pacing sleep.
				framesPerSecond = 0;

				// Set up audio output once, on the first frame of a supported codec
				if (frameCount == 0 && !session.skipAudioInit) {

					// frameCount becomes 1 only inside this branch, so a first frame with any
					// other codec leaves init pending for the next frame.
					if (codeId == 142 || codeId == 141 || codeId == 139 || codeId == 140 || codeId==143) {
						frameCount = 1;
						sampleRate = MediaFrame.rateOf(mediaFrame.getFlags());

						if ((mediaFrame.getFlags() & 0x02) == 0x02)
							sample16 = 1;
						else
							sample16 = 0;

						if ((mediaFrame.getFlags() & 0x01) == 0x01)
							stereo = 1;
						else
							stereo = 0;

						res = session.initAudioTrack(sampleRate, stereo, sample16, codeId);
						if (!res) {
							// Leaves the loop with res false, so deinitAudioTrack is skipped.
							break;
						}
					}

				}

				if (codeId == 141) {
					// Decode speex

					for (int i = 0; i + 38 <= mediaFrame.data.length; i += 38) {

						// The data is cut into whole 38-byte packets, and fewer than 38 trailing
						// bytes are not decoded.
						byte[] tmpBuffer = new byte[38];
						System.arraycopy(mediaFrame.data, i, tmpBuffer, 0, 38);

						DecSpeex.Decode(tmpBuffer, 38, spxPcmBuffer);

						session.audioTrack.write(spxPcmBuffer, 0, 160);
					}

					// With 8000 Hz, 16-bit, mono: 8000*16*1/8/160 = 100, so the sleep is 10 ms.
					framesPerSecond = sampleRate * (sample16 == 0 ? 8 : 16)
							* ((stereo == 0) ? 1 : 2) / 8 / 160;

				} else if (codeId == 142) {
					// Decode mp3

					nDecodeSize = DecMp3.Decode(mediaFrame.data,
							frameLength, pcmBuffer);

					if (nDecodeSize > 0) {
						nDecodeSize = Math.min(nDecodeSize, pcmBuffer.length);
						session.audioTrack.write(pcmBuffer, 0, nDecodeSize);

						// With 8000 Hz, 16-bit, mono and 1024 decoded bytes: 16000/1024 = 15, so
						// the sleep is 66 ms.
						framesPerSecond = sampleRate * (sample16 == 0 ? 8 : 16)
								* ((stereo == 0) ? 1 : 2) / 8 / nDecodeSize;
					}

				} else if (codeId == 139) {
					// Decode Adpcm
					DecADPCM.Decode(mediaFrame.data, frameLength,
							adpcmPcmBuffer);
					session.audioTrack.write(adpcmPcmBuffer, 0,
							adpcmPcmBuffer.length);

					// With 8000 Hz, 16-bit and mono, 16000 bytes per second divided by 640 gives
					// 25, so the sleep is 40 ms.
					framesPerSecond = sampleRate * (sample16 == 0 ? 8 : 16)
							* ((stereo == 0) ? 1 : 2) / 8
							/ adpcmPcmBuffer.length;

				} else if (codeId == 140) {

					// Zero-length frames are neither written nor paced.
					if (frameLength > 0) {
						session.audioTrack.write(mediaFrame.data, 0,
								frameLength);
						framesPerSecond = sampleRate * (sample16 == 0 ? 8 : 16)
								* ((stereo == 0) ? 1 : 2) / 8 / frameLength;
					}

				}else if (codeId == 143) {
					DecG726.g726_decode(mediaFrame.data, frameLength, g726PcmBuffer,cnt);
					Log.i("IOTCamera", "G726 decode size:"+cnt[0]);
					// The count comes back as a long and is capped at the buffer length before
					// use.
					int g726Size = (int) Math.min(cnt[0], g726PcmBuffer.length);
					if (g726Size > 0) {
						session.audioTrack.write(g726PcmBuffer, 0,
								g726Size);
						framesPerSecond = sampleRate * (sample16 == 0 ? 8 : 16)
								* ((stereo == 0) ? 1 : 2) / 8 / g726Size;
					}
				}


				// If audio init was skipped, sampleRate stays -1, the result is zero or negative,
				// and no sleep happens.
				if (framesPerSecond > 0) {
					try {
						// Integer division, so any rate above 1000 frames per second gives a sleep
						// of 0 ms.
						Thread.sleep((1000 / framesPerSecond));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			} else {
				try {
					Thread.sleep(4);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		// Releases the track using the codec id of the last frame dequeued.
		if (res)
			session.deinitAudioTrack(codeId);

		Log.i("IOTCamera", "===ThreadDecodeAudio exit===");
	}
}
