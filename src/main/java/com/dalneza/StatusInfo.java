package com.dalneza;

public class StatusInfo {

	public int code;
	
	public String message;
	
	public StatusInfo(){
		code = -1;
		message = null;
	}
}
