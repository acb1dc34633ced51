/*
 * Screen for adding a camera by its serial number, security code, match id and nickname, with
 * confirm, cancel, scan and LAN-search actions handled by listeners given this activity. Serial
 * number and match id may arrive as intent extras; the nickname is prefilled from
 * MainActivity.generateCameraName. onActivityResult copies a SCAN_RESULT string into the serial
 * field. downloadApk fetches an APK over HTTP into external storage and opens it for installation.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends Activity {

	EditText serialNumberEdit;
	EditText securityCodeEdit;
	EditText matchIdEdit;
	EditText nickNameEdit;
	MyApp app;
	String deviceName;
	String securityCode;
	
	private Button scanButton;
	private Button searchButton;
	private Button okButton;
	private Button cancelButton;
	
	
	/**
	 * onActivityResult tests the literal 0, which equals this value, so changing one means
	 * changing the other.
	 */
	private final int requestCode = 0;

	Bundle savedState = null;
	private Intent intent;
	private Bundle extras;

	/**
	 * Like downloadHandler, these are created during construction, before onCreate finds the
	 * views, and receive the activity so they can use its fields later.
	 */
	private View.OnClickListener scanListener = new ScanQrCodeListener(this);
	private View.OnClickListener searchListener = new LanSearchOnClickListener(this);

	private View.OnClickListener okListener = new AddDeviceConfirmListener(this);
	private DialogInterface.OnClickListener dialogListener = new ReturnResultDialogListener(this);
	List deviceList = new ArrayList();
	 
	String serialNumber;
	String matchId;
	
	private View.OnClickListener cancelListener = new AddDeviceCancelListener(this);

	/**
	 * ACTION_VIEW with the package-archive MIME type hands the file to an app that handles APKs.
	 * NEW_TASK lets the intent start as its own task.
	 */
	private void installApk(File tempFile) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(tempFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
	 */
	final boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	Handler downloadHandler = new AddDeviceActivityHandler(this);

	// Downloads the APK to external storage and starts its installation.
	void downloadApk(String strPath) throws IOException {
		// URLUtil.isNetworkUrl accepts only http and https URLs; anything else returns quietly
		// with no download and no error.
		if (!URLUtil.isNetworkUrl(strPath)) {
			return;
		} else {
			URL myFileUrll = null;
			myFileUrll = new URL(strPath);

			HttpURLConnection conn = (HttpURLConnection) myFileUrll
					.openConnection();
			// getInputStream throws IOException on connection failure or an HTTP error status, and
			// the caller receives it through the declared throws.
			InputStream inputStream = conn.getInputStream();
			if (inputStream != null) {
				BufferedInputStream inStream = new BufferedInputStream(
						inputStream);

				// createTempFile puts a unique random part between the prefix and the .apk suffix,
				// so repeated downloads get separate files. It throws IOException when the storage
				// directory cannot be written.
				File tmpFile = File.createTempFile("BarcodeScanner", ".apk",
						Environment.getExternalStorageDirectory());

				FileOutputStream fos = new FileOutputStream(tmpFile);

				// The copy uses 1024-byte chunks; read returns -1 at end of stream, which ends the
				// loop.
				byte buffer[] = new byte[1024];
				int length = 0;
				while ((length = inStream.read(buffer)) > 0) {
					fos.write(buffer, 0, length);
				}
				// A flush or close failure is only printed, so installation is still attempted on
				// the file.
				try {
					fos.flush();
					fos.close();
				} catch (Exception ex) {
					System.out.println("error: " + ex.getMessage());
				}
				installApk(tmpFile);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results for any other request code are ignored.
		if (requestCode == 0) {
			// A cancelled scan leaves the serial field unchanged.
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				serialNumberEdit.setText(contents);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getText(R.string.dialog_AddCamera));
		setContentView(R.layout.add_device);
		
		System.out.println("add_device");
		intent = getIntent();
		extras = intent.getExtras();

		app = (MyApp) getApplicationContext();
		
		serialNumberEdit = (EditText) findViewById(R.id.edtSN);
		securityCodeEdit = (EditText) findViewById(R.id.edtSecurityCode);
		nickNameEdit = (EditText) findViewById(R.id.edtNickName);
		matchIdEdit = (EditText) findViewById(R.id.edtMatch);

		// Extras are optional. When they are present, a missing key gives null, and setText(null)
		// shows empty text.
		if (extras != null) {
			serialNumberEdit.setText(extras.getString("DeviceSN"));
			matchIdEdit.setText(extras.getString("MatchID"));
		}
		nickNameEdit.setText(MainActivity.generateCameraName());

		scanButton = (Button) findViewById(R.id.btnScan);
		scanButton.setOnClickListener(scanListener);

		searchButton = (Button) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(searchListener);

		okButton = (Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(okListener);

		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(cancelListener);
		
		// Keeps the soft keyboard hidden when the screen opens, even though it has edit fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
