package com.dalneza;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the cloud storage for the quota of the account with the given access token. Status 0
 * means the token is valid; totalBytes then holds the total and usedBytes the used bytes. Any other
 * status is the storage's error code, or -1 when no answer could be read.
 */
class FetchRequest {
	private String accessToken;

	FetchRequest(){
		accessToken = null;
	}

	void setAccessToken(String aToken){
		accessToken = aToken;
	}

	/**
	 * Sends the request with the given client, or with a new one when it is null.
	 */
	TransferStats execute(HttpClient client){
		// Only a parsed answer sets the status below; on an IO or JSON failure it keeps its
		// initial value and message holds the exception text.
		TransferStats stats = new TransferStats();
		try {
			if (client == null)
				client = newClient();
			HttpResult result = new HttpResult();
			result.response = client.execute(new HttpGet(Constants.QUOTA_URL + "?method=info&access_token="
					+ URLEncoder.encode(accessToken == null ? "" : accessToken, "UTF-8")));
			HttpEntity entity = result.response.getEntity();
			// A response without a body becomes "", which fails to parse and so ends in the
			// JSONException branch.
			result.content = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			JSONObject json = new JSONObject(result.content);
			// An error_code takes precedence: quota and used are then not read.
			if (json.has("error_code")) {
				stats.info.status = json.getInt("error_code");
				stats.info.message = json.optString("error_msg");
			} else {
				// getLong throws when quota or used is missing, so a partial answer ends as a JSON
				// failure with the status unset.
				stats.totalBytes = json.getLong("quota");
				stats.usedBytes = json.getLong("used");
				stats.info.status = 0;
			}
		} catch (IOException e) {
			stats.info.message = e.toString();
		} catch (JSONException e) {
			stats.info.message = e.toString();
		}
		return stats;
	}

	private static HttpClient newClient(){
		HttpParams params = new BasicHttpParams();
		// Milliseconds: 10 s to connect, 20 s without data on an open socket.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new PerRouteLimit());
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			registry.register(new Scheme("https", new TrustAllSocketFactory(trustStore), 443));
		} catch (Exception e) {
			// without TLS only the http URL can be asked
		}
		return new DefaultHttpClient(new IdleConnManager(params, registry), params);
	}
}
