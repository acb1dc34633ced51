/*
 * Event object carrying an integer code and message alongside its source; the constructor always
 * replaces the -1 and empty defaults.
 */
package com.talvelio.iShareCamera.api;

import java.util.EventObject;

public class DeviceEvent extends EventObject {
	
	private int code=-1;
	private String message="";
	
	public DeviceEvent(Object source,int code,String message){
		super(source);
		this.code=code;
		this.message=message;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
	
}
