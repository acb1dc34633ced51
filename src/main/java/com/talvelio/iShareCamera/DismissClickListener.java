package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener
    implements android.view.View.OnClickListener
{
    DismissClickListener(ModifySecurityCodeClickListener modifyseccodeclicklistener, android.app.AlertDialog alertdialog)
    {
        parent = modifyseccodeclicklistener;
        dialog = alertdialog;
    }
    
    /**
     * Only closes the dialog; nothing entered is kept.
     */
    public void onClick(View view)
    {
        dialog.dismiss();
    }
    
    final ModifySecurityCodeClickListener parent;
    private final AlertDialog dialog;
}
