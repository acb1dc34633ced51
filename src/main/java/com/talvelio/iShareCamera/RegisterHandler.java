/*
 * Handles registration outcomes from RegisterTask on the handler's thread. Code 0 toasts the
 * message for errorCode; code 1 toasts success and returns UserName to the caller. For every code,
 * including unknown ones, it then dismisses the progress dialog shown by RegisterSubmitListener.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RegisterHandler extends Handler {
	final RegisterActivity registerActivity;

	RegisterHandler(RegisterActivity activity) {
		super();
		this.registerActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			Toast errorToast = Toast.makeText(this.registerActivity, this.registerActivity.getErrorMessage(this.registerActivity.errorCode), Toast.LENGTH_SHORT);
			errorToast.show();
			break;
		case 1:
			Toast successToast = Toast.makeText(this.registerActivity, this.registerActivity.getString(R.string.msg_register_succ), Toast.LENGTH_SHORT);
			successToast.show();
			this.registerActivity.extras.putString("UserName", this.registerActivity.pendingUsername);
			this.registerActivity.intent.putExtras(this.registerActivity.extras);
			// -1 is Activity.RESULT_OK.
			this.registerActivity.setResult(-1, this.registerActivity.intent);
			this.registerActivity.finish();
			break;
		default:
			break;
		}
		this.registerActivity.progressDialog.dismiss();
	}
}
