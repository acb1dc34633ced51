/*
 * Applies replies and status events for the camera's advanced-settings screen on the handler's
 * thread. Each message carries its payload as a byte array under the bundle key data. The handler
 * reads fixed offsets from it, updates the activity's widgets and remembers chosen values in the
 * activity's prev fields. Several codes ignore the payload and redraw widgets from prev fields or
 * the activity's helper instead, so those fields must be filled before such a message is sent.
 * Code 835 schedules a follow-up request 30 seconds later.
 */
package com.talvelio.iShareCamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class AdvancedSettingHandler extends Handler
{
    AdvancedSettingHandler(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleMessage(Message message)
    {
        // i changes only in the 883 case, so every other case sees 0 here.
        int i = 0;
        Bundle bundle = message.getData();
        boolean flag = true;
        // Read once for all cases; the 16392 case is the one that checks it for null before use.
        byte abyte0[] = bundle.getByteArray("data");
        switch(message.what)
        {
        default:
            break;

        case 16396: 
            // The status is the int at offset 0; here it is only stored and logged.
            activity.testMailStatus = com.dorvonex.IOTC.ByteUtil.bytesToInt(abyte0, 0);
            System.out.println((new StringBuilder(" IOTYPE_USEREX_IPCAM_GET_MAIL_STATUS_RESP, mGetTestMailStatus=")).append(activity.testMailStatus).toString());
            break;

        case 817:
            // Payload layout read below: bytes 0 to 15 hold the model and 16 to 31 the vendor as C
            // strings. Then come ints at offset 32 (version), 40 (total storage) and 44 (free
            // storage), with both sizes shown in MB.
            byte modelBytes[] = new byte[16];
            byte vendorBytes[] = new byte[16];
            System.arraycopy(abyte0, 0, modelBytes, 0, 16);
            System.arraycopy(abyte0, 16, vendorBytes, 0, 16);
            String model = AdvancedSettingActivity.bytesToCString(modelBytes);
            String vendor = AdvancedSettingActivity.bytesToCString(vendorBytes);
            int versionValue = com.dorvonex.IOTC.ByteUtil.bytesToInt(abyte0, 32);
            int freeSize = com.dorvonex.IOTC.ByteUtil.bytesToInt(abyte0, 44);
            activity.storageTotalSize = com.dorvonex.IOTC.ByteUtil.bytesToInt(abyte0, 40);
            activity.deviceModelText.setText(model);
            // The version int is shown through the activity's intToIp rather than as a plain
            // number.
            activity.deviceVersionText.setText(activity.intToIp(versionValue));
            activity.venderNameText.setText(vendor);
            activity.storageFreeText.setText((new StringBuilder(String.valueOf(freeSize))).append(" MB").toString());
            // Style 0 is Typeface.NORMAL, which resets each field to regular text once real values
            // arrive.
            activity.deviceModelText.setTypeface(null, 0);
            activity.deviceVersionText.setTypeface(null, 0);
            activity.venderNameText.setTypeface(null, 0);
            activity.storageTotalText.setTypeface(null, 0);
            activity.storageFreeText.setTypeface(null, 0);
            activity.storageTotalText.setText((new StringBuilder(String.valueOf(activity.storageTotalSize))).append(" MB").toString());
            break;

        case 897:
            // A zero byte at offset 4 means success; any other value shows the failure toast.
            if(abyte0[4] == 0)
                Toast.makeText(activity, activity.getText(R.string.tips_format_sdcard_success).toString(), 0).show();
            else
                Toast.makeText(activity, activity.getText(R.string.tips_format_sdcard_failed).toString(), 0).show();
            break;

        case 787:
            int l = com.dorvonex.IOTC.ByteUtil.bytesToInt(abyte0, 4);
            // Only 0 to 2 are valid spinner positions. Out-of-range values leave the spinner and
            // prevRecording as they were.
            if(l >= 0 && l <= 2)
            {
                activity.recordingSpinner.setSelection(l);
                activity.recordingSpinner.setEnabled(true);
                activity.prevRecording = l;
            }
            break;

        case 803:
            byte byte3 = abyte0[4];
            if(byte3 >= 1 && byte3 <= 5)
            {
                // The value is shifted by one before use, so 1 selects position 0.
                activity.videoQualitySpinner.setSelection(byte3 - 1, true);
                activity.videoQualitySpinner.setEnabled(true);
                // prevVideoQuality keeps the raw 1-to-5 value; for example, a payload byte of 3
                // selects position 2 and stores 3.
                activity.prevVideoQuality = byte3;
            }
            break;

        case 807:
            // This uses the stored prevMotion, not the payload.
            if(activity.prevMotion == 1)
            {
                activity.motionCheckBox.setChecked(true);
                activity.motionCheckBox.setEnabled(true);
                activity.emailCheckBox.setEnabled(true);
                activity.dropboxCheckBox.setEnabled(true);
            } else
            {
                // With motion off, the email and Dropbox options are disabled and the email
                // layouts hidden, the same state MotionCheckListener sets on uncheck.
                activity.motionCheckBox.setChecked(false);
                activity.motionCheckBox.setEnabled(true);
                activity.emailCheckBox.setEnabled(false);
                activity.dropboxCheckBox.setEnabled(false);
                activity.emailCcLayout.setVisibility(View.GONE);
                activity.emailToLayout.setVisibility(View.GONE);
                activity.emailSettingButton.setEnabled(false);
            }
            break;

        case 867:
            // Only 0 and 1 map to spinner positions; other values leave the spinner untouched.
            if(activity.prevEnvironment >= 0 && activity.prevEnvironment <= 1)
            {
                activity.environmentSpinner.setSelection(activity.prevEnvironment, true);
                activity.environmentSpinner.setEnabled(true);
            }
            break;

        case 883:
            // Maps the two stored flags to a spinner position: neither set gives 0, flip only 1,
            // mirror only 2, both 3. For example, prevMirror 1 with prevVideoFlip 0 gives 2. Any
            // flag value other than 0 or 1 yields -1, and the spinner is not changed.
            if(activity.prevMirror != 0 || activity.prevVideoFlip != 0)
                if(activity.prevVideoFlip == 1 && activity.prevMirror == 0)
                    i = 1;
                else
                if(activity.prevMirror == 1 && activity.prevVideoFlip == 0)
                    i = 2;
                else
                if(activity.prevMirror == 1 && activity.prevVideoFlip == 1)
                    i = 3;
                else
                    i = -1;
            if(i >= 0)
            {
                activity.videoFlipSpinner.setSelection(i, true);
                activity.videoFlipSpinner.setEnabled(true);
            }
            break;

        case 1001:
            // Checked only when the stored prevDropbox is 1.
            activity.dropboxCheckBox.setChecked(activity.prevDropbox == 1);
            break;

        case 1005:
            Toast.makeText(activity, activity.getText(R.string.msg_get_email_setting_fail), 0).show();
            break;

        case 1011:
            activity.emailCheckBox.setChecked(activity.prevAlarm == 1);
            break;

        case 835:
            // Waits 30000 ms, then DelayedRequestRunnable sends request 832 through the activity's
            // session.
            activity.messageHandler.postDelayed(new DelayedRequestRunnable(this), 30000L);
            break;

        case 1020:
            // 1020 shows the upgrade panel with its button and a red prompt; 1021 below shows the
            // panel without the button and with black text.
            activity.upgradePanel.setVisibility(View.VISIBLE);
            activity.upgradeButton.setVisibility(View.VISIBLE);
            activity.upgradeInfoText.setVisibility(View.VISIBLE);
            activity.upgradeInfoText.setText(activity.getText(R.string.msg_request_upgrade));
            activity.upgradeInfoText.setTextColor(activity.getResources().getColor(R.color.red));
            break;

        case 1021:
            activity.upgradePanel.setVisibility(View.VISIBLE);
            activity.upgradeButton.setVisibility(View.GONE);
            activity.upgradeInfoText.setVisibility(View.VISIBLE);
            activity.upgradeInfoText.setText(activity.getText(R.string.msg_no_upgrade));
            activity.upgradeInfoText.setTextColor(activity.getResources().getColor(R.color.black));
            break;

        case 16390: 
            CheckBox checkbox = activity.emailCheckBox;
            boolean flag4;
            // Because i is still 0 here, flag4 is true only when helper.enable is 1.
            if(activity.helper.enable == 1)
                flag4 = flag;
            else
                flag4 = i != 0;
            checkbox.setChecked(flag4);
            activity.emailToEdit.setText(activity.helper.receiver);
            activity.emailCcEdit.setText(activity.helper.ccAddress);
            // An empty receiver falls back to the account email held by the app.
            if(activity.helper.receiver.length() < 1)
                activity.emailToEdit.setText(activity.app.getEmail());
            // A camera without a mail server gets the account's sender mailbox as its default.
            if(activity.helper.smtpServer.length() < 1)
                new Thread(activity.sendMailInfoTask).start();
            break;

        case 16392: 
            // This reply is only logged; nothing on screen changes.
            if(abyte0 != null)
            {
                int k = com.dorvonex.IOTC.ByteUtil.bytesToInt(abyte0, 0);
                System.out.println((new StringBuilder(" IOTYPE_USEREX_IPCAM_SET_SMTP_RESP, nResult=")).append(k).toString());
            }
            break;

        case 819:
            // Only a zero first byte gets a confirmation; other results pass silently.
            if(abyte0[0] == 0)
                Toast.makeText(activity, activity.getText(R.string.tips_modify_security_code_ok).toString(), 0).show();
            break;
        }
        // Runs after the switch for every code, including unknown ones.
        super.handleMessage(message);
    }
    
    final AdvancedSettingActivity activity;
}
