/*
 * Client for an account and device web service. Each operation builds a form body and posts it to
 * a server chosen from a fixed list. Most operations go through sendRequest, which uses
 * HttpURLConnection and wraps the outcome in an ApiResponse. loginAccount instead uses the Apache
 * HttpClient through executePost and returns the raw body text. The current server URL is shared
 * mutable state: switchToNextServer moves forward through the list, resetServerIndex returns to
 * the first entry, and every operation that posts to currentUrl uses whichever entry is current at
 * call time. Passwords go through NetworkUtil.hashPassword, while other values go through encode.
 */
package com.talvelio.iShareCamera.api;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class WebServiceClient {

	/**
	 * Servers in the order they are tried. Index 0 is the default, and the index only moves
	 * forward one step at a time, with no wrap-around.
	 */
	private static final String[] serverUrls = {
		"http://m1.videoservice.example:8000/cgi-bin/webservice.fcgi",
		"http://m3.videoservice.example:8000/cgi-bin/webservice.fcgi",
		"http://m2.videoservice.example/cgi-bin/webservice.fcgi",
		"http://m5.videoservice.example/cgi-bin/WZwebservice.fcgi",
		"http://m4.videoservice.example/cgi-bin/webservice.fcgi"
	};
	/**
	 * Kept in step with urlIndex. Only switchToNextServer and resetServerIndex change the pair.
	 */
	private String currentUrl = serverUrls[0];
	private int urlIndex = 0;
	private HttpClient httpClient;

	public WebServiceClient() {
		// These timeouts (8 s to connect, 15 s per socket read) apply only to httpClient, which
		// only executePost uses. sendRequest sets its own timeouts on each connection.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);

		httpClient = new DefaultHttpClient(httpParams);
	}

	/**
	 * Returns the response body only for HTTP 200. Any other status, or any exception (which is
	 * only printed), yields an empty string, so callers get "" both on failure and for an empty
	 * body.
	 */
	private String executePost(String url, List<BasicNameValuePair> params) {
		System.out.println("ApiURL:" + url);

		try {
			HttpPost httpPost = new HttpPost(url);
			// UrlEncodedFormEntity does the form encoding itself as UTF-8, so the pairs carry raw
			// values rather than output of encode.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** A form value URL-encoded, so that "&", "=", "+" and the like reach the server as typed. */
	private static String encode(String value) {
		try {
			// A null value becomes the text "null" before encoding. If UTF-8 were unsupported, the
			// value would be returned unencoded.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	public ApiResponse registerAccount(String user, String passwd, String email) {
		// The password is sent as hashPassword returns it, without passing through encode.
		String params = "PROCESS=RegisterNewAccount&USER=" + encode(user) + "&PASSWD=" + NetworkUtil.hashPassword(passwd) + "&EMAIL=" + encode(email);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse removeDevice(String user, String passwd, String deviceSn, String matchId) {
		String params = "PROCESS=RemoveDevice&USER=" + encode(user) + "&PASSWD=" + NetworkUtil.hashPassword(passwd) + "&DEVICESN=" + encode(deviceSn) + "&MATCHID=" + encode(matchId);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse modifyDeviceInfo(String user, String passwd, String deviceSn, String deviceName, String devicePasswd) {
		String params = "PROCESS=ModifyDeviceInfo&USER=" + encode(user) + "&PASSWD=" + NetworkUtil.hashPassword(passwd) + "&DEVICESN=" + encode(deviceSn) + "&NAME=" + encode(deviceName) + "&DPASSWD=" + encode(devicePasswd);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse insertNewDevice(String user, String passwd, String deviceSn, String matchId, String name, String dpassword) {
		String params = "PROCESS=InsertNewDevice&USER=" + encode(user) + "&PASSWD=" + NetworkUtil.hashPassword(passwd) + "&DEVICESN=" + encode(deviceSn) + "&MATCHID=" + encode(matchId) + "&NAME=" + encode(name) + "&DPASSWD=" + encode(dpassword);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse updateDropboxInfo(String user, String passwd, String token, String tokensecret, boolean mstatus, String email) {
		String md5Pw = NetworkUtil.hashPassword(passwd);
		// The boolean is sent as "1" for true and "0" for false.
		String params = "PROCESS=UpDateDropboxInfo&USER=" + encode(user) + "&PASSWD=" + md5Pw
				+ "&DROPBOXTOKEN=" + encode(token) + "&DROPBOXTOKENSECRET=" + encode(tokensecret)
				+ "&DROPBOXSTATUS=" + (mstatus ? "1" : "0")
				+ "&DROPBOXEMAIL=" + encode(email);
		return sendRequest(currentUrl, params);
	}

	/**
	 * API POST Method
	 */
	public String loginAccount(String user, String passwd) {
		// USER is added raw here because the entity encodes it in executePost.
		String md5Pw = NetworkUtil.hashPassword(passwd);
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("PROCESS", "LoginAccount"));
		nameValuePairs.add(new BasicNameValuePair("USER", user));
		nameValuePairs.add(new BasicNameValuePair("PASSWD", md5Pw));

		// debug url
		String debugUrl = currentUrl + "?PROCESS=LoginAccount&USER=" + user;
		// Printed without a newline, and only the user name appears in it, not the password hash.
		System.out.print(debugUrl);

		return executePost(currentUrl, nameValuePairs);
	}

	/**
	 * Returns true only if it advanced. With five URLs, a call at index 4 returns false and leaves
	 * currentUrl unchanged, so a caller cycling through servers must call resetServerIndex to
	 * start over.
	 */
	public boolean switchToNextServer() {
		boolean switched = false;
		if (urlIndex < serverUrls.length - 1) {
			urlIndex++;
			currentUrl = serverUrls[urlIndex];
			System.out.println("SetNextCgi:" + currentUrl);
			switched = true;
		}
		return switched;
	}

	public ApiResponse listDevicesInfo(String user, String passwd) {
		String params = "PROCESS=ListDevicesInfo&USER=" + encode(user) + "&PASSWD=" + NetworkUtil.hashPassword(passwd);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse resetEmail(String user, String passwd, String email) {
		String params = "PROCESS=ResetEmail&USER=" + encode(user) + "&PASSWD=" + NetworkUtil.hashPassword(passwd) + "&EMAIL=" + encode(email);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse modifyDevicePasswd(String user, String passwd, String deviceSn, String devicePasswd) {
		String params = "PROCESS=ModifyDevicePasswd&USER=" + encode(user) + "&PASSWD=" + NetworkUtil.hashPassword(passwd) + "&DEVICESN=" + encode(deviceSn) + "&DPASSWD=" + encode(devicePasswd);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse requestUpgrade(String deviceSn, String version, String kversion, String deviceType, String agency) {
		// The placeholders are filled in format order, so deviceSn fills DEVICESN even though it
		// is the first parameter of the method.
		String params = String.format("PROCESS=UpgradeRequest&VERSION=%s&KVERSION=%s&DEVICESN=%s&DEVICETYPE=%s&AGENCY=%s", encode(version), encode(kversion), encode(deviceSn), encode(deviceType), encode(agency));
		System.out.println(params);
		return sendRequest(currentUrl, params);
	}

	/**
	 * Puts the client back on the first server for the calls that follow.
	 */
	public void resetServerIndex() {
		urlIndex = 0;
		currentUrl = serverUrls[0];
	}


	public ApiResponse getDropBoxInfo(String user, String passwd) {
		String params = "PROCESS=GetDropBoxInfo&USER=" + encode(user) + "&PASSWD="
				+ NetworkUtil.hashPassword(passwd);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse requestPasswordReset(String userName, String email, String language) {
		String params = "language=" + encode(language) + "&username=" + encode(userName) + "&email=" + encode(email);

		// This call ignores currentUrl and always posts to this fixed portal address, using
		// lower-case field names.
		return sendRequest("http://www.videoportal.example/index.php?m=member&c=index&a=public_getpassword", params);
	}

	public ApiResponse getSendeMailInfo(String userName, String passwd) {
		final String params = "PROCESS=GetSendeMailInfo&USER=" + encode(userName) + "&PASSWD=" + NetworkUtil.hashPassword(passwd);
		return sendRequest(currentUrl, params);
	}

	public ApiResponse modifyUserPassword(String userName, String oldPw, String newPw) {
		String params = "PROCESS=ModifyUserPassword&USER=" + encode(userName) + "&PASSWD=" + NetworkUtil.hashPassword(oldPw) + "&NPASSWD=" + NetworkUtil.hashPassword(newPw);
		return sendRequest(currentUrl, params);
	}

	/**
	 * Posts params as the request body to urlStr and builds the result from three outcomes. HTTP
	 * 200 gives isSuccess true with the decoded body and errorCode 0. Any other status gives
	 * isSuccess false, empty content and message, and errorCode still 0. Any exception gives
	 * isSuccess false, its message, and errorCode -1.
	 */
	public ApiResponse sendRequest(String urlStr, String params) {
		HttpURLConnection connection = null;
		BufferedInputStream inputStream = null;
		ByteArrayOutputStream output = null;

		String message = "";
		boolean isSuccess = false;
		String content = "";
		Integer errorCode = 0;

		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();

			// 5 s to connect and 20 s per read, independent of the HttpClient settings.
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(true);

			// Opening the output stream already connects, so the body is written before connect()
			// is called; connect() on an open connection has no further effect.
			DataOutputStream requestStream = new DataOutputStream(connection.getOutputStream());
			// getBytes() with no argument uses the platform default charset. The values are
			// URL-encoded by encode before reaching this point.
			requestStream.write(params.getBytes());
			requestStream.flush();
			requestStream.close();

			connection.connect();

			int resCode = connection.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK) {
				inputStream = new BufferedInputStream(connection.getInputStream());
				output = new ByteArrayOutputStream();

				int read = 0;

				// Reads one byte per call through the buffer until end of stream. The bytes are
				// decoded as UTF-8 only once, after all of them have arrived.
				while ((read = inputStream.read()) != -1) {
					output.write(read);
				}
				content = EncodingUtils.getString(output.toByteArray(), "UTF-8");
				isSuccess = true;
			}

		} catch (SocketTimeoutException e) {
			// Every catch branch records the same things. SocketTimeoutException and
			// ConnectTimeoutException are IOException subclasses, so they must be caught before
			// the IOException branch for this to compile.
			message = e.getMessage();
			errorCode = -1;
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			message = e.getMessage();
			errorCode = -1;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			message = e.getMessage();
			errorCode = -1;
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			message = e.getMessage();
			errorCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			message = e.getMessage();
			errorCode = -1;
			e.printStackTrace();
		} catch (Exception e) {
			message = e.getMessage();
			errorCode = -1;
			e.printStackTrace();
		} finally {
			// Streams are closed before the connection is dropped. A failure while closing is only
			// printed and does not change the result.
			try {
				if (output != null) output.close();
				if (inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Null when the URL could not be parsed or opened, so there is nothing to release.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return new ApiResponse(isSuccess, content, message, errorCode);
	}
}
