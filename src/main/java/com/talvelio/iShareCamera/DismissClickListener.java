/*
 * Cancel button of the change-security-code dialog: it only dismisses the dialog it was given,
 * without sending anything to the camera.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener
    implements android.view.View.OnClickListener
{
    DismissClickListener(ModifySecurityCodeClickListener parent, AlertDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }
    
    public void onClick(View view)
    {
        dialog.dismiss();
    }
    
    final ModifySecurityCodeClickListener parent;
    private final AlertDialog dialog;
}
