/*
 * Parses one Dropbox-setting reply on its own thread and reports the outcome to the setting
 * screen's handler as a message code: 0 for failure, 10 after a read of the setting, 1 after a
 * successful write.
 */
package com.talvelio.iShareCamera;

import org.json.JSONException;
import org.json.JSONObject;

class DropboxSettingTask extends Thread
{
    final DropboxSetting setting;
    private String response;
    
    public DropboxSettingTask(DropboxSetting setting, String message)
    {
        super();
        this.setting = setting;
        response = message;
    }
    
    @Override
    public void run()
    {
        String strMsg = response;
        
        // An empty reply counts as failure and is not parsed.
        if (strMsg.length() < 1)
        {
            setting.handler.sendEmptyMessage(0);
        }
        else
        {
            
            System.out.println("drop setting:" + strMsg);
        
            JSONObject jsonObj;
            try 
            {           
                jsonObj = new JSONObject(strMsg.trim());
                    
                // getString turns a nested RESPONSE object into its JSON text, so only a plain
                // "TIMEOUT" string matches here and ends with failure.
                if(jsonObj.getString("RESPONSE").equals("TIMEOUT"))
                {	
                    setting.handler.sendEmptyMessage(0);
                    return;	
                }
                
                String descict =  jsonObj.getString("DESCRIPT");
                
                // A DESCRIPT matching neither name below ends the task with no message.
                if(descict.equalsIgnoreCase("GetDropbox_set"))
                {		        			                		
                    JSONObject Response = jsonObj.getJSONObject("RESPONSE");
                    JSONObject nework = Response.getJSONObject("NETWORK");
                    JSONObject dropbox = nework.getJSONObject("DROPBOX");
                    // dropboxState is written on this thread before message 10 is sent, so the
                    // handler sees the new value when it runs.
                    setting.dropboxState = dropbox.getInt("EN");                                            
                    
                    setting.handler.sendEmptyMessage(10);
                        
                }
                else if(descict.equalsIgnoreCase("SetDropbox_set"))
                { 
                    JSONObject Response = jsonObj.getJSONObject("RESPONSE");
                    JSONObject subResponse = Response.getJSONObject("RESPONSE");
                    
                    String errorCode = subResponse.getString("ERRORCODE");
                    // Only error code "0" counts as success; any other code sends 0.
                    if(errorCode.equalsIgnoreCase("0"))
                    {	    
                        setting.handler.sendEmptyMessage(1);	    	
                    }
                    else
                    {	
                        setting.handler.sendEmptyMessage(0);	
                    }
                }
            } 
            catch (JSONException e) 
            {
                // A JSON error, such as a missing key, is only printed, and the handler then
                // receives no message.
                e.printStackTrace();
            }
        }
    }
}
