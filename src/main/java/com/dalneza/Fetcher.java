package com.dalneza;

public class Fetcher {
	
	private String name;
	
	public Fetcher(){
		name = null;
	}
	
	public TransferStats fetch(){
		FetchRequest request = new FetchRequest();
		request.setName(name);
		return request.execute(null);
	}
	
	public void setName(String aName){
		name = aName;
	}
}
