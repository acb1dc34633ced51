/*
 * Holds the email notification settings shared by the parse thread and the email dialogs. toBytes
 * packs them into a fixed 264-byte block for the binary control command.
 */
package com.talvelio.iShareCamera;

import com.dorvonex.IOTC.ByteUtil;

import java.util.Arrays;

@SuppressWarnings("unused")
class SmtpSetting {
	final AdvancedSettingActivity activity;

	SmtpSetting(AdvancedSettingActivity activity) {
		this.activity = activity;
		smtpServer = "";
		user = "";
		password = "";
		sender = "";
		receiver = "";
		ccAddress = "";
		enable = 0;
		smtpPort = 0;
	}

	int enable;
	String smtpServer;
	int smtpPort;
	String user;
	String password;
	String sender;
	String receiver;
	String ccAddress;

	/**
	 * Layout by byte offset: enable at 0, server at 4 (64 bytes), port at 68, user at 72 (32
	 * bytes), password at 104 (32 bytes), sender at 136 (64 bytes), receiver at 200 (64 bytes).
	 * Strings are cut at their field size. A value that fills its field exactly has no zero
	 * terminator.
	 */
	byte[] toBytes() {
		byte[] buf = new byte[264];
		Arrays.fill(buf, (byte) 0);

		byte[] bval = ByteUtil.intToBytes(enable);
		System.arraycopy(bval, 0, buf, 0, 4);

		byte[] bs = smtpServer.getBytes();
		System.arraycopy(bs, 0, buf, 4, Math.min(bs.length, 64));

		bval = ByteUtil.intToBytes(smtpPort);
		System.arraycopy(bval, 0, buf, 68, 4);

		bs = user.getBytes();
		System.arraycopy(bs, 0, buf, 72, Math.min(bs.length, 32));

		bs = password.getBytes();
		System.arraycopy(bs, 0, buf, 104, Math.min(bs.length, 32));

		bs = sender.getBytes();
		System.arraycopy(bs, 0, buf, 136, Math.min(bs.length, 64));

		bs = receiver.getBytes();
		System.arraycopy(bs, 0, buf, 200, Math.min(bs.length, 64));

		return buf;
	}
}
