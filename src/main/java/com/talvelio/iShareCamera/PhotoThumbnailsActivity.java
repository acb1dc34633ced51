/*
 * Lists every entry in the directory given by the "path" extra and shows them in a grid, or shows
 * a no-photo layout when the directory is empty. The directory is created if it does not exist.
 * The back key sets RESULT_OK before finishing.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoThumbnailsActivity extends Activity {

	private String deviceUid;
	private String photoPath;
	
	List photoPaths = new ArrayList();

	
    private void closeWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    	
    }
	 
		/** Called when the activity is first created. */
		@Override
	    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	 		
			Intent intent = getIntent(); 
			//Get back data 
			Bundle b=intent.getExtras(); 
			deviceUid = b.getString("dev_uid"); 
			photoPath = b.getString("path");
			
			// Creating a missing directory means a first visit falls through to the no-photo
			// layout.
			File dir = new File(photoPath); 
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				System.out.println("file:"+photoPath+"/"+children[i]);
				// Entries are not filtered, so subdirectories and non-image files also end up in
				// photoPaths.
				photoPaths.add(photoPath+"/"+children[i]);
			}
	       
			if (photoPaths.size() == 0) {
				this.setContentView(R.layout.no_photo);
			} else {
				setContentView(R.layout.photo_thumbnails);
				thumbnailGrid = (GridView) findViewById(R.id.PhoneImageGrid);
				thumbnailGrid.setAdapter(new ThumbnailAdapter(this, getApplicationContext()));
				thumbnailGrid.setOnItemClickListener(itemClickListener);	
			}								
	    }
		
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// closeWithResult sets RESULT_OK and finishes, then super.onKeyDown still handles
	        	// the same key.
	        	closeWithResult();
	            break;
	        default:
	            break;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    private GridView thumbnailGrid;
	    
	    private AdapterView.OnItemClickListener itemClickListener = new ThumbnailClickListener(this);
	    

}
