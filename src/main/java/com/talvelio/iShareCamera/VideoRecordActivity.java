/*
 * Lists the videos recorded for one camera and plays the one the user taps. onCreate reads the
 * serial from the DeviceSN extra, finds the matching CameraInfo in MainActivity.cameras, and
 * closes if there is none. Otherwise it shows a progress dialog, attaches RecordListAdapter and
 * the click listener to the list, and calls loadVideos. loadVideos fills the videos list from the
 * camera's record folder, sorts it by name, refreshes the adapter and dismisses the dialog.
 */
package com.talvelio.iShareCamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoRecordActivity extends SherlockActivity 
{
	String deviceSn;
	private CameraInfo device;
    private ProgressDialog progressDialog;
    /**
     * Holds RecordFile entries. The synchronized wrapper guards each single call, not the
     * multi-step sort as a whole.
     */
    List videos = Collections.synchronizedList(new ArrayList());
    private RecordListAdapter adapter;
    ListView listView = null;
    private int position = 0;    

    public void playVideo(String videoPath)
    {
    	// Blank or whitespace-only paths are ignored, so no intent is started for them.
    	if(videoPath.trim().length() > 0)
    	{
    		startActivity(buildPlayIntent(videoPath));
    	}
    }
    
	/**
	 * Builds a view intent with a file URI and the generic video type, so the system chooses a
	 * player for the file.
	 */
	public Intent buildPlayIntent(String videoPath) 
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
		return intent;
	}
	private AdapterView.OnItemClickListener itemClickListener = new RecordItemClickListener(this);
    private void loadVideos()
    {
		// The folder is the external storage root plus /iShareCamera/Record/ and the serial. For
		// serial ABC it ends in /iShareCamera/Record/ABC.
		String	path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File( path + "/" + "iShareCamera" + "/Record/" + this.deviceSn );
		// list() returns null when the folder is missing or unreadable, and an empty array when
		// the folder is empty. Both cases lead to the no-video toast.
		String[] recordFiles = file.list();
		
	    RecordFile r;
		if(recordFiles != null && recordFiles.length != 0)
		{
			
			for(String recordFile : recordFiles)
			{
				r = new RecordFile(this, recordFile);
				this.videos.add(r);
			}
			this.sortVideos();
			
			// Both paths refresh the adapter and dismiss the dialog, so adapter and progressDialog
			// must be set before this method runs, as onCreate ensures.
			adapter.notifyDataSetChanged();
			this.progressDialog.dismiss();
			return;
		}
		Toast.makeText(this, this.getText(R.string.tips_no_video_found).toString(), Toast.LENGTH_SHORT).show();
		adapter.notifyDataSetChanged();
		this.progressDialog.dismiss();
    }
    // Bubble sort by file name, descending
    private void sortVideos()
    {
    	RecordFile r;
    	// Each outer pass moves the smallest remaining name to the end. For example, a, c, b
    	// becomes c, a, b and then c, b, a within the first pass.
    	int end = this.videos.size();
    	for(int i= 0 ; i < end ; i++)
    	{
    		for(int k= 0; k < end - i - 1; k++)
    		{
    			if(((RecordFile) this.videos.get(k)).fileName.compareTo(((RecordFile) this.videos.get(k+1)).fileName) < 0)
    			{
    				r = (RecordFile) this.videos.get(k);
    				this.videos.set(k, (RecordFile) videos.get(k+1));
    				this.videos.set(k+1, r);
    			}
    		}
    	}
    	
    }
    @Override
	public void onConfigurationChanged(Configuration newConfig) 
    {
    	super.onConfigurationChanged(newConfig);
        
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
        } 
        else if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.record_video_list);
        // Before API 14, the action bar background is set to a striped bitmap tiled in both
        // directions.
        if(Build.VERSION.SDK_INT < 14) 
        {
    		//pre-ICS-specific stuff 
        	BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
    		background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    		getSupportActionBar().setBackgroundDrawable(background);
    	}


        Bundle bundle = getIntent().getExtras();

		// This throws if the activity is started without extras.
		this.deviceSn = bundle.getString("DeviceSN");
		System.out.println( "mDeviceSN:" + this.deviceSn);
		// Every camera is checked, so if several share the serial, the last match wins.
		for(CameraInfo ds1 : (List<CameraInfo>) MainActivity.cameras)
		{
			if (ds1.serialNumber.equals(this.deviceSn)) 
			{
				this.device = ds1;
			}
		}
		// When no camera matches, the screen closes before the dialog, list or adapter is set up.
		if (this.device == null) 
		{
			 this.finish();
		}
		else 
		{
			this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(this.getString(R.string.msg_doing));
            
            this.progressDialog.show();

			this.listView = ((ListView) findViewById(R.id.lstRecordList));
			this.listView.setOnItemClickListener(itemClickListener);
			
	        adapter = new RecordListAdapter(this, this);
			this.listView.setAdapter(adapter);
			
			this.loadVideos();
			
		}
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        return super.onKeyDown(keyCode, event);
    }
}
