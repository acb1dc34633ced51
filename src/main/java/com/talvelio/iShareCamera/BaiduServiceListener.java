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
    public void discoveryCallback(int i, String s) {
    }

        @Override
    public void sendMessageCallback(String s, String s1) {
        // A null s throws here; a reply for a different session is dropped.
        if (s.equals(setting.sessionId))
            (new BaiduResponseParser(setting, s1)).start();
    }
}
