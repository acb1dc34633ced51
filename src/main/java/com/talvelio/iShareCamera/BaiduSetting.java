/*
 * Per-camera screen for turning the camera's cloud storage setting on or off. On creation it
 * registers a protocol listener, finds the session for the camera named by DeviceSN and sends a
 * GETP query for the current setting on that session. It also checks the stored account key on a
 * background thread, or sends handler message 3 when there is none. The checkbox and Save stay
 * disabled until authorized is true, and updateControls then reflects baiduState. onRestart
 * re-sends the query while the setting is not loaded, rechecks the key, and warns while still
 * unauthorized.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.a.a.a;
import com.actionbarsherlock.app.SherlockActivity;

import java.util.Iterator;

public class BaiduSetting  extends SherlockActivity
{
  CheckBox baiduCheckBox;
  private Button saveButton;
  private Intent intent;
  private MyApp app;
  ProgressDialog progressDialog;
  private BaiduServiceListener serviceListener;
  String deviceSN;
  /**
   * Cleared just before the query in onCreate. onRestart re-sends the query while it is still
   * false.
   */
  boolean settingLoaded = false;
  boolean authorized = false;
  String accessKey = null;
  private String apiKey = "YOUR_BAIDU_API_KEY";
  String savedValue = null;
  boolean settingSaved = false;
  String sessionId = "";
  private final String settingTag = "_set";
  Handler uiHandler = null;
  /**
   * -1 until a value is stored. updateControls checks the box only when this equals 1.
   */
  int baiduState = -1;
  Handler handler;

  public BaiduSetting()
  {
    this.handler = new BaiduSettingHandler(this);
  }

  final void showToast(String paramString)
  {
    // 1 is Toast.LENGTH_LONG.
    Toast.makeText(this, paramString, 1).show();
  }

  private String[] loadAccessKey()
  {
    String str = getSharedPreferences("iCloudCam_ShareName", 0).getString("BAIDU_ACCESS_KEY", null);

    if (null != str) {
      String[] keys = new String[1];
      keys[0] = str;
      return keys;
    }
    return null;
  }

  final void saveSettings()
  {
    // The save runs on a new background thread so the UI thread is not blocked.
    new Thread(new BaiduSettingSaveTask(this)).start();
  }

  final void saveAccessKey(String paramString)
  {
    // Same preference file and key as BaiduActivity, so the key is shared between the two screens.
    SharedPreferences.Editor localEditor = getSharedPreferences("iCloudCam_ShareName", 0).edit();
    localEditor.putString("BAIDU_ACCESS_KEY", paramString);
    localEditor.commit();
  }

  /**
   * Returns the LAN session when the matching camera is on the LAN and online there, otherwise its
   * cloud session, and "" when no camera matches. The result is used as the session id.
   */
  final String lookupSession(String sn)
  {
    Iterator localIterator = MainActivity.cameras.iterator();

    while (localIterator.hasNext())
    {
      CameraInfo d = (CameraInfo)localIterator.next();

      if (!this.deviceSN.equalsIgnoreCase(d.serialNumber)) {
        continue;
      }
      // A camera that is on the LAN but not online there falls through to its cloud session.
      boolean bool = (d.isOnLan()) && (d.isLanOnline());
      if (bool) {
    	 return d.getLanSession(); 
      }
     
      return d.session;
    }

    return "";
  }

  final void startAuth()
  {
    new a().a(this, this.apiKey, new String[] { "basic", "netdisk" }, new BaiduSettingLoginListener(this));
  }

  /**
   * Unauthorized: the box is shown checked, but both controls are disabled. Authorized: the box is
   * checked only for baiduState 1, and both controls are enabled. Example: authorized with state 0
   * shows an unchecked, editable box.
   */
  final void updateControls()
  {
    boolean bool = false;
    if (authorized) {
      this.baiduCheckBox.setChecked(this.baiduState == 1);
      this.baiduCheckBox.setEnabled(true);
      this.saveButton.setEnabled(true);
    } else {
      this.baiduCheckBox.setChecked(true);
      this.baiduCheckBox.setEnabled(bool);
      this.saveButton.setEnabled(bool);
    }
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    setContentView(R.layout.baidu_setting);
    serviceListener = new BaiduServiceListener(this);
    // Registered here and removed only in onDestroy, so replies keep arriving while the screen is
    // in the background.
    MainActivity.protocol.addListener(serviceListener);
    
    app = ((MyApp)getApplicationContext());

    Bundle localBundle = getIntent().getExtras();

    this.uiHandler = new Handler();

    // The extras must carry DeviceSN. The session is looked up before the layout is bound, so it
    // is ready for the query below.
    this.deviceSN = localBundle.getString("DeviceSN");
    this.sessionId = lookupSession(this.deviceSN);

    this.intent = getIntent();
    Bundle localBundle1 = this.intent.getExtras();

    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage(getString(R.string.msg_doing));

    this.baiduCheckBox = ((CheckBox)findViewById(R.id.chkBaidu));

    this.saveButton = ((Button)findViewById(R.id.btnSave));
    this.saveButton.setEnabled(false);
    this.saveButton.setOnClickListener(new BaiduSettingClickListener(this));

    this.authorized = false;

    String[] keyArr = loadAccessKey();

    if ((keyArr == null) || (keyArr.length < 1)) {
       this.handler.sendEmptyMessage(3);
    } else {
      this.accessKey = keyArr[0];
      new Thread(new BaiduSettingQuotaTask(this)).start();
    }
    this.settingLoaded = false;
    // The %s makes the descriptor GetBaidu_set, the same text as settingTag, and the "?" value
    // asks for the current setting. When no camera matched, the session id is empty and is passed
    // as is.
    String retJson = String.format("{\"DESCRIPT\":\"GetBaidu%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"BAIDU\":\"?\"}}}", new Object[] { "_set" });
    MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, this.sessionId, retJson, 0);
    this.progressDialog.show();
    
  }

  protected void onDestroy()
  {
    super.onDestroy();
    MainActivity.protocol.removeListener(serviceListener);
  }
  protected void onRestart()
  {
    super.onRestart();

    // The same query as in onCreate, re-sent while no setting has been loaded.
    if (!this.settingLoaded) {
      String str = String.format("{\"DESCRIPT\":\"GetBaidu%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"BAIDU\":\"?\"}}}", new Object[] { "_set" });

      MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, this.sessionId, str, 0);
    }

    if (!this.authorized)
    {
      String[] keyArr = loadAccessKey();

      if ((keyArr == null) || (keyArr.length < 1)) {
        this.handler.sendEmptyMessage(3);
      } else {
        this.accessKey = keyArr[0];
        new Thread(new BaiduSettingQuotaRefreshTask(this)).start();
      }
    }

    // Still unauthorized: a warning is shown, and its positive button's listener offers
    // authorization.
    if (!this.authorized)
    {
      new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning)).setMessage(getText(R.string.msg_baidu_must_authorize)).setPositiveButton(getText(R.string.ok), new BaiduSettingAuthListener(this)).setNegativeButton(getText(R.string.cancel), new BaiduSettingWarningListener(this)).show();
    }
  }
}
