/*
 * Stand-in for the Baidu account and cloud storage (PCS) server: it keeps the access tokens that
 * the sign-in stand-in (com.a.a.a) issued and AuthClient.logout ended, and answers the quota
 * request of com.dalneza.FetchRequest over HTTP at the port of its URL, on the loopback address that the JVM's hosts file
 * setting gives its host name: quota and used bytes for a live token, error
 * 110 for any other. Its HTTP server starts with the first token.
 */
package com.cloud.auth;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BaiduServer implements HttpHandler {

	static final int PORT = 8100;
	public static final String USER = "baidu_user";
	static final long QUOTA = 2L * 1024 * 1024 * 1024 * 1024;

	private static final Map live = Collections.synchronizedMap(new HashMap());	// token -> user
	private static HttpServer server;

	public static synchronized String issue() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("pcs.baidu.example"), PORT), 0);
				server.createContext("/rest/2.0/pcs/quota", new BaiduServer());
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException("Baidu stand-in cannot listen on port " + PORT + ": " + e, e);
			}
		}
		String token = "21." + UUID.randomUUID().toString().replace("-", "");
		live.put(token, USER);
		return token;
	}

	static boolean revoke(String token) {
		return token != null && live.remove(token) != null;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String token = null;
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].startsWith("access_token="))
				token = java.net.URLDecoder.decode(pairs[i].substring(13), "UTF-8");
		}
		int status;
		String body;
		if (token != null && live.containsKey(token)) {
			status = 200;
			body = "{\"quota\":" + QUOTA + ",\"used\":0,\"request_id\":" + System.nanoTime() + "}";
		} else {
			status = 401;
			body = "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\",\"request_id\":" + System.nanoTime() + "}";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
