/*
 * Applies connection events to LiveViewActivity, with message.what choosing the case. Most cases
 * store a localized status in connectionStatus, copy it to the status view when one exists, and
 * refresh the options menu. Case 6 tears down the client, reconnects it by device UID and reopens
 * the channel. Case 99 pushes the stored video statistics to their views. The first-frame message
 * enables the menu and closes the connecting dialog. Every message, matched or not, is then passed
 * to the base Handler.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

import com.dorvonex.IOTC.Session;

class LiveViewHandler extends Handler
{
    final LiveViewActivity activity;

    LiveViewHandler(LiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Bundle.getInt yields 0 when no avChannel entry was sent, so such a message only passes
        // case 2 when the activity's channel is 0.
        int avChannel = message.getData().getInt("avChannel");
        switch(message.what)
        {
        case 1: // '\001'
            // The connecting status is shown only while the session or the channel is not up, so
            // it does not replace the status once both are up.
            if(!activity.avClient.isSessionConnected() || !activity.avClient.isChannelReady(activity.channel))
            {
                // The text is stored even when the view is null, so connectionStatus holds it with
                // no view to show it.
                activity.connectionStatus = activity.getText(R.string.connstus_connecting).toString();
                if(activity.connectionStatusView != null)
                    activity.connectionStatusView.setText(activity.connectionStatus);
            }
            break;

        case 2: // '\002'
            // All three checks must hold, so a ready event for another channel is ignored.
            if(activity.avClient.isSessionConnected() && avChannel == activity.channel && activity.avClient.isChannelReady(activity.channel))
            {
                activity.connectionStatus = activity.getText(R.string.connstus_connected).toString();
                if(activity.connectionStatusView != null)
                    activity.connectionStatusView.setText(activity.connectionStatus);
                activity.invalidateOptionsMenu();
            }
            break;

        case 3: // '\003'
            activity.connectionStatus = activity.getText(R.string.connstus_disconnect).toString();
            if(activity.connectionStatusView != null)
                activity.connectionStatusView.setText(activity.connectionStatus);
            activity.invalidateOptionsMenu();
            break;

        case 4: // '\004'
            activity.connectionStatus = activity.getText(R.string.connstus_unknown_device).toString();
            if(activity.connectionStatusView != null)
                activity.connectionStatusView.setText(activity.connectionStatus);
            activity.invalidateOptionsMenu();
            break;

        case 5: // '\005'
            // Unlike the other failure cases, a wrong password leaves the options menu as it is.
            activity.connectionStatus = activity.getText(R.string.connstus_wrong_password).toString();
            if(activity.connectionStatusView != null)
                activity.connectionStatusView.setText(activity.connectionStatus);
            break;

        case 6: // '\006'
            if(activity.avClient == null)
                break;
            // Stops speaking, listening, the show and the channel in this order before
            // disconnecting. It then reconnects with deviceUid before reopening channel 0 with the
            // view account and password.
            activity.avClient.stopSpeaking(activity.channel);
            activity.avClient.stopListen(activity.channel);
            activity.avClient.stopShow(activity.channel);
            activity.avClient.stopChannel(activity.channel);
            activity.avClient.disconnect();
            activity.avClient.connect(activity.deviceUid);
            activity.avClient.startChannel(0, activity.deviceInfo.viewAccount, activity.deviceInfo.viewPassword);
            activity.avClient.startShow(activity.channel);
            // The three IOCtrl requests go out on channel 0 after the show has been restarted.
            activity.avClient.sendIOCtrl(0, 808, com.dorvonex.IOTC.ZeroBuffer4.create());
            activity.avClient.sendIOCtrl(0, 816, com.dorvonex.IOTC.HeaderScratch.get());
            activity.avClient.sendIOCtrl(0, 810, com.dorvonex.IOTC.ZeroBuffer8.create());
            // Only listening is restored here; speaking stays stopped even when the speaking flag
            // is set.
            if(activity.listening)
            {
                activity.avClient.startListen(activity.channel);
                activity.startListening();
            }
            break;

        case 8: // '\b'
            activity.connectionStatus = activity.getText(R.string.connstus_connection_failed).toString();
            if(activity.connectionStatusView != null)
                activity.connectionStatusView.setText(activity.connectionStatus);
            activity.invalidateOptionsMenu();
            break;

        case 99: // 'c'
            // Each view is checked for null on its own. A width of 640 and a height of 480 show as
            // 640x480, and a bit rate of 256 shows as 256Kbps.
            if(activity.resolutionView != null)
                activity.resolutionView.setText((new StringBuilder(String.valueOf(activity.frameWidth))).append("x").append(String.valueOf(activity.frameHeight)).toString());
            if(activity.frameRateView != null)
                activity.frameRateView.setText(String.valueOf(activity.videoFps));
            if(activity.bitRateView != null)
                activity.bitRateView.setText((new StringBuilder(String.valueOf(activity.videoBitRate))).append("Kbps").toString());
            if(activity.frameCountView != null)
                activity.frameCountView.setText(String.valueOf(activity.frameCount));
            if(activity.incompleteFrameCountView != null)
                activity.incompleteFrameCountView.setText(String.valueOf(activity.incompleteFrameCount));
            break;

        case 809: // '\u0329'
            activity.invalidateOptionsMenu();
            break;

        case Session.MSG_FIRST_FRAME:
            // The frame-rate and session-watch timer tasks do nothing until this flag is set.
            activity.menuEnabled = true;
            activity.invalidateOptionsMenu();
            activity.connectingDialog.dismiss();
            break;
        }
        super.handleMessage(message);
    }
}
