/*
 * Holds one camera's stored settings as public fields, plus runtime LAN and connection state
 * behind getters and setters that start as empty strings, false or zero. A static helper orders
 * dotted firmware version strings.
 */
package com.talvelio.iShareCamera;

import android.graphics.Bitmap;

/**
 * In-memory view of one stored camera plus runtime LAN and connection state that is never
 * persisted.
 */
public class CameraInfo {
    public long id;
    public String uuid;
    public String session = "";
    public String name;
    public String uid;
    public String viewAccount;
    public String viewPassword;
    public String connectionStatus;
    public int eventNotification;
    public int cameraChannel;
    public Bitmap snapshot;
    public boolean online;
    public int index;
    public String matchId;
    public String serialNumber;
    public boolean askFormatSdcard;
    public int sessionState;
    
    /**
     * Counter kept for the caller; nothing in this class changes it except the setter.
     */
    private int onlineCount = 0;
    
    private boolean onLan = false;
    private String lanSession = "";
    private boolean passwordAccepted = false;
    private boolean lanOnline = false;
    private String lanAddress = "";
    private String version = "";
    private String kVersion = "";
    
    public int getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public void setLanSession(String lanSession) {
		this.lanSession = lanSession;
	}

	public void setOnLan(boolean onLan) {
		this.onLan = onLan;
	}

	public void setLanAddress(String lanAddress) {
		this.lanAddress = lanAddress;
	}

	public void setPasswordAccepted(boolean passwordAccepted) {
		this.passwordAccepted = passwordAccepted;
	}

	public boolean isOnLan() {
		return onLan;
	}

	public String getLanSession() {
		return lanSession;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLanOnline(boolean lanOnline) {
		this.lanOnline = lanOnline;
	}

	public String getLanAddress() {
		return lanAddress;
	}

	public void setKVersion(String kVersion) {
		this.kVersion = kVersion;
	}

	public String getVersion() {
		return version;
	}

	/** Compares two firmware versions number by number, so that 2.1.10 comes after 2.1.9.1. */
	public static int compareVersion(String version, String other) {
		// split treats its argument as a regex, so the dot is escaped; a version without dots
		// yields a single part.
		String[] parts = version.split("\\.");
		String[] others = other.split("\\.");
		// Loops to the longer of the two part lists, so a missing part counts as zero: "1.2"
		// against "1.2.0" returns 0, and "1.2" against "1.2.1" returns -1.
		for (int i = 0; i < parts.length || i < others.length; i++) {
			int diff = versionPart(parts, i) - versionPart(others, i);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		// Strips every non-digit, so "v3" reads as 3 and "rc" reads as 0; a digit run too long for
		// an int makes parseInt throw NumberFormatException.
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.length() > 0 ? Integer.parseInt(digits) : 0;
	}

	public boolean isPasswordAccepted() {
		return passwordAccepted;
	}

	public boolean isLanOnline() {
		return lanOnline;
	}

	public String getKVersion() {
		return kVersion;
	}

	/**
	 * New instances always ask about formatting the SD card; session defaults to "" only until
	 * this assignment, which may set it to null.
	 */
	public CameraInfo(long id, String uuid, String name, String uid, String viewAccount, String viewPassword, String connectionStatus, int eventNotification, int cameraChannel, Bitmap snapshot, String serialNumber, String matchId, String session, boolean online)
	{
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.uid = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.connectionStatus = connectionStatus;
		this.eventNotification = eventNotification;
		this.cameraChannel = cameraChannel;
		this.snapshot = snapshot;
		this.online = online;
		this.askFormatSdcard = true;
		this.serialNumber = serialNumber;
		this.matchId = matchId;
		this.session = session;
	}
}
