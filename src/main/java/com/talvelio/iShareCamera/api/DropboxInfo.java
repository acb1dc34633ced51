/*
 * Holds the Dropbox link stored for an account, as CloudApi.getDropboxInfo reads it: token, token
 * secret, enabled flag and the server's error code. Tokens start empty, enabled false and
 * errorCode -1; getDropboxInfo replaces the code with 0 on SUCCESS or with ERRORINFO otherwise.
 */
package com.talvelio.iShareCamera.api;

public class DropboxInfo {
    final CloudApi owner;
    
    private String token;
    private String tokenSecret;
    private boolean enabled;
    private int errorCode;

    public DropboxInfo(CloudApi owner) {
        super();
        this.owner = owner;
        this.token = "";
        this.tokenSecret = "";
        this.enabled = false;
        this.errorCode = -1;
    }
    
    public String getToken() {
        return token;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
