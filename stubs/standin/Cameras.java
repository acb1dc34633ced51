/*
 * Stand-in for the IP cameras on the network (the devices the native camera library talks to):
 * the cameras listed in cameras.json, each with its own state (settings as a JSON tree, event
 * log, SD-card recordings, firmware version, where it is on the network). standin.ShadowProtocol
 * answers the app from this state; reset() restores the listed state.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cameras {

	static final String FILE = "stubs/standin/cameras.json";

	/** One stand-in camera. */
	public static class Camera {
		public String name;
		public String sn;
		public String matchId;
		public String uid;
		/** Where the camera is now: its home LAN address, or 192.168.1.1 while it runs its own access point. */
		public volatile String address;
		public String homeAddress;
		public volatile boolean onOwnAp;
		/** Password the camera also accepts while it runs its own access point (set-up mode). */
		public String setupPassword;
		public String version;
		public String kversion;
		public String model;
		public String vendor;
		/** SD card size and free space in MB; total -1 while the card is not formatted. */
		public int diskTotal;
		public int diskFree;
		public int diskCapacity;
		/** Start times of the clips already copied to Dropbox. */
		public java.util.Set uploaded = new java.util.HashSet();
		/** ESSID of the last Wi-Fi join that failed for a wrong password, or null. */
		public String wifiFailed;
		/** Given the home Wi-Fi on its own access point: joins the home LAN when the set-up session closes. */
		public boolean joinPending;
		/** When the last test mail was sent (0 = never). */
		public long mailStarted;
		public JSONObject settings;
		/** Each {time ms, type, read}. */
		public List events = new ArrayList();
		/** Each {start ms, length ms}. */
		public List recordings = new ArrayList();
		/** -1 while no upgrade runs, else 0..100. */
		public int upgradeProgress = -1;
		public long upgradeStarted;
		/** Result of the last test mail: -1 none, 0 sent, 1 failed. */
		public int mailStatus = -1;
		/** Items of the last log search, for the ListLog pages. */
		public List lastSearch = new ArrayList();
		public int recordMode;
		public int streamQuality;
		/** Pan/tilt position moved by PTZ commands, in picture pixels. */
		public int panX;
		public int panY;
		/** Talk audio the camera has played from the phone, in samples. */
		public long talkSamples;
		public ImaAdpcm talkDecoder = new ImaAdpcm();

		public synchronized String password() {
			JSONObject user = settings.optJSONObject("USER");
			JSONObject admin = user == null ? null : user.optJSONObject("admin");
			return admin == null ? "" : admin.optString("PASSWD", "");
		}

		/** Whether user/password may open a session to the camera at the given address. */
		public synchronized boolean accepts(String user, String password) {
			if (!"admin".equals(user) || password == null)
				return false;
			if (password.equals(password()))
				return true;
			return onOwnAp && setupPassword != null && password.equals(setupPassword);
		}

		public synchronized boolean hasClipAt(long time) {
			for (Iterator i = recordings.iterator(); i.hasNext();) {
				long[] rec = (long[]) i.next();
				if (time >= rec[0] && time < rec[0] + rec[1])
					return true;
			}
			return false;
		}

		public synchronized long[] recordingAt(long time) {
			for (Iterator i = recordings.iterator(); i.hasNext();) {
				long[] rec = (long[]) i.next();
				if (time >= rec[0] - 1000 && time < rec[0] + rec[1])
					return rec;
			}
			return null;
		}

		/**
		 * Adds an event now, and its clip when the alarm records to a formatted card, as when
		 * motion is detected; the clip goes to Dropbox when that is switched on.
		 */
		public synchronized long[] addEvent(int type) {
			long now = System.currentTimeMillis();
			long[] event = new long[] { now, type, 0 };
			events.add(event);
			JSONObject link = settings.optJSONObject("ALARM").optJSONObject("MOTION").optJSONObject("LINK");
			if (link != null && link.optInt("STORAGE") == 1 && diskTotal > 0) {
				recordings.add(new long[] { now, 30000 });
				CameraMessages.uploadClips(this);
			}
			return event;
		}
	}

	private static List cameras;
	private static JSONObject newest;
	private static JSONObject homeWifi;
	private static JSONArray wifiAround;
	private static boolean phoneOnCameraAp;

	/** Restores every camera to the state listed in cameras.json; the phone is back on the home LAN. */
	public static void reset() {
		load();
		ShadowProtocol.camerasReset();
	}

	private static synchronized void load() {
		try {
			JSONObject root = new JSONObject(read(FILE));
			newest = root.getJSONObject("newest");
			homeWifi = root.getJSONObject("homeWifi");
			wifiAround = root.getJSONArray("wifiAround");
			long now = System.currentTimeMillis();
			List list = new ArrayList();
			JSONArray array = root.getJSONArray("cameras");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Camera cam = new Camera();
				cam.name = o.getString("NAME");
				cam.sn = o.getString("DEVICESN");
				cam.matchId = o.getString("MATCHID");
				cam.uid = o.getString("UID");
				cam.address = o.getString("ADDR");
				cam.onOwnAp = cam.address.equals("192.168.1.1");
				cam.homeAddress = o.optString("HOMEADDR", cam.address);
				cam.setupPassword = o.optString("SETUPPASSWORD", null);
				cam.version = o.getString("VERSION");
				cam.kversion = o.getString("KVERSION");
				cam.model = o.getString("MODEL");
				cam.vendor = o.getString("VENDOR");
				cam.diskTotal = o.getJSONArray("DISK").getInt(0);
				cam.diskFree = o.getJSONArray("DISK").getInt(1);
				cam.diskCapacity = o.getJSONArray("DISK").getInt(2);
				cam.settings = o.getJSONObject("SETTINGS");
				cam.settings.put("USER", new JSONObject().put("admin", new JSONObject().put("PASSWD", o.getString("PASSWORD"))));
				cam.recordMode = cam.settings.getJSONObject("AVM").optInt("RECORD");
				cam.streamQuality = cam.settings.getJSONObject("AVM").optInt("QUALITY", 3);
				JSONArray events = o.getJSONArray("EVENTS");
				for (int k = 0; k < events.length(); k++) {
					JSONArray e = events.getJSONArray(k);
					cam.events.add(new long[] { now - e.getLong(0) * 60000L, e.getInt(1), 0 });
				}
				JSONArray recs = o.getJSONArray("RECORDINGS");
				for (int k = 0; k < recs.length(); k++) {
					JSONArray r = recs.getJSONArray(k);
					cam.recordings.add(new long[] { now - r.getLong(0) * 60000L, r.getLong(1) * 1000L });
				}
				list.add(cam);
			}
			cameras = list;
			phoneOnCameraAp = false;
		} catch (JSONException e) {
			throw new IllegalStateException("bad " + FILE + ": " + e, e);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + FILE + ": " + e, e);
		}
	}

	static String read(String path) throws IOException {
		File file = new File(path);
		if (!file.exists())
			file = new File(System.getProperty("user.dir"), path);
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} finally {
			in.close();
		}
	}

	private static synchronized List all() {
		if (cameras == null)
			load();
		return cameras;
	}

	public static synchronized List list() {
		return new ArrayList(all());
	}

	public static synchronized Camera bySn(String sn) {
		for (Iterator i = all().iterator(); i.hasNext();) {
			Camera cam = (Camera) i.next();
			if (cam.sn.equals(sn))
				return cam;
		}
		return null;
	}

	public static synchronized Camera byUid(String uid) {
		for (Iterator i = all().iterator(); i.hasNext();) {
			Camera cam = (Camera) i.next();
			if (cam.uid.equalsIgnoreCase(uid))
				return cam;
		}
		return null;
	}

	/** The camera reachable from the phone at this LAN address ("ip" or "ip:ports"), or null. */
	public static synchronized Camera byAddress(String address) {
		int colon = address.indexOf(':');
		String ip = colon > 0 ? address.substring(0, colon) : address;
		for (Iterator i = all().iterator(); i.hasNext();) {
			Camera cam = (Camera) i.next();
			if (cam.address.equals(ip) && reachableOnLan(cam))
				return cam;
		}
		return null;
	}

	/** The phone reaches the cameras on the home LAN, and a camera's own access point while it is joined to it. */
	public static synchronized boolean reachableOnLan(Camera cam) {
		return !cam.onOwnAp || phoneOnCameraAp;
	}

	/** A test sets this when the phone has joined a camera's own access point (192.168.1.1). */
	public static synchronized void setPhoneOnCameraAp(boolean onAp) {
		phoneOnCameraAp = onAp;
	}

	public static synchronized boolean isPhoneOnCameraAp() {
		return phoneOnCameraAp;
	}

	public static synchronized JSONObject newest() {
		all();
		return newest;
	}

	public static synchronized JSONObject homeWifi() {
		all();
		return homeWifi;
	}

	public static synchronized JSONArray wifiAround() {
		all();
		return wifiAround;
	}
}
