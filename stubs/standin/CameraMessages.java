/*
 * Stand-in for the cameras' own request handling (what a real camera's firmware answers through
 * the native camera library): JSON session messages (GETP, SETP, GETDISK, LISTWIFI, FORMAT,
 * UPGRADE/GUPGRADE, RROM, SEARCHLOG/LIST, CTRLPTZ) and binary IO controls, answered from and
 * applied to the camera's state in standin.Cameras.
 */
package standin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraMessages {

	/** The device clock the log speaks in: seconds, eight hours ahead of UTC. */
	static final long DEVICE_CLOCK_SHIFT = 8 * 60 * 60;
	static final int LOG_PAGE = 32;
	/** Milliseconds a firmware upgrade takes. */
	static final long UPGRADE_TIME = 5000;
	/** Milliseconds after which a camera given the home Wi-Fi joins it even with its set-up session open. */
	static final long JOIN_WIFI_AFTER = 30000;

	/**
	 * The camera's answer (the RESPONSE value) to a JSON request, or null when the request has no
	 * answer.
	 */
	static Object answer(Cameras.Camera cam, JSONObject request) throws JSONException {
		JSONObject operation = request.optJSONObject("OPERATION");
		String op = operation == null ? "" : operation.optString("NAME");
		Object param = request.opt("PARAMETER");
		JSONObject parameter = param instanceof JSONObject ? (JSONObject) param : new JSONObject();
		synchronized (cam) {
			if (op.equals("GETP"))
				return pick(cam.settings, parameter);
			if (op.equals("SETP"))
				return setParameters(cam, parameter);
			if (op.equals("GETDISK"))
				return new JSONArray().put(new JSONObject().put("CAPCITY", cam.diskTotal).put("SPACE", cam.diskFree));
			if (op.equals("LISTWIFI"))
				return wifiList(cam);
			if (op.equals("FORMAT"))
				return result(format(cam) ? "0" : "1");
			if (op.equals("UPGRADE")) {
				if (cam.upgradeProgress < 0 || cam.upgradeProgress >= 100) {
					cam.upgradeProgress = 0;
					cam.upgradeStarted = System.currentTimeMillis();
				}
				return result("0");
			}
			if (op.equals("GUPGRADE"))
				return new JSONObject().put("PROGRESS", upgradeProgress(cam));
			if (op.equals("RROM"))
				return new JSONObject().put("DEVICESN", cam.sn).put("MATCH", cam.matchId).put("PASSWD", cam.password());
			if (op.equals("SEARCHLOG"))
				return searchLog(cam, parameter.optLong("START"), parameter.optLong("END"), parameter.optInt("TYPE"));
			if (op.equals("LIST"))
				return logPage(cam, parameter.optInt("PAGES"));
			if (op.equals("CTRLPTZ")) {
				ptz(cam, parameter.optInt("CMD"), parameter.optInt("SPEED", 5));
				return result("0");
			}
		}
		return null;
	}

	static JSONObject result(String errorCode) throws JSONException {
		return new JSONObject().put("RESPONSE", new JSONObject().put("ERRORCODE", errorCode));
	}

	/** The parts of tree that query asks for ("?" = the whole subtree there). */
	static JSONObject pick(JSONObject tree, JSONObject query) throws JSONException {
		JSONObject out = new JSONObject();
		for (Iterator keys = query.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			Object want = query.get(key);
			Object have = tree.opt(key);
			if (have == null)
				continue;
			if (want instanceof JSONObject && have instanceof JSONObject)
				out.put(key, pick((JSONObject) have, (JSONObject) want));
			else
				out.put(key, copy(have));
		}
		return out;
	}

	/** Merges values into tree (objects are merged key by key, anything else replaced). */
	static void merge(JSONObject tree, JSONObject values) throws JSONException {
		for (Iterator keys = values.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			Object value = values.get(key);
			Object have = tree.opt(key);
			if (value instanceof JSONObject && have instanceof JSONObject)
				merge((JSONObject) have, (JSONObject) value);
			else
				tree.put(key, copy(value));
		}
	}

	private static Object copy(Object value) throws JSONException {
		if (value instanceof JSONObject)
			return new JSONObject(value.toString());
		if (value instanceof JSONArray)
			return new JSONArray(value.toString());
		return value;
	}

	private static JSONObject setParameters(Cameras.Camera cam, JSONObject parameter) throws JSONException {
		if (parameter.length() == 0)
			return result("1");
		JSONObject network = parameter.optJSONObject("NETWORK");
		JSONObject wifi = network == null ? null : network.optJSONObject("WIFI");
		merge(cam.settings, parameter);
		if (wifi != null)
			joinWifi(cam, wifi);
		JSONObject dropbox = network == null ? null : network.optJSONObject("DROPBOX");
		if (dropbox != null)
			uploadClips(cam);
		return result("0");
	}

	/**
	 * A camera on its own access point that is given the home Wi-Fi with the right password joins
	 * the home LAN once the set-up session on its access point is closed (or after a while); a
	 * wrong password leaves it where it is.
	 */
	private static void joinWifi(final Cameras.Camera cam, JSONObject wifi) {
		JSONObject home = Cameras.homeWifi();
		boolean right = wifi.optInt("EN", 1) == 1 && home.optString("ESSID").equals(wifi.optString("ESSID"))
				&& home.optString("PASSWD").equals(wifi.optString("PASSWD"));
		cam.wifiFailed = right ? null : wifi.optString("ESSID");
		if (!right || !cam.onOwnAp || cam.joinPending)
			return;
		cam.joinPending = true;
		Thread later = new Thread("camera-joins-wifi") {
			public void run() {
				try {
					Thread.sleep(JOIN_WIFI_AFTER);
				} catch (InterruptedException e) {
				}
				joinHomeLan(cam);
			}
		};
		later.setDaemon(true);
		later.start();
	}

	/** The camera leaves its access point for the home LAN; the phone, left without the access point, is back there too. */
	static void joinHomeLan(Cameras.Camera cam) {
		if (Cameras.bySn(cam.sn) != cam)
			return;
		synchronized (cam) {
			if (!cam.joinPending)
				return;
			cam.joinPending = false;
			cam.onOwnAp = false;
			cam.address = cam.homeAddress;
		}
		Cameras.setPhoneOnCameraAp(false);
		ShadowProtocol.networkChanged();
	}

	private static JSONObject wifiList(Cameras.Camera cam) throws JSONException {
		JSONArray around = Cameras.wifiAround();
		JSONObject current = cam.settings.getJSONObject("NETWORK").optJSONObject("WIFI");
		JSONArray items = new JSONArray();
		for (int i = 0; i < around.length(); i++) {
			JSONObject item = new JSONObject(around.getJSONObject(i).toString());
			String essid = item.getString("ESSID");
			String status = "0";
			if (essid.equals(cam.wifiFailed))
				status = "2";
			else if (!cam.onOwnAp && current != null && essid.equals(current.optString("ESSID")))
				status = "1";
			items.put(item.put("STATUS", status));
		}
		return new JSONObject().put("WIFI", new JSONObject().put("ITEM", items));
	}

	/** Empties the SD card: the recordings go, the events stay without clips. */
	static boolean format(Cameras.Camera cam) {
		if (cam.diskCapacity <= 0)
			return false;
		cam.recordings.clear();
		cam.diskTotal = cam.diskCapacity;
		cam.diskFree = cam.diskCapacity;
		return true;
	}

	private static int upgradeProgress(Cameras.Camera cam) {
		if (cam.upgradeProgress < 0)
			return 0;
		if (cam.upgradeProgress < 100) {
			long spent = System.currentTimeMillis() - cam.upgradeStarted;
			cam.upgradeProgress = (int) Math.min(100, spent * 100 / UPGRADE_TIME);
			if (cam.upgradeProgress == 100) {
				JSONObject newest = Cameras.newest();
				cam.version = newest.optString("VERSION");
				cam.kversion = newest.optString("KVERSION");
			}
		}
		return cam.upgradeProgress;
	}

	/** Event flag as the log reports it: type in the low byte; clip (bit 6) and read (bit 7) in the next. */
	static int flag(Cameras.Camera cam, long[] event) {
		int flag = (int) event[1] & 0xFF;
		if (cam.hasClipAt(event[0]))
			flag |= 0x40 << 8;
		if (event[2] != 0)
			flag |= 0x80 << 8;
		return flag;
	}

	private static JSONObject searchLog(Cameras.Camera cam, long start, long end, int type) throws JSONException {
		long from = (start - DEVICE_CLOCK_SHIFT) * 1000;
		long to = (end - DEVICE_CLOCK_SHIFT) * 1000 + 999;
		List found = new ArrayList();
		List events = new ArrayList(cam.events);
		java.util.Collections.sort(events, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				long d = ((long[]) a)[0] - ((long[]) b)[0];
				return d < 0 ? -1 : d > 0 ? 1 : 0;
			}
		});
		for (Iterator i = events.iterator(); i.hasNext();) {
			long[] event = (long[]) i.next();
			if (event[0] >= from && event[0] <= to && (type == 0 || event[1] == type))
				found.add(new JSONArray().put(event[0] / 1000 + DEVICE_CLOCK_SHIFT).put(flag(cam, event)));
		}
		cam.lastSearch = found;
		JSONArray items = new JSONArray();
		for (Iterator i = found.iterator(); i.hasNext();)
			items.put(i.next());
		return new JSONObject().put("ITEMS", items).put("TOTAL", found.size());
	}

	private static JSONObject logPage(Cameras.Camera cam, int page) throws JSONException {
		JSONArray items = new JSONArray();
		for (int i = page * LOG_PAGE; i >= 0 && i < cam.lastSearch.size() && i < (page + 1) * LOG_PAGE; i++)
			items.put(cam.lastSearch.get(i));
		return new JSONObject().put("ITEMS", items).put("PAGES", page);
	}

	/** PTZ commands: 1 up, 2 down, 3 left, 4 left-up, 5 left-down, 6 right, 7 right-up, 8 right-down. */
	private static void ptz(Cameras.Camera cam, int cmd, int speed) {
		int step = 4 * Math.max(1, speed);
		int dx = 0;
		int dy = 0;
		if (cmd == 1 || cmd == 4 || cmd == 7)
			dy = -step;
		if (cmd == 2 || cmd == 5 || cmd == 8)
			dy = step;
		if (cmd >= 3 && cmd <= 5)
			dx = -step;
		if (cmd >= 6 && cmd <= 8)
			dx = step;
		cam.panX = Math.max(0, Math.min(640, cam.panX + dx));
		cam.panY = Math.max(0, Math.min(480, cam.panY + dy));
	}

	/**
	 * With Dropbox switched on and a token pair the Dropbox stand-in issued, the camera copies each
	 * event clip it holds and has not copied yet to /<SN>/<yyyyMMdd>/<HHmmss>.mp4 there.
	 */
	static void uploadClips(final Cameras.Camera cam) {
		JSONObject dropbox = cam.settings.optJSONObject("NETWORK").optJSONObject("DROPBOX");
		if (dropbox == null || dropbox.optInt("EN") != 1
				|| !com.dropbox.client2.android.AndroidAuthSession.isIssued(dropbox.optString("ACCESS"), dropbox.optString("SECURITY")))
			return;
		final List clips = new ArrayList();
		for (Iterator i = cam.recordings.iterator(); i.hasNext();) {
			long[] rec = (long[]) i.next();
			if (!cam.uploaded.contains(Long.valueOf(rec[0]))) {
				cam.uploaded.add(Long.valueOf(rec[0]));
				clips.add(rec);
			}
		}
		if (clips.isEmpty())
			return;
		Thread upload = new Thread("camera-dropbox-upload") {
			public void run() {
				File root = com.dropbox.client2.DropboxAPI.localFolder();
				for (Iterator i = clips.iterator(); i.hasNext();) {
					long[] rec = (long[]) i.next();
					Date date = new Date(rec[0]);
					File file = new File(root, cam.sn + "/" + new SimpleDateFormat("yyyyMMdd").format(date) + "/"
							+ new SimpleDateFormat("HHmmss").format(date) + ".mp4");
					try {
						File part = new File(file.getPath() + ".part");
						CameraStream.writeClip(cam, rec[0], CameraStream.FPS, part);
						part.renameTo(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		upload.setDaemon(true);
		upload.start();
	}

	// ---------------------------------------------------------------- IO controls

	/** The camera's reply {type, bytes} to a binary IO control, or null when it has none. */
	static Object[] ioControl(Cameras.Camera cam, int type, byte[] data) {
		synchronized (cam) {
			switch (type) {
			case 808: { // supported streams: one channel
				byte[] reply = new byte[4 + 8];
				CameraStream.putInt(reply, 0, 1);
				return reply(809, reply);
			}
			case 816: { // device info
				byte[] reply = new byte[48];
				putString(reply, 0, 16, cam.model);
				putString(reply, 16, 16, cam.vendor);
				CameraStream.putInt(reply, 32, versionNumber(cam.version));
				CameraStream.putInt(reply, 36, 1);
				CameraStream.putInt(reply, 40, cam.diskTotal);
				CameraStream.putInt(reply, 44, cam.diskFree);
				return reply(817, reply);
			}
			case 810: { // audio format: channel, codec 139 (ADPCM), 8 kHz mono 16 bit
				byte[] reply = new byte[16];
				CameraStream.putInt(reply, 4, 139);
				return reply(811, reply);
			}
			case 784: // set recording mode
				cam.recordMode = intAt(data, 4);
				return reply(785, new byte[8]);
			case 786: { // recording mode
				byte[] reply = new byte[8];
				CameraStream.putInt(reply, 0, intAt(data, 0));
				CameraStream.putInt(reply, 4, cam.recordMode);
				return reply(787, reply);
			}
			case 800: // set stream quality (1 highest .. 5)
				if (intAt(data, 4) >= 1 && intAt(data, 4) <= 5)
					cam.streamQuality = intAt(data, 4);
				return reply(801, new byte[4]);
			case 802: { // stream quality
				byte[] reply = new byte[8];
				CameraStream.putInt(reply, 0, intAt(data, 0));
				reply[4] = (byte) cam.streamQuality;
				return reply(803, reply);
			}
			case 806: { // motion detection sensitivity
				byte[] reply = new byte[8];
				CameraStream.putInt(reply, 0, intAt(data, 0));
				CameraStream.putInt(reply, 4, cam.settings.optJSONObject("AVM").optJSONObject("MOTION").optInt("EN") == 1 ? 50 : 0);
				return reply(807, reply);
			}
			case 866: { // environment mode
				byte[] reply = new byte[8];
				CameraStream.putInt(reply, 0, intAt(data, 0));
				reply[4] = (byte) cam.settings.optJSONObject("AVM").optInt("VIDEOFORMAT");
				return reply(867, reply);
			}
			case 882: { // flip / mirror: 0 none, 1 flip, 2 mirror, 3 both
				JSONObject video = cam.settings.optJSONObject("AVM").optJSONObject("VIDEO");
				byte[] reply = new byte[8];
				CameraStream.putInt(reply, 0, intAt(data, 0));
				reply[4] = (byte) (video.optInt("FLIP") + 2 * video.optInt("MIRROR"));
				return reply(883, reply);
			}
			case 832: // Wi-Fi access points: count, then {SSID[32], mode, encryption, signal, status}
				try {
					JSONArray items = wifiList(cam).getJSONObject("WIFI").getJSONArray("ITEM");
					byte[] reply = new byte[4 + 36 * items.length()];
					CameraStream.putInt(reply, 0, items.length());
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						putString(reply, 4 + 36 * i, 32, item.getString("ESSID"));
						reply[4 + 36 * i + 32] = (byte) item.getInt("MODE");
						reply[4 + 36 * i + 33] = (byte) item.getInt("ENCRYPT");
						reply[4 + 36 * i + 34] = (byte) item.getInt("SINGAL");
						reply[4 + 36 * i + 35] = (byte) item.getInt("STATUS");
					}
					return reply(833, reply);
				} catch (JSONException e) {
					return null;
				}
			case 896: { // format the SD card; byte 4 = 0 on success
				byte[] reply = new byte[8];
				CameraStream.putInt(reply, 0, intAt(data, 0));
				reply[4] = (byte) (format(cam) ? 0 : 1);
				return reply(897, reply);
			}
			case 794: { // playback control: the reply echoes the command with result 0
				byte[] reply = new byte[12];
				CameraStream.putInt(reply, 0, intAt(data, 0));
				CameraStream.putInt(reply, 4, intAt(data, 4));
				return reply(795, reply);
			}
			case 16391: // SMTP settings
				try {
					JSONObject email = cam.settings.getJSONObject("NETWORK").getJSONObject("EMAIL");
					email.put("EN", intAt(data, 0));
					email.put("SERVER", stringAt(data, 4, 64));
					email.put("PORT", intAt(data, 68));
					email.put("USER", stringAt(data, 72, 32));
					email.put("PASSWD", stringAt(data, 104, 32));
					email.put("SENDER", stringAt(data, 136, 64));
					email.put("RECIEVER", stringAt(data, 200, 64));
					return reply(16392, new byte[4]);
				} catch (JSONException e) {
					byte[] reply = new byte[4];
					CameraStream.putInt(reply, 0, 1);
					return reply(16392, reply);
				}
			case 16393: // send a test mail
				cam.mailStarted = System.currentTimeMillis();
				return null;
			case 16395: { // test mail state: 1 connecting, 2 handshaking, 3 sending, 0 sent, 4 failed
				byte[] reply = new byte[4];
				CameraStream.putInt(reply, 0, mailState(cam));
				return reply(16396, reply);
			}
			}
		}
		return null;
	}

	private static int mailState(Cameras.Camera cam) {
		if (cam.mailStarted == 0)
			return 4;
		long spent = System.currentTimeMillis() - cam.mailStarted;
		if (spent < 3000)
			return 1 + (int) (spent / 1000);
		JSONObject email = cam.settings.optJSONObject("NETWORK").optJSONObject("EMAIL");
		boolean ok = email != null && email.optString("SERVER").length() > 0 && email.optInt("PORT") > 0
				&& email.optString("SENDER").indexOf('@') > 0 && email.optString("RECIEVER").indexOf('@') > 0;
		return ok ? 0 : 4;
	}

	private static Object[] reply(int type, byte[] data) {
		return new Object[] { Integer.valueOf(type), data };
	}

	/** "2.1.9.5" as the int the settings screen shows through intToIp. */
	static int versionNumber(String version) {
		String[] parts = version.split("\\.");
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int part = 0;
			try {
				part = i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
			} catch (NumberFormatException e) {
			}
			value = (value << 8) | (part & 0xFF);
		}
		return value;
	}

	static int intAt(byte[] b, int offset) {
		if (b == null || b.length < offset + 4)
			return 0;
		return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8) | ((b[offset + 2] & 0xFF) << 16) | ((b[offset + 3] & 0xFF) << 24);
	}

	private static void putString(byte[] b, int offset, int size, String s) {
		byte[] bytes = s.getBytes();
		System.arraycopy(bytes, 0, b, offset, Math.min(size - 1, bytes.length));
	}

	private static String stringAt(byte[] b, int offset, int size) {
		if (b == null || b.length <= offset)
			return "";
		int end = offset;
		while (end < b.length && end < offset + size && b[end] != 0)
			end++;
		return new String(b, offset, end - offset);
	}
}
