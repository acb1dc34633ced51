/*
 * Offers a choice between browsing a camera's events from its SD card or from Dropbox, each button
 * wired to its own click listener created with this activity.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;

public class EventMainActivity extends SherlockActivity
{
	private Button sdCardButton;
	private Button dropboxButton;
    private Intent intent;
    Bundle extras;
     
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.event_main);
	    
	    intent = getIntent();
	    // The launch extras are kept in a package-visible field.
	    extras = intent.getExtras();
	    
	    sdCardButton = (Button)findViewById(R.id.btnSDCardEvent);
	    sdCardButton.setOnClickListener(new SdCardEventClickListener(this)); 
	    
	    dropboxButton = (Button)findViewById(R.id.btnDropboxEvent);
	    dropboxButton.setOnClickListener(new DropboxEventClickListener(this));
  	}
}
