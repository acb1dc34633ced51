/*
 * Parses one device reply off the UI thread and updates the shared setting state that the handler
 * reads. A "GetBaidu_set" reply marks settings loaded, copies the enable flag and the stored
 * access value, and posts 10; a "SetBaidu_set" reply records whether the save succeeded and posts
 * 1 or 0. An empty or TIMEOUT reply posts 0.
 */
package com.talvelio.iShareCamera;

import org.json.JSONException;
import org.json.JSONObject;

class BaiduResponseParser extends Thread {
    final BaiduSetting setting;

    private String response;

    public BaiduResponseParser(BaiduSetting s, String msg) {
        super();
        setting = s;
        response = msg;
    }

    @Override
    public void run() {
        String ret = response;
        // An empty reply is treated as failure; posting 0 still lets the handler dismiss the
        // progress dialog.
        if (ret.length() < 1) {
            setting.handler.sendEmptyMessage(0);
        } else {
            System.out.println("baidu:" + ret);
            try {
                JSONObject jsonObj = new JSONObject(ret.trim());

                if (jsonObj.getString("RESPONSE").equals("TIMEOUT")) {
                    setting.handler.sendEmptyMessage(0);
                } else {
                    // Replies with any other descriptor fall through without posting a message.
                    String mString = jsonObj.getString("DESCRIPT");
                    if (mString.equalsIgnoreCase("GetBaidu_set")) {
                        setting.settingLoaded = true;
                        if(jsonObj.getJSONObject("RESPONSE").getJSONObject("NETWORK").getJSONObject("BAIDU") == null) {
                            setting.baiduState = 0;
                            setting.savedValue = "";
                        } else {
                            setting.baiduState = jsonObj.getJSONObject("RESPONSE")
                                   .getJSONObject("NETWORK").getJSONObject("BAIDU")
                                   .getInt("EN");

                            setting.savedValue = jsonObj.getJSONObject("RESPONSE")
                                   .getJSONObject("NETWORK").getJSONObject("BAIDU")
                                   .getString("ACCESS");
                        }
                        setting.handler.sendEmptyMessage(10);
                    } else if (mString.equalsIgnoreCase("SetBaidu_set")) {
                        String setResult = jsonObj.getJSONObject("RESPONSE")
                                .getJSONObject("RESPONSE").getString("ERRORCODE");
                        // The device reports success as the error code string "0"; anything else,
                        // such as "3", counts as a failed save.
                        if (setResult.equalsIgnoreCase("0")) {
                            setting.settingSaved = true;
                            setting.handler.sendEmptyMessage(1);
                        } else {
                            setting.settingSaved = false;
                            setting.handler.sendEmptyMessage(0);
                        }
                    }
                }
            } catch (JSONException e1) {
                // A malformed or incomplete reply is only logged and posts no message, so the
                // progress dialog stays open.
                e1.printStackTrace();
            }
        }
    }
}
