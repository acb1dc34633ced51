/*
 * Runs the firmware upgrade screen for one device. onCreate shows the name, serial and versions
 * passed as extras. It then sends an upgrade command to the address found for the serial,
 * registers an UpgradeServiceListener, and starts a timer that runs UpgradeStatusTask every 3 s
 * after a 3 s delay. The percent field starts at 0 and decides whether the back key asks for
 * confirmation. onDestroy undoes the listener registration and stops the timer.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Timer;

public class UpgradeActivity extends SherlockActivity
{
	Intent intent;
	private Bundle extras;
	private TextView devNameView;
	private TextView devSnView;
	private TextView currentVersionView;
	private TextView latestVersionView;
	TextView statusView;
	ProgressBar progressBar;
	Timer pollTimer;
	
	private	String devName = "";	
	String devSn = "";
	private	String currentVersion = "";
	private String latestVersion = "";

	String matchId = "";
	int percent = 0;
	private UpgradeServiceListener upgradeListener;
	
	/**
	 * This field is created when the activity is constructed, so it already exists when onCreate
	 * builds the listener and timer task.
	 */
	Handler handler = new UpgradeProgressHandler(this);

	/**
	 * OK goes to DismissAndFinishListener and Cancel goes to UpgradeCancelListener, and both
	 * listeners receive this activity.
	 */
	protected void showExitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(this.getString(R.string.msg_exit_upgrade_alert))
	           .setTitle(this.getString(R.string.msg_exit_alert_title))
	           .setPositiveButton(this.getString(R.string.ok), new DismissAndFinishListener(this) )
	           .setNegativeButton(this.getString(R.string.cancel), new UpgradeCancelListener(this));
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		
		this.devNameView = (TextView)this.findViewById(R.id.tvDevName);
		this.devSnView = (TextView)this.findViewById(R.id.tvDevSN);
		this.currentVersionView = (TextView)this.findViewById(R.id.tvCVer);
		this.latestVersionView = (TextView)this.findViewById(R.id.tvLVer);
		this.statusView = (TextView)this.findViewById(R.id.tvDoing);
		this.progressBar = (ProgressBar)this.findViewById(R.id.pbPercent);

		this.intent = this.getIntent();    
		this.extras = intent.getExtras();  
		// Without extras, the four fields keep their initial empty strings. With extras, a missing
		// key gives null.
		if(extras != null)  
		{
			this.devName = extras.getString("DevName");      
			this.devSn = extras.getString("DevSN");  
			this.currentVersion = extras.getString("CVer");    
			this.latestVersion = extras.getString("LVer");  
		}

		this.devNameView.setText(this.devName);
		this.devSnView.setText(this.devSn);
		this.currentVersionView.setText(this.currentVersion);
		this.latestVersionView.setText(this.latestVersion);
		
		this.matchId = MainActivity.getDeviceAddressBySn(this.devSn);
		
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, this.matchId,
				"{\"MODULE\":\"DEVICE\", \"OPERATION\":{\"NAME\": \"UPGRADE\"}, \"PARAMETER\": {\"UPGRADE\":1}}", 0);
		
		this.upgradeListener = new UpgradeServiceListener(this);
		MainActivity.protocol.addListener(this.upgradeListener);
		
		this.progressBar.setProgress(0);
		
		pollTimer = new Timer();
		// A java.util.Timer runs its tasks on its own background thread, not the UI thread. It
		// keeps running until it is cancelled, which onDestroy does.
		pollTimer.scheduleAtFixedRate(new UpgradeStatusTask(this), 3000, 3000);
	}
	@Override
	protected void onDestroy()
	{ 
		super.onDestroy(); 
		// Removing the listener stops protocol events from reaching this screen after it is
		// destroyed.
		MainActivity.protocol.removeListener(this.upgradeListener);
		if(pollTimer != null)
		{
			pollTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While progress is below 100 a confirm dialog is shown and the key ends here, so only the
		// dialog's OK closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && this.percent < 100)  
		{
			this.showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
