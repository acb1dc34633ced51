/*
 * Forwards each captured audio buffer to the live session through the shared protocol handle,
 * sending getLength bytes of its data, then logs the length and the session id.
 */
package com.talvelio.iShareCamera;

import com.dorvonex.IOTC.AudioData;
import com.dorvonex.IOTC.AudioDataListener;

class AudioSendListener implements AudioDataListener {
    final LiveViewActivity activity;

    AudioSendListener(LiveViewActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onAudioData(AudioData audiodata) {
	// The session id is read from the activity for every buffer, so a changed id applies to the
	// next buffer without re-registering the listener.
	MainActivity.protocol.wscProtocol_SendSessionStream(MainActivity.protocolHandle, activity.sessionId, "{}", 8, 0, audiodata.getData(), audiodata.getLength());
	System.out.println((new StringBuilder("Send Audio:")).append(audiodata.getLength()).toString());
	System.out.println((new StringBuilder("Send mSession:")).append(activity.sessionId).toString());
    }
}
