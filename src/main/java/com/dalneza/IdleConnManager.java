/*
 * Pooled, thread-safe HttpClient connection manager that makes sure the shared idle-connection
 * reaper is running before it passes each connection request to its superclass.
 */
package com.dalneza;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

class IdleConnManager extends ThreadSafeClientConnManager {

	public IdleConnManager(HttpParams params, SchemeRegistry schreg) {
		super(params, schreg);
	}
	
	/**
	 * The reaper is started here rather than in the constructor because it ends itself once the
	 * pool is empty, so the next request starts a new one.
	 */
	@Override
	public ClientConnectionRequest requestConnection(HttpRoute route, Object state){
		// idle timeout 25 s, check every 30 s
		IdleConnectionReaper.ensureRunning(this,25,30);
		return super.requestConnection(route, state);
	}
}
