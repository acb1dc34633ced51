package com.dorvonex.IOTC;

/**
 * One chunk of encoded talk audio from the microphone.
 */
public class AudioData {
	private byte[] data;
	private int length;

	/**
	 * length counts the bytes of data to send; SpeakThread passes the whole array.
	 */
	public AudioData(byte[] data, int length) {
		this.data = data;
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}
}
