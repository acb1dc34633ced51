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
        // Builds a fresh dialog on every click; the OK and Cancel listeners share this dialog
        // instance so either can close it.
        AlertDialog dialog = (new android.app.AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.HoloAlertDialog))).create();
        dialog.setTitle(R.string.dialog_ModifySecurityCode);
        dialog.setIcon(android.R.drawable.ic_menu_more);
        final View view1 = dialog.getLayoutInflater().inflate(R.layout.modify_security_code, null);
        dialog.setView(view1);
        EditText edittext = (EditText)view1.findViewById(R.id.edtOldPassword);
        EditText edittext1 = (EditText)view1.findViewById(R.id.edtNewPassword);
        EditText edittext2 = (EditText)view1.findViewById(R.id.edtConfirmPassword);
        Button button = (Button)view1.findViewById(R.id.btnOK);
        Button button1 = (Button)view1.findViewById(R.id.btnCancel);
        // OK checks the three fields and closes the dialog only on success; Cancel always closes
        // it.
        button.setOnClickListener(new ConfirmPasswordClickListener(this, edittext, edittext1, edittext2, dialog));
        button1.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }
    
    final AdvancedSettingActivity activity;
}
