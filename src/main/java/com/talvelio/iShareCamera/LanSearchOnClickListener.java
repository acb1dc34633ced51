/*
 * Opens the LAN search dialog on the add-device screen and wires up its list, its item taps and
 * its refresh button. The activity's deviceList is shared state: it is cleared here, filled by the
 * refresh listener, and read by the selection listener.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

class LanSearchOnClickListener implements View.OnClickListener {
	final AddDeviceActivity activity;
	
	LanSearchOnClickListener(AddDeviceActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void onClick(View view) {
		// The themed wrapper gives the dialog the HoloAlertDialog style, whatever the activity's
		// own theme is.
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.HoloAlertDialog)).create();
		dialog.setTitle(this.activity.getText(R.string.dialog_LanSearch));
		dialog.setIcon(android.R.drawable.ic_menu_more);
		View contentView = dialog.getLayoutInflater().inflate(R.layout.search_device, null);
		dialog.setView(contentView);
		ListView resultList = (ListView)contentView.findViewById(R.id.lstSearchResult);
		Button refreshButton = (Button)contentView.findViewById(R.id.btnRefresh);
		// Clearing before the adapter is attached keeps results from an earlier search from
		// showing while the new search runs.
		this.activity.deviceList.clear();
		
		SearchResultAdapter adapter = new SearchResultAdapter(this.activity, dialog.getLayoutInflater());
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new LanDeviceSelectListener(this, dialog));
		LanRefreshListener refreshListener = new LanRefreshListener(this, adapter);
		refreshButton.setOnClickListener(refreshListener);
		dialog.show();
		// The first search is the refresh button's, which fills the open dialog when the LAN answers.
		refreshListener.onClick(refreshButton);
	}
}
