/*
 * Holds one camera found by discovery for the add-device list. DiscoveryResultListener passes the
 * entry's DESCRIPT value as uid, and address is the inner UPnP address shown in the list.
 */
package com.talvelio.iShareCamera;

class DeviceInfo
{
    public DeviceInfo(AddDeviceMainActivity addDeviceMainActivity, String uid, String address, String serialNumber, String matchId)
    {
        activity = addDeviceMainActivity;
        this.uid = uid;
        this.address = address;
        this.serialNumber = serialNumber;
        this.matchId = matchId;
    }
    
    final AddDeviceMainActivity activity;
    public String address;
    public String serialNumber;
    public String uid;
    public String matchId;
}
