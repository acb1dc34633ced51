/*
 * Status code and message; they start as -1 and null.
 */
package com.dalneza;

public class StatusInfo {

	public int status;
	
	public String message;
	
	public StatusInfo(){
		status = -1;
		message = null;
	}
}
