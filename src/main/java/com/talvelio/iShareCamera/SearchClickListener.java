/*
 * Starts a device search: hides the result list, shows the progress layout, disables refresh and
 * runs the activity's discoveryRunnable on a new thread. AddDeviceMainHandler's code 1 undoes
 * these UI changes.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class SearchClickListener
    implements android.view.View.OnClickListener
{
    SearchClickListener(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    public void onClick(View view)
    {
        activity.resultList.setVisibility(View.GONE);
        activity.doingLayout.setVisibility(View.VISIBLE);
        activity.refreshButton.setEnabled(false);
        (new Thread(activity.discoveryRunnable)).start();
    }
    
    final AddDeviceMainActivity activity;
}
