/*
 * Wraps the account's device web calls: each public method creates a WebServiceClient, makes one
 * remote call and turns its JSON reply into an ApiResult. All but insertDevice rewind the client
 * to its first server and, after each failed call, move to the next server until one answers or
 * none remain. A transport failure copies the last response's error code and message into the
 * result. A received reply is judged by its RESPONSE field, compared case-insensitively with
 * SUCCESS, and is parsed into CameraInfo, SendMailInfo or UpgradeInfo data where the call returns
 * any.
 */
package com.talvelio.iShareCamera.api;

import com.talvelio.iShareCamera.CameraInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi {

	public DeviceApi(){
	}
	
	/**
	 * Asks each server in turn until one answers, then builds one CameraInfo per entry of the
	 * DEVICE array. The result is marked successful only when RESPONSE reads SUCCESS.
	 */
	public ApiResult listDevices(String userName, String password){
		List<CameraInfo> results=new ArrayList< CameraInfo>();
		
		boolean bLoop=true;
		boolean bOK=false;
		WebServiceClient client;
		client=new WebServiceClient();
		ApiResult result=new ApiResult();
		ApiResponse wRet;
		String sRet="";
		// Rewinds before the loop so the attempts start from the first server, whatever index the
		// client holds.
		client.resetServerIndex();
		do{
			System.out.println("ListDevicesInfo while");
			wRet=client.listDevicesInfo( userName,  password);
			if (wRet.isSuccess()) {
				bLoop=false;
				bOK=true;
				sRet=wRet.getResponse().toString();
			}else if (!client.switchToNextServer()) {
				bLoop=false;
			}
		}while (bLoop);		
		
		if (!bOK) {
			result.setSuccess(false);
			result.setErrorCode(wRet.getErrorCode().intValue());
			result.setMessage(wRet.getErrorMessage());
			return result;
		}else{
			JSONObject deviceDetail;
			JSONArray jsonArr;
			try {
				// Surrounding whitespace is trimmed before parsing; a reply that is not a JSON
				// object throws JSONException, caught below, so setSuccess is never called.
				deviceDetail = new JSONObject(sRet.trim());	
				// toUpperCase makes the check case-insensitive, so success or Success also pass;
				// any other value leaves the result without success or data.
				if (deviceDetail.getString("RESPONSE").toUpperCase().equals("SUCCESS")) {
					jsonArr = deviceDetail.getJSONArray("DEVICE");
					System.out.print("__"+jsonArr.length()+"__");
					// A missing key in any entry throws JSONException and abandons the whole list,
					// because setData runs only after the loop completes.
					for (int k=0;k<jsonArr.length();k++) {
						System.out.println("***"+jsonArr.getJSONObject(k).getString("DEVICESN")+"***");
						JSONObject obj=jsonArr.getJSONObject(k);
						String uuid=obj.getString("UUID");
						String name=obj.getString("NAME");
						String pass=obj.getString("DPASSWD");
						String sn=obj.getString("DEVICESN");
						String matchid=obj.getString("MATCHID");
						String session=obj.getString("SESSION");
						// Only the text 1, after trimming, means alive; 0, empty or any other
						// value gives false.
						boolean alive=obj.getString("ALIVE").trim().equals("1"); 
						// The loop index k is the first constructor argument, so entries are
						// numbered 0, 1, 2 in reply order.
						CameraInfo de=new CameraInfo(k, "", name, uuid,"admin", pass, "", 3, 0, null, sn, matchid, session,alive);
						results.add(de);
					}//end for
					
					result.setSuccess(true);
					result.setData(results);
					
				}//end response.equals
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			
		}
		
		return result;
		
	}
	
	public ApiResult removeDevice(String userName, String password, String deviceSn, String matchId) {
		ApiResult result=new ApiResult();
		boolean bLoop=true;
		boolean bOK=false;
		WebServiceClient client;
		client=new WebServiceClient();
		client.resetServerIndex();
		ApiResponse wRet;
		String sRet="";
		do{
			System.out.println("RemoveDevice while");
			wRet=client.removeDevice( userName,  password, deviceSn, matchId);
			if (wRet.isSuccess()) {
				bLoop=false;
				bOK=true;
				sRet=wRet.getResponse().toString();
			}else if (!client.switchToNextServer()) {
				bLoop=false;
			}
		}while (bLoop);
		
		if (!bOK) {
			result.setSuccess(false);
			result.setErrorCode(wRet.getErrorCode().intValue());
			result.setMessage(wRet.getErrorMessage());
			return result;
		}else{
			System.out.println("Remove:"+sRet);
			JSONObject jObj;
			try {
				jObj=new JSONObject(sRet.trim());
				// Success depends only on RESPONSE; unlike the modify methods, no ERRORINFO code
				// is read when the server refuses.
				result.setSuccess(jObj.getString("RESPONSE").toUpperCase().equals("SUCCESS"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
		}
		
		return result;
	}

	public ApiResult modifyDeviceInfo(String userName, String password, String deviceSn, String deviceName, String devicePassword) {
		ApiResult result=new ApiResult();
		boolean bLoop=true;
		boolean bOK=false;
		WebServiceClient client;
		client=new WebServiceClient();
		client.resetServerIndex();
		ApiResponse wRet;
		String sRet="";
		do{
			System.out.println("ModifyDeviceInfo while");
			wRet=client.modifyDeviceInfo( userName,  password,  deviceSn,  deviceName,  devicePassword);
			if (wRet.isSuccess()) {
				bLoop=false;
				bOK=true;
				sRet=wRet.getResponse().toString();
			}else if (!client.switchToNextServer()) {
				bLoop=false;
			}
		}while (bLoop);
		
		if (!bOK) {
			result.setSuccess(false);
			result.setErrorCode(wRet.getErrorCode().intValue());
			result.setMessage(wRet.getErrorMessage());
			return result;
		}else{
			System.out.print(sRet);
			JSONObject doc;
			try {
				doc = new JSONObject(sRet.trim());
				result.setSuccess(doc.getString("RESPONSE").toUpperCase().equals("SUCCESS"));
				// A refusal carries its code as text in ERRORINFO; a non-numeric value throws
				// NumberFormatException, which the JSONException catch does not handle, so it
				// reaches the caller.
				if (!result.isSuccess()) result.setErrorCode(Integer.parseInt(doc.getString("ERRORINFO")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return result;
		
	}

	public ApiResult insertDevice(String userName, String password, String deviceSn, String matchId, String deviceName,
			String devicePassword) {
		ApiResult result=new ApiResult();
		boolean bOK=false;
		WebServiceClient client;
		client=new WebServiceClient();
		ApiResponse wRet;
		String sRet="";
		// Single attempt, without switching to another server
		wRet=client.insertNewDevice( userName,  password,  deviceSn,  matchId, deviceName, devicePassword);
		if (wRet.isSuccess()) {
			bOK=true;
			sRet=wRet.getResponse().toString();
		}
		
		if (!bOK) {
			result.setSuccess(false);
			result.setErrorCode(wRet.getErrorCode().intValue());
			result.setMessage(wRet.getErrorMessage());
			return result;
		}else{
			System.out.println("InsertDevice:"+sRet.trim());
			JSONObject doc;
			try {
				doc = new JSONObject(sRet.trim());
				result.setSuccess(doc.getString("RESPONSE").toUpperCase().equals("SUCCESS"));
				// ERRORINFO is handled as in modifyDeviceInfo, including a NumberFormatException
				// reaching the caller.
				if (!result.isSuccess()) result.setErrorCode(Integer.parseInt(doc.getString("ERRORINFO")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return result;
	}

	public ApiResult getSendMailInfo(String userName, String password) {
		ApiResult result=new ApiResult();
		// Starts false so a reply without SUCCESS, or with an empty DEVICE array, returns a failed
		// result with no data.
		result.setSuccess(false);
		SendMailInfo ret=new SendMailInfo(this);
		boolean bLoop=true;
		boolean bOK=false;
		WebServiceClient client;
		client=new WebServiceClient();
		client.resetServerIndex();
		ApiResponse wRet;
		String sRet="";
		do{
			System.out.println("GetSendMailInfo while");
			wRet=client.getSendeMailInfo( userName,  password);
			if (wRet.isSuccess()) {
				bLoop=false;
				bOK=true;
				sRet=wRet.getResponse().toString();
			}else if (!client.switchToNextServer()) {
				bLoop=false;
			}
		}while (bLoop);
		
		if (!bOK) {
			result.setSuccess(false);
			result.setErrorCode(wRet.getErrorCode().intValue());
			result.setMessage(wRet.getErrorMessage());
			return result;
		}else{
			JSONObject dev;
			JSONObject email;
			JSONArray emailList;
			try {
				dev = new JSONObject(sRet.trim());	
				if (dev.getString("RESPONSE").toUpperCase().equals("SUCCESS")) {
					emailList = dev.getJSONArray("DEVICE");
					// Only the first element is read; any later elements are ignored.
					if (emailList.length()>=1) {
						email=emailList.getJSONObject(0);
						ret.setSendMail(email.getString("SENDMAIL"));
						ret.setSendMailPass(email.getString("SENDMAILPASS"));
						ret.setPort(email.getInt("SENDMAILPORT"));
						ret.setSendMailServer(email.getString("SENDMAILSERVER"));
						// Reached only after all four fields were read, since a missing one throws
						// before this line.
						ret.setValid(true);
						result.setSuccess(true);
						result.setData(ret);
					}
				}//end if
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		
		return result;
	}

	public ApiResult modifyDevicePasswd(String userName, String password, String deviceSn, String devicePassword) {
		ApiResult result=new ApiResult();
		boolean bLoop=true;
		boolean bOK=false;
		WebServiceClient client;
		client=new WebServiceClient();
		client.resetServerIndex();
		ApiResponse wRet;
		String sRet="";
		do{
			System.out.println("ModifyDevicePasswd while");
			wRet=client.modifyDevicePasswd( userName,  password, deviceSn,  devicePassword);
			if (wRet.isSuccess()) {
				bLoop=false;
				bOK=true;
				sRet=wRet.getResponse().toString();
			}else if (!client.switchToNextServer()) {
				bLoop=false;
			}
		}while (bLoop);
		
		if (!bOK) {
			result.setSuccess(false);
			result.setErrorCode(wRet.getErrorCode().intValue());
			result.setMessage(wRet.getErrorMessage());
			return result;
		}else{
			System.out.print(sRet.trim());
			JSONObject doc;
			try {
				doc = new JSONObject(sRet.trim());
				result.setSuccess(doc.getString("RESPONSE").toUpperCase().equals("SUCCESS"));
				// ERRORINFO is handled as in modifyDeviceInfo.
				if (!result.isSuccess()) result.setErrorCode(Integer.parseInt(doc.getString("ERRORINFO")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return result;
		
	}

	/**
	 * Success here means the server answered with a readable reply. Whether an upgrade exists is
	 * carried separately in UpgradeInfo.isAvailable.
	 */
	public ApiResult checkUpgrade(String deviceSn, String version, String kVersion, String deviceType, String agency) {
		ApiResult result=new ApiResult();
		result.setSuccess(false);
		UpgradeInfo ui=new UpgradeInfo(this);
		boolean bLoop=true;
		boolean bOK=false;
		WebServiceClient client;
		client=new WebServiceClient();
		client.resetServerIndex();
		ApiResponse wRet;
		String sRet="";
		do{
			System.out.println("CheckUpgrade while");
			wRet=client.requestUpgrade( deviceSn,  version, kVersion,  deviceType, agency);
			if (wRet.isSuccess()) {
				bLoop=false;
				bOK=true;
				sRet=wRet.getResponse().toString();
				System.out.println("CheckUpgrade:"+sRet);				
			}else if (!client.switchToNextServer()) {
				bLoop=false;
			}
		}while (bLoop);
		
		if (!bOK) {
			result.setSuccess(false);
			result.setErrorCode(wRet.getErrorCode().intValue());
			result.setMessage(wRet.getErrorMessage());
			return result;
		}else{
			System.out.println("CheckUpgrade:"+sRet);
			JSONObject doc;
			try {
			doc = new JSONObject(sRet.trim());
			// Set before parsing the fields; a JSONException below sets it back to false.
			result.setSuccess(true);
			// available is true only for a SUCCESS reply; otherwise version and kVersion keep
			// their empty-string defaults.
			ui.setAvailable(doc.getString("RESPONSE").toUpperCase().equals("SUCCESS"));
			if (ui.isAvailable()) {
				ui.setKVersion(doc.getString("KVERSION"));
				ui.setVersion(doc.getString("VERSION"));
			}//end if
			result.setData(ui);
			} catch (JSONException e) {
				result.setSuccess(false);
				e.printStackTrace();
			}
			
			
		}
		
		return result;
	}
}
