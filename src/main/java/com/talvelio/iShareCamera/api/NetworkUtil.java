package com.talvelio.iShareCamera.api;

import java.security.MessageDigest;
import java.util.regex.Pattern;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state checks and the password digest sent to the cloud.
 */
public class NetworkUtil {

	/** Address of a camera's own access point. */
	private static final String CAMERA_AP_ADDRESS = "192.168.1.1";

	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * False when there is no active network as well as when it is not connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True while the phone's Wi-Fi is joined to a camera's own access point, whose gateway is
	 * 192.168.1.1.
	 */
	public static boolean isCameraApConnected(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
		// A gateway of 0 means no DHCP lease, so it is never the camera's access point.
		if (dhcp == null || dhcp.gateway == 0)
			return false;
		int g = dhcp.gateway;
		String gateway = (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
		return CAMERA_AP_ADDRESS.equals(gateway);
	}

	/**
	 * SSID of the current Wi-Fi without quotes; "" when there is none.
	 */
	public static String getWifiSsid(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// Android reports "<unknown ssid>" when the SSID is not available; that is treated as no
		// network.
		if (ssid == null || ssid.equals("<unknown ssid>"))
			return "";
		// The length check keeps a lone quote from becoming substring(1, 0), which would throw.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);
		return ssid;
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 password.
	 */
	public static String hashPassword(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null password is hashed as if it were empty.
			byte[] digest = md.digest((password == null ? "" : password).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++)
				sb.append(String.format("%02x", digest[i] & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform must provide MD5 and UTF-8, so this is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Kind of the active network as live view picks its video profile: 4 Wi-Fi, 3 a 3G (or
	 * faster) mobile network, 2 another mobile network, 0 none.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 4;
		int sub = info.getSubtype();
		// Subtype 0 (unknown) and any newer subtype count as 3.
		return sub == 1 || sub == 2 || sub == 4 || sub == 7 || sub == 11 ? 2 : 3; // GPRS, EDGE, CDMA, 1xRTT, iDEN
	}

	/**
	 * True for a camera with an HD main stream beside its sub stream: one of a known device type
	 * (see getDeviceType).
	 */
	public static boolean isHdCapable(String deviceSn) {
		// A null serial, or one that starts with a digit, is never HD.
		return getDeviceType(deviceSn).length() > 0;
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * Device type of a camera for the firmware request: the letters its serial number starts
	 * with; "" when it has none, and then no upgrade is asked for.
	 */
	public static String getDeviceType(String deviceSn) {
		int i = 0;
		// "ISC1000003" gives "ISC". A null serial stops the loop at once.
		while (deviceSn != null && i < deviceSn.length() && Character.isLetter(deviceSn.charAt(i)))
			i++;
		return i == 0 ? "" : deviceSn.substring(0, i);
	}

	/**
	 * Signature of a camera's serial number for the firmware request: its digest as hashPassword
	 * makes it.
	 */
	public static String getSign(String deviceSn) {
		// A null serial is signed as if it were empty.
		return hashPassword(deviceSn);
	}
}
