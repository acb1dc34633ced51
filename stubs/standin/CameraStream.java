/*
 * Stand-in for a camera's audio/video stream (what the native camera library delivers through
 * wsc.Protocol.OnStreamCallback): a thread that paints a changing picture of the camera's scene
 * (moved by PTZ, flipped and mirrored by its video settings), encodes it as H.264 Annex B with
 * JCodec (key frame first and every two seconds) and a tone as IMA ADPCM, each behind the 16-byte
 * frame header the app reads. A playback stream plays one SD-card recording and then ends.
 */
package standin;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONObject;

public class CameraStream extends Thread {

	static final int FPS = 10;
	static final int TYPE_VIDEO = 2;
	static final int TYPE_AUDIO = 7;

	private final ShadowProtocol owner;
	final String session;
	final int channelIndex;
	private final int channelValue;
	final Cameras.Camera camera;
	private final int width;
	private final int height;
	/** {start ms, length ms} of the recording played back, or null for live video. */
	private final long[] recording;
	volatile boolean running = true;
	volatile boolean paused;
	volatile boolean audio = true;

	CameraStream(ShadowProtocol owner, String session, int channelIndex, int channelValue, Cameras.Camera camera,
			int width, int height, long[] recording) {
		super("camera-stream-" + camera.sn + "-" + channelIndex);
		setDaemon(true);
		this.owner = owner;
		this.session = session;
		this.channelIndex = channelIndex;
		this.channelValue = channelValue;
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.recording = recording;
	}

	public void run() {
		H264Encoder encoder = H264Encoder.createH264Encoder();
		encoder.setKeyInterval(FPS * 2);
		Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
		ByteBuffer buffer = ByteBuffer.allocate(width * height * 3);
		ImaAdpcm adpcm = new ImaAdpcm();
		long start = System.currentTimeMillis();
		long played = 0;
		long nextVideo = 0;
		long nextAudio = 0;
		int videoNo = 0;
		int audioNo = 0;
		long last = start;
		while (running) {
			long now = System.currentTimeMillis();
			if (!paused)
				played += now - last;
			last = now;
			if (paused) {
				sleepMs(50);
				continue;
			}
			if (recording != null && played >= recording[1])
				break;
			if (played >= nextVideo) {
				long sceneTime = recording != null ? recording[0] + played : now;
				paint(camera, picture, sceneTime);
				buffer.clear();
				VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture, buffer);
				ByteBuffer data = encoded.getData();
				byte[] payload = new byte[data.remaining()];
				data.get(payload);
				send(played, payload, encoded.isKeyFrame(), TYPE_VIDEO, videoNo++);
				nextVideo += 1000 / frameRate();
			}
			if (audio && played >= nextAudio) {
				send(played, adpcm.encode(tone(audioNo)), false, TYPE_AUDIO, audioNo++);
				nextAudio += 40;
			}
			long wait = Math.min(nextVideo, audio ? nextAudio : nextVideo) - played;
			if (wait > 0)
				sleepMs(wait);
		}
		owner.streamEnded(this);
	}

	/** The frame rate the camera's settings give this stream (MAIN for channel 2, SUB1 otherwise), 1..15. */
	private int frameRate() {
		synchronized (camera) {
			JSONObject avm = camera.settings.optJSONObject("AVM");
			JSONObject video = avm == null ? null : avm.optJSONObject(channelIndex == 2 ? "MAIN" : "SUB1");
			int fps = video == null ? FPS : video.optInt("FRAMERATE", FPS);
			return Math.max(1, Math.min(15, fps));
		}
	}

	private void send(long timestamp, byte[] payload, boolean key, int type, int number) {
		byte[] frame = new byte[16 + payload.length];
		putInt(frame, 0, (int) timestamp);
		putInt(frame, 4, payload.length);
		frame[8] = (byte) (key ? 1 : 0);
		frame[9] = (byte) type;
		frame[10] = (byte) number;
		frame[11] = (byte) (number >> 8);
		System.arraycopy(payload, 0, frame, 16, payload.length);
		owner.deliverStream(this, session, channelIndex, channelValue, frame);
	}

	static void putInt(byte[] b, int offset, int value) {
		b[offset] = (byte) value;
		b[offset + 1] = (byte) (value >>> 8);
		b[offset + 2] = (byte) (value >>> 16);
		b[offset + 3] = (byte) (value >>> 24);
	}

	/** 40 ms of a 440 Hz tone at 8 kHz. */
	private static short[] tone(int block) {
		short[] samples = new short[320];
		for (int i = 0; i < samples.length; i++) {
			double t = (block * 320 + i) / 8000.0;
			samples[i] = (short) (6000 * Math.sin(2 * Math.PI * 440 * t));
		}
		return samples;
	}

	/**
	 * The scene: a chequered wall seen through the camera's pan/tilt position, a bar sweeping
	 * across, and the seconds of the clock as a row of lit squares.
	 */
	static void paint(Cameras.Camera camera, Picture picture, long time) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		boolean flip;
		boolean mirror;
		int panX;
		int panY;
		synchronized (camera) {
			JSONObject video = camera.settings.optJSONObject("AVM").optJSONObject("VIDEO");
			flip = video != null && video.optInt("FLIP") == 1;
			mirror = video != null && video.optInt("MIRROR") == 1;
			panX = camera.panX;
			panY = camera.panY;
		}
		int seed = camera.sn.hashCode();
		byte[] luma = picture.getPlaneData(0);
		int scale = 320 / width;
		int bar = (int) ((time / 40) % width);
		long seconds = time / 1000;
		for (int y = 0; y < height; y++) {
			int sy = flip ? height - 1 - y : y;
			for (int x = 0; x < width; x++) {
				int sx = mirror ? width - 1 - x : x;
				int wx = sx * scale + panX;
				int wy = sy * scale + panY;
				int value = (((wx >> 5) + (wy >> 5)) & 1) == 0 ? 150 : 80;
				if (Math.abs(sx - bar) < 4)
					value = 235;
				if (sy < 12 && sx < 8 * 12) {
					int bit = sx / 12;
					value = ((seconds >> bit) & 1) == 1 ? 235 : 16;
				}
				luma[y * width + x] = (byte) (value - 128);
			}
		}
		fill(picture.getPlaneData(1), (seed & 0x3F) - 32);
		fill(picture.getPlaneData(2), ((seed >> 6) & 0x3F) - 32);
	}

	/** Writes an MP4 clip of the scene from time on (as the camera records it), frames at FPS. */
	static void writeClip(Cameras.Camera camera, long time, int frames, java.io.File file) throws java.io.IOException {
		H264Encoder encoder = H264Encoder.createH264Encoder();
		Picture picture = Picture.create(320, 240, ColorSpace.YUV420J);
		ByteBuffer buffer = ByteBuffer.allocate(320 * 240 * 3);
		Mp4Writer writer = new Mp4Writer(file, 320, 240);
		try {
			for (int i = 0; i < frames; i++) {
				paint(camera, picture, time + i * 1000 / FPS);
				buffer.clear();
				ByteBuffer data = encoder.encodeFrame(picture, buffer).getData();
				byte[] frame = new byte[data.remaining()];
				data.get(frame);
				writer.addFrame(frame, frame.length, Mp4Writer.TIMESCALE / FPS);
			}
		} finally {
			writer.close();
		}
	}

	private static void fill(byte[] plane, int value) {
		for (int i = 0; i < plane.length; i++)
			plane[i] = (byte) value;
	}

	private static void sleepMs(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
