/*
 * Decodes the image file named by the "filename" extra at reduced size and shows it as the whole
 * content view.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class PhotoViewerActivity extends Activity {

	// Filename to display
	private String fileName;

	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        System.gc();
 		
		Intent intent = getIntent(); 
		//Get back data 
		Bundle b=intent.getExtras(); 
    
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A value of 2 halves each dimension, for example 2000x1500 down to 1000x750, which is a
		// quarter of the pixels.
		options.inSampleSize = 2;		
		
		fileName = b.getString("filename");
		
		ImageView iv = new ImageView(getApplicationContext());
		// decodeFile returns null for an unreadable file, leaving the ImageView empty.
		Bitmap bm = BitmapFactory.decodeFile(fileName, options);
		iv.setImageBitmap(bm);
		
		setContentView(iv);		

    }


    
}
