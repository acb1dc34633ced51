/*
 * Sends each captured audio buffer to the activity's current session as a stream over the shared
 * protocol handle.
 */
package com.talvelio.iShareCamera;

class LanLiveViewStreamListener
    implements com.dorvonex.IOTC.AudioDataListener
{

    @Override
    public void onAudioData(com.dorvonex.IOTC.AudioData streamevent)
    {
        // The buffer is sent with its own length, an empty JSON header and stream type 8.
        MainActivity.protocol.wscProtocol_SendSessionStream(MainActivity.protocolHandle, activity.session, "{}", 8, 0, streamevent.getData(), streamevent.getLength());
    }

    final LanLiveViewActivity activity;

    LanLiveViewStreamListener(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }
}
