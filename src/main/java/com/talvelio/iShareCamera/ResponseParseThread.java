/*
 * Decodes one JSON reply from the device on its own thread, choosing a branch by the DESCRIPT
 * value. Getter replies copy device values into fields of AdvancedSettingActivity, or into its
 * SmtpSetting helper. Each getter then posts a code to messageHandler. Setter replies check a
 * nested ERRORCODE and post a success or failure code to refreshHandler. The handlers then read
 * the fields this thread wrote. For that reason, each field is written before its message is sent.
 */
package com.talvelio.iShareCamera;

import com.dorvonex.IOTC.WifiNetwork;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
class ResponseParseThread extends Thread {
	final AdvancedSettingActivity activity;
	private String responseText;

	public ResponseParseThread(AdvancedSettingActivity activity, String response) {
		super();
		this.activity = activity;
		this.responseText = response;
	}
	
	@Override
	public void run() {
		try {
			// Malformed text throws JSONException here. The same happens when a branch reads a
			// missing key. Either way control goes to the catch at the end, so no message is
			// posted for that reply.
			JSONObject jsonObject = new JSONObject(responseText);
			String command = jsonObject.getString("DESCRIPT");
			// Recorded for every reply that parses, timeouts included, before any branch runs.
			activity.lastCommand = command;
			// This timeout test runs before the command match. A TIMEOUT reply for any command
			// therefore posts only 100 and sets no other field.
			if (jsonObject.getString("RESPONSE").equals("TIMEOUT"))
			{
				activity.refreshHandler.sendEmptyMessage(100);							
			}
			else if (command.equalsIgnoreCase("GETCURRENTWIFI"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject wifi = response.getJSONObject("NETWORK").getJSONObject("WIFI");
				String ssid = wifi.getString("ESSID");
				// Kept so that a later GETWIFIAPLIST reply can mark which listed network is the
				// current one. The handler then receives 10.
				activity.currentSsid = ssid;
				activity.refreshHandler.sendEmptyMessage(10);
			}
			else if (command.equalsIgnoreCase("ModifyCamPwd"))
			{									
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject rootResp = response.getJSONObject("RESPONSE");
				String errorCode = rootResp.getString("ERRORCODE");
				// Setter replies nest a second RESPONSE object. ERRORCODE is compared as text, so
				// only "0" counts as success and posts 61; anything else posts 62. Every later Set
				// branch follows this pattern with its own pair of codes: 51/52, 21/22, 31/32,
				// 41/42, 1006/1007, 1008/1009 and 1002/1003.
				if (errorCode.equalsIgnoreCase("0"))
				{
					activity.refreshHandler.sendEmptyMessage(61);
				}
				else
				{
					activity.refreshHandler.sendEmptyMessage(62);
				}
			}	
			else if (command.equalsIgnoreCase("SETWIFI"))
			{									
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject rootResp = response.getJSONObject("RESPONSE");
				String errorCode = rootResp.getString("ERRORCODE");
				if (errorCode.equalsIgnoreCase("0"))
				{
					activity.refreshHandler.sendEmptyMessage(51);
				}
				else
				{
					activity.refreshHandler.sendEmptyMessage(52);
				}
			}
			else if (command.equalsIgnoreCase("GETWIFIAPLIST"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONArray itemArray = response.getJSONObject("WIFI").getJSONArray("ITEM");
				// The status text and the shared list are reset before the loop. The list then
				// holds only this reply's entries. The status stays empty if no entry matches
				// currentSsid.
				activity.wifiStatus = "";
				AdvancedSettingActivity.wifiApList.clear();
				for (int i = 0; i < itemArray.length(); i++)
				{
					JSONObject item = itemArray.getJSONObject(i);
					String essid = item.getString("ESSID");
					String mode = item.getString("MODE");
					String singal = item.getString("SINGAL");
					String status = item.getString("STATUS");
					String encrypt = item.getString("ENCRYPT");
					// Entries with an empty ESSID are dropped and never added to the list.
					if (essid.length() < 1)
					{
						continue;
					}
					// The ESSID is encoded with the platform default charset and copied into a
					// zero-filled 32-byte buffer. Longer names are cut, so a 40-byte name keeps
					// only its first 32 bytes.
					byte[] ssid = new byte[32];
					byte[] essid_bytes = essid.getBytes();
					System.arraycopy(essid_bytes, 0, ssid, 0, Math.min(essid_bytes.length, ssid.length));
					// Integer.parseInt throws NumberFormatException on non-numeric text. The
					// JSONException handler does not catch it, so it leaves run before
					// wifiListLoaded is set.
					int mode_int = Integer.parseInt(mode);
					int singal_int = Integer.parseInt(singal);
					int status_int = Integer.parseInt(status);
					int encrypt_int = Integer.parseInt(encrypt);
					// The narrowing casts keep only the low eight bits. For example, a value of
					// 200 is stored as -56.
					WifiNetwork ac = new WifiNetwork(ssid, (byte)mode_int, (byte)encrypt_int, (byte)singal_int, (byte)status_int);
					AdvancedSettingActivity.wifiApList.add(ac);
					// Only the network matching the ESSID stored in currentSsid by a
					// GETCURRENTWIFI reply gets a status text. Message 11 is sent for each match.
					if (activity.currentSsid.equals(essid))
					{
						// Status 1 and status 2 each choose a text. Any other status leaves
						// wifiStatus unchanged: empty after the reset, unless an earlier match set
						// it.
						if (status_int == 1)
						{
							activity.wifiStatus = activity.getString(R.string.tips_wifi_connected);
						}
						else if (status_int == 2)
						{
							activity.wifiStatus = activity.getString(R.string.tips_wifi_wrongpassword);
						}
						activity.refreshHandler.sendEmptyMessage(11);
					}
				}
				// Set only after the whole array has been processed, so it signals that the list
				// is complete.
				activity.wifiListLoaded = true;			
			} 
			else if (command.equalsIgnoreCase("GetEmailSetting"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject networkArray = response.getJSONObject("NETWORK");
				JSONObject emailObject = networkArray.getJSONObject("EMAIL");
				// A missing EN, PORT or other key throws part-way through. The 16390 message is
				// then skipped and the helper is left partly updated.
				activity.helper.enable = emailObject.getInt("EN");
				activity.helper.password = emailObject.getString("PASSWD");
				activity.helper.receiver = emailObject.getString("RECIEVER");
				activity.helper.sender = emailObject.getString("SENDER");
				activity.helper.smtpPort = emailObject.getInt("PORT");
				activity.helper.smtpServer = emailObject.getString("SERVER");
				activity.helper.user = emailObject.getString("USER");
				activity.helper.receiver = emailObject.getString("RECIEVER");
				// Only the first CC entry is kept. An empty array leaves ccAddress at its previous
				// value.
				JSONArray arrayCC = emailObject.getJSONArray("CC");
				if (arrayCC != null && arrayCC.length() > 0)
				{
					activity.helper.ccAddress = arrayCC.getString(0);
				}
				activity.messageHandler.sendEmptyMessage(16390);
			}
			else if (command.equalsIgnoreCase("SetEmailSetting"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject rootResp = response.getJSONObject("RESPONSE");
				String errorCode = rootResp.getString("ERRORCODE");
				if (errorCode.equalsIgnoreCase("0"))
				{
					activity.refreshHandler.sendEmptyMessage(21);
				}
				else
				{
					activity.refreshHandler.sendEmptyMessage(22);
				}
			}
			else if (command.equalsIgnoreCase("GetEnvironmentMode"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");		
				JSONObject avm = response.getJSONObject("AVM");
				// Getter branches store one device value in an activity field and then post a
				// code. Here VIDEOFORMAT goes to prevEnvironment, followed by 867.
				activity.prevEnvironment = avm.getInt("VIDEOFORMAT");
				activity.messageHandler.sendEmptyMessage(867);
			}
			else if (command.equalsIgnoreCase("SetEnvironmentMode"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject rootResp = response.getJSONObject("RESPONSE");
				String errorCode = rootResp.getString("ERRORCODE");
				if (errorCode.equalsIgnoreCase("0"))
				{
					activity.refreshHandler.sendEmptyMessage(31);
				}
				else
				{
					activity.refreshHandler.sendEmptyMessage(32);
				}
			}
			else if (command.equalsIgnoreCase("GetVedioPara"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");		
				JSONObject avm = response.getJSONObject("AVM");
				JSONObject video = avm.getJSONObject("VIDEO");
				// FLIP is stored before MIRROR is read. If MIRROR is missing, prevVideoFlip is
				// already updated when the exception skips message 883.
				activity.prevVideoFlip = video.getInt("FLIP");
				activity.prevMirror = video.getInt("MIRROR");
				activity.messageHandler.sendEmptyMessage(883);
			}
			else if (command.equalsIgnoreCase("SetVedioPara"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject rootResp = response.getJSONObject("RESPONSE");
				String errorCode = rootResp.getString("ERRORCODE");
				if (errorCode.equalsIgnoreCase("0"))
				{
					activity.refreshHandler.sendEmptyMessage(41);
				}
				else
				{
					activity.refreshHandler.sendEmptyMessage(42);
				}
			}
			else if (command.equalsIgnoreCase("GetMotionDetect"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");		
				JSONObject avm = response.getJSONObject("AVM");
				JSONObject motion = avm.getJSONObject("MOTION");
				int enable = motion.getInt("EN");
				activity.prevMotion = enable;
				activity.messageHandler.sendEmptyMessage(807);
			}
			else if (command.equalsIgnoreCase("SetMotionDetect"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject rootResp = response.getJSONObject("RESPONSE");
				String errorCode = rootResp.getString("ERRORCODE");
				if (errorCode.equalsIgnoreCase("0"))
				{
					activity.refreshHandler.sendEmptyMessage(1006);
				}
				else
				{
					activity.refreshHandler.sendEmptyMessage(1007);
				}
			}
			else if (command.equalsIgnoreCase("SetAlarmPara"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject rootResp = response.getJSONObject("RESPONSE");
				String errorCode = rootResp.getString("ERRORCODE");
				if (errorCode.equalsIgnoreCase("0"))
				{
					activity.refreshHandler.sendEmptyMessage(1008);
				}
				else
				{
					activity.refreshHandler.sendEmptyMessage(1009);
				}
			}
			else if (command.equalsIgnoreCase("GetAlarmPara"))
			{
				// This branch has its own catch, which discards any exception. A malformed alarm
				// reply therefore posts nothing and logs nothing.
				try
				{
					JSONObject response = jsonObject.getJSONObject("RESPONSE");
					JSONObject alarm = response.getJSONObject("ALARM");
					JSONObject motion = alarm.getJSONObject("MOTION");
					JSONObject link = motion.getJSONObject("LINK");
					int email = link.getInt("EMAIL");
					activity.prevAlarm = email;
					activity.messageHandler.sendEmptyMessage(1011);
				}
				catch(Exception e)
				{
				}
			}
			else if (command.equalsIgnoreCase("SetDropbox_advan"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject rootResp = response.getJSONObject("RESPONSE");
				String errorCode = rootResp.getString("ERRORCODE");
				if (errorCode.equalsIgnoreCase("0"))
				{
					activity.refreshHandler.sendEmptyMessage(1002);
				}
				else
				{
					activity.refreshHandler.sendEmptyMessage(1003);
				}
			}
			else if (command.equalsIgnoreCase("GetDropbox_advan"))
			{
				JSONObject response = jsonObject.getJSONObject("RESPONSE");
				JSONObject network = response.getJSONObject("NETWORK");		
				JSONObject dropbox = network.getJSONObject("DROPBOX");
				int enable = dropbox.getInt("EN");
				activity.prevDropbox = enable;
				activity.messageHandler.sendEmptyMessage(1001);
			}
			else if (command.equalsIgnoreCase("GetDisk"))
			{
				// For GetDisk, RESPONSE is an array; only the first disk is read. CAPCITY goes to
				// sdCardCapacity and SPACE to sdCardFreeSpace.
				JSONArray response = jsonObject.getJSONArray("RESPONSE");
				// When the array is empty, no field is updated and nothing is posted.
				if (response != null && response.length() > 0)
				{
					activity.sdCardCapacity = response.getJSONObject(0).getInt("CAPCITY");
					activity.sdCardFreeSpace = response.getJSONObject(0).getInt("SPACE");
					System.out.println("mSDCardCapcity:" + activity.sdCardCapacity);
					System.out.println("mSDCardSpace:" + activity.sdCardFreeSpace);
					activity.refreshHandler.sendEmptyMessage(1010);
				}
			}			
			else if (command.equalsIgnoreCase("FormatDisk"))
			{
				// Handled as the binary format reply (897) is: byte 4 is 0 on success.
				JSONObject rootResp = jsonObject.getJSONObject("RESPONSE").getJSONObject("RESPONSE");
				// Only byte 4 is set and the other seven stay zero. An ERRORCODE of "0" gives 0;
				// any other text gives 1.
				byte[] result = new byte[8];
				result[4] = (byte) (rootResp.getString("ERRORCODE").equalsIgnoreCase("0") ? 0 : 1);
				Bundle data = new Bundle();
				data.putByteArray("data", result);
				Message message = activity.messageHandler.obtainMessage(897);
				message.setData(data);
				message.sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
}
