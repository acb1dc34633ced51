package com.talvelio.iShareCamera;

import android.content.DialogInterface;

/**
 * Lets the user start authorisation from a dialog button.
 */
class BaiduSettingDialogCancelListener implements DialogInterface.OnClickListener {

    final BaiduSetting setting;

    BaiduSettingDialogCancelListener(BaiduSetting baidusetting) {
        setting = baidusetting;
    }

        @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        setting.startAuth();
    }
}
