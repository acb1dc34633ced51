/*
 * One searched event, holding its database id, its event type code, and its start and stop times
 * in epoch milliseconds.
 */
package com.talvelio.iShareCamera;

class EventRecord {
	final SearchEventActivity activity;
	
	public int eventType;
	public long id;
	public long startTime;
	public long stopTime;
	
	public EventRecord(SearchEventActivity activity, long id, int eventType, long startTime, long stopTime) {
		this.activity = activity;
		this.id = 0;
		this.eventType = eventType;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.id = id;
	}
}
