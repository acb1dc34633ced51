/*
 * Holds the outgoing mail account, password, port and server that DeviceApi.getSendMailInfo reads
 * from the first DEVICE entry of its reply, plus the DeviceApi that built it. valid starts false
 * and is set true only after all four fields are filled; port stays 0 until set.
 */
package com.talvelio.iShareCamera.api;

public class SendMailInfo {
	private String sendMail;
	private String sendMailPass;
	private int port=0;
	private String sendMailServer;
	private boolean valid=false;
	
	final DeviceApi apis;
	
	public SendMailInfo(DeviceApi api){
		this.apis=api;
		this.valid=false;
	}

	public void setSendMail(String sendMail) {
		this.sendMail = sendMail;
	}

	public String getSendMail() {
		return sendMail;
	}

	public void setSendMailPass(String sendMailPass) {
		this.sendMailPass = sendMailPass;
	}

	public String getSendMailPass() {
		return sendMailPass;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public void setSendMailServer(String sendMailServer) {
		this.sendMailServer = sendMailServer;
	}

	public String getSendMailServer() {
		return sendMailServer;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
