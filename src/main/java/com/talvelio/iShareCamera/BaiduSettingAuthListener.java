/*
 * Dialog button handler that restarts authorization for the settings screen whichever button it is
 * attached to, ignoring which.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class BaiduSettingAuthListener implements DialogInterface.OnClickListener {

    final BaiduSetting setting;

    BaiduSettingAuthListener(BaiduSetting setting) {
        this.setting = setting;
    }

        @Override
    public void onClick(DialogInterface dialog, int which) {
        setting.startAuth();
    }
}
