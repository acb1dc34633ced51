package com.talvelio.iShareCamera;

/**
 * Relays each stream event to the device over the current session with stream type 8.
 */
class LanLiveViewStreamListener
    implements com.dorvonex.IOTC.ai
{

    @Override
    public void a(com.dorvonex.IOTC.ah streamevent)
    {
        MainActivity.protocol.wscProtocol_SendSessionStream(MainActivity.protocolHandle, activity.session, "{}", 8, 0, streamevent.a(), streamevent.b());
    }

    final LanLiveViewActivity activity;

    LanLiveViewStreamListener(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }
}
