/*
 * On click, prepares connections only when the network is available, then syncs cameras in either
 * case.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainButtonClickListener(MainActivity owner) {
	activity = owner;
    }

    public void onClick(View view) {
	if (activity.isNetworkAvailable()) {
	    activity.prepareConnections();
	}
	activity.syncCameras();
    }
}
