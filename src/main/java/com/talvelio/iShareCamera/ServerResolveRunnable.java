/*
 * Runs ServerConfig.resolveServers, a static call that reads no state from the login activity.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ServerConfig;

class ServerResolveRunnable implements Runnable {
    final LoginActivity activity;

    ServerResolveRunnable(LoginActivity loginactivity) {
	activity = loginactivity;
    }

    public void run() {
	ServerConfig.resolveServers();
    }
}
