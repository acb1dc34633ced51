/*
 * Dialog button handler that holds no state and takes no action when clicked.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
    }
}
