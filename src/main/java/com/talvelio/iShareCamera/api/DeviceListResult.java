/*
 * Returned by CloudApi.listDevices and login: a success flag with the account name, the email and,
 * for a device list, the parsed CameraInfo list. Success starts false and the account empty. Email
 * and devices stay null until set, so getDevices returns null after login or a failed request.
 */
package com.talvelio.iShareCamera.api;

import java.util.List;

public class DeviceListResult {
    private boolean success;
    private String account;
    private String email;
    private List devices;
    
    final CloudApi cloudApi;
    
    public DeviceListResult(CloudApi cloudApi) {
        super();
        this.cloudApi = cloudApi;
        this.success = false;
        this.account = "";
    }
    
    public void setAccount(String username) {
        this.account = username;
    }
    
    public String getAccount() {
        return account;
    }

    public void setDevices(List devices) {
        this.devices = devices;
    }
    
    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    public boolean isSuccess() {
        return this.success;
    }
    
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List getDevices() {
        return devices;
    }
}
