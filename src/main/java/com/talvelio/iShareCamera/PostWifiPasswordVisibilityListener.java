/*
 * Toggles whether the password and confirm-password fields show their text, following the
 * activity's showPasswordCheck box.
 */
package com.talvelio.iShareCamera;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

class PostWifiPasswordVisibilityListener implements OnCheckedChangeListener {
	final PostWifiPasswordActivity postWifiPasswordActivity;

	PostWifiPasswordVisibilityListener(PostWifiPasswordActivity activity) {
		this.postWifiPasswordActivity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The state is read from showPasswordCheck rather than from isChecked, so the outcome
		// depends on that box no matter which button fired the event.
		boolean flag = this.postWifiPasswordActivity.showPasswordCheck.isChecked();
		// When the box is checked, both fields show plain text; when it is unchecked, both are
		// masked.
		if (flag) {
			EditText passwordEdit = this.postWifiPasswordActivity.passwordEdit;
			// HideReturnsTransformationMethod shows characters as typed and only hides carriage
			// returns. PasswordTransformationMethod masks each character.
			TransformationMethod passwordMethod = HideReturnsTransformationMethod.getInstance();
			passwordEdit.setTransformationMethod(passwordMethod);
			EditText confirmEdit = this.postWifiPasswordActivity.confirmPasswordEdit;
			TransformationMethod confirmMethod = HideReturnsTransformationMethod.getInstance();
			confirmEdit.setTransformationMethod(confirmMethod);
		} else {
			EditText passwordEdit = this.postWifiPasswordActivity.passwordEdit;
			TransformationMethod passwordMethod = PasswordTransformationMethod.getInstance();
			passwordEdit.setTransformationMethod(passwordMethod);
			EditText confirmEdit = this.postWifiPasswordActivity.confirmPasswordEdit;
			TransformationMethod confirmMethod = PasswordTransformationMethod.getInstance();
			confirmEdit.setTransformationMethod(confirmMethod);
		}
	}
}
