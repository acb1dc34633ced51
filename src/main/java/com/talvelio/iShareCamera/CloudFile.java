package com.talvelio.iShareCamera;

/**
 * One event clip in cloud storage: its path below the camera folder ("day/file"), time and size.
 */
public class CloudFile {
	public String name;
	/**
	 * Time and size are kept exactly as passed in; nothing here converts units.
	 */
	public long modifiedTime;
	public long size;

	public CloudFile(String name, long modifiedTime, long size) {
		this.name = name;
		this.modifiedTime = modifiedTime;
		this.size = size;
	}
}
