package com.talvelio.iShareCamera;

import android.app.Application;

import java.util.List;

/**
 * Application holding the shared login state
 * 
 */

public class MyApp extends Application {
	// Username
	 private String userName="";
	/**
	 * Unlike the other strings, password starts as null until it is set.
	 */
	private String password;
	private String token="";
	private String email="";
	
	private String server="";
	private boolean loggedIn = false;
	/**
	 * Only written here; this class has no getter for it.
	 */
	private List devices = null;

	// Last active time
	private long lastActiveTime = 0;

	
	/**
	 * Gets the username
	 * 
	 * @return username
	 */
	public String getUserName(){
	  return this.userName;
	 }	 

	/**
	 * Sets the username
	 * 
	 * @param userName new username
	 */
	public void setUserName(String userName){
	  this.userName=userName;
	 }
	

	/**
	 * Sets the devices
	 * 
	 * @param devices new devices
	 */
	public void setDevices( List devices ){
	  this.devices = devices;
	 }
	
	/**
	 * Sets the Logged Flag
	 * 
	 * @param flag true/false
	 */
	public void setLoggedIn(boolean flag)
	{
		this.loggedIn = flag;
	}
	
	/**
	 * Gets the password
	 * 
	 * @return password
	 */
	public String getPassword(){
	  return this.password;
	 }

	/**
	 * Sets the password
	 * 
	 * @param password new password
	 */
	public void setPassword(String password) {
	  this.password=password;
	}

	/**
	 * Gets the token
	 * 
	 * @return token
	 */
	public String getToken(){
	  return this.token;
	 }
	  
	/**
	 * Sets the token
	 * 
	 * @param token new token
	 */
	public void setToken(String token) {
	  this.token=token;
	}

	public String getEmail() {
	  return this.email;
	}

	public void setEmail(String email) {
	  this.email=email;
	}

	/**
	 * Gets the server
	 * 
	 * @return server
	 */
	public String getServer(){
	  return this.server;
	 }
	  
	/**
	 * Sets the server
	 * 
	 * @param server new server
	 */
	public void setServer(String server) {
	  this.server=server;
	}
	
	
}
