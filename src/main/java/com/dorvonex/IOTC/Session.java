package com.dorvonex.IOTC;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import com.talvelio.iShareCamera.MainActivity;
import com.talvelio.iShareCamera.api.DeviceEvent;
import com.talvelio.iShareCamera.api.DeviceEventListener;

/**
 * A session with one camera over the camera network (MainActivity.protocol): its status, its
 * IO-control requests and replies, and the live media of its channels (video decoding, listen
 * and talk audio). State changes and data go to the registered VideoCallbacks.
 */
public class Session {

	/** Session and channel states, as onStatus and onProgress report them. */
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_DISCONNECTED = 3;
	public static final int STATE_UNKNOWN_DEVICE = 4;
	public static final int STATE_WRONG_PASSWORD = 5;
	public static final int STATE_CONNECT_FAILED = 8;

	/** Handler message posted when the first frame of a shown channel is decoded. */
	public static final int MSG_FIRST_FRAME = 10001;

	/**
	 * Handles start at 1 and are taken under the class lock, so two sessions never share one.
	 */
	private static int nextHandle = 1;

	private int handle;
	private String uid;
	private String address;
	private String account;
	private String password;
	private boolean online;
	private boolean inserted;
	private int sessionState = STATE_NONE;
	private Hashtable channelStates = new Hashtable();
	private long channelFlags = 0;
	private List callbacks = new ArrayList();
	private Handler handler;

	private FrameBuffers buffers = new FrameBuffers();
	private Hashtable lastFrames = new Hashtable();

	/** Milliseconds per decoded frame, measured since the stream (re)started; 0 until known. */
	public long firstFrameDecodeTime = 0;
	public boolean skipAudioInit = false;
	public AudioTrack audioTrack = null;

	private DeviceEventListener statusListener = new DeviceEventListener() {
		public void onEvent(DeviceEvent ev) {
			// Code 2 carries the session status report; LAN discovery reports (code 1) are read in
			// searchLan.
			if (ev.getCode() == 2)
				applyStatus(ev.getMessage());
		}
	};

	private FrameListener replyListener = new FrameListener() {
		public void onFrame(FrameEvent event) {
			// The protocol hands every session's frames to this listener; only channel-0 frames
			// tagged with this UID are its replies.
			if (uid != null && event.getChannel() == 0 && uid.equals(event.getTag()))
				applyReply(event);
		}
	};

	public Session() {
		synchronized (Session.class) {
			handle = nextHandle++;
		}
	}

	public int getHandle() {
		return handle;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getSessionState() {
		return sessionState;
	}

	public long getChannelFlags(int ch) {
		return channelFlags;
	}

	public FrameBuffers getBuffers() {
		return buffers;
	}

	public Bitmap getLastFrame(int ch) {
		return (Bitmap) lastFrames.get(new Integer(ch));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public void registerCallback(VideoCallback callback) {
		synchronized (callbacks) {
			if (!callbacks.contains(callback))
				callbacks.add(callback);
		}
	}

	public void unregisterCallback(VideoCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	private VideoCallback[] callbackList() {
		synchronized (callbacks) {
			return (VideoCallback[]) callbacks.toArray(new VideoCallback[callbacks.size()]);
		}
	}

	// ---------------------------------------------------------------- connection

	/**
	 * Opens the session to the camera with this UID; it is logged in once startChannel gives
	 * the account.
	 */
	public void connect(String uid) {
		this.uid = uid;
		setSessionState(STATE_CONNECTING);
	}

	/**
	 * Logs in to the camera with the account and starts the channel; a session already logged
	 * in with this account only adds the channel. Without a UID (no connect yet) it only keeps
	 * the account.
	 */
	public void startChannel(int ch, String account, String password) {
		// same is judged before the new account is stored; String.valueOf turns null into "null",
		// so two null accounts match and nothing throws.
		boolean same = inserted && String.valueOf(account).equals(String.valueOf(this.account))
				&& String.valueOf(password).equals(String.valueOf(this.password));
		this.account = account;
		this.password = password;
		if (!channelStates.containsKey(new Integer(ch)))
			channelStates.put(new Integer(ch), new Integer(STATE_NONE));
		if (uid == null)
			return;
		// A session logged in, or logging in, with the same account keeps its state; anything else
		// is inserted anew.
		if (same && (sessionState == STATE_CONNECTED || sessionState == STATE_CONNECTING))
			setChannelState(ch, sessionState);
		else
			insertSession();
	}

	private void insertSession() {
		// States go to CONNECTING before the listeners are added, so a fast status report replaces
		// them instead of being overwritten.
		setSessionState(STATE_CONNECTING);
		Integer[] chs = channels();
		for (int i = 0; i < chs.length; i++)
			setChannelState(chs[i].intValue(), STATE_CONNECTING);
		// Set before the insert call, since applyStatus ignores reports while it is false.
		inserted = true;
		MainActivity.protocol.addDiscoveryListener(statusListener);
		MainActivity.protocol.addRequestStreamListener(replyListener);
		MainActivity.protocol.wscProtocol_InsertSession(MainActivity.protocolHandle, uid, account, password);
	}

	public void stopChannel(int ch) {
		// Talk, listen and show stop before the channel's state is dropped.
		stopSpeaking(ch);
		stopListen(ch);
		stopShow(ch);
		channelStates.remove(new Integer(ch));
	}

	public void disconnect() {
		Integer[] chs = channels();
		for (int i = 0; i < chs.length; i++)
			stopChannel(chs[i].intValue());
		// With the listeners gone and inserted false, no later report changes the state.
		MainActivity.protocol.removeDiscoveryListener(statusListener);
		MainActivity.protocol.removeRequestStreamListener(replyListener);
		if (inserted && uid != null)
			MainActivity.protocol.wscProtocol_RemoveSession(MainActivity.protocolHandle, uid);
		inserted = false;
		// Set directly, so callbacks are not told of STATE_NONE.
		sessionState = STATE_NONE;
	}

	public boolean isSessionConnected() {
		return sessionState == STATE_CONNECTED;
	}

	public boolean isChannelConnected(int ch) {
		Integer state = (Integer) channelStates.get(new Integer(ch));
		// A channel counts as connected only while the session is too.
		return isSessionConnected() && state != null && state.intValue() == STATE_CONNECTED;
	}

	/**
	 * A channel is ready for pictures and sound once it is connected or its video has been
	 * decoded (the live-view screens request the stream themselves).
	 */
	public boolean isChannelReady(int ch) {
		return isChannelConnected(ch) || getLastFrame(ch) != null;
	}

	/**
	 * Sends an IO-control request; the camera answers on stream channel 0 with the reply type,
	 * which reaches the callbacks as onData.
	 */
	public void sendIOCtrl(int ch, int type, byte[] data) {
		if (uid == null)
			return;
		if (data == null)
			data = new byte[0];
		// Requests go out on stream channel 0 with "{}" as header.
		MainActivity.protocol.wscProtocol_SendSessionStream(MainActivity.protocolHandle, uid, "{}", 0, type, data, data.length);
	}

	/**
	 * Asks the camera for its event list (IO-control 0x318); a reply would come as onData.
	 */
	public void requestEvents(int ch) {
		// The channel goes little-endian into the first 4 bytes; the other 20 stay zero.
		byte[] req = new byte[24];
		System.arraycopy(ByteUtil.intToBytes(ch), 0, req, 0, 4);
		sendIOCtrl(ch, 0x318, req);
	}

	private Integer[] channels() {
		synchronized (channelStates) {
			// A snapshot, so callers may add or remove channels while looping over it.
			return (Integer[]) channelStates.keySet().toArray(new Integer[0]);
		}
	}

	private void setSessionState(int state) {
		// A repeated state is not reported again.
		if (state == sessionState)
			return;
		sessionState = state;
		VideoCallback[] list = callbackList();
		for (int i = 0; i < list.length; i++)
			list[i].onStatus(this, state);
	}

	private void setChannelState(int ch, int state) {
		Integer old = (Integer) channelStates.put(new Integer(ch), new Integer(state));
		// A new channel is always reported; an unchanged one is not.
		if (old != null && old.intValue() == state)
			return;
		VideoCallback[] list = callbackList();
		for (int i = 0; i < list.length; i++)
			list[i].onProgress(this, ch, state);
	}

	/**
	 * Reads a session status report ({"DEVICE":[{"SESSION","LANADDRESS","ALIVE","PERMISSION",
	 * "ERROR"}]}) and turns this session's entry into a state.
	 */
	private void applyStatus(String json) {
		if (uid == null || !inserted || json == null)
			return;
		try {
			JSONArray devices = new JSONObject(json.trim()).optJSONArray("DEVICE");
			if (devices == null)
				return;
			for (int i = 0; i < devices.length(); i++) {
				JSONObject device = devices.getJSONObject(i);
				// An entry matches by SESSION or LANADDRESS; only the first match is applied.
				if (!uid.equals(device.optString("SESSION")) && !uid.equals(device.optString("LANADDRESS")))
					continue;
				int state;
				String error = device.optString("ERROR");
				// Order matters: an ERROR outweighs ALIVE, and an alive session without PERMISSION
				// counts as a wrong password.
				if ("UNKNOWN".equals(error))
					state = STATE_UNKNOWN_DEVICE;
				else if ("FAILED".equals(error))
					state = STATE_CONNECT_FAILED;
				else if (!device.optBoolean("ALIVE"))
					state = STATE_DISCONNECTED;
				else if (device.optString("PERMISSION").length() < 1)
					state = STATE_WRONG_PASSWORD;
				else
					state = STATE_CONNECTED;
				setSessionState(state);
				Integer[] chs = channels();
				for (int c = 0; c < chs.length; c++)
					setChannelState(chs[c].intValue(), state);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyReply(FrameEvent event) {
		byte[] raw = event.getRaw();
		// Never copies more than the array holds; a null payload gives an empty array.
		int length = (raw == null) ? 0 : Math.min(raw.length, event.getLength());
		byte[] data = new byte[length];
		if (length > 0)
			System.arraycopy(raw, 0, data, 0, length);
		VideoCallback[] list = callbackList();
		for (int i = 0; i < list.length; i++)
			list[i].onData(this, 0, event.getType(), data);
	}

	/**
	 * Searches the LAN for cameras and returns each one found as a LanSearchResult
	 * (uid, address, port). It waits up to 4 s for the discovery report.
	 */
	public static LanSearchResult[] searchLan() {
		final String[] report = new String[1];
		DeviceEventListener listener = new DeviceEventListener() {
			public void onEvent(DeviceEvent ev) {
				if (ev.getCode() != 1)
					return;
				synchronized (report) {
					report[0] = ev.getMessage();
					report.notifyAll();
				}
			}
		};
		MainActivity.protocol.addDiscoveryListener(listener);
		try {
			synchronized (report) {
				// The call is made holding report's lock, so a report from another thread waits
				// until wait() releases it and cannot arrive unseen before the wait.
				MainActivity.protocol.wscProtocol_LanDiscovery(MainActivity.protocolHandle, 3000);
				long end = System.currentTimeMillis() + 4000;
				while (report[0] == null && System.currentTimeMillis() < end)
					report.wait(Math.max(1, end - System.currentTimeMillis()));
			}
		} catch (InterruptedException e) {
		} finally {
			// Removed on every path, including an interrupt.
			MainActivity.protocol.removeDiscoveryListener(listener);
		}
		List results = new ArrayList();
		if (report[0] == null)
			return new LanSearchResult[0];
		try {
			JSONArray devices = new JSONObject(report[0].trim()).getJSONArray("DEVICE");
			for (int i = 0; i < devices.length(); i++) {
				JSONObject device = devices.getJSONObject(i);
				JSONObject in = device.getJSONObject("NETWORK").getJSONObject("UPNP").getJSONObject("IN");
				LanSearchResult result = new LanSearchResult();
				// DESCRIPT stands in when UID is missing.
				result.uid = device.optString("UID", device.optString("DESCRIPT")).getBytes();
				result.address = in.getString("ADDR").getBytes();
				result.port = in.optInt("PORT", 0);
				results.add(result);
			}
		} catch (Exception e) {
			// A malformed entry stops parsing; devices read before it are still returned.
			e.printStackTrace();
		}
		return (LanSearchResult[]) results.toArray(new LanSearchResult[results.size()]);
	}

	// ---------------------------------------------------------------- media

	private VideoThread videoThread = null;
	private H264Decoder decoder = null;
	private AudioDecodeThread audioThread = null;
	private SpeakThread speakThread = null;

	/**
	 * Starts decoding the session's video queue into bitmaps for the channel; calling it again
	 * while it runs only changes the channel.
	 */
	public synchronized void startShow(int ch) {
		// The running thread takes the new channel with its next frame and keeps its decoder
		// state.
		if (videoThread != null && videoThread.isAlive()) {
			videoThread.channel = ch;
			return;
		}
		videoThread = new VideoThread(ch);
		videoThread.start();
	}

	public synchronized void stopShow(int ch) {
		if (videoThread != null) {
			videoThread.running = false;
			// interrupt cuts short the 10 ms idle sleep.
			videoThread.interrupt();
			videoThread = null;
		}
		// Frames queued for the old show are dropped.
		buffers.videoQueue.clear();
	}

	/** One decoder for the session's life: each JCodec decoder keeps its own thread pool. */
	private synchronized H264Decoder decoder() {
		if (decoder == null)
			decoder = new H264Decoder();
		return decoder;
	}

	/** Restarts the decode-time statistic after a stream (re)start. */
	public void resumeStream() {
		firstFrameDecodeTime = 0;
	}

	/**
	 * Decodes H.264 (Annex B) frames from the video queue with JCodec and hands each picture to
	 * the callbacks as a bitmap, with statistics once a second.
	 */
	private class VideoThread extends Thread {
		volatile boolean running = true;
		volatile int channel;

		VideoThread(int ch) {
			channel = ch;
		}

		public void run() {
			H264Decoder decoder = decoder();
			byte[][] planes = null;
			// Decoding starts at a key frame and restarts at one after any failed frame, since
			// later frames depend on it.
			boolean waitKey = true;
			boolean firstPosted = false;
			long frames = 0, incomplete = 0, secFrames = 0, secBytes = 0;
			long secStart = System.currentTimeMillis();
			int lastW = 0, lastH = 0;
			while (running) {
				MediaFrame frame = buffers.videoQueue.dequeue();
				if (frame == null) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					continue;
				}
				if (waitKey && !frame.isKeyFrame())
					continue;
				int ch = channel;
				long start = System.currentTimeMillis();
				Bitmap bmp = null;
				try {
					// Only the first getLength bytes are payload, and never past the array's end.
					ByteBuffer data = ByteBuffer.wrap(frame.data, 0, Math.min(frame.getLength(), frame.data.length));
					if (frame.isKeyFrame()) {
						// The size is read from key frames only; the duplicate leaves data's
						// position for decodeFrame.
						VideoCodecMeta meta = decoder.getCodecMeta(data.duplicate());
						if (meta != null) {
							// Rounded up to whole 16-pixel blocks: 1080 becomes 1088.
							int w = (meta.getSize().getWidth() + 15) & ~15;
							int h = (meta.getSize().getHeight() + 15) & ~15;
							if (planes == null || w != lastW || h != lastH) {
								planes = Picture.create(w, h, ColorSpace.YUV420J).getData();
								lastW = w;
								lastH = h;
							}
						}
					}
					// Nothing decodes before a key frame whose size could be read.
					if (planes != null) {
						Picture pic;
						// a thread of an earlier show may still be finishing a frame
						synchronized (decoder) {
							pic = decoder.decodeFrame(data, planes);
						}
						if (pic != null)
							bmp = toBitmap(pic);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bmp == null) {
					incomplete++;
					waitKey = true;
					continue;
				}
				waitKey = false;
				if (firstFrameDecodeTime == 0)
					firstFrameDecodeTime = Math.max(1, System.currentTimeMillis() - start);
				frames++;
				secFrames++;
				secBytes += frame.getLength();
				lastFrames.put(new Integer(ch), bmp);
				VideoCallback[] list = callbackList();
				for (int i = 0; i < list.length; i++)
					list[i].onBitmap(Session.this, ch, bmp);
				// MSG_FIRST_FRAME goes out once per VideoThread.
				if (!firstPosted) {
					firstPosted = true;
					Handler h = handler;
					if (h != null)
						h.sendEmptyMessage(MSG_FIRST_FRAME);
				}
				long now = System.currentTimeMillis();
				if (now - secStart >= 1000) {
					// 250000 bytes in 1000 ms give 2000 kbps.
					long kbps = secBytes * 8 * 1000 / (now - secStart) / 1000;
					// Rounded to nearest: 31 frames in 1040 ms give 30.
					int fps = (int) ((secFrames * 1000 + (now - secStart) / 2) / (now - secStart));
					for (int i = 0; i < list.length; i++)
						list[i].onFrameInfo(Session.this, ch, kbps, fps, 1, (int) frames, (int) incomplete);
					secStart = now;
					secFrames = 0;
					secBytes = 0;
				}
			}
		}
	}

	/**
	 * Turns a decoded YUV 4:2:0 picture (JCodec keeps samples less 128) into an ARGB bitmap of
	 * its visible size.
	 */
	static Bitmap toBitmap(Picture pic) {
		int w = pic.getCroppedWidth();
		int h = pic.getCroppedHeight();
		int x0 = pic.getStartX(), y0 = pic.getStartY();
		int stride = pic.getPlaneWidth(0), cstride = pic.getPlaneWidth(1);
		byte[] py = pic.getPlaneData(0), pu = pic.getPlaneData(1), pv = pic.getPlaneData(2);
		int[] argb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// JCodec keeps samples less 128: luma gets 128 back, chroma stays centred on 0.
				int yy = py[(y + y0) * stride + x + x0] + 128;
				int ci = ((y + y0) >> 1) * cstride + ((x + x0) >> 1);
				int u = pu[ci];
				int v = pv[ci];
				// Coefficients are scaled by 65536; >> 16 scales back.
				int r = yy + ((91881 * v) >> 16);
				int g = yy - ((22554 * u + 46802 * v) >> 16);
				int b = yy + ((116130 * u) >> 16);
				r = r < 0 ? 0 : (r > 255 ? 255 : r);
				g = g < 0 ? 0 : (g > 255 ? 255 : g);
				b = b < 0 ? 0 : (b > 255 ? 255 : b);
				argb[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Plays the received audio: the track starts playing and a thread decodes the queued audio
	 * frames into it.
	 */
	public synchronized void startListen(int ch) {
		// play comes first so audio written as soon as the thread runs is not dropped by
		// Track.write.
		getAudioTrack(ch).play();
		if (audioThread == null || !audioThread.isAlive()) {
			// Only a new thread clears the queue; a running one keeps its backlog.
			buffers.audioQueue.clear();
			audioThread = new AudioDecodeThread(this, buffers);
			audioThread.start();
		}
	}

	public synchronized void stopListen(int ch) {
		if (audioThread != null) {
			audioThread.stopDecoding();
			audioThread = null;
		}
		if (audioTrack != null) {
			// Paused first, since flush discards data only on a paused or stopped track.
			audioTrack.pause();
			audioTrack.flush();
		}
	}

	/**
	 * The track that received audio is played on; FrameProcessor writes to it, so it stays the
	 * same object for the session's life.
	 */
	public synchronized Track getAudioTrack(int ch) {
		if (audioTrack == null)
			audioTrack = new Track(8000, AudioFormat.CHANNEL_OUT_MONO);
		return (Track) audioTrack;
	}

	/**
	 * Prepares the track for the audio frames' format (decoders give 16-bit PCM); the existing
	 * track is kept when its rate and channels fit.
	 */
	public synchronized boolean initAudioTrack(int sampleRate, int stereo, int sample16, int codec) {
		int config = (stereo == 1) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		Track track = getAudioTrack(0);
		// An AudioTrack's format is fixed when built, so a rate or channel change needs a new
		// track.
		if (track.getSampleRate() != sampleRate || track.getChannelCount() != (stereo == 1 ? 2 : 1)) {
			track.release();
			audioTrack = track = new Track(sampleRate, config);
		}
		track.setCodec(codec);
		track.play();
		return track.getState() == AudioTrack.STATE_INITIALIZED;
	}

	public synchronized void deinitAudioTrack(int codec) {
		if (audioTrack != null)
			audioTrack.flush();
	}

	/**
	 * Records the microphone and gives it, IMA ADPCM encoded (160 bytes per 40 ms), to the
	 * listener, which sends it to the camera.
	 */
	public synchronized void startSpeaking(int ch, AudioDataListener listener) {
		if (speakThread != null && speakThread.isAlive()) {
			// The running thread takes the new listener and keeps its encoder state.
			speakThread.listener = listener;
			return;
		}
		speakThread = new SpeakThread(listener);
		speakThread.start();
	}

	public synchronized void stopSpeaking(int ch) {
		if (speakThread != null) {
			speakThread.running = false;
			// The thread ends after its current read and releases the recorder itself.
			speakThread = null;
		}
	}

	private static class SpeakThread extends Thread {
		volatile boolean running = true;
		volatile AudioDataListener listener;

		SpeakThread(AudioDataListener listener) {
			this.listener = listener;
		}

		public void run() {
			int min = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord recorder;
			try {
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200));
				recorder.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// 320 samples are 40 ms at 8000 Hz and encode to 160 bytes.
			short[] pcm = new short[320];
			int[] state = new int[2];
			long next = System.currentTimeMillis();
			while (running) {
				int n = recorder.read(pcm, 0, pcm.length);
				// Short reads and negative error codes are skipped.
				if (n < pcm.length)
					continue;
				byte[] adpcm = AdpcmEncoder.encode(pcm, state);
				AudioDataListener l = listener;
				// Checked again so a stop during the read sends no further chunk.
				if (l != null && running)
					l.onAudioData(new AudioData(adpcm, adpcm.length));
				// keep to the recording's own pace of 40 ms a chunk
				next += 40;
				long wait = next - System.currentTimeMillis();
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
					}
				} else if (wait < -1000)
					next = System.currentTimeMillis();
			}
			recorder.stop();
			recorder.release();
		}
	}

	/**
	 * The audio track of a session, which also keeps the codec its audio frames use.
	 */
	public static class Track extends AudioTrack {
		private int codec;

		public Track(int sampleRate, int channelConfig) {
			// At least 6400 bytes, 400 ms of 8000 Hz 16-bit mono.
			super(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), 6400),
					AudioTrack.MODE_STREAM);
		}

		/** Audio that arrives while the track is not playing is dropped, so writers never block. */
		public int write(byte[] data, int offset, int size) {
			if (getPlayState() != PLAYSTATE_PLAYING)
				return 0;
			return super.write(data, offset, size);
		}

		public int write(short[] data, int offset, int size) {
			if (getPlayState() != PLAYSTATE_PLAYING)
				return 0;
			return super.write(data, offset, size);
		}

		public void setCodec(int codec) {
			this.codec = codec;
		}
	}
}
