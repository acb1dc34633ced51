package com.talvelio.iShareCamera;

import wsc.IServiceListener;

/**
 * Passes on only replies whose session id matches sessionId, each to a new parser thread.
 */
public class BaiduServiceListener implements IServiceListener {
    final BaiduSetting setting;

    public BaiduServiceListener(BaiduSetting setting) {
        this.setting = setting;
    }

        @Override
    public void discoveryCallback(int result, String deviceIp) {
    }

        @Override
    public void sendMessageCallback(String sessionName, String response) {
        // A null sessionName throws here; a reply for a different session is dropped.
        if (sessionName.equals(setting.sessionId))
            (new BaiduResponseParser(setting, response)).start();
    }
}
