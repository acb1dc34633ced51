/*
 * Allows at most six pooled connections for every route, whatever the route.
 */
package com.dalneza;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class PerRouteLimit implements ConnPerRoute {

	public int getMaxForRoute(HttpRoute route) {
		return 6;
	}
}
