package com.talvelio.iShareCamera;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.NetworkUtil;

/**
 * OK button of the remove dialog. It shows progress and runs removeCameraRunnable on a new thread, which
 * reports back through addDeviceHandler.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final ContextMenuItemListener listener;
    
    RemoveConfirmListener(ContextMenuItemListener owner) {
        listener = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Removal is refused while the phone is on the camera's access point. A toast tells the
        // user instead.
        if ( NetworkUtil.isCameraApConnected( listener.activity ) ){
            Toast.makeText( listener.activity, listener.activity.getText( R.string.msg_connect_camera_ap), Toast.LENGTH_SHORT).show();
            return;
        }

        listener.activity.progressDialog.setMessage( listener.activity.getString( R.string.msg_doing ) );
        listener.activity.progressDialog.show();
            
        Thread thread = new Thread( listener.activity.removeCameraRunnable );
        thread.start();
    }
}
