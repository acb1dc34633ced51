/*
 * Screen for linking a cloud storage account. The access key is kept in shared preferences. When a
 * key is stored, it is checked on a background thread; otherwise handler message 9 is sent. The
 * check is skipped with a toast while the phone is on the camera's access point. onRestart repeats
 * the check unless busy is set, and the delete, reset and set buttons each get a listener object
 * holding this activity.
 */
package com.talvelio.iShareCamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a;
import com.actionbarsherlock.app.SherlockActivity;
import com.talvelio.iShareCamera.api.NetworkUtil;

public class BaiduActivity  extends SherlockActivity{
	  Button deleteButton;
	  Button resetButton;
	  Button setButton;
	  TextView remarkText;
	  private Intent intent;
	  private MyApp app;
	  ProgressDialog progressDialog;
	  private final String authTag = "_auth";
	  /**
	   * onCreate clears it. onRestart repeats the lookup only while it is false.
	   */
	  boolean busy = false;
	  Handler uiHandler = null;
	  Runnable lookupRunnable;
	  Handler messageHandler;
	  private String apiKey = "YOUR_BAIDU_API_KEY";
	  String accessKey = null;
	
  public BaiduActivity()
  {
    this.lookupRunnable = new BaiduLookupRunnable(this);
    this.messageHandler = new BaiduActivityHandler(this);
  }
  
  final void startAuth()
  {
     
      new a().a(this, this.apiKey, new String[] {"basic", "netdisk" }, new BaiduLoginListener(this));
    
  }

  /**
   * Uses the same preference file and key that BaiduSetting reads, so both screens share one
   * stored key. commit writes synchronously.
   */
  final void saveAccessKey(String paramString){
      SharedPreferences.Editor localEditor = getSharedPreferences("iCloudCam_ShareName", 0).edit();
      localEditor.putString("BAIDU_ACCESS_KEY", paramString);
      localEditor.commit();
  }

  /**
   * Wraps the stored key in a one-element array, or returns null when none is stored. Callers test
   * both the null and the length.
   */
  final String[] loadAccessKey(){
      SharedPreferences localSharedPreferences = getSharedPreferences("iCloudCam_ShareName", 0);
	    String accessKey = localSharedPreferences.getString("BAIDU_ACCESS_KEY", null);

	    if (null != accessKey) {
	      String[] keys = new String[1];
	      keys[0] = accessKey;
	      return keys;
	    }
	    return null;
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    setContentView(R.layout.baidu);

    app = ((MyApp)getApplicationContext());
    Bundle localBundle = getIntent().getExtras();

    // Created in onCreate, so it is bound to the main thread's looper.
    this.uiHandler = new Handler();

    this.intent = getIntent();
    Bundle localBundle1 = this.intent.getExtras();

    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage(getString(R.string.msg_doing));

    this.remarkText = ((TextView)findViewById(R.id.tvRemark));
    this.deleteButton = ((Button)findViewById(R.id.btnDel));
    this.deleteButton.setOnClickListener(new BaiduDeleteClickListener(this));

    this.resetButton = ((Button)findViewById(R.id.btnReSet));
    this.resetButton.setOnClickListener(new BaiduLogoutClickListener(this));

    this.setButton = ((Button)findViewById(R.id.btnSet));
    this.setButton.setOnClickListener(new BaiduAuthClickListener(this));
    
    // While connected to the camera's access point the cloud service cannot be reached
    boolean bConnected = NetworkUtil.isCameraApConnected(this);
    
    // Returning here leaves the progress dialog unshown and busy false, so a later onRestart still
    // attempts the lookup.
    if (bConnected) {
    	Toast.makeText(this, getText(R.string.msg_connect_camera_ap), 0).show();
    	return;
    }
        // Shown before both branches. Neither branch here dismisses it.
        this.progressDialog.show();
        this.busy = false;
        String[] arrayOfString = loadAccessKey();

        if ((arrayOfString != null) && (arrayOfString.length >= 1)) {
          this.accessKey = arrayOfString[0];

          new Thread(new BaiduQuotaTask(this)).start();
        }
        else
        {
          this.messageHandler.sendEmptyMessage(9);
        }

    return;
  }
  
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  protected void onRestart()
  {
    super.onRestart();

    // Unlike onCreate, this path does not check the camera access point again before looking up
    // the key.
    if (!this.busy)
    {
      this.progressDialog.show();

      String[] keyArr = loadAccessKey();

      if ((keyArr != null) && (keyArr.length >= 1)) {
        this.accessKey = keyArr[0];

        new Thread(new BaiduQuotaRefreshTask(this)).start();
      }
      else
      {
        this.messageHandler.sendEmptyMessage(9);
      }
    }
  }

}
