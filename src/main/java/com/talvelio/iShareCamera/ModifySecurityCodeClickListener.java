/*
 * Opens the change-security-code dialog. It builds an AlertDialog in the HoloAlertDialog theme and
 * inflates the modify_security_code layout as its content. It wires the layout's own OK and Cancel
 * buttons to ConfirmPasswordClickListener and DismissClickListener. Both listeners receive the
 * dialog so they can close it.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class ModifySecurityCodeClickListener
    implements android.view.View.OnClickListener
{
    ModifySecurityCodeClickListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        AlertDialog dialog = (new android.app.AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.HoloAlertDialog))).create();
        dialog.setTitle(R.string.dialog_ModifySecurityCode);
        dialog.setIcon(android.R.drawable.ic_menu_more);
        final View dialogView = dialog.getLayoutInflater().inflate(R.layout.modify_security_code, null);
        dialog.setView(dialogView);
        EditText oldPasswordEdit = (EditText)dialogView.findViewById(R.id.edtOldPassword);
        EditText newPasswordEdit = (EditText)dialogView.findViewById(R.id.edtNewPassword);
        EditText confirmPasswordEdit = (EditText)dialogView.findViewById(R.id.edtConfirmPassword);
        Button okButton = (Button)dialogView.findViewById(R.id.btnOK);
        Button cancelButton = (Button)dialogView.findViewById(R.id.btnCancel);
        // The three fields are passed as views, so their text is read at click time, not when the
        // dialog opens.
        okButton.setOnClickListener(new ConfirmPasswordClickListener(this, oldPasswordEdit, newPasswordEdit, confirmPasswordEdit, dialog));
        cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }
    
    final AdvancedSettingActivity activity;
}
