/*
 * Handles the OK button of the change-security-code dialog. It refuses when the device is neither
 * online nor LAN-online. Otherwise it resolves a session from the serial number, checks the old
 * password and the confirmation, and sends a parameter-set JSON message with the new admin
 * password over that session. On success it records the new password in AdvancedSettingActivity's
 * static fields, which the password-update runnable and PasswordResultHandler read later, and
 * closes the dialog.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class ConfirmPasswordClickListener
    implements android.view.View.OnClickListener
{
    ConfirmPasswordClickListener(ModifySecurityCodeClickListener modifySecurityCodeListener, EditText oldPasswordEdit, EditText newPasswordEdit, EditText confirmPasswordEdit, android.app.AlertDialog alertDialog)
    {
        parent = modifySecurityCodeListener;
        oldPasswordField = oldPasswordEdit;
        newPasswordField = newPasswordEdit;
        confirmPasswordField = confirmPasswordEdit;
        dialog = alertDialog;
    }
    
    public void onClick(View view)
    {
        // Either kind of connectivity is enough to continue.
        if(!parent.activity.device.online && !parent.activity.device.isLanOnline())
        {
            Toast.makeText(parent.activity, parent.activity.getText(R.string.msg_no_session), 0).show();
        } else
        {
            // The session is looked up again on each click and stored on the activity for this
            // send.
            parent.activity.sessionId = MainActivity.getDeviceAddressBySn(parent.activity.deviceSn);
            String oldPassword = oldPasswordField.getText().toString();
            String newPassword = newPasswordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();
            // The old password is compared without regard to case; the new password and its
            // confirmation must match exactly.
            if(!oldPassword.equalsIgnoreCase(parent.activity.device.viewPassword))
            {
                // On any validation failure the dialog stays open so the user can correct the
                // fields.
                Toast.makeText(parent.activity, parent.activity.getText(R.string.tips_old_password_is_wrong).toString(), 0).show();
            } else
            if(!newPassword.equals(confirmPassword))
            {
                Toast.makeText(parent.activity, parent.activity.getText(R.string.tips_new_passwords_do_not_match).toString(), 0).show();
            } else
            {
                // Escape backslashes and quotes so the password stays a single JSON string value
                String request = String.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"ModifyCamPwd\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"USER\":{\"admin\":{\"PASSWD\":\"%s\"}}}}", new Object[] {
                    newPassword.replace("\\", "\\\\").replace("\"", "\\\"")
                });
                MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, parent.activity.sessionId, request, 0);
                // These statics carry the new password to the later server update. changePassword
                // tells PasswordUpdateRunnable and PasswordResultHandler to use newPassword
                // instead of the stored one.
                AdvancedSettingActivity.newPassword = newPassword;
                AdvancedSettingActivity.changePassword = true;
                dialog.dismiss();
            }
        }
    }
    
    final ModifySecurityCodeClickListener parent;
    private final EditText oldPasswordField;
    private final EditText newPasswordField;
    private final EditText confirmPasswordField;
    private final AlertDialog dialog;
}
