/*
 * Runs on the UI thread and turns numbered results from the Dropbox worker threads into toasts,
 * button visibility and remark text on DropboxActivity. Cases 3, 4, 5, 7 and 9 set linkedFlag and
 * authFlag along with the buttons, so each state shows a matching set of controls. Every message,
 * known or not, ends by dismissing the progress dialog.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class DropboxMessageHandler extends Handler {			

	final DropboxActivity activity;		

	DropboxMessageHandler(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String tips = "";
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, activity.getString(R.string.dropbox_set_fail), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity, activity.getString(R.string.dropbox_set_succ), Toast.LENGTH_SHORT).show();
			break;			
		// Posted by DropboxStatusThread when the server lookup fails; obj carries the integer
		// error code.
		case 2:
			activity.linkedFlag = false;			
			if (msg.obj != null) {
				int v = (Integer) msg.obj;
				// 8202 and 9001 get their own texts, and 9001 also reveals the set button; any
				// other code is appended to the generic failure text.
				if(v == 8202){
					tips = activity.getText(R.string.msg_dropbox_fail_error_user).toString();
				}else if(v == 9001){
					activity.setButton.setVisibility(View.VISIBLE);
					tips = activity.getText(R.string.msg_dropbox_fail_not_set).toString();
				}else{
					tips = activity.getText(R.string.msg_dropbox_fail) + " Error code:" + (Integer) msg.obj;					
				}
				Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();			
			}
			break;
		// Linked but not authorized: only reset stays visible, so the user can authorize again.
		case 3:
			activity.linkedFlag = true;
			activity.authFlag = false;
			activity.resetButton.setVisibility(View.VISIBLE);
			activity.setButton.setVisibility(View.GONE);
			activity.deleteButton.setVisibility(View.GONE);								
			activity.remarkText.setText(activity.getText(R.string.msg_dropbox_token_not_login));		
			break;
		// Authorized state after a status check, with delete and reset offered and set hidden.
		case 4:
			activity.deleteButton.setVisibility(View.VISIBLE);
			activity.resetButton.setVisibility(View.VISIBLE);
			activity.setButton.setVisibility(View.GONE);
			activity.linkedFlag = true;
			activity.authFlag = true;
			activity.remarkText.setText(activity.getText(R.string.msg_dropbox_authorized));
			break;			
		// Same controls as case 4, plus a toast, because it follows a successful save by
		// DropboxSaveThread.
		case 5:
			activity.linkedFlag = true;
			activity.authFlag = true;
			activity.deleteButton.setVisibility(View.VISIBLE);
			activity.resetButton.setVisibility(View.VISIBLE);
			activity.setButton.setVisibility(View.GONE);			
			activity.remarkText.setText(activity.getText(R.string.msg_dropbox_authorized));
			Toast.makeText(activity, activity.getText(R.string.msg_dropbox_reauth_succ), Toast.LENGTH_SHORT).show();
			break;
		// Posted by the save and delete threads on failure; the remark text goes back to the
		// authorized message.
		case 6:			
			activity.remarkText.setText(activity.getText(R.string.msg_dropbox_authorized));
			Toast.makeText(activity, activity.getText(R.string.msg_save_dropbox_info_fail), Toast.LENGTH_SHORT).show();
			break;
		case 7:			
			Toast.makeText(activity, activity.getText(R.string.msg_dropbox_del_succ), Toast.LENGTH_SHORT).show();
			activity.remarkText.setText(activity.getText(R.string.msg_dropbox_fail_not_set));			
			activity.linkedFlag = true;
			activity.authFlag = false;
			activity.resetButton.setVisibility(View.GONE);
			activity.setButton.setVisibility(View.VISIBLE);
			activity.deleteButton.setVisibility(View.GONE);
			break;
		// Same controls as case 7 but without a toast, posted when the server reports Dropbox as
		// disabled.
		case 9:
			activity.remarkText.setText(activity.getText(R.string.msg_dropbox_fail_not_set));
			activity.linkedFlag = true;
			activity.authFlag = false;
			activity.resetButton.setVisibility(View.GONE);
			activity.setButton.setVisibility(View.VISIBLE);
			activity.deleteButton.setVisibility(View.GONE);
			break;
		}
		// Runs after every case, including unknown what values, so any posted message closes the
		// dialog.
		activity.progressDialog.dismiss();
	}
}
