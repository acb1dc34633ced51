package com.talvelio.iShareCamera;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.NetworkUtil;

class ConnectApDialogListener  implements DialogInterface.OnClickListener
{
	final AddDeviceByWifiActivity activity;
	ConnectApDialogListener( AddDeviceByWifiActivity activity) 
	{
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int whichButton) 
	{
		dialog.dismiss();
		  // If the phone is still on the camera's access point, a toast asks for the home Wi-Fi and
		  // Wi-Fi settings open; the activity finishes either way.
		  if(NetworkUtil.isCameraApConnected(activity))
		  {
			  Toast.makeText(activity, 
				  activity.getText(R.string.msg_connect_camera_ap),
				  Toast.LENGTH_SHORT).show();
			  activity.openWifiSettings();
		  }
		  activity.finish();
		}
}
