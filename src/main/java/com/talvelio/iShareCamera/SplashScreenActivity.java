/*
 * Shows the splash layout full screen, then posts LoginRedirectRunnable after a delay. The static
 * firstLaunch flag lasts as long as the process. The first launch waits 2000 ms with the splash
 * visible, and later launches hide the splash and wait 500 ms.
 */
package com.talvelio.iShareCamera;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockActivity;

public class SplashScreenActivity  extends SherlockActivity
{
	private static boolean firstLaunch = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		String versionName = "";
		
		try 
		{
			// If the package lookup fails, versionName keeps its initial value and the splash
			// still gets it.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e) 
		{
		}
		// The splash layout gives the Splash view this framework id (@android:attr/label); every
		// use is still guarded.
		Splash splash = (Splash)this.findViewById(android.R.attr.label);
		if(splash != null)
		{
			splash.setVersion(versionName);
			if(!firstLaunch)
			{
				splash.setVisibility(View.INVISIBLE);
			}
		}
		new Handler().postDelayed( new LoginRedirectRunnable( SplashScreenActivity.this),firstLaunch ? 2000 : 500);
		firstLaunch = false;
	}
	@Override
	protected void onStart() 
	{
	    super.onStart();
	}

	@Override
	protected void onStop() 
	{
	    super.onStop();
	}
}
