/*
 * Each fetch builds a new FetchRequest with the token last set, which stays null until
 * setAccessToken is called, and returns the TransferStats its execute call produces.
 */
package com.dalneza;

public class Fetcher {
	
	private String accessToken;
	
	public Fetcher(){
		accessToken = null;
	}
	
	public TransferStats fetch(){
		FetchRequest request = new FetchRequest();
		request.setAccessToken(accessToken);
		return request.execute(null);
	}
	
	public void setAccessToken(String aToken){
		accessToken = aToken;
	}
}
