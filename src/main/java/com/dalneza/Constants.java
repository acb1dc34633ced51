package com.dalneza;

/**
 * Package-private, so only classes in com.dalneza can read these values.
 */
public final class  Constants {
	// Quota of the cloud storage account: GET with method=info&access_token=<token>
	static final String QUOTA_URL = "http://pcs.baidu.example:8100/rest/2.0/pcs/quota";
}
