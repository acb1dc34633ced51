/*
 * Turns a discovery event into the add-device list. Only events with code 1 are handled. The
 * listener clears foundDevices, parses the message as JSON and adds one DeviceInfo per usable
 * entry of its DEVICE array. It then posts code 1 to the activity's handler, which shows the list
 * and removes this listener.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.DeviceEvent;
import com.talvelio.iShareCamera.api.DeviceEventListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DiscoveryResultListener
    implements DeviceEventListener
{
    DiscoveryResultListener(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    public void onEvent(DeviceEvent deviceEvent)
    {
        JSONObject jsonobject = null;
        if(deviceEvent.getCode() == 1)
        {
            // Cleared before parsing, so a repeated event replaces the previous results rather
            // than adding to them.
            activity.foundDevices.clear();
            String message = deviceEvent.getMessage();
            System.out.println((new StringBuilder("DiscoveryListener:")).append(message).toString());
            int i = 0;
            try
            {
                jsonobject = new JSONObject(message.trim());
                JSONArray jsonarray = jsonobject.getJSONArray("DEVICE");
                for(int j = 0; j < jsonarray.length(); j++)
                {
                    JSONObject deviceObject = jsonarray.getJSONObject(j);
                    String descript = deviceObject.getString("DESCRIPT");
                    String serialNumber = deviceObject.getString("DEVICESN");
                    String matchId = deviceObject.getString("MATCH");
                    // An entry whose NETWORK value reads as the text null has no address and is
                    // skipped.
                    if(!deviceObject.getString("NETWORK").equalsIgnoreCase("null"))
                    {
                        String address = deviceObject.getJSONObject("NETWORK").getJSONObject("UPNP").getJSONObject("IN").getString("ADDR");
                        // Entries reporting this one fixed inner address are dropped, as are
                        // cameras the account already has.
                        if(!address.equalsIgnoreCase("192.168.1.1"))
                        {
                            if(!AddDeviceMainActivity.isCameraAdded(activity, serialNumber))
                            {
                                DeviceInfo deviceinfo = new DeviceInfo(activity, descript, address, serialNumber, matchId);
                                activity.foundDevices.add(deviceinfo);
                            }
                            i++;
                        }
                    }
                }

            }
            catch(JSONException jsonexception)
            {
                // A malformed entry ends the loop here. Devices added before it stay in the list,
                // and the handler message is still sent.
                jsonexception.printStackTrace();
            }
            activity.handler.sendEmptyMessage(1);
        }
    }
    
    final AddDeviceMainActivity activity;
}
