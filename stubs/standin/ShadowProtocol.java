/*
 * Stand-in for the native camera-network library "wscProtocol" (the natives of wsc.Protocol):
 * a Robolectric shadow over the stand-in cameras (standin.Cameras, listed in cameras.json).
 * WAN discovery logs in against the cloud stand-in's accounts (standin.Cloud) and reports the
 * account's cameras (OnDiscovery code 0); LAN discovery reports the cameras the phone reaches on
 * its network (code 1); sessions, by LAN address "ip:32145|32146|80", WAN session or camera UID,
 * report their status (code 2); session messages are answered by the addressed camera
 * (OnMessageCallback, see standin.CameraMessages); stream requests start and stop its frames
 * (OnStreamCallback, see standin.CameraStream); channel 0 of SendSessionStream carries IO controls,
 * answered on stream channel 0 with the reply type as channel value, and channel 8 talk audio.
 * Callbacks arrive on a background thread, as the native library delivers them.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import wsc.Protocol;

@Implements(Protocol.class)
public class ShadowProtocol {

	static final String LAN_PORTS = "32145|32146|80";
	/** How long a camera that cannot be reached leaves a request unanswered before TIMEOUT. */
	static final long TIMEOUT_MS = 1500;
	static final long WIFI_SCAN_MS = 500;

	private static final List live = new ArrayList();
	private static long nextHandle = 1;
	private static int nextSession = 1;

	@RealObject
	private Protocol real;

	private long handle;
	private ScheduledExecutorService callbacks;
	private final List links = new ArrayList();
	/** Camera UID -> Boolean: whether WAN discovery found the account's camera password right. */
	private final Map wanPasswordOk = new HashMap();
	private final List streams = new ArrayList();
	private String lastStatus;

	/** One inserted session: to a camera UID, or to whichever camera answers at a LAN address. */
	static class Link {
		String key;
		String id;
		String user;
		String password;
		boolean byUid;

		Cameras.Camera camera() {
			return byUid ? Cameras.byUid(key) : Cameras.byAddress(key);
		}

		boolean permitted() {
			Cameras.Camera cam = camera();
			return cam != null && cam.accepts(user, password);
		}
	}

	/**
	 * Empty, so Robolectric skips the real class's static initializer instead of running it.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected long wscProtocol_Initialize() {
		synchronized (ShadowProtocol.class) {
			handle = nextHandle++;
			if (!live.contains(this))
				live.add(this);
		}
		return handle;
	}

	@Implementation
	protected void wscProtocol_Deinitialize(long handle) {
		synchronized (ShadowProtocol.class) {
			live.remove(this);
		}
		stopStreams(null);
		synchronized (this) {
			links.clear();
			wanPasswordOk.clear();
			lastStatus = null;
			this.handle = 0;
		}
	}

	// ---------------------------------------------------------------- discovery

	@Implementation
	protected void wscProtocol_WanDiscovery(long handle, final String user, final String digest, String config, int meg) {
		post(300, new Runnable() {
			public void run() {
				deliverDiscovery(0, wanDiscovery(user, digest));
			}
		});
	}

	private String wanDiscovery(String user, String digest) {
		try {
			if (!Cloud.checkLogin(user, digest))
				return new JSONObject().put("RESPONSE", "FAILED").put("ERRORINFO", "8202").toString();
			JSONArray devices = new JSONArray();
			for (Iterator i = Cloud.camerasOf(user).iterator(); i.hasNext();) {
				Cloud.Binding binding = (Cloud.Binding) i.next();
				Cameras.Camera cam = Cameras.bySn(binding.sn);
				if (cam == null)
					continue;
				boolean online = !cam.onOwnAp;
				boolean passwordOk = binding.viewPassword.equals(cam.password());
				synchronized (this) {
					wanPasswordOk.put(cam.uid, Boolean.valueOf(passwordOk));
				}
				JSONObject device = new JSONObject();
				device.put("UUID", cam.uid);
				device.put("NAME", binding.name);
				device.put("DPASSWD", binding.viewPassword);
				device.put("DEVICESN", cam.sn);
				device.put("MATCHID", cam.matchId);
				device.put("SESSION", cam.uid);
				device.put("ONLINES", online ? "1" : "0");
				device.put("ALIVE", online ? "1" : "0");
				device.put("PASSWD", passwordOk ? "1" : "0");
				device.put("VERSION", cam.version + "##" + cam.kversion);
				devices.put(device);
			}
			return new JSONObject().put("RESPONSE", "SUCCESS").put("DEVICE", devices).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected void wscProtocol_LanDiscovery(long handle, int waitMs) {
		post(Math.min(Math.max(waitMs, 0), 300), new Runnable() {
			public void run() {
				deliverDiscovery(1, lanDiscovery());
				reportStatus(false);
			}
		});
	}

	private String lanDiscovery() {
		try {
			JSONArray devices = new JSONArray();
			for (Iterator i = Cameras.list().iterator(); i.hasNext();) {
				Cameras.Camera cam = (Cameras.Camera) i.next();
				if (!Cameras.reachableOnLan(cam))
					continue;
				Link link = linkTo(cam.address + ":" + LAN_PORTS);
				JSONObject device = new JSONObject();
				device.put("DESCRIPT", cam.uid);
				device.put("UID", cam.uid);
				device.put("DEVICESN", cam.sn);
				device.put("MATCH", cam.matchId);
				device.put("VERSION", cam.version + "#" + cam.kversion);
				device.put("SESSION", link == null ? "" : link.id);
				device.put("ALIVE", true);
				device.put("NETWORK", new JSONObject().put("UPNP", new JSONObject().put("IN",
						new JSONObject().put("ADDR", cam.address).put("PORT", 32145))));
				devices.put(device);
			}
			return new JSONObject().put("DEVICE", devices.length() > 0 ? (Object) devices : JSONObject.NULL).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- sessions

	@Implementation
	protected void wscProtocol_InsertSession(long handle, String session, String user, String password) {
		Link link = new Link();
		link.key = session;
		link.user = user;
		link.password = password;
		if (session.indexOf(':') < 0 && Cameras.byUid(session) != null) {
			link.byUid = true;
			link.id = session;
		}
		synchronized (this) {
			for (Iterator i = links.iterator(); i.hasNext();) {
				Link old = (Link) i.next();
				if (old.key.equals(session)) {
					link.id = old.id;
					i.remove();
				}
			}
			if (link.id == null)
				link.id = "S" + (nextSession++);
			links.add(link);
		}
		post(200, new Runnable() {
			public void run() {
				reportStatus(true);
			}
		});
	}

	@Implementation
	protected void wscProtocol_RemoveSession(long handle, String session) {
		boolean removed = false;
		List closed = new ArrayList();
		synchronized (this) {
			for (Iterator i = links.iterator(); i.hasNext();) {
				Link link = (Link) i.next();
				if (link.key.equals(session) || link.id.equals(session)) {
					Cameras.Camera cam = link.camera();
					if (cam != null && !link.byUid)
						closed.add(cam);
					i.remove();
					removed = true;
					stopStreams(link.id);
					stopStreams(link.key);
				}
			}
		}
		if (!removed)
			return;
		for (Iterator i = closed.iterator(); i.hasNext();)
			CameraMessages.joinHomeLan((Cameras.Camera) i.next());
		post(100, new Runnable() {
			public void run() {
				reportStatus(true);
			}
		});
	}

	private synchronized Link linkTo(String keyOrId) {
		for (Iterator i = links.iterator(); i.hasNext();) {
			Link link = (Link) i.next();
			if (link.key.equals(keyOrId) || link.id.equals(keyOrId))
				return link;
		}
		return null;
	}

	/** Whether the link's camera can be reached now. */
	private static boolean alive(Link link) {
		Cameras.Camera cam = link.camera();
		if (cam == null)
			return false;
		return !link.byUid || !cam.onOwnAp || Cameras.reachableOnLan(cam);
	}

	private synchronized String statusJson() {
		try {
			JSONArray devices = new JSONArray();
			for (Iterator i = links.iterator(); i.hasNext();) {
				Link link = (Link) i.next();
				boolean alive = alive(link);
				JSONObject device = new JSONObject();
				device.put("LANADDRESS", link.key);
				device.put("SESSION", link.id);
				device.put("ALIVE", alive);
				device.put("PERMISSION", alive && link.permitted() ? link.user : "");
				if (!alive && !link.byUid)
					device.put("ERROR", link.key.indexOf(':') < 0 ? "UNKNOWN" : "FAILED");
				devices.put(device);
			}
			return new JSONObject().put("DEVICE", devices).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reports the sessions' status (code 2): always, or only when it changed since the last report. */
	private void reportStatus(boolean always) {
		String status = statusJson();
		synchronized (this) {
			if (!always && status.equals(lastStatus))
				return;
			lastStatus = status;
		}
		deliverDiscovery(2, status);
	}

	/** Called when a camera moved on the network: every protocol re-reports its sessions. */
	static void networkChanged() {
		ShadowProtocol[] all;
		synchronized (ShadowProtocol.class) {
			all = (ShadowProtocol[]) live.toArray(new ShadowProtocol[0]);
		}
		for (int i = 0; i < all.length; i++) {
			final ShadowProtocol protocol = all[i];
			protocol.post(0, new Runnable() {
				public void run() {
					protocol.reportStatus(false);
				}
			});
		}
	}

	/**
	 * The camera a session string addresses, when the session may talk to it now: an inserted
	 * session (by its address, UID or id), or the WAN session (UID) of a camera that is online.
	 */
	private Cameras.Camera target(String session) {
		Link link = linkTo(session);
		if (link != null)
			return alive(link) && link.permitted() ? link.camera() : null;
		Cameras.Camera cam = Cameras.byUid(session);
		if (cam == null)
			cam = Cameras.bySn(session);
		if (cam == null || cam.onOwnAp)
			return null;
		Boolean ok;
		synchronized (this) {
			ok = (Boolean) wanPasswordOk.get(cam.uid);
		}
		return ok == null || ok.booleanValue() ? cam : null;
	}

	// ---------------------------------------------------------------- messages

	@Implementation
	protected void wscProtocol_SendSessionMessage(long handle, final String session, final String message, int level) {
		post(50, new Runnable() {
			public void run() {
				handleMessage(session, message);
			}
		});
	}

	private void handleMessage(final String session, String message) {
		try {
			JSONObject request = new JSONObject(message.trim());
			String descript = request.optString("DESCRIPT", null);
			String op = request.optJSONObject("OPERATION") == null ? "" : request.getJSONObject("OPERATION").optString("NAME");
			final Cameras.Camera cam = target(session);
			if (op.equals("LISTEN")) {
				setAudio(session, request.optInt("CMD") == 1);
				return;
			}
			final JSONObject reply = new JSONObject();
			if (descript != null)
				reply.put("DESCRIPT", descript);
			else
				reply.put("SESSION", session);
			if (cam == null) {
				reply.put("RESPONSE", "TIMEOUT");
				post(TIMEOUT_MS, new Runnable() {
					public void run() {
						deliverMessage(session, reply.toString());
					}
				});
				return;
			}
			Object response = CameraMessages.answer(cam, request);
			if (response == null)
				return;
			if (descript == null && response instanceof JSONObject)
				((JSONObject) response).put("DESCRIPT", op);
			reply.put("RESPONSE", response);
			// A Wi-Fi list takes the camera a scan of the air first.
			post(op.equals("LISTWIFI") ? WIFI_SCAN_MS : 0, new Runnable() {
				public void run() {
					deliverMessage(session, reply.toString());
				}
			});
		} catch (JSONException e) {
			System.out.println("camera stand-in: unreadable message " + message + ": " + e);
		}
	}

	/**
	 * A test's trigger for a camera detecting motion: the camera logs the event (and its clip) and
	 * tells each session to it: the motion-alarm message, and IO control 0x1FFF on UID sessions.
	 */
	public static void motionDetected(String sn) {
		Cameras.Camera cam = Cameras.bySn(sn);
		if (cam == null)
			return;
		cam.addEvent(1);
		ShadowProtocol[] all;
		synchronized (ShadowProtocol.class) {
			all = (ShadowProtocol[]) live.toArray(new ShadowProtocol[0]);
		}
		for (int i = 0; i < all.length; i++)
			all[i].tellMotion(cam);
	}

	private void tellMotion(Cameras.Camera cam) {
		List sessions = new ArrayList();
		synchronized (this) {
			for (Iterator i = links.iterator(); i.hasNext();) {
				Link link = (Link) i.next();
				if (link.camera() == cam && alive(link) && link.permitted())
					sessions.add(link);
			}
		}
		if (sessions.isEmpty() && !cam.onOwnAp) {
			Link wan = new Link();
			wan.id = cam.uid;
			sessions.add(wan);
		}
		for (Iterator i = sessions.iterator(); i.hasNext();) {
			final Link link = (Link) i.next();
			post(0, new Runnable() {
				public void run() {
					try {
						deliverMessage(link.id, new JSONObject().put("SESSION", link.id)
								.put("RESPONSE", new JSONObject().put("DESCRIPT", "Motion Alarm has been triggered")).toString());
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
					if (link.byUid) {
						byte[] event = new byte[16];
						CameraStream.putInt(event, 12, 1);
						deliver(link.id, 0, 0x1fff, event);
					}
				}
			});
		}
	}

	// ---------------------------------------------------------------- streams

	@Implementation
	protected void wscProtocol_RequestSessionStream(long handle, String session, String requestJson, int channel_index,
			int channel_value, int force_i_frame) {
		JSONObject request;
		try {
			request = new JSONObject(requestJson.trim());
		} catch (JSONException e) {
			request = new JSONObject();
		}
		JSONObject po = request.optJSONObject("PO");
		if (force_i_frame == 0) {
			stopStreams(session, channel_index);
			return;
		}
		CameraStream running = stream(session, channel_index);
		if (running != null) {
			if (po != null && po.has("CMD"))
				running.paused = !running.paused;
			return;
		}
		Cameras.Camera cam = target(session);
		if (cam == null || linkTo(session) == null && !cam.password().equals(request.optString("PASSWD", cam.password())))
			return;
		long[] recording = null;
		if (channel_index == 10) {
			long start = po == null ? 0 : (po.optLong("START") - CameraMessages.DEVICE_CLOCK_SHIFT) * 1000;
			recording = cam.recordingAt(start);
			if (recording == null)
				return;
		}
		int width = channel_index == 3 ? 160 : 320;
		CameraStream stream = new CameraStream(this, session, channel_index, channel_value, cam, width, width * 3 / 4, recording);
		stream.audio = channel_index != 10;
		synchronized (streams) {
			streams.add(stream);
		}
		stream.start();
	}

	private CameraStream stream(String session, int channelIndex) {
		synchronized (streams) {
			for (Iterator i = streams.iterator(); i.hasNext();) {
				CameraStream stream = (CameraStream) i.next();
				if (stream.session.equals(session) && stream.channelIndex == channelIndex)
					return stream;
			}
		}
		return null;
	}

	private void setAudio(String session, boolean on) {
		synchronized (streams) {
			for (Iterator i = streams.iterator(); i.hasNext();) {
				CameraStream stream = (CameraStream) i.next();
				if (stream.session.equals(session))
					stream.audio = on;
			}
		}
	}

	private void stopStreams(String session) {
		stopStreams(session, -1);
	}

	/** Stops the streams of a session (all when null) on a channel (all when -1). */
	private void stopStreams(String session, int channelIndex) {
		synchronized (streams) {
			for (Iterator i = streams.iterator(); i.hasNext();) {
				CameraStream stream = (CameraStream) i.next();
				if ((session == null || stream.session.equals(session))
						&& (channelIndex < 0 || stream.channelIndex == channelIndex)) {
					stream.running = false;
					i.remove();
				}
			}
		}
	}

	/**
	 * The cameras were reset: every stream ends and what WAN discovery learnt is forgotten.
	 * Sessions stay; they reach the reset cameras.
	 */
	static void camerasReset() {
		ShadowProtocol[] all;
		synchronized (ShadowProtocol.class) {
			all = (ShadowProtocol[]) live.toArray(new ShadowProtocol[0]);
		}
		for (int i = 0; i < all.length; i++) {
			all[i].stopStreams(null);
			synchronized (all[i]) {
				all[i].wanPasswordOk.clear();
			}
		}
	}

	void streamEnded(CameraStream stream) {
		synchronized (streams) {
			streams.remove(stream);
		}
	}

	/** A stream frame, delivered from the stream's own thread while the stream runs. */
	void deliverStream(CameraStream stream, String session, int channelIndex, int channelValue, byte[] frame) {
		if (stream.running)
			deliver(session, channelIndex, channelValue, frame);
	}

	@Implementation
	protected void wscProtocol_SendSessionStream(long handle, final String session, String stream, int channel_index,
			final int channel_value, byte[] data, int count) {
		final byte[] bytes = new byte[Math.max(0, Math.min(count, data == null ? 0 : data.length))];
		if (bytes.length > 0)
			System.arraycopy(data, 0, bytes, 0, bytes.length);
		final Cameras.Camera cam = target(session);
		if (cam == null)
			return;
		if (channel_index == 8) {
			byte[] pcm = new byte[bytes.length * 4];
			synchronized (cam) {
				cam.talkSamples += cam.talkDecoder.decode(bytes, bytes.length, pcm) / 2;
			}
		} else if (channel_index == 0) {
			post(50, new Runnable() {
				public void run() {
					Object[] reply = CameraMessages.ioControl(cam, channel_value, bytes);
					if (reply != null)
						deliver(session, 0, ((Integer) reply[0]).intValue(), (byte[]) reply[1]);
				}
			});
		}
	}

	// ---------------------------------------------------------------- callbacks

	private void post(long delayMs, final Runnable task) {
		ScheduledExecutorService executor;
		synchronized (this) {
			if (callbacks == null)
				callbacks = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "wscProtocol-callbacks");
						thread.setDaemon(true);
						return thread;
					}
				});
			executor = callbacks;
		}
		executor.schedule(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	private void deliverDiscovery(int code, String json) {
		real.OnDiscovery(code, json);
	}

	private void deliverMessage(String session, String json) {
		real.OnMessageCallback(session, json);
	}

	private void deliver(String session, int channelIndex, int channelValue, byte[] data) {
		try {
			real.OnStreamCallback(session, channelIndex, channelValue, data, data.length);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
