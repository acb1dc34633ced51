/*
 * Builds the full path of the picked recording from external storage, the iShareCamera Record
 * folder, the activity's deviceSn and the chosen name, then logs it and passes it to
 * openVideoFile.
 */
package com.talvelio.iShareCamera;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Opens the recorded video picked from the list built by LiveViewMediaMenuListener.
 */
class RecordFileListener implements AdapterView.OnItemClickListener {
    final LiveViewMediaMenuListener parent;
    private final ArrayList recordFiles;

    RecordFileListener(LiveViewMediaMenuListener parent,
	    ArrayList recordFiles) {
	this.parent = parent;
	this.recordFiles = recordFiles;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
	// For example, deviceSn AB12 and name clip.mp4 give
	// <external>/iShareCamera/Record/AB12/clip.mp4.
	String filePath = new StringBuilder()
		.append(Environment.getExternalStorageDirectory().getAbsolutePath())
		.append("/").append("iShareCamera").append("/Record/")
		.append(parent.activity.deviceSn).append("/").append((String) recordFiles.get(position)).toString();
	System.out.println((new StringBuilder("file:")).append(filePath).toString());
	parent.activity.openVideoFile(filePath);
    }

}
