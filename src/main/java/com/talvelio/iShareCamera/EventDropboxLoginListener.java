/*
 * Toggles the Dropbox link: a linked account is unlinked; otherwise authentication starts and
 * pendingSearch is set to note that a search is waiting.
 */
package com.talvelio.iShareCamera;

import android.view.View;

import com.dropbox.client2.android.AndroidAuthSession;

class EventDropboxLoginListener implements View.OnClickListener
{
    final EventDropboxListActivity activity;
    
    EventDropboxLoginListener(EventDropboxListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        if (activity.linked) 
        {
            activity.unlinkDropbox();

        } else
        {
            AndroidAuthSession session = (AndroidAuthSession) activity.dropboxApi.getSession();
            // The cast requires the API's session to be an AndroidAuthSession; startAuthentication
            // begins the auth flow from the activity.
            session.startAuthentication(activity);
            activity.pendingSearch = true;
            
        }
    }
}
