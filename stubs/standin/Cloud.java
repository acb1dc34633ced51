/*
 * Stand-in for the cloud web service of the cameras (m1..m5.videoservice.example, the "PROCESS="
 * requests that api.WebServiceClient posts), the account portal's password-reset page
 * (www.videoportal.example) and the vendor's download site (www.vendor.example, the Barcode
 * Scanner APK). Its state lives in memory: the accounts with their password digest, e-mail,
 * bound cameras and Dropbox info, seeded from accounts.json; insert checks a camera against the
 * stand-in cameras of cameras.json. StandIns starts its HTTP server.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class Cloud implements HttpHandler {

	static final String ACCOUNTS_FILE = "stubs/standin/accounts.json";
	static final String CAMERAS_FILE = "stubs/standin/cameras.json";

	/** One camera bound to an account, as ListDevicesInfo lists it. */
	public static class Binding {
		public String sn;
		public String matchId;
		public String name;
		public String viewPassword;
	}

	/** The requests made for a logged-in account. */
	private static final List PROCESSES = Arrays.asList(new String[] { "LoginAccount", "ListDevicesInfo",
			"ModifyUserPassword", "ResetEmail", "InsertNewDevice", "RemoveDevice", "ModifyDeviceInfo",
			"ModifyDevicePasswd", "GetDropBoxInfo", "UpDateDropboxInfo", "GetSendeMailInfo" });

	private static Map accounts;	// user name -> account JSONObject {USER, PASSWD, EMAIL, DEVICE[], DROPBOX?}
	private static JSONObject sendMail;
	private static JSONObject cameras;

	/** Restores the seeded accounts and reads the stand-in camera list again. */
	static synchronized void reset() {
		try {
			JSONObject seed = new JSONObject(read(ACCOUNTS_FILE));
			// Accounts live only in this map, so each reset() drops every account registered or
			// changed since and restores the seeded ones, unlike a web service that keeps its
			// accounts.
			accounts = new LinkedHashMap();
			JSONArray list = seed.getJSONArray("ACCOUNTS");
			for (int i = 0; i < list.length(); i++) {
				JSONObject account = list.getJSONObject(i);
				accounts.put(account.getString("USER"), account);
			}
			sendMail = seed.getJSONObject("SENDMAIL");
			cameras = new JSONObject(read(CAMERAS_FILE));
		} catch (Exception e) {
			throw new IllegalStateException("cloud stand-in seed: " + e, e);
		}
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	private static void ensureLoaded() {
		if (accounts == null)
			reset();
	}

	public static synchronized boolean checkLogin(String user, String digest) {
		ensureLoaded();
		return account(user, digest) != null;
	}

	public static synchronized String emailOf(String user) {
		ensureLoaded();
		JSONObject account = (JSONObject) accounts.get(user);
		return account == null ? null : account.optString("EMAIL");
	}

	/** The cameras bound to the account, as copies; empty for an unknown user. */
	public static synchronized List camerasOf(String user) {
		ensureLoaded();
		List result = new ArrayList();
		JSONObject account = (JSONObject) accounts.get(user);
		if (account == null)
			return result;
		JSONArray devices = account.optJSONArray("DEVICE");
		for (int i = 0; i < devices.length(); i++) {
			JSONObject device = devices.optJSONObject(i);
			Binding binding = new Binding();
			binding.sn = device.optString("DEVICESN");
			binding.matchId = device.optString("MATCHID");
			binding.name = device.optString("NAME");
			binding.viewPassword = device.optString("DPASSWD");
			result.add(binding);
		}
		return result;
	}

	private static JSONObject account(String user, String digest) {
		JSONObject account = (JSONObject) accounts.get(user);
		if (account == null || !account.optString("PASSWD").equals(digest))
			return null;
		return account;
	}

	/** The stand-in camera with this serial number, or null. */
	private static JSONObject camera(String sn) {
		JSONArray list = cameras.optJSONArray("cameras");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject camera = list.optJSONObject(i);
			if (camera.optString("DEVICESN").equals(sn))
				return camera;
		}
		return null;
	}

	private static int indexOf(JSONArray devices, String key, String value) {
		for (int i = 0; i < devices.length(); i++) {
			if (devices.optJSONObject(i).optString(key).equals(value))
				return i;
		}
		return -1;
	}

	private static String owner(String sn) {
		Iterator it = accounts.values().iterator();
		while (it.hasNext()) {
			JSONObject account = (JSONObject) it.next();
			if (indexOf(account.optJSONArray("DEVICE"), "DEVICESN", sn) >= 0)
				return account.optString("USER");
		}
		return null;
	}

	private static boolean emailTaken(String email, String exceptUser) {
		Iterator it = accounts.values().iterator();
		while (it.hasNext()) {
			JSONObject account = (JSONObject) it.next();
			if (account.optString("EMAIL").equalsIgnoreCase(email) && !account.optString("USER").equals(exceptUser))
				return true;
		}
		return false;
	}

	private static JSONObject failed(int errorInfo) throws JSONException {
		return new JSONObject().put("RESPONSE", "FAILED").put("ERRORINFO", String.valueOf(errorInfo));
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("RESPONSE", "SUCCESS");
	}

	/** Answers one PROCESS= request of the web service; null for an unknown PROCESS. */
	static synchronized JSONObject process(Map p) throws JSONException {
		ensureLoaded();
		String process = (String) p.get("PROCESS");
		String user = str(p, "USER");
		if ("RegisterNewAccount".equals(process)) {
			if (accounts.containsKey(user))
				return failed(8204);
			if (emailTaken(str(p, "EMAIL"), null))
				return failed(8205);
			accounts.put(user, new JSONObject().put("USER", user).put("PASSWD", str(p, "PASSWD"))
					.put("EMAIL", str(p, "EMAIL")).put("DEVICE", new JSONArray()));
			return success();
		}
		if ("UpgradeRequest".equals(process)) {
			// offers the newest firmware of the stand-in cameras when the camera runs another one
			JSONObject newest = cameras.getJSONObject("newest");
			String version = newest.getString("VERSION");
			String kversion = newest.getString("KVERSION");
			boolean available = camera(str(p, "DEVICESN")) != null
					&& !(version.equals(str(p, "VERSION")) && kversion.equals(str(p, "KVERSION")));
			return new JSONObject().put("RESPONSE", available ? "SUCCESS" : "FAILED")
					.put("VERSION", version).put("KVERSION", kversion);
		}
		if (process == null || !PROCESSES.contains(process))
			return null;

		// every other request is made for a logged-in account
		JSONObject account = account(user, str(p, "PASSWD"));
		if (account == null && "ModifyUserPassword".equals(process) && accounts.containsKey(user))
			return failed(8207);
		if (account == null)
			return failed(8202);
		JSONArray devices = account.getJSONArray("DEVICE");
		String sn = str(p, "DEVICESN");
		int index = indexOf(devices, "DEVICESN", sn);

		if ("LoginAccount".equals(process))
			return success().put("USER", user).put("EMAIL", account.getString("EMAIL"));
		if ("ListDevicesInfo".equals(process)) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < devices.length(); i++) {
				JSONObject device = devices.getJSONObject(i);
				JSONObject camera = camera(device.getString("DEVICESN"));
				String uid = camera == null ? "" : camera.optString("UID");
				list.put(new JSONObject().put("UUID", uid).put("NAME", device.getString("NAME"))
						.put("DPASSWD", device.getString("DPASSWD")).put("DEVICESN", device.getString("DEVICESN"))
						.put("MATCHID", device.getString("MATCHID")).put("SESSION", uid)
						.put("ALIVE", camera == null ? "0" : "1"));
			}
			return success().put("EMAIL", account.getString("EMAIL")).put("DEVICE", list);
		}
		if ("ModifyUserPassword".equals(process)) {
			account.put("PASSWD", str(p, "NPASSWD"));
			return success();
		}
		if ("ResetEmail".equals(process)) {
			if (emailTaken(str(p, "EMAIL"), user))
				return failed(8205);
			account.put("EMAIL", str(p, "EMAIL"));
			return success();
		}
		if ("InsertNewDevice".equals(process)) {
			JSONObject camera = camera(sn);
			if (camera == null || !camera.optString("MATCHID").equals(str(p, "MATCHID")))
				return failed(8216);
			if (owner(sn) != null)
				return failed(8211);
			if (indexOf(devices, "NAME", str(p, "NAME")) >= 0)
				return failed(8218);
			devices.put(new JSONObject().put("DEVICESN", sn).put("MATCHID", str(p, "MATCHID"))
					.put("NAME", str(p, "NAME")).put("DPASSWD", str(p, "DPASSWD")));
			return success();
		}
		if ("RemoveDevice".equals(process)) {
			if (index < 0)
				return failed(8216);
			devices.remove(index);
			return success();
		}
		if ("ModifyDeviceInfo".equals(process)) {
			if (index < 0)
				return failed(8216);
			int named = indexOf(devices, "NAME", str(p, "NAME"));
			if (named >= 0 && named != index)
				return failed(8218);
			devices.getJSONObject(index).put("NAME", str(p, "NAME")).put("DPASSWD", str(p, "DPASSWD"));
			return success();
		}
		if ("ModifyDevicePasswd".equals(process)) {
			if (index < 0)
				return failed(8216);
			devices.getJSONObject(index).put("DPASSWD", str(p, "DPASSWD"));
			return success();
		}
		if ("GetDropBoxInfo".equals(process)) {
			JSONObject dropbox = account.optJSONObject("DROPBOX");
			if (dropbox == null)
				return failed(9001);
			return success().put("DEVICE", new JSONArray().put(dropbox));
		}
		if ("UpDateDropboxInfo".equals(process)) {
			account.put("DROPBOX", new JSONObject().put("DROPBOXTOKEN", str(p, "DROPBOXTOKEN"))
					.put("DROPBOXTOKENSECRET", str(p, "DROPBOXTOKENSECRET"))
					.put("DROPBOXSTATUS", str(p, "DROPBOXSTATUS")).put("DROPBOXEMAIL", str(p, "DROPBOXEMAIL")));
			return success();
		}
		// GetSendeMailInfo: the service's sender mailbox for the account's camera alerts
		return success().put("DEVICE", new JSONArray().put(new JSONObject(sendMail.toString())));
	}

	private static String str(Map p, String key) {
		String value = (String) p.get(key);
		return value == null ? "" : value;
	}

	/** The password-reset page: "0" when the user name and e-mail belong to one account. */
	static synchronized String resetPassword(Map p) {
		ensureLoaded();
		JSONObject account = (JSONObject) accounts.get(str(p, "username"));
		return account != null && account.optString("EMAIL").equalsIgnoreCase(str(p, "email")) ? "0" : "1";
	}

	/** The Barcode Scanner download: a small APK-shaped zip. */
	static byte[] scannerApk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The download is a zip holding only README.txt, with no AndroidManifest.xml and no code,
		// so unlike the real Barcode Scanner APK it cannot be installed on a device.
		zip.putNextEntry(new ZipEntry("README.txt"));
		zip.write("Barcode Scanner (download stand-in)\n".getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map params = new HashMap();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
		int status = 200;
		String type = "text/html; charset=UTF-8";
		byte[] body;
		try {
			if (path.endsWith(".fcgi")) {
				JSONObject reply = process(params);
				if (reply == null) {
					status = 400;
					body = "unknown PROCESS".getBytes("UTF-8");
				} else {
					type = "application/json; charset=UTF-8";
					body = reply.toString().getBytes("UTF-8");
				}
			} else if (path.equals("/index.php") && "public_getpassword".equals(params.get("a"))) {
				body = resetPassword(params).getBytes("UTF-8");
			} else if (path.equals("/IOTCApp/Android/BarcodeScanner.apk")) {
				type = "application/vnd.android.package-archive";
				body = scannerApk();
			} else {
				status = 404;
				body = "not found".getBytes("UTF-8");
			}
		} catch (JSONException e) {
			status = 500;
			body = e.toString().getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** Form fields name=value&...; a value that is not valid URL encoding is taken as it came. */
	private static void parse(String form, Map params) throws UnsupportedEncodingException {
		if (form == null || form.length() == 0)
			return;
		String[] pairs = form.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq < 0)
				continue;
			String value = pairs[i].substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (IllegalArgumentException e) {
				// kept as sent
			}
			params.put(pairs[i].substring(0, eq), value);
		}
	}
}
