/*
 * Opens the photo viewer for a tapped grid cell, passing the photo's file path as the "filename"
 * extra; the position indexes activity.photoPaths directly.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {

	final PhotoThumbnailsActivity activity;
	
	ThumbnailClickListener(final PhotoThumbnailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String filename = (String) activity.photoPaths.get(position);
		System.gc();

		Intent photoViewer = new Intent(activity.getApplicationContext(), PhotoViewerActivity.class);
		photoViewer.putExtra("filename", filename);
		activity.startActivity(photoViewer);
	}
}
