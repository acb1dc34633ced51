/*
 * Wraps the account and device web calls made through WebServiceClient and turns their JSON
 * replies into ApiResult or DeviceListResult objects. Most methods share one shape: reset the
 * client's server index, call the service, and while the reply is not a success, try again as long
 * as switchToNextServer returns true. The first successful reply is then parsed. A RESPONSE of
 * SUCCESS marks the result successful; otherwise ERRORINFO is read as the integer error code.
 * login makes one call with no server loop, and resetPassword checks a bare text reply instead of
 * JSON.
 */
package com.talvelio.iShareCamera.api;

import com.talvelio.iShareCamera.CameraInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudApi {
    /**
     * Returns a DeviceListResult with success false when no server answers successfully; a SUCCESS
     * reply yields the account, the EMAIL field and one CameraInfo per DEVICE entry.
     */
    public DeviceListResult listDevices(String username, String password)
    {
        DeviceListResult result = new DeviceListResult(this);
        
        String response = "";
        boolean succ = false;
        
        WebServiceClient client = new WebServiceClient();
        
        // The do-while sends the first request before switchToNextServer is consulted, so at least
        // one call is made even if there is no server to switch to.
        client.resetServerIndex();
        do {
            System.out.println("ListDevicesInfo while");
            ApiResponse serviceResult = client.listDevicesInfo(username, password);
            
            if(serviceResult.isSuccess())
            {
                succ = true;    
                response = serviceResult.getResponse().toString();
                break;
            }

        } while (client.switchToNextServer());
        
        if (!succ) {
            result.setSuccess(false);
        } else {
            try {
                JSONObject json = new JSONObject(response.trim());
                
                boolean requestOK = false;
                // The match ignores case, so "success" and "Success" also count. Any other RESPONSE
                // (ERRORINFO 8202 wrong user or password, or another code) leaves the request failed.
                if (json.getString("RESPONSE").toUpperCase().equals("SUCCESS"))
                {
                    requestOK = true;
                }
                
                if (requestOK)
                {
                    result.setSuccess(requestOK);
                    result.setAccount(username);
                    result.setEmail(json.getString("EMAIL"));
                    
                    List deviceList = new ArrayList(); //存放解析出来的摄像机，方便UI显示
                    JSONArray array = json.getJSONArray("DEVICE");

                    System.out.println("__" + array.length() + "__");
                    // count gives each CameraInfo its position in the reply, starting at 0, as the
                    // first constructor argument; three entries get 0, 1 and 2.
                    int count = 0;
                    for (int i = 0; i < array.length(); i++)
                    {
                        System.out.println("***" + array.getJSONObject(i).getString("DEVICESN") + "***");
                        JSONObject object = array.getJSONObject(i);

                        String uuid = object.getString("UUID");
                        String name = object.getString("NAME");
                        String devicePwd = object.getString("DPASSWD");
                        String deviceSn = object.getString("DEVICESN");
                        String matchId = object.getString("MATCHID");
                        String peerToken = object.getString("SESSION");
                        String aliveFlag = object.getString("ALIVE");
                        // ALIVE counts as online only when its trimmed text is exactly "1": " 1 "
                        // is online, while "0" or "true" is not.
                        boolean alive = aliveFlag.trim().equals("1");

                        // Each camera gets the fixed user name admin with the reply's DPASSWD,
                        // serial, match ID, SESSION token and alive flag; the other arguments are
                        // the fixed values shown.
                        CameraInfo deviceItem = new CameraInfo(count, "", name, uuid, "admin", devicePwd, "", 3, 0, null, deviceSn, matchId, peerToken, alive);
                        deviceList.add(deviceItem);
                        count++;
                    }
                    result.setDevices(deviceList);    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * If no server succeeds, the error code and message come from the last try's reply, which is
     * still held in serviceResult after the loop; the other failover methods do the same.
     */
    public ApiResult modifyPassword(String username, String oldPassword, String newPassword) {
        WebServiceClient client = new WebServiceClient();
        ApiResult result = new ApiResult();
        
        String response = "";
        boolean succ = false;
        ApiResponse serviceResult;

        client.resetServerIndex();
        do {
            System.out.println("ModifyUserPassword while");
            serviceResult = client.modifyUserPassword(username, oldPassword, newPassword);
            
            if(serviceResult.isSuccess()) {
                succ = true;    
                response = serviceResult.getResponse().toString();
                break;
            } 
        } while(client.switchToNextServer());
        
        if (!succ) {
            result.setSuccess(false);
            result.setErrorCode(serviceResult.getErrorCode());
            result.setMessage(serviceResult.getErrorMessage());
        } else {
            System.out.print("modify password:" + response.trim());
            try
            {
                JSONObject json = new JSONObject(response.trim());

                if (json.getString("RESPONSE").toUpperCase().equals("SUCCESS"))
                {
                    result.setSuccess(true);
                }
                else
                {
                    // ERRORINFO arrives as text and is parsed to an int, so "8202" becomes 8202.
                    int errorCode = Integer.parseInt(json.getString("ERRORINFO"));
                    result.setSuccess(false);
                    result.setErrorCode(errorCode);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }
    
    /**
     * Stores the Dropbox token, secret, enabled flag and email for the account, then reads the
     * reply the same way as modifyPassword: SUCCESS, or a numeric ERRORINFO.
     */
    public ApiResult saveDropboxInfo(String username, String password, String token, String tokenSecret, boolean enabled, String email) {
        WebServiceClient client = new WebServiceClient();
        ApiResult result = new ApiResult();

        String response = "";
        boolean succ = false;
        ApiResponse serviceResult;

        client.resetServerIndex();
        do {
            System.out.println("SaveDropBoxInfo while");
            serviceResult = client.updateDropboxInfo(username, password, token, tokenSecret, enabled, email);
            
            if (serviceResult.isSuccess()) {
                succ = true;
                response = serviceResult.getResponse().toString();
                break;
            }
        } while (client.switchToNextServer());

        if (!succ) {
            result.setSuccess(false);
            result.setErrorCode(serviceResult.getErrorCode());
            result.setMessage(serviceResult.getErrorMessage());
        } else {
            System.out.print("SaveDropboxInfo:" + response);
            try
            {
                JSONObject json = new JSONObject(response.trim());
                if (json.getString("RESPONSE").toUpperCase().equals("SUCCESS"))
                {
                    result.setSuccess(true);
                }
                else
                {
                    int errorCode = Integer.parseInt(json.getString("ERRORINFO"));
                    result.setSuccess(false);
                    result.setErrorCode(errorCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    
    /**
     * Makes a single loginAccount call with no server loop and gets the raw reply text. success is
     * taken from RESPONSE alone; if the reply is not valid JSON, it stays at DeviceListResult's
     * default of false.
     */
    public DeviceListResult login(String username, String password) {
        DeviceListResult result = new DeviceListResult(this);
        WebServiceClient client = new WebServiceClient();
        
        String response = client.loginAccount(username, password);    
        System.out.print(response.trim());
        
        try {
            JSONObject json = new JSONObject(response.trim());

            boolean succ = json.getString("RESPONSE").toUpperCase().equals("SUCCESS");
            

            result.setSuccess(succ);
            if (succ)
            {
                result.setAccount(username);
                // Only account and email are filled; devices stays null because login does not
                // read a DEVICE list.
                result.setEmail(json.getString("EMAIL"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }        
        return result;
    }
    
    /**
     * Returns early at each outcome. A transport failure returns the last try's code and message,
     * SUCCESS returns success true, and any other RESPONSE returns ERRORINFO as the code. Only a
     * JSON error reaches the final return, with success still false.
     */
    public ApiResult registerAccount(String username, String password, String email)
    {
        String response = "";
        boolean succ = false;
        WebServiceClient client = new WebServiceClient();
        ApiResult result = new ApiResult();
        ApiResponse serviceResult;
        client.resetServerIndex();

        do
        {
            System.out.println("RegisterNewAccount while");
            serviceResult = client.registerAccount(username, password, email);

            if (serviceResult.isSuccess())
            {
                succ = true;
                response = serviceResult.getResponse().toString();
                break;
            }
        }while (client.switchToNextServer());

        if (succ == false)
        {
            result.setSuccess(false);
            result.setErrorCode(serviceResult.getErrorCode());
            result.setMessage(serviceResult.getErrorMessage());
            return result;
        }

        System.out.print("RegisterNewAccount:" + response);

        try
        {
            JSONObject json = new JSONObject(response.trim());

            if (json.getString("RESPONSE").toUpperCase().equals("SUCCESS"))
            {
                result.setSuccess(true);
                return result;
            }

            int errorCode = Integer.parseInt(json.getString("ERRORINFO"));
            result.setSuccess(false);
            result.setErrorCode(errorCode);
            return result;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Sends the device's language code from Locale.getDefault, such as "en", with the request. The
     * reply is plain text, and only "0" after trimming counts as success: "0\n" succeeds, while
     * "1" or "" fails.
     */
    public ApiResult resetPassword(String username, String email)
    {
        WebServiceClient client = new WebServiceClient();
        ApiResult result = new ApiResult();

        client.resetServerIndex();

        String response = "";
        boolean succ = false;
        ApiResponse serviceResult;

        do
        {
            System.out.println("ResetPassword while");
            serviceResult = client.requestPasswordReset(username, email, Locale.getDefault().getLanguage());

            if (serviceResult.isSuccess())
            {
                succ = true;
                response = serviceResult.getResponse().toString();
                break;
            }
        }while (client.switchToNextServer());

        if (succ == false)
        {
            result.setSuccess(false);
            result.setErrorCode(serviceResult.getErrorCode());
            result.setMessage(serviceResult.getErrorMessage());
            return result;
        }

        result.setSuccess(response.trim().equals("0"));
        return result;
    }
    
    /**
     * Follows the same pattern as registerAccount to change the account's email address; a JSON
     * error leaves success false.
     */
    public ApiResult resetEmail(String username, String password, String newEmail)
    {
        String response = "";
        boolean succ = false;
        WebServiceClient client = new WebServiceClient();
        ApiResult result = new ApiResult();
        ApiResponse serviceResult;

        client.resetServerIndex();

        do
        {
            System.out.println("ResetEmail while");
            serviceResult = client.resetEmail(username, password, newEmail);

            if (serviceResult.isSuccess())
            {
                succ = true;
                response = serviceResult.getResponse().toString();
                break;
            }
        }while (client.switchToNextServer());

        if (succ == false)
        {
            result.setSuccess(false);
            result.setErrorCode(serviceResult.getErrorCode());
            result.setMessage(serviceResult.getErrorMessage());
            return result;
        }

        System.out.print("ResetEmail:" + response);

        try
        {
            JSONObject json = new JSONObject(response.trim());

            if (json.getString("RESPONSE").toUpperCase().equals("SUCCESS"))
            {
                result.setSuccess(true);
                return result;
            }

            int errorCode = Integer.parseInt(json.getString("ERRORINFO"));
            result.setSuccess(false);
            result.setErrorCode(errorCode);

            return result;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On SUCCESS, data holds a DropboxInfo with the first DEVICE entry's token, secret and status.
     * On an ERRORINFO reply, data holds a DropboxInfo carrying the same error code. A SUCCESS
     * reply with an empty DEVICE array, or a JSON error, returns success false, no data and error
     * code 0.
     */
    public ApiResult getDropboxInfo(String username, String password)
    {
        boolean succ = false;
        String response = "";
        
        DropboxInfo dropboxInfo = new DropboxInfo(this);
        
        WebServiceClient client = new WebServiceClient();
        ApiResult result = new ApiResult();
        ApiResponse serviceResult;

        client.resetServerIndex();

        do
        {
            System.out.println("GetDropboxInfo while");
            serviceResult = client.getDropBoxInfo(username, password);
            
            if (serviceResult.isSuccess())
            {
                succ = true;
                response = serviceResult.getResponse().toString();
                break;
            }
        }while (client.switchToNextServer());

        if (succ == false)
        {
            result.setSuccess(false);
            result.setErrorCode(serviceResult.getErrorCode());
            result.setMessage(serviceResult.getErrorMessage());
            return result;
        }

        System.out.println("GetDropboxInfo");
        try
        {
            JSONObject json = new JSONObject(response);

            if (json.getString("RESPONSE").toUpperCase().equals("SUCCESS"))
            {
                dropboxInfo.setErrorCode(0);
                JSONArray array = json.getJSONArray("DEVICE");
                if (array.length() > 0)
                {
                    // Only the first entry is read; any further DEVICE entries are ignored.
                    JSONObject device = array.getJSONObject(0);
                    dropboxInfo.setToken(device.getString("DROPBOXTOKEN"));
                    dropboxInfo.setTokenSecret(device.getString("DROPBOXTOKENSECRET"));
                    // Enabled only when DROPBOXSTATUS is exactly "1"; any other text, such as "0",
                    // disables it.
                    dropboxInfo.setEnabled(device.getString("DROPBOXSTATUS").equals("1"));
                   
                    System.out.println("DropboxStatus:" + dropboxInfo.isEnabled());
                    result.setSuccess(true);
                    result.setData(dropboxInfo);
                    return result;
                }
            }
            else
            {
                int errorCode = Integer.parseInt(json.getString("ERRORINFO"));
                dropboxInfo.setErrorCode(errorCode);
                result.setSuccess(false);
                result.setErrorCode(errorCode);
                result.setData(dropboxInfo);

                return result;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
