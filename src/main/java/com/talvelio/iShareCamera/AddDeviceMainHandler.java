/*
 * Turns results from the add-device screen's background work into UI changes on the handler's
 * thread. Code 1 ends a device search and shows what was found. Code 2 returns the chosen camera
 * to the caller. Codes 0 and 3 report errors. Senders in this code include the discovery listener
 * (1) and the insert thread (2, or 3 with an ApiResult in obj). Every message, including unknown
 * codes, ends by dismissing the activity's progress dialog.
 */
package com.talvelio.iShareCamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import com.talvelio.iShareCamera.api.ApiResult;

class AddDeviceMainHandler extends Handler
{
    AddDeviceMainHandler(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 1:
            // The search is over: its listener goes, and the next search adds a new one.
            if(activity.discoveryListener != null)
            {
                MainActivity.protocol.removeDiscoveryListener(activity.discoveryListener);
                activity.discoveryListener = null;
            }
            // The adapter reads activity.foundDevices directly, so it lists whatever the discovery
            // listener collected before posting this message.
            DeviceListAdapter listAdapter = new DeviceListAdapter(activity, activity);
            activity.resultList.setAdapter(listAdapter);
            activity.resultList.setOnItemClickListener(new DeviceItemClickListener(this));
            activity.doingLayout.setVisibility(View.GONE);
            activity.refreshButton.setEnabled(true);
            // With no devices found, the list stays hidden, as the search click left it.
            if(activity.foundDevices != null && activity.foundDevices.size() > 0)
                activity.resultList.setVisibility(View.VISIBLE);
            break;

        case 2:
            if(activity.passwordDialog != null)
                activity.passwordDialog.cancel();
            // Packs the chosen camera for the caller. The name and device password stay empty, and
            // the view account is fixed to admin with the password typed in the dialog.
            Bundle bundle = new Bundle();
            bundle.putString("dev_nickname", activity.nickname);
            bundle.putString("dev_uid", activity.uid);
            bundle.putString("dev_name", "");
            bundle.putString("dev_pwd", "");
            bundle.putString("view_acc", "admin");
            bundle.putString("view_pwd", activity.viewPassword);
            bundle.putInt("video_quality", 0);
            bundle.putInt("camera_channel", 0);
            bundle.putString("dev_sn", activity.deviceSn);
            bundle.putString("dev_match", activity.matchId);
            activity.intent.putExtras(bundle);
            // -1 is Activity.RESULT_OK, so the caller receives these extras as a successful
            // result.
            activity.setResult(-1, activity.intent);
            activity.finish();
            break;

        case 0:
            // errorCode must already be set on the activity by whoever sent code 0.
            Toast.makeText(activity, activity.getErrorMessage(activity.errorCode), 0).show();
            break;

        case 3:
            ApiResult apiResult = (ApiResult) message.obj;
            int errorCode = apiResult.getErrorCode();
            String errorTitle = activity.getText(R.string.msg_device_insert_fail).toString();
            // -1 is handled as a network failure: the alert shows the insert-failure title
            // followed by the network-error text.
            if(apiResult.getErrorCode() == -1)
            {
                String alertText = (new StringBuilder(String.valueOf(errorTitle))).append(" ").append(activity.getText(R.string.msg_network_error).toString()).toString();
                MainActivity.showAlertDialog(activity, activity.getText(R.string.tips_warning), alertText, activity.getText(R.string.ok));
            } else
            {
                String errorText = activity.getText(MainActivity.getErrorMessageRes(errorCode)).toString();
                // These three codes get a short toast; every other code gets a modal alert with
                // the same text.
                if(errorCode != 0x2013 && errorCode != 0x2018 && errorCode != 0x201a)
                    MainActivity.showAlertDialog(activity, activity.getText(R.string.tips_warning), errorText, activity.getText(R.string.ok));
                else
                    Toast.makeText(activity, errorText, 0).show();
            }
            break;
        }
        activity.progressDialog.dismiss();
    }
    
    final AddDeviceMainActivity activity;
}
