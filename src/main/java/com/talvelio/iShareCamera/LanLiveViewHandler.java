/*
 * Applies connection events to LanLiveViewActivity, with message.what choosing the case. Most
 * cases store a localized status in connStatus, copy it to the status view when one exists, and
 * refresh the options menu. Case 6 tears down and reopens the camera channel. Case 99 pushes the
 * stored video statistics to their views. The first-frame message enables the menu and closes the
 * connecting dialog. Every message, matched or not, is then passed to the base Handler.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

import com.dorvonex.IOTC.Session;

class LanLiveViewHandler extends Handler
{
    final LanLiveViewActivity activity;
    
    LanLiveViewHandler(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Bundle.getInt yields 0 when no avChannel entry was sent, so such a message only passes
        // case 2 when cameraChannel is 0.
        int avChannel = message.getData().getInt("avChannel");
        switch(message.what)
        {
        case 1: // '\001'
            // The connecting status is shown only while the session or the current channel is not
            // up, so it does not replace the status once both are up.
            if(!activity.camera.isSessionConnected() || !activity.camera.isChannelReady(activity.cameraChannel))
            {
                // The text is stored even when the view is null, so connStatus holds it with no
                // view to show it.
                activity.connStatus = activity.getText(R.string.connstus_connecting).toString();
                if(activity.connStatusView != null)
                    activity.connStatusView.setText(activity.connStatus);
            }
            break;

        case 2: // '\002'
            // All three checks must hold, so a ready event for another channel is ignored.
            if(activity.camera.isSessionConnected() && avChannel == activity.cameraChannel && activity.camera.isChannelReady(activity.cameraChannel))
            {
                activity.connStatus = activity.getText(R.string.connstus_connected).toString();
                if(activity.connStatusView != null)
                    activity.connStatusView.setText(activity.connStatus);
                activity.invalidateOptionsMenu();
            }
            break;

        case 3: // '\003'
            activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
            if(activity.connStatusView != null)
                activity.connStatusView.setText(activity.connStatus);
            activity.invalidateOptionsMenu();
            break;

        case 4: // '\004'
            activity.connStatus = activity.getText(R.string.connstus_unknown_device).toString();
            if(activity.connStatusView != null)
                activity.connStatusView.setText(activity.connStatus);
            activity.invalidateOptionsMenu();
            break;

        case 5: // '\005'
            // Unlike the other failure cases, a wrong password leaves the options menu as it is.
            activity.connStatus = activity.getText(R.string.connstus_wrong_password).toString();
            if(activity.connStatusView != null)
                activity.connStatusView.setText(activity.connStatus);
            break;

        case 6: // '\006'
            if(activity.camera == null)
                break;
            // Stops speaking, listening, the show and the channel in this order before
            // disconnecting. It then opens channel 0 with the stored view account and password and
            // shows cameraChannel again.
            activity.camera.stopSpeaking(activity.cameraChannel);
            activity.camera.stopListen(activity.cameraChannel);
            activity.camera.stopShow(activity.cameraChannel);
            activity.camera.stopChannel(activity.cameraChannel);
            activity.camera.disconnect();
            activity.camera.startChannel(0, activity.deviceInfo.viewAccount, activity.deviceInfo.viewPassword);
            activity.camera.startShow(activity.cameraChannel);
            // The three IOCtrl requests go out on channel 0 after the show has been restarted.
            activity.camera.sendIOCtrl(0, 808, com.dorvonex.IOTC.ZeroBuffer4.create());
            activity.camera.sendIOCtrl(0, 816, com.dorvonex.IOTC.HeaderScratch.get());
            activity.camera.sendIOCtrl(0, 810, com.dorvonex.IOTC.ZeroBuffer8.create());
            // Only listening is restored here; speaking stays stopped even when the speaking flag
            // is set.
            if(activity.listening)
            {
                activity.camera.startListen(activity.cameraChannel);
                activity.startListening();
            }
            break;

        case 8: // '\b'
            activity.connStatus = activity.getText(R.string.connstus_connection_failed).toString();
            if(activity.connStatusView != null)
                activity.connStatusView.setText(activity.connStatus);
            activity.invalidateOptionsMenu();
            break;

        case 99: // 'c'
            // Each view is checked for null on its own. A width of 1280 and a height of 720 show
            // as 1280x720, and a bit rate of 512 shows as 512Kbps.
            if(activity.resolutionView != null)
                activity.resolutionView.setText((new StringBuilder(String.valueOf(activity.videoWidth))).append("x").append(String.valueOf(activity.videoHeight)).toString());
            if(activity.frameRateView != null)
                activity.frameRateView.setText(String.valueOf(activity.videoFps));
            if(activity.bitRateView != null)
                activity.bitRateView.setText((new StringBuilder(String.valueOf(activity.videoBitRate))).append("Kbps").toString());
            if(activity.frameCountView != null)
                activity.frameCountView.setText(String.valueOf(activity.frameCount));
            if(activity.incompleteFrameView != null)
                activity.incompleteFrameView.setText(String.valueOf(activity.incompleteFrameCount));
            break;

        case 809:
            activity.invalidateOptionsMenu();
            break;

        case Session.MSG_FIRST_FRAME:
            // The frame-rate and session-watch timer tasks do nothing until this flag is set.
            activity.menuEnabled = true;
            activity.invalidateOptionsMenu();
            activity.connectingDialog.dismiss();
            break;

        default:
            break;
        }
        super.handleMessage(message);
    }
}
