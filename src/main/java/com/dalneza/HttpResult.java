/*
 * Pairs an HttpClient response with its body text; the protected constructor limits creation to
 * this package and to subclasses.
 */
package com.dalneza;

import org.apache.http.HttpResponse;

public class HttpResult {

	public HttpResponse response = null;
	
	public String content = null;
	
	protected HttpResult(){
		
	}
}
