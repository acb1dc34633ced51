package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ServerConfig;

/**
 * Resolves the server configuration off the UI thread.
 */
class CacheClearRunnable implements Runnable {
    final LoginActivity activity;

    CacheClearRunnable(LoginActivity loginactivity) {
	activity = loginactivity;
    }

    public void run() {
	ServerConfig.resolveServers();
    }
}
