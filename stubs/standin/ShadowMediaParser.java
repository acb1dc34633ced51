/*
 * Stand-in for the native MP4-writer library "wscMediaParser" (the natives of wsc.MediaParser):
 * a Robolectric shadow that writes a real MP4 file from the H.264 frames with JCodec
 * (standin.Mp4Writer). Each frame is written once the next one tells its duration.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wsc.MediaParser;

/**
 * Robolectric shadow that replaces the native calls: it buffers each H.264 frame per handle and
 * passes it to the JCodec MP4 writer only once the next frame, or deinitialization, supplies its
 * duration.
 */
@Implements(MediaParser.class)
public class ShadowMediaParser {

	/** Used when a frame's duration is unknown or out of range: 1/10 s. */
	private static final long DEFAULT_DURATION = Mp4Writer.TIMESCALE / 10;

	private static final Map recordings = new HashMap();
	private static long nextHandle = 1;

	private static class Recording {
		String path;
		Mp4Writer writer;
		byte[] pending;
	}

	/**
	 * Empty, so Robolectric skips the real class's static initializer instead of running it.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected long wscMediaParser_Initialize(String path, int channel_index) {
		Recording recording = new Recording();
		recording.path = path;
		synchronized (recordings) {
			long handle = nextHandle++;
			recordings.put(Long.valueOf(handle), recording);
			return handle;
		}
	}

	private static Recording recording(long handle) {
		synchronized (recordings) {
			return (Recording) recordings.get(Long.valueOf(handle));
		}
	}

	@Implementation
	protected long wscMediaParser_InsertFirstIFrame(long handle, byte[] data, int length, int width, int height) {
		Recording recording = recording(handle);
		if (recording == null || data == null)
			return -1;
		synchronized (recording) {
			try {
				if (recording.writer == null)
					recording.writer = new Mp4Writer(new File(recording.path), width > 0 ? width : 320, height > 0 ? height : 240);
				flush(recording, DEFAULT_DURATION);
				recording.pending = copy(data, length);
				return 0;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/** duration: ticks of 1/90000 s since the previous frame. */
	@Implementation
	protected void wscMediaParser_InsertVideoFrame(long handle, byte[] data, int length, long duration) {
		Recording recording = recording(handle);
		if (recording == null || data == null)
			return;
		synchronized (recording) {
			if (recording.writer == null)
				return;
			try {
				flush(recording, duration > 0 && duration < 10L * Mp4Writer.TIMESCALE ? duration : DEFAULT_DURATION);
				recording.pending = copy(data, Math.min(length, data.length));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Implementation
	protected void wscMediaParser_Deinitialize(long handle) {
		Recording recording;
		synchronized (recordings) {
			recording = (Recording) recordings.remove(Long.valueOf(handle));
		}
		if (recording == null)
			return;
		synchronized (recording) {
			if (recording.writer == null)
				return;
			try {
				flush(recording, DEFAULT_DURATION);
				recording.writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			recording.writer = null;
		}
	}

	private static void flush(Recording recording, long duration) throws IOException {
		if (recording.pending != null)
			recording.writer.addFrame(recording.pending, recording.pending.length, duration);
		recording.pending = null;
	}

	private static byte[] copy(byte[] data, int length) {
		byte[] copy = new byte[Math.max(0, Math.min(length, data.length))];
		System.arraycopy(data, 0, copy, 0, copy.length);
		return copy;
	}
}
