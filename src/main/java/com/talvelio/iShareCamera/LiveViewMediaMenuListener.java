/*
 * Handles the live view's media menu. Item 1 lists the current device's recorded files in a second
 * dialog whose clicks go to RecordFileListener. Item 0 picks a snapshot path and reconnects a
 * media scanner with the activity as its client, setting a flag for the activity to act on after
 * the scan. Other items only close the menu and refresh the options menu.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

class LiveViewMediaMenuListener implements AdapterView.OnItemClickListener {
    final LiveViewActivity activity;
    private final AlertDialog dialog;

    LiveViewMediaMenuListener(LiveViewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // With no AV client the tap is ignored and the menu stays open.
        if (activity.avClient == null) return;
		if (position == 1) {
		    String d = new StringBuilder()
			    .append(Environment.getExternalStorageDirectory().getAbsolutePath())
			    .append("/").append("iShareCamera").append("/Record/").append(activity.deviceSn).toString();
		    File f = new File(d);
		    // File.list returns null when the folder is missing or is not a directory, and an
		    // empty array when it holds nothing. Both cases show a toast and return early, which
		    // leaves the menu open.
		    String[] rFiles = f.list();
		    if (rFiles == null || rFiles.length == 0) {
		        String tips = activity.getText(R.string.tips_no_video_found).toString();
		        Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
		        return;
		    }
		    ArrayList<String> recordFiles = new ArrayList<String>();
		    for (String s : rFiles) {
		        recordFiles.add(s);
		    }
		    ArrayAdapter<String> videoNameAdapter = new ArrayAdapter<String>(activity,
			    android.R.layout.simple_list_item_1, recordFiles);

		    AlertDialog videoDialog = new AlertDialog.Builder(activity).create();
		    videoDialog.setTitle(null);
		    videoDialog.setIcon(null);

		    ListView listview = new ListView(activity);		
		    listview.setAdapter(videoNameAdapter);
		    // RecordFileListener looks up recordFiles by the clicked position; this matches
		    // because the adapter shows the same list in the same order.
		    listview.setOnItemClickListener(new RecordFileListener(this, recordFiles));
		    videoDialog.setView(listview);

		    videoDialog.setCanceledOnTouchOutside(true);
		    videoDialog.show();

		} else if (position == 0) {
		    String d = new StringBuilder()
			    .append(Environment.getExternalStorageDirectory().getAbsolutePath())
			    .append("/").append("iShareCamera").append("/Snapshot/").append(activity.deviceSn).toString();
		    File f = new File(d);
		    String[] sFiles = f.list();
		    if (sFiles != null && sFiles.length > 0) {
		        // File.list has no defined order, so the chosen snapshot is whichever name the
		        // filesystem returns first. With no files, the path falls back to the folder
		        // itself.
		        activity.snapshotPath = new StringBuilder()
			        .append(Environment.getExternalStorageDirectory().getAbsolutePath())
			        .append("/").append("iShareCamera")
				.append("/Snapshot/").append(activity.deviceSn)
				.append("/").append(sFiles[0]).toString();
		    } else {
		        activity.snapshotPath = new StringBuilder()
			        .append(Environment.getExternalStorageDirectory().getAbsolutePath())
			        .append("/").append("iShareCamera")
				.append("/Snapshot/").append(activity.deviceSn).toString();
		    }

		    if (sFiles == null || sFiles.length == 0) {
		        String tips = activity.getText(R.string.tips_no_snapshot_found).toString();
		        Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
		    }

		    activity.openViewerAfterScan = true;
		    if (activity.mediaScanner != null) {
		        // Any earlier scanner connection is disconnected before it is replaced, so only
		        // one stays connected.
		        activity.mediaScanner.disconnect();
		    }
		    activity.mediaScanner = new MediaScannerConnection(activity, activity);
		    activity.mediaScanner.connect();
        }
		dialog.dismiss();
		activity.invalidateOptionsMenu();
    }
}
