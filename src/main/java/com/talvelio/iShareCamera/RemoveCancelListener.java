/*
 * Cancel button of the remove-camera dialog. It does nothing, so the dialog closes and the camera
 * stays in the list and the database.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class RemoveCancelListener implements DialogInterface.OnClickListener {
    final ContextMenuItemListener listener;
    
    RemoveCancelListener(ContextMenuItemListener owner) {
        listener = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        
    }
}
