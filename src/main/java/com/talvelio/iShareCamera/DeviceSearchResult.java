/*
 * Holds one camera found by a device search, as its UID and IP text, for SearchResultAdapter to
 * display.
 */
package com.talvelio.iShareCamera;

class DeviceSearchResult {
    final AddDeviceActivity activity;
    public String uid;
    public String ip;    
    
    public DeviceSearchResult(AddDeviceActivity activity, String uid, String ip, int status) {
        this.activity = activity;
        this.uid = uid;
        this.ip = ip;
    }
}
