/*
 * Maps message codes from the cloud-account threads and listeners onto the activity's UI: toasts,
 * which of the set, reset and delete buttons show, the remark text, and the busy flag. Codes 4 and
 * 5 put the screen in its authorized state with busy true; 3, 7, 9 and 10 return it to
 * unauthorized with busy false. Each message, handled or not, ends by dismissing the progress
 * dialog.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class BaiduActivityHandler extends Handler {
	final BaiduActivity activity;

	BaiduActivityHandler(BaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Toast.makeText(activity,
					activity.getString(R.string.baidu_set_fail),
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity,
					activity.getString(R.string.baidu_set_succ),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// Code 2 needs an Integer in obj; a null obj shows nothing, while any other type would
			// fail the cast.
			if (message.obj != null) {
				int errCode = ((Integer) message.obj).intValue();
				String errMessage;

				// 8202 and 9001 get their own texts, and 9001 also reveals the set button; any
				// other code, such as 500, shows the generic failure text followed by " Error
				// code:500".
				if (errCode == 8202) {
					errMessage = activity
							.getText(R.string.msg_baidu_fail_error_user)
							.toString();
				} else if (errCode == 9001) {
					activity.setButton.setVisibility(View.VISIBLE);
					errMessage = activity
							.getText(R.string.msg_baidu_fail_not_set)
							.toString();
				} else {
					errMessage = activity.getText(R.string.msg_baidu_fail)
							+ " Error code:" + errCode;
				}

				Toast.makeText(activity, errMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			activity.busy = false;
			activity.resetButton.setVisibility(View.VISIBLE);
			activity.setButton.setVisibility(View.GONE);
			activity.deleteButton.setVisibility(View.GONE);
			activity.remarkText.setText(activity
					.getText(R.string.msg_baidu_token_not_login));
			break;
		case 4:
			activity.deleteButton.setVisibility(View.VISIBLE);
			activity.resetButton.setVisibility(View.VISIBLE);
			activity.setButton.setVisibility(View.GONE);
			activity.busy = true;
			activity.remarkText.setText(activity
					.getText(R.string.msg_baidu_authorized));
			break;
		case 5:
			activity.busy = true;
			activity.deleteButton.setVisibility(View.VISIBLE);
			activity.resetButton.setVisibility(View.VISIBLE);
			activity.setButton.setVisibility(View.GONE);
			activity.remarkText.setText(activity
					.getText(R.string.msg_baidu_authorized));
			Toast.makeText(activity,
					activity.getText(R.string.msg_baidu_reauth_succ),
					Toast.LENGTH_SHORT).show();
			break;
		// Unlike 4 and 5, code 6 only restores the authorized remark and leaves the buttons and
		// busy unchanged.
		case 6:
			activity.remarkText
					.setText(activity.getText(R.string.msg_baidu_authorized));
			Toast.makeText(activity,
					activity.getText(R.string.msg_save_baidu_info_fail),
					Toast.LENGTH_SHORT).show();
			break;
		// Code 7 applies the same reset as 9, plus a deletion toast.
		case 7:
			Toast.makeText(activity,
					activity.getText(R.string.msg_baidu_del_succ),
					Toast.LENGTH_SHORT).show();
			activity.busy = false;
			activity.resetButton.setVisibility(View.GONE);
			activity.setButton.setVisibility(View.VISIBLE);
			activity.deleteButton.setVisibility(View.GONE);
			activity.remarkText.setText(activity
					.getText(R.string.msg_baidu_fail_not_set));
			break;
		// Codes 9 and 10 differ only in the remark text.
		case 9:
			activity.busy = false;
			activity.resetButton.setVisibility(View.GONE);
			activity.setButton.setVisibility(View.VISIBLE);
			activity.deleteButton.setVisibility(View.GONE);
			activity.remarkText.setText(activity
					.getText(R.string.msg_baidu_fail_not_set));
			break;
		case 10:
			activity.busy = false;
			activity.resetButton.setVisibility(View.GONE);
			activity.setButton.setVisibility(View.VISIBLE);
			activity.deleteButton.setVisibility(View.GONE);
			activity.remarkText.setText(activity
					.getText(R.string.msg_baidu_token_not_login));
			break;
		}
		activity.progressDialog.dismiss();
	}
}
