/*
 * Shows the cameras found by a LAN discovery scan and lets the user change a camera's security
 * code. onCreate registers a DiscoveryListener with the shared MainActivity.protocol, requests a
 * LAN discovery and shows a progress dialog. parseDeviceList turns a JSON scan result into the
 * static deviceList and sessionList, keeping them index-aligned, and registers each new device
 * with the protocol. The adapter, click listeners, menu callback and handler are all built with
 * this activity and work from those lists. onActivityResult updates a matching entry, and
 * onDestroy removes the discovery listener.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Device Scan and List Screen
 * 
 */
public class LanActivity extends SherlockActivity {
	// Device List
	public static List sessionList = new ArrayList();
	/**
	 * Rows backing the list view. Entry i pairs with sessionList entry i because parseDeviceList
	 * adds to both lists once per new device. The list is static, so it outlives this activity
	 * instance; onCreate clears it before attaching the adapter.
	 */
	public static List deviceList = Collections.synchronizedList(new ArrayList<CameraInfo>());
	
	private View addDeviceRow;
	private ListView cameraListView;
	CameraInfo currentDevice = null;
	CameraDevice currentSession = null;
	LanDeviceListAdapter adapter;
	
	ProgressDialog progressDialog;
	
    /**
     * Passed to ActionMenu when the menu is first built.
     */
    private final int scanMode = 1;
   
    ActionMenu actionMenu = null;
    private DiscoveryListener discoveryListener = null;
    boolean scanning = false;
	private AdapterView.OnItemLongClickListener itemLongClickListener = new DeviceLongClickListener(this);
	
 	// Remember Password
	private SharedPreferences prefs;

	/**
	 * Returns null when the file does not exist, when decodeFile cannot decode it, or when any
	 * exception is thrown, because the catch swallows it; callers must accept a null bitmap.
	 */
	public static Bitmap loadBitmap(String fileName) {
		Bitmap bm=null;
		try
		{
			if(new File(fileName).exists())
	 		 bm=BitmapFactory.decodeFile(fileName);
		}catch(Exception e)
		{
			
		}
		return bm;
	}		
    /*
     * Builds the action menu
     */
	final void setupMenu() {
		Resources r = getResources();
		// The menu is created once and reused. clearItems runs before adding the single entry, so
		// calling setupMenu again does not stack duplicate items.
		if (actionMenu == null) {
			actionMenu = new ActionMenu(this, this.scanMode);
		}		
		
		// Change Password
		actionMenu.clearItems();
		actionMenu.addItem(r, getText(R.string.btnModifySecurityCode),
							R.drawable.ic_edit_camera, 2);

		
		actionMenu.setCallback(new MenuItemClickListener(this));
		
	}

	/*
	 * Change Admin Password Dialog
	 */
	final void showChangePasswordDialog() {
		// The dialog is themed through a ContextThemeWrapper with the HoloAlertDialog style. It
		// gets no built-in buttons; the inflated layout supplies its own.
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog)).create();

		// Title
		dialog.setTitle(R.string.dialog_ModifySecurityCode);
		// Icon
		dialog.setIcon(android.R.drawable.ic_menu_more);
		
		// The layout must contain edtPassword, btnOK and btnCancel. If an id is absent,
		// findViewById yields null and setting a listener on it throws.
		View view = dialog.getLayoutInflater().inflate(R.layout.lan_change_password, null);
		
		// Password
		dialog.setView(view);
		EditText edtPwd = (EditText)view.findViewById(R.id.edtPassword);
		
		// Button
		Button btnOK = (Button)view.findViewById(R.id.btnOK);
		Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
		
		// Both listeners receive the dialog itself, along with the password field for OK, so they
		// act on this exact instance.
		btnOK .setOnClickListener(new PasswordOkListener(this, edtPwd, dialog));
		btnCancel.setOnClickListener(new PasswordCancelListener(this, dialog));
		
		dialog.show();		
	}
	

	/**
	 * Parse json result and fill device list.
	 * 
	 * @param jsonString Result
	 */
	final void parseDeviceList(String jsonString) {
		// Every scan result replaces both lists completely instead of merging with earlier
		// results, so a row's session stays at the row's index.
		deviceList.clear();
		sessionList.clear();

		try {
			// Input is trimmed before parsing. A missing DEVICE array throws JSONException, which
			// the catch below handles, leaving both lists empty.
			JSONObject jsonRecv = new JSONObject(jsonString.trim());
			JSONArray jsonArray = jsonRecv.getJSONArray("DEVICE");
			System.out.println("Device Count:"+jsonArray.length());			
			JSONObject DEVICE;
			
			String addr = "";
			String devSn = "";
			String descript = "";
			String version = "";
			String match = "";
			Integer camIndex = 0;
			// Each entry must carry DESCRIPT, DEVICESN and MATCH. A missing key throws and ends
			// the loop, keeping only the devices added before it.
			for (int i = 0; i < jsonArray.length(); i++) {
				DEVICE = jsonArray.getJSONObject(i);
				descript = DEVICE.getString("DESCRIPT");
				devSn = DEVICE.getString("DEVICESN");
				match = DEVICE.getString("MATCH");
				// getString returns the text "null" for a JSON null, so entries whose NETWORK is
				// null, or the string null, are skipped entirely.
				if (!DEVICE.getString("NETWORK").equalsIgnoreCase("null")) {
					boolean isExisting = false;
					Iterator iterator = deviceList.iterator();
					while (iterator.hasNext()) {
						// Duplicates are detected by serial number, so only the first entry for a
						// serial is kept and later ones are ignored.
						if (((CameraInfo) iterator.next()).serialNumber.equals(devSn)) {
							isExisting = true;
							break;
						}
					}							
					// Add device to list
					if (!isExisting) {
						JSONObject NETWORK = DEVICE.getJSONObject("NETWORK");
						JSONObject UPNP = NETWORK.getJSONObject("UPNP");
						JSONObject IN = UPNP.getJSONObject("IN");
						addr = IN.getString("ADDR");
						version = DEVICE.getString("VERSION").trim();
						if (version.length() > 0) {
							// The test is hashIndex > 0, so a leading '#' keeps the whole string.
							// For example, "1.2.3#45" becomes "1.2.3", while "#45" stays
							// unchanged.
							int hashIndex = version.indexOf("#");
							if (hashIndex > 0) {
								// Keep only the part before the first '#'
								version = version.substring(0, hashIndex);
							}
						} 

						// camIndex counts only added devices, so names are Camera1, Camera2, and
						// so on in result order, and the CameraInfo index is zero-based.
						String name = "Camera"+ (++camIndex);
						// Per-device passwords are stored under the key serial + "_pwd" in the
						// same preferences file; the literal here is the fallback when none is
						// saved.
						String inPwd = prefs.getString(devSn+"_pwd", "888888");
						
		                // The last saved image for this serial, if any; a missing file gives a
		                // null photo through loadBitmap.
		                Bitmap photo = loadBitmap(Environment.getExternalStorageDirectory().getPath() 
		                        + "/" + "iShareCamera" + "/LastImage/" + devSn + ".png");	
						// camIndex has already been incremented, so camIndex-1 gives zero-based
						// indexes: 0 for Camera1, 1 for Camera2.
						CameraInfo device = new CameraInfo(camIndex-1, "", name, descript, "admin", inPwd, getText(R.string.connstus_disconnect).toString(), 3, 0, photo, devSn, match, "", false);
						device.setLanAddress(addr);
						device.setOnLan(true);
						device.setVersion(version);
						deviceList.add(device);

						CameraDevice session = new CameraDevice(name, descript, "admin", inPwd);
						session.setSerialNumber(devSn);
						session.setOnline(false);
						// Channel 0 is started with the same credentials as the session.
						session.startChannel(0, "admin", inPwd);
						sessionList.add(session);
						
						String hostName = addr+":"+"32145|32146|80";

						// Register the session with the protocol
						MainActivity.protocol.wscProtocol_InsertSession(MainActivity.protocolHandle, hostName, "admin", inPwd);
					}
				} // end of network
			} // end of loop
		} catch (JSONException e) {
			// On a parse error, devices added before the failure remain in both lists.
			e.printStackTrace();
		} finally {
			// Runs on success or failure, so the scanning flag is always cleared after a parse
			// attempt.
			scanning = false;
		}						
	}
	
	/**
	 * Handles results returned from started activities.
	 */
	  @Override 
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 

	    // Request code 2 only refreshes the rows. Request code 1 carries dev_sn, snapshot and
	    // camera_channel extras for a single device.
	    switch (requestCode) {
	    	// Change Password
	    	case 2: 
	    		switch (resultCode) { 
	    			case RESULT_OK: 
	    				adapter.notifyDataSetChanged();
	    				break;
	    		}	
	    		break;
	    		
	    	case 1: 
	    		switch (resultCode) { 
	    			case RESULT_OK: 
	    				// refresh snapshot
	    				Bundle b = data.getExtras();
	    				String sn = b.getString("dev_sn");
	    				byte[] snapshot = b.getByteArray("snapshot");
	    				int channel = b.getInt("camera_channel");
	    				Bitmap bmp = null; 
	    				if (snapshot != null && snapshot.length > 0) {
	    					bmp = DeviceDatabase.decodeBitmap(snapshot);
	    				}
	    				
	    				// Only the first device whose serial matches is updated. Its channel is
	    				// always replaced; its snapshot is replaced only when decoding produced a
	    				// bitmap.
	    				for (int i = 0; i < deviceList.size(); i++) {
	    					CameraInfo device = (CameraInfo)deviceList.get(i);
	    					if (device.serialNumber.equals(sn)) {
	    						device.cameraChannel = channel;
	    						if (bmp != null) {
	    							device.snapshot = bmp;
	    						}
	    						adapter.notifyDataSetChanged();
	    						break;
	    					}
	    				}
	    				
	    				break;
	    		}	
	    		break;    		
	    }
		
	  } 
	  
	
	  /*
	   * UI message handler
	   */
	  Handler handler = new DeviceListHandler(this);
		
	/**
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);
		// The same preferences file LoginActivity uses; parseDeviceList reads the per-device
		// passwords from it.
		prefs = getSharedPreferences("iCloudCam_ShareName", MODE_PRIVATE);


		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_doing));
		
		cameraListView = (ListView) findViewById(R.id.lstCameraList);

		addDeviceRow = getLayoutInflater().inflate(R.layout.add_device_row, null);
		
		adapter = new LanDeviceListAdapter(this, this);
		// Clears rows left in the static list by an earlier instance before the adapter is
		// attached.
		deviceList.clear();
		cameraListView.setAdapter(adapter);
		cameraListView.setOnItemClickListener(itemClickListener);
		cameraListView.setOnItemLongClickListener(itemLongClickListener);

		
		// The guard keeps a second listener from being added for this instance.
		if (discoveryListener == null) {
			discoveryListener = new DiscoveryListener(this); 
			MainActivity.protocol.addDiscoveryListener(discoveryListener);
		}
		// The progress dialog is shown right after discovery is requested; parseDeviceList does
		// not dismiss it.
		MainActivity.protocol.wscProtocol_LanDiscovery(MainActivity.protocolHandle, 3000);
		progressDialog.show();		
	}

	protected void onDestroy() {
		// Removing the listener stops protocol callbacks into a destroyed activity.
		if (discoveryListener != null)
			MainActivity.protocol.removeDiscoveryListener(discoveryListener);
		super.onDestroy();
	}


	/**
	 * A field initializer, so the listener already exists when onCreate attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new DeviceClickListener(this); 

}
