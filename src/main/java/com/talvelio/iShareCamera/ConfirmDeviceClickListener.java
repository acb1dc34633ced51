/*
 * Confirms adding the selected camera. It stores the typed nickname and password on the activity,
 * shows the progress dialog and starts AddDeviceMainInsertThread, whose result message dismisses
 * that dialog.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.EditText;

class ConfirmDeviceClickListener
    implements android.view.View.OnClickListener
{
    ConfirmDeviceClickListener(AddDeviceMainActivity addDeviceMainActivity, EditText nicknameEdit, EditText passwordEdit)
    {
        activity = addDeviceMainActivity;
        nicknameInput = nicknameEdit;
        passwordInput = passwordEdit;
    }
    
    public void onClick(View view)
    {
        // Both values are stored before the thread starts because the handler's success case reads
        // them back into the result extras.
        activity.nickname = nicknameInput.getText().toString();
        activity.viewPassword = passwordInput.getText().toString();
        activity.progressDialog.show();
        (new AddDeviceMainInsertThread(activity, activity.deviceSn, activity.matchId, activity.nickname, activity.viewPassword)).start();
    }
    
    final AddDeviceMainActivity activity;
    private final EditText nicknameInput;
    private final EditText passwordInput;
}
