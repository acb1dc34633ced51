/*
 * Plays the recording tapped in the record list, building its path from external storage, the
 * device's serial number and the file name.
 */
package com.talvelio.iShareCamera;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

class RecordItemClickListener implements AdapterView.OnItemClickListener {
	final VideoRecordActivity activity;

	RecordItemClickListener(VideoRecordActivity activity) {
		super();
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index;
		// The clicked position includes the list's header views
		if((this.activity.videos.size() != 0) && (this.activity.videos.size() >= position) && ((index = position -  this.activity.listView.getHeaderViewsCount()) >= 0)) {
			// The index is the position less the header count, e.g. with one header, a tap at
			// position 1 opens videos[0].
			RecordFile record = (RecordFile)this.activity.videos.get(index);
			// The path takes the form <external
			// storage>/iShareCamera/Record/<deviceSn>/<fileName>.
			String path = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/").append("iShareCamera").append("/Record/").append(this.activity.deviceSn).append("/").append(record.fileName).toString();
			System.out.println("file:" + path);
			this.activity.playVideo(path);
		}
	}
}
