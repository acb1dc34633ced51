/*
 * Receives service callbacks for the Dropbox setting screen and passes each reply for that
 * screen's session to a new DropboxSettingTask thread; discovery callbacks do nothing.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class DropboxSettingListener implements IServiceListener
{
    final DropboxSetting setting;
    
    public DropboxSettingListener(DropboxSetting setting)
    {
        this.setting =setting;
    }

    @Override
    public void discoveryCallback(int result, String sessionId) 
    {
    }

    @Override
    public void sendMessageCallback(String msgHandle, String strMsg) 
    {
        String session = msgHandle;
        
        // Replies for any other session are dropped.
        if(session.equals(setting.sessionId))
        {                        
            new DropboxSettingTask(setting, strMsg).start();
        }
        
    }
}
