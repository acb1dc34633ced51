/*
 * Forwards each pan-tilt command to the activity's current session as a JSON session message over
 * the shared protocol handle.
 */
package com.talvelio.iShareCamera;

class LanLiveViewPtzListener
    implements com.dorvonex.IOTC.PtzListener
{

    @Override
    public void onPtzCommand(com.dorvonex.IOTC.PtzCommand ptzcmd)
    {
        // Only CMD varies, while POINT, LIMIT, AUX and SPEED are fixed, so command 3 ends the
        // message with "CMD":3}}.
        MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, activity.session, (new StringBuilder("{\"OPERATION\":{\"NAME\":\"CTRLPTZ\"}, \"MODULE\":\"DEVICE\", \"PARAMETER\":{\"POINT\":0, \"LIMIT\":0, \"AUX\":90, \"SPEED\":5, \"CMD\":")).append(ptzcmd.getCommand()).append("}}").toString(), 0);
    }

    final LanLiveViewActivity activity;

    LanLiveViewPtzListener(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }
}
