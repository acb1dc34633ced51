package com.talvelio.iShareCamera;

/**
 * A discovered camera: the DESCRIPT value is passed as uid, then the address, serial number and
 * match id follow.
 */
class DeviceInfo
{
    public DeviceInfo(AddDeviceMainActivity addDeviceMainActivity, String s, String s1, String s2, String s3)
    {
        activity = addDeviceMainActivity;
        uid = s;
        address = s1;
        serialNumber = s2;
        matchId = s3;
    }
    
    final AddDeviceMainActivity activity;
    public String address;
    public String serialNumber;
    public String uid;
    public String matchId;
}
